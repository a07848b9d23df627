/*
 * Integer ids of the interstitial networks that InterstitialHelperBase.getAdType returns.
 */
package com.mivorio.dev332857.app315250;

/**
 * The interstitial networks, as InterstitialHelperBase.getAdType names them.
 */
public final class AdType {
    public static final int NONE = 0;
    public static final int APPLOVIN = 1;

    private AdType() {
    }
}
