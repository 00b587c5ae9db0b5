package landator.bathroom.ideas;

import android.app.Activity;
import android.widget.LinearLayout;

/**
 * Stand-in for the ad service, which is not part of this app: it shows no ad and leaves the ad
 * layout empty.
 */
public final class AdHelper
{
    public static void setupAds(Activity activity, LinearLayout adLayout)
    {
    }
}
