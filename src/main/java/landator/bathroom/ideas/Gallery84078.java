/*
 * Shows a grid of photos bundled as app assets, with a tap opening a detail activity and a
 * long-press menu to set a photo as wallpaper or share it. The adapter binds thumbnails through an
 * image cache, and each holder puts its adapter position into the context menu item id. Choosing
 * wallpaper first checks storage permission; pendingItemId carries the position to setAsWallpaper,
 * either directly or after onRequestPermissionsResult. setAsWallpaper either streams the asset
 * into WallpaperManager or exports a copy with exportImageUri and offers a "Set as" chooser. The
 * wallpaperPending flag links the direct paths to the broadcast receiver, which shows a success
 * toast only while it is set.
 */
package landator.bathroom.ideas;

import android.Manifest;
import android.annotation.SuppressLint;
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
import android.database.Cursor;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore.Images.Media;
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

public class Gallery84078 extends AndromoActivity
{
	/**
	 * -1 means no theme is resolved yet; onCreate then reads it from Settings.
	 */
	int themeId = -1;

	private int lastPosition = -1;
	
	/**
	 * Read once when the instance is built; it gates the context menu entry, the menu handling and
	 * setAsWallpaper.
	 */
	private boolean wallpaperEnabled = !AppPrefs.isWallpaperDisabled();
	
	private boolean shareEnabled = true;

	/**
	 * Set just before WallpaperManager.setStream and cleared on failure or after the receiver
	 * shows its toast, so other wallpaper changes show no toast.
	 */
	private boolean wallpaperPending = false;
	
	/**
	 * Registered in onCreate and unregistered in onDestroy, so it lives as long as the activity.
	 */
	private final BroadcastReceiver wallpaperChangeReceiver = new WallpaperChangeReceiver();

	/**
	 * Static, so one checker serves every instance of this activity.
	 */
	private static AndromoActivity.ThemeChecker themeChecker = new ThemeChecker();
	
	PhotoAdapter adapter;
	protected RecyclerView recycler;
	protected RecyclerView.LayoutManager layoutManager;
    
    /**
     * Stays 0 until onCreate computes it; PhotoHolder reads it for its square layout params, so
     * holders must be built after that computation.
     */
    private int thumbnailSize = 0;
    
    private int columnCount = 0;
    
    /**
     * 1 selects a grid with spacing decoration; 0 and any other value select a vertical list.
     */
    private int layoutMode = 1;
    
    /**
     * Request code sent with the permission request; it is set to 2 to match the case in
     * onRequestPermissionsResult.
     */
    int storagePermissionCode;

    /**
     * Adapter position of the photo whose wallpaper action waits for the asynchronous permission
     * answer.
     */
    private int pendingItemId;

    private final class WallpaperChangeReceiver extends BroadcastReceiver
	{
		private WallpaperChangeReceiver()
		{
		}

		/**
		 * Runs on every wallpaper change in the system, including changes made by other apps; the
		 * flag limits the toast to changes this activity started.
		 */
		public final void onReceive(Context context, Intent intent)
		{
			if(wallpaperPending)
			{
				Toast.makeText(context, R.string.wallpaper_set_successfully, Toast.LENGTH_LONG).show();				
				wallpaperPending = false;
			}
		}
	}
	
	// Saves an assets file to a folder in the public images folder
	private Uri exportImageUri(int position, boolean isWallpaper)
	{
		File destFile = null;
		Uri destinationUri = null;
		String sourceFilePath = getAssetPath(position);
		if(sourceFilePath != "")
		{
			Uri sourceUri = Uri.parse(sourceFilePath);
			if(sourceUri != null)
			{
				// Determine target image base name and extension
				String defaultImageBaseName = "image";
	        	String defaultImageExt = ".jpg";
	        	String imageBaseName = sourceUri.getLastPathSegment();
	        	// Takes the text from the last dot on, dot included, so "tiles.jpg" gives ".jpg".
	        	// Asset names need a dot, because lastIndexOf returns -1 without one and substring
	        	// then throws.
	        	String imageExt = imageBaseName.substring(imageBaseName.lastIndexOf("."));
        		
	        	if(isWallpaper)
        		{
	        		// When exporting wallpaper, just use generic name
	        		defaultImageBaseName = "wallpaper";

		        	if(imageBaseName != null && !"".equals(imageBaseName)) // File name already given
					{
						// Wallpaper exports keep the asset's extension but swap the base name for
						// the generic one.
						imageExt = imageBaseName.substring(imageBaseName.lastIndexOf("."));
						imageBaseName = defaultImageBaseName;
					}
					else
					{
						imageBaseName = defaultImageBaseName;
						imageExt = defaultImageExt;
					}
        		}
				else
				{
		        	// Non-wallpaper exports keep the asset's own base name and extension.
		        	if(imageBaseName != null && !"".equals(imageBaseName)) // File name already given
		        	{		        		
		        	}
		        	else
		        	{
		        		imageBaseName = defaultImageBaseName;
						imageExt = defaultImageExt;
		        	}
				}

	        	// Determine storage path
	        	File storageDir;
	        	// API 8 and later use the public Pictures directory; older builds build the same
	        	// path from the storage root by hand.
	        	if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO)
	        		storageDir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), File.separator + "Bathroom Ideas");
	        	else
	        		storageDir = new File(Environment.getExternalStorageDirectory() + File.separator + "Pictures" + File.separator + "Bathroom Ideas");

