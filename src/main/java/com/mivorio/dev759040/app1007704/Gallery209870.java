/*
 * Shows the photos bundled in this app's assets as a scrolling grid, opens a detail screen when
 * one is tapped, and offers a long-press menu to set a photo as wallpaper or share it. The context
 * menu stores the adapter position as the item id and the action as the group id, and
 * onContextItemSelected dispatches on both. Setting a wallpaper first secures write access to
 * external storage, keeping the position in pendingPosition across the permission request. It then
 * copies the asset to the public Pictures folder, finds or creates its MediaStore entry, and
 * offers a "set as" chooser, or writes the wallpaper directly through WallpaperManager. The
 * wallpaperPending flag is shared with WallpaperReceiver, which is registered in onCreate and
 * unregistered in onDestroy.
 */
package com.mivorio.dev759040.app1007704;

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
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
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

public class Gallery209870 extends MivorioActivity implements PhotoClickListener {
    /**
     * Static, so it holds for every instance; it gates the share entry in the context menu and the
     * share action itself.
     */
    private static boolean shareEnabled = true;

    /**
     * Read once when the class loads; it gates the wallpaper menu entry, the permission flow and
     * every path in setPhotoAsWallpaper.
     */
    private static boolean wallpaperEnabled = !WallpaperSupport.isDisabled();

    protected RecyclerView recyclerView;
    protected RecyclerView.LayoutManager layoutManager;
    PhotoAdapter adapter;
    /**
     * -1 means not yet resolved; onCreate fetches it from ThemeProvider only while it is still -1.
     */
    int themeIndex = -1;
    private int spareIndex = -1;
    /**
     * One checker shared by all instances, used by isParentReachable.
     */
    private static MivorioActivity.ParentChecker parentChecker = new MivorioActivity.ParentChecker();

    @Override
    protected void setContentView() {
        setContentView(R.layout.photo_index_main);
    }

    /**
     * Set to true just before WallpaperManager.setStream and cleared on an IOException or when
     * WallpaperReceiver reports the change. The success toast therefore appears only for a
     * wallpaper this activity wrote directly. The chooser path never sets it.
     */
    private boolean wallpaperPending = false;

    private final BroadcastReceiver wallpaperReceiver = new WallpaperReceiver();

    /**
     * columnWidth and columnCount are computed in onCreate from the display size; layoutMode 1
     * picks the grid layout, and any other value picks a single list.
     */
    private int columnWidth = 0;
    private int columnCount = 0;
    private int layoutMode = 1;

    private Uri exportPhotoToStorage(final int pos, final boolean isWallpaper) {
        final String assetPath = getPhotoAssetPath(pos);
        Uri retValUri = null;
        File outputFile = null;
        if (assetPath != "") {
            Uri photoUri = Uri.parse(assetPath);
            if (photoUri != null) {
                String fileName = photoUri.getLastPathSegment();
                // The extension keeps its dot, so "sunset.png" gives ".png".
                String fileExtension = fileName.substring(fileName.lastIndexOf("."));
                // A wallpaper copy keeps the asset's extension but is renamed, so "sunset.png"
                // becomes "wallpaper.png"; a plain export keeps its own name.
                if (isWallpaper) {
                    if (fileName == null || "".equals(fileName)) {
                        fileName = "wallpaper";
                        fileExtension = ".jpg";
                    } else {
                        fileExtension = fileName.substring(fileName.lastIndexOf("."));
                        fileName = "wallpaper";
                    }
                } else {
                    if (fileName == null || "".equals(fileName)) {
                        fileName = "image";
                        fileExtension = ".jpg";
                    }
                }
                File destinationDir = null;
                // FROYO and later ask the platform for the Pictures directory; older builds build
                // the same path by hand under the storage root.
                if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.FROYO) {
                    destinationDir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), File.separator + "Wallpaper Gallery");
                } else {
                    destinationDir = new File(Environment.getExternalStorageDirectory() + File.separator + "Pictures" + File.separator + "Wallpaper Gallery");
                }
                if (!destinationDir.exists()) {
                    // mkdirs also creates missing parents; its result is not checked, so a failure
                    // shows up only when the copy opens the file.
                    destinationDir.mkdirs();
                }
                final String dirPath = destinationDir.getAbsolutePath();
                String fileUriStr = null;
                if (dirPath != null) {
                    fileUriStr = buildUniqueFileUri(dirPath, fileName, fileExtension);
                }
                if (fileUriStr != null) {
                    Uri fileUri = Uri.parse(fileUriStr);
                    if (fileUri != null) {
                        outputFile = new File(fileUri.getPath());
                    }
                    retValUri = fileUri;
                }

