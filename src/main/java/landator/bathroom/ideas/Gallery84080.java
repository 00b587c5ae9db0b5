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

/*
 * An index of photos shown as a grid of thumbnails. Clicking a thumbnail opens the content
 * activity; the context menu offers setting the photo as wallpaper and sharing it.
 */
public class Gallery84080 extends AndromoActivity {
	protected RecyclerView recyclerView;
	protected RecyclerView.LayoutManager layoutManager;

	PhotoAdapter adapter;
	
	// interface to enable checking the eligibility of this activity for Home navigation.
	private static ThemeChecker parentChecker = new ThemeChecker();
	
	/**
	 * -1 means no theme id has been read yet, and onCreate then takes it from Settings.
	 */
	int themeId = -1;
	private int pendingIndex = -1;
	// flag for whether wallpaper setting option is enabled
	private boolean wallpaperEnabled = !AppPrefs.isWallpaperDisabled();
	// flag for whether sharing option is enabled
	private boolean shareEnabled = true;
	// the id of the item that can be manipulated from a permission dialog callback
	private int selectedItemId;
	// the request code to differentiate between permission request origins
	int permissionRequestCode;
	// flag for when we are waiting for the wallpaper to be set and want to
	// display a message when it is complete.
	private boolean wallpaperPending = false;
	// The broadcast receiver that tracks when the wallpaper was successfully changed.
	private final BroadcastReceiver wallpaperReceiver = new WallpaperChangeReceiver();
	
	// the width and height of the thumbnails, computed from the screen width and the
	// column count, for grid layout only
	private int thumbnailSize = 0;
	// the number of columns in the grid layout, for grid layout only
	private int columnCount = 0;
	// layout mode for the index
	private int layoutMode = 1; // 0 for list, 1 for grid view

