/*
 * Reads the recipient, subject and body from string resources, passes them to
 * MarketLinkHelper.sendEmail, then logs one analytics event carrying recipient and subject and one
 * bare event.
 */
package com.mivorio.dev332857.app315250;

import android.content.Context;
import android.content.res.Resources;

public class Email11301 {
    public void runIntent(Context context) {
        Resources resources = context.getApplicationContext().getResources();
        String to = resources.getString(R.string.Email11301_address);
        String subject = resources.getString(R.string.Email11301_subject);
        String text = resources.getString(R.string.Email11301_text);
        MarketLinkHelper.sendEmail(context, to, subject, text);
        Analytics.logEvent("Email", to, subject);
        Analytics.logEvent("Email");
    }
}
