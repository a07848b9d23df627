package com.mivorio.dev332857.app315250;

/**
 * Where the app shows ads.
 */
public final class AdConfig {
    private AdConfig() {
    }

    public enum Placement {
        CONTENT
    }
}
