/*
 * Static setter that hands a drawable to an image view.
 */
package com.mivorio.dev332857.app315250;

import android.graphics.drawable.Drawable;
import android.widget.ImageView;

/**
 * Sets an image view's drawable from bindings.
 */
public final class ImageViewHelper {
    private ImageViewHelper() {
    }

    public static void setDrawable(ImageView view, Drawable drawable) {
        view.setImageDrawable(drawable);
    }
}
