/*
 * Keeps static ad state for the whole app: the two helpers, whether the ad SDK has started, and
 * the screens that asked before it had. loadAd either queues the asking screen or records it as
 * the current screen, starts an interstitial load, and inflates a banner that is shown after its
 * first layout. When an interstitial closes, loadNextInterstitial loads the next one for the
 * recorded screen. detachActivity must run when a screen is destroyed so the static fields let go
 * of it.
 */
package com.mivorio.dev332857.app315250;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;

import com.applovin.sdk.AppLovinSdk;
import com.applovin.sdk.AppLovinSdkConfiguration;

import java.util.ArrayList;
import java.util.List;

/**
 * Loads the screens' ads: the content banner in a screen's contentAdLayout, and the interstitial that
 * Navigator shows. Until the ad SDKs have started, a screen's request waits, and the screen gets
 * onDelayedAdLoad once they have.
 */
public final class AdLoader {
    /**
     * Set by init; loadAd, showInterstitial and detachActivity dereference these, so init must run
     * first.
     */
    static BannerHelperBase bannerHelper;
    static InterstitialHelperBase interstitialHelper;
    private static boolean sdksReady;
    /**
     * Screens queued before the SDK was ready; each appears at most once, because loadAd checks
     * contains first.
     */
    private static final List<MivorioActivity> waiting = new ArrayList<>();
    /** The screen that last asked for an ad: the next interstitial is loaded for it. */
    private static Activity screen;

    private AdLoader() {
    }

    /** Makes the helpers that ads.xml names and waits for the SDKs that the application has started. */
    static void init(Context context) {
        bannerHelper = AdConfig.createBannerHelper(context);
        interstitialHelper = AdConfig.createInterstitialHelper(context);
        // Resets all state, so calling init again starts the wait over with an empty queue.
        sdksReady = false;
        waiting.clear();
        screen = null;
        AppLovinSdk.getInstance(context).initializeSdk(new AppLovinSdk.SdkInitializationListener() {
            @Override
            public void onSdkInitialized(AppLovinSdkConfiguration configuration) {
                sdksReady = true;
                // Walks a copy, so a callback that reaches back into waiting, through loadAd or
                // detachActivity, does not change the list being iterated.
                List<MivorioActivity> asked = new ArrayList<>(waiting);
                waiting.clear();
                for (MivorioActivity activity : asked) {
                    activity.onDelayedAdLoad();
                }
            }
        });
    }

    public static void loadAd(final Activity activity, LinearLayout layout, AdConfig.Placement placement) {
        if (!sdksReady) {
            // Only MivorioActivity screens can be told later through onDelayedAdLoad; any other
            // screen's early request is dropped and never retried.
            if (activity instanceof MivorioActivity && !waiting.contains(activity)) {
                waiting.add((MivorioActivity) activity);
            }
            return;
        }
        screen = activity;
        // Skips the load while an interstitial is already loaded, so repeated loadAd calls never
        // stack loads on top of a ready ad.
        if (interstitialHelper.isEnabled() && !interstitialHelper.isLoaded()) {
            interstitialHelper.loadInterstitial(activity);
        }
        if (!bannerHelper.isEnabled()) {
            return;
        }
        // Inflated with attachToRoot false so the container's layout params apply without
        // attaching yet; addView attaches it after the listener is in place.
        View adView = activity.getLayoutInflater().inflate(bannerHelper.getLayoutId(), layout, false);
        // The banner's size follows the container's, so it is shown once the container is laid out.
        adView.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
            @Override
            public void onLayoutChange(final View view, int left, int top, int right, int bottom,
                    int oldLeft, int oldTop, int oldRight, int oldBottom) {
                // Removing the listener first means showBanner runs only once, even though later
                // layout passes fire the same callback.
                view.removeOnLayoutChangeListener(this);
                // Posting defers showBanner until the current layout pass has finished, so sizes
                // read from the view are settled.
                view.post(new Runnable() {
                    @Override
                    public void run() {
                        bannerHelper.showBanner(activity, view);
                    }
                });
            }
        });
        layout.addView(adView);
    }

    /** The screen's ad container, which the banner's size follows. */
    static LinearLayout getAdContainer(Activity activity) {
        return (LinearLayout) activity.findViewById(R.id.contentAdLayout);
    }

    /** The laid-out width of layout, in dp. */
    static int getAvailableWidth(View layout) {
        // Converts pixels to dp and rounds: 720 px at density 2.0 gives 360 dp; before layout the
        // width is 0, so this gives 0.
        return Math.round(layout.getWidth() / layout.getResources().getDisplayMetrics().density);
    }

    /** The laid-out height of layout, in dp. */
    static int getAvailableHeight(View layout) {
        // Same conversion as the width: 1000 px at density 3.0 gives 333 dp.
        return Math.round(layout.getHeight() / layout.getResources().getDisplayMetrics().density);
    }

    /** The banner view's width, in pixels: the container's. */
    static int getLayoutWidth(View layout) {
        return layout.getWidth();
    }

    /** The banner view's height, in pixels: the container's. */
    static int getLayoutHeight(View layout) {
        return layout.getHeight();
    }

    /** Navigator has opened a screen: the loaded interstitial, if any, shows. */
    static void showInterstitial(Activity activity) {
        // Does nothing when no interstitial has finished loading, so opening a screen never waits
        // for an ad.
        if (interstitialHelper.isLoaded()) {
            interstitialHelper.showInterstitial(activity);
        }
    }

    /** The shown interstitial has closed: the next one is loaded for the screen that last asked for an ad. */
    static void loadNextInterstitial(InterstitialHelperBase helper) {
        // With no recorded screen, because it was detached or no ad was asked for, nothing loads
        // until the next loadAd.
        if (screen != null) {
            helper.loadInterstitial(screen);
        }
    }

    /** The screen goes away: its waiting request is dropped, and the banner helper lets go of it. */
    static void detachActivity(Activity activity) {
        waiting.remove(activity);
        if (screen == activity) {
            screen = null;
        }
        bannerHelper.detachActivity(activity);
    }
}