                if (outputFile != null) {
                    try {
                        // openFd throws an IOException for an asset stored compressed in the
                        // package, and that exception lands in the catch below.
                        final AssetFileDescriptor afd = getResources().getAssets().openFd(assetPath);
                        copyAssetToFile(afd, outputFile);

                        // The scan broadcast lets MediaStore learn of the new file;
                        // setPhotoAsWallpaper then looks the file up there by its path.
                        Intent mediaScanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE , retValUri);
                                                sendBroadcast(mediaScanIntent);
                    } catch (IOException ioEx) {
                        ioEx.printStackTrace();
                        // A missing file keeps setPhotoAsWallpaper from offering a partial copy.
                        outputFile.delete();
                    }
                }
            }
        }
        return retValUri;
    }

    private static String buildUniqueFileUri(final String targetDir, final String fileName, final String suffix) {
        int sequence = 0;
        String leafFileName = fileName + suffix;
        File outputFile = new File(targetDir, leafFileName);
        while ((outputFile != null) && (outputFile.exists())) {
            sequence++;
            leafFileName = fileName + sequence + suffix;
            outputFile = new File(targetDir, leafFileName);
        }
        return "file://" + targetDir + File.separator + leafFileName;
    }

    /**
     * Copies in 8 KB chunks until read returns -1. Any IOException is printed and rethrown. The
     * finally block closes the input and then the output; closing the buffered output flushes its
     * last bytes, so a failure there is rethrown too and replaces any exception from the copy.
     */
    private static void copyAssetToFile(AssetFileDescriptor afd, File outputFile) throws IOException {
        BufferedInputStream bis = null;
        BufferedOutputStream bos = null;
        try {
            int numRead = -1;
            byte[] buf = new byte[8192];
            bis = new BufferedInputStream(afd.createInputStream());
            bos = new BufferedOutputStream(new FileOutputStream(outputFile));
            while ((numRead = bis.read(buf)) != -1) {
                bos.write(buf, 0, numRead);
            }
        } catch (IOException ioEx) {
            ioEx.printStackTrace();
            throw ioEx;
        } finally {
            try {
                if (bis != null) {
                    bis.close();
                }
                if (bos != null) {
                    bos.close();
                    bos = null;
                }
            } catch (IOException ioEx) {
                ioEx.printStackTrace();
                throw ioEx;
            }
        }
    }

    /**
     * Maps an adapter position to an asset path by prefixing the gallery folder to the entry in
     * Gallery209870_photo_files; an empty entry yields "". The adapter builds its thumbnails from
     * Gallery209870_photo_index_files, so both arrays must have the same length and order for a
     * position to name the same photo.
     */
    private String getPhotoAssetPath(final int position) {
        final String[] photoFiles = getResources().getStringArray(R.array.Gallery209870_photo_files);
        String assetPath = "";
        if (photoFiles[position] != "") {
            assetPath = "Gallery209870/gallery_1007704_759040_209870/" + photoFiles[position];
        }
        return assetPath;
    }

    /**
     * On GINGERBREAD and later, or when WallpaperHelper forces the chooser, it exports a copy,
     * resolves a content Uri for it and lets the user pick a "set as" app. Otherwise it streams
     * the asset straight into WallpaperManager. Nothing happens while wallpaperEnabled is false.
     */
    private void setPhotoAsWallpaper(final int position) {
        if (wallpaperEnabled) {
        if ((android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.GINGERBREAD) || (WallpaperHelper.isChooserForced())) {
            if (wallpaperEnabled) {
                final String assetPath = getPhotoAssetPath(position);
                if (assetPath != "") {
                    final Uri savedUri = exportPhotoToStorage(position, wallpaperEnabled);
                    final File imageFile = new File(savedUri.getPath());
                    final String imagePath = imageFile.getAbsolutePath();

                    String[] projection = new String[]{MediaStore.Images.Media._ID};
                    // Looks up an existing MediaStore row whose DATA column equals the copy's
                    // absolute path, for example one the scan broadcast has already created.
                    Cursor imageCursor = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, projection, MediaStore.Images.Media.DATA + "=? ", new String[]{imagePath}, null);
                    Uri imageUri = null;
                    if (imageCursor != null && imageCursor.moveToFirst()) {
                        int mediaImageId = imageCursor.getInt(imageCursor.getColumnIndex(MediaStore.Images.Media._ID));
                        imageUri = Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, String.valueOf(mediaImageId));
                    } else {
                        // The scan runs asynchronously, so the row may not exist yet; a row is
                        // inserted by hand, but only when the copy is really on disk.
                        if (imageFile.exists()) {
                            ContentValues values = new ContentValues();
                            values.put(MediaStore.Images.Media.DATA, imagePath);
                            imageUri = getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
                        }
                    }
                    if (imageCursor != null) {
                        imageCursor.close();
                    }
                    if (imageUri != null) {
                        // The grant flags let whichever app the user picks read the content Uri
                        // without holding storage permission itself.
                        int flags = Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION;
                        final Intent chooserIntent = new Intent(Intent.ACTION_ATTACH_DATA);
                        chooserIntent.setDataAndType(imageUri, "image/*");
                        chooserIntent.putExtra("mimeType", "image/*");
                        chooserIntent.addFlags(flags);
                        // ACTION_ATTACH_DATA with an image type lists the apps that accept an
                        // image, such as wallpaper or contact photo setters.
                        final Intent resultIntent = Intent.createChooser(chooserIntent, getString(R.string.set_as_chooser_title));
                        resultIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        getActivityTitleForAnalytics();
                        try {
                            startActivity(resultIntent);
                        } catch (ActivityNotFoundException notFoundEx) {
                            // Runs when no activity can handle the chooser: WallpaperHelper's
                            // fallback is used if it has one, and otherwise the wallpaper is set
                            // directly from the asset.
                            if (WallpaperHelper.hasFallback()) {
                                WallpaperHelper.showFallback(this);
                            } else {
                                try {
                    if (assetPath != "") {
                        try {
                            // The flag is raised before setStream so that the WALLPAPER_CHANGED
                            // broadcast caused by setStream finds it true.
                            wallpaperPending = true;
                            final InputStream is = getResources().getAssets().open(assetPath);
                            WallpaperManager wm = WallpaperManager.getInstance(this);
                            wm.setStream(is);
                            is.close();
                            getActivityTitleForAnalytics();
                        } catch (IOException ioEx) {
                            // Clearing the flag on failure keeps a later, unrelated wallpaper
                            // change from showing the success toast.
                            wallpaperPending = false;
                            Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                        }
                    }
                                }catch(NullPointerException nullEx){
                                }
                            }
                        }
                    }
                }
            }
        } else {
            // Older platforms without a forced chooser skip the export and the MediaStore step and
            // set the asset directly.
            final String assetPath = getPhotoAssetPath(position);
            if (assetPath != "") {
                try {
                    wallpaperPending = true;
                            final InputStream is = getResources().getAssets().open(assetPath);
                            WallpaperManager wm = WallpaperManager.getInstance(this);
                            wm.setStream(is);
                            is.close();
                            getActivityTitleForAnalytics();
                } catch (IOException ioEx) {
                    wallpaperPending = false;
                            Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                }
            }
        }
        }
    }

    @Override
    protected String getActivityTitleForAnalytics() {
        return getString(R.string.Gallery209870_activity_title);
    }

    @Override
    protected String getActivityTypeForAnalytics() {
        return "Photo Index";
    }

    /**
     * The parent classes come from the shared resource array activity_000_classes.
     */
    @Override
    public String[] getParentClassNamesArray() {
        return getResources().getStringArray(R.array.activity_000_classes);
    }

    /**
     * Loads the detail activity by name and passes the tapped position as "index_position".
     * CLEAR_TOP reuses an existing instance of it on the back stack. If the class cannot be found,
     * the tap does nothing.
     */
    @Override
    public void openPhotoDetail(final int position) {
        Class contentClazz = null;
        try {
            contentClazz = Class.forName("com.mivorio.dev759040.app1007704.Gallery209870_Content");
            final Intent intent = new Intent(this, contentClazz);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            intent.putExtra("index_position", position);
            ActivityLauncher.launch(this, intent);
        } catch (ClassNotFoundException e) {
        }

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    /**
     * False leaves window colouring to the superclass defaults.
     */
    @Override
    protected boolean getHandleCustomWindowColor() {
        return false;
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
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    /**
     * Holds the chosen position while the storage permission request is outstanding, so
     * onRequestPermissionsResult can resume with it.
     */
    private int pendingPosition;

    /**
     * The item id carries the adapter position and the group id picks the action, as set in
     * onCreateContextMenu. Group Menu.FIRST sets the wallpaper and group Menu.FIRST + 2 shares.
     * An id of -1 means no adapter position and goes to the superclass.
     */
    @Override
    public boolean onContextItemSelected(final MenuItem item) {
        int itemId = item.getItemId();
        boolean retVal = false;
        if (itemId != -1) {
            switch (item.getGroupId()) {
                case Menu.FIRST:
                    if (wallpaperEnabled) {
                        // Code 2 matches the case in onRequestPermissionsResult; the rationale
                        // dialog's listener reads this field later, and the direct request below
                        // passes the same value as a literal.
                        permissionRequestCode = 2;
                        pendingPosition = itemId;
                        if (ContextCompat.checkSelfPermission(this, android.Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                            // The rationale check is true once the user has denied the request
                            // without blocking further prompts, so an explanation is shown first;
                            // choosing cancel sends no request, and nothing is set.
                            if (ActivityCompat.shouldShowRequestPermissionRationale(this, android.Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                                String message = getString(R.string.file_save_permission_request);
                                DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        switch (which) {
                                            case DialogInterface.BUTTON_NEGATIVE:
                                                break;
                                            case DialogInterface.BUTTON_POSITIVE:
                                                ActivityCompat.requestPermissions(Gallery209870.this, new String[]{android.Manifest.permission.WRITE_EXTERNAL_STORAGE}, permissionRequestCode);
                                                break;
                                        }
                                    }
                                };
                                android.support.v7.app.AlertDialog.Builder builder = new android.support.v7.app.AlertDialog.Builder(this);
                                builder.setMessage(message)
                                        .setPositiveButton(android.R.string.ok, listener)
                                        .setNegativeButton(android.R.string.cancel, listener).create().show();
                            } else {
                                ActivityCompat.requestPermissions(this, new String[]{android.Manifest.permission.WRITE_EXTERNAL_STORAGE}, 2);
                            }
                        } else {
                            // Permission has already been granted
                            setPhotoAsWallpaper(pendingPosition);
                        }
                    }
                    // The item is consumed even when wallpaper is disabled, so it never reaches
                    // the superclass.
                    retVal = true;
                    break;
                // Menu.FIRST is 1, so this group 2 is distinct from both the wallpaper group 1 and
                // the share group 3; it is consumed with no action.
                case 2:
                    retVal = true;
                    break;
                case Menu.FIRST + 2:
                    if (shareEnabled) {
                        Intent shareIntent = null;
                        if (shareEnabled) {
                            shareIntent = new Intent(Intent.ACTION_SEND);
                            // The type is always image/jpeg, whatever the asset's real extension.
                            shareIntent.setType("image/jpeg");
                            final String assetPath = getPhotoAssetPath(itemId);
                            if (assetPath != "") {
                                // The asset path is appended to the FileAssetProvider authority,
                                // so the receiving app reads the photo through that provider
                                // rather than from a file on storage.
                                String uriPrefix = "content://com.mivorio.dev759040.app1007704.provider.FileAssetProvider/";
                                Uri file = Uri.parse(uriPrefix + assetPath);
                                if (file != null) {
                                    shareIntent.putExtra(Intent.EXTRA_STREAM, file);
                                }
                                shareIntent = Intent.createChooser(shareIntent, getString(R.string.share_using));
                            } else {
                                // An empty asset path cancels the share, so no chooser opens.
                                shareIntent = null;
                            }
                        }
                        if (shareIntent != null) {
                            startActivity(shareIntent);
                        }
                    }
                    retVal = true;
                    break;
                default:
                    retVal = super.onContextItemSelected(item);
                    break;
            }
        } else {
            retVal = super.onContextItemSelected(item);
        }
        return retVal;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected boolean isParentReachable() {
        // The check uses the "material" variant with the shared parentChecker.
        return parentChecker.isReachable(this, "material");
    }

    @Override
    protected boolean isDetailActivity() {
        return false;
    }

    @Override
    protected boolean isToolbarEnabled() {
        return true;
    }

    /**
     * Assigned in onContextItemSelected before any request is made, and read back by the rationale
     * dialog's listener.
     */
    int permissionRequestCode;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Listens for every wallpaper change; WallpaperReceiver decides whether to show a toast.
        // This registration is paired with unregisterReceiver in onDestroy.
        final IntentFilter wallpaperFilter = new IntentFilter(Intent.ACTION_WALLPAPER_CHANGED);
        registerReceiver(wallpaperReceiver, wallpaperFilter);
        if (themeIndex == -1) {
            themeIndex = ThemeProvider.getThemeIndex(this);
        }
        setToolbarTitle(R.string.Gallery209870_activity_title);
                recyclerView = findViewById(R.id.recycler);
        if (recyclerView != null) {
            WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
            Display display = wm.getDefaultDisplay();
            // Column width starts at a third of the shorter display side, the count is rounded up
            // to fill the width, and the width is then stretched to fill the screen. Portrait
            // 1080x1920: min(360, 640) = 360, 1080/360 = 3 exactly, width stays 360. Landscape
            // 1920x1080: min(640, 360) = 360, 1920/360 = 5.33 so the count is 6, and the width
            // becomes 1920/6 = 320.
            columnWidth = Math.min(display.getWidth() / 3, display.getHeight() / 3);
            columnCount = display.getWidth() / columnWidth;
            if (columnCount < (double)display.getWidth() / columnWidth) {
                columnCount++;
            }
            columnWidth = display.getWidth()/columnCount;
            recyclerView.setHasFixedSize(true);
            // Mode 1 uses a grid with columnCount columns; 0 and any other value fall back to a
            // single-column list.
            switch(layoutMode) {
            case 0: {
                    layoutManager = new LinearLayoutManager(this);
                } break;
            case 1: {
                    layoutManager = new ColumnGridLayoutManager(this, columnCount);
                } break;
                default: {
                    layoutManager = new LinearLayoutManager(this);
                }
                    }
                            recyclerView.setLayoutManager(layoutManager);
            // columnWidth becomes each thumbnail's square side, and the activity itself handles
            // taps through PhotoClickListener.
            adapter = new PhotoAdapter(this, columnWidth, this);
            if (layoutMode == 1) {
                // The 4.0F spacing decoration is added only to the grid layout.
                recyclerView.addItemDecoration(new GridSpacingDecoration(this, 4.0F));
            }
            recyclerView.setAdapter(adapter);
        }
                    // The content ad loads even when the recycler view is missing from the layout.
                    final LinearLayout contentAdLayout = findViewById(R.id.contentAdLayout);
        AdBannerHelper.loadContentAd(this, contentAdLayout);
    }

    @Override
    public void onDelayedAdLoad() {
        // Reloads the content ad into the same container once the superclass triggers its delayed
        // load.
        super.onDelayedAdLoad();
        final LinearLayout contentAdLayout = findViewById(R.id.contentAdLayout);
        AdBannerHelper.loadContentAd(this, contentAdLayout);
    }

    /**
     * Reads the thumbnail file names once in its constructor and loads each thumbnail through the
     * shared ImageCache, using a background ImageLoadTask when the image is not already cached.
     * Being a static nested class, it reaches the activity only through the listener it is given.
     */
    public static final class PhotoAdapter extends RecyclerView.Adapter {
        private final LayoutInflater inflater;
        private ImageCache imageCache = null;

        Resources resources;
        int photoFilesResId = R.array.Gallery209870_photo_index_files;
        String[] photoFiles;
        private PhotoClickListener listener;
        private int thumbSize;

        public PhotoAdapter(Context context, int thumbSize, final PhotoClickListener listener) {
            inflater = LayoutInflater.from(context);
            imageCache = ImageCache.getInstance(context);
            resources = context.getResources();
            photoFiles = resources.getStringArray(photoFilesResId);
            this.thumbSize = thumbSize;
            this.listener = listener;
        }

        @Override
        public int getItemCount() {
            // The item count is the length of the index array, and each position from the grid
            // indexes Gallery209870_photo_files in the activity.
            return photoFiles.length;
        }

        @Override
        public PhotoViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            final View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.index_grid_entry, parent, false);
            return new PhotoViewHolder(v, thumbSize, listener);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            final PhotoViewHolder pvh = (PhotoViewHolder) holder;
            if (pvh != null && pvh.thumbnail != null) {
                final String imgPath = "Gallery209870/gallery_1007704_759040_209870/" + photoFiles[position];
                ImageLoadTask task =  new ImageLoadTask(pvh.thumbnail, imgPath);
                // The tag records which path the view is waiting for. It is cleared when the cache
                // returns a drawable at once, so only views still waiting on a load keep a tag.
                pvh.thumbnail.setTag(imgPath);
                BitmapDrawable photoDrawable = imageCache.loadDrawable(imgPath, task);
                if (photoDrawable != null) {
                    pvh.thumbnail.setImageDrawable(photoDrawable);
                    pvh.thumbnail.setTag(null);
                }
            }
        }

        /**
         * Forwards taps and context menu requests for one grid cell to the listener, using the
         * holder's current adapter position.
         */
        public static final class PhotoViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener, View.OnCreateContextMenuListener {
            ImageView thumbnail = null;
            private PhotoClickListener listener;

            public PhotoViewHolder(final View itemView, final int thumbSize, final PhotoClickListener listener) {
                super(itemView);

                this.listener = listener;
                itemView.setOnClickListener(this);
                // The context menu is attached only when at least one of its two actions is
                // enabled.
                if ((wallpaperEnabled) || (shareEnabled)) {
                                    itemView.setOnCreateContextMenuListener(this);
                                }

                this.thumbnail = itemView.findViewById(R.id.thumbnail);
                                if(this.thumbnail != null) {
                                    // Forces a square thumbSize by thumbSize cell, so the grid
                                    // columns tile the display width.
                                    this.thumbnail.setLayoutParams(new LinearLayout.LayoutParams(thumbSize, thumbSize));
                                }

            }

            @Override
            public void onClick(final View v) {
                if (listener != null) {
                    final int position = getAdapterPosition();
                    listener.openPhotoDetail(position);
                }
            }

            @Override
            public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
                // getAdapterPosition returns RecyclerView.NO_POSITION (-1) while an update is
                // pending, and onContextItemSelected passes that id to the superclass.
                int position = getAdapterPosition();
                menu.setHeaderTitle(R.string.photo_context_menu_title);
                if (wallpaperEnabled) {
                    // The group ids here are the ones onContextItemSelected switches on:
                    // Menu.FIRST for wallpaper and Menu.FIRST + 2 for share.
                    menu.add(Menu.FIRST, position, Menu.NONE, R.string.photo_context_menu_wallpaper);
                }
                if (shareEnabled) {
                    menu.add(Menu.FIRST + 2, position, Menu.NONE, R.string.photo_context_menu_share);
                }
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String[] permissions, int[] grantResults) {
        switch (requestCode) {
            // Resumes the wallpaper action for pendingPosition only when the first result is a
            // grant. An empty result array, which the platform delivers when the request is
            // interrupted, or a denial, does nothing.
            case 2: {
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {

                    setPhotoAsWallpaper(pendingPosition);

                }
                return;
            }
            default:
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
                return;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with the registration in onCreate; once it is removed, no toast can appear after
        // the activity is gone.
        unregisterReceiver(wallpaperReceiver);
    }

    /**
     * An inner class, so it can read and clear the activity's wallpaperPending flag; it receives
     * every wallpaper change but shows the toast only after a direct set by this activity.
     */
    private final class WallpaperReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(final Context context, final Intent intent) {
            if (wallpaperPending) {
                Toast.makeText(context, R.string.wallpaper_set_successfully, Toast.LENGTH_LONG).show();
                wallpaperPending = false;
            }
        }
    }
}
