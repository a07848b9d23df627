/*
 * Supplies a banner helper that does nothing: it reports itself disabled, shows neither header nor
 * inline banners, and gives 0 as its layout id.
 */
package com.mivorio.dev332857.app315250;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

public final class DisabledBannerHelper extends BannerHelperBase {

	@Override
	protected boolean isEnabled() { return false; }

	@Override
	protected boolean showBanner(Activity host, View activityView) { return false; }

	@Override
	public boolean showInline(Activity host, ViewGroup layout, int insertIndex) { return false; }

	@Override
	protected int getLayoutId() { return 0; }
}
