package com.mivorio.dev687679.app859083;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.util.LruCache;

import com.bumptech.glide.Glide;

/**
 * Loads the gallery's photos from the app's assets through Glide, and holds the most recently
 * loaded ones.
 */
final class ImageLoader {

    private static ImageLoader instance;
    private final Context context;
    /**
     * Holds up to 32 photos, counted by entry, not by bytes; the least recently used goes first.
     */
    private final LruCache<String, BitmapDrawable> drawables = new LruCache<>(32);

    private ImageLoader(Context context) {
        this.context = context;
    }

    static synchronized ImageLoader getInstance(Context context) {
        if (instance == null) {
            // The application's context is kept, so the shared loader holds on to no activity.
            instance = new ImageLoader(context.getApplicationContext());
        }
        return instance;
    }

    /**
     * Returns the photo at once when it is held; else returns null and loads it into the target.
     */
    BitmapDrawable loadDrawable(String assetPath, ImageLoadTarget target) {
        BitmapDrawable drawable = drawables.get(assetPath);
        if (drawable == null) {
            // Nothing is cached here; ImageLoadTarget puts the bitmap in when it arrives.
            Glide.with(context).load(Uri.parse("file:///android_asset/" + assetPath)).asBitmap().into(target);
        }
        return drawable;
    }

    void keep(String assetPath, BitmapDrawable drawable) {
        drawables.put(assetPath, drawable);
    }
}
