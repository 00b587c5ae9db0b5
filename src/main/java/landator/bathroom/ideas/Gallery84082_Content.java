/*
 * Binds PhotoContentActivity to Gallery84082: its Up target, title, photo-file array and the asset
 * folder put before each file name.
 */
package landator.bathroom.ideas;

/**
 * Detail screen of Gallery84082.
 */
public class Gallery84082_Content extends PhotoContentActivity
{
    public Gallery84082_Content()
    {
        super(Gallery84082.class, R.string.Gallery84082_activity_title, R.array.Gallery84082_photo_files,
                "Gallery84082/gallery_581231_182190_84082/");
    }
}
