// Stand-in for the AppLovin SDK (an ad service, not served here): the kind of ad to load.
package com.applovin.sdk;

public final class AppLovinAdSize {
    public static final AppLovinAdSize INTERSTITIAL = new AppLovinAdSize();

    private AppLovinAdSize() {
    }
}
