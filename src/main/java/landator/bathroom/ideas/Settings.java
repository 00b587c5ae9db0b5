package landator.bathroom.ideas;

import android.content.Context;

/**
 * The app's settings.
 */
public final class Settings
{
    /**
     * The theme the app runs with, as set on the application in the manifest.
     */
    public static int getThemeId(Context context)
    {
        return context.getApplicationInfo().theme;
    }
}
