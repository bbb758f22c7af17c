/*
 * Starts a screen from the given activity; MivorioActivity's Up navigation goes through here.
 */
package com.mivorio.dev687679.app859083;

import android.app.Activity;
import android.content.Intent;

/**
 * Starts the app's screens.
 */
final class Navigator {

    private Navigator() {
    }

    static void startActivity(Activity activity, Intent intent) {
        activity.startActivity(intent);
    }
}
