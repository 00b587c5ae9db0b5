/*
 * Shows the gallery's photo assets as a grid of square thumbnails and lets the user open a photo,
 * set it as wallpaper or share it. onCreate sizes the thumbnails from the display and installs
 * ThumbnailAdapter. Its holders launch the detail screen on a tap and build a context menu whose
 * item id is the adapter position. onContextItemSelected turns a menu choice into a share chooser
 * or, once the storage permission is settled, into applyPhotoAsWallpaper. When the permission has
 * to be requested, the chosen position waits in pendingPosition until onRequestPermissionsResult
 * reports a grant. A direct wallpaper set raises awaitingWallpaperChange, and the registered
 * receiver turns the next wallpaper-changed broadcast into a success toast.
 */
package landator.bathroom.ideas;

import android.Manifest;
import android.app.WallpaperManager;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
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
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.ContextMenu;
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
import java.io.OutputStream;

public class Gallery84079 extends AndromoActivity
{
    /**
     * Static and shared by every instance; created in the static block and used only by
     * isParentReachable to ask whether the material theme is active.
     */
    private static AndromoActivity.ThemeChecker themeChecker;
    /**
     * Assigned in onCreate only when the layout contains the recycler view, so it stays null
     * otherwise.
     */
    ThumbnailAdapter adapter;
    protected RecyclerView recyclerView;
    protected RecyclerView.LayoutManager layoutManager;
    /**
     * Request code for the storage permission prompt. It is set to 2 before any prompt so the
     * rationale dialog's request matches the case handled in onRequestPermissionsResult.
     */
    int pendingRequestCode;
    /**
     * Adapter position waiting for the storage permission; read again when the grant arrives.
     */
    private int pendingPosition;
    /**
     * -1 means not yet read; onCreate fills it from Settings.
     */
    int themeId;
    private int spareIndex;
    /**
     * Read once at construction. When false, the wallpaper menu item is never added and
     * applyPhotoAsWallpaper does nothing.
     */
    private boolean canSetWallpaper;
    private boolean canShare;
    /**
     * True from the start of a direct WallpaperManager set until the change broadcast arrives or
     * the set fails, so wallpaper changes made elsewhere produce no toast.
     */
    private boolean awaitingWallpaperChange;
    private final BroadcastReceiver wallpaperChangeReceiver;
    /**
     * Edge in pixels of each square thumbnail; computed in onCreate before the adapter exists and
     * applied by every ThumbnailHolder.
     */
    private int thumbnailSize;
    private int columnCount;
    /**
     * 0 selects a vertical list and 1 a spaced grid; the constructor fixes it at 1.
     */
    private int layoutType;
    
    public Gallery84079() {
        this.themeId = -1;
        this.adapter = null;
        this.spareIndex = -1;
        this.canSetWallpaper = !AppPrefs.isWallpaperDisabled();
        this.canShare = true;
        this.awaitingWallpaperChange = false;
        this.wallpaperChangeReceiver = new WallpaperChangeReceiver();
        this.thumbnailSize = 0;
        this.columnCount = 0;
        this.layoutType = 1;
    }
    
