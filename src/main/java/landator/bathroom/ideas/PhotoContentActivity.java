/*
 * Shared detail screen; each subclass configures it through the constructor. onCreate builds the
 * asset path from the folder and the photo-file entry at the requested position. It shows that
 * image from ImageCache, either at once from the cache or when the background load finishes. Up
 * goes to the gallery class returned by getParentClassNamesArray.
 */
package landator.bathroom.ideas;

import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.widget.ImageView;

/**
 * A gallery's detail screen: shows, full size, the photo at the "index_position" extra of the
 * gallery's photo files, with the gallery's title. Up returns to the gallery.
 */
public abstract class PhotoContentActivity extends AndromoActivity
{
    private static AndromoActivity.ThemeChecker themeChecker = new AndromoActivity.ThemeChecker();

    private final Class<?> galleryClass;
    private final int titleId;
    private final int photoFilesArrayId;
    private final String assetFolder;

    ImageView photo;

    protected PhotoContentActivity(Class<?> galleryClass, int titleId, int photoFilesArrayId, String assetFolder)
    {
        this.galleryClass = galleryClass;
        this.titleId = titleId;
        this.photoFilesArrayId = photoFilesArrayId;
        this.assetFolder = assetFolder;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setToolbarTitle(titleId);
        // Defaults to 0, the first photo, when the extra is missing; the value must be a valid
        // index into the array.
        final int position = getIntent().getIntExtra("index_position", 0);
        // For example, the folder Gallery84077/gallery_581231_182190_84077/ plus an entry
        // photo_2.jpg gives Gallery84077/gallery_581231_182190_84077/photo_2.jpg.
        final String path = assetFolder + getResources().getStringArray(photoFilesArrayId)[position];
        // The tag must be set before the request so that ImageLoadCallback recognises this view as
        // still waiting for this path.
        photo.setTag(path);
        final BitmapDrawable drawable = ImageCache.getInstance(this).getDrawable(path, new ImageLoadCallback(photo, path));
        if (drawable != null)
        {
            photo.setImageDrawable(drawable);
            // Mirrors ImageLoadCallback, which also clears the tag after setting the image.
            photo.setTag(null);
        }
    }

    @Override
    protected void setContentView()
    {
        photo = new ImageView(this);
        setContentView(photo);
    }

    @Override
    protected String getActivityTypeForAnalytics()
    {
        return "Photo Content";
    }

    @Override
    protected boolean getHandleCustomWindowColor()
    {
        return false;
    }

    @Override
    protected boolean isDetailActivity()
    {
        return true;
    }

    @Override
    protected boolean isParentReachable()
    {
        // Up is offered only when the manifest theme's resource entry name is material, compared
        // ignoring case.
        return themeChecker.isTheme(this, "material");
    }

    @Override
    protected boolean isToolbarEnabled()
    {
        return true;
    }

    @Override
    public String[] getParentClassNamesArray()
    {
        return new String[]{galleryClass.getName()};
    }
}
