/*
 * Shows a grid of photo thumbnails loaded from bundled assets and lets the user open one, set it
 * as wallpaper or share it. onCreate registers a wallpaper-change receiver, sizes square
 * thumbnails from the display and attaches PhotoAdapter, which binds names from a string array to
 * ImageCache lookups. A long press builds a context menu whose item id is the adapter position and
 * whose group id picks the action; onContextItemSelected then shares through a content URI or,
 * after a storage permission check, calls setWallpaperFromAsset. That method writes the asset
 * straight to WallpaperManager or copies it into the public Pictures folder and offers it through
 * a chooser, with wallpaperPending shared with the receiver to report success.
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
import android.support.v7.app.AlertDialog;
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

public class Gallery84081 extends AndromoActivity
{
	/**
	 * Shared by every instance; only isParentReachable uses it, to test for the "material" theme.
	 */
	private static final AndromoActivity.ThemeChecker parentChecker = new AndromoActivity.ThemeChecker();

	int themeId = -1;
	private int selectedIndex = -1;

	/**
	 * Read once from AppPrefs when the activity is built; it gates both the context menu entry and
	 * every wallpaper path.
	 */
	private boolean canSetWallpaper = !AppPrefs.isWallpaperDisabled();
	private boolean canShare = true;

	/**
	 * Set true just before a direct WallpaperManager write and cleared on failure or by the
	 * receiver, so the success toast appears only for changes this activity started.
	 */
	private boolean wallpaperPending = false;
	private final BroadcastReceiver wallpaperReceiver = new WallpaperChangeReceiver();

	protected RecyclerView.LayoutManager layoutManager;
	protected RecyclerView recyclerView;
	PhotoAdapter adapter;

	/**
	 * thumbnailSize and columnCount are filled in by onCreate; layoutType 1 selects the grid, any
	 * other value a linear list.
	 */
	private int thumbnailSize = 0;
	private int columnCount = 0;
	private int layoutType = 1;

	/**
	 * Stored in a field because the rationale dialog's click handler reads it later when it
	 * requests the permission; onRequestPermissionsResult matches the value 2.
	 */
	int permissionRequestCode;

	@Override
	protected boolean getHandleCustomWindowColor()
	{
		return false;
	}

	@Override
	public String[] getParentClassNamesArray()
	{
		return (getResources().getStringArray(R.array.activity_000_classes));
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu)
	{
		return (super.onCreateOptionsMenu(menu));
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item)
	{
		return (super.onOptionsItemSelected(item));
	}

	@Override
	public boolean onContextItemSelected(MenuItem item) {
		boolean handled = true;

		// The item id carries the adapter position that onCreateContextMenu passed to menu.add.
		int itemId = item.getItemId();

		// An item id of RecyclerView.NO_POSITION is what a holder no longer bound to a row
		// reports. Such items go to the superclass.
		if(itemId != RecyclerView.NO_POSITION)
		{
			// Group ids come from onCreateContextMenu: 1 is wallpaper, 3 is share; 2 is consumed
			// with no action and anything else goes to the superclass.
			switch(item.getGroupId())
			{
				case 1:
				{
					if(canSetWallpaper) {
						// --- Checking and requesting the storage permission at runtime
						permissionRequestCode = 2;
						// Kept so the asynchronous permission result can resume with the same
						// photo.
						pendingItemId = itemId;
						if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {

							if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
								// Show an explanation to the user *asynchronously* -- don't block
								// this thread waiting for the user's response! After the user
								// sees the explanation, try again to request the permission.
								String alertMessage = getString(R.string.file_save_permission_request);

								DialogInterface.OnClickListener alertClickHandler = new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog, int which) {
										switch (which) {
											case DialogInterface.BUTTON_POSITIVE:
												ActivityCompat.requestPermissions(Gallery84081.this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, permissionRequestCode);
												break;
											case DialogInterface.BUTTON_NEGATIVE:
												break;
										}
									}
								};

								new AlertDialog.Builder(this)
										.setMessage(alertMessage)
										.setPositiveButton(android.R.string.ok, alertClickHandler)
										.setNegativeButton(android.R.string.cancel, alertClickHandler)
										.create()
										.show();

							} else {
								// No explanation needed, we can request the permission.
								ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 2);
							}
						} else {
							// Permission is already held, so the wallpaper is set at once.
							setWallpaperFromAsset(pendingItemId);
						}
					}
					break;
				}
				case 2:
					break;
				case 3:
				{
					if(canShare) {
						Intent intent = null;

						if (canShare) {
							intent = new Intent(Intent.ACTION_SEND);
							intent.setType("image/jpeg");

							String currentPhotoAssetFile = getAssetPath(itemId);
							if (currentPhotoAssetFile != "") {
								// The share URI is the provider authority followed by the full
								// asset path, folder prefix included, as built by getAssetPath.
								Uri assetUri = Uri.parse("content://landator.bathroom.ideas.provider.FileAssetProvider/" + currentPhotoAssetFile);
								intent.putExtra(Intent.EXTRA_STREAM, assetUri);
								intent = Intent.createChooser(intent, getString(R.string.share_using));
							} else {
								intent = null;
							}
						}

						if (intent != null)
							startActivity(intent);
					}
					break;
				}
				default:
					handled = super.onContextItemSelected(item);
					break;
			}
		}
		else
			handled = super.onContextItemSelected(item);

		return handled;
	}

	/**
	 * Written by onContextItemSelected and read by onRequestPermissionsResult; it holds an adapter
	 * position.
	 */
	private int pendingItemId;

	@Override
	public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults)
	{
		switch (requestCode)
		{
			case 2:
			{
				/*
				 * If request is cancelled, the result arrays are empty.
				 */
				if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED)
				{
					// Permission was granted, set the pending wallpaper.
					setWallpaperFromAsset(pendingItemId);
				}
				break;
			}
			default:
				super.onRequestPermissionsResult(requestCode, permissions, grantResults);
				break;
		}
	}

	@Override
	protected boolean isToolbarEnabled() {
		return true;
	}

	@Override
	protected boolean isParentReachable() {
		return parentChecker.isTheme(this, "material");
	}

	@Override
	protected boolean isDetailActivity() {
		return false;
	}

	@Override
	protected String getActivityTypeForAnalytics() {
		return "Photo Index";
	}

	@Override
	protected void setContentView() {
		setContentView(R.layout.photo_index_main);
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
	protected void onStart()
	{
		super.onStart();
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
	public void onCreate(Bundle savedState)
	{
		super.onCreate(savedState);

		IntentFilter wallpaperIntentFilter = new IntentFilter(Intent.ACTION_WALLPAPER_CHANGED);
		// Registered for the activity's whole life so a change made while the chooser or another
		// app is in front still reaches the receiver.
		registerReceiver(wallpaperReceiver, wallpaperIntentFilter);

		if (themeId == -1)
			themeId = Settings.getThemeId(this);

		setToolbarTitle(R.string.Gallery84081_activity_title);

		recyclerView = (RecyclerView) findViewById(R.id.recycler);
		if(recyclerView != null) {

			WindowManager windowManager = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
			Display display = windowManager.getDefaultDisplay();
			// Example: a 1000x1920 display gives min(333, 640) = 333, so 1000/333 = 3 columns, but
			// 1000/333.0 is about 3.003, so the count rises to 4 and the size becomes 1000/4 =
			// 250. A 1080x1920 display divides evenly into 3 columns of 360.
			thumbnailSize = Math.min(display.getWidth() / 3, display.getHeight()/3);

			// Round the column count up so the thumbnails fill the whole width
			columnCount = display.getWidth()/thumbnailSize;
			if(columnCount < ((double)display.getWidth()/thumbnailSize))
				columnCount++;

			// Recomputed so columnCount thumbnails never exceed the width; at most columnCount
			// minus one pixels are left over.
			thumbnailSize = display.getWidth()/columnCount;

			// The item count comes from a fixed resource array, so the list size never changes.
			recyclerView.setHasFixedSize(true);

			switch(layoutType)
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

			recyclerView.setLayoutManager(layoutManager);

			adapter = new PhotoAdapter(this);
			// Spacing is added only in grid mode.
			if(layoutType == 1)
				recyclerView.addItemDecoration(new GridSpacingDecoration(this));

			recyclerView.setAdapter(adapter);
		}

		AdHelper.setupAds(this, (LinearLayout)findViewById(R.id.contentAdLayout));
	}


	private void setWallpaperFromAsset(int index)
	{
		Uri newUri = null;

		if(canSetWallpaper) {
			// Writing the asset straight to WallpaperManager happens only below Gingerbread when
			// the helper reports no chooser support; every other case goes through the chooser.
			if (Build.VERSION.SDK_INT < Build.VERSION_CODES.GINGERBREAD
					&& !WallpaperHelper.isChooserSupported()) {
				// Older devices: set the wallpaper directly from the asset
				String currentPhotoAssetFile = getAssetPath(index);
				if (currentPhotoAssetFile != "") {
					try {
						wallpaperPending = true;
						// The stream is closed in finally even when setStream throws.
						InputStream wallpaperStream = this.getResources().getAssets().open(currentPhotoAssetFile);
						try {
							WallpaperManager.getInstance(this).setStream(wallpaperStream);
						} finally {
							wallpaperStream.close();
						}
					} catch (IOException e) {
						wallpaperPending = false;
						Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
					}
				}
			} else if (canSetWallpaper) {
				String currentPhotoAssetFile = getAssetPath(index);
				if (currentPhotoAssetFile != "") {
					// Copies the asset under a "wallpaper" base name into the public Pictures
					// folder and returns a file URI. If the copy fails the file is deleted, so the
					// insert branch below is skipped.
					Uri currentPhotoUri = saveAssetToPictures(index, canSetWallpaper);

					File file = new File(currentPhotoUri.getPath());
					String filePath = file.getAbsolutePath();

					// A chooser target needs a content URI, so an existing MediaStore row for this
					// file path is reused by its id; otherwise a row is inserted for the path.
					Cursor c = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, new String[]{MediaStore.Images.Media._ID}, "_data=? ", new String[]{filePath}, null);
					if (c != null && c.moveToFirst()) {
						int id = c.getInt(c.getColumnIndex(MediaStore.MediaColumns._ID));
						newUri = Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, String.valueOf(id));
					} else if (file.exists()) {
						ContentValues values = new ContentValues();
						values.put(MediaStore.MediaColumns.DATA, filePath);

						newUri = this.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
					}
					if (c != null)
						c.close();
					if (newUri != null) {
						Intent wallpaperIntent = new Intent(Intent.ACTION_ATTACH_DATA);
						wallpaperIntent.setDataAndType(newUri, "image/*");
						wallpaperIntent.putExtra("mimeType", "image/*");

						Intent chooser = Intent.createChooser(wallpaperIntent, this.getString(R.string.set_as_chooser_title));
						// The chooser can be started outside this activity's task.
						chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

						try {
							this.startActivity(chooser);
						} catch (ActivityNotFoundException e) {
							// No activity can take the chooser: use the helper's fallback if one
							// exists, otherwise write the asset to WallpaperManager directly.
							if (WallpaperHelper.hasFallback())
								WallpaperHelper.showFallback(this);
							else {
								try {
									if (currentPhotoAssetFile != "") {
										try {
											wallpaperPending = true;
											InputStream wallpaperStream = this.getResources().getAssets().open(currentPhotoAssetFile);
											try {
												WallpaperManager.getInstance(this).setStream(wallpaperStream);
											} finally {
												wallpaperStream.close();
											}
										} catch (IOException e1) {
											wallpaperPending = false;
											Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
										}
									}
								} catch (NullPointerException ex) {
								}
							}
						}
					}
				}
			}
		}
	}

	private Uri saveAssetToPictures(int index, boolean forWallpaper)
	{
		String path = getAssetPath(index);

		if(path != "")
		{
			Uri uri = Uri.parse(path);
			if(uri != null) {
				String label = uri.getLastPathSegment();
				// The extension keeps its dot, taken from the last dot of the file name, so
				// "photo.jpg" gives ".jpg".
				String extn = label.substring(label.lastIndexOf("."));
				File dest = null;

				// Wallpaper copies are always named "wallpaper" plus the extension;
				// buildUniqueFileUri then adds a counter if the name is taken.
				if(forWallpaper)
				{
					if(label != null && !"".equals(label))
					{
						extn = label.substring(label.lastIndexOf("."));
						label = "wallpaper";
					}
					else
					{
						label = "wallpaper";
						extn = ".jpg";
					}
				}
				else
				{
					if(label == null || "".equals(label))
					{
						label = "image";
						extn = ".jpg";
					}
				}

				File picturesDir;
				// Both branches end in the same "Bathroom Ideas" subfolder of Pictures, built by
				// hand on platforms without getExternalStoragePublicDirectory.
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO) {
					picturesDir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), File.separator + "Bathroom Ideas");
				} else {
					picturesDir = new File((Environment.getExternalStorageDirectory()) + File.separator + "Pictures" + File.separator + "Bathroom Ideas");
				}

				if(!picturesDir.exists())
					picturesDir.mkdirs();

				String folderPath = picturesDir.getAbsolutePath();
				Uri newUri = null;
				String newUriString = null;
				if (folderPath != null)
					newUriString = buildUniqueFileUri(folderPath, label, extn);
				if (newUriString != null) {
					newUri = Uri.parse(newUriString);
					if (newUri != null)
						dest = new File(newUri.getPath());
				}
				if (dest != null) {
					try {
						// The copy is done through a file descriptor on the asset.
						copyAssetToFile(this.getResources().getAssets().openFd(path), dest);

						// Asks the media scanner to index the new file so gallery apps can see it.
						this.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, newUri));
					} catch (IOException e) {
						e.printStackTrace();
						// A partial copy is removed, so the caller finds no file to offer.
						dest.delete();
						Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
					}
				}

				// The URI is returned even when the copy failed; callers check that the file
				// exists.
				return(newUri);
			}
		}
		return(null);

	}

	private String getAssetPath(int index)
	{
		// An adapter position is used as the index into this array, so it must line up with the
		// adapter's photo_index_files array in order and length. An empty entry yields "", which
		// callers treat as no photo.
		String[] photoFiles = getResources().getStringArray(R.array.Gallery84081_photo_files);
		String result = "";
		if(!"".equals(photoFiles[index]))
			result = "Gallery84081/gallery_581231_182190_84081/" + photoFiles[index];

		return(result);
	}

	private static String buildUniqueFileUri(String path, String prefix, String suffix) {
		String label = prefix + suffix;
		File file = new File(path, label);
		int n = 0;

		// Append a counter until the file name is free
		while (file.exists()) {
			n++;
			label = prefix + n + suffix;
			file = new File(path, label);
		}

		return "file://" + path + File.separator + label;
	}

	private static void copyAssetToFile(AssetFileDescriptor asset, File dest) throws IOException {
		OutputStream out = null;
		InputStream in = null;

		try {
			// Copies in 8 KB chunks until read returns -1.
			byte[] buffer = new byte[8 * 1024];
			int n;

			in = new BufferedInputStream(asset.createInputStream());

			out = new BufferedOutputStream(new FileOutputStream(dest));

			while ((n = in.read(buffer)) != -1)
				out.write(buffer, 0, n);
		} catch (IOException e) {
			e.printStackTrace();
			// The error is logged and rethrown so saveAssetToPictures can delete the partial file.
			throw e;
		} finally {
			// Both streams are closed whether the copy succeeded or not; a close failure is also
			// rethrown.
			try {
				if (in != null)
					in.close();
				if (out != null)
					out.close();
			} catch (IOException e) {
				e.printStackTrace();
				throw e;
			}
		}
    }

	@Override
	public void onBackPressed()
	{
		super.onBackPressed();
	}

	/**
	 * Item count and thumbnail names come from a string array read when the adapter is built;
	 * thumbnails are resolved under the same asset folder that getAssetPath uses.
	 */
	public final class PhotoAdapter extends RecyclerView.Adapter
	{
		private final LayoutInflater inflater;

		private ImageCache imageCache = null;

		private Context context;

		int arrayResId = R.array.Gallery84081_photo_index_files;
		Resources resources = getResources();
		String[] photoNames = resources.getStringArray(arrayResId);

		public PhotoAdapter(Context context)
		{
			this.context = context;
			inflater = LayoutInflater.from(context);

			// The cache is obtained through getInstance rather than built here.
			imageCache = ImageCache.getInstance(context);
		}

		public final class PhotoViewHolder extends  RecyclerView.ViewHolder implements View.OnClickListener, View.OnCreateContextMenuListener
		{
			ImageView thumbnail = null;

			public PhotoViewHolder(View itemView)
			{
				super(itemView);

				itemView.setOnClickListener(this);
				// The context menu listener is attached only when at least one of its actions is
				// enabled.
				if(canSetWallpaper || canShare)
					itemView.setOnCreateContextMenuListener(this);

				thumbnail = (ImageView) itemView.findViewById(R.id.thumbnail);

				if(thumbnail != null) {
					// Every thumbnail is square at the size worked out in onCreate.
					thumbnail.setLayoutParams(new LinearLayout.LayoutParams(thumbnailSize, thumbnailSize));
				}
			}

			@Override
			public void onClick(View v)
			{
				int position = getAdapterPosition();
				Intent intent;

				try {
					// The detail activity is looked up by class name and given the clicked
					// position as "index_position"; if the class cannot be found the click does
					// nothing.
					Class activityClass = Class.forName ("landator.bathroom.ideas.Gallery84081_Content");
					intent = new Intent(Gallery84081.this, activityClass);
					intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					intent.putExtra("index_position", position);
					ActivityLauncher.launch(Gallery84081.this, intent);
				} catch (ClassNotFoundException e) {
				}
			}

			@Override
			public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
				// The adapter position becomes the menu item id, which onContextItemSelected reads
				// back as the photo index.
				int itemId = getAdapterPosition();

				menu.setHeaderTitle(R.string.photo_context_menu_title);
				if (canSetWallpaper)
					menu.add(1, itemId, 0, R.string.photo_context_menu_wallpaper);
				if (canShare)
					menu.add(3, itemId, 0, R.string.photo_context_menu_share);
			}
		}

		@Override
		public int getItemCount()
		{
			return photoNames.length;
		}

		@Override
		public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int i)
		{
			PhotoViewHolder holder = (PhotoViewHolder) viewHolder;

			if(holder != null)
			{
				if(holder.thumbnail != null)
				{
					String assetLocation = "Gallery84081/gallery_581231_182190_84081/" + photoNames[i];
					ImageLoadCallback callback = new ImageLoadCallback(holder.thumbnail, assetLocation);
			        // The tag records which asset this view is waiting for, and the callback is
			        // given the same location.
			        holder.thumbnail.setTag(assetLocation);

			        BitmapDrawable bitmapDrawable = imageCache.getDrawable(assetLocation, callback);
			        // When the cache already holds the drawable it is shown at once and the tag
			        // cleared, so nothing is left pending for this view.
			        if(bitmapDrawable != null)
			        {
			        	holder.thumbnail.setImageDrawable(bitmapDrawable);
			        	holder.thumbnail.setTag(null);
					}
				}
			}
		}

		@Override
		public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i)
		{
			// Inflated against the parent for its layout params but not attached, as RecyclerView
			// attaches it itself.
			View v = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.index_grid_entry, viewGroup, false);
			return new PhotoViewHolder(v);
		}
	}

    private final class WallpaperChangeReceiver extends BroadcastReceiver
	{
		public WallpaperChangeReceiver()
		{
			super();
		}

		@Override
		public void onReceive(Context context, Intent intent)
		{
			// Reacts only while a direct wallpaper write from this activity is pending, then
			// clears the flag so later changes stay silent.
			if(wallpaperPending) {
				Toast.makeText(context, R.string.wallpaper_set_successfully, Toast.LENGTH_LONG).show();
				wallpaperPending = false;
			}
		}

	}
}
