/*
 * Shows a gallery of photos bundled as app assets in a swipeable pager, one fragment per photo,
 * and lets the user toggle captions, share the current photo or set it as wallpaper. The pager
 * adapter builds each fragment from three parallel string-array resources indexed by position. It
 * keeps weak references to the fragments it creates, so a caption toggle can reach pages that
 * already exist. Setting wallpaper passes through a storage-permission check, copies the asset
 * into a public pictures folder, finds or inserts a media-store row and offers an attach-data
 * chooser, with WallpaperManager as a fallback. captionsVisible is shared state: it is saved
 * across recreation, handed to new fragments and pushed to visible ones on page changes, while a
 * receiver registered in onCreate and unregistered in onDestroy confirms direct wallpaper sets.
 */
package com.mivorio.dev687679.app859083;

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
import android.support.v7.app.AlertDialog;
import android.util.TypedValue;
import android.view.ContextMenu;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.Toast;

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

public class Gallery174743_Content extends MivorioActivity implements ViewPager.OnPageChangeListener {
    PhotoPagerAdapter pagerAdapter;
    PhotoViewPager viewPager;
    int selectedIndex = -1;
    /**
     * When true, onCreate opens the pager at the page index passed in the launching intent's
     * "index_position" extra.
     */
    private boolean useIntentIndex = true;
    /**
     * Read once when the activity is constructed; it gates the wallpaper context-menu item, the
     * options-menu item and setAsWallpaper itself.
     */
    private boolean wallpaperEnabled = !FeatureFlags.isWallpaperDisabled();
    private boolean shareEnabled = true;
    private boolean captionsAvailable = true;
    /**
     * Reacts to wallpaper-change broadcasts only while wallpaperPending is true.
     */
    private final BroadcastReceiver wallpaperReceiver = new WallpaperReceiver();
    /**
     * Set just before a direct WallpaperManager.setStream call and cleared either on its
     * IOException or when the wallpaper-changed broadcast arrives, so the success toast appears
     * only for a wallpaper set from this screen.
     */
    private boolean wallpaperPending = false;
    /**
     * Caption visibility shared by all pages; overwritten from the saved "CaptionState" key and
     * baked into every fragment the adapter creates.
     */
    private boolean captionsVisible = captionsAvailable;
    private ImageLoader imageLoader = null;
    /**
     * Static, so every instance of this activity shares one checker.
     */
    private static MivorioActivity.ParentChecker parentChecker = new MivorioActivity.ParentChecker();
    /**
     * Request code read by the rationale dialog's permission request; it is set to 2 so that
     * onRequestPermissionsResult's case 2 handles the answer.
     */
    private int permissionRequestCode;

    @Override
    protected String getActivityTypeForAnalytics() {
        return "Photo";
    }

    @Override
    protected String getActivityTitleForAnalytics() {
        return getString(R.string.Gallery174743_activity_title);
    }

    @Override
    protected boolean isParentReachable() {
        return parentChecker.isReachable(this, "material");
    }

    @Override
    public String[] getParentClassNamesArray() {
        return getResources().getStringArray(R.array.activity_000_classes);
    }

    @Override
    protected boolean isToolbarEnabled() {
        return true;
    }

    @Override
    protected boolean isDetailActivity() {
        return true;
    }

    @Override
    protected int getDetailOverridesResId() {
        // Maps each unpinned detail style to its pinned counterpart, so the toolbar stays pinned
        // on this screen; any other style passes through unchanged.
        int resId = super.getDetailOverridesResId();
        if (resId == R.style.DetailOverrides_UnpinnedWithBackgroundImage) {
            return R.style.DetailOverrides_PinnedWithBackgroundImage;
        }
        if (resId == R.style.DetailOverrides_UnpinnedNoImage) {
            return R.style.DetailOverrides_PinnedNoImage;
        }
        return resId;
    }

    @Override
    protected boolean getHandleCustomWindowColor() {
        return false;
    }

    @Override
    protected void setContentView() {
        setContentView(R.layout.photo_main);
    }

