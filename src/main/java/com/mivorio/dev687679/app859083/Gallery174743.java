/*
 * Shows bundled asset photos as a grid of square thumbnails and lets the user open one, share it
 * or set it as wallpaper from a long-press menu. onCreate sizes the cells from the display and
 * builds PhotoAdapter, whose ThumbnailHolder sends taps to openPhoto and fills the context menu
 * that onContextItemSelected handles. Setting a wallpaper first needs storage permission, possibly
 * through a rationale dialog and onRequestPermissionsResult, and selectedPosition carries the item
 * across that round trip. applyWallpaper then either streams the asset to WallpaperManager or
 * copies it to public storage and offers an ATTACH_DATA chooser, while wallpaperPending lets
 * WallpaperReceiver confirm success.
 */
package com.mivorio.dev687679.app859083;

import android.Manifest;
import android.app.WallpaperManager;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.ContentValues;
import android.content.Context;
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

public class Gallery174743 extends MivorioActivity implements PhotoClickListener {

    /**
     * Registered in onCreate and unregistered in onDestroy, so it only hears WALLPAPER_CHANGED
     * while the activity exists.
     */
    private final BroadcastReceiver wallpaperReceiver;
    /**
     * Static so the static nested ThumbnailHolder can read it when deciding whether to attach a
     * context menu and which entries to add.
     */
    private static boolean shareEnabled;
    /**
     * Read once when the class loads, so a change to FeatureFlags afterwards is not seen by this
     * process; it gates the menu entry, the permission flow and applyWallpaper.
     */
    private static boolean wallpaperEnabled;
    protected RecyclerView.LayoutManager layoutManager;
    private static MivorioActivity.ParentChecker parentChecker;
    /**
     * -1 means no theme resolved yet; onCreate resolves it only in that case.
     */
    int themeId;
    protected RecyclerView recyclerView;
    /**
     * Side length in pixels of each square grid cell, computed in onCreate and passed to
     * PhotoAdapter.
     */
    private int thumbnailSize;
    /**
     * Number of grid columns, derived from the display width in onCreate.
     */
    private int spanCount;
    /**
     * 0 picks a linear list, 1 a grid with spacing, and any other value falls back to a linear
     * list.
     */
    private int layoutType;
    private int pendingIndex;
    /**
     * True while this activity is setting the wallpaper through WallpaperManager, so
     * WallpaperReceiver toasts for that change and not for changes it did not start.
     */
    private boolean wallpaperPending;
    /**
     * Permission request code, set to 2 before asking; StoragePermissionListener reuses it so the
     * answer reaches the case 2 branch of onRequestPermissionsResult.
     */
    int requestCode;
    PhotoAdapter adapter;

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {

        return super.onCreateOptionsMenu(menu);
    }

    static {
        shareEnabled = true;
        // Disabled wallpaper support removes the wallpaper menu entry and makes applyWallpaper do
        // nothing.
        wallpaperEnabled = !FeatureFlags.isWallpaperDisabled();
        parentChecker = new MivorioActivity.ParentChecker();
    }

