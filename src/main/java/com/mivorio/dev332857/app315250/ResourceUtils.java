/*
 * Makes a faded shade of a colour from the theme's disabledAlpha, or 0.5 where the theme doesn't
 * resolve it.
 */
package com.mivorio.dev332857.app315250;

import android.content.Context;
import android.util.TypedValue;

/**
 * Values read from the theme.
 */
public final class ResourceUtils {
    private ResourceUtils() {
    }

    /** The colour at the theme's disabledAlpha, as a secondary shade of it. */
    public static int secondaryColor(Context context, int color) {
        TypedValue value = new TypedValue();
        float alpha = context.getTheme().resolveAttribute(android.R.attr.disabledAlpha, value, true) ? value.getFloat() : 0.5f;
        // Keeps the RGB bits and swaps in the alpha byte: at 0.5, round(127.5) is 128, so
        // 0xFF2196F3 becomes 0x802196F3.
        return (color & 0x00ffffff) | (Math.round(alpha * 255) << 24);
    }
}
