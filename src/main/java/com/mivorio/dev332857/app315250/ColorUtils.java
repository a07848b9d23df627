/*
 * Small colour helpers used to style launcher rows: force full opacity, judge brightness, and
 * build a pressed/normal colour list.
 */
package com.mivorio.dev332857.app315250;

import android.content.res.ColorStateList;
import android.graphics.Color;

/**
 * Colour helpers for the launcher rows.
 */
public final class ColorUtils {
    private ColorUtils() {
    }

    /** Makes the colour fully opaque. */
    public static int normalize(int color) {
        // ORs in the alpha byte, so 0x00123456 becomes 0xff123456 and other channels are
        // untouched.
        return color | 0xff000000;
    }

    /** True when the colour's perceived brightness is below half. */
    public static boolean isDark(int color) {
        // Weighted sum of the channels, ignoring alpha: pure red (255, 0, 0) gives about 76, which
        // is below 128, so it counts as dark.
        double brightness = 0.299 * Color.red(color) + 0.587 * Color.green(color) + 0.114 * Color.blue(color);
        return brightness < 128;
    }

    /** The pressed state takes the secondary colour, every other state the primary one. */
    public static ColorStateList createStateList(int primary, int secondary) {
        // States match in order and the empty state set matches everything, so the pressed entry
        // must come first or it would never be chosen.
        return new ColorStateList(
                new int[][] {new int[] {android.R.attr.state_pressed}, new int[0]},
                new int[] {secondary, primary});
    }
}
