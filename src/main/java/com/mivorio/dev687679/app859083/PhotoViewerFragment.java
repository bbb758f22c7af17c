/*
 * Builds one page of the photo viewer from its arguments Bundle: asset path, title, caption and
 * whether the caption shows. newInstance packs these values and hands over an ImageLoader.
 * onCreateView reads them back, shows a photo the loader already holds, or leaves ImageLoadTarget
 * to set it once Glide has loaded it. setCaptionVisible writes each change back into the
 * arguments, so a view rebuilt later shows the caption as it was last set.
 */
package com.mivorio.dev687679.app859083;

import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;

/**
 * One page of the photo viewer: the photo, its title and its caption, which can be hidden. A long
 * press on the photo opens the activity's context menu.
 */
public class PhotoViewerFragment extends Fragment {

    private static final String ASSET_PATH = "assetPath";
    private static final String TITLE = "title";
    private static final String CAPTION = "caption";
    private static final String CAPTION_VISIBLE = "captionVisible";

    private ImageLoader imageLoader;
    private TextView captionView;

    static PhotoViewerFragment newInstance(String assetPath, String title, String caption, boolean captionsVisible, ImageLoader imageLoader) {
        PhotoViewerFragment fragment = new PhotoViewerFragment();
        Bundle arguments = new Bundle();
        arguments.putString(ASSET_PATH, assetPath);
        arguments.putString(TITLE, title);
        arguments.putString(CAPTION, caption);
        arguments.putBoolean(CAPTION_VISIBLE, captionsVisible);
        fragment.setArguments(arguments);
        // The loader is kept in a field, not in the arguments, so only pages made here start with
        // it.
        fragment.imageLoader = imageLoader;
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.photo_viewer_page, container, false);
        Bundle arguments = getArguments();
        String assetPath = arguments.getString(ASSET_PATH);
        ImageView photo = (ImageView) view.findViewById(R.id.photo);
        // A page restored by the pager is made without newInstance; it takes the shared loader.
        if (imageLoader == null) {
            imageLoader = ImageLoader.getInstance(getActivity());
        }
        // Set before the load starts: ImageLoadTarget draws only while the tag still equals this
        // path, so a view that has moved on to another photo keeps that photo.
        photo.setTag(assetPath);
        BitmapDrawable drawable = imageLoader.loadDrawable(assetPath, new ImageLoadTarget(photo, assetPath));
        // Null means the photo is not held yet and Glide is loading it into the target, so the
        // view stays empty until the target fills it.
        if (drawable != null) {
            photo.setImageDrawable(drawable);
        }
        getActivity().registerForContextMenu(photo);
        ((TextView) view.findViewById(R.id.title)).setText(arguments.getString(TITLE));
        captionView = (TextView) view.findViewById(R.id.caption);
        captionView.setText(arguments.getString(CAPTION));
        // No animation here: a new view just takes the stored state.
        setCaptionVisible(arguments.getBoolean(CAPTION_VISIBLE), false);
        return view;
    }

    public void setCaptionVisible(boolean visible, boolean animate) {
        // Stored even when there is no view yet, so the next onCreateView applies it.
        getArguments().putBoolean(CAPTION_VISIBLE, visible);
        // Null until the first onCreateView has run; the stored argument then takes effect when
        // the view is made.
        if (captionView == null) {
            return;
        }
        if (animate) {
            captionView.startAnimation(AnimationUtils.loadAnimation(getActivity(), visible ? android.R.anim.fade_in : android.R.anim.fade_out));
        }
        captionView.setVisibility(visible ? View.VISIBLE : View.GONE);
    }
}
