package com.mivorio.dev687679.app859083.ads;

/**
 * Where on a screen an ad is placed.
 */
public enum AdPlacement {
    /**
     * The only placement; the two-argument loadAd uses it.
     */
    CONTENT
}
