/*
 * Binds PhotoContentActivity to Gallery84081: its Up target, title, photo-file array and the asset
 * folder put before each file name.
 */
package landator.bathroom.ideas;

/**
 * Detail screen of Gallery84081.
 */
public class Gallery84081_Content extends PhotoContentActivity
{
    public Gallery84081_Content()
    {
        super(Gallery84081.class, R.string.Gallery84081_activity_title, R.array.Gallery84081_photo_files,
                "Gallery84081/gallery_581231_182190_84081/");
    }
}
