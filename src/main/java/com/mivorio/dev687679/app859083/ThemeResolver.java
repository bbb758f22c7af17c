package com.mivorio.dev687679.app859083;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;

/**
 * Finds the theme resource that a screen runs with: its own from the manifest, else the app's.
 */
final class ThemeResolver {

    private ThemeResolver() {
    }

    static int resolveTheme(Context context) {
        if (context instanceof Activity) {
            try {
                // getThemeResource gives the activity's own theme, or the app's when the activity
                // sets none.
                return context.getPackageManager().getActivityInfo(((Activity) context).getComponentName(), 0).getThemeResource();
            } catch (PackageManager.NameNotFoundException e) {
                // not a screen of the manifest: the app's theme
            }
        }
        // Contexts that are not activities always get the app's theme.
        return context.getApplicationInfo().theme;
    }
}