				// mkdirs also creates any missing parent folders.
				if(!storageDir.exists()) // Ensure folder exists
					storageDir.mkdirs();
        		String folderName = storageDir.getAbsolutePath();

        		if(folderName != null)
        		{
        			// Find unique (available) file name for destination file			
					String savePathStr = uniqueFileUri(folderName, imageBaseName, imageExt);
					if(savePathStr != null)
					{
						destinationUri = Uri.parse(savePathStr);
						if(destinationUri != null)
							destFile = new File(destinationUri.getPath());
					}
        		}
        		
				if(destFile != null)
				{
					try
					{
						// openFd needs the asset stored uncompressed in the package; otherwise it
						// throws and the catch below deletes the target and shows the failure
						// toast.
						AssetFileDescriptor fileDesc = getResources().getAssets().openFd(sourceFilePath);
						copyAsset(fileDesc, destFile);
						
						// Notify media scanner of the new file in the Pictures directory
						Intent mediaScanIntent = new Intent("android.intent.action.MEDIA_SCANNER_SCAN_FILE");
			 			// The media scanner indexes the new file so that gallery apps and the
			 			// MediaStore query in setAsWallpaper can find it.
			 			mediaScanIntent.setData(destinationUri);
			 			sendBroadcast(mediaScanIntent);
					} 
					catch (IOException e)
					{
						e.printStackTrace();
						// Remove a partial copy and report the failure
						destFile.delete();
						Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
					}
				}
			}
		}

		// The URI is set before the copy starts, so it is still returned when the copy throws, but
		// then names no file. It is null only when no destination path was found.
		return destinationUri;
	}

	// Determines the asset path of an item in the gallery by photo position.
	private String getAssetPath(int position)
	{
		// An empty result means no file is listed at this position; callers skip the action then.
		String assetPath = "";
		
		String[] photoFileNames = getResources().getStringArray(R.array.Gallery84078_photo_files);
		// Positions index the photo_files array, while the adapter counts photo_index_files, so
		// both arrays must list photos in the same order and length.
		if(!"".equals(photoFileNames[position]))
			assetPath = "Gallery84078/gallery_581231_182190_84078/" + photoFileNames[position];
		
		return assetPath;
	}
	
	// Find an unused destination file URI for the specified file name and filename extension
	private static String uniqueFileUri(String folderName, String fileName, String fileExt)
	{
		// Appends a counter until the name is free: if image.jpg and image1.jpg exist, image2.jpg
		// is chosen. The loop has no upper limit.
		int i = 0;
    	String shortFileName = fileName + fileExt;
		File destFile = new File(folderName, shortFileName);
		while(destFile.exists())
		{
			// File exists, try another name
			i++;
			shortFileName = fileName + i + fileExt;
			destFile = new File(folderName, shortFileName);
		}

		return "file://" + folderName + File.separator + shortFileName;
	}
	
	// Copies an asset to an external file
	private static void copyAsset(AssetFileDescriptor afd, File dest) throws IOException
	{
	    InputStream is = null;
	    BufferedOutputStream fos = null;

	    try
	    {
	    	// Copies in 8 KB chunks until read reports end of stream with -1.
	    	byte[] buffer = new byte[8192];
	    	int read;
	    	is = new BufferedInputStream(afd.createInputStream());
	    	fos = new BufferedOutputStream(new FileOutputStream(dest));
	    	while ((read = is.read(buffer)) != -1)
	    	{
	    		fos.write(buffer, 0, read);
	    	}
	    }
	    catch (IOException e)
	    {
	      e.printStackTrace();
	      // Rethrown so exportImageUri can delete the partial file and tell the user.
	      throw e;
	    }
	    finally
	    {
	    	// Closing the BufferedOutputStream flushes its last buffered bytes, so a write error
	    	// can surface here and is rethrown too.
	    	try
	    	{
		    	if (is != null)
		    	{
		    		is.close();
		    	}
		    	if (fos != null)
		    	{
		    		fos.close();
		    	}
	    	}
	    	catch (IOException e)
	    	{
	    		e.printStackTrace();
	    		throw e;
	    	}
	    }
	}	
	
	@SuppressWarnings("deprecation")
	@SuppressLint("NewApi")
	private void setAsWallpaper(int position)
	{
		// Uses one of two routes. Old platforms without chooser support get the asset streamed
		// into WallpaperManager. All others get an exported copy offered through an ATTACH_DATA
		// chooser.
		if (wallpaperEnabled)
		{
			if ((Build.VERSION.SDK_INT < Build.VERSION_CODES.GINGERBREAD) && !WallpaperHelper.isChooserSupported())
			{
				// Set actual image from asset as wallpaper  
				String assetPath = getAssetPath(position);
	
				if (assetPath != "")
				{
					try
					{
						// Set before setStream so the receiver, which the resulting
						// WALLPAPER_CHANGED broadcast triggers, sees it and shows the success
						// toast.
						wallpaperPending = true;
						InputStream in = this.getResources().getAssets().open(assetPath);						
						try
						{
							WallpaperManager.getInstance(this).setStream(in);
						}
						finally
						{
							in.close();
						}
					}
					catch (IOException e)
					{
						wallpaperPending = false;
						Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
					}
				}
			}
			else if(wallpaperEnabled) // Offer the "Set as" chooser for an exported copy of the image
			{
				// Create actual image file and save to folder
				String assetPath = getAssetPath(position);
	
				if (assetPath != "")
				{
					// wallpaperEnabled is true on this path, so the copy is exported under the
					// generic "wallpaper" name.
					Uri destinationUri = exportImageUri(position, wallpaperEnabled);

					Uri uri = null;
					
					// Setup Intent
					File imageFile = new File(destinationUri.getPath());
					String imagePath = imageFile.getAbsolutePath();		
					ContentResolver cr = getContentResolver();
					String[] projection = { Media._ID };
				 	// Looks up the MediaStore row whose DATA column equals the exported file's
				 	// absolute path, to get a content URI for the chooser.
				 	Cursor cursor = cr.query(Media.EXTERNAL_CONTENT_URI, projection, Media.DATA + "=? ",
	    					new String[] {imagePath}, null);
				 	if(cursor != null && cursor.moveToFirst())
				 	{
					    int photoIdIndex = cursor.getColumnIndex(Media._ID);
					    int photoId = cursor.getInt(photoIdIndex);
					    // A row id of 42 gives the images external content URI with "/42"
					    // appended.
					    uri = Uri.withAppendedPath(Media.EXTERNAL_CONTENT_URI, String.valueOf(photoId));
				    }
				 	else if(imageFile.exists())
				 	{
			            // Image not yet known to Media Store - Add it to the DB			
			            ContentValues values = new ContentValues();
			            values.put(Media.DATA, imagePath);
			            // The scanner broadcast is asynchronous, so the file may not be indexed
			            // yet; inserting its path creates the row and returns its URI directly.
			            uri = cr.insert(Media.EXTERNAL_CONTENT_URI, values);
				 	}
				 	if(cursor != null)
				 		cursor.close();
	
					if(uri != null)
					{
						// ATTACH_DATA with an image type lists the apps that can use the image,
						// such as a wallpaper setter. NEW_TASK is added to the chooser intent.
						Intent intent = new Intent(Intent.ACTION_ATTACH_DATA);
				 		intent.setDataAndType(uri, "image/*"); 
						intent.putExtra("mimeType", "image/*");
						Intent chooser = Intent.createChooser(intent, getString(R.string.set_as_chooser_title));
						chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

					 	// If no app handles ATTACH_DATA, fall back to the helper or set the wallpaper directly
					 	try
					 	{
							startActivity(chooser);
					 	}
					 	catch (ActivityNotFoundException anf)
					 	{
					 		// With no app for ATTACH_DATA, the helper's fallback is preferred;
					 		// only without one is the asset streamed into WallpaperManager here.
					 		if(WallpaperHelper.hasFallback())
					 		{
								WallpaperHelper.showFallback(this);					 		
					 		}
					 		else
					 		{
					 			try
					 			{
							 		if(assetPath != "")
							 		{
										try
										{
											// Same direct route as above: the flag is set first so
											// the receiver toasts, and it is cleared again if
											// opening or streaming the asset fails.
											wallpaperPending = true;
											InputStream in = this.getResources().getAssets().open(assetPath);						
											try
											{
												WallpaperManager.getInstance(this).setStream(in);
											}
											finally
											{
												in.close();
											}
										}
										catch (IOException e)
										{
											wallpaperPending = false;
											
											Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
										}				
							 		}
					 			}
					 			catch (NullPointerException e)
					 			{
					 			}
					 		}
					 	}
					}
				}
			}
		}
	}
	
	protected boolean getHandleCustomWindowColor()
	{
		return false;
	}	
	
	protected boolean isToolbarEnabled()
	{
		return true;
	}	
	
	protected boolean isParentReachable()
	{
		// The parent is reported reachable only when the current theme is "material".
		return themeChecker.isTheme(this, "material");
	}	
	
	protected String getActivityTypeForAnalytics()
	{
		return "Photo Index";
	}
	
	protected boolean isDetailActivity()
	{
		return false;
	}	
	
	public String[] getParentClassNamesArray()
	{
		// Class names of the parent activities come from a resource array, not from code.
		return getResources().getStringArray(R.array.activity_000_classes);
	}	
	
	protected void setContentView()
	{
		setContentView(R.layout.photo_index_main);
	}
	
	@Override
	public void onBackPressed()
	{
		super.onBackPressed();
	}

	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

        // Any WALLPAPER_CHANGED broadcast reaches the receiver while this activity exists;
        // onDestroy removes the registration.
        IntentFilter intentFilter = new IntentFilter(Intent.ACTION_WALLPAPER_CHANGED);
        registerReceiver(wallpaperChangeReceiver, intentFilter);
        
		// A theme id already set before onCreate is kept.
		if(themeId == -1)
			themeId = Settings.getThemeId(this);
		
		setToolbarTitle(R.string.Gallery84078_activity_title);
		
        recycler = (RecyclerView) findViewById(R.id.recycler);
        if(recycler != null)
        {
			// Compute the column count and thumbnail size from the display size
			WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
			Display display = wm.getDefaultDisplay();
        	// On a 1080x1920 display: min(360, 640) = 360, 1080/360 = 3 columns, no remainder, so
        	// tiles are 360. On 1920x1080: min(640, 360) = 360, 1920/360 = 5 with a remainder, so
        	// 6 columns and tiles of 1920/6 = 320.
        	thumbnailSize = Math.min(display.getWidth() / 3, display.getHeight() / 3);
        	columnCount = display.getWidth() / thumbnailSize;
			
			// Always include all columns
			if(columnCount < ((double)display.getWidth() / thumbnailSize))
				columnCount++;
			thumbnailSize = display.getWidth() / columnCount;

            // Item size never depends on content, so RecyclerView can skip relayout of itself on
            // adapter changes.
            recycler.setHasFixedSize(true);
        	switch(layoutMode)
        	{
        		case 0:
                    layoutManager = new LinearLayoutManager(this);
        			break;
        		case 1:
                    layoutManager = new GridLayoutManager(this, columnCount);
        			break;
        		default:
                    layoutManager = new LinearLayoutManager(this);
        				break;
        	}
            recycler.setLayoutManager(layoutManager);

        	adapter = new PhotoAdapter(this);

        	// Spacing decoration is added only for the grid layout.
        	if(layoutMode == 1)
        		recycler.addItemDecoration(new GridSpacingDecoration(this));

            recycler.setAdapter(adapter);
        }
        
        // Ads go into the contentAdLayout container of this activity's layout.
        AdHelper.setupAds(this, (LinearLayout) findViewById(R.id.contentAdLayout));
	}

    @SuppressLint("InlineApi")
	@Override
    public boolean onContextItemSelected(MenuItem item)
    {
        boolean handled = true;

		// Dispatch context menu
		int menuItemPosition = item.getItemId();
		// Item ids hold the adapter position set in onCreateContextMenu. An id of NO_POSITION is
		// not a photo and goes to the superclass.
		if(menuItemPosition == RecyclerView.NO_POSITION)
			handled = super.onContextItemSelected(item);
		else
		{
			// Group ids come from onCreateContextMenu: 1 is wallpaper and 3 is share. Group 2 is
			// accepted but does nothing.
			switch(item.getGroupId())
			{
				case 1:
					if(wallpaperEnabled)
					{
						// Stored in a field so the dialog's listener below reuses the same request
						// code.
						storagePermissionCode = 2;

						// Remembered before any asynchronous request, since the permission answer
						// carries no position.
						pendingItemId = menuItemPosition;
			        	if (ContextCompat.checkSelfPermission(Gallery84078.this,
			                    Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED)
			        	{

			                // Without a rationale the system dialog is requested at once.
			                // Otherwise a message is shown first; only OK issues the request, and
			                // Cancel drops the action.
			                if (!ActivityCompat.shouldShowRequestPermissionRationale(Gallery84078.this,
			                        Manifest.permission.WRITE_EXTERNAL_STORAGE))
			                {
			                    ActivityCompat.requestPermissions(Gallery84078.this,
			                            new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
			                            storagePermissionCode);
			                }
			                else
			                {
			                	// show an explanation to the user *asynchronously* 
			                	String message = getString(R.string.file_save_permission_request);
			                	
			                	// set up the alternatives
			                	DialogInterface.OnClickListener messageClickListener = new DialogInterface.OnClickListener()
			                	{
									public final void onClick(DialogInterface dialog, int which)
									{
	        		                	switch(which)
	        		                	{
		        		                	case DialogInterface.BUTTON_POSITIVE:
						                        ActivityCompat.requestPermissions(Gallery84078.this,
						                        		new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
						                        		storagePermissionCode);
		        		                		break;
	        		                		default:
	        		                			break;
	        		                	}
									}
			                	};
			                	
			                	android.support.v7.app.AlertDialog.Builder alertBuilder = new android.support.v7.app.AlertDialog.Builder(Gallery84078.this);
			                	alertBuilder.setMessage(message).setPositiveButton(android.R.string.ok, messageClickListener).setNegativeButton(android.R.string.cancel, messageClickListener);
			                	alertBuilder.create().show();
	
				            }
			                
			                // The result is handled in onRequestPermissionsResult
			            }
						else
			            {
				            // Permission already granted
			            	setAsWallpaper(pendingItemId);
			            }
					}
					break;

				case 2:
					break;

				case 3:
					if(shareEnabled)
					{
						Intent shareIntent = null;
		
						if(shareEnabled)
						{
							shareIntent = new Intent(Intent.ACTION_SEND);
				            shareIntent.setType("image/jpeg");
				            String assetPath = getAssetPath(menuItemPosition);
							if(assetPath != "")
							{
								// The share stream is a content URI naming FileAssetProvider with
								// the asset path appended. The type is declared as image/jpeg
								// whatever the file's extension.
								shareIntent.putExtra(Intent.EXTRA_STREAM, Uri.parse("content://landator.bathroom.ideas.provider.FileAssetProvider/" + assetPath));
								// The share is wrapped in a titled chooser, so the user picks the
								// target app each time.
								shareIntent = Intent.createChooser(shareIntent, getString(R.string.share_using));
							}
							else
								shareIntent = null;
						}
						
						if(shareIntent != null)
							startActivity(shareIntent);
					}
					break;

				default:
					handled = super.onContextItemSelected(item);
					break;
			}
        }

        return handled;
    }

	public boolean onCreateOptionsMenu(Menu menu)
	{
		return super.onCreateOptionsMenu(menu);
	}	
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item)
	{
		return super.onOptionsItemSelected(item);
	}

	@Override
	protected void onStart()
	{
		super.onStart();
	}

	@Override
	protected void onStop()
	{
		super.onStop();
	}	
	
	protected void onPause()
	{
		super.onPause();
	}

	@Override
	public void onRequestPermissionsResult(int requestCode , String[] permissions, int[] grantResults)
	{
	    // Request code 2 answers the wallpaper permission request; other codes go to the
	    // superclass.
	    switch (requestCode)
	    {
	        case 2 :
	        {
	            // If request is cancelled, the result arrays are empty.
	            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED)
	            {
	            	// pendingItemId still holds the position chosen in onContextItemSelected.
	            	setAsWallpaper(pendingItemId);
	            }
	            return;
	        }

	        default :
	            super.onRequestPermissionsResult(requestCode, permissions, grantResults);
	    }
	}	

	@Override
	protected void onResume()
	{
		super.onResume();
	}

	public void onDestroy()
	{
		// Unregistering here pairs with the registration in onCreate; skipping it would leak the
		// receiver.
		super.onDestroy();
		
        // Unregister BroadcastReceiver
        unregisterReceiver(wallpaperChangeReceiver);
	}
	
	/**
	 * Binds one entry per name in photo_index_files. Thumbnails come from the shared ImageCache,
	 * keyed by asset path.
	 */
	public final class PhotoAdapter extends RecyclerView.Adapter
	{

	    /**
	     * One holder per grid cell. It opens the detail screen on tap and builds the long-press
	     * menu.
	     */
	    public final class PhotoHolder extends RecyclerView.ViewHolder implements View.OnClickListener, View.OnCreateContextMenuListener
	    {
	    	ImageView thumbnail = null;
	    	
	        public PhotoHolder(View itemView)
	        {
	            super(itemView);
	            itemView.setOnClickListener(this);

		        // The context menu listener is attached only if at least one menu action is
		        // enabled.
		        if(wallpaperEnabled || shareEnabled)
		        {
                	// Create OnCreateContextMenu to display context menu
		        	itemView.setOnCreateContextMenuListener(this);
		        }
                
	        	thumbnail = (ImageView) itemView.findViewById(R.id.thumbnail);

	        	if(thumbnail != null)
	        	{
	        		// Square thumbnails sized from thumbnailSize, so onCreate must have computed
	        		// it before any holder exists.
	        		thumbnail.setLayoutParams(new LinearLayout.LayoutParams(thumbnailSize, thumbnailSize));
	        	}
	        }

	        @Override
	        public void onClick(View v)
	        {
	        	// on tapping an item, open the detail activity
	        	int position = this.getAdapterPosition();
				try
				{
					// The detail activity is looked up by name at run time; if the class cannot be
					// found, the tap does nothing.
					Class<?> c = Class.forName("landator.bathroom.ideas.Gallery84078_Content");
				 	Intent intent = new Intent(Gallery84078.this, c);
				 	intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					// The detail activity receives the tapped adapter position under
					// "index_position".
					intent.putExtra("index_position", position);
					ActivityLauncher.launch(Gallery84078.this, intent);
				}
				catch (ClassNotFoundException e)
				{
				}
	        }
	        
	        public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo)
	        {
        		// Note: Menu item ID must be used for identifying the item that was long-clicked (i.e. used later)
        		int position = this.getAdapterPosition();
        		// Each item's id carries the position and its group id selects the action that
        		// onContextItemSelected runs.
        		menu.setHeaderTitle(R.string.photo_context_menu_title);
                if(wallpaperEnabled)
                	menu.add(1, position, 0, R.string.photo_context_menu_wallpaper);
                if(shareEnabled)
                	menu.add(3, position, 0, R.string.photo_context_menu_share);
	        }
	    }	
		
		private Context context;
		private final LayoutInflater inflater;
		private ImageCache imageCache = null;
	    String[] photoNames = null;

		public PhotoAdapter(Context context)
		{
			this.context = context;
			this.inflater = LayoutInflater.from(context);
			
			this.imageCache = ImageCache.getInstance(context);

			// Access the photo list
	        this.photoNames = getResources().getStringArray(R.array.Gallery84078_photo_index_files);
		}

		@Override
		public int getItemCount()
		{
			// The item count is the length of the index array, so it is fixed for the adapter's
			// life.
			return photoNames.length;
		}

		@Override
		public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position)
		{
			PhotoHolder photoHolder = (PhotoHolder) viewHolder;
			if(photoHolder != null)
	        {
				if(photoHolder.thumbnail != null)
				{
			        // Uses the same asset folder prefix as getAssetPath, but with names from the
			        // index array.
			        String imagePath = "Gallery84078/gallery_581231_182190_84078/" + photoNames[position];
			        ImageLoadCallback callback = new ImageLoadCallback(photoHolder.thumbnail, imagePath);
			        // The tag records which path the view is waiting for; on a cache hit it is
			        // cleared because the image is set at once.
			        photoHolder.thumbnail.setTag(imagePath);
			        // A non-null drawable is shown immediately; otherwise nothing is set here and
			        // only the callback, built with the view and path, remains to deliver the
			        // image.
			        BitmapDrawable drawable = imageCache.getDrawable(imagePath, callback);
			        if(drawable != null)
			        {
			        	photoHolder.thumbnail.setImageDrawable(drawable);
			        	photoHolder.thumbnail.setTag(null);
			        }
				}
	        }
		}

		@Override
		public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType)
		{
			// Inflated against the parent for correct layout params but not attached, since
			// RecyclerView attaches item views itself.
			View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.index_grid_entry, parent, false);
			return new PhotoHolder(v);
		}					
	}
}
