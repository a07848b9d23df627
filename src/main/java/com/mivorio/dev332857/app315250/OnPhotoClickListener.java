package com.mivorio.dev332857.app315250;

/**
 * Told when a photo of a gallery's index is tapped.
 */
public interface OnPhotoClickListener {
    /** index is the photo's position in the gallery's arrays. */
    void openPhotoDetail(int index);
}
