/*
 * Binds PhotoContentActivity to Gallery84077: its Up target, title, photo-file array and the asset
 * folder put before each file name.
 */
package landator.bathroom.ideas;

/**
 * Detail screen of Gallery84077.
 */
public class Gallery84077_Content extends PhotoContentActivity
{
    public Gallery84077_Content()
    {
        super(Gallery84077.class, R.string.Gallery84077_activity_title, R.array.Gallery84077_photo_files,
                "Gallery84077/gallery_581231_182190_84077/");
    }
}
