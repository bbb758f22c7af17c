/*
 * Robolectric tests that open the photo viewer the way the grid does, by clicking a grid item and
 * starting the viewer with the intent the grid fires, then check the viewer's pages, captions,
 * wallpaper and share actions. openFromGrid fills the shared controller and viewer fields, so each
 * test calls it, or builds a viewer itself, before using the page helpers. The page helpers reach
 * each page's view through the fragment references kept by the viewer's pager adapter. The
 * wallpaper test registers LegacyMediaStore under the MediaStore authority before opening the
 * viewer, and the class-wide config swaps in WallpaperManagerShadow.
 */
package com.mivorio.dev687679.app859083;

import static com.mivorio.dev687679.app859083.GalleryTest.PHOTOS;
import static com.mivorio.dev687679.app859083.GalleryTest.SHARE;
import static com.mivorio.dev687679.app859083.GalleryTest.WALLPAPER;
import static com.mivorio.dev687679.app859083.GalleryTest.centerColor;
import static com.mivorio.dev687679.app859083.GalleryTest.chooseFromContextMenu;
import static com.mivorio.dev687679.app859083.GalleryTest.chosenIntent;
import static com.mivorio.dev687679.app859083.GalleryTest.waitFor;
import static com.mivorio.dev687679.app859083.GalleryTest.wallpaperCopy;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = WallpaperManagerShadow.class)
public class PhotoViewerTest {

    /**
     * Kept along with viewer so a test can recreate the same activity and then fetch the new
     * instance.
     */
    private ActivityController<Gallery174743_Content> controller;
    private Gallery174743_Content viewer;

    // Opens the viewer as the grid does when the photo at the position is tapped.
    private void openFromGrid(int position) {
        Gallery174743 grid = Robolectric.buildActivity(Gallery174743.class).setup().get();
        // Runs queued main-thread work, so the grid's list has child views before one is clicked.
        shadowOf(Looper.getMainLooper()).idle();
        ((RecyclerView) grid.findViewById(R.id.recycler)).getChildAt(position).performClick();
        // Builds the viewer from the intent the grid actually started, so it gets whatever the
        // grid put in that intent.
        controller = Robolectric.buildActivity(Gallery174743_Content.class, shadowOf(grid).getNextStartedActivity()).setup();
        viewer = controller.get();
    }

    /**
     * Looks up the fragment for the position in the adapter's references and returns its root
     * view.
     */
    private View page(int position) {
        return viewer.pagerAdapter.fragmentRefs.get(position).get().getView();
    }

    private String text(int position, int id) {
        return ((TextView) page(position).findViewById(id)).getText().toString();
    }

    private int captionVisibility(int position) {
        return page(position).findViewById(R.id.caption).getVisibility();
    }

    @Test
    public void opensAtTheTappedPhotoWithItsTitleAndCaptionElseAtTheFirst() throws Exception {
        openFromGrid(2);
        assertEquals(2, viewer.viewPager.getCurrentItem());
        ImageView photo = (ImageView) page(2).findViewById(R.id.photo);
        waitFor(() -> photo.getDrawable() != null);
        assertEquals(0xff1976d2, centerColor(photo));
        assertEquals("Blue triangle", text(2, R.id.title));
        assertEquals("A blue triangle on white.", text(2, R.id.caption));

        // A viewer started with no intent from the grid is expected to open at page 0.
        viewer = Robolectric.buildActivity(Gallery174743_Content.class).setup().get();
        assertEquals(0, viewer.viewPager.getCurrentItem());
        assertEquals("Red circle", text(0, R.id.title));
    }

    @Test
    public void pageThatComesIntoViewCarriesTheCaptionState() {
        openFromGrid(0);
        // Captions are turned off while page 0 is showing, so page 2 must pick up that state when
        // it comes into view.
        shadowOf(viewer).clickMenuItem(R.id.captions);
        viewer.viewPager.setCurrentItem(2);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.GONE, captionVisibility(2));
    }

    @Test
    public void captionsItemTogglesEveryPageAndTheStateSurvivesRecreation() {
        openFromGrid(1);
        shadowOf(viewer).clickMenuItem(R.id.captions);
        for (int i = 0; i < 3; i++) {
            assertEquals(View.GONE, captionVisibility(i));
        }
        // Runs the activity through recreation, so the hidden-caption state must come back from
        // saved state.
        controller.recreate();
        viewer = controller.get();
        assertEquals(View.GONE, captionVisibility(1));
        shadowOf(viewer).clickMenuItem(R.id.captions);
        for (int i = 0; i < 3; i++) {
            assertEquals(View.VISIBLE, captionVisibility(i));
        }
    }

    @Test
    public void wallpaperAndShareFromTheMenuAndTheContextMenu() {
        // Without this provider, the viewer's MediaStore lookup by file path would get no rows
        // back.
        Robolectric.setupContentProvider(LegacyMediaStore.class, MediaStore.AUTHORITY);
        openFromGrid(1);
        shadowOf(viewer).clickMenuItem(R.id.set_as_wallpaper);
        // The first menu click only asks for storage permission, with request code 2. The grant
        // passed below uses that code, which is what goes on to start the wallpaper chooser.
        assertEquals(2, shadowOf(viewer).getLastRequestedPermission().requestCode);
        viewer.onRequestPermissionsResult(2, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, new int[]{PackageManager.PERMISSION_GRANTED});
        assertEquals(Intent.ACTION_ATTACH_DATA, chosenIntent().getAction());
        assertTrue(wallpaperCopy("wallpaper.png").exists());

        // With permission already granted, the context-menu path needs no request. Its copy is
        // expected as wallpaper1.png, alongside the earlier wallpaper.png.
        shadowOf(viewer.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        View photo = page(1).findViewById(R.id.photo);
        chooseFromContextMenu(photo, WALLPAPER);
        assertEquals(Intent.ACTION_ATTACH_DATA, chosenIntent().getAction());
        assertTrue(wallpaperCopy("wallpaper1.png").exists());

        // Page 1 shows green_square.png, so the menu and the context menu must both share the same
        // provider URI for that file.
        Uri share = Uri.parse("content://com.mivorio.dev687679.app859083.provider.FileAssetProvider/" + PHOTOS + "green_square.png");
        shadowOf(viewer).clickMenuItem(R.id.share);
        assertEquals(share, chosenIntent().getParcelableExtra(Intent.EXTRA_STREAM));
        chooseFromContextMenu(photo, SHARE);
        assertEquals(share, chosenIntent().getParcelableExtra(Intent.EXTRA_STREAM));
    }
}