	/**
	 * @return a URI object representing the file object of the mapped asset of the given
	 * position.
	 */
	private Uri saveAssetToPictures(final int position, final boolean wallpaper){
		// get asset path from lookup array
		String path = getAssetPath(position);
		if(!path.equals("")){
			// get the filename from the URI path
			Uri assetURI = Uri.parse(path);
			if(assetURI == null){
				return null;
			}
			String lastSegment = assetURI.getLastPathSegment();
			String extension = lastSegment.substring(lastSegment.lastIndexOf("."));
			String fileName = "";
			// Wallpaper copies are always named "wallpaper" with the asset's extension, and
			// uniqueFilePath numbers them when the name is taken.
			if(wallpaper){
				// to avoid exceptions for empty path values
				if(lastSegment == null || "".equals(lastSegment)){
					fileName = "wallpaper";
					extension = ".jpg";
				} else {
					extension = lastSegment.substring(lastSegment.lastIndexOf("."));
					fileName = "wallpaper";
				}
			} else {
				if(lastSegment == null || "".equals(lastSegment)){
					fileName = "image";
					extension = ".jpg";
				} else {
					fileName = lastSegment;
				}
			}
			// determine saved files directory
			File photoDir = null;
			// getExternalStoragePublicDirectory exists from Froyo onward; older releases build the
			// same Pictures path by hand.
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO){
				photoDir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), File.separator + "Bathroom Ideas");
			} else {
				photoDir = new File(Environment.getExternalStorageDirectory() + File.separator + "Pictures"  + File.separator + "Bathroom Ideas");
			}
			if(!photoDir.exists()){
				photoDir.mkdirs();
			}
			String absPath = photoDir.getAbsolutePath();
			if(absPath != null){
				absPath = uniqueFilePath(absPath, fileName, extension);
			}
			// create the file
			Uri newFile = null;
			if(absPath != null){
				newFile = Uri.parse(absPath);
			}
			File dest = null;
			if(newFile != null){
				dest = new File(newFile.getPath());
			}
			// copy from resources to file
			if(dest != null){
				try {
					AssetFileDescriptor assetAFD = getResources().getAssets().openFd(path);
					// The File instance doesn't need to be checked for existence
					// because the path string generated is unique.
					copyAssetToFile(assetAFD, dest);
					// scan the file to show added images in Gallery and other viewers
					sendBroadcast(
						new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, newFile)
					);
					return newFile;
				} catch (IOException e) {
					e.printStackTrace();
					// remove a partial copy, so the caller finds no file to offer
					dest.delete();
					Toast.makeText(Gallery84080.this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
					return newFile;
				}
			} else {
				return newFile;
			}
		} else {
			return null;
		}
	}
	private String getAssetPath(final int position){
		String path = getResources().getStringArray(R.array.Gallery84080_photo_files)[position];
		if(!path.equals("")){
			// Array entries are relative to the gallery's asset folder; the prefix makes them
			// openable through the AssetManager.
			path = "Gallery84080/gallery_581231_182190_84080/" + path;
		}
		return path;
	}
	/**
	 * @param basePath the base path of the file; the directory.
	 * @return the unique path of a file of the format
	 * "file://photoDir/desiredFileName.jpg" where desiredFileName is the <code>fileName</code>
	 * given without its extension, jpg is <code>extension</code>, and photoDir is
	 * the base path <code>basePath</code>. If there exists a file with the same path,
	 * an integer is appended after <code>fileName</code> to make it unique, as in desiredFileName1.jpg
	 */
	private static String uniqueFilePath(String basePath, String fileName, String extension){
		// check for fileName existence and if so add a number so image filename is unique
		String name = fileName + extension;
		File existingFile = new File(basePath, name);
		// Numbering starts at 1. If wallpaper.jpg exists, the next names tried are wallpaper1.jpg,
		// wallpaper2.jpg and so on until a free one is found.
		for(int fileNameIndex = 1; existingFile.exists(); fileNameIndex++){
			name = fileName + fileNameIndex + extension;
			existingFile = new File(basePath, name);
		}
		return "file://" + basePath + File.separator + name;
	}
	/**
	 * Copies the asset from the given descriptor to the given file.
	 * Closes the streams it opens before returning.
	 * @param src asset file descriptor of the asset to be copied.
	 * @param dest the file to copy the asset to.
	 * @throws IOException If something goes wrong when copying.
	 */
	private static void copyAssetToFile(AssetFileDescriptor src, File dest) throws IOException {
		InputStream srcStream = null;
		OutputStream destStream = null;
		try{
			// Copies in 8 KB chunks, writing only the bytes read in each pass.
			byte[] data = new byte[8192];
			srcStream = new BufferedInputStream(src.createInputStream());
			destStream = new BufferedOutputStream(new FileOutputStream(dest));
			int read;
			while((read = srcStream.read(data)) != -1){
				destStream.write(data, 0, read);
			}
		} catch (IOException e){
			e.printStackTrace();
			throw e;
		} finally{
			// Both streams are closed whether or not the copy failed; a failure while closing is
			// logged and rethrown.
			try{
				if(srcStream != null){
					srcStream.close();
				}
				if(destStream != null){
					destStream.close();
				}
			} catch (IOException e){
				e.printStackTrace();
				throw e;
			}
		}
	}
	/**
	 * Adapter that maps the photo index files in the assets folder to thumbnails in the
	 * index view.
	 */
	public final class PhotoAdapter extends RecyclerView.Adapter {
		private final LayoutInflater inflater;
		private Context context;
		private ImageCache imageLoader = null;
		int photoIndexArrayId = R.array.Gallery84080_photo_index_files;
	    Resources resources = Gallery84080.this.getResources();
	    String photoFileNames[] = resources.getStringArray(photoIndexArrayId);

		public PhotoAdapter(final Context c){
			super();
			context = c;
			inflater = LayoutInflater.from(c);
			imageLoader = ImageCache.getInstance(c);
		}
        public final class ThumbnailHolder extends RecyclerView.ViewHolder
            implements View.OnClickListener, View.OnCreateContextMenuListener {
   	     	ImageView thumbnail = null;
            public ThumbnailHolder(View itemView) {
                super(itemView);
				itemView.setOnClickListener(this);
				if(wallpaperEnabled || shareEnabled){
					// the context menu is only needed when one of its options is enabled
					itemView.setOnCreateContextMenuListener(this);
				}
				// create Views from layout
				thumbnail = (ImageView) itemView.findViewById(R.id.thumbnail);
				// size thumbnail according to the size computed in onCreate()
				if(thumbnail != null){
					// Thumbnails are square, with the side computed in onCreate.
					thumbnail.setLayoutParams(new LinearLayout.LayoutParams(thumbnailSize, thumbnailSize));
				}
            }
     	    /**
     	     * Starts the content activity when a thumbnail in the index is clicked.
     	     * @param v the view of the clicked thumbnail entry.
     	     */
    	    @Override
    	    public void onClick(View v) {
    	    	int position = getAdapterPosition();
				try {
					// The content activity is looked up by name. If the class is absent, the click
					// does nothing.
					Class<?> target = Class.forName("landator.bathroom.ideas.Gallery84080_Content");
        	    	Intent intent = new Intent(Gallery84080.this, target);
            		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            		// The adapter position is passed as index_position so the content activity can
            		// pick the same photo.
            		intent.putExtra("index_position", position);
        	    	ActivityLauncher.launch(Gallery84080.this, intent);
				} catch (ClassNotFoundException e) {
					// to avoid breaking when the content activity does not exist
				}
    	    }
    	    /**
    	     * Creates the context menu options for setting as wallpaper and sharing the photo
    	     * at the current adapter position.
    	     */
    	    @Override
    		public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
                int position = getAdapterPosition();
    			menu.setHeaderTitle(R.string.photo_context_menu_title);
    			if(wallpaperEnabled) {
    				// The item id carries the adapter position and the group id selects the
    				// action: 1 for wallpaper, 3 for share. onContextItemSelected dispatches on
    				// these same numbers.
    				menu.add(1, position, 0, R.string.photo_context_menu_wallpaper);
    			}
    			if(shareEnabled) {
    				menu.add(3, position, 0, R.string.photo_context_menu_share);
    			}
    		}
        }

		@Override
		public int getItemCount() {
			// Positions index both this index-file array and the photo-file array read by
			// getAssetPath. The two arrays must keep the same order and length.
			return photoFileNames.length;
		}

		/**
		 * Creates a thumbnail view for the current position's asset and
		 * replaces the placeholder loading image in the ImageView only when loading
		 * is complete.
		 */
		@Override
		public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
   	     	ImageView thumbnail = null;
			ThumbnailHolder thumbnailHolder = ((ThumbnailHolder) holder);
			if(thumbnailHolder != null){
				thumbnail = thumbnailHolder.thumbnail;
				if(thumbnail != null){
					String filepath = "Gallery84080/gallery_581231_182190_84080/" + photoFileNames[position];
					ImageLoadCallback cb = new ImageLoadCallback(thumbnail, filepath);
					// needed to prevent asset images from falling in wrong thumbnails after reordering
					// when scrolling fast.
					thumbnail.setTag(filepath);
					BitmapDrawable bitmap = imageLoader.getDrawable(filepath, cb);
					if(bitmap != null){
						thumbnail.setImageDrawable(bitmap);
						// The drawable was available at once, so the view no longer waits on any
						// path.
						thumbnail.setTag(null);
					}
				}
			}
		}

		@Override
		public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
			// The ViewHolder constructor does all the setting up. Simply inflate
			// the layout and pass it to the holder.
            View itemView = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.index_grid_entry, parent, false);
            return new ThumbnailHolder(itemView);
		}
	}
	private final class WallpaperChangeReceiver extends BroadcastReceiver {
		
		@Override
		public void onReceive(final Context context, final Intent intent) {
			// Only changes started from this activity show the toast; other wallpaper changes are
			// ignored.
			if(wallpaperPending){
				Toast.makeText(context, R.string.wallpaper_set_successfully, Toast.LENGTH_LONG).show();
				wallpaperPending = false;
			}
		}
	}
	
	@Override
	protected String getActivityTypeForAnalytics(){
		return "Photo Index";
	}
	/**
	 *  Indicates whether this activity handles custom window color specifications.
	 *  Returns <code>false</code>.
	 */
	@Override
	protected boolean getHandleCustomWindowColor(){
		return false;
	}
	// returns the names of parent classes from the XML list resource.
	@Override
	public String[] getParentClassNamesArray() {
		return getResources().getStringArray(R.array.activity_000_classes);
	}

	/**
	 * Indicates this activity should not be treated as a detail activity.
	 * @return false
	 */
	@Override
	protected boolean isDetailActivity() {
		return false;
	}

	@Override
	/**
	 * Calls the ThemeChecker to check whether the parent is reachable for the "material" theme.
	 */
	protected boolean isParentReachable() {
		return parentChecker.isTheme(this, "material");
	}
	/**
	 * Indicates that the toolbar should be shown in this activity.
	 * @return true
	 */
	@Override
	protected boolean isToolbarEnabled() {
		return true;
	}
	
	@Override
    public void onBackPressed() {
        super.onBackPressed();
    }
    /**
     * Reacts to the "Set as wallpaper" and "Share" options from the context menu.
     */
	@Override
	public boolean onContextItemSelected(MenuItem item){
		// RecyclerView.NO_POSITION is returned when the holder had no adapter position while the
		// menu was built. Such items go to the superclass.
		if(item.getItemId() == RecyclerView.NO_POSITION){
			return super.onContextItemSelected(item);
		}
		switch(item.getGroupId()){
		case 1:
			// copy the asset to the external storage and put it as a wallpaper.
			if(wallpaperEnabled){
				// checking and requesting permission if necessary
				permissionRequestCode = 2;
				// Stored so onRequestPermissionsResult can still find the position once the
				// asynchronous permission request returns.
				selectedItemId = item.getItemId();
				if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
					// Should we show an explanation?
					if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
				        // Show an explanation to the user. The permission is requested from the
				        // callback of the dialog's OK button.
						String message = this.getString(R.string.file_save_permission_request);
						DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {
								public final void onClick( DialogInterface dialog, int button) {
									switch( button ) {
										// Only the positive button requests the permission. Any
										// other button dismisses the dialog and no wallpaper is
										// set.
										case DialogInterface.BUTTON_POSITIVE:
											ActivityCompat.requestPermissions(Gallery84080.this,
													new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, permissionRequestCode);
											break;
										default:
											break;
									}
								}
							};
						new android.support.v7.app.AlertDialog.Builder( this)
						   .setMessage(message)
						   .setPositiveButton(android.R.string.ok, listener)
						   .setNegativeButton(android.R.string.cancel, listener)
						   .create()
						   .show();
					} else {
						ActivityCompat.requestPermissions(this,
						        new String[] { Manifest.permission.WRITE_EXTERNAL_STORAGE }, 2);
					}
		        } else {
		        	applyWallpaper(selectedItemId);
		        }
			}
			break;
		// Group 2 is never added to the menu here; it is consumed without any action.
		case 2:
			break;
		case 3:
			Intent intent = null;
			int position = item.getItemId();
			if(shareEnabled) {
				intent = new Intent(Intent.ACTION_SEND);
				intent.setType("image/jpeg");
				String path = getAssetPath(position);
				if(!path.equals("")){
					// The photo is offered as a content URI of the asset provider with the asset
					// path appended, so the receiving app reads the asset directly and no file is
					// saved.
					intent.putExtra(Intent.EXTRA_STREAM, Uri.parse("content://landator.bathroom.ideas.provider.FileAssetProvider/" + path));
					intent = Intent.createChooser(intent, getString(R.string.share_using));
				} else {
					intent = null;
				}
			} else {
				intent = null;
			}
			if(intent != null){
				startActivity(intent);
			}
			break;
		default:
			return super.onContextItemSelected(item);
		}
		return true;
	}
	/**
	 * Calls the superclass an then modifies the layout.
	 */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        final IntentFilter wallpaperIntentFilter =
        		new IntentFilter(Intent.ACTION_WALLPAPER_CHANGED);
        // Registered here and unregistered in onDestroy; the two calls must stay paired.
        registerReceiver(wallpaperReceiver, wallpaperIntentFilter);
    	if(themeId == -1){
    		themeId = Settings.getThemeId(this);
		}
    	setToolbarTitle(R.string.Gallery84080_activity_title);
	    recyclerView = (RecyclerView) findViewById(R.id.recycler);
		if(recyclerView != null){
		    // Computes the column count and the thumbnail size from the screen dimensions.
            Display display = ((WindowManager) getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
            // The target side is a third of the shorter screen side, so the shorter side always
            // holds exactly three thumbnails.
            int minThumbDimensionTarget = Math.min(display.getWidth()/3, display.getHeight()/3);
            columnCount = display.getWidth()/minThumbDimensionTarget;
            // Rounding the column count up keeps thumbnails no wider than the target. On
            // 1080x1920, min(360, 640)=360 gives 3 columns of 360. On 1920x1080, 1920/360=5 but 5
            // < 5.33, so there are 6 columns of 1920/6=320.
            if(columnCount < (double)display.getWidth()/minThumbDimensionTarget){
            	columnCount = columnCount + 1;
            }
            // This has to be set before the adapter is attached, because ThumbnailHolder reads it
            // when sizing each thumbnail. If the recycler view is missing it stays 0.
            thumbnailSize = display.getWidth()/columnCount;
			// improve performance by specifying whether the item size can be determined once trusting
			// item size insensitivity to adapter content
            recyclerView.setHasFixedSize(true);
            // create layout manager
			switch(layoutMode){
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
            recyclerView.setLayoutManager(layoutManager);
			// create an adapter
			adapter = new PhotoAdapter(this);
			// specify item spacing
			if(layoutMode == 1){
				// Item spacing is added only in grid mode.
				recyclerView.addItemDecoration(new GridSpacingDecoration(this));
			}
			// set the adapter to the RecyclerView
			recyclerView.setAdapter(adapter);
		}
		// create the ad
		AdHelper.setupAds(this, (LinearLayout) findViewById(R.id.contentAdLayout));
    }
    @Override
    public boolean onCreateOptionsMenu(Menu menu){
    	return super.onCreateOptionsMenu(menu);
	}
	@Override
	public void onDestroy(){
		super.onDestroy();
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
	        String[] permissions, int[] grantResults) {
	    switch (requestCode) {
	        // Code 2 is the wallpaper flow; the position comes from selectedItemId saved when the
	        // menu item was chosen.
	        case 2: {
	            // If request is cancelled, the result arrays are empty.
	            if (grantResults.length > 0 
	                && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
	            	applyWallpaper(selectedItemId);
	            }
	            break;
	        }
	        default: {
	        	super.onRequestPermissionsResult(requestCode, permissions, grantResults);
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
		setContentView(R.layout.photo_index_main);
	}
	
	private void applyWallpaper(final int position){
		Uri contentUri = null;
		if(!wallpaperEnabled){
			return;
		}
		// Before Gingerbread, and without chooser support, the wallpaper is set
		// straight from the asset stream and no file is copied.
		if(Build.VERSION.SDK_INT < Build.VERSION_CODES.GINGERBREAD
				&& !WallpaperHelper.isChooserSupported()){
			// set the wallpaper directly from the asset stream
			String path = getAssetPath(position);
			if(!path.equals("")){
				try {
					InputStream assetIS = getResources().getAssets().open(path);
					// Set before setStream so WallpaperChangeReceiver shows the success toast. It
					// is reset on failure so a later, unrelated wallpaper change shows nothing.
					wallpaperPending = true;
					try {
						WallpaperManager.getInstance(Gallery84080.this).setStream(assetIS);
					} finally {
						assetIS.close();
					}
				} catch(IOException e){
					wallpaperPending = false;
					Toast.makeText(Gallery84080.this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
				}
			}
		} else if(wallpaperEnabled){
			String path = getAssetPath(position);
			if(!path.equals("")){
				// save the image and offer it to the "Set as" chooser
				Uri savedImageUri = saveAssetToPictures(position, wallpaperEnabled);
				File file = new File(savedImageUri.getPath());
				String imagePath = file.getAbsolutePath();
				// Looks up the MediaStore row of the saved file so the chooser receives a content
				// URI. A row is inserted only when none is found and the file exists; otherwise no
				// chooser is started.
				Cursor cur = Gallery84080.this.getContentResolver().query(
		                MediaStore.Images.Media.EXTERNAL_CONTENT_URI, 
		                new String[] { MediaStore.Images.ImageColumns._ID }, 
		                MediaStore.Images.ImageColumns.DATA + "=? ", 
		                new String[] {
		                    imagePath
		                }, null);
				if (cur != null && cur.moveToFirst()) {
				    int idx = cur.getColumnIndex(MediaStore.Images.ImageColumns._ID); 
				    int id = cur.getInt(idx);
		            contentUri = Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, String.valueOf(id));
				} else {
					if (file.exists()) {
				        ContentValues values = new ContentValues();
				        values.put(MediaStore.Images.Media.DATA, imagePath);
				        contentUri = getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
				    }
				}
				if(cur != null){
					cur.close();
				}
				if(contentUri != null){
					final Intent setWallpaperIntent = new Intent(Intent.ACTION_ATTACH_DATA);
					setWallpaperIntent.setDataAndType(contentUri, "image/*");
					setWallpaperIntent.putExtra("mimeType", "image/*");
					Intent chooser = Intent.createChooser(setWallpaperIntent, getString(R.string.set_as_chooser_title));
					chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					try {
						startActivity(chooser);
					} catch(ActivityNotFoundException exception){
						// no activity handles the chooser: fall back to the helper or
						// set the wallpaper directly from the asset stream
						if(WallpaperHelper.hasFallback()){ 
							WallpaperHelper.showFallback(this);
						} else {
							try{
								if(!path.equals("")){
									try {
										InputStream assetIS = getResources().getAssets().open(path);
										// Same direct path as above, used when no activity can
										// take the chooser and no custom handler exists.
										wallpaperPending = true;
										try {
											WallpaperManager.getInstance(Gallery84080.this).setStream(assetIS);
										} finally {
											assetIS.close();
										}
									} catch(IOException e){
										wallpaperPending = false;
										Toast.makeText(Gallery84080.this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
									}
								}
							} catch(NullPointerException e2){
							}
						}
					}
				}
			}
		}
	}
}
