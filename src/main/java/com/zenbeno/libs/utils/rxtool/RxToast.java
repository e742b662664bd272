package com.zenbeno.libs.utils.rxtool;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import com.zenbeno.libs.HApplication;

/**
 * Plain toasts with the application context; shown on the main thread whatever thread asks.
 */
public class RxToast {

    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    public static Context getContext() {
        return HApplication.getAppContext();
    }

    public static void normal(String message) {
        normal(message, Toast.LENGTH_SHORT);
    }

    /**
     * duration: Toast.LENGTH_SHORT (0) or Toast.LENGTH_LONG (1).
     */
    public static void normal(final String message, final int duration) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            Toast.makeText(getContext(), message, duration).show();
        } else {
            MAIN.post(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(getContext(), message, duration).show();
                }
            });
        }
    }
}
