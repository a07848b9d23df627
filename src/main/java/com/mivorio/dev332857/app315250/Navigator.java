/*
 * Starts the given screen first and then asks AdLoader to show its interstitial over it, so every
 * screen opening through startActivity is also an interstitial slot.
 */
package com.mivorio.dev332857.app315250;

import android.app.Activity;
import android.content.Intent;

/**
 * Opens the app's screens, and shows the loaded interstitial as one opens.
 */
public final class Navigator {
    private Navigator() {
    }

    public static void startActivity(Activity activity, Intent intent) {
        activity.startActivity(intent);
        AdLoader.showInterstitial(activity);
    }
}
