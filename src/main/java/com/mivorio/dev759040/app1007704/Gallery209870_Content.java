/*
 * Shows a swipeable pager of bundled asset photos with titles and optional captions, and lets the
 * user share the current photo or set it as wallpaper. The pager adapter builds one viewer
 * fragment per entry of the photo-file string array and keeps a weak reference per position, so a
 * caption toggle can reach the pages that are still alive. Setting a wallpaper first goes through
 * a storage-permission check, then copies the asset into the public Pictures folder, registers it
 * with the media store and offers an attach-data chooser; where that is not used, it streams the
 * asset straight to the wallpaper manager. A broadcast receiver registered in onCreate and
 * unregistered in onDestroy shows a success toast when a wallpaper change arrives while one is
 * pending.
 */
package com.mivorio.dev759040.app1007704;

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
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.util.TypedValue;
import android.view.ContextMenu;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.mivorio.dev759040.app1007704.ads.AdRefreshPolicy;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;

public class Gallery209870_Content extends MivorioActivity implements ViewPager.OnPageChangeListener
{
	/**
	 * The same instance must be passed to registerReceiver in onCreate and unregisterReceiver in
	 * onDestroy.
	 */
	private final BroadcastReceiver wallpaperReceiver = new WallpaperReceiver();
	
	/**
	 * Used by both permission-request paths and matched in onRequestPermissionsResult; any other
	 * code goes to the superclass.
	 */
	private static final int WRITE_EXTERNAL_WALLPAPER_PERMISSION_REQUEST_CODE = 2;
	/**
	 * Context-menu items are all added with item id 0, so onContextItemSelected tells them apart
	 * by these group ids.
	 */
	private static final int GROUP_ID_SET_AS_WALLPAPER = 1;
	private static final int GROUP_ID_SHARE = 3;
	private static MivorioActivity.ParentChecker parentChecker = new MivorioActivity.ParentChecker();
	/**
	 * Set just before a direct WallpaperManager.setStream call and cleared on IOException or by
	 * the receiver, so the success toast appears only for a change started here.
	 */
	private boolean wallpaperPending = false;
	/**
	 * Saved under "CaptionState" and read back in onCreate and onRestoreInstanceState, defaulting
	 * to true when the key is absent.
	 */
	private boolean captionsShown = true;
	private boolean captionsAvailable = true;
	private boolean shareEnabled = true;
	private boolean wallpaperEnabled = !WallpaperSupport.isDisabled();
	/**
	 * Read by the rationale dialog's click listener when it issues the permission request.
	 */
	private int storagePermissionRequest;

	/**
	 * Assigned in onCreate before the adapter is created, so every fragment built by getItem
	 * receives the shared cache.
	 */
	private ImageCache imageCache = null;
	
