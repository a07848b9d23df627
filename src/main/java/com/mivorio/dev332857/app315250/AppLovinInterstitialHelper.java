/*
 * Wraps the AppLovin SDK as one interstitial source behind InterstitialHelperBase.
 * loadInterstitial creates a dialog and asks the ad service for the next interstitial, and this
 * object receives both the load and the display callbacks. adReceived stores the ad, which makes
 * isLoaded true and lets showInterstitial render it. failedToReceiveAd and adHidden clear both
 * fields and then report through onAdFailed or onAdClosed. The static helpers start the SDK and
 * pass the user's consent to AppLovin, keeping the last value in default shared preferences.
 */
package com.mivorio.dev332857.app315250;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.util.Log;

import com.applovin.adview.AppLovinInterstitialAd;
import com.applovin.adview.AppLovinInterstitialAdDialog;
import com.applovin.sdk.AppLovinAd;
import com.applovin.sdk.AppLovinAdDisplayListener;
import com.applovin.sdk.AppLovinAdLoadListener;
import com.applovin.sdk.AppLovinAdSize;
import com.applovin.sdk.AppLovinPrivacySettings;
import com.applovin.sdk.AppLovinSdk;

public final class AppLovinInterstitialHelper extends InterstitialHelperBase
    implements AppLovinAdDisplayListener, AppLovinAdLoadListener {

    /**
     * Only compared with the empty string in trackEvent to pick the analytics labels; a null key
     * takes the non-empty branch.
     */
    private String                       appKey             = null;
    /**
     * Set by loadInterstitial and cleared by release, destroy, adHidden and failedToReceiveAd.
     */
    private AppLovinInterstitialAdDialog interstitialDialog = null;
    /**
     * Filled only by the adReceived callback; showInterstitial renders exactly this ad.
     */
    private AppLovinAd                   loadedAd           = null;

    public AppLovinInterstitialHelper(String appKey) {
        this.appKey = appKey;
    }

    @Override
    protected final int getAdType() {
        return AdType.APPLOVIN;
    }

    @Override
    protected final boolean isEnabled() {
        // Always reports enabled; no configuration is checked here.
        return true;
    }

    static void initSdk(Context context) {
        // A null context is ignored without any log.
        if (context != null) {
            AppLovinSdk.initializeSdk(context);
        }
    }

    static void setUserConsent(Context context, boolean consent) {
        if (context != null) {
            SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
            // Consent is sent when nothing is stored yet or the stored value differs. For example,
            // stored true and consent false gives true, while stored true and consent true gives
            // false. getBoolean runs only after contains succeeded, so its default is never used.
            boolean setConsent = (!preferences.contains("applovin_consent")) ||
                (preferences.getBoolean("applovin_consent", true) != consent);

            if (setConsent) {
                AppLovinPrivacySettings.setHasUserConsent(consent, context);

                // Remember the value so it is only passed to AppLovin again when it changes
                PreferenceManager.getDefaultSharedPreferences(context).edit().putBoolean("applovin_consent", consent).apply();
            }
        }
    }

    @Override
    protected final boolean isLoaded() {
        // A dialog without an ad means the request is still pending.
        return interstitialDialog != null && loadedAd != null;
    }

    @Override
    protected final boolean loadInterstitial(Activity activity) {
        if (activity != null) {
            AppLovinSdk sdk = AppLovinSdk.getInstance(activity);
            // Replaces any earlier dialog but leaves loadedAd as it was.
            interstitialDialog = AppLovinInterstitialAd.create(sdk, activity);

            if (interstitialDialog != null) {
                interstitialDialog.setAdLoadListener(this);
                interstitialDialog.setAdDisplayListener(this);
                // The answer arrives later through adReceived or failedToReceiveAd, so returning
                // true means only that the request was sent.
                sdk.getAdService().loadNextAd(AppLovinAdSize.INTERSTITIAL, this);
            }

            return interstitialDialog != null;
        }

        return false;
    }

    @Override
    protected final boolean showInterstitial(@SuppressWarnings("unused") Activity activity) {
        if (interstitialDialog != null) {
            if (loadedAd != null) {
                interstitialDialog.showAndRender(loadedAd);
                // Return here to bypass the Log.w below
                return true;
            } else {
                Log.w("AppLovinInterstitialHelper ", "AppLovin interstitial not shown - loadedAd is null.");
            }
        } else {
            Log.w("AppLovinInterstitialHelper ", "AppLovin interstitial not shown - mInterstitial is null.");
        }

        return false;
    }

    /**
     * Has the same effect as destroy. After either one, isLoaded is false until loadInterstitial runs again.
     */
    @Override
    protected final void release() {
        interstitialDialog = null;
        loadedAd = null;
    }

    @Override
    protected final void destroy() {
        interstitialDialog = null;
        loadedAd = null;
    }

    @Override
    public final void adDisplayed(AppLovinAd ad) {}

    @Override
    public final void adHidden(AppLovinAd ad) {
        // Clearing both fields makes isLoaded false, so loadInterstitial must run again before the
        // next show.
        interstitialDialog = null;
        loadedAd = null;

        // Drop the shared listener reference before reporting the close
        listener = null;
        // Runs after the reset, so any code it triggers sees isLoaded as false.
        onAdClosed();
    }

    /**
     * An empty key logs one event under the pool label with no flush. Any other key logs under
     * both the user-pool label and the plain label, then flushes.
     */
    private void trackEvent(String result) {
        if ("".equals(appKey)) {
            Analytics.logEvent("AppLovin Interstitial (Mivorio Pool)",
                result, null);
        } else {
            Analytics.logEvent("AppLovin Interstitial (User Pool)",
                result, null);

            Analytics.logEvent("AppLovin Interstitial",
                result, null);
            Analytics.flush();
        }
    }

    @Override
    public final void adReceived(AppLovinAd ad) {
        // The dialog was already set by loadInterstitial, so storing the ad is what turns isLoaded
        // true.
        loadedAd = ad;

        trackEvent("Received");
    }

    @Override
    public final void failedToReceiveAd(int errorCode) {
        // The error code is not used; only the Failed result is tracked.
        trackEvent("Failed");

        interstitialDialog = null;
        loadedAd = null;
        // Reported after the reset, so a retry started from onAdFailed begins with no dialog or
        // ad.
        onAdFailed();
    }
}
