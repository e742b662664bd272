/*
 * Asks the system ConnectivityManager about the active network. A missing service, no active
 * network, or a network that is still connecting all count as unavailable.
 */
package com.zenbeno.libs.utils.rxtool;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * Network state.
 */
public class RxNetTool {

    /**
     * True when there is an active, connected network.
     */
    public static boolean isAvailable(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (cm == null) return false;
        NetworkInfo info = cm.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }
}
