/*
 * Application subclass that stores the application context in a static field and starts the ad
 * stack at process start: consent, SDK init, then AdLoader.init.
 */
package com.mivorio.dev332857.app315250;

import android.app.Application;
import android.content.Context;

/**
 * The application: keeps its context for code that has none of its own, such as static helpers.
 */
public class MivorioApplication extends Application {
    /**
     * Null until onCreate runs, so getAppContext gives null to any caller that runs earlier.
     */
    private static Context appContext;

    public static Context getAppContext() {
        return appContext;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // getApplicationContext lives as long as the process, so keeping it in a static field
        // never holds a screen.
        appContext = getApplicationContext();

        // The ad SDKs start with the consent that ads.xml ships; AdLoader waits until they have.
        AppLovinInterstitialHelper.setUserConsent(this, getResources().getBoolean(R.bool.ad_user_consent));
        // Order matters: consent is set before the SDK starts, and AdLoader.init, which registers
        // the readiness listener and builds the helpers, runs last.
        AppLovinInterstitialHelper.initSdk(this);
        AdLoader.init(this);
    }
}
