package com.mivorio.dev687679.app859083;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.webkit.WebView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The app's start here, where Robolectric hosts Android: finds the screen that the manifest marks
 * MAIN/LAUNCHER, as a launcher does, starts it, and prints what the screen shows.
 * Run it with: mvn -B -q test -Dtest=AppStart
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart {

    static Activity launch() throws ClassNotFoundException {
        // setPackage limits the query to this app, so another app's launcher entry is never
        // picked.
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(RuntimeEnvironment.getApplication().getPackageName());
        // The first match is taken; with no match, get(0) throws.
        ResolveInfo entry = RuntimeEnvironment.getApplication().getPackageManager().queryIntentActivities(launcher, 0).get(0);
        Class<? extends Activity> screen = Class.forName(entry.activityInfo.name).asSubclass(Activity.class);
        // The launcher intent goes along with its component set, so the screen gets it as from a
        // launcher.
        return Robolectric.buildActivity(screen, launcher.setClassName(entry.activityInfo.packageName, entry.activityInfo.name))
                .setup().get();
    }

    @Test
    public void start() throws ClassNotFoundException {
        Activity screen = launch();
        // The launcher screen must hold a WebView with this id, or the cast fails.
        WebView page = (WebView) screen.findViewById(R.id.webView1);
        System.out.println("screen: " + screen.getClass().getSimpleName());
        System.out.println("title: " + screen.getTitle());
        System.out.println("page: " + shadowOf(page).getLastLoadedUrl());
    }
}
