// Stand-in for the Amazon Mobile Ads SDK (an ad service, not served here): the app key that banner loads use.
package com.amazon.device.ads;

public final class AdRegistration {
    static String appKey;

    private AdRegistration() {
    }

    public static void setAppKey(String key) {
        appKey = key;
    }

    public static void enableTesting(boolean enable) {
    }

    public static void enableLogging(boolean enable) {
    }
}
