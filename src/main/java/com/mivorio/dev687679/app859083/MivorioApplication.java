package com.mivorio.dev687679.app859083;

import android.app.Application;
import android.content.Context;

/**
 * The app's Application; keeps its context for code that has no other context at hand.
 */
public class MivorioApplication extends Application {

    private static Context appContext;

    @Override
    public void onCreate() {
        super.onCreate();
        // Set here, so getAppContext returns null for code that runs before the Application is
        // created.
        appContext = getApplicationContext();
    }

    public static Context getAppContext() {
        return appContext;
    }
}
