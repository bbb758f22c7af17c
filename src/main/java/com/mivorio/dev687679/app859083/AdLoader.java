package com.mivorio.dev687679.app859083;

import android.app.Activity;
import android.view.View;
import android.widget.LinearLayout;

import com.mivorio.dev687679.app859083.ads.AdPlacement;

/**
 * Stand-in for the ad service, which is not rebuilt here: it shows no ad, and leaves the screen's
 * ad container empty and hidden.
 */
final class AdLoader {

    private AdLoader() {
    }

    static void loadAd(Activity activity, LinearLayout container) {
        loadAd(activity, container, AdPlacement.CONTENT);
    }

    /**
     * The placement is not read; every call empties the container and hides it, so the screen
     * keeps no room for an ad.
     */
    static void loadAd(Activity activity, LinearLayout container, AdPlacement placement) {
        container.removeAllViews();
        container.setVisibility(View.GONE);
    }
}
