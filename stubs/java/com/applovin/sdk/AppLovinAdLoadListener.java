// Stand-in for the AppLovin SDK (an ad service, not served here): hears how a load ends.
package com.applovin.sdk;

public interface AppLovinAdLoadListener {
    void adReceived(AppLovinAd ad);

    void failedToReceiveAd(int errorCode);
}
