package com.mivorio.dev687679.app859083;

import android.util.Log;

/**
 * Stand-in for the analytics service, which is not rebuilt here: it only logs each screen that is
 * shown, by title and type.
 */
final class Analytics {

    private Analytics() {
    }

    /**
     * Called on every resume, so a screen shown again is logged again.
     */
    static void logScreen(String title, String type) {
        Log.i("Analytics", "screen: " + title + " (" + type + ")");
    }
}
