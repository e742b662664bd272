/*
 * Shows short or long toasts through the context that HApplication stored in onCreate. This works
 * from anywhere without an Activity, but only after the application has started.
 */
package com.zenbeno.libs.utils.rxtool;

import android.content.Context;
import android.widget.Toast;

import com.zenbeno.libs.HApplication;

/**
 * Plain toasts with the application context.
 */
public class RxToast {

    public static Context getContext() {
        return HApplication.getAppContext();
    }

    public static void normal(String message) {
        normal(message, Toast.LENGTH_SHORT);
    }

    /**
     * duration: Toast.LENGTH_SHORT (0) or Toast.LENGTH_LONG (1).
     */
    public static void normal(String message, int duration) {
        Toast.makeText(getContext(), message, duration).show();
    }
}