    private Uri copyAssetToPictures(final int pos, final boolean forWallpaper) {
        final String name = this.getPhotoAssetPath(pos);
        Uri uri = null;
        if (name != "") {
            uri = Uri.parse(name);
            if (uri != null) {
                String lastpath = uri.getLastPathSegment();
                // The suffix keeps its dot, so "tile.png" gives ".png".
                String suffix = lastpath.substring(lastpath.lastIndexOf("."));
                // For a wallpaper, the copy is named "wallpaper" and keeps the asset's
                // extension. For example "tile.png" becomes "wallpaper.png", or "wallpaper1.png"
                // if that name is taken.
                if (forWallpaper) {
                    if (lastpath == null || "".equals(lastpath)) {
                        lastpath = "wallpaper";
                        suffix = ".jpg";
                    }
                    else {
                        suffix = lastpath.substring(lastpath.lastIndexOf("."));
                        lastpath = "wallpaper";
                    }
                }
                else if (lastpath == null || "".equals(lastpath)) {
                    lastpath = "image";
                    suffix = ".jpg";
                }
                // From API 8 the public Pictures directory comes from Environment; older devices
                // build the same path by hand under external storage.
                final File picturesFolder = (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO) ? new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), File.separator + "Bathroom Ideas") : new File(Environment.getExternalStorageDirectory() + File.separator + "Pictures" + File.separator + "Bathroom Ideas");
                if (!picturesFolder.exists()) {
                    // If the folder cannot be created, opening the output file throws, and the
                    // catch below handles that as a failed copy.
                    picturesFolder.mkdirs();
                }
                final String path = picturesFolder.getAbsolutePath();
                String destUri = null;
                if (path != null) {
                    destUri = uniqueFileUri(path, lastpath, suffix);
                }
                File destFile = null;
                if (destUri != null) {
                    uri = Uri.parse(destUri);
                    if (uri != null) {
                        destFile = new File(uri.getPath());
                    }
                }
                else {
                    uri = null;
                }
                if (destFile != null) {
                    try {
                        // AssetManager.openFd works only for assets stored uncompressed in the
                        // package. A compressed asset makes it throw, which ends up as a failed
                        // copy.
                        final AssetFileDescriptor afd = this.getResources().getAssets().openFd(name);
                        copyAssetToFile(afd, destFile);
                        // The scan request lets MediaStore and gallery apps see the new file.
                        this.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, uri));
                    }
                    catch (IOException e) {
                        e.printStackTrace();
                        // A partial copy is removed, so the caller finds no file to offer.
                        destFile.delete();
                        Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                    }
                }
            }
        }
        return uri;
    }
    
    /**
     * Maps an adapter position to a full-size photo path through photo_files. The adapter shows
     * thumbnails from photo_index_files, so the two arrays must line up index by index. An empty
     * entry yields "", which every caller treats as no photo. A position outside the array throws
     * ArrayIndexOutOfBoundsException.
     */
    private String getPhotoAssetPath(final int pos) {
        final String[] photos = this.getResources().getStringArray(R.array.Gallery84079_photo_files);
        if (!"".equals(photos[pos])) {
            return "Gallery84079/gallery_581231_182190_84079/" + photos[pos];
        }
        return "";
    }
    
    /**
     * Finds the first free name by inserting 1, 2 and so on before the extension. With
     * "wallpaper.png" and "wallpaper1.png" present, the result ends in "wallpaper2.png". The name
     * is only known to be free at the moment of the check.
     */
    private static String uniqueFileUri(final String folderPath, final String filename, final String filenameExtension) {
        String newFilename = filename + filenameExtension;
        File newFile = new File(folderPath, newFilename);
        int n = 0;
        while (newFile.exists()) {
            ++n;
            newFilename = filename + n + filenameExtension;
            newFile = new File(folderPath, newFilename);
        }
        return "file://" + folderPath + File.separator + newFilename;
    }
    
    /**
     * Copies the asset in 8 KB chunks until read returns -1. A read or write failure is logged and
     * rethrown. The finally block closes input and then output, and it rethrows a close failure as
     * well.
     */
    private static void copyAssetToFile(final AssetFileDescriptor assetFileDescriptor, final File outputFile) throws IOException {
        InputStream input = null;
        OutputStream output = null;
        try {
            final byte[] buf = new byte[8192];
            input = new BufferedInputStream(assetFileDescriptor.createInputStream());
            output = new BufferedOutputStream(new FileOutputStream(outputFile));
            while (true) {
                final int len = input.read(buf);
                if (len == -1) {
                    break;
                }
                output.write(buf, 0, len);
            }
        }
        catch (IOException e) {
            e.printStackTrace();
            throw e;
        }
        finally {
            try {
                if (input != null) {
                    input.close();
                }
                if (output != null) {
                    output.close();
                }
            }
            catch (IOException e2) {
                e2.printStackTrace();
                throw e2;
            }
        }
    }
    
    /**
     * There are two paths. Below API 9, without chooser support, the asset is streamed
     * straight into WallpaperManager. Otherwise it is copied to Pictures, given a MediaStore row
     * and offered through an ATTACH_DATA ("Set as") chooser.
     */
    private void applyPhotoAsWallpaper(final int pos) {
        if (this.canSetWallpaper) {
            // Only pre-Gingerbread devices where WallpaperHelper reports no chooser support stream
            // the asset directly; every other device takes the chooser branch below.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.GINGERBREAD && !WallpaperHelper.isChooserSupported()) {
                final String photoAssetPath = this.getPhotoAssetPath(pos);
                if (photoAssetPath != "") {
                    try {
                        // The flag is raised before setStream so that the broadcast the set causes
                        // finds it. The catch lowers it again so that an unrelated later change
                        // shows no toast.
                        this.awaitingWallpaperChange = true;
                        final InputStream stream = this.getResources().getAssets().open(photoAssetPath);
                        try {
                            WallpaperManager.getInstance(this).setStream(stream);
                        }
                        finally {
                            // Closing in finally releases the asset stream whether or not
                            // setStream throws.
                            stream.close();
                        }
                    }
                    catch (IOException e) {
                        this.awaitingWallpaperChange = false;
                        Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                    }
                }
            }
            else if (this.canSetWallpaper) {
                final String assetPath = this.getPhotoAssetPath(pos);
                if (assetPath != "") {
                    // canSetWallpaper is true on this path, so the copy is named "wallpaper" plus
                    // the asset's extension.
                    final Uri photoUri = this.copyAssetToPictures(pos, this.canSetWallpaper);
                    final File photoFile = new File(photoUri.getPath());
                    final String filePath = photoFile.getAbsolutePath();
                    Uri contentUri = null;
                    // Looks for an existing MediaStore row whose _data column equals the copy's
                    // path. The first match's _id then builds a content URI ending in, for
                    // example, "/42".
                    final Cursor cursor = this.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, new String[] { "_id" }, "_data=? ", new String[] { filePath }, null);
                    if (cursor != null && cursor.moveToFirst()) {
                        final int idIndex = cursor.getColumnIndex("_id");
                        final int photoId = cursor.getInt(idIndex);
                        contentUri = Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, String.valueOf(photoId));
                    }
                    else if (photoFile.exists()) {
                        final ContentValues values = new ContentValues();
                        values.put("_data", filePath);
                        contentUri = this.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
                    }
                    if (cursor != null) {
                        cursor.close();
                    }
                    if (contentUri != null) {
                        // ATTACH_DATA with an image type is the "Set as" action. The mimeType
                        // extra repeats the type for receivers that read it there.
                        final Intent intent = new Intent(Intent.ACTION_ATTACH_DATA);
                        intent.setDataAndType(contentUri, "image/*");
                        intent.putExtra("mimeType", "image/*");
                        final Intent chooserIntent = Intent.createChooser(intent, this.getString(R.string.set_as_chooser_title));
                        // Started with NEW_TASK, the chooser opens in a task of its own.
                        chooserIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        try {
                            this.startActivity(chooserIntent);
                        }
                        catch (ActivityNotFoundException e2) {
                            // When no app can take the chooser, WallpaperHelper's fallback is
                            // shown if it has one. Otherwise the asset is streamed straight to
                            // WallpaperManager, as on old devices.
                            if (WallpaperHelper.hasFallback()) {
                                WallpaperHelper.showFallback(this);
                            }
                            else {
                                try {
                                    if (assetPath != "") {
                                        try {
                                            this.awaitingWallpaperChange = true;
                                            final InputStream stream2 = this.getResources().getAssets().open(assetPath);
                                            try {
                                                WallpaperManager.getInstance(this).setStream(stream2);
                                            }
                                            finally {
                                                stream2.close();
                                            }
                                        }
                                        catch (IOException e3) {
                                            this.awaitingWallpaperChange = false;
                                            Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                                        }
                                    }
                                }
                                catch (NullPointerException ex) {}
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
    
    /**
     * Returns the parent class names exactly as listed in the activity_000_classes resource array.
     */
    public String[] getParentClassNamesArray() {
        return this.getResources().getStringArray(R.array.activity_000_classes);
    }
    
    @Override
    protected boolean isDetailActivity() {
        return false;
    }
    
    @Override
    protected boolean isParentReachable() {
        // The parent screen is reachable only while the material theme is active.
        return Gallery84079.themeChecker.isTheme(this, "material");
    }
    
    @Override
    protected boolean isToolbarEnabled() {
        return true;
    }
    
    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }
    
    /**
     * The menu item id carries the adapter position and the group id the action: 1 sets the
     * wallpaper, 3 shares. Both match onCreateContextMenu. An id of NO_POSITION is passed to the
     * superclass.
     */
    @Override
    public boolean onContextItemSelected(final MenuItem menuItem) {
        boolean handled = true;
        final int pos = menuItem.getItemId();
        if (pos != RecyclerView.NO_POSITION) {
            // With canSetWallpaper false, an empty share path, or group 2, the switch falls
            // through to return true without doing anything.
            switch (menuItem.getGroupId()) {
                case 1: {
                    if (this.canSetWallpaper) {
                        // Both the position and the request code are stored before any prompt,
                        // because the grant can arrive later in onRequestPermissionsResult.
                        this.pendingRequestCode = 2;
                        this.pendingPosition = pos;
                        // A result other than PERMISSION_GRANTED means storage access is still
                        // missing, and the copy to Pictures needs it.
                        if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                            // The rationale dialog appears only when the system advises explaining
                            // the request, typically after an earlier denial. Otherwise the prompt
                            // is shown directly.
                            if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                                final String messageText = this.getString(R.string.file_save_permission_request);
                                final DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {
                                    @Override
                                    public final void onClick(final DialogInterface dialog, final int which) {
                                        switch (which) {
                                            // The same listener is set on the negative button,
                                            // where it does nothing.
                                            case DialogInterface.BUTTON_POSITIVE: {
                                                ActivityCompat.requestPermissions(Gallery84079.this, new String[] { Manifest.permission.WRITE_EXTERNAL_STORAGE }, Gallery84079.this.pendingRequestCode);
                                                break;
                                            }
                                        }
                                    }
                                };
                                // The dialog's OK button issues the request with
                                // pendingRequestCode, which is 2, so it ends in the same
                                // onRequestPermissionsResult case as the direct request below.
                                new android.support.v7.app.AlertDialog.Builder(this).setMessage(messageText).setPositiveButton(android.R.string.ok, listener).setNegativeButton(android.R.string.cancel, listener).create().show();
                                return true;
                            }
                            ActivityCompat.requestPermissions(this, new String[] { Manifest.permission.WRITE_EXTERNAL_STORAGE }, 2);
                            return true;
                        }
                        // The permission is already held, so the wallpaper is applied at once.
                        this.applyPhotoAsWallpaper(this.pendingPosition);
                        return true;
                    }
                    break;
                }
                // Sharing needs no copy to storage. The asset is exposed through a content URI
                // made of the app's provider authority followed by the asset path, and the intent
                // always declares image/jpeg.
                case 3: {
                    if (this.canShare) {
                        Intent chooserIntent = null;
                        if (this.canShare) {
                            final Intent intent = new Intent(Intent.ACTION_SEND);
                            intent.setType("image/jpeg");
                            final String photoAssetPath = this.getPhotoAssetPath(pos);
                            if (photoAssetPath != "") {
                                final Uri uri = Uri.parse("content://landator.bathroom.ideas.provider.FileAssetProvider/" + photoAssetPath);
                                intent.putExtra(Intent.EXTRA_STREAM, uri);
                                chooserIntent = Intent.createChooser(intent, this.getString(R.string.share_using));
                            }
                        }
                        // No chooser exists when the asset path is empty, so nothing is started.
                        if (chooserIntent != null) {
                            this.startActivity(chooserIntent);
                            return true;
                        }
                        break;
                    }
                    break;
                }
                case 2: {
                    break;
                }
                default: {
                    handled = super.onContextItemSelected(menuItem);
                    break;
                }
            }
        }
        else {
            handled = super.onContextItemSelected(menuItem);
        }
        return handled;
    }
    
    public void onCreate(final Bundle savedInstanceState) {
        // The receiver is registered before anything else in onCreate and unregistered in
        // onDestroy, so it lives as long as the activity.
        super.onCreate(savedInstanceState);
        final IntentFilter intentFilter = new IntentFilter(Intent.ACTION_WALLPAPER_CHANGED);
        this.registerReceiver(this.wallpaperChangeReceiver, intentFilter);
        // -1 means the theme id has not been read from Settings yet.
        if (this.themeId == -1) {
            this.themeId = Settings.getThemeId(this);
        }
        this.setToolbarTitle(R.string.Gallery84079_activity_title);
        this.recyclerView = (RecyclerView)this.findViewById(R.id.recycler);
        if (this.recyclerView != null) {
            final Display display = ((WindowManager)this.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
            // Aims for three thumbnails across the shorter side. On a 1080x1920 display: min(360,
            // 640) = 360, columns = 1080/360 = 3, and no round-up is needed. On 1920x1080:
            // min(640, 360) = 360, and 1920/360 = 5 with a remainder, so the count rounds up to 6.
            this.thumbnailSize = Math.min(display.getWidth() / 3, display.getHeight() / 3);
            this.columnCount = display.getWidth() / this.thumbnailSize;
            // round the column count up
            if (this.columnCount < (double)display.getWidth() / this.thumbnailSize) {
                ++this.columnCount;
            }
            // The size is recomputed from the final column count so that the columns fill the
            // width. In the landscape example, 1920/6 gives 320 px.
            this.thumbnailSize = display.getWidth() / this.columnCount;
            // Marks the recycler's size as independent of its contents, so adapter changes need no
            // full re-layout of the view.
            this.recyclerView.setHasFixedSize(true);
            switch (this.layoutType) {
                case 0: {
                    this.layoutManager = new LinearLayoutManager(this);
                    break;
                }
                case 1: {
                    this.layoutManager = new GridLayoutManager(this, this.columnCount);
                    break;
                }
                default: {
                    this.layoutManager = new LinearLayoutManager(this);
                    break;
                }
            }
            this.recyclerView.setLayoutManager(this.layoutManager);
            this.adapter = new ThumbnailAdapter(this);
            if (this.layoutType == 1) {
                // Spacing decoration is added only for the grid layout.
                this.recyclerView.addItemDecoration(new GridSpacingDecoration(this));
            }
            this.recyclerView.setAdapter(this.adapter);
        }
        // Ads are placed into the contentAdLayout container of the inflated layout.
        AdHelper.setupAds(this, (LinearLayout)this.findViewById(R.id.contentAdLayout));
    }
    
    public boolean onCreateOptionsMenu(final Menu menu) {
        return super.onCreateOptionsMenu(menu);
    }
    
    public void onDestroy() {
        super.onDestroy();
        // Pairs with the registration in onCreate, so the receiver does not outlive the activity.
        this.unregisterReceiver(this.wallpaperChangeReceiver);
    }
    
    public boolean onOptionsItemSelected(final MenuItem item) {
        return super.onOptionsItemSelected(item);
    }
    
    protected void onPause() {
        super.onPause();
    }
    
    /**
     * Case 2 is the request code both storage prompts use.
     */
    public void onRequestPermissionsResult(final int requestCode, final String[] permissions, final int[] grantResults) {
        switch (requestCode) {
            case 2: {
                // Only a non-empty result with the first entry granted continues with the
                // stored position. A denial is dropped silently.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    this.applyPhotoAsWallpaper(this.pendingPosition);
                    break;
                }
                break;
            }
            default: {
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
                break;
            }
        }
    }
    
    protected void onResume() {
        super.onResume();
    }
    
    protected void onStart() {
        super.onStart();
    }
    
    protected void onStop() {
        super.onStop();
    }
    
    protected void setContentView() {
        this.setContentView(R.layout.photo_index_main);
    }
    
    static {
        // Builds the shared theme checker once, when the class loads.
        Gallery84079.themeChecker = new AndromoActivity.ThemeChecker();
    }
    
    /**
     * Reacts to ACTION_WALLPAPER_CHANGED only while awaitingWallpaperChange is set. It toasts
     * success and clears the flag, so each direct set yields at most one toast.
     */
    private final class WallpaperChangeReceiver extends BroadcastReceiver
    {
        @Override
        public final void onReceive(final Context context, final Intent intent) {
            if (Gallery84079.this.awaitingWallpaperChange) {
                Toast.makeText(context, R.string.wallpaper_set_successfully, Toast.LENGTH_LONG).show();
                Gallery84079.this.awaitingWallpaperChange = false;
            }
        }
    }
    
    /**
     * Binds one grid cell per entry of photo_index_files. The cell's position is the same index
     * that getPhotoAssetPath and the detail screen's index_position use.
     */
    public final class ThumbnailAdapter extends RecyclerView.Adapter
    {
        int arrayId;
        Resources resources;
        String[] photoFiles;
        private Context context;
        private ImageCache imageCache;
        private final LayoutInflater inflater;
        
        public ThumbnailAdapter(final Context context) {
            this.imageCache = null;
            this.arrayId = R.array.Gallery84079_photo_index_files;
            this.resources = Gallery84079.this.getResources();
            this.photoFiles = this.resources.getStringArray(this.arrayId);
            this.context = context;
            this.inflater = LayoutInflater.from(context);
            // The thumbnails come from the ImageCache instance for this context.
            this.imageCache = ImageCache.getInstance(context);
        }
        
        @Override
        public final int getItemCount() {
            return this.photoFiles.length;
        }
        
        @Override
        public final void onBindViewHolder(final RecyclerView.ViewHolder viewHolder, final int position) {
            final ThumbnailHolder thumbHolder = (ThumbnailHolder)viewHolder;
            if (thumbHolder != null && thumbHolder.thumbnail != null) {
                // The tag records which asset the view is waiting for. On a cache hit, the
                // drawable is set at once and the tag cleared. When getDrawable returns null, the
                // image is left to the callback built with the same view and path.
                final String thumbAssetPath = "Gallery84079/gallery_581231_182190_84079/" + this.photoFiles[position];
                final ImageLoadCallback callback = new ImageLoadCallback(thumbHolder.thumbnail, thumbAssetPath);
                thumbHolder.thumbnail.setTag(thumbAssetPath);
                final BitmapDrawable cachedThumb = this.imageCache.getDrawable(thumbAssetPath, callback);
                if (cachedThumb != null) {
                    thumbHolder.thumbnail.setImageDrawable(cachedThumb);
                    thumbHolder.thumbnail.setTag(null);
                }
            }
        }
        
        @Override
        public final RecyclerView.ViewHolder onCreateViewHolder(final ViewGroup viewGroup, final int i) {
            // Inflates an index_grid_entry cell without attaching it to the parent; the holder
            // then sizes its thumbnail.
            return new ThumbnailHolder(LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.index_grid_entry, viewGroup, false));
        }
        
        public final class ThumbnailHolder extends RecyclerView.ViewHolder implements View.OnClickListener, View.OnCreateContextMenuListener
        {
            ImageView thumbnail;
            
            public ThumbnailHolder(final View itemView) {
                super(itemView);
                this.thumbnail = null;
                itemView.setOnClickListener(this);
                // The long-press menu listener is attached only when at least one action is
                // enabled. With both off, a long press shows no menu.
                if (Gallery84079.this.canSetWallpaper || Gallery84079.this.canShare) {
                    itemView.setOnCreateContextMenuListener(this);
                }
                if ((this.thumbnail = (ImageView)itemView.findViewById(R.id.thumbnail)) != null) {
                    // Every thumbnail is forced to a thumbnailSize square, so all grid cells match
                    // the width computed in onCreate.
                    this.thumbnail.setLayoutParams(new LinearLayout.LayoutParams(Gallery84079.this.thumbnailSize, Gallery84079.this.thumbnailSize));
                }
            }
            
            @Override
            public final void onClick(final View v) {
                final int pos = this.getAdapterPosition();
                try {
                    // The detail activity is looked up by name at tap time. If the class cannot be
                    // found, the tap does nothing.
                    final Class<?> detailActivityClass = Class.forName("landator.bathroom.ideas.Gallery84079_Content");
                    final Intent photoDetailIntent = new Intent(Gallery84079.this, detailActivityClass);
                    // CLEAR_TOP removes any activities above an existing instance of the detail
                    // screen, so repeated taps do not stack copies.
                    photoDetailIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    photoDetailIntent.putExtra("index_position", pos);
                    ActivityLauncher.launch(Gallery84079.this, photoDetailIntent);
                }
                catch (ClassNotFoundException ex) {}
            }
            
            @Override
            public final void onCreateContextMenu(final ContextMenu menu, final View v, final ContextMenu.ContextMenuInfo menuInfo) {
                // getAdapterPosition can be NO_POSITION while the holder is being removed. Items
                // with that id are handed to the superclass by onContextItemSelected.
                final int pos = this.getAdapterPosition();
                menu.setHeaderTitle(R.string.photo_context_menu_title);
                if (Gallery84079.this.canSetWallpaper) {
                    menu.add(1, pos, 0, R.string.photo_context_menu_wallpaper);
                }
                if (Gallery84079.this.canShare) {
                    menu.add(3, pos, 0, R.string.photo_context_menu_share);
                }
            }
        }
    }
}