	@Override
	public void onSaveInstanceState(Bundle outState)
	{
		super.onSaveInstanceState(outState);
		if(outState != null)
			outState.putBoolean("CaptionState", captionsShown);
	}
	
	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState)
	{
		if(savedInstanceState != null)
		{
			captionsShown = savedInstanceState.getBoolean("CaptionState", true);
		}
		super.onRestoreInstanceState(savedInstanceState);
	}
	
	private Uri exportPhoto(int position, boolean asWallpaper)
	{
		Uri fileUri = null;
		File photoFile = null;
		
		String path = getPhotoPath(position);
		if(path != "")
		{
			Uri assetUri = Uri.parse(path);
			if(assetUri != null)
			{
				String fileName = assetUri.getLastPathSegment();
				// The extension includes the dot: "beach.png" gives ".png".
				String ext = fileName.substring(fileName.lastIndexOf("."));

				if(asWallpaper)
				{
					if(fileName == null || "".equals(fileName))
					{
						fileName = "wallpaper";
						ext = ".jpg";
					}
					else
					{
						ext = fileName.substring(fileName.lastIndexOf("."));
						fileName = "wallpaper";
					}
				}
				else
				{
					if(fileName == null || "".equals(fileName))
					{
						fileName = "image";
						ext = ".jpg";
					}
				}

				// Destination folder inside the public Pictures directory
				File destinationDir;
				
				// The public Pictures directory API exists from Froyo on; older builds build the
				// same folder by hand under the external storage root.
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO)
				{
					destinationDir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), File.separator + "Sample Gallery");
				}
				else
				{
					destinationDir = new File(Environment.getExternalStorageDirectory() + File.separator + "Pictures" + File.separator + "Sample Gallery");
				}
				if (!destinationDir.exists())
					destinationDir.mkdirs();

				String destPath = destinationDir.getAbsolutePath();
				Uri destUri = null;

				if (destPath != null)
				{
					destPath = Gallery209870_Content.uniqueFileUri(destPath, fileName, ext);
				}
				if (destPath != null)
				{
					destUri = Uri.parse(destPath);
					if (destUri != null)
					{
						photoFile = new File(destUri.getPath());
					}
				}
			
				if(photoFile != null)
				{
					AssetFileDescriptor asset;
					try
					{
						// openFd only works for assets stored uncompressed in the package;
						// otherwise it throws an IOException, handled below.
						asset = getResources().getAssets().openFd(path);
						copyAssetToFile(asset, photoFile);
					
						// Asks the media scanner to index the new file so other apps and the media
						// store can see it.
						Intent mediaScanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, destUri);
						sendBroadcast(mediaScanIntent);
					}
					catch (IOException e)
					{
						e.printStackTrace();
						// A missing file keeps setAsWallpaper from offering a partial copy.
						photoFile.delete();
					}
				}
				fileUri = destUri;
			}
		}
		return fileUri;
	}
	
	protected String getActivityTypeForAnalytics()
	{
		return "Photo";
	}

	protected String getActivityTitleForAnalytics()
	{
		return getString(R.string.Gallery209870_activity_title);
	}
	
	static private String uniqueFileUri(String path, String fileName, String fileExtension)
	{
		// assume path, fileName and fileExtension are correct for now.
		
		String baseFileName = fileName;
		String newFileName = baseFileName + fileExtension;
		int n = 0;
		File newFile = new File(path, newFileName);
		while(newFile.exists())
		{
			newFileName = baseFileName + ++n + fileExtension;
			newFile = new File(path, newFileName);
		}
		return "file://" + path + File.separator + newFileName;
	}

	/**
	 * If the permission is already granted, sets the current pager item as wallpaper at once;
	 * otherwise requests it, possibly after a rationale dialog, and the flow continues in
	 * onRequestPermissionsResult.
	 */
	private void ensureStoragePermission()
	{

		// need r/w permission for external storage

		int check;
		storagePermissionRequest = WRITE_EXTERNAL_WALLPAPER_PERMISSION_REQUEST_CODE;
		check = ContextCompat.checkSelfPermission(this, android.Manifest.permission.WRITE_EXTERNAL_STORAGE);
		if(check != android.content.pm.PackageManager.PERMISSION_GRANTED)
		{
			// True when the user has denied before; the dialog's OK issues the request and Cancel
			// ends the flow without setting a wallpaper.
			if(ActivityCompat.shouldShowRequestPermissionRationale(this, android.Manifest.permission.WRITE_EXTERNAL_STORAGE))
			{
				String message = getString(R.string.file_save_permission_request);
				
				DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener()
				{
					
					public final void onClick(DialogInterface dialog, int which)
					{
						switch (which)
						{
							case DialogInterface.BUTTON_POSITIVE:
								ActivityCompat.requestPermissions(Gallery209870_Content.this, new String[]{android.Manifest.permission.WRITE_EXTERNAL_STORAGE}, storagePermissionRequest);
								break;

							default:
								break;
						}
						
					}
				};
				
				android.support.v7.app.AlertDialog.Builder builder = new android.support.v7.app.AlertDialog.Builder(this);
				builder.setMessage(message).setPositiveButton(android.R.string.ok, listener).setNegativeButton(android.R.string.cancel, listener).create().show();
			}
			else
			{
				ActivityCompat.requestPermissions(this, new String[]{android.Manifest.permission.WRITE_EXTERNAL_STORAGE}, WRITE_EXTERNAL_WALLPAPER_PERMISSION_REQUEST_CODE);
			}
			
		}
		else
		{
			setAsWallpaper(viewPager.getCurrentItem());
		}		
	}
	
	/**
	 * The inflated menu loses its captions and wallpaper items when those features are off; share
	 * is added in code after inflation and always shown in the action bar.
	 */
	@Override
	public boolean onCreateOptionsMenu(Menu menu)
	{
		MenuInflater inflater = getMenuInflater();
		inflater.inflate(R.menu.photo_viewer_options_menu, menu);
		
		if(menu != null)
		{
			// Captions are handled in-activity; captions can only be shown if there are some.
			if(!captionsAvailable)
				menu.removeItem(R.id.captions);
			
			// 'Set As Wallpaper' is removed when wallpaper setting is disabled.
			if(!wallpaperEnabled)
				menu.removeItem(R.id.set_as_wallpaper);
				
		}
		
		if(shareEnabled)
		{
			MenuItem shareItem = menu.add(0, R.id.share, 0, R.string.options_menu_share);
			if(shareItem != null)
			{
				shareItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
				shareItem.setIcon(R.drawable.ic_share_black_24dp);
			}
		}
		
		return super.onCreateOptionsMenu(menu);
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item)
	{
		int id = item.getItemId();
		int currentIndex;
		switch(id)
		{
			case R.id.captions:
				// Toggle
				captionsShown = !captionsShown;
				// Update the currently-displayed fragment, animated
				currentIndex = viewPager.getCurrentItem();
				// The visible page animates its caption change; the loop below applies the same
				// state to the other live pages without animation.
				updateFragment(currentIndex, captionsShown, true);
				for(int i = 0; i < pagerAdapter.getCount(); i++)
				{
					// ...and apply the same state to all the other fragments without animation
					Fragment frag = null;
					// Cleared or collected references yield null and are skipped; such pages pick
					// up captionsShown from getItem when they are recreated.
					WeakReference<Fragment> ref = pagerAdapter.fragmentRefs.get(i);
					if(ref != null)
						frag = ref.get();
					PhotoViewerFragment photo = (PhotoViewerFragment)frag;
					if(i != currentIndex && photo != null)
						photo.setCaptionVisible(captionsShown, false);
				}				
				break;
				
			case R.id.share:
				startActivity(createShareIntent(viewPager.getCurrentItem()));
				break;
				
			case R.id.set_as_wallpaper:
				ensureStoragePermission();
				break;

			default:
				return super.onOptionsItemSelected(item);
		}
		return true;
		
	}
	
	/**
	 * instantiateItem returns the fragment the adapter already holds for that position, or creates
	 * it through getItem. The range check silently ignores positions such as pos + 1 on the last
	 * page during scrolling.
	 */
	private void updateFragment(int position, boolean captionsShown, boolean animate)
	{
		if(position >= 0 && position < pagerAdapter.getCount())
		{
			PhotoViewerFragment fragment = (PhotoViewerFragment) pagerAdapter.instantiateItem(viewPager, position);
			if (fragment != null)
				fragment.setCaptionVisible(captionsShown, animate);
		}
	}
	
	@Override
	public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo)
	{
		super.onCreateContextMenu(menu, v, menuInfo);
		menu.setHeaderTitle(R.string.photo_context_menu_title);
		
		if(wallpaperEnabled)
			menu.add(GROUP_ID_SET_AS_WALLPAPER, 0, 0, R.string.photo_context_menu_wallpaper);
		if(shareEnabled)
			menu.add(GROUP_ID_SHARE, 0, 0, R.string.photo_context_menu_share);
	}
		
	@Override
	public boolean onContextItemSelected(MenuItem item)
	{
		// The wallpaper and share items act on the page showing when the menu item is chosen, not
		// the view that was long-pressed.
		int currentIndex = viewPager.getCurrentItem();
		if(currentIndex != -1)
		{
			switch(item.getGroupId())
			{
				case GROUP_ID_SET_AS_WALLPAPER:
					if(wallpaperEnabled)
						ensureStoragePermission();
					
					break;
					
				case 2:
					break;
					
				case GROUP_ID_SHARE:
					if(shareEnabled)
					{
						Intent shareIntent = createShareIntent(currentIndex);
						if(shareIntent != null)
							startActivity(shareIntent);
					}
					break;
					
				default:
					return super.onContextItemSelected(item);
			}
			return true;
		}
		else
		{
			return super.onContextItemSelected(item);
		}
	}
	
	/**
	 * Returns the asset-relative path for a valid index, or "" when the index is out of range;
	 * callers test for "" before using it.
	 */
	private String getPhotoPath(int position)
	{
		Resources resources = getResources();
		String path = "";
		
		String[] imagePaths = resources.getStringArray(R.array.Gallery209870_photo_files);
		if(position >= 0 && position < imagePaths.length && imagePaths[position] != "")
		{
			path = "Gallery209870/gallery_1007704_759040_209870/" + imagePaths[position];
		}
		
		return path;
	}
	
	/**
	 * Builds an image/jpeg ACTION_SEND wrapped in a chooser, or returns null when sharing is
	 * disabled or the position has no path.
	 */
	private Intent createShareIntent(int position)
	{
		Intent shareIntent = null;
		
		if(shareEnabled)
		{
			shareIntent = new Intent(Intent.ACTION_SEND);
			shareIntent.setType("image/jpeg");
			
			// Get image asset path
			String path = getPhotoPath(position);
			if(path != "")
			{
				// The asset path is appended to the content provider authority, so the receiving
				// app reads the image through the provider instead of from storage.
				Uri fileAssetUri = Uri.parse("content://com.mivorio.dev759040.app1007704.provider.FileAssetProvider/" + path);
				shareIntent.putExtra(Intent.EXTRA_STREAM, fileAssetUri);
			}
			else
				shareIntent = null;
		}
		if(shareIntent != null)
			return Intent.createChooser(shareIntent, getString(R.string.share_using));
		else
			return null;
	}
	
	/**
	 * On Gingerbread and later, or when the helper forces the chooser, exports the photo, finds or
	 * creates its media-store row and offers an ACTION_ATTACH_DATA chooser for that content Uri.
	 * On older versions it writes the asset stream straight to WallpaperManager.
	 */
	private void setAsWallpaper(int position)
	{
		if(wallpaperEnabled)
		{
			if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD || WallpaperHelper.isChooserForced())
			{
				if(wallpaperEnabled)
				{
					String path = getPhotoPath(position);
					if(path != "")
					{
						Uri imageUri = exportPhoto(position, wallpaperEnabled);
						String tempFileName;
						File tempFile;
						ContentResolver res = getContentResolver();
						Cursor c;
						Uri origUri;
					
						tempFile = new File (imageUri.getPath());
						tempFileName = tempFile.getAbsolutePath();
					
						// Looks up the media-store row whose DATA column equals the exported file
						// path; a matching id is reused, otherwise a new row is inserted if the
						// file exists.
						c = res.query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, new String[]{ MediaStore.Images.Media._ID}, MediaStore.Images.Media.DATA + "=? ", new String[]{ tempFileName }, null); 
						origUri = null;
						if (c != null && c.moveToFirst()) 
						{
							int imageId = c.getInt(c.getColumnIndex(MediaStore.Images.Media._ID));
							// Example: a row with id 42 gives EXTERNAL_CONTENT_URI/42.
							origUri = Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, String.valueOf(imageId));
						} 
						else if (tempFile.exists()) 
						{
							ContentValues values = new ContentValues();
							values.put(MediaStore.Images.Media.DATA, tempFileName);
							origUri = res.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
						}
						if (c != null)
							c.close();
					
						if (origUri != null) 
						{
							Intent intent = new Intent(Intent.ACTION_ATTACH_DATA);
							intent.setDataAndType(origUri, "image/*");
							intent.putExtra("mimeType", "image/*");
							// The grant flags let whichever app is chosen open the content Uri.
							intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION); 
							Intent i = Intent.createChooser(intent, getString(R.string.set_as_chooser_title));
							i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
							getActivityTitleForAnalytics();
							try
							{
								startActivity(i);
							}
							catch (ActivityNotFoundException e)
							{
								// When no activity can take the chooser, the helper's fallback is
								// shown if it has one; otherwise the asset is streamed to the
								// wallpaper manager directly.
								if(WallpaperHelper.hasFallback())
									WallpaperHelper.showFallback(this);
								else
								{
									// No chooser available, so attempt to set wallpaper this way.
									try
									{
										if(path != "")
										{
											try
											{
												// Set before setStream so the wallpaper-changed
												// broadcast that follows produces the success toast.
												wallpaperPending = true;
												InputStream is = getResources().getAssets().open(path);
												WallpaperManager wm = WallpaperManager.getInstance(this);
												wm.setStream(is);
												is.close();
											
												getActivityTitleForAnalytics();
											}
											catch(IOException e2)
											{
												wallpaperPending = false;
												Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
											}
										}
									}
									catch(NullPointerException e3)
									{
									
									}
								}
							}
						}					
					}
				}
			}
			else
			{
				String path = getPhotoPath(position);
				if(path != "")
				{
					try
					{
						wallpaperPending = true;
						InputStream is = getResources().getAssets().open(path);
						WallpaperManager wm = WallpaperManager.getInstance(this);
						wm.setStream(is);
						is.close();
					
						getActivityTitleForAnalytics();
					}
					catch(IOException e2)
					{
						wallpaperPending = false;
						Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
					}
				}
			}
		}
	}
	
	/**
	 * Copies the asset into the file in 8 KB chunks, closing both streams in finally. Any
	 * IOException is logged and rethrown, leaving the caller to delete a partial file.
	 */
	private static void copyAssetToFile(AssetFileDescriptor asset, File to)
			throws IOException
	{
		byte[] buffer;
		InputStream from = null;
		OutputStream out = null;
		try
		{
			buffer = new byte[8192];
			from = new BufferedInputStream(asset.createInputStream());
			out = new BufferedOutputStream(new FileOutputStream(to));

			int read = 0;

			while ((read = from.read(buffer)) != -1)
			{
				out.write(buffer, 0, read);
			}
		}
		catch(IOException e)
		{
			e.printStackTrace();
			throw e;
		}
		finally
		{
			try
			{
				if(from != null)
					from.close();
				if(out != null)
					out.close();
			}
			catch(IOException e)
			{
				e.printStackTrace();
				throw e;
			}
		}
	}
	
	/**
	 * Reacts to every wallpaper-changed broadcast, but only toasts when a change from this
	 * activity is pending, then clears the flag.
	 */
	private class WallpaperReceiver extends BroadcastReceiver
	{
		@Override
		public void onReceive(Context context, Intent intent)
		{
			if(wallpaperPending)
			{
				Toast.makeText(context, R.string.wallpaper_set_successfully, Toast.LENGTH_LONG).show();
				wallpaperPending = false;
			}
		}
		
	}
	
	/**
	 * The page count is the length of the photo-file array. fragmentRefs maps each position to a
	 * weak reference to the fragment last instantiated there, letting caption changes reach live
	 * pages without keeping destroyed ones in memory.
	 */
	public final class PhotoPagerAdapter extends FragmentStatePagerAdapter
	{
		Map<Integer, WeakReference<Fragment>> fragmentRefs;
		
		public PhotoPagerAdapter(FragmentManager fm)
		{
			super(fm);
			fragmentRefs = new HashMap<Integer, WeakReference<Fragment>>();
		}

		@Override
		public int getCount()
		{
			return getResources().getStringArray(R.array.Gallery209870_photo_files).length;
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position)
		{
			Object obj = super.instantiateItem(container, position);
			if(obj != null)
			{
				PhotoViewerFragment fragment = (PhotoViewerFragment) obj;
				// Any earlier reference for this position is cleared before being replaced, so the
				// map never points at two fragments for one page.
				WeakReference<Fragment> old = fragmentRefs.get(position);
				if(old != null)
					old.clear();
				fragmentRefs.put(position, new WeakReference<Fragment>(fragment));
				
			}
			
			return obj;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object)
		{
			super.destroyItem(container, position, object);
			
			// The entry stays in the map after being cleared; later lookups get a reference whose
			// get() returns null.
			WeakReference<Fragment> old = fragmentRefs.get(position);
			if(old != null)
				old.clear();
		}

		/**
		 * Reads three parallel string arrays by position, so the title and caption arrays need at
		 * least as many entries as the file array. New fragments start with the current
		 * captionsShown, so recreated pages match the last toggle.
		 */
		@Override
		public Fragment getItem(int position) 
		{
			Resources resources = getResources();
			String[] files;
			String[] titles;
			String[] captions;
			String file;
			String title;
			String caption;
			Fragment frag = null;
			
			if(resources != null)
			{
				files = resources.getStringArray(R.array.Gallery209870_photo_files);
				titles = resources.getStringArray(R.array.Gallery209870_photo_titles);
				captions = resources.getStringArray(R.array.Gallery209870_photo_captions);
				
				if(files != null && titles != null && captions != null)
				{
					file = "Gallery209870/gallery_1007704_759040_209870/" + files[position];
					title = titles[position];
					caption = captions[position];
					
					frag = PhotoViewerFragment.newInstance(file, title, caption, captionsShown, imageCache);
				}
			}
			return frag;
		}

	}
	
	public void onBackPressed()
	{
		super.onBackPressed();
	}
	
	PhotoPagerAdapter pagerAdapter;
	PhotoViewPager viewPager;
 	int selectedIndex = -1;
 	private boolean restoreIndex = true;
	
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		
		setToolbarTitle(R.string.Gallery209870_activity_title);

		// A fresh start shows captions only when the gallery has any.
		if(savedInstanceState != null)
			captionsShown = savedInstanceState.getBoolean("CaptionState", true);
		else
			captionsShown = captionsAvailable;
		
		// The cache must exist before the adapter asks getItem for fragments.
		imageCache = ImageCache.getInstance(this);
				
		IntentFilter filter = new IntentFilter(Intent.ACTION_WALLPAPER_CHANGED);
		registerReceiver(wallpaperReceiver, filter);

		pagerAdapter = new PhotoPagerAdapter(getSupportFragmentManager());
		viewPager = findViewById(R.id.pager);
		// 16dp converted to pixels for the current screen: at density 2.0 this gives 32 px between
		// pages.
		int margin = (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 16, getResources().getDisplayMetrics());
		viewPager.setPageMargin(margin);
		viewPager.setAdapter(pagerAdapter);
		viewPager.setOnPageChangeListener(this);

		if(restoreIndex)
		{
			Intent intent = getIntent();
	      	Bundle extras = (intent != null) ? intent.getExtras() : null;
	      	
	      	int index = -1;
	      	if(extras != null)
	      		index = extras.getInt("index_position", -1);
	      	// The "index_position" extra picks the starting page without animation; when it is
	      	// missing or -1 the pager stays on page 0.
	      	if(index != -1)
	      		viewPager.setCurrentItem(index, false);
		}

		LinearLayout adLayout = findViewById(R.id.contentAdLayout);

		AdBannerHelper.loadBanner(this, adLayout, AdRefreshPolicy.HOURS_4);
	}
	
	@Override
	public void onDelayedAdLoad()
	{
		super.onDelayedAdLoad();
		
		LinearLayout adLayout = findViewById(R.id.contentAdLayout);

		// Loads the same banner again when the superclass signals a delayed ad load.
		AdBannerHelper.loadBanner(this, adLayout, AdRefreshPolicy.HOURS_4);
	}
	
	@Override
	public void onDestroy()
	{
		super.onDestroy();
		
		// Matches the registration in onCreate; the receiver is active for the activity's whole
		// lifetime.
		unregisterReceiver(wallpaperReceiver);
	}
	
	@Override
	public String[] getParentClassNamesArray()
	{
		return getResources().getStringArray(R.array.activity_000_classes);
	}

	@Override
	protected boolean getHandleCustomWindowColor()
	{
		return false;
	}
	
	@Override
	protected boolean isParentReachable()
	{
		// Delegates to the ParentChecker held in a static field, which all instances of this
		// activity share.
		return parentChecker.isReachable(this, "material");
	}
	
	@Override
	public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults)
	{
		if(requestCode == WRITE_EXTERNAL_WALLPAPER_PERMISSION_REQUEST_CODE)
		{
			// Index 0 is checked because only one permission is requested; on denial no wallpaper
			// is set and nothing is shown.
			if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED)
			{
				setAsWallpaper(viewPager.getCurrentItem());
			}
		}
		else
		{
			super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		}
	}

	
	@Override
	protected void setContentView()
	{
		setContentView(R.layout.photo_main);
	}
	
	@Override
	protected void onPause()
	{
		super.onPause();
	}

	@Override
	protected boolean isToolbarEnabled()
	{
		return true;
	}
	
	@Override
	protected void onResume()
	{
		super.onResume();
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
	public void onPageScrollStateChanged(int state)
	{
	}

	@Override
	public void onPageScrolled(int pos, float posOff, int posOffPixels)
	{
		// While scrolling, pages pos and pos + 1 can both be on screen, so both get the caption
		// state without animation.
		updateFragment(pos, captionsShown, false);
		updateFragment(pos + 1, captionsShown, false);
	}

	@Override
	public void onPageSelected(int pos)
	{
		viewPager.activeItem = null;
		updateFragment(pos, captionsShown, false);
	}
	
	@Override
	protected boolean isDetailActivity()
	{
		return true;
	}

	/**
	 * Swaps each unpinned override style for its pinned counterpart; any other style id is
	 * returned unchanged.
	 */
	@Override
	protected int getDetailOverridesResId() 
	{
		// Detail screens use the pinned variant of the unpinned override styles.
		int resId = super.getDetailOverridesResId();
		
		if(resId == R.style.DetailOverrides_UnpinnedWithBackgroundImage)
		{
			resId = R.style.DetailOverrides_PinnedWithBackgroundImage;
		}
		else if(resId == R.style.DetailOverrides_UnpinnedNoImage)
		{
			resId = R.style.DetailOverrides_PinnedNoImage;
		}
		
		return resId;
	}
}
