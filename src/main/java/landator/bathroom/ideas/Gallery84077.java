/*
 * Shows a grid of photo thumbnails read from the app's assets and lets the user open a photo,
 * share it, or set it as wallpaper from a long-press context menu. onCreate sizes square
 * thumbnails from the display and connects a RecyclerView to PhotoAdapter, which loads each
 * thumbnail through ImageCache and builds a context menu whose group id picks the action and whose
 * item id carries the position. onContextItemSelected routes the choice; the wallpaper action
 * first secures external storage write permission, keeping the position in pendingPosition so
 * onRequestPermissionsResult can resume it. setWallpaper then either streams the asset to
 * WallpaperManager or copies it to public Pictures through saveWallpaper and offers it to a "Set
 * as" chooser. wallpaperPending is shared between those paths and WallpaperChangeReceiver, which
 * is registered in onCreate and unregistered in onDestroy.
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

public class Gallery84077 extends AndromoActivity
{
    /**
     * Static and shared by every instance; isParentReachable uses it to test the active theme.
     */
    private static AndromoActivity.ThemeChecker themeChecker = new AndromoActivity.ThemeChecker();
    @Override
    protected String getActivityTypeForAnalytics()
    {
        // Label the base activity reports for this screen type.
        return "Photo Index";
    }


    @Override
    protected boolean getHandleCustomWindowColor()
    {
        return false;
    }

    @Override
    protected boolean isDetailActivity()
    {
        return false;
    }
    @Override
    protected boolean isParentReachable()
    {
        // Up navigation to a parent is offered only while the "material" theme is active.
        return themeChecker.isTheme(this,"material");
    }

    @Override
    protected boolean isToolbarEnabled()
    {
        return true;
    }

    @Override
    public String[] getParentClassNamesArray()
    {
        // Parent activity class names come from a string array resource rather than being
        // hard-coded.
        return getResources().getStringArray(R.array.activity_000_classes);
    }

    /**
     * -1 means not yet loaded; onCreate reads the theme id from Settings only while it still holds
     * this value.
     */
    int themeId = -1;
    private int lastIndex = -1;

    /********************************************************************/
    // Photo index parameters
    /********************************************************************/

    PhotoAdapter adapter;

    /**
     * Set to 2 before a permission request; the rationale dialog passes it on, and
     * onRequestPermissionsResult matches the literal 2.
     */
    int permissionRequestCode;

    /**
     * Adapter position waiting for the storage permission; onRequestPermissionsResult reads it
     * when the grant arrives.
     */
    private int pendingPosition;

	/********************************************************************/
    // Wallpaper parameters
    /********************************************************************/

    private boolean wallpaperEnabled = !AppPrefs.isWallpaperDisabled();

    /**
     * Gates both the Share context menu entry and the share handling in onContextItemSelected.
     */
    private boolean shareEnabled = true;

    /**
     * True only between this activity asking for a wallpaper change and the change broadcast, so
     * the success toast is not shown for changes made elsewhere.
     */
    private boolean wallpaperPending = false;

    /**
     * Final so the same instance registered in onCreate is the one unregistered in onDestroy.
     */
    private final BroadcastReceiver wallpaperReceiver = new WallpaperChangeReceiver();

    /**
     * Edge length in pixels of each square thumbnail; stays 0 until onCreate computes it, and
     * PhotoViewHolder reads it for its layout params.
     */
    private int thumbnailSize = 0;

    private int columnCount = 0;

    /**
     * 1 selects a grid with spacing decoration; any other value gives a vertical list.
     */
    private int layoutType = 1;
    /********************************************************************/
    // WallpaperChangeReceiver
    /********************************************************************/

    private final class WallpaperChangeReceiver extends BroadcastReceiver
    {
        /**
         * ACTION_WALLPAPER_CHANGED arrives for any wallpaper change, so the toast is tied to the
         * pending flag, and the flag is cleared so a later unrelated change stays silent.
         */
        @Override
        public final void onReceive(Context context, Intent intent)
        {
            if (wallpaperPending)
            {
                Toast.makeText(context, R.string.wallpaper_set_successfully, Toast.LENGTH_LONG).show();
                wallpaperPending=false;
            }
        }
    }

    /********************************************************************/
    // Wallpaper
    /********************************************************************/

    private Uri saveWallpaper(int position,boolean forWallpaper)
    {
		final String src = getAssetPath(position);
		if(src!="")
		{
			Uri parsed = Uri.parse(src);
	        if (parsed != null)
	        {
	            String filename = parsed.getLastPathSegment();
	            // The extension keeps its dot, so a segment of "beach.png" gives ".png".
	            String ext = filename.substring(filename.lastIndexOf("."));
	            // For wallpaper the base name becomes "wallpaper" and the extension is kept, so
	            // "beach.png" is saved as wallpaper.png, or wallpaper1.png when that exists;
	            // otherwise the asset's own name is kept.
	            if(forWallpaper)
	            {
		            if (filename != null && !"".equals(filename))
		            {
		                ext = filename.substring(filename.lastIndexOf("."));
		                filename = "wallpaper";
		            }
		            else
		            {
		                ext = ".jpg";
		                filename = "wallpaper";
		            }
	           }
	           else
	           {
		            if (filename != null && !"".equals(filename))
		            {
		            	
		            }
		            else
		            {
		                ext = ".jpg";
		                filename = "image";
		            }
	           }
	            final File dir;
	            // From API level 8 the public Pictures directory comes from Environment; older
	            // builds compose the same Pictures path under external storage by hand.
	            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO)
	                dir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), File.separator + "Bathroom Ideas");
	            else
	                dir = new File(Environment.getExternalStorageDirectory() + File.separator + "Pictures" + File.separator + "Bathroom Ideas");
	            // The mkdirs result is not checked; if the folder cannot be made, the
	            // FileOutputStream in copyAsset throws and the catch below handles it.
	            if (!dir.exists())
	                //noinspection ResultOfMethodCallIgnored
	                dir.mkdirs();
	            String uri = dir.getAbsolutePath();
	            // Append an incremented integer for as long as
	            // a file with that name already exists
	            if (uri != null)
	                uri = uniqueFileUri(uri, filename, ext);
	            final Uri result;
	            final File dest;
	            if (uri != null)
	            {
	                result = Uri.parse(uri);
	                dest = result != null ? new File(result.getPath()) : null;
	            }
	            else
	            {
	                result = null;
	                dest = null;
	            }
	            if (dest != null)
	            {
	                try
	                {
	                    // AssetManager.openFd throws an IOException for an asset stored compressed
	                    // in the package, which also lands in the catch below.
	                    copyAsset(getResources().getAssets().openFd(src), dest);
	                    // The media scanner broadcast indexes the new file so gallery apps, and
	                    // the MediaStore query in setWallpaper, can find it.
	                    sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, result));
	                    return result;
	                }
	                catch (IOException e)
	                {
	                    e.printStackTrace();
	                    // A partial copy is removed, so nothing unwritten is offered.
	                    dest.delete();
	                    Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
	                }
	            }
	            // This is also reached after a failed copy, whose file was deleted above.
	            // setWallpaper checks file.exists() before inserting a row, so it offers nothing.
	            return result;
	        }
		}
            return null;
    }
	private String getAssetPath(int position)
	{
		// The same position indexes this array of full-size photos and the thumbnail array in
		// PhotoAdapter, so both arrays must list photos in the same order; a position beyond the
		// array throws.
		String photoFileNames[] = getResources().getStringArray(R.array.Gallery84077_photo_files);
		// A blank entry maps to the empty literal, which callers take as "no photo"; any other
		// entry is prefixed with the asset folder.
		return !"".equals(photoFileNames[position]) ? "Gallery84077/gallery_581231_182190_84077/"+photoFileNames[position] : "";
	}
	private static String uniqueFileUri(String uri, String filename, String ext)
    {
        String candidate = filename + ext;
        File f = new File(uri, candidate);
        int index = 0;
        while (f.exists())
        {
            index++;
            candidate = filename + index + ext;
            f = new File(uri, candidate);
        }
        return "file://" + uri + File.separator + candidate;

    }

    /**
     * Streams the asset into dest in 8 KB chunks, closing the input before the output, and
     * rethrows any IOException so saveWallpaper can delete the partial file.
     */
    private static void copyAsset(AssetFileDescriptor src, File dest) throws IOException
    {
        InputStream is = null;
        OutputStream os = null;
        try
        {
            byte[] buffer = new byte[8192];
            is = new BufferedInputStream(src.createInputStream());
            os = new BufferedOutputStream(new FileOutputStream(dest));
            int read;
            // read returns -1 at end of stream, and only the bytes actually read are written
            // because the last chunk is usually shorter than the buffer.
            while ((read = is.read(buffer)) != -1)
                os.write(buffer, 0, read);
        }
        catch (IOException e)
        {
            e.printStackTrace();
            throw e;
        }
        finally
        {
            try
            {
                if (is != null)
                    is.close();
                if (os != null)
                    os.close();
            }
            catch (IOException e)
            {
                e.printStackTrace();
                throw e;
            }
        }
    }
    @SuppressWarnings("deprecation")
    private void setWallpaper(int position)
    {
        if (wallpaperEnabled)
        {
	        // The direct stream is used only below API level 9 when WallpaperHelper reports no
	        // chooser support; every other case takes the chooser route.
	        if ((Build.VERSION.SDK_INT < Build.VERSION_CODES.GINGERBREAD)&&(!WallpaperHelper.isChooserSupported()))
	        {
	            final String name=getAssetPath(position) ;
	            if(name!="")
	            {
		            try
		            {
		                // Raised before setStream so the change broadcast finds it set, and
		                // dropped again on failure so a later external change shows no toast.
		                wallpaperPending = true;
		                InputStream stream = getResources().getAssets().open(name);
		                try
		                {
		                    WallpaperManager.getInstance(this).setStream(stream);
		                }
		                finally
		                {
		                    stream.close();
		                }
		            }
		            catch (IOException e)
		            {
		            	wallpaperPending = false;
						Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
		            }
	            }
	        }
	        else
	        {
	        	if (wallpaperEnabled)
				{
					String photoPath = getAssetPath(position);
					if(photoPath!="")
					{
		                // Passing true names the saved copy "wallpaper" plus a number if needed.
		                final Uri saved = saveWallpaper(position,wallpaperEnabled);
		                final File file = new File(saved.getPath());
		                final String filePath=file.getAbsolutePath();
		                Uri path = null;
		                // Looks for an existing MediaStore row whose DATA column equals this file
		                // path, so a file already indexed by the scanner is reused instead of
		                // getting a second row.
		                final Cursor
                        cursor =
                        getContentResolver()
                                .query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, new String[]{MediaStore.Images.Media._ID}, MediaStore.Images.ImageColumns.DATA + "=? ", new String[]{filePath}, null);
		                if (cursor != null && cursor.moveToFirst())
			            {
			                // The content Uri of an image is the external images Uri with its row
			                // id appended.
			                final int id = cursor.getInt(cursor.getColumnIndex(MediaStore.MediaColumns._ID));
			                path = Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, String.valueOf(id));
			            }
			            else if (file.exists())
			            {
			                // A new row is inserted carrying only the file path, enough for
			                // MediaStore to hand out a content Uri.
			                final ContentValues cv = new ContentValues();
			                cv.put(MediaStore.MediaColumns.DATA, filePath);
			                path = getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, cv);
			            }
		                if (cursor != null)
		                    cursor.close();
		                if(path!=null)
		                {
		                	// ACTION_ATTACH_DATA with an image type lets the user choose an app to
		                	// use the photo, such as a wallpaper or contact picture setter; the
		                	// "mimeType" extra repeats the type for receivers that read it.
		                	Intent galleryIntent = new Intent(Intent.ACTION_ATTACH_DATA);
					        galleryIntent.setDataAndType(path, "image/*");
					        galleryIntent.putExtra("mimeType", "image/*");
					        Intent chooserIntent = Intent.createChooser(galleryIntent, 
					        		getString(R.string.set_as_chooser_title));
					        // NEW_TASK starts the chooser outside this activity's task.
					        chooserIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		                    try
		                    {
		                        startActivity(chooserIntent);
		                    }
		                    catch (ActivityNotFoundException e)
		                    {
		                            // When no app answers, WallpaperHelper's fallback is
		                            // preferred; only without one does the asset get streamed to
		                            // WallpaperManager here, as in the old-device path.
		                            if (WallpaperHelper.hasFallback())
		                            {
		                                WallpaperHelper.showFallback(this);
		                            }
		                            else
		                            {
		                            	try
		                            	{
						                     if(photoPath!="")
						                     {
							                    try
							                    {
							                        wallpaperPending = true;
							                        InputStream stream = getResources().getAssets().open(photoPath);
							                        try
							                        {
							                            WallpaperManager.getInstance(this).setStream(stream);
							                        }
							                        finally
							                        {
							                            stream.close();
							                        }
							                    }
							                    catch (IOException i)
							                    {
							                    	wallpaperPending = false;
							                    	Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
							                    }
						                     }
						                }
						                catch (NullPointerException n)
						                {
						                }
		                            }
		                    }
		                }
					}
				}
	        }
        }
    }
    	
    /********************************************************************/
    // Activity lifecycle and helpers
    /********************************************************************/

    protected RecyclerView recyclerView;
    protected RecyclerView.LayoutManager layoutManager;


    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // Listens for wallpaper changes for the life of the activity, paired with
        // unregisterReceiver in onDestroy.
        IntentFilter filter = new IntentFilter(Intent.ACTION_WALLPAPER_CHANGED);
        registerReceiver(wallpaperReceiver, filter);

        // Loads the theme id only once, while it still holds the -1 sentinel.
        if (themeId == -1)
		{
			themeId = Settings.getThemeId(this);
		}

        setToolbarTitle(R.string.Gallery84077_activity_title);
        // The layout may lack a recycler; then grid setup is skipped, but the ads below are still
        // set up.
        recyclerView = (RecyclerView) findViewById(R.id.recycler);


        if(recyclerView!=null)
        {
            final Display d = ((WindowManager) getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();

            // Default to a three column auto-fit layout
            thumbnailSize = Math.min((d.getWidth() / 3), (d.getHeight() / 3));
            // Worked example: on a 1080x1920 display the size is min(360, 640) = 360 and 1080 /
            // 360 = 3 columns with no remainder; on 1920x1080 the size is 360, 1920 / 360 = 5 but
            // 5 < 5.33, so 6 columns.
            columnCount=(d.getWidth() / thumbnailSize);
            //Adds an extra column if the width doesn't divide evenly
            if(columnCount<(double)d.getWidth()/thumbnailSize)
                columnCount++;

            // Spreads the width over the final column count so the columns fill the row; in the
            // 1920-wide case each thumbnail becomes 1920 / 6 = 320 pixels.
            thumbnailSize = d.getWidth() / columnCount;
            recyclerView.setHasFixedSize(true);
            //Choose layout manager based on the chosen layout type. LinearLayoutManager is chosen by default
            switch (layoutType)
            {
                case 1:
                    layoutManager = new GridLayoutManager(this,columnCount);
                    break;
                default:
                    layoutManager = new LinearLayoutManager(this);
                    break;
            }
            recyclerView.setLayoutManager(layoutManager);
            // The adapter is created after thumbnailSize is final, because every view holder sizes
            // its thumbnail from it.
            adapter = new PhotoAdapter(this);
            if(layoutType==1)
                recyclerView.addItemDecoration(new GridSpacingDecoration(this));
            recyclerView.setAdapter(adapter);
        }
        AdHelper.setupAds(this, (LinearLayout) findViewById(R.id.contentAdLayout));
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu)
    {
        // No menu items of its own; the base activity builds the options menu.
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        // Options items are all handled by the base activity.
        return super.onOptionsItemSelected(item);
    }

    @Override
    public boolean onContextItemSelected(MenuItem item)
    {
        boolean handled = false;
      
            // The item id carries the adapter position and the group id carries the action, as set
            // in onCreateContextMenu. A position of RecyclerView.NO_POSITION comes from a holder
            // that is no longer bound.
            final int position = item.getItemId();
            if (position != RecyclerView.NO_POSITION)
            {
                // Group Menu.FIRST is Set As and Menu.FIRST+2 is Share; Menu.FIRST+1 is consumed
                // without action and is not added by onCreateContextMenu.
                switch (item.getGroupId())
                {
                    case Menu.FIRST://Set As...
                        if (wallpaperEnabled)
                        {
                            // Must match the case in onRequestPermissionsResult so the granted
                            // request resumes setWallpaper.
                            permissionRequestCode = 2;
                            // Check for the required permissions
                            pendingPosition = position;
                            // Write access to external storage is needed because saveWallpaper
                            // copies the photo into the public Pictures directory.
                            if(ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)!= PackageManager.PERMISSION_GRANTED)
                            {
                                if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.WRITE_EXTERNAL_STORAGE))
                                {
                                    // Display a dialog with rationale.
                                    final String msg = getString(R.string.file_save_permission_request);
                                    // Serves both buttons; only OK requests the permission, while
                                    // Cancel leaves pendingPosition stored with nothing further
                                    // happening.
                                    DialogInterface.OnClickListener l=new DialogInterface.OnClickListener()
                                    {
                                        @Override
                                        public final void onClick(DialogInterface dialog, int which)
                                        {
                                            switch (which)
                                            {
                                                case DialogInterface.BUTTON_POSITIVE:
                                                    ActivityCompat.requestPermissions(Gallery84077.this,
                                                            new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                                                            permissionRequestCode);
                                                    break;
                                                default:
                                                    break;
                                            }
                                        }
                                    };
                                    new android.support.v7.app.AlertDialog.Builder(this)
                                            .setMessage(msg)
                                            .setPositiveButton(android.R.string.ok, l)
                                            .setNegativeButton(android.R.string.cancel, l)
                                            .create().show();
                                }
                                else
                                {
                                    // No explanation needed, we can request the permission.
                                    ActivityCompat.requestPermissions(this,new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},2);
                                }
                            }
                            else
                            {
                                // Permission has already been granted, continue as usual.
                                setWallpaper(pendingPosition);
                            }
                        }
                        // The event is consumed even when wallpaper is disabled, so it never
                        // reaches the base activity.
                        handled = true;
                        break;
                    case Menu.FIRST+1:
                        handled = true;
                        break;
                    case Menu.FIRST+2://Share...
                    	if (shareEnabled)
	                    {
	                    	
	                         Intent share = null;
	                         if (shareEnabled)
	                         {
	                             share = new Intent(Intent.ACTION_SEND);
	                             // The type is declared as JPEG for every photo, whatever its file
	                             // extension.
	                             share.setType("image/jpeg");
	                             String photopath=getAssetPath(position);
	                             if(photopath!="")
	                             {
		                             share.putExtra(Intent.EXTRA_STREAM,
		                             Uri.parse("content://landator.bathroom.ideas.provider.FileAssetProvider/" + photopath));
		                             share = Intent.createChooser(share,getString(R.string.share_using));
	                             }
	                             else
	                             {
	                            	 share=null;
	                             }
	                         
	                         }
	                         if (share != null)
	                         {
	                             startActivity(share);
	                         }
	                    }           
                        handled = true;
                        break;
                }
            }
        // Anything this screen did not handle, including NO_POSITION items, goes to the base
        // activity.
        if(!handled)
            return super.onContextItemSelected(item);
        else
            return handled;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults)
    {
        switch (requestCode)
        {
            case 2:
                // An empty result array arrives when the request is interrupted and counts as a
                // denial, like an explicit refusal.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED)
                    setWallpaper(pendingPosition);
                break;
            default:
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
                break;
        }
    }

    @Override
    public void onBackPressed()
    {
        super.onBackPressed();
    }

    @Override
    protected void onStart()
    {
        super.onStart();
    }

    @Override
    protected void onResume()
    {
        super.onResume();
    }

    @Override
    protected void onPause()
    {
        super.onPause();
    }

    @Override
    protected void onStop()
    {
        super.onStop();
    }

    @Override
    public void onDestroy()
    {
        super.onDestroy();
        // Pairs with the registerReceiver call in onCreate.
        unregisterReceiver(wallpaperReceiver);
    }

    @Override
    protected void setContentView()
    {
        // Supplies the layout whose recycler and contentAdLayout views onCreate looks up by id.
        setContentView(R.layout.photo_index_main);
    }
    /********************************************************************/
    // PhotoAdapter
    /********************************************************************/

    public final class PhotoAdapter extends RecyclerView.Adapter
    {
        private final LayoutInflater inflater;
        private ImageCache imageCache=null;
        private Context context;
        int photoArrayResId = R.array.Gallery84077_photo_index_files;
        Resources resources = getResources();
        /**
         * Thumbnail asset names are read once when the adapter is built; their count is the number
         * of grid cells.
         */
        String[] photoNames = resources.getStringArray(photoArrayResId);
        public PhotoAdapter(Context context)
        {
            this.context=context;
            inflater = LayoutInflater.from(context);
            // Thumbnails are fetched through the shared ImageCache instance for this context.
            imageCache = ImageCache.getInstance(context);
        }

        public final class PhotoViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener, View
                .OnCreateContextMenuListener
        {
            ImageView thumbnail = null;

            public PhotoViewHolder(View itemView)
            {
                super(itemView);
                // Listen for click events to the thumbnail
                itemView.setOnClickListener(this);

                // The long-press menu is attached only when at least one of its actions is
                // enabled.
                if (wallpaperEnabled || shareEnabled)
                    itemView.setOnCreateContextMenuListener(this);

                thumbnail = (ImageView) itemView.findViewById(R.id.thumbnail);
                // Square layout params of thumbnailSize make every cell the size computed in
                // onCreate.
                if (thumbnail != null)
                    thumbnail.setLayoutParams(new LinearLayout.LayoutParams(thumbnailSize, thumbnailSize));

            }

            @Override
			public final void onClick(View view)
			{
                // Open the content activity at the selected position with FLAG_ACTIVITY_CLEAR_TOP
                final int itemPosition = getAdapterPosition();
                Class<?> clazz;
                try
                {
                    // The content activity is looked up by name; if it cannot be found the tap
                    // does nothing. CLEAR_TOP removes any activities above an existing instance,
                    // and index_position tells it which photo to show.
                    clazz = Class.forName("landator.bathroom.ideas.Gallery84077_Content");
                    final Intent contentIntent = new Intent(Gallery84077.this, clazz);
                    contentIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    contentIntent.putExtra("index_position", itemPosition);
                    ActivityLauncher.launch(Gallery84077.this, contentIntent);
                }
                catch (ClassNotFoundException e)
                {
                }

			}
			@Override
			public final void onCreateContextMenu(ContextMenu menu, View v,
					ContextMenu.ContextMenuInfo menuInfo) {
				// Stored as the item id of each entry, where onContextItemSelected reads it back;
				// NO_POSITION is screened there.
				final int position = getAdapterPosition();
				menu.setHeaderTitle(R.string.photo_context_menu_title);
	            if (wallpaperEnabled)
	                 menu.add(Menu.FIRST, position, Menu.NONE, R.string.photo_context_menu_wallpaper);
	            if (shareEnabled)
	                 menu.add(Menu.FIRST+2, position, Menu.NONE, R.string.photo_context_menu_share);
			}
        }

        @Override
        public final void onBindViewHolder(RecyclerView.ViewHolder photoViewHolder, int position)
        {
            PhotoViewHolder photoHolder = (PhotoViewHolder)photoViewHolder;

            if (photoHolder != null)
            {
                // Load the thumbnail image
                final ImageView image = photoHolder.thumbnail;

                if (image != null)
                {
                    // Thumbnails come from the index file names, while sharing and wallpaper use
                    // the full-size names from getAssetPath at the same position.
                    final String photoPath = "Gallery84077/gallery_581231_182190_84077/"+photoNames[position];
                    final ImageLoadCallback imageLoadCallback = new ImageLoadCallback(image, photoPath);
                    // The tag records which path this view is waiting for, and is cleared once the
                    // image is in place.
                    image.setTag(photoPath);

                    // A drawable returned at once is shown immediately; on null nothing is set
                    // here, and the callback built with this view and path is what remains.
                    final BitmapDrawable b = imageCache.getDrawable(photoPath, imageLoadCallback);
                    if (b != null)
                    {
                        image.setImageDrawable(b);
                        image.setTag(null);
                    }
                }
            }
        }


        @Override
        public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType)
        {
            // Inflated against the parent for its layout params, but not attached, since the
            // RecyclerView attaches item views itself.
            View itemView = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.index_grid_entry, parent, false);

            return new PhotoViewHolder(itemView);
        }

        @Override
        public final int getItemCount()
        {
            // One cell per thumbnail name, blank entries included.
            return photoNames.length;
        }
    }
}
