package landator.bathroom.ideas;

import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;

/**
 * Receives an image that ImageCache loaded for a view. The view's tag names the asset it waits
 * for; a view rebound to another asset in the meantime keeps its image.
 */
public class ImageLoadCallback
{
    private final ImageView view;
    private final String assetPath;

    public ImageLoadCallback(ImageView view, String assetPath)
    {
        this.view = view;
        this.assetPath = assetPath;
    }

    public void onImageLoaded(BitmapDrawable drawable)
    {
        if (assetPath.equals(view.getTag()))
        {
            view.setImageDrawable(drawable);
            view.setTag(null);
        }
    }
}