    public Gallery174743() {
        themeId = -1;
        this.wallpaperReceiver = new WallpaperReceiver();
        this.thumbnailSize = 0;
        this.spanCount = 0;
        // Layout type 1 selects the grid layout with item spacing in onCreate.
        this.layoutType = 1;
        this.pendingIndex = -1;
        this.wallpaperPending = false;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with registerReceiver in onCreate; without it the receiver would outlive the
        // activity.
        this.unregisterReceiver(this.wallpaperReceiver);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    private Uri copyPhotoToGallery(final int pos, final boolean wallpaper) {
        Uri out = null;
        String assetPath = this.getPhotoPath(pos);
        if (assetPath != "") {
            Uri assetUri = Uri.parse(assetPath);
            if (assetUri != null) {
                String srcPath = assetUri.getLastPathSegment();
                // Extension runs from the last dot of the file name, e.g. segment "a.b.jpg" gives
                // ".jpg".
                String ext = srcPath.substring(srcPath.lastIndexOf('.'));
                // For a wallpaper the base name becomes "wallpaper" with the source extension,
                // e.g. "sunset.png" is saved as "wallpaper.png", or "wallpaper1.png" if that
                // exists.
                if (wallpaper) {
                    if (srcPath != null && !"".equals(srcPath)) {
                        ext = srcPath.substring(srcPath.lastIndexOf('.'));
                        srcPath = "wallpaper";
                    } else {
                        srcPath = "wallpaper";
                        ext = ".jpg";
                    }
                } else if (srcPath == null || "".equals(srcPath)) {
                    srcPath = "image";
                    ext = ".jpg";
                }
                File dir;
                // API 8 and later use the platform's public Pictures directory; older releases
                // build the same path by hand under external storage.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO) {
                    dir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), File.separator + "Frases de Dios");
                } else {
                    dir = new File(Environment.getExternalStorageDirectory() + File.separator + "Pictures" + File.separator + "Frases de Dios");
                }
                if (!dir.exists()) {
                    dir.mkdirs();
                }
                String fileUri = dir.getAbsolutePath();
                if (fileUri != null) {
                    fileUri = uniqueFilePath(fileUri, srcPath, ext);
                }
                out = null;
                if (fileUri != null) {
                    out = Uri.parse(fileUri);
                }
                File outFile = null;
                if (out != null) {
                    outFile = new File(out.getPath());
                }
                if (outFile != null) {
                    try {
                        copyStream(this.getResources().getAssets().openFd(assetPath), outFile);
                        // The scan runs asynchronously, so applyWallpaper may not find a
                        // MediaStore row yet and then inserts one itself.
                        this.sendBroadcast(new Intent("android.intent.action.MEDIA_SCANNER_SCAN_FILE", out));
                    } catch (IOException e) {
                        e.printStackTrace();
                        // No partial copy is left for applyWallpaper to find and offer.
                        outFile.delete();
                    }
                }
            }
        }
        return out;
    }

    // Appends a counter to the base name until no file of that name exists in the directory.
    private static String uniqueFilePath(final String dirPath, final String baseName, final String extension) {
        File f = new File(dirPath, baseName + extension);
        int count = 0;
        String name = baseName + extension;
        while (f.exists()) {
            ++count;
            name = baseName + count + extension;
            f = new File(dirPath, name);
        }
        return "file://" + dirPath + File.separator + name;
    }

    /**
     * Copies the asset in 8 KB chunks until read returns -1, then closes input before output;
     * closing the buffered output flushes the last bytes. Any IOException is logged and rethrown
     * so copyPhotoToGallery can remove the incomplete file.
     */
    private static void copyStream(final AssetFileDescriptor assetFileDescriptor, final File file) throws IOException {
        BufferedInputStream in = null;
        BufferedOutputStream out = null;
        try {
            final byte[] buffer = new byte[8192];
            in = new BufferedInputStream(assetFileDescriptor.createInputStream());
            out = new BufferedOutputStream(new FileOutputStream(file));
            while (true) {
                final int size = in.read(buffer);
                if (size == -1) {
                    break;
                }
                out.write(buffer, 0, size);
            }
        } catch (IOException e) {
            e.printStackTrace();
            throw e;
        } finally {
            try {
                if (in != null) {
                    in.close();
                }
                if (out != null) {
                    out.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
                throw e;
            }
        }
    }

    /**
     * Maps a grid position to an asset-relative path through the photo_files array, e.g. entry
     * "x.jpg" becomes "Gallery174743/gallery_859083_687679_174743/x.jpg". An empty entry yields
     * "", and a position outside the array throws. Positions are expected to line up with the
     * photo_index_files array the adapter shows.
     */
    private String getPhotoPath(final int specifiedPosition) {
        String path = "";
        String[] photoFiles = this.getResources().getStringArray(R.array.Gallery174743_photo_files);
        String photoFile = photoFiles[specifiedPosition];
        if (photoFile != "") {
            path = "Gallery174743/gallery_859083_687679_174743/" + photoFile;
        }
        return path;
    }

    /**
     * Sets the photo at position as wallpaper by one of two routes, chosen by platform level and
     * WallpaperHelper support; does nothing when wallpaper support is disabled.
     */
    private void applyWallpaper(final int position) {
        if (wallpaperEnabled) {
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.GINGERBREAD && !WallpaperHelper.supportsAttachData()) {
                // Old devices set the wallpaper directly from the asset stream.
                final String photoPath = getPhotoPath(position);
                if (photoPath != "") {
                    try {
                        // Set before setStream so the WALLPAPER_CHANGED broadcast that follows
                        // produces the success toast; cleared on failure so no false success is
                        // shown.
                        this.wallpaperPending = true;
                        final InputStream open = this.getResources().getAssets().open(photoPath);
                        WallpaperManager.getInstance(this).setStream(open);
                        open.close();
                        getActivityTitleForAnalytics();
                    }
                    catch (IOException ex) {
                        this.wallpaperPending = false;
                        Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                    }
                }
            } else {
                if (wallpaperEnabled) {
                    final String photoPath = getPhotoPath(position);
                    if (photoPath != "") {
                        // wallpaperEnabled is true here, so the copy is named with the "wallpaper"
                        // base name.
                        Uri outUri =  copyPhotoToGallery(position, wallpaperEnabled);
                        File wallpaperFile = new File(outUri.getPath());
                        String wallpaperPath = wallpaperFile.getAbsolutePath();
                        Cursor cursor = getContentResolver().query(
                                MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                                new String[]{ MediaStore.Images.Media._ID },
                                MediaStore.Images.Media.DATA + "=? ",
                                new String[]{ wallpaperPath }, null);
                        if (cursor != null && cursor.moveToFirst()) {
                            int id = cursor.getInt(cursor.getColumnIndex(MediaStore.MediaColumns._ID));
                            outUri = Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, String.valueOf(id));
                        } else if (wallpaperFile.exists()) {
                            ContentValues values = new ContentValues();
                            values.put(MediaStore.Images.Media.DATA, wallpaperPath);
                            outUri = getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
                        } else {
                            outUri = null;
                        }
                        if (cursor != null) {
                            cursor.close();
                        }
                        if (outUri != null) {
                            String wallpaperType = "image/*";
                            Intent intent = new Intent(Intent.ACTION_ATTACH_DATA);
                            intent.setDataAndType(outUri, wallpaperType);
                            intent.putExtra("mimeType", wallpaperType);
                            // The grant lets whichever app the user picks read the content URI
                            // without storage permission of its own.
                            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                            Intent chooserIntent = Intent.createChooser(intent, getString(R.string.set_as_chooser_title));
                            chooserIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            getActivityTitleForAnalytics();
                            try {
                                startActivity(chooserIntent);
                            } catch (ActivityNotFoundException ex2) {
                                // With no app for ATTACH_DATA, WallpaperHelper's fallback takes
                                // precedence; otherwise the asset is streamed to WallpaperManager
                                // as on old devices.
                                if (WallpaperHelper.isFallbackAvailable()) {
                                    WallpaperHelper.showFallback(this);
                                    return;
                                }
                                try {
                                    if (photoPath != "") {
                                        wallpaperPending = true;
                                        InputStream open = getResources().getAssets().open(photoPath);
                                        WallpaperManager.getInstance(this).setStream(open);
                                        open.close();
                                        getActivityTitleForAnalytics();
                                    }
                                } catch (IOException ex) {
                                    wallpaperPending = false;
                                    Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                                }catch (NullPointerException e){

                                }
                            }

                        }

                    }
                }
            }
        }
    }

    /**
     * Opens the detail activity at the given position. CLEAR_TOP reuses an existing detail
     * activity that is already on the back stack. A missing class is silently ignored.
     */
    @Override
    public final void openPhoto(final int position) {
        try {
            final Intent intent = new Intent(this, Class.forName("com.mivorio.dev687679.app859083.Gallery174743_Content"));
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            intent.putExtra("index_position", position);
            Navigator.startActivity(this, intent);
        }
        catch (ClassNotFoundException ex) {}
    }

    @Override
    protected void setContentView() {
        this.setContentView(R.layout.photo_index_main);
    }

    @Override
    protected boolean getHandleCustomWindowColor() {
        return false;
    }

    @Override
    protected String getActivityTitleForAnalytics() {
        return this.getString(R.string.Gallery174743_activity_title);
    }

    @Override
    protected String getActivityTypeForAnalytics() {
        return "Photo Index";
    }

    @Override
    protected boolean isToolbarEnabled() {
        return true;
    }

    @Override
    public String[] getParentClassNamesArray() {
        return this.getResources().getStringArray(R.array.activity_000_classes);
    }

    @Override
    protected boolean isParentReachable() {
        return parentChecker.isReachable(this, "material");
    }

    @Override
    public void onCreate(final Bundle bundle) {
        super.onCreate(bundle);
        // Registered before the views are set up; onDestroy unregisters it.
        final IntentFilter filter = new IntentFilter("android.intent.action.WALLPAPER_CHANGED");
        this.registerReceiver(this.wallpaperReceiver, filter);
        if (this.themeId == -1) {
            this.themeId = ThemeResolver.resolveTheme(this);
        }
        this.setToolbarTitle(R.string.Gallery174743_activity_title);
        this.recyclerView = (RecyclerView)this.findViewById(R.id.recycler);
        if (this.recyclerView != null) {
            // Example on a 1000x1800 display: min(333, 600) = 333 pixels, 1000/333 = 3 columns,
            // and since 3 is below 1000/333.0 = 3.003 the count rises to 4, giving 1000/4 =
            // 250-pixel cells. On 1080x1920 the division is exact, so 3 columns of 360 pixels.
            final Display defaultDisplay = ((WindowManager)this.getSystemService("window")).getDefaultDisplay();
            this.thumbnailSize = Math.min(defaultDisplay.getWidth() / 3, defaultDisplay.getHeight() / 3);
            this.spanCount = defaultDisplay.getWidth() / this.thumbnailSize;
            // Rounding the column count up keeps each cell no wider than a third of the shorter
            // display side.
            if (this.spanCount < defaultDisplay.getWidth() / (double)this.thumbnailSize) {
                ++this.spanCount;
            }
            this.thumbnailSize = defaultDisplay.getWidth() / this.spanCount;
            this.recyclerView.setHasFixedSize(true);
            switch (this.layoutType) {
                case 0:
                    this.layoutManager = new LinearLayoutManager(this);
                    break;
                case 1:
                    this.layoutManager = new GridLayoutManager(this, this.spanCount);
                    break;
                default:
                    this.layoutManager = new LinearLayoutManager(this);
                    break;
            }
            this.recyclerView.setLayoutManager(this.layoutManager);
            this.adapter = new PhotoAdapter(this, this.thumbnailSize, this);
            if (this.layoutType == 1) {
                // Spacing is added only to the grid layout, matching the layoutType switch above.
                this.recyclerView.addItemDecoration(new GridSpacingDecoration(this, 4.0f));
            }
            this.recyclerView.setAdapter(this.adapter);
        }
        // onDelayedAdLoad repeats this load into the same container.
        AdLoader.loadAd(this, (LinearLayout)this.findViewById(R.id.contentAdLayout));
    }

    @Override
    public void onDelayedAdLoad() {
        super.onDelayedAdLoad();
        AdLoader.loadAd(this, (LinearLayout)this.findViewById(R.id.contentAdLayout));
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    public boolean onContextItemSelected(final MenuItem menuItem) {
        // The item id is the adapter position stored by ThumbnailHolder.onCreateContextMenu; the
        // group id selects the action: 1 wallpaper, 3 share, 2 nothing.
        final int itemId = menuItem.getItemId();
        if (itemId != -1) {
            switch (menuItem.getGroupId()) {
                case 1:
                    if (wallpaperEnabled) {
                        // 2 must match the case in onRequestPermissionsResult, which also covers
                        // the request sent by StoragePermissionListener.
                        this.requestCode = 2;
                        // Kept in a field so the position survives the asynchronous permission
                        // request.
                        selectedPosition = itemId;
                        if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                            // After an earlier denial a dialog explains the need first; its
                            // positive button makes the request.
                            if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                                final String message = getString(R.string.file_save_permission_request);
                                final StoragePermissionListener listener = new StoragePermissionListener(this);
                                final android.support.v7.app.AlertDialog.Builder builder = new android.support.v7.app.AlertDialog.Builder(this);
                                builder.setMessage(message).setPositiveButton(android.R.string.ok, listener).setNegativeButton(android.R.string.cancel, listener).create().show();
                                return true;
                            }
                            ActivityCompat.requestPermissions(this, new String[] { Manifest.permission.WRITE_EXTERNAL_STORAGE }, 2);
                            return true;
                        }
                        // Permission is already granted, so the wallpaper is applied straight
                        // away.
                        this.applyWallpaper(selectedPosition);
                    }
                    return true;
                case 2:
                    return true;
                case 3:
                    if (shareEnabled) {
                        Intent shareIntent = null;
                        if (shareEnabled) {
                            shareIntent = new Intent("android.intent.action.SEND");
                            shareIntent.setType("image/jpeg");
                            String resourceFile = getPhotoPath(itemId);
                            shareIntent = ((resourceFile != "") ?
                                    shareIntent.putExtra("android.intent.extra.STREAM", Uri.parse("content://com.mivorio.dev687679.app859083.provider.FileAssetProvider/" + resourceFile)) :
                                    null);
                            if (shareIntent != null) {
                                shareIntent = Intent.createChooser(shareIntent, getString(R.string.share_using));
                            }
                        }
                        if (shareIntent != null) {
                            startActivity(shareIntent);
                        }
                        return true;
                    }
                    return true;
                default:
                    return super.onContextItemSelected(menuItem);
            }
        }
        return super.onContextItemSelected(menuItem);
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
    protected boolean isDetailActivity() {
        return false;
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    /**
     * Written in onContextItemSelected and read in onRequestPermissionsResult.
     */
    private int selectedPosition;

    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem) {
        return super.onOptionsItemSelected(menuItem);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            case 2: {
                // grantResults can be empty when the request is interrupted; a denial does nothing
                // here.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    applyWallpaper(selectedPosition);
                }
                break;
            }
            default: {
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
                break;
            }
        }
    }

    /**
     * Binds thumbnails from the photo_index_files array, one item per entry, and passes each
     * holder the cell size and the click listener.
     */
    public static final class PhotoAdapter extends RecyclerView.Adapter {

        private int thumbSize;
        private final LayoutInflater inflater;
        private PhotoClickListener listener;
        private ImageLoader imageLoader;
        Resources resources;
        int photoArrayId = R.array.Gallery174743_photo_index_files;
        String[] photoFiles;

        public PhotoAdapter(final Context context, final int thumbSize, final PhotoClickListener listener) {
            this.inflater = LayoutInflater.from(context);
            this.imageLoader = ImageLoader.getInstance(context);
            this.resources = context.getResources();
            photoFiles = resources.getStringArray(photoArrayId);
            this.thumbSize = thumbSize;
            this.listener = listener;
        }

        @Override
        public final RecyclerView.ViewHolder onCreateViewHolder(final ViewGroup viewGroup, final int viewType) {
            return new ThumbnailHolder(LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.index_grid_entry, viewGroup, false), this.thumbSize, this.listener);
        }

        @Override
        public final void onBindViewHolder(final RecyclerView.ViewHolder viewHolder, final int position) {
            final ThumbnailHolder thumbnailHolder = (ThumbnailHolder)viewHolder;
            if (thumbnailHolder != null && thumbnailHolder.thumbnail != null) {
                // The tag records which asset the view awaits; when loadDrawable returns a
                // drawable right away it is shown at once and the tag cleared.
                String assetPath = "Gallery174743/gallery_859083_687679_174743/" + photoFiles[position];
                ImageLoadTarget target = new ImageLoadTarget(thumbnailHolder.thumbnail, assetPath);
                thumbnailHolder.thumbnail.setTag(assetPath);
                final BitmapDrawable drawable = imageLoader.loadDrawable(assetPath,
                        target);
                if (drawable != null) {
                    thumbnailHolder.thumbnail.setImageDrawable(drawable);
                    thumbnailHolder.thumbnail.setTag(null);
                }
            }
        }

        @Override
        public final int getItemCount() {
            return photoFiles.length;
        }

        /**
         * Forwards taps to the listener and builds the long-press menu from the static feature
         * flags.
         */
        public static final class ThumbnailHolder extends RecyclerView.ViewHolder implements View.OnCreateContextMenuListener, View.OnClickListener
        {
            ImageView thumbnail;
            private PhotoClickListener clickListener;

            public ThumbnailHolder(final View view, final int size, final PhotoClickListener clickListener) {
                super(view);
                this.clickListener = clickListener;
                view.setOnClickListener(this);
                // With both features disabled no context menu is attached, so a long press offers
                // nothing.
                if (wallpaperEnabled || shareEnabled) {
                    view.setOnCreateContextMenuListener(this);
                }
                if ((this.thumbnail = (ImageView)view.findViewById(R.id.thumbnail)) != null) {
                    // Each thumbnail is a square of size pixels, the cell size computed in onCreate.
                    this.thumbnail.setLayoutParams(new LinearLayout.LayoutParams(size, size));
                }
            }

            @Override
            public final void onClick(final View view) {
                if (this.clickListener != null) {
                    // getAdapterPosition returns RecyclerView.NO_POSITION (-1) while the item is
                    // being removed or not yet laid out.
                    this.clickListener.openPhoto(this.getAdapterPosition());
                }
            }

            @Override
            public final void onCreateContextMenu(final ContextMenu contextMenu, final View view, final ContextMenu.ContextMenuInfo contextMenuInfo) {
                // The item id carries the position to onContextItemSelected; group 1 means
                // wallpaper and group 3 share.
                final int adapterPosition = this.getAdapterPosition();
                contextMenu.setHeaderTitle(R.string.photo_context_menu_title);
                if (wallpaperEnabled) {
                    contextMenu.add(1, adapterPosition, 0, R.string.photo_context_menu_wallpaper);
                }
                if (shareEnabled) {
                    contextMenu.add(3, adapterPosition, 0, R.string.photo_context_menu_share);
                }
            }
        }
    }

    /**
     * Shows the success toast once for a change this activity started, then clears the flag; other
     * wallpaper changes are ignored.
     */
    private final class WallpaperReceiver extends BroadcastReceiver
    {
        @Override
        public final void onReceive(final Context context, final Intent intent) {
            if (Gallery174743.this.wallpaperPending) {
                Toast.makeText(context, R.string.wallpaper_set_successfully, Toast.LENGTH_LONG).show();
                Gallery174743.this.wallpaperPending = false;
            }
        }
    }
}
