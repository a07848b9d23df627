/*
 * Opens the listing given by the Market19750_sublink string in the store that MarketLinkHelper's
 * device checks select, passing a store URI and a web URL to MarketLinkHelper.openLink, and
 * records each opening with Analytics.
 */
package com.mivorio.dev332857.app315250;

import android.content.Context;
import android.content.res.Resources;
import android.widget.Toast;

public class Market19750 {
	public void runIntent(Context context) {
		Resources res = context.getApplicationContext().getResources();
		String packageName = res.getString(R.string.Market19750_sublink);
        
        if (MarketLinkHelper.isAmazonDevice()) {
			String asin = MarketLinkHelper.getAmazonLink(packageName);
			// An empty ASIN shows a toast and skips the link and its events.
			if (asin.length() > 0) {
				String url = "amzn://apps/" + asin;
		        MarketLinkHelper.openLink(context, url, "http://www.amazon.com/gp/mas/dl/" + asin);
		        
		        Analytics.logEvent("Market", url, null);
		        Analytics.logEvent("Market", "Amazon", null);
		        Analytics.flush();
	        }
	        else
	        	Toast.makeText(context, R.string.unable_to_open_market_link, Toast.LENGTH_SHORT).show();
        }
        else if (MarketLinkHelper.isSamsungDevice()) {
        	String guid = MarketLinkHelper.getSamsungAppsLink(context, packageName);
        	
			// With no usable link this branch does nothing at all, not even a toast.
			if (guid != null && !guid.equals("")) {
		        MarketLinkHelper.openLink(context, guid, guid);
		        
		        Analytics.logEvent("Market", guid, null);
		        Analytics.logEvent("Market", "Samsung Apps", null);
		        Analytics.flush();
			}
        }
        else {
        	String url = "market://" + packageName;
	        String webUrl = "http://play.google.com/store/";
			// Checked in order: details? or developer? add apps/ to the http base, dev? replaces
			// the base with the https apps URL, and other text is added as is.
			if (packageName.startsWith("details?") || packageName.startsWith("developer?"))
	        	webUrl += "apps/" + packageName;
			else if (packageName.startsWith("dev?"))
	        	webUrl = "https://play.google.com/store/apps/" + packageName;
	        else
	        	webUrl += packageName;
	        MarketLinkHelper.openLink(context, url, webUrl);
	        
	        Analytics.logEvent("Market", url, null);
	        Analytics.logEvent("Market", "Google Play", null);
	        Analytics.flush();
        }

        // Logged for every call, including ones that opened nothing.
        Analytics.logEvent("Market");
        Analytics.flush();
	}
}
