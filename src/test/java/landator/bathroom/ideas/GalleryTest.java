/*
 * Robolectric tests of the home list and the gallery screens. Each gallery has the expected class
 * and title, and shows one decoded thumbnail per index-file entry. Up in a gallery goes home,
 * while home offers no Up. Galleries are reached through Screens.openGallery with an index into
 * Screens.GALLERY_IDS.
 */
package landator.bathroom.ideas;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.support.v7.widget.RecyclerView;
import android.widget.ImageView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/**
 * Native graphics mode decodes real bitmaps, so sameAs compares actual pixels.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class GalleryTest
{
    @Test
    public void homeListsTheGalleriesAndOpensEach()
    {
        for (int i = 0; i < Screens.GALLERY_IDS.length; i++)
        {
            Activity gallery = Screens.openGallery(i);
            // Class and title are derived from the id: id 84079 expects
            // landator.bathroom.ideas.Gallery84079 and the string Gallery84079_activity_title.
            assertEquals("landator.bathroom.ideas.Gallery" + Screens.GALLERY_IDS[i], gallery.getClass().getName());
            assertEquals(gallery.getString(gallery.getResources().getIdentifier(
                    "Gallery" + Screens.GALLERY_IDS[i] + "_activity_title", "string", gallery.getPackageName())),
                    gallery.getTitle().toString());
        }
    }

    @Test
    public void eachGalleryShowsOneLoadedThumbnailPerIndexEntry() throws Exception
    {
        for (int i = 0; i < Screens.GALLERY_IDS.length; i++)
        {
            Activity gallery = Screens.openGallery(i);
            String[] thumbs = gallery.getResources().getStringArray(gallery.getResources().getIdentifier(
                    "Gallery" + Screens.GALLERY_IDS[i] + "_photo_index_files", "array", gallery.getPackageName()));
            RecyclerView recycler = (RecyclerView) gallery.findViewById(R.id.recycler);
            assertEquals(thumbs.length, recycler.getAdapter().getItemCount());
            // A child count equal to the item count means every row is laid out, so getChildAt(p)
            // reaches row p.
            assertEquals(thumbs.length, recycler.getChildCount());
            for (int p = 0; p < thumbs.length; p++)
            {
                ImageView thumbnail = (ImageView) recycler.getChildAt(p).findViewById(R.id.thumbnail);
                Bitmap shown = Screens.awaitImage(thumbnail);
                // Each shown bitmap must match the asset at the gallery folder plus the p-th index
                // entry, in the same order.
                assertTrue(shown.sameAs(Screens.asset(gallery, Screens.folder(i) + thumbs[p])));
            }
        }
    }

    @Test
    public void upInAGalleryReturnsHome()
    {
        Activity gallery = Screens.openGallery(2);
        assertTrue(shadowOf(gallery).clickMenuItem(android.R.id.home));
        Intent up = shadowOf(gallery).getNextStartedActivity();
        assertEquals(HomeActivity.class.getName(), up.getComponent().getClassName());
        // CLEAR_TOP brings back the existing home instance instead of stacking a second copy.
        assertTrue((up.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);
        assertTrue(gallery.isFinishing());
    }

    @Test
    public void homeOffersNoUp()
    {
        Activity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        // clickMenuItem gives false because HomeActivity.isParentReachable is false, and nothing
        // is started.
        assertFalse(shadowOf(home).clickMenuItem(android.R.id.home));
        assertEquals(null, shadowOf(home).getNextStartedActivity());
    }
}
