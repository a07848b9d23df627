/*
 * Answers whether the galleries offer the Set as chooser below API 9 and whether a Set as that no
 * app takes falls back to the system wallpaper picker. Both answers are fixed constants, and
 * showFallback opens the picker through a chooser.
 */
package com.mivorio.dev332857.app315250;

import android.app.Activity;
import android.content.Intent;

/**
 * How the galleries set a photo as wallpaper where the usual way is not there. The app sets the
 * wallpaper itself below API 9, and again when no app takes its Set as (ATTACH_DATA) chooser,
 * as it has no fallback screen of its own.
 */
public final class ActivityFallbackHelper {
    /**
     * Constant false, so isSetAsSupported always returns false.
     */
    private static final boolean SET_AS_SUPPORTED = false;
    /**
     * Constant false, so hasFallback always returns false.
     */
    private static final boolean FALLBACK = false;

    private ActivityFallbackHelper() {
    }

    /** Whether the Set as chooser is offered below API 9 too. */
    public static boolean isSetAsSupported() {
        return SET_AS_SUPPORTED;
    }

    /** Whether showFallback, rather than a direct set, follows a Set as that no app takes. */
    public static boolean hasFallback() {
        return FALLBACK;
    }

    /** The fallback: the system's wallpaper picker. */
    public static void showFallback(Activity activity) {
        // Wraps ACTION_SET_WALLPAPER in a chooser titled by set_as_chooser_title, so the user
        // picks among every app that handles it.
        activity.startActivity(Intent.createChooser(new Intent(Intent.ACTION_SET_WALLPAPER),
                activity.getString(R.string.set_as_chooser_title)));
    }
}
