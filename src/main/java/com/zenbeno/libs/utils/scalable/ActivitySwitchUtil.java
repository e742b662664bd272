/*
 * Starts an activity by its class through an explicit Intent, and can finish the calling activity
 * once the start has been requested. The last overload packs all extras into one Bundle, stored
 * under a name the caller picks.
 */
package com.zenbeno.libs.utils.scalable;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

/**
 * Starts activities.
 */
public class ActivitySwitchUtil {

    public static void openNewActivity(Activity activity, Class<?> cls) {
        openNewActivity(activity, cls, false);
    }

    public static void openNewActivity(Activity activity, Class<?> cls, boolean finishThis) {
        activity.startActivity(new Intent(activity, cls));
        // finish() comes after startActivity, so the caller closes only once the next screen has
        // been requested.
        if (finishThis) {
            activity.finish();
        }
    }

    /**
     * Starts cls with the bundle as the extra named extraName (read back with getBundleExtra).
     */
    public static void openNewActivity(Activity activity, Class<?> cls, String extraName, Bundle bundle,
                                       boolean finishThis) {
        Intent intent = new Intent(activity, cls);
        intent.putExtra(extraName, bundle);
        activity.startActivity(intent);
        if (finishThis) {
            activity.finish();
        }
    }
}
