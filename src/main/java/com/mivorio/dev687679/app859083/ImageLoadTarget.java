package com.mivorio.dev687679.app859083;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;

import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;

/**
 * Takes a photo that ImageLoader loads, keeps it in the loader, and shows it in the view while the
 * view's tag still names the photo. Not a ViewTarget: the screens tag their views themselves.
 */
final class ImageLoadTarget extends SimpleTarget<Bitmap> {

    private final ImageView view;
    private final String assetPath;

    ImageLoadTarget(ImageView view, String assetPath) {
        this.view = view;
        this.assetPath = assetPath;
    }

    @Override
    public void onResourceReady(Bitmap bitmap, GlideAnimation<? super Bitmap> animation) {
        BitmapDrawable drawable = new BitmapDrawable(view.getResources(), bitmap);
        // Kept before the tag check, so a photo that arrives after its view moved on still serves
        // the next request from the cache.
        ImageLoader.getInstance(view.getContext()).keep(assetPath, drawable);
        // A recycled view carries another path by then; showing this photo there would put the
        // wrong image in the cell.
        if (assetPath.equals(view.getTag())) {
            view.setImageDrawable(drawable);
        }
    }
}
