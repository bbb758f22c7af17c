package com.mivorio.dev687679.app859083;

import android.app.WallpaperManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;

/**
 * What the device lets the app do, and how the screens hand a link on to another app or screen.
 */
final class FeatureFlags {

    private FeatureFlags() {
    }

    // Opens the URL in an outside browser; ActivityNotFoundException reaches the caller.
    static void openUrl(Context context, String url) {
        context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
    }

    /**
     * Opens an app link, mivorio://&lt;screen&gt;/&lt;page&gt;: the host names a screen of this
     * package, and the path goes to it as the page to show. False when there is no such screen.
     */
    static boolean openUri(Context context, Uri uri) {
        ComponentName screen = new ComponentName(context, context.getPackageName() + "." + uri.getHost());
        try {
            context.getPackageManager().getActivityInfo(screen, 0);
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
        Intent intent = new Intent().setComponent(screen);
        // The path keeps its leading slash, as in "/page2.html".
        intent.putExtra("com.mivorio.dev687679.app859083.NAVIGATION_PAGE", uri.getPath());
        context.startActivity(intent);
        return true;
    }

    // The intent for an sms or smsto link, by its scheme.
    static Intent createIntent(Uri uri, String scheme) {
        // Only smsto gets ACTION_SENDTO; sms and any other scheme get ACTION_VIEW.
        return new Intent("smsto".equals(scheme) ? Intent.ACTION_SENDTO : Intent.ACTION_VIEW, uri);
    }

    // True where the device does not let apps set a wallpaper.
    static boolean isWallpaperDisabled() {
        // Below API 24 the checks are not made, and setting a wallpaper is taken as allowed.
        if (Build.VERSION.SDK_INT < 24) {
            return false;
        }
        // Uses the application's context, so MivorioApplication.onCreate must have run before
        // this.
        WallpaperManager wallpaperManager = WallpaperManager.getInstance(MivorioApplication.getAppContext());
        return !wallpaperManager.isWallpaperSupported() || !wallpaperManager.isSetWallpaperAllowed();
    }
}
