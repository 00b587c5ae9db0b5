/*
 * Binds PhotoContentActivity to Gallery84080: its Up target, title, photo-file array and the asset
 * folder put before each file name.
 */
package landator.bathroom.ideas;

/**
 * Detail screen of Gallery84080.
 */
public class Gallery84080_Content extends PhotoContentActivity
{
    public Gallery84080_Content()
    {
        super(Gallery84080.class, R.string.Gallery84080_activity_title, R.array.Gallery84080_photo_files,
                "Gallery84080/gallery_581231_182190_84080/");
    }
}
