/*
 * Robolectric tests of the long-press menu on gallery thumbnails. Set as wallpaper must save a
 * byte-identical copy of the photo into the Bathroom Ideas folder of public Pictures, numbering
 * repeats, and offer that copy in a chooser. Without the storage permission it asks first, with or
 * without a rationale dialog, and does nothing on a denial. Share must offer a stream that reads
 * the photo. The folder persists across loop iterations, so tests empty it with clearSaved.
 */
package landator.bathroom.ideas;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.WallpaperManager;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.MenuItem;

import com.android.internal.view.menu.ContextMenuBuilder;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

@RunWith(RobolectricTestRunner.class)
public class PhotoMenuTest
{
    private static final String STORAGE = Manifest.permission.WRITE_EXTERNAL_STORAGE;
    private File saved;

    @Before
    public void setUp()
    {
        // Saved wallpaper copies are expected here; its listing is null while the folder does not
        // exist.
        saved = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "Bathroom Ideas");
    }

    /** The menu that a long press on the thumbnail at the position opens. */
    private static ContextMenuBuilder contextMenu(Activity gallery, int position)
    {
        // createContextMenu fills the builder the way a long press would, through the view's
        // context-menu callbacks.
        ContextMenuBuilder menu = new ContextMenuBuilder(gallery);
        ((RecyclerView) gallery.findViewById(R.id.recycler)).getChildAt(position).createContextMenu(menu);
        return menu;
    }

    /** Long-presses the thumbnail at the position and picks the menu item with the given title. */
    private static MenuItem longPress(Activity gallery, int position, int titleId)
    {
        ContextMenuBuilder menu = contextMenu(gallery, position);
        // Items are found by title, so this works in any order; the order itself is checked by
        // longPressOffersWallpaperAndShare.
        for (int i = 0; i < menu.size(); i++)
            if (menu.getItem(i).getTitle().equals(gallery.getString(titleId)))
                return menu.getItem(i);
        throw new AssertionError("no menu item " + gallery.getString(titleId));
    }

    private static MenuItem wallpaperItem(Activity gallery)
    {
        // Position 1 is the second thumbnail, which is why the expected bytes come from
        // photo_2.jpg.
        return longPress(gallery, 1, R.string.photo_context_menu_wallpaper);
    }

    private static byte[] read(InputStream in) throws IOException
    {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        // Copies until read returns -1 at the end of the stream, then closes the stream, so
        // callers need not.
        for (int n; (n = in.read(buffer)) != -1; )
            out.write(buffer, 0, n);
        in.close();
        return out.toByteArray();
    }

    private byte[] secondPhoto(Activity gallery, int i) throws IOException
    {
        // Raw asset bytes, so a saved copy must be the file itself and not a re-encoded bitmap.
        return read(gallery.getAssets().open(Screens.folder(i) + "photo_2.jpg"));
    }

    /** The storage permission that the gallery asked the system for, under its request code. */
    private static int storageRequest(Activity gallery)
    {
        // Robolectric records a runtime permission request as an activity started for a result
        // with ACTION_REQUEST_PERMISSIONS; this checks that only the storage permission was asked
        // for.
        ShadowActivity.IntentForResult request = shadowOf(gallery).getNextStartedActivityForResult();
        assertEquals(PackageManager.ACTION_REQUEST_PERMISSIONS, request.intent.getAction());
        assertArrayEquals(new String[]{STORAGE}, request.intent.getStringArrayExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES));
        // Removes the same request from the plain started-activity queue, so later
        // getNextStartedActivity calls see only what follows it.
        shadowOf(gallery).getNextStartedActivity();
        return request.requestCode;
    }

    private static void grantStorage()
    {
        // Granting up front makes the permission check pass, so no request or dialog appears.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(STORAGE);
    }

    private void clearSaved()
    {
        File[] files = saved.listFiles();
        // listFiles gives null when the folder is missing; the folder itself is left in place.
        if (files != null)
            for (File f : files)
                assertTrue(f.delete());
    }

    @Test
    public void longPressOffersWallpaperAndShare()
    {
        for (int i = 0; i < Screens.GALLERY_IDS.length; i++)
        {
            Activity gallery = Screens.openGallery(i);
            ContextMenuBuilder menu = contextMenu(gallery, 0);
            // Exactly two items, with wallpaper first and share second.
            assertEquals(2, menu.size());
            assertEquals(gallery.getString(R.string.photo_context_menu_wallpaper), menu.getItem(0).getTitle());
            assertEquals(gallery.getString(R.string.photo_context_menu_share), menu.getItem(1).getTitle());
        }
    }

    @Test
    public void setAsWallpaperSavesNumberedCopiesAndOffersThemToTheChooser() throws Exception
    {
        grantStorage();
        for (int i = 0; i < Screens.GALLERY_IDS.length; i++)
        {
            Activity gallery = Screens.openGallery(i);
            // Three presses in a row must not overwrite: the first copy is unnumbered, and later
            // ones get 1 and 2.
            String[] names = {"wallpaper.jpg", "wallpaper1.jpg", "wallpaper2.jpg"};
            for (String name : names)
            {
                assertTrue(gallery.onContextItemSelected(wallpaperItem(gallery)));
                assertArrayEquals(Screens.GALLERY_IDS[i] + " " + name, secondPhoto(gallery, i), read(new FileInputStream(new File(saved, name))));
                Intent chooser = shadowOf(gallery).getNextStartedActivity();
                assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
                Intent attach = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
                assertEquals(Intent.ACTION_ATTACH_DATA, attach.getAction());
                // The chooser receives a MediaStore images URI for the copy, not a file URI.
                assertTrue(attach.getData().toString().startsWith(MediaStore.Images.Media.EXTERNAL_CONTENT_URI + "/"));
            }
            // No stray files: exactly one file per press.
            assertEquals(names.length, saved.list().length);
            // Emptying the folder makes the next gallery start again from wallpaper.jpg.
            clearSaved();
        }
    }

    @Test
    public void withoutThePermissionItAsksAndAGrantGoesOn() throws Exception
    {
        for (int i = 0; i < Screens.GALLERY_IDS.length; i++)
        {
            Activity gallery = Screens.openGallery(i);
            gallery.onContextItemSelected(wallpaperItem(gallery));
            int requestCode = storageRequest(gallery);
            // Before the grant nothing is written, not even the folder.
            assertNull(saved.list());
            gallery.onRequestPermissionsResult(requestCode, new String[]{STORAGE}, new int[]{PackageManager.PERMISSION_GRANTED});
            // The grant resumes the interrupted save of the same photo.
            assertArrayEquals(secondPhoto(gallery, i), read(new FileInputStream(new File(saved, "wallpaper.jpg"))));
            assertEquals(Intent.ACTION_CHOOSER, shadowOf(gallery).getNextStartedActivity().getAction());
            clearSaved();
            // Deleting the folder too keeps assertNull(saved.list()) true for the next gallery.
            assertTrue(saved.delete());
        }
    }

    @Test
    public void aDenialSetsNothing()
    {
        for (int i = 0; i < Screens.GALLERY_IDS.length; i++)
        {
            Activity gallery = Screens.openGallery(i);
            gallery.onContextItemSelected(wallpaperItem(gallery));
            int requestCode = storageRequest(gallery);
            // Both a denial and an empty result, as when the request is cancelled, must leave no
            // file and start nothing.
            gallery.onRequestPermissionsResult(requestCode, new String[]{STORAGE}, new int[]{PackageManager.PERMISSION_DENIED});
            gallery.onRequestPermissionsResult(requestCode, new String[0], new int[0]);
            assertNull(saved.list());
            assertNull(shadowOf(gallery).getNextStartedActivity());
        }
    }

    @Test
    public void theRationaleDialogAsksOnlyOnOk()
    {
        // With a rationale due, the menu item first shows an explanation dialog instead of
        // requesting the permission.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).setShouldShowRequestPermissionRationale(STORAGE, true);
        for (int i = 0; i < Screens.GALLERY_IDS.length; i++)
        {
            Activity gallery = Screens.openGallery(i);
            gallery.onContextItemSelected(wallpaperItem(gallery));
            AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
            assertTrue(dialog.isShowing());
            assertNull(shadowOf(gallery).getNextStartedActivity());
            dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
            // Idling the main looper runs the work posted by the button click before the queue is
            // checked.
            shadowOf(Looper.getMainLooper()).idle();
            assertNull(shadowOf(gallery).getNextStartedActivity());

            // OK leads to the permission request, and granting it completes the save.
            gallery.onContextItemSelected(wallpaperItem(gallery));
            ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            shadowOf(Looper.getMainLooper()).idle();
            gallery.onRequestPermissionsResult(storageRequest(gallery), new String[]{STORAGE}, new int[]{PackageManager.PERMISSION_GRANTED});
            assertTrue(new File(saved, "wallpaper.jpg").exists());
            assertEquals(Intent.ACTION_CHOOSER, shadowOf(gallery).getNextStartedActivity().getAction());
            clearSaved();
        }
    }

    @Test
    public void withNoAppForTheChooserTheWallpaperPickerOpens()
    {
        grantStorage();
        // With activity checking on, starting an intent that nothing resolves fails. Only the live
        // wallpaper chooser is registered, so the chooser start fails and the app must open the
        // picker instead.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        ResolveInfo picker = new ResolveInfo();
        picker.activityInfo = new ActivityInfo();
        picker.activityInfo.packageName = "android";
        picker.activityInfo.name = "Picker";
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                .addResolveInfoForIntent(new Intent(WallpaperManager.ACTION_LIVE_WALLPAPER_CHOOSER), picker);
        for (int i = 0; i < Screens.GALLERY_IDS.length; i++)
        {
            Activity gallery = Screens.openGallery(i);
            // Discards any start left over from opening the gallery, so the next read is the menu
            // item's.
            shadowOf(gallery).getNextStartedActivity();
            gallery.onContextItemSelected(wallpaperItem(gallery));
            assertEquals(WallpaperManager.ACTION_LIVE_WALLPAPER_CHOOSER, shadowOf(gallery).getNextStartedActivity().getAction());
            clearSaved();
        }
    }

    @Test
    public void shareOffersAStreamThatReadsThePhoto() throws Exception
    {
        // No permission is granted here, so sharing must not depend on the storage permission.
        for (int i = 0; i < Screens.GALLERY_IDS.length; i++)
        {
            Activity gallery = Screens.openGallery(i);
            assertTrue(gallery.onContextItemSelected(longPress(gallery, 1, R.string.photo_context_menu_share)));
            Intent chooser = shadowOf(gallery).getNextStartedActivity();
            assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
            Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
            assertEquals(Intent.ACTION_SEND, send.getAction());
            Uri stream = send.getParcelableExtra(Intent.EXTRA_STREAM);
            // Opening the EXTRA_STREAM URI through the ContentResolver must yield the photo_2.jpg
            // asset bytes.
            assertArrayEquals(secondPhoto(gallery, i), read(gallery.getContentResolver().openInputStream(stream)));
        }
    }
}
