package com.mivorio.dev332857.app315250;

import android.app.Activity;
import android.widget.LinearLayout;

/**
 * Loads the screens' ads.
 */
public final class AdLoader {
    private AdLoader() {
    }

    public static void loadAd(Activity activity, LinearLayout layout, AdConfig.Placement placement) {
    }
}
