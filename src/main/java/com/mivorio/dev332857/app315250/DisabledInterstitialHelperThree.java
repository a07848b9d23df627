/*
 * Supplies an inert interstitial helper: it reports ad type NONE, reports itself disabled, fails
 * every load and show call, is never loaded, and has nothing to release.
 */
package com.mivorio.dev332857.app315250;

import android.app.Activity;

public final class DisabledInterstitialHelperThree extends InterstitialHelperBase {

	@Override
	protected int getAdType() { return AdType.NONE; }

	@Override
	protected boolean isEnabled() { return false; }

	@Override
	protected boolean loadInterstitial(Activity host) { return false; }

	@Override
	protected boolean showInterstitial(Activity host) { return false; }

	@Override
	protected boolean isLoaded() { return false; }

	@Override
	protected void release() { }
}
