/*
 * Opens the non-empty string resource for this class via MarketLinkHelper using the given context,
 * then logs and flushes an "External Website" analytics event.
 */
package com.mivorio.dev332857.app315250;

import android.content.Context;

public class Website191546 {
    public void runIntent(Context context) {
        Context applicationContext = context.getApplicationContext();
        String webContent = applicationContext.getResources().getString(R.string.Website191546_webview_content);

        if (webContent != null && !webContent.equals("")) {
            MarketLinkHelper.openUrl(context, webContent);

            Analytics.logEvent("External Website");
            Analytics.flush();
        }
    }
}
