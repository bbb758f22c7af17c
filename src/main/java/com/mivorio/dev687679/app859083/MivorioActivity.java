package com.mivorio.dev687679.app859083;

import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.view.MenuItem;

/**
 * Base of the app's screens: sets up the theme, the content and the action bar from the hooks
 * that each screen overrides, reports the screen, and leads Up to the parent screen.
 */
public abstract class MivorioActivity extends AppCompatActivity {

    protected abstract String getActivityTitleForAnalytics();

    protected abstract String getActivityTypeForAnalytics();

    protected abstract boolean getHandleCustomWindowColor();

    /**
     * The first name is the Up target and is read as [0], so the array must not be empty.
     */
    public abstract String[] getParentClassNamesArray();

    protected abstract boolean isDetailActivity();

    protected abstract boolean isParentReachable();

    protected abstract boolean isToolbarEnabled();

    protected abstract void setContentView();

    protected int getDetailOverridesResId() {
        return R.style.DetailOverrides_UnpinnedNoImage;
    }

    // Called when an ad may load later than the screen; the screens load their banner again.
    public void onDelayedAdLoad() {
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The overrides go on the theme before super.onCreate and the content, so the views built
        // from the theme see them.
        if (isDetailActivity()) {
            getTheme().applyStyle(getDetailOverridesResId(), true);
        }
        super.onCreate(savedInstanceState);
        setContentView();
        // Null under a theme without an action bar; a theme with one is needed whenever either
        // branch below runs.
        ActionBar actionBar = getSupportActionBar();
        if (!isToolbarEnabled()) {
            actionBar.hide();
        } else if (isParentReachable()) {
            actionBar.setDisplayHomeAsUpEnabled(true);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, not only on create, so coming back to a screen logs it again.
        Analytics.logScreen(getActivityTitleForAnalytics(), getActivityTypeForAnalytics());
    }

    protected void setToolbarTitle(int titleId) {
        setTitle(titleId);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            // Only the first parent name is used.
            Intent intent = new Intent().setClassName(this, getParentClassNamesArray()[0]);
            // CLEAR_TOP closes the screens above a parent already in the task; finish then drops
            // this screen.
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            Navigator.startActivity(this, intent);
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Tells whether a screen's parent, the first of its parent class names, is another screen of
     * this app.
     */
    public static class ParentChecker {

        // The style names the theme family that the screen is drawn in; the answer does not
        // depend on it.
        public boolean isReachable(MivorioActivity activity, String style) {
            // A screen that names itself as parent does not count, so it gets no Up.
            String parent = activity.getParentClassNamesArray()[0];
            if (parent.equals(activity.getClass().getName())) {
                return false;
            }
            try {
                // Only the manifest entry is looked up; the parent is not started.
                activity.getPackageManager().getActivityInfo(new ComponentName(activity, parent), 0);
                return true;
            } catch (PackageManager.NameNotFoundException e) {
                return false;
            }
        }
    }
}
