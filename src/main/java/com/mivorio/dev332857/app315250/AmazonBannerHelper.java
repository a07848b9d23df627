/*
 * Puts an Amazon banner ad into the view's adHeader layout and picks the ad size from the free
 * space in the ad container. The constructor registers the app key. showBanner must run before any
 * callback, because it stores the host activity and view that the failure path reuses later. The
 * SDK reports results through the AdListener callbacks. On success the ad is made visible and
 * onBannerLoaded runs; on failure the ad is destroyed and showFallbackBanner runs. Every callback
 * logs an analytics event, named by isMivorioPool.
 */
package com.mivorio.dev332857.app315250;

import android.app.Activity;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;

import com.amazon.device.ads.Ad;
import com.amazon.device.ads.AdError;
import com.amazon.device.ads.AdLayout;
import com.amazon.device.ads.AdListener;
import com.amazon.device.ads.AdProperties;
import com.amazon.device.ads.AdRegistration;
import com.amazon.device.ads.AdSize;
import com.amazon.device.ads.AdTargetingOptions;

public final class AmazonBannerHelper extends BannerHelperBase implements AdListener {

	private String appKey = null;
	private AdLayout adLayout = null;
	private Activity hostActivity = null;
	private View parentView = null;

	public AmazonBannerHelper(String key) {

		super();

		appKey = key;

		// Registration errors are only logged, so construction still succeeds when the SDK rejects
		// the key or setup.
		try {

			AdRegistration.setAppKey(appKey);
			AdRegistration.enableTesting(false);
			AdRegistration.enableLogging(false);
		}
		catch (Exception ex) {

			Log.e("AmazonHelper", "Exception thrown: " + ex.toString());
		}
	}

	@Override
	protected boolean showBanner(Activity host, View activityView) {

		hostActivity = host;
		parentView = activityView;

		boolean result = false;

		if (parentView != null) {

			LinearLayout headerLayout = (LinearLayout) parentView.findViewById(R.id.adHeader);

			if (headerLayout != null) {

				LinearLayout addedLayout = AdLoader.getAdContainer(host);

				if (addedLayout != null) {

					// This 320x50 default stays when host is null or either available dimension is
					// not positive.
					AdSize adSize = AdSize.SIZE_320x50.disableScaling();

					if (host != null) {

						int width = AdLoader.getAvailableWidth(addedLayout);
						int height = AdLoader.getAvailableHeight(addedLayout);

						if (width > 0 && height > 0) {

							// Examples: a 1100x50 space gets 1024x50, 800x50 gets 320x50, 800x90
							// gets 728x90, 650x90 gets 600x90, and 300x90 keeps the default.
							if (height <= 50) {

								adSize = width >= 1024 ? AdSize.SIZE_1024x50.disableScaling() : AdSize.SIZE_320x50.disableScaling();
							}
							else {

								adSize = width >= 728 ? AdSize.SIZE_728x90.disableScaling() : (width >= 600 ? AdSize.SIZE_600x90.disableScaling() : (width >= 320 ? AdSize.SIZE_320x50 : adSize));
							}
						}
					}

					adLayout = new AdLayout(host, adSize);
					// The view is laid out with the container's layout dimensions, which are
					// separate from the available size used to pick the ad size.
					int width = AdLoader.getLayoutWidth(addedLayout);
					int height = AdLoader.getLayoutHeight(addedLayout);
					LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(width, height);

					if (adLayout != null) {

						adLayout.setId(R.id.adView);
						headerLayout.addView(adLayout, params);
						// The listener is attached before loadAd so that the load result reaches
						// this object.
						adLayout.setListener(this);

						AdTargetingOptions targetingOptions = new AdTargetingOptions();
						targetingOptions.enableGeoLocation(true);

						adLayout.loadAd(targetingOptions);

						// True means a load was started, not that an ad arrived; the outcome comes
						// later through the callbacks.
						result = true;
					}
				}
			}
		}

		return result;
	}

	private void reportEvent(String result) {

		// Mivorio pool results go only to internal analytics; user pool results are also logged as
		// user events and flushed.
		if (isMivorioPool) {

			Analytics.logEvent("Amazon Banner (Mivorio Pool)", result, null);
		}
		else {

			Analytics.logEvent("Amazon Banner (User Pool)", result, null);
			Analytics.logEvent("Amazon Banner", result, null);
			Analytics.flush();
		}
	}

	@Override
	protected void detachActivity(Activity activity) {

		// The activity must be the same instance that showBanner received, so detaching any other
		// activity leaves the ad alone.
		if (activity != null && hostActivity != null && activity == hostActivity) {

			if (adLayout != null) {

				adLayout.destroy();
			}

			hostActivity = null;
		}
	}

	@Override
	public void onAdCollapsed(Ad ad) { reportEvent("Ad collapsed"); }

	@Override
	public void onAdFailedToLoad(Ad ad, AdError error) {

		reportEvent("Failed");

		// The cast assumes the SDK passes back the AdLayout it loaded.
		AdLayout adObj = ((AdLayout)ad);

		if (adObj != null) {

			adObj.setVisibility(View.GONE);
			adObj.destroy();
			// Clearing the field stops a later detachActivity from destroying the failed ad a
			// second time.
			adLayout = null;
		}

		// The fallback reuses the host and view stored by showBanner.
		if (parentView != null) {

			showFallbackBanner(hostActivity, parentView);
		}
	}

	@Override
	public void onAdLoaded(Ad ad, AdProperties props) {

        reportEvent("Received");

		AdLayout adObj = ((AdLayout)ad);

		if (adObj != null) {

			adObj.setVisibility(View.VISIBLE);
		}

        // Base-class hook runs only after the ad is visible.
        onBannerLoaded();
	}

	@Override
	public void onAdExpanded(Ad ad) { reportEvent("Ad expanded"); }

	@Override
	public void onAdDismissed(Ad ad) { reportEvent("Ad dismissed"); }

	@Override
	protected boolean isEnabled() { return true; }

	@Override
	protected int getLayoutId() { return R.layout.amazonad; }
}
