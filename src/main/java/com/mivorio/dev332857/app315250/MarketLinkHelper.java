/*
 * Static helpers that detect the device maker from Build.MANUFACTURER, rewrite a Play-style
 * details?id= link for other stores, and open links or mail. Every launch goes through start,
 * which adds FLAG_ACTIVITY_NEW_TASK when the context is not an activity. openLink catches missing
 * handlers, but sendEmail does not.
 */
package com.mivorio.dev332857.app315250;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;

/**
 * Store links by device (Amazon, Samsung or Google Play), web pages and e-mail.
 */
public final class MarketLinkHelper {
    private static final String DETAILS = "details?id=";

    private MarketLinkHelper() {
    }

    public static boolean isAmazonDevice() {
        // Case-insensitive, so "AMAZON" and "amazon" both match.
        return "Amazon".equalsIgnoreCase(Build.MANUFACTURER);
    }

    public static boolean isSamsungDevice() {
        return "samsung".equalsIgnoreCase(Build.MANUFACTURER);
    }

    /** Amazon devices can't set the wallpaper from an app. */
    public static boolean isWallpaperDisabled() {
        return isAmazonDevice();
    }

    /** The Amazon app store's path for a Google Play app link, or "" for any other link. */
    public static String getAmazonLink(String link) {
        // Keeps everything after the prefix: "details?id=x.y" gives "android?p=x.y", while
        // "apps/x.y" gives "".
        return link.startsWith(DETAILS) ? "android?p=" + link.substring(DETAILS.length()) : "";
    }

    /** The Samsung store's link for a Google Play app link, or null for any other link. */
    public static String getSamsungAppsLink(Context context, String link) {
        return link.startsWith(DETAILS) ? "samsungapps://ProductDetail/" + link.substring(DETAILS.length()) : null;
    }

    /** Opens url, or webUrl where no app takes url. */
    public static void openLink(Context context, String url, String webUrl) {
        try {
            view(context, url);
        } catch (ActivityNotFoundException e) {
            try {
                // Reached only when no app handles url; if webUrl also has no handler, the failure
                // is swallowed and nothing opens.
                view(context, webUrl);
            } catch (ActivityNotFoundException ignored) {
                // Nothing can show the page either
            }
        }
    }

    public static void openUrl(Context context, String url) {
        // Passing url twice means the fallback retries the same URL.
        openLink(context, url, url);
    }

    public static void sendEmail(Context context, String to, String subject, String text) {
        // The address is URI-encoded before it goes into the mailto URI, so characters like spaces
        // cannot break it.
        Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:" + Uri.encode(to)));
        intent.putExtra(Intent.EXTRA_EMAIL, new String[] {to});
        intent.putExtra(Intent.EXTRA_SUBJECT, subject);
        intent.putExtra(Intent.EXTRA_TEXT, text);
        // With no app to take ACTION_SENDTO, startActivity throws ActivityNotFoundException, which
        // reaches the caller.
        start(context, intent);
    }

    private static void view(Context context, String url) {
        start(context, new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
    }

    private static void start(Context context, Intent intent) {
        // Starting an activity from a context that is not an activity requires
        // FLAG_ACTIVITY_NEW_TASK, or Android throws.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }
}
