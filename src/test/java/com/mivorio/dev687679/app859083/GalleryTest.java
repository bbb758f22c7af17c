/*
 * Robolectric tests of the gallery screen Gallery174743 and what it reaches: the viewer, the asset
 * share provider, the media store and the wallpaper. open registers LegacyMediaStore as the media
 * store provider before starting the gallery, and WallpaperManagerShadow records any wallpaper set
 * directly. Helpers wait for Glide's background loads by idling the main looper, pick from a
 * photo's context menu by long press, and pull the intent a chooser offers. The tests cover Up,
 * the grid layout, opening the viewer, sharing, the storage permission flow, copying and offering
 * a wallpaper, and releasing the adapter.
 */
package com.mivorio.dev687679.app859083;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.provider.OpenableColumns;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.InputStream;
import java.util.function.BooleanSupplier;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = WallpaperManagerShadow.class)
public class GalleryTest {

    /**
     * Asset folder of the gallery's photos; the share and wallpaper tests compare files read from
     * here byte for byte.
     */
    static final String PHOTOS = "Gallery174743/gallery_859083_687679_174743/";
    /**
     * Positions of the items in the photo context menu.
     */
    static final int WALLPAPER = 0;
    static final int SHARE = 1;

    private Application app;
    private LegacyMediaStore media;
    private Gallery174743 gallery;
    private RecyclerView grid;

    /**
     * Polls up to 500 times, idling the main looper and sleeping 10 ms each round, so about five
     * seconds pass before the final assertion fails.
     */
    static void waitFor(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertTrue(done.getAsBoolean());
    }

    /**
     * Reads the pixel at the bitmap's center; for a 101 by 101 bitmap integer division gives (50,
     * 50). The photos are told apart by this color.
     */
    static int centerColor(ImageView view) {
        Bitmap bitmap = ((BitmapDrawable) view.getDrawable()).getBitmap();
        return bitmap.getPixel(bitmap.getWidth() / 2, bitmap.getHeight() / 2);
    }

