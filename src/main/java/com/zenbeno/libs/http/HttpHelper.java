package com.zenbeno.libs.http;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.Response;
import com.lzy.okgo.request.GetRequest;
import com.zenbeno.libs.http.callback.HttpCallBackListener;

import java.util.Map;

/**
 * GET requests through OkGo. The params map becomes the query (entries with a null value are left
 * out, as OkGo does). Each request carries its tag, so cancel(tag) and OkGo's cancelAll stop it;
 * a cancelled request does not call its listener. Listeners are called on the main thread.
 */
public class HttpHelper {

    private static final HttpHelper INSTANCE = new HttpHelper();

    private HttpHelper() {
    }

    public static HttpHelper getInstance() {
        return INSTANCE;
    }

    /**
     * A GET without a tag and with request code 0.
     */
    @SuppressWarnings("unchecked")
    public void get(String url, Map params, HttpCallBackListener<String> listener) {
        get(0, null, url, params, listener);
    }

    public void get(final int requestCode, Object tag, String url, Map<Object, Object> params,
                    final HttpCallBackListener<String> listener) {
        // A null tag leaves the request outside every model's cancel.
        GetRequest<String> request = OkGo.<String>get(url).tag(tag);
        if (params != null) {
            for (Map.Entry<Object, Object> entry : params.entrySet()) {
                // Null keys are dropped too; both sides go through String.valueOf, e.g. Integer 5
                // becomes "5".
                if (entry.getKey() != null && entry.getValue() != null) {
                    request.params(String.valueOf(entry.getKey()), String.valueOf(entry.getValue()));
                }
            }
        }
        request.execute(new StringCallback() {
            @Override
            public void onSuccess(Response<String> response) {
                // requestCode lets one listener tell its requests apart; without a listener the
                // result is dropped.
                if (listener != null) {
                    listener.onSuccess(response, requestCode);
                }
            }

            @Override
            public void onError(Response<String> response) {
                if (listener != null) {
                    listener.onError(response, requestCode);
                }
            }
        });
    }

    /**
     * Stops every request started with this tag; their listeners are not called.
     */
    public void cancel(Object tag) {
        // Stops only requests whose tag equals this one.
        OkGo.getInstance().cancelTag(tag);
    }
}
