/*
 * Robolectric tests that tapping a thumbnail opens the same gallery's detail screen, showing the
 * full photo for that position. They also check that Up from that screen returns to the gallery.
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

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PhotoContentTest
{
    /**
     * Clicks the already laid-out recycler row at the position, then returns the activity that
     * Screens.startNext gives for the gallery.
     */
    private static PhotoContentActivity tapThumbnail(Activity gallery, int position)
    {
        RecyclerView recycler = (RecyclerView) gallery.findViewById(R.id.recycler);
        recycler.getChildAt(position).performClick();
        return Screens.startNext(gallery);
    }

    @Test
    public void tappingTheSecondThumbnailShowsThatFullPhoto() throws Exception
    {
        for (int i = 0; i < Screens.GALLERY_IDS.length; i++)
        {
            Activity gallery = Screens.openGallery(i);
            PhotoContentActivity content = tapThumbnail(gallery, 1);
            // The detail class name is the gallery's plus _Content, so Gallery84077 pairs with
            // Gallery84077_Content.
            assertEquals(gallery.getClass().getName() + "_Content", content.getClass().getName());
            assertEquals(gallery.getTitle(), content.getTitle());
            Bitmap shown = Screens.awaitImage(content.photo);
            // Position 1 must show photo_2.jpg, and neither the thumbnail nor the first photo,
            // which catches a swapped array or an off-by-one index.
            assertTrue(shown.sameAs(Screens.asset(content, Screens.folder(i) + "photo_2.jpg")));
            assertFalse(shown.sameAs(Screens.asset(content, Screens.folder(i) + "thumb_2.jpg")));
            assertFalse(shown.sameAs(Screens.asset(content, Screens.folder(i) + "photo_1.jpg")));
        }
    }

    @Test
    public void upInADetailScreenReturnsToItsGallery()
    {
        Activity gallery = Screens.openGallery(4);
        PhotoContentActivity content = tapThumbnail(gallery, 0);
        assertTrue(shadowOf(content).clickMenuItem(android.R.id.home));
        Intent up = shadowOf(content).getNextStartedActivity();
        // The Up target comes from getParentClassNamesArray, which names the gallery class the
        // subclass passed in.
        assertEquals(gallery.getClass().getName(), up.getComponent().getClassName());
        assertTrue(content.isFinishing());
    }
}
