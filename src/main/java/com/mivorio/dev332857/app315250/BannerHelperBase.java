/*
 * Abstract base that AdLoader drives: it checks isEnabled, inflates getLayoutId into the ad
 * container, and after layout calls showBanner. Subclasses report load failure through
 * showFallbackBanner and success through onBannerLoaded. detachActivity lets a helper drop screen
 * references when AdLoader detaches a screen.
 */
package com.mivorio.dev332857.app315250;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

/**
 * The base of the banner helpers: AdLoader inflates getLayoutId into a screen's ad area and hands it to
 * showBanner.
 */
public abstract class BannerHelperBase {
    /** Whether the banner's key is Mivorio's pool rather than the app's own (ads.xml says). */
    protected boolean isMivorioPool;

    /**
     * AdLoader returns from loadAd without inflating anything when this is false.
     */
    protected abstract boolean isEnabled();

    /** Shows a banner in the adHeader that activityView holds; false when none is shown. */
    protected abstract boolean showBanner(Activity host, View activityView);

    /** Shows a banner inside layout at insertIndex; the base shows none there. */
    public boolean showInline(Activity host, ViewGroup layout, int insertIndex) {
        return false;
    }

    /**
     * A layout resource that AdLoader inflates into the screen's ad container before showBanner.
     */
    protected abstract int getLayoutId();

    /** The screen goes away: a helper lets go of what it shows there. */
    protected void detachActivity(Activity activity) {
    }

    /** A load failed: DisabledBannerHelper takes its place, and where that shows nothing, the ad's slot goes. */
    protected void showFallbackBanner(Activity host, View activityView) {
        // Builds a fresh disabled helper for each failure; if it reports false, the whole banner
        // view is set to GONE so no empty gap is left.
        if (!new DisabledBannerHelper().showBanner(host, activityView)) {
            activityView.setVisibility(View.GONE);
        }
    }

    /** A banner has loaded; the base has nothing more to do. */
    protected void onBannerLoaded() {
    }
}
