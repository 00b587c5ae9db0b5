/*
 * Binds PhotoContentActivity to Gallery84079: its Up target, title, photo-file array and the asset
 * folder put before each file name.
 */
package landator.bathroom.ideas;

/**
 * Detail screen of Gallery84079.
 */
public class Gallery84079_Content extends PhotoContentActivity
{
    public Gallery84079_Content()
    {
        super(Gallery84079.class, R.string.Gallery84079_activity_title, R.array.Gallery84079_photo_files,
                "Gallery84079/gallery_581231_182190_84079/");
    }
}
