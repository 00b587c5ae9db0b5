/*
 * Shows a grid of photo thumbnails bundled as app assets and lets the user open one, share it or
 * set it as wallpaper from a long-press menu. onCreate sizes square cells from the display and
 * attaches PhotoAdapter. Its holders open the detail screen on click and build the context menu
 * whose group ids onContextItemSelected dispatches on. Setting a wallpaper first checks
 * write-storage permission, keeping the chosen index in pendingItemId until
 * onRequestPermissionsResult resumes. It then either streams the asset straight to
 * WallpaperManager or copies it to public pictures storage, registers it with the media store and
 * offers a "Set as" chooser, while wallpaperPending lets WallpaperReceiver report a direct set as
 * successful.
 */
package landator.bathroom.ideas;

import android.Manifest;
import android.app.WallpaperManager;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.content.res.AssetFileDescriptor;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.BaseColumns;
import android.provider.MediaStore.Images;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class Gallery84082 extends AndromoActivity {
    /**
     * Static, so one checker is shared by every instance; only isParentReachable uses it.
     */
    private static ThemeChecker themeChecker = new ThemeChecker();
    protected RecyclerView recyclerView;
    protected RecyclerView.LayoutManager layoutManager;
    PhotoAdapter photoAdapter;
    /**
     * Set to 2 before a permission request so the dialog listener, which runs later, passes the
     * same code that onRequestPermissionsResult matches.
     */
    int permissionRequestCode;
    int themeId = -1;
    /**
     * Photo index waiting for the storage permission result; onRequestPermissionsResult reads it
     * once the permission is granted.
     */
    private int pendingItemId;
    private int lastIndex = -1;
    /**
     * Evaluated once when the activity is constructed, so a later change to the wallpaper option
     * applies only to a new instance.
     */
    private boolean wallpaperEnabled = !AppPrefs.isWallpaperDisabled();
    private boolean shareEnabled = true;
    /**
     * True only between a direct WallpaperManager.setStream call and the next wallpaper-changed
     * broadcast, so WallpaperReceiver reports success only for changes this activity started.
     */
    private boolean wallpaperPending = false;
    private final BroadcastReceiver wallpaperReceiver = new WallpaperReceiver();
    /**
     * thumbSize and columns stay 0 until onCreate computes them from the display; PhotoHolder
     * sizes each thumbnail with thumbSize.
     */
    private int thumbSize = 0;
    private int columns = 0;
    /**
     * 1 selects a GridLayoutManager with spacing decoration; 0 or any other value gives a plain
     * vertical list.
     */
    private int layoutMode = 1;

    /**
     * Copies the source photo to the public pictures folder.
     *
     * @param photoIndex      Index of the file(s) to copy
     * @param forWallpaper     true iff the file should be prepared for use as a wallpaper, false
     *                        if it should be prepared for opening as an image.
     * @return The destination Uri for the copy operation.
     */
    private Uri preparePhotoFile(final int photoIndex, final boolean forWallpaper) {
        Uri dstUri = null;
        File dstFile = null;
        final String fileName = getPhotoPath(photoIndex);
        if (fileName != "") {
            final Uri fileUri = Uri.parse(fileName);
            if (fileUri != null) {
                String baseFileName = fileUri.getLastPathSegment();
                // The extension runs from the last dot, so "tub.png" gives ".png"; a wallpaper
                // copy keeps that extension but takes the name "wallpaper", while an image copy
                // keeps its own name.
                String fileExtension = baseFileName.substring(baseFileName.lastIndexOf("."));
                if (forWallpaper) {
                    // Wallpaper file preparation.
                    if ((baseFileName == null) || ("".equals(baseFileName))) {
                        baseFileName = "wallpaper";
                        fileExtension = ".jpg";
                    } else {
                        fileExtension = baseFileName.substring(baseFileName.lastIndexOf("."));
                        baseFileName = "wallpaper";
                    }
                } else {
                    // Image preparation.
                    if ((baseFileName == null) || ("".equals(baseFileName))) {
                        baseFileName = "image";
                        fileExtension = ".jpg";
                    }
                }

                File picturesDir;
                // getExternalStoragePublicDirectory exists only from API 8, so older devices build
                // the same Pictures path by hand from the storage root.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO) {
                    picturesDir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), File.separator + "Bathroom Ideas");
                } else {
                    picturesDir = new File(Environment.getExternalStorageDirectory() + File.separator + "Pictures" + File.separator + "Bathroom Ideas");
                }
                // The subfolder is created on first use, including any missing parent folders.
                if (!picturesDir.exists()) {
                    picturesDir.mkdirs();
                }
                String absolutePath = picturesDir.getAbsolutePath();
                if (absolutePath != null) {
                    absolutePath = uniqueFileUri(absolutePath, baseFileName, fileExtension);
                }
                if (absolutePath != null) {
                    dstUri = Uri.parse(absolutePath);
                    if (dstUri != null) {
                        dstFile = new File(dstUri.getPath());
                    }
                }
                if (dstFile != null) {
                    try {
                        AssetFileDescriptor fd = this.getResources().getAssets().openFd(fileName);
                        copyAsset(fd, dstFile);
                        // The scan request adds the new file to the media store, where
                        // setWallpaper later looks it up by its path.
                        sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, dstUri));
                    } catch (IOException e) {
                        // Could not copy the source file. A partial copy is removed, so the caller
                        // finds no file to offer.
                        e.printStackTrace();
                        dstFile.delete();
                        Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                    }
                }
            }
        }
        // Null only when no asset path was found; after a failed copy the Uri is still returned
        // but names no file, so setWallpaper's existence check skips it.
        return dstUri;
    }

    /**
     * Returns the complete asset path for a given photo index.
     */
    private String getPhotoPath(final int photoIndex) {
        final String[] photoFileArray = this.getResources().getStringArray(R.array.Gallery84082_photo_files);
        // An empty array entry maps to "", which callers test to skip the photo; otherwise the
        // entry is prefixed with the gallery's asset folder.
        return (!"".equals(photoFileArray[photoIndex])) ? ("Gallery84082/gallery_581231_182190_84082/" + photoFileArray[photoIndex]) : "";
    }

    private static String uniqueFileUri(String path, String baseName, String ext) {
        String fileName = baseName + ext;
        File base = new File(path, fileName);
        // The counter starts at 1 only after the unnumbered name is taken, so the first copy
        // carries no number.
        for (int i = 1; base.exists(); i++) {
            fileName = baseName + i + ext;
            base = new File(path, fileName);
        }
        return "file://" + path + File.separator + fileName;
    }

    /**
     * Helper method to copy an asset file onto some external storage.
     *
     * @param assetFd input asset file
     * @param out     destination file
     * @throws IOException if the copy operation failed.
     */
    private static void copyAsset(final AssetFileDescriptor assetFd, final File out) throws IOException {
        BufferedInputStream in = null;
        BufferedOutputStream os = null;
        try {
            // Copies in chunks of up to 8192 bytes, writing only the len bytes each read returned,
            // until read signals end of stream with -1.
            byte[] buffer = new byte[8192];
            int len;
            in = new BufferedInputStream(assetFd.createInputStream());
            os = new BufferedOutputStream(new FileOutputStream(out));
            while ((len = in.read(buffer)) != -1) {
                os.write(buffer, 0, len);
            }
        } catch (final IOException e) {
            e.printStackTrace();
            // Rethrown so preparePhotoFile can delete the partial copy and show the failure toast.
            throw e;
        } finally {
            // Closing the buffered output stream flushes its remaining bytes to the file; the
            // input is closed first.
            try {
                if (in != null) {
                    in.close();
                }
                if (os != null) {
                    os.close();
                }
            } catch (final IOException e) {
                e.printStackTrace();
                throw e;
            }
        }
    }

    /**
     * Sets the given photo as wallpaper, either directly or through a "Set as" chooser.
     */
    private void setWallpaper(final int photoIndex) {
        if (wallpaperEnabled) {
            // Below SDK 9, without chooser support, the asset stream goes straight to
            // WallpaperManager. Otherwise the photo is copied to public storage and offered
            // through a "Set as" chooser.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.GINGERBREAD && !WallpaperHelper.isChooserSupported()) {
                final String fileName = getPhotoPath(photoIndex);
                if (fileName != "") {
                    try {
                        // Set before setStream, because the wallpaper change fires
                        // ACTION_WALLPAPER_CHANGED and WallpaperReceiver shows the success toast
                        // only while this flag is true; an IOException clears it again.
                        wallpaperPending = true;
                        final InputStream in = this.getResources().getAssets().open(fileName);
                        try {
                            WallpaperManager.getInstance(Gallery84082.this).setStream(in);
                        } finally {
                            in.close();
                        }
                    } catch (final IOException e) {
                        wallpaperPending = false;
                        Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                    }
                }
            } else {
                if (wallpaperEnabled) {
                    final String fileName = getPhotoPath(photoIndex);
                    if (fileName != "") {
                        // Prepare image to be used or set as wallpaper.
                        final Uri dstUri = this.preparePhotoFile(photoIndex, wallpaperEnabled);
                        Uri uri = null;
                        final File file = new File(dstUri.getPath());
                        final String filePath = file.getAbsolutePath();
                        final ContentResolver cr = getContentResolver();
                        // Looks for a media store row whose DATA column equals the copy's absolute
                        // path. If the scanner has already indexed the file, its id is reused; if
                        // not, but the file exists, a row is inserted so the chooser still gets a
                        // content Uri.
                        final Cursor cursor = cr.query(Images.Media.EXTERNAL_CONTENT_URI, new String[]{BaseColumns._ID}, Images.Media.DATA + "=? ", new String[]{filePath}, null);
                        if (cursor != null && cursor.moveToFirst()) {
                            final int id = cursor.getInt(cursor.getColumnIndex(BaseColumns._ID));
                            // An id of 57, for example, gives the images content Uri with "/57"
                            // appended.
                            uri = Uri.withAppendedPath(Images.Media.EXTERNAL_CONTENT_URI, String.valueOf(id));
                        } else if (file.exists()) {
                            final ContentValues values = new ContentValues();
                            values.put(Images.Media.DATA, filePath);
                            uri = cr.insert(Images.Media.EXTERNAL_CONTENT_URI, values);
                        }
                        if (cursor != null) {
                            cursor.close();
                        }
                        if (uri != null) {
                            final Intent intent = new Intent(Intent.ACTION_ATTACH_DATA);
                            intent.setDataAndType(uri, "image/*");
                            intent.putExtra("mimeType", "image/*");
                            final Intent chooserIntent = Intent.createChooser(intent, getString(R.string.set_as_chooser_title));
                            // NEW_TASK makes the chosen app start in its own task rather than on
                            // this activity's stack.
                            chooserIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            try {
                                this.startActivity(chooserIntent);
                            } catch (final ActivityNotFoundException e) {
                                // When no app handles the chooser, a fallback offered by
                                // WallpaperHelper comes first; without one, the asset is streamed
                                // to WallpaperManager as in the older-SDK branch.
                                if (WallpaperHelper.hasFallback()) {
                                    WallpaperHelper.showFallback(this);
                                } else {
                                    try {
                                        if (fileName != "") {
                                            try {
                                                wallpaperPending = true;
                                                final InputStream in = this.getResources().getAssets().open(fileName);
                                                try {
                                                    WallpaperManager.getInstance(Gallery84082.this).setStream(in);
                                                } finally {
                                                    in.close();
                                                }
                                            } catch (final IOException ee) {
                                                wallpaperPending = false;
                                                Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                                            }
                                        }
                                    } catch (final NullPointerException ee) {

                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
    }

    @Override
    protected String getActivityTypeForAnalytics() {
        return "Photo Index";
    }

    @Override
    protected boolean getHandleCustomWindowColor() {
        return false;
    }

    @Override
    public String[] getParentClassNamesArray() {
        // The parent chain comes from a string array resource rather than from code.
        return this.getResources().getStringArray(R.array.activity_000_classes);
    }

    @Override
    protected boolean isDetailActivity() {
        return false;
    }

    @Override
    protected boolean isParentReachable() {
        // Navigation up to the parent is offered only under the material theme.
        return themeChecker.isTheme(this, "material");
    }

    @Override
    protected boolean isToolbarEnabled() {
        return true;
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    public boolean onContextItemSelected(final MenuItem item) {
        // Handles context menu.
        boolean handled = true;
        // onCreateContextMenu stores the adapter position as the item id and the action as the
        // group id: 1 for wallpaper and 3 for share.
        final int photoIndex = item.getItemId();
        // An index of RecyclerView.NO_POSITION means the holder had no adapter position when the
        // menu was built, so the item goes to the superclass.
        if (photoIndex != RecyclerView.NO_POSITION) {
            switch (item.getGroupId()) {
                case 1: // Set as wallpaper
                    if (!wallpaperEnabled) {
                        break;
                    } else {
                        // Both the request code and the photo index are saved in fields, because
                        // the rationale dialog and the permission result both arrive after this
                        // method returns.
                        permissionRequestCode = 2;
                        pendingItemId = photoIndex;
                        int permissionCheck = ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE);
                        if (permissionCheck != PackageManager.PERMISSION_GRANTED) {
                            if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                                final String message = getString(R.string.file_save_permission_request);

                                DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int id) {
                                        switch (id) {
                                            case DialogInterface.BUTTON_POSITIVE:
                                                // User confirms, request permissions.
                                                ActivityCompat.requestPermissions(Gallery84082.this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, permissionRequestCode);
                                                break;
                                            case DialogInterface.BUTTON_NEGATIVE:
                                                // User cancels, no permissions.
                                                break;
                                        }
                                    }
                                };

                                new AlertDialog.Builder(this)
                                        .setMessage(message)
                                        .setPositiveButton(android.R.string.ok, listener)
                                        .setNegativeButton(android.R.string.cancel, listener)
                                        .create()
                                        .show();
                            } else {
                                // No explanation needed, we can request the permission.
                                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 2);
                            }
                        } else {
                            // With the permission already granted, the wallpaper is set at once
                            // without a request.
                            this.setWallpaper(pendingItemId);
                        }
                    }
                    break;
                // This activity's menu never adds group 2; such an item is consumed without
                // action.
                case 2:
                    break;
                case 3: // Share
                    if (!shareEnabled) {
                        break;
                    }
                    Intent shareIntent = null;
                    if (shareEnabled) {
                        final Intent intent = new Intent(Intent.ACTION_SEND);
                        intent.setType("image/jpeg");
                        final String fileName = getPhotoPath(photoIndex);
                        if (fileName != "") {
                            // The share Uri puts the asset path after the app's asset provider
                            // authority, so the receiving app reads the photo from that provider
                            // and not from a copied file.
                            final Uri pathUri = Uri.parse("content://landator.bathroom.ideas.provider.FileAssetProvider/" + fileName);
                            intent.putExtra(Intent.EXTRA_STREAM, pathUri);
                            shareIntent = Intent.createChooser(intent, getString(R.string.share_using));
                        }
                    }
                    if (shareIntent != null) {
                        this.startActivity(shareIntent);
                    }
                    break;
                default:
                    handled = super.onContextItemSelected(item);
            }
        } else {
            handled = super.onContextItemSelected(item);
        }
        return handled;
    }

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        final IntentFilter filter = new IntentFilter(Intent.ACTION_WALLPAPER_CHANGED);
        this.registerReceiver(wallpaperReceiver, filter);
        // A theme id already set is kept, and the setting is read only while the field still
        // holds -1.
        if (themeId == -1)
            themeId = Settings.getThemeId(this);
        this.setToolbarTitle(R.string.Gallery84082_activity_title);

        recyclerView = (RecyclerView) findViewById(R.id.recycler);
        if (recyclerView != null) {
            final Display display = ((WindowManager) this.getSystemService(Context.WINDOW_SERVICE))
                    .getDefaultDisplay();
            // On a 1000x1600 display: min(333, 533) gives 333, columns = 1000 / 333 = 3, and since
            // 3 < 3.003 columns becomes 4.
            thumbSize = Math.min(display.getWidth() / 3, display.getHeight() / 3);
            columns = display.getWidth() / thumbSize;
            if (columns < (double) display.getWidth() / thumbSize) {
                ++columns;
            }
            // Width is then split evenly over the rounded-up column count, so the example gives
            // 1000 / 4 = 250 pixel cells that fill the row.
            thumbSize = display.getWidth() / columns;

            recyclerView.setHasFixedSize(true);
            switch (layoutMode) {
                case 0:
                    layoutManager = new LinearLayoutManager(this);
                    break;
                case 1:
                    layoutManager = new GridLayoutManager(this, columns);
                    break;
                default:
                    layoutManager = new LinearLayoutManager(this);
                    break;
            }
            recyclerView.setLayoutManager(layoutManager);
            photoAdapter = new PhotoAdapter(this);
            if (layoutMode == 1) {
                // Spacing is added only in grid mode.
                recyclerView.addItemDecoration(new GridSpacingDecoration(this));
            }
            recyclerView.setAdapter(photoAdapter);
        }

        AdHelper.setupAds(this, (LinearLayout) findViewById(R.id.contentAdLayout));
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with the registration in onCreate; without it the receiver would leak after the
        // activity is destroyed.
        unregisterReceiver(wallpaperReceiver);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String permissions[], int[] grantResults) {
        switch (requestCode) {
            case 2: {
                // If request is cancelled, the result arrays are empty.
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    // Resumes the wallpaper action for the index saved before the request; a
                    // denial does nothing.
                    this.setWallpaper(pendingItemId);
                }
                return;
            }
            default: {
                super.onRequestPermissionsResult(requestCode,
                        permissions, grantResults);
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected void setContentView() {
        this.setContentView(R.layout.photo_index_main);
    }

    public final class PhotoAdapter extends RecyclerView.Adapter {
        private Context context;
        private final LayoutInflater inflater;
        private ImageCache imageCache = null;
        int photoIndexArrayId = R.array.Gallery84082_photo_index_files;
        Resources resources = Gallery84082.this.getResources();
        /**
         * Thumbnail asset names, one per grid position; the same position is also used by
         * getPhotoPath as an index into the full-size photo array, so the two arrays are read in
         * the same order.
         */
        String[] photoFiles = resources.getStringArray(photoIndexArrayId);
        public PhotoAdapter(final Context context) {
            this.context = context;
            this.inflater = LayoutInflater.from(context);
            this.imageCache = ImageCache.getInstance(context);
        }

        @Override
        public final int getItemCount() {
            return photoFiles.length;
        }

        @Override
        public final void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
            final PhotoHolder photoHolder = (PhotoHolder) holder;
            if (photoHolder != null) {
                if (photoHolder.thumbnail != null) {
                    String file = "Gallery84082/gallery_581231_182190_84082/" + photoFiles[position];
                    ImageLoadCallback callback = new ImageLoadCallback(photoHolder.thumbnail, file);
                    // The tag records which file the view is waiting for; it is cleared when the
                    // cache returns a drawable at once.
                    photoHolder.thumbnail.setTag(file);
                    final BitmapDrawable drawable = imageCache.getDrawable(file, callback);
                    if (drawable != null) {
                        photoHolder.thumbnail.setImageDrawable(drawable);
                        photoHolder.thumbnail.setTag(null);
                    }
                }
            }
        }

        @Override
        public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // Inflated against the parent so its layout params apply, but not attached, since
            // RecyclerView attaches it itself.
            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.index_grid_entry, parent, false);
            return new PhotoHolder(v);
        }

        public final class PhotoHolder extends RecyclerView.ViewHolder implements View.OnClickListener, View.OnCreateContextMenuListener {
            ImageView thumbnail = null;

            public PhotoHolder(final View itemView) {
                super(itemView);
                itemView.setOnClickListener(this);
                // A context menu listener is attached only when at least one menu action is
                // enabled.
                if (wallpaperEnabled || shareEnabled) {
                    itemView.setOnCreateContextMenuListener(this);
                }
                this.thumbnail = (ImageView) itemView.findViewById(R.id.thumbnail);
                if (this.thumbnail != null) {
                    // Each thumbnail becomes a square of the cell size computed in onCreate.
                    this.thumbnail.setLayoutParams(new LinearLayout.LayoutParams(thumbSize, thumbSize));
                }
            }

            @Override
            public final void onClick(View v) {
                // The position travels as the "index_position" extra; CLEAR_TOP reuses an existing
                // detail activity in the back stack instead of stacking a new one.
                final int position = getAdapterPosition();
                try {
                    final String activityName = "landator.bathroom.ideas.Gallery84082_Content";
                    Class<?> ourClass = Class.forName(activityName);
                    final Intent intent = new Intent(Gallery84082.this, ourClass);
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    intent.putExtra("index_position", position);
                    ActivityLauncher.launch(Gallery84082.this, intent);
                } catch (ClassNotFoundException e) {

                }
            }

            @Override
            public final void onCreateContextMenu(android.view.ContextMenu menu, final View v, final android.view.ContextMenu.ContextMenuInfo
                    menuInfo) {
                // The position may be RecyclerView.NO_POSITION, which onContextItemSelected passes
                // on to the superclass.
                final int photoIndex = this.getAdapterPosition();
                menu.setHeaderTitle(R.string.photo_context_menu_title);
                if (wallpaperEnabled) {
                    menu.add(1, photoIndex, 0, R.string.photo_context_menu_wallpaper);
                }
                if (shareEnabled) {
                    menu.add(3, photoIndex, 0, R.string.photo_context_menu_share);
                }
            }
        }
    }

    private final class WallpaperReceiver extends BroadcastReceiver {
        @Override
        public final void onReceive(final Context context, final Intent intent) {
            // A wallpaper change made elsewhere finds the flag false and shows nothing; the flag
            // is reset so one set gives one toast.
            if (wallpaperPending) {
                Toast.makeText(context, R.string.wallpaper_set_successfully, Toast.LENGTH_LONG).show();
                wallpaperPending = false;
            }
        }
    }
}