    @Override
    public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
        super.onCreateContextMenu(menu, v, menuInfo);
        // Group ids encode the action, 1 for wallpaper and 3 for share; onContextItemSelected
        // dispatches on getGroupId, so both places must stay in step.
        menu.setHeaderTitle(R.string.photo_context_menu_title);
        if (wallpaperEnabled) {
            menu.add(1, 0, 0, R.string.photo_context_menu_wallpaper);
        }
        if (shareEnabled) {
            menu.add(3, 0, 0, R.string.photo_context_menu_share);
        }
    }

    @Override
    public boolean onContextItemSelected(MenuItem item) {
        int currentItemPosition = viewPager.getCurrentItem();
        if (currentItemPosition != -1) {
            // Group 2 is consumed without any action, and unknown groups fall through to the
            // superclass.
            switch (item.getGroupId()) {
                case 1:
                    if (wallpaperEnabled) {
                        checkPermissionThenSetWallpaper();
                    }
                    return true;
                case 2:
                    return true;
                case 3:
                    if (shareEnabled) {
                        // createShareIntent returns null when sharing is off or the position has
                        // no photo, so the null check skips the launch.
                        Intent shareIntent = createShareIntent(currentItemPosition);
                        if (shareIntent != null) {
                            startActivity(shareIntent);
                        }
                    }
                    return true;
                default:
                    break;
            }
        }
        return super.onContextItemSelected(item);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setToolbarTitle(R.string.Gallery174743_activity_title);
        if (savedInstanceState != null) {
            // Defaults to true when the key is missing from the saved bundle.
            captionsVisible = savedInstanceState.getBoolean("CaptionState", true);
        } else {
            captionsVisible = captionsAvailable;
        }
        imageLoader = ImageLoader.getInstance(this);
        // WallpaperReceiver uses this broadcast to confirm a wallpaper set directly through
        // WallpaperManager.
        IntentFilter intentFilter = new IntentFilter("android.intent.action.WALLPAPER_CHANGED");
        registerReceiver(wallpaperReceiver, intentFilter);
        pagerAdapter = new PhotoPagerAdapter(getSupportFragmentManager());
        viewPager = (PhotoViewPager) findViewById(R.id.pager);
        // Converts a 16dp gap between pages into pixels for this screen's density; at density 2.0
        // this gives 32 px.
        int pxMargin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 16, getResources().getDisplayMetrics());
        viewPager.setPageMargin(pxMargin);
        viewPager.setAdapter(pagerAdapter);
        viewPager.setOnPageChangeListener(this);
        if (useIntentIndex) {
            final Intent intent = getIntent();
            final Bundle extras = intent.getExtras();
            // This local shadows the field; -1 means the extra is absent, which leaves the pager
            // on its first page, and the jump is not animated so the screen opens directly on the
            // chosen photo.
            int selectedIndex = -1;
            if (extras != null) {
                selectedIndex = extras.getInt("index_position", -1);
            }
            if (selectedIndex != -1) {
                viewPager.setCurrentItem(selectedIndex, false);
            }
        }
        AdLoader.loadAd(this, (LinearLayout) findViewById(R.id.contentAdLayout),
                com.mivorio.dev687679.app859083.ads.AdPlacement.CONTENT);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.photo_viewer_options_menu, menu);
        // Optional items are removed after inflation when their feature is off; the share item is
        // added in code with id R.id.share so that onOptionsItemSelected can handle it.
        if (menu != null) {
            if (!captionsAvailable) {
                menu.removeItem(R.id.captions);
            }
            if (!wallpaperEnabled) {
                menu.removeItem(R.id.set_as_wallpaper);
            }
        }
        if (shareEnabled) {
            MenuItem shareItem = menu.add(0, R.id.share, 0, R.string.options_menu_share);
            if (shareItem != null) {
                // Keeps share visible as an action-bar icon rather than in the overflow menu.
                shareItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
                shareItem.setIcon(R.drawable.ic_share_black_24dp);
            }
        }
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public void onDelayedAdLoad() {
        super.onDelayedAdLoad();
        AdLoader.loadAd(this, (LinearLayout) findViewById(R.id.contentAdLayout),
                com.mivorio.dev687679.app859083.ads.AdPlacement.CONTENT);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int itemId = item.getItemId();
        if (itemId == R.id.captions) {
            // The current page animates its caption change, and every other fragment still held in
            // fragmentRefs switches without animation. References cleared by destroyItem or
            // reclaimed by the garbage collector return null and are skipped; those pages get
            // captionsVisible from getItem when they are recreated.
            captionsVisible = !captionsVisible;
            final int currentPosition = viewPager.getCurrentItem();
            updateFragmentState(currentPosition, captionsVisible, true);
            for (int i = 0; i < pagerAdapter.getCount(); i++) {
                Fragment storedFragment = null;
                WeakReference<Fragment> reference = pagerAdapter.fragmentRefs.get(i);
                if (reference != null) {
                    storedFragment = reference.get();
                }
                PhotoViewerFragment fragment = (PhotoViewerFragment) storedFragment;
                if ((i != currentPosition) && (fragment != null)) {
                    fragment.setCaptionVisible(captionsVisible, false);
                }
            }
            return true;
        } else if (itemId == R.id.set_as_wallpaper) {
            checkPermissionThenSetWallpaper();
            return true;
        } else if (itemId == R.id.share) {
            startActivity(createShareIntent(viewPager.getCurrentItem()));
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        if (savedInstanceState != null) {
            // Reads the same key that onSaveInstanceState writes, defaulting to true when it is
            // absent.
            captionsVisible = savedInstanceState.getBoolean("CaptionState", true);
        }
        super.onRestoreInstanceState(savedInstanceState);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if (outState != null) {
            // Stores the caption toggle so that a recreated activity restores it in onCreate and
            // in onRestoreInstanceState.
            outState.putBoolean("CaptionState", captionsVisible);
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with the registerReceiver call in onCreate.
        unregisterReceiver(wallpaperReceiver);
    }

    @Override
    public final void onPageScrollStateChanged(int state) {
    }

    @Override
    public final void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        // During a drag both the page at position and the page to its right can be on screen, so
        // both get the current caption state without animation; updateFragmentState ignores
        // position + 1 when it passes the last page.
        updateFragmentState(position, captionsVisible, false);
        updateFragmentState(position + 1, captionsVisible, false);
    }

    @Override
    public final void onPageSelected(int selectedPosition) {
        // Resets the pager's activeView before the newly selected page's captions are synced.
        viewPager.activeView = null;
        updateFragmentState(selectedPosition, captionsVisible, false);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            case 2: {
                // Code 2 matches the storage request made by checkPermissionThenSetWallpaper; only
                // a grant of the first permission goes on to set the current page as wallpaper,
                // and a denial does nothing.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    setAsWallpaper(viewPager.getCurrentItem());
                }
                break;
            }
            default:
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    /**
     * Write access to external storage is needed because setAsWallpaper copies the asset into a
     * public pictures directory. If the permission is already granted, the wallpaper is set at
     * once. When the system advises a rationale, a dialog explains first, and only its OK button
     * issues the request.
     */
    private void checkPermissionThenSetWallpaper() {
        String permission = "android.permission.WRITE_EXTERNAL_STORAGE";
        permissionRequestCode = 2;
        if (ContextCompat.checkSelfPermission(Gallery174743_Content.this, permission)
                != PackageManager.PERMISSION_GRANTED) {
            if (ActivityCompat.shouldShowRequestPermissionRationale(Gallery174743_Content.this, permission)) {
                String permissionExplanation = getString(R.string.file_save_permission_request);
                DialogInterface.OnClickListener onClickListener = new DialogInterface.OnClickListener() {
                    @Override
                    public final void onClick(DialogInterface dialog, int which) {
                        switch (which) {
                            case DialogInterface.BUTTON_POSITIVE: {
                                ActivityCompat.requestPermissions(Gallery174743_Content.this,
                                        new String[]{
                                                "android.permission.WRITE_EXTERNAL_STORAGE"
                                        },
                                        permissionRequestCode
                                );
                            }
                            break;
                            default:
                        }
                    }
                };
                new AlertDialog.Builder(Gallery174743_Content.this)
                        .setMessage(permissionExplanation)
                        .setPositiveButton(android.R.string.ok, onClickListener)
                        .setNegativeButton(android.R.string.cancel, onClickListener)
                        .create()
                        .show();
            } else {
                // Both request paths use code 2, so either result arrives in case 2 of
                // onRequestPermissionsResult.
                ActivityCompat.requestPermissions(Gallery174743_Content.this,
                        new String[]{
                                "android.permission.WRITE_EXTERNAL_STORAGE"
                        },
                        2
                );
            }
        } else {
            setAsWallpaper(viewPager.getCurrentItem());
        }
    }

    /**
     * Positions outside 0..count-1 are ignored, for example position + 1 from onPageScrolled on
     * the last page. instantiateItem returns the existing fragment for the position or creates
     * one, and it also refreshes the adapter's weak reference.
     */
    private void updateFragmentState(int position, boolean captionsVisibility, boolean withAnimation) {
        if ((position >= 0) && (position < pagerAdapter.getCount())) {
            final PhotoViewerFragment fragment = (PhotoViewerFragment)pagerAdapter.instantiateItem(viewPager, position);
            if (fragment != null) {
                fragment.setCaptionVisible(captionsVisibility, withAnimation);
            }
        }
    }

    /**
     * A fragment-state adapter whose page count and content come from the photo-file string array.
     * fragmentRefs maps each position to a weak reference to the fragment last instantiated there,
     * so the map never keeps a destroyed page alive.
     */
    public final class PhotoPagerAdapter extends FragmentStatePagerAdapter {
        Map<Integer, WeakReference<Fragment>> fragmentRefs = new HashMap<>();

        public PhotoPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public final Fragment getItem(int position) {
            // The asset path is this folder plus the file name at the same position, and titles
            // and captions are read from their arrays at that same index; for position 3, element
            // 3 of each array is used, so all three arrays need at least getCount() entries.
            String photoFile = "Gallery174743/gallery_859083_687679_174743/";
            String photoTitle = "";
            String photoCaption = "";
            final Resources resources = getResources();
            if (resources != null) {
                final String[] photoFileArray = resources.getStringArray(R.array.Gallery174743_photo_files);
                final String[] photoTitleArray = resources.getStringArray(R.array.Gallery174743_photo_titles);
                final String[] photoCaptionArray = resources.getStringArray(R.array.Gallery174743_photo_captions);
                if (photoFileArray != null && photoTitleArray != null && photoCaptionArray != null) {
                    photoFile += photoFileArray[position];
                    photoTitle = photoTitleArray[position];
                    photoCaption = photoCaptionArray[position];
                } else {
                    return null;
                }
            } else {
                return null;
            }
            // The current captionsVisible is passed in, so a newly created page matches the toggle
            // state.
            return PhotoViewerFragment.newInstance(photoFile, photoTitle, photoCaption, captionsVisible, imageLoader);
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // The weak reference is cleared rather than removed, so the key stays in the map but
            // get() returns null.
            super.destroyItem(container, position, object);
            WeakReference<Fragment> reference = fragmentRefs.get(position);
            if (reference != null) {
                reference.clear();
            }
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // Replaces any earlier reference for this position with one to the fragment now
            // attached there, whether it was newly created or restored.
            final Object object = super.instantiateItem(container, position);

            if (object != null) {
                final PhotoViewerFragment fragment = (PhotoViewerFragment) object;
                WeakReference<Fragment> reference = fragmentRefs.get(position);
                if (reference != null) {
                    reference.clear();
                }
                fragmentRefs.put(position, new WeakReference<Fragment>(fragment));
            }

            return object;
        }

        @Override
        public int getCount() {
            // Re-reads the resource array on every call; its length sets the number of pages.
            return getResources().getStringArray(R.array.Gallery174743_photo_files).length;
        }
    }

    @SuppressWarnings("WeakerAccess")
    private final class WallpaperReceiver extends BroadcastReceiver {
        @Override
        public final void onReceive(Context context, Intent intent) {
            // Any other wallpaper change, including one made while nothing is pending, is ignored.
            if (wallpaperPending) {
                Toast.makeText(context, R.string.wallpaper_set_successfully, Toast.LENGTH_LONG).show();
                wallpaperPending = false;
            }
        }
    }

    private Uri copyToPictures(int filePosition,
                               boolean copyToWallpapersInsteadOfPhotos) {
        String assetFile = getPhotoPath(filePosition);
        if (assetFile != "") {
            Uri srcUri = Uri.parse(assetFile);
            if (srcUri != null) {
                final String fileName = srcUri.getLastPathSegment();
                // The extension keeps its dot, so "sunset.jpg" gives ".jpg".
                String fileExt = fileName.substring(fileName.lastIndexOf("."));
                String canonicalFileName = fileName;

                // Wallpaper copies are named "wallpaper"; a missing source name falls back to a .jpg name
                if (copyToWallpapersInsteadOfPhotos) {
                    if (fileName != null && !"".equals(fileName)) {
                        canonicalFileName = "wallpaper";
                        fileExt = fileName.substring(fileName.lastIndexOf("."));
                    } else {
                        canonicalFileName = "wallpaper";
                        fileExt = ".jpg";
                    }
                } else {
                    if (fileName == null || "".equals(fileName)) {
                        canonicalFileName = "image";
                        fileExt = ".jpg";
                    }
                }

                // Make sure the album folder exists
                File picturesDirectory = null;

                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO) {
                    picturesDirectory = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES),
                            File.separator + "Frases de Dios");
                } else {
                    picturesDirectory = new File(Environment.getExternalStorageDirectory() + File.separator + "Pictures" + File.separator + "Frases de Dios");
                }
                if (!picturesDirectory.exists()) {
                    // Creates the album folder and any missing parents on first use.
                    picturesDirectory.mkdirs();
                }

                // Find the canonical directory name and a unique filename
                String canonicalDirPath = picturesDirectory.getAbsolutePath();
                String uniqueFileUriString = null;
                if (canonicalDirPath != null) {
                    uniqueFileUriString = uniqueFileUri(canonicalDirPath, canonicalFileName, fileExt);
                }

                // Resolve the target file
                File targetFile = null;
                Uri targetFileUri = null;
                if (uniqueFileUriString != null) {
                    targetFileUri = Uri.parse(uniqueFileUriString);
                    if (targetFileUri != null) {
                        targetFile = new File(targetFileUri.getPath());
                    }
                }

                // Copy to the target file and let the media scanner pick it up
                if (targetFile != null) {
                    try {
                        copyAssetToFile(getResources().getAssets().openFd(assetFile), targetFile);
                        // Asks the media scanner to index the new file, so that the media-store
                        // query in setAsWallpaper can find it by path.
                        sendBroadcast(new Intent("android.intent.action.MEDIA_SCANNER_SCAN_FILE", targetFileUri));
                        return targetFileUri;
                    } catch (IOException e) {
                        e.printStackTrace();
                        // Returns the target URI even when the copy failed, with no partial copy
                        // left there, so callers must not assume the file exists.
                        targetFile.delete();
                        return targetFileUri;
                    }
                }
                return targetFileUri;
            }
        }
        return null;
    }

    private static String uniqueFileUri(final String canonicalFileDirectory,
                                        final String canonicalFileName,
                                        final String fileExtension) {
        int attempt = 0;
        String fileName = canonicalFileName + fileExtension;
        File file = new File(canonicalFileDirectory, fileName);
        while (file.exists()) {
            ++attempt;
            fileName = canonicalFileName + attempt + fileExtension;
            file = new File(canonicalFileDirectory, fileName);
        }

        return "file://" + canonicalFileDirectory + File.separator + fileName;
    }

    /**
     * Streams the asset into dstFile in 8 KiB chunks, overwriting the file; read returns -1 at the
     * end of the stream. An IOException is logged and rethrown to the caller. Both streams are
     * closed in finally, and a failure while closing is also rethrown.
     */
    private static void copyAssetToFile(AssetFileDescriptor srcFile, File dstFile) throws IOException {
        InputStream is = null;
        OutputStream os = null;
        try {
            final byte[] buffer = new byte[1024 * 8];
            int len;
            is = new BufferedInputStream(srcFile.createInputStream());
            os = new BufferedOutputStream(new FileOutputStream(dstFile));
            while ((len = is.read(buffer)) != -1) {
                os.write(buffer, 0, len);
            }
        } catch (IOException e) {
            e.printStackTrace();
            throw e;
        } finally {
            try {
                if (is != null) {
                    is.close();
                }
                if (os != null) {
                    os.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
                throw e;
            }
        }
    }

    /**
     * Returns the asset-relative path for a position, or "" when the position is out of range;
     * callers treat "" as "no photo here".
     */
    private String getPhotoPath(final int filePosition) {
        final Resources resources = getResources();
        String assetDirectory = "Gallery174743/gallery_859083_687679_174743/";
        final String[] photoFileArray = resources.getStringArray(R.array.Gallery174743_photo_files);

        if (filePosition >= 0 && filePosition < photoFileArray.length && photoFileArray[filePosition] != "") {
            return assetDirectory + photoFileArray[filePosition];
        } else {
            return "";
        }
    }

    /**
     * The main path copies the asset into the pictures folder, then finds its media-store id by
     * file path, or inserts a row if the scanner has not indexed the file yet. It then launches an
     * attach-data chooser on the resulting content Uri. If no activity handles that,
     * WallpaperHelper's fallback is shown when available, and otherwise the asset stream goes
     * straight to WallpaperManager. Devices below Gingerbread without attach-data support go
     * straight to WallpaperManager.
     */
    private void setAsWallpaper(int filePosition) {
        if (!wallpaperEnabled) {
            return;
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD || WallpaperHelper.supportsAttachData()) {
            if (wallpaperEnabled) {
                String assetFile = getPhotoPath(filePosition);
                if (assetFile != "") {
                    // wallpaperEnabled is true at this point, so the copy is named "wallpaper".
                    final Uri copiedFileUri = copyToPictures(filePosition, wallpaperEnabled);

                    // OK, so now we have a file, now let's try to get the content URI for this file
                    final File targetFile = new File(copiedFileUri.getPath());
                    final String filePath = targetFile.getAbsolutePath();
                    Uri copiedFileContentUri = null;

                    // Matches the DATA column against the absolute path of the copy to get its row
                    // id.
                    Cursor cursor = getContentResolver().query(
                            MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                            new String[]{MediaStore.Images.Media._ID},
                            MediaStore.Images.Media.DATA + "=? ",
                            new String[]{filePath}, null
                    );

                    if (cursor != null && cursor.moveToFirst()) {
                        int id = cursor.getInt(cursor.getColumnIndex(MediaStore.MediaColumns._ID));
                        copiedFileContentUri = Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, String.valueOf(id));

                    } else if (targetFile.exists()) {
                        // Add a new photo ID
                        ContentValues values = new ContentValues();
                        values.put(MediaStore.Images.Media.DATA, filePath);
                        copiedFileContentUri = getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
                    }
                    if (cursor != null) {
                        cursor.close();
                    }

                    if (copiedFileContentUri != null) {
                        Intent intent = new Intent(Intent.ACTION_ATTACH_DATA);
                        intent.setDataAndType(copiedFileContentUri, "image/*");
                        intent.putExtra("mimeType", "image/*");
                        // Lets the chosen app read and write the content Uri.
                        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                        final Intent chooserIntent = Intent.createChooser(intent, this.getString(R.string.set_as_chooser_title));
                        // Needed because the chooser is started with a flag that opens it as a new
                        // task.
                        chooserIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        getActivityTitleForAnalytics();
                        try {
                            startActivity(chooserIntent);
                        } catch (ActivityNotFoundException e) {
                            if (WallpaperHelper.isFallbackAvailable()) {
                                WallpaperHelper.showFallback(this);
                            } else {
                                try {
                                    if (assetFile != "") {
                                        try {
                                            // Set before setStream so that the WALLPAPER_CHANGED
                                            // broadcast that follows shows the success toast; it
                                            // is reset on failure so a later, unrelated change
                                            // shows no toast.
                                            wallpaperPending = true;
                                            final InputStream in = getResources().getAssets().open(assetFile);
                                            WallpaperManager.getInstance(this).setStream(in);
                                            in.close();
                                            getActivityTitleForAnalytics();
                                        } catch (IOException e1) {
                                            wallpaperPending = false;
                                            Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                                        }
                                    }
                                } catch (NullPointerException npe) { /* ignore */ }
                            }
                        }
                    }
                }
            }
        } else {
            String assetFile = getPhotoPath(filePosition);
            if (assetFile != "") {
                try {
                    // Same direct path as the fallback above, with the same pending-flag handling.
                    wallpaperPending = true;
                    final InputStream in = getResources().getAssets().open(assetFile);
                    WallpaperManager.getInstance(this).setStream(in);
                    in.close();
                    getActivityTitleForAnalytics();
                } catch (IOException e) {
                    wallpaperPending = false;
                    Toast.makeText(Gallery174743_Content.this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                }
            }
        }
    }

    /**
     * Builds an ACTION_SEND for the photo's asset path, served through the app's FileAssetProvider
     * content authority and wrapped in a chooser. It returns null when sharing is off or the
     * position has no photo.
     */
    private Intent createShareIntent(int currentItemPosition) {
        if (!shareEnabled) {
            return null;
        }
        Intent shareIntent = null;
        if (shareEnabled) {
            shareIntent = new Intent(Intent.ACTION_SEND);
            shareIntent.setType("image/jpeg");
            String path = getPhotoPath(currentItemPosition);
            if (path != "") {
                shareIntent.putExtra(Intent.EXTRA_STREAM, Uri.parse("content://com.mivorio.dev687679.app859083.provider.FileAssetProvider/" + path));
            } else {
                shareIntent = null;
            }
        }
        if (shareIntent != null) {
            shareIntent = Intent.createChooser(shareIntent, getString(R.string.share_using));
        }
        return shareIntent;
    }
}