    // Long-presses the view and picks the context menu's item at the position.
    static void chooseFromContextMenu(View view, int position) {
        assertTrue(view.performLongClick());
        // Robolectric shows the context menu as an AlertDialog; clicking its item queues the
        // action, which the idle then runs.
        shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).clickOnItem(position);
        shadowOf(Looper.getMainLooper()).idle();
    }

    // The intent that the chooser last started offers.
    static Intent chosenIntent() {
        // Skips earlier started intents until the chooser; if no chooser was started, the queue
        // runs out and chooser.getAction() throws a NullPointerException.
        Intent chooser;
        do {
            chooser = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        } while (!Intent.ACTION_CHOOSER.equals(chooser.getAction()));
        return chooser.getParcelableExtra(Intent.EXTRA_INTENT);
    }

    static byte[] asset(String path) throws Exception {
        try (InputStream in = RuntimeEnvironment.getApplication().getAssets().open(path)) {
            // try-with-resources closes the asset stream even when reading fails.
            return in.readAllBytes();
        }
    }

    static File wallpaperCopy(String name) {
        // Where the gallery copies a wallpaper: a named folder under the public Pictures
        // directory.
        return new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "Frases de Dios/" + name);
    }

    @Before
    public void open() {
        app = RuntimeEnvironment.getApplication();
        // Registered before the gallery starts, so its media store calls reach LegacyMediaStore,
        // whose paths list the wallpaper tests read.
        media = Robolectric.setupContentProvider(LegacyMediaStore.class, MediaStore.AUTHORITY);
        gallery = Robolectric.buildActivity(Gallery174743.class).setup().get();
        grid = (RecyclerView) gallery.findViewById(R.id.recycler);
        // Runs pending main-thread work so the grid has laid out its first cells before any test
        // reads them.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private View cell(int position) {
        // Child index matches adapter position here because all three cells are on screen.
        return grid.getChildAt(position);
    }

    @Test
    public void upReturnsToTheLauncherScreen() {
        // The gallery shows the Up arrow; Up starts the launcher screen and finishes the gallery.
        assertTrue((gallery.getSupportActionBar().getDisplayOptions() & ActionBar.DISPLAY_HOME_AS_UP) != 0);
        shadowOf(gallery).clickMenuItem(android.R.id.home);
        Intent up = shadowOf(gallery).getNextStartedActivity();
        assertEquals(Custompage740824.class.getName(), up.getComponent().getClassName());
        assertTrue(gallery.isFinishing());
    }

    @Test
    public void gridShowsEveryThumbnailInSquareCellsFittedToTheWidthWithSpacing() throws Exception {
        // Waits until all three cells exist and the last thumbnail has its drawable, since Glide
        // decodes off the main thread.
        waitFor(() -> grid.getChildCount() == 3 && ((ImageView) cell(2).findViewById(R.id.thumbnail)).getDrawable() != null);
        // Expected center colors, in grid order.
        int[] colors = {0xffd32f2f, 0xff388e3c, 0xff1976d2};
        for (int i = 0; i < 3; i++) {
            ImageView thumbnail = (ImageView) cell(i).findViewById(R.id.thumbnail);
            assertEquals(colors[i], centerColor(thumbnail));
            // decoded as GlideConfiguration asks
            assertEquals(Bitmap.Config.ARGB_8888, ((BitmapDrawable) thumbnail.getDrawable()).getBitmap().getConfig());
            assertEquals(thumbnail.getWidth(), thumbnail.getHeight());
        }
        int columns = ((GridLayoutManager) grid.getLayoutManager()).getSpanCount();
        // Cells fill the width exactly: the grid width equals the span count times one thumbnail's
        // width.
        assertEquals(grid.getWidth(), columns * cell(0).findViewById(R.id.thumbnail).getWidth());
        // GridSpacingDecoration puts half the spacing on each side of a cell, so a 4-pixel gap
        // means 2 pixels on each side.
        assertEquals(4, cell(1).getLeft() - cell(0).getRight());
    }

    @Test
    public void tapOpensTheViewerAtThatPhoto() {
        cell(1).performClick();
        Intent viewer = shadowOf(gallery).getNextStartedActivity();
        assertEquals(Gallery174743_Content.class.getName(), viewer.getComponent().getClassName());
        // The viewer reads the photo's position from index_position; -1 would mean the extra is
        // missing.
        assertEquals(1, viewer.getIntExtra("index_position", -1));
    }

    @Test
    public void shareOffersTheProviderUriThatServesThePhoto() throws Exception {
        chooseFromContextMenu(cell(2), SHARE);
        Intent send = chosenIntent();
        assertEquals(Intent.ACTION_SEND, send.getAction());
        Uri photo = send.getParcelableExtra(Intent.EXTRA_STREAM);
        // The Uri is the provider's authority followed by the photo's asset path.
        assertEquals("content://com.mivorio.dev687679.app859083.provider.FileAssetProvider/" + PHOTOS + "blue_triangle.png", photo.toString());

        try (Cursor row = app.getContentResolver().query(photo, null, null, null, null)) {
            assertTrue(row.moveToFirst());
            assertEquals("blue_triangle.png", row.getString(row.getColumnIndex(OpenableColumns.DISPLAY_NAME)));
            assertEquals(asset(PHOTOS + "blue_triangle.png").length, row.getLong(row.getColumnIndex(OpenableColumns.SIZE)));
            assertEquals("image/jpeg", row.getString(row.getColumnIndex("mime_type")));
        }
        try (InputStream in = app.getContentResolver().openInputStream(photo)) {
            assertArrayEquals(asset(PHOTOS + "blue_triangle.png"), in.readAllBytes());
        }
        // A path with no asset behind it must fail with FileNotFoundException and this message.
        Uri missing = Uri.parse("content://com.mivorio.dev687679.app859083.provider.FileAssetProvider/none.png");
        try {
            app.getContentResolver().openInputStream(missing);
            fail();
        } catch (FileNotFoundException e) {
            assertEquals("Unable to open " + missing, e.getMessage());
        }
    }

    @Test
    public void wallpaperWithoutPermissionAsksForItFirst() {
        chooseFromContextMenu(cell(0), WALLPAPER);
        // Without the storage permission, the gallery requests it with request code 2.
        assertEquals(2, shadowOf(gallery).getLastRequestedPermission().requestCode);

        // When a rationale is due, a dialog explains first, and its positive button sends the
        // request.
        shadowOf(app.getPackageManager()).setShouldShowRequestPermissionRationale(Manifest.permission.WRITE_EXTERNAL_STORAGE, true);
        chooseFromContextMenu(cell(0), WALLPAPER);
        android.support.v7.app.AlertDialog rationale = (android.support.v7.app.AlertDialog) ShadowDialog.getLatestDialog();
        rationale.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        assertArrayEquals(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, shadowOf(gallery).getLastRequestedPermission().requestedPermissions);

        // A denied result must leave no copy in the Pictures folder.
        gallery.onRequestPermissionsResult(2, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, new int[]{PackageManager.PERMISSION_DENIED});
        assertFalse(wallpaperCopy("wallpaper.png").exists());
    }

    @Test
    public void grantedWallpaperIsCopiedToPicturesAndOfferedToSetAs() throws Exception {
        chooseFromContextMenu(cell(1), WALLPAPER);
        // The grant resumes the wallpaper for cell 1: the photo is copied to wallpaper.png, listed
        // first in LegacyMediaStore, and offered as row 0 in the ATTACH_DATA intent.
        gallery.onRequestPermissionsResult(2, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, new int[]{PackageManager.PERMISSION_GRANTED});
        Intent setAs = chosenIntent();
        assertEquals(Intent.ACTION_ATTACH_DATA, setAs.getAction());
        assertEquals(MediaStore.Images.Media.EXTERNAL_CONTENT_URI + "/0", setAs.getData().toString());
        assertEquals(wallpaperCopy("wallpaper.png").getAbsolutePath(), media.paths.get(0));
        assertArrayEquals(asset(PHOTOS + "green_square.png"), java.nio.file.Files.readAllBytes(wallpaperCopy("wallpaper.png").toPath()));

        // The media scanner has found the next copy before it is looked up.
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        media.paths.add(wallpaperCopy("wallpaper1.png").getAbsolutePath());
        // With the permission already held, the copy happens at once; wallpaper.png exists, so it
        // becomes wallpaper1.png, matching row 1.
        chooseFromContextMenu(cell(1), WALLPAPER);
        assertEquals(MediaStore.Images.Media.EXTERNAL_CONTENT_URI + "/1", chosenIntent().getData().toString());
        assertTrue(wallpaperCopy("wallpaper1.png").exists());
    }

    @Test
    public void streamSetWallpaperIsConfirmedOnceByTheBroadcast() throws Exception {
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // With checkActivities on, the gallery sets the photo's bytes itself, and
        // WallpaperManagerShadow records them.
        shadowOf(app).checkActivities(true);
        chooseFromContextMenu(cell(0), WALLPAPER);
        assertArrayEquals(asset(PHOTOS + "red_circle.png"), WallpaperManagerShadow.lastWallpaper);
        // Two WALLPAPER_CHANGED broadcasts still yield a single confirmation toast.
        app.sendBroadcast(new Intent(Intent.ACTION_WALLPAPER_CHANGED));
        app.sendBroadcast(new Intent(Intent.ACTION_WALLPAPER_CHANGED));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, ShadowToast.shownToastCount());
        assertEquals("Wallpaper set.", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void gridDropsItsAdapterWhenItLeavesTheWindow() {
        ((ViewGroup) grid.getParent()).removeView(grid);
        // Removing the grid from its parent takes it out of the window, which must clear its
        // adapter.
        assertNull(grid.getAdapter());
    }
}
