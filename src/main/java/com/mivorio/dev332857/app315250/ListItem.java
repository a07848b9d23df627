/*
 * Holds the fully qualified class name of one launcher feature and opens it by reflection.
 */
package com.mivorio.dev332857.app315250;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

/**
 * A launcher feature: an activity that opens, or a class whose runIntent(Context) runs.
 */
public final class ListItem {
    public final String className;

    public ListItem(String className) {
        this.className = className;
    }

    public void open(Activity activity) throws ReflectiveOperationException {
        // Throws ClassNotFoundException when the name does not resolve; open never catches it.
        Class<?> feature = Class.forName(className);
        if (Activity.class.isAssignableFrom(feature)) {
            // Goes through Navigator rather than startActivity, so the screen opening passes
            // through Navigator's handling.
            Navigator.startActivity(activity, new Intent(activity, feature));
        } else {
            // The class needs a public no-argument constructor and a public runIntent(Context);
            // otherwise newInstance or getMethod throws a ReflectiveOperationException to the
            // caller.
            feature.getMethod("runIntent", Context.class).invoke(feature.newInstance(), activity);
        }
    }
}
