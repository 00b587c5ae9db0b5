package landator.bathroom.ideas;

/**
 * Options of this build of the app.
 */
public final class AppPrefs
{
    /** The "Set as wallpaper" option is offered unless this is true. */
    private static final boolean WALLPAPER_DISABLED = false;

    public static boolean isWallpaperDisabled()
    {
        return WALLPAPER_DISABLED;
    }
}
