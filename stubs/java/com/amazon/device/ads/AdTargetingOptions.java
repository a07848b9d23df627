// Stand-in for the Amazon Mobile Ads SDK (an ad service, not served here): targeting, which the stand-in ignores.
package com.amazon.device.ads;

public final class AdTargetingOptions {
    public AdTargetingOptions enableGeoLocation(boolean enable) {
        return this;
    }
}
