package com.mivorio.dev687679.app859083;

import android.app.Activity;
import android.content.Intent;

/**
 * The ways to set a wallpaper besides setting it directly: the "set as" (ATTACH_DATA) apps, and as
 * a fallback the system's own wallpaper picker.
 */
final class WallpaperHelper {

    private WallpaperHelper() {
    }

    static boolean supportsAttachData() {
        return isHandled(new Intent(Intent.ACTION_ATTACH_DATA).setType("image/*"));
    }

    static boolean isFallbackAvailable() {
        return isHandled(new Intent(Intent.ACTION_SET_WALLPAPER));
    }

    static void showFallback(Activity activity) {
        // Starts without checking; call isFallbackAvailable first, or this throws when nothing
        // handles the intent.
        activity.startActivity(new Intent(Intent.ACTION_SET_WALLPAPER));
    }

    private static boolean isHandled(Intent intent) {
        // True when some activity would take the intent; needs the Application created.
        return intent.resolveActivity(MivorioApplication.getAppContext().getPackageManager()) != null;
    }
}
