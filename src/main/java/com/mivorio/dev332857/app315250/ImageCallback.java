/*
 * Pairs an image view with the asset path it was asked to show, for ImageLoader to call back once
 * the load completes.
 */
package com.mivorio.dev332857.app315250;

import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;

/**
 * Hands a drawable that ImageLoader loaded later to its view, but only while the view's tag still
 * names that path: a view recycled for another photo meanwhile keeps its new one.
 */
public class ImageCallback {
    private final ImageView imageView;
    private final String path;

    public ImageCallback(ImageView imageView, String path) {
        this.imageView = imageView;
        this.path = path;
    }

    public void imageLoaded(BitmapDrawable drawable) {
        // The caller must set the view's tag to the path; a null or different tag means the
        // drawable is dropped for this view.
        if (path.equals(imageView.getTag())) {
            imageView.setImageDrawable(drawable);
        }
    }
}
