/*
 * Reads the ad setup from resources and builds the banner and interstitial helpers that AdLoader
 * keeps. Each factory compares a network string from the resources with one fixed name and falls
 * back to a disabled helper for any other value.
 */
package com.mivorio.dev332857.app315250;

import android.content.Context;
import android.content.res.Resources;

/**
 * Where the app shows ads, and which networks and keys it uses (ads.xml).
 */
public final class AdConfig {
    private AdConfig() {
    }

    public enum Placement {
        CONTENT
    }

    /** The helper of the banner network that ads.xml names, with its key. */
    static BannerHelperBase createBannerHelper(Context context) {
        Resources resources = context.getResources();
        // The comparison is exact and case-sensitive, so any other value, "Amazon" included, gives
        // the DisabledBannerHelper.
        BannerHelperBase helper = "amazon".equals(resources.getString(R.string.ad_banner_network))
                ? new AmazonBannerHelper(resources.getString(R.string.ad_banner_key)) : new DisabledBannerHelper();
        // Set after construction, so the pool flag reaches the disabled helper as well as the
        // Amazon one.
        helper.isMivorioPool = resources.getBoolean(R.bool.ad_banner_mivorio_pool);
        return helper;
    }

    /** The helper of the interstitial network that ads.xml names, with its key. */
    static InterstitialHelperBase createInterstitialHelper(Context context) {
        Resources resources = context.getResources();
        // The same rule as the banner: only the exact string "applovin" enables AppLovin; anything
        // else disables interstitials.
        return "applovin".equals(resources.getString(R.string.ad_interstitial_network))
                ? new AppLovinInterstitialHelper(resources.getString(R.string.ad_interstitial_key))
                : new DisabledInterstitialHelper();
    }
}
