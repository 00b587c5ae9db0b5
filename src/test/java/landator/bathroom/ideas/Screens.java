package landator.bathroom.ideas;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.widget.ImageView;

import org.robolectric.Robolectric;

import java.io.IOException;
import java.io.InputStream;

/** Starts the app's screens as a person would reach them, and waits for their images. */
final class Screens
{
    static final String[] GALLERY_IDS = {"84077", "84078", "84079", "84080", "84081", "84082"};

    /** Starts the home screen, taps the gallery's row and starts the gallery it asked for. */
    static Activity openGallery(int index)
    {
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        home.list.performItemClick(null, index, index);
        return startNext(home);
    }

    /** Starts the activity that the given one last asked for. */
    @SuppressWarnings("unchecked")
    static <T extends Activity> T startNext(Activity from)
    {
        Intent intent = shadowOf(from).getNextStartedActivity();
        try
        {
            Class<T> type = (Class<T>) Class.forName(intent.getComponent().getClassName());
            return Robolectric.buildActivity(type, intent).setup().get();
        }
        catch (ClassNotFoundException e)
        {
            throw new AssertionError(e);
        }
    }

    /** Runs the main looper until the view shows an image, which ImageCache loads on its own thread. */
    static Bitmap awaitImage(ImageView view) throws InterruptedException
    {
        for (int i = 0; i < 500 && view.getDrawable() == null; i++)
        {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue("no image was shown", view.getDrawable() instanceof BitmapDrawable);
        return ((BitmapDrawable) view.getDrawable()).getBitmap();
    }

    static Bitmap asset(Activity activity, String path) throws IOException
    {
        InputStream in = activity.getAssets().open(path);
        try
        {
            return BitmapFactory.decodeStream(in);
        }
        finally
        {
            in.close();
        }
    }

    static String folder(int gallery)
    {
        String id = GALLERY_IDS[gallery];
        return "Gallery" + id + "/gallery_581231_182190_" + id + "/";
    }
}
