// Stand-in for the AppLovin SDK (an ad service, not served here): hears an ad shown and closed.
package com.applovin.sdk;

public interface AppLovinAdDisplayListener {
    void adDisplayed(AppLovinAd ad);

    void adHidden(AppLovinAd ad);
}
