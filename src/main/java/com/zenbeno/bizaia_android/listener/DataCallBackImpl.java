package com.zenbeno.bizaia_android.listener;

import com.zenbeno.libs.log.Debug;

/**
 * Base for the presenters' callbacks: only onDealSuccess must be written. The default error
 * handling logs the error; transport failures have already been shown to the user by
 * HttpCallBackListenerImpl, and the views show their own message where they need one.
 */
public abstract class DataCallBackImpl<B> implements DataCallback<B> {

    @Override
    public void onDealError(int errorCode, String msg) {
        // This only logs. Override it where the view must react to a failed call.
        Debug.e("onDealError: code = " + errorCode + ", msg = " + msg);
    }
}
