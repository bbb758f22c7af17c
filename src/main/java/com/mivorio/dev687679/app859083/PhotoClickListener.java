package com.mivorio.dev687679.app859083;

/**
 * Opens a gallery photo, by its position, when its thumbnail is tapped.
 */
public interface PhotoClickListener {
    /**
     * The position is the photo's index, the one the viewer opens at.
     */
    void openPhoto(int position);
}
