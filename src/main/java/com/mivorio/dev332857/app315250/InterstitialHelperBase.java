/*
 * Abstract base for interstitial helpers with a fixed lifecycle: load for a host, report isLoaded,
 * show, then release. onAdClosed and onAdFailed are the hooks a subclass calls from its network
 * callbacks; closing also asks AdLoader to load the next ad.
 */
package com.mivorio.dev332857.app315250;

import android.app.Activity;

/**
 * The base of the interstitial helpers: AdLoader loads one for the screen in front, Navigator shows it
 * once it is loaded, and once it closes it is released and the next one loaded.
 */
public abstract class InterstitialHelperBase {
    /** A listener reference that a helper may share; nothing in the app listens, and a helper drops it once its ad has closed. */
    protected Object listener;

    /**
     * One of the AdType constants.
     */
    protected abstract int getAdType();

    protected abstract boolean isEnabled();

    /** Starts a load; the ad counts as loaded once it has arrived. */
    protected abstract boolean loadInterstitial(Activity host);

    protected abstract boolean showInterstitial(Activity host);

    protected abstract boolean isLoaded();

    protected abstract void release();

    /**
     * By default destroying is the same as releasing; subclasses may override for more cleanup.
     */
    protected void destroy() {
        release();
    }

    /** The shown ad has closed: it is released and the next one loaded. */
    protected void onAdClosed() {
        // Release runs before the next load, so that load starts from an empty helper rather than
        // alongside the ad that just closed.
        release();
        AdLoader.loadNextInterstitial(this);
    }

    /** A load failed: nothing is shown until a later load succeeds. */
    protected void onAdFailed() {
        // Unlike onAdClosed, no reload follows here; the next attempt waits for AdLoader.loadAd.
        release();
    }
}
