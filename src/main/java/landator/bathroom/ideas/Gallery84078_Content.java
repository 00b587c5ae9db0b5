/*
 * Binds PhotoContentActivity to Gallery84078: its Up target, title, photo-file array and the asset
 * folder put before each file name.
 */
package landator.bathroom.ideas;

/**
 * Detail screen of Gallery84078.
 */
public class Gallery84078_Content extends PhotoContentActivity
{
    public Gallery84078_Content()
    {
        super(Gallery84078.class, R.string.Gallery84078_activity_title, R.array.Gallery84078_photo_files,
                "Gallery84078/gallery_581231_182190_84078/");
    }
}
