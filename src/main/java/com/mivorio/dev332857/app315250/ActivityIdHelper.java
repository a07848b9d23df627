/*
 * Derives a screen's numeric id from the first run of digits in its activity class's simple name.
 */
package com.mivorio.dev332857.app315250;

import android.app.Activity;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * A screen's id is the number that its class name carries: Gallery33113_Content gives 33113.
 */
public final class ActivityIdHelper {
    private static final Pattern NUMBER = Pattern.compile("\\d+");

    private ActivityIdHelper() {
    }

    /** Returns 0 when the class name carries no number. */
    public static int getActivityId(Activity activity) {
        // Only the simple name is searched, so digits in the package name never count.
        Matcher matcher = NUMBER.matcher(activity.getClass().getSimpleName());
        // find stops at the first run, so a name like A12B34 gives 12, and a run too long for an
        // int makes parseInt throw NumberFormatException.
        return matcher.find() ? Integer.parseInt(matcher.group()) : 0;
    }
}
