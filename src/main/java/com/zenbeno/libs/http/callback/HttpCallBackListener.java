package com.zenbeno.libs.http.callback;

import com.lzy.okgo.model.Response;

/**
 * Result of an HttpHelper request, on the main thread. requestCode is the one given to the request.
 */
public interface HttpCallBackListener<T> {

    void onSuccess(Response<T> response, int requestCode);

    /**
     * Both methods get the same requestCode, so one listener can serve several requests.
     */
    void onError(Response<T> response, int requestCode);
}
