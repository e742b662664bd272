/*
 * Stand-in for OkGo 3.x (com.lzy.okgo, not served by any registry here), written from the app's calls:
 * the result callback of GetRequest.execute. Both methods are called on the Android main thread;
 * convertResponse runs on OkHttp's worker thread.
 */
package com.lzy.okgo.callback;

import com.lzy.okgo.model.Response;

public interface Callback<T> {
    void onSuccess(Response<T> response);

    void onError(Response<T> response);

    /** Turns a successful (2xx) HTTP response into the body; a throw ends in onError. */
    T convertResponse(okhttp3.Response response) throws Throwable;
}
