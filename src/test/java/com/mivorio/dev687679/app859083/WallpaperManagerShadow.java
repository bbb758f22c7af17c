package com.mivorio.dev687679.app859083;

import android.app.WallpaperManager;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.io.IOException;
import java.io.InputStream;

/**
 * Robolectric 4.18.1's own WallpaperManager shadow names an Android 16 class and does not load on
 * SDK 35; the tests that reach WallpaperManager use this one instead. It lets apps set a
 * wallpaper, and keeps the bytes of the last one set.
 */
@Implements(WallpaperManager.class)
public class WallpaperManagerShadow {

    /**
     * This is static, so it outlives each manager instance and keeps its value from one test into
     * the next.
     */
    static byte[] lastWallpaper;

    @Implementation
    protected boolean isWallpaperSupported() {
        return true;
    }

    @Implementation
    protected boolean isSetWallpaperAllowed() {
        return true;
    }

    @Implementation
    protected void setStream(InputStream data) throws IOException {
        // Reads the stream to its end. readAllBytes needs Java 9 or later.
        lastWallpaper = data.readAllBytes();
    }
}
