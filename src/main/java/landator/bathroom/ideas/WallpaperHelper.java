package landator.bathroom.ideas;

import android.app.Activity;
import android.app.WallpaperManager;
import android.content.Intent;
import android.os.Build;
import android.os.Environment;

/**
 * How a photo becomes the wallpaper when not set directly through WallpaperManager.
 */
public final class WallpaperHelper
{
    /**
     * The "Set as" chooser is offered a copy of the photo in the public Pictures folder, so it
     * can be used only while shared storage is mounted.
     */
    public static boolean isChooserSupported()
    {
        return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
    }

    /**
     * The system's wallpaper picker exists from Android 2.1.
     */
    public static boolean hasFallback()
    {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.ECLAIR_MR1;
    }

    public static void showFallback(Activity activity)
    {
        activity.startActivity(new Intent(WallpaperManager.ACTION_LIVE_WALLPAPER_CHOOSER));
    }
}
