/*
 * Singleton memory cache of asset images keyed by asset path. getDrawable returns a hit at once.
 * On a miss it queues a decode on one background thread; the main thread then stores the result
 * and calls the ImageLoadCallback, whose tag check drops results for views that moved on.
 */
package landator.bathroom.ideas;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.os.Looper;
import android.util.LruCache;

import java.io.IOException;
import java.io.InputStream;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Keeps the images decoded from the app's assets. An image not yet kept is loaded off the main
 * thread and handed to its callback on the main thread.
 */
public final class ImageCache
{
    private static ImageCache instance;

    private final Resources resources;
    /**
     * LruCache counts entries here because sizeOf is not overridden, so the limit is 64 images
     * whatever their byte size.
     */
    private final LruCache<String, BitmapDrawable> drawables = new LruCache<String, BitmapDrawable>(64);
    /**
     * Only one worker thread, so decodes run one at a time in request order.
     */
    private final ExecutorService loader = Executors.newSingleThreadExecutor();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    private ImageCache(Context context)
    {
        resources = context.getResources();
    }

    public static synchronized ImageCache getInstance(Context context)
    {
        // Holding the application context keeps this long-lived singleton from referencing a
        // finished Activity.
        if (instance == null)
            instance = new ImageCache(context.getApplicationContext());
        return instance;
    }

    /**
     * @return the kept image of the asset, or null after starting to load it for the callback.
     */
    public BitmapDrawable getDrawable(final String assetPath, final ImageLoadCallback callback)
    {
        final BitmapDrawable kept = drawables.get(assetPath);
        if (kept == null)
        {
            loader.execute(new Runnable()
            {
                @Override
                public void run()
                {
                    try
                    {
                        final InputStream in = resources.getAssets().open(assetPath);
                        final BitmapDrawable loaded = new BitmapDrawable(resources, BitmapFactory.decodeStream(in));
                        in.close();
                        // The store and the callback are posted to the main thread because the
                        // callback touches views.
                        mainHandler.post(new Runnable()
                        {
                            @Override
                            public void run()
                            {
                                drawables.put(assetPath, loaded);
                                callback.onImageLoaded(loaded);
                            }
                        });
                    }
                    catch (IOException e)
                    {
                        // On failure the callback is never called, so the view keeps its tag and
                        // its previous image.
                        e.printStackTrace();
                    }
                }
            });
        }
        return kept;
    }
}
