/*
 * Stand-in for OkGo 3.x (com.lzy.okgo, not served by any registry here), written from the app's calls:
 * a GET with query parameters and a tag, sent through OkGo's OkHttpClient; results are delivered to the
 * Callback on the Android main thread, and a cancelled request delivers nothing.
 */
package com.lzy.okgo.request;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.Callback;
import com.lzy.okgo.model.Response;
import com.lzy.okgo.utils.OkLogger;

import java.io.IOException;
import java.util.LinkedHashMap;
import java.util.Map;

import okhttp3.Call;
import okhttp3.HttpUrl;
import okhttp3.Request;

public class GetRequest<T> {
    private final String url;
    private Object tag;
    private final Map<String, String> params = new LinkedHashMap<>();

    public GetRequest(String url) {
        this.url = url;
    }

    public GetRequest<T> tag(Object tag) {
        this.tag = tag;
        return this;
    }

    /** Adds a query parameter; a second value for the same key replaces the first. */
    public GetRequest<T> params(String key, String value) {
        if (key != null) params.put(key, value);
        return this;
    }

    /** The URL as given, without the query parameters. */
    public String getBaseUrl() {
        return url;
    }

    /** The URL with the query parameters added; throws IllegalArgumentException for a malformed URL. */
    public String getUrl() {
        HttpUrl base = url == null ? null : HttpUrl.parse(url);
        if (base == null) throw new IllegalArgumentException("unexpected url: " + url);
        HttpUrl.Builder builder = base.newBuilder();
        for (Map.Entry<String, String> e : params.entrySet()) {
            builder.addQueryParameter(e.getKey(), e.getValue());
        }
        return builder.build().toString();
    }

    /**
     * Unlike OkGo, this stub never calls the Callback's onStart or onFinish. Each request ends in
     * exactly one onSuccess or onError, or in nothing if it is cancelled.
     */
    public void execute(final Callback<T> callback) {
        final OkGo okGo = OkGo.getInstance();
        Request request;
        try {
            request = new Request.Builder().url(getUrl()).get().build();
        } catch (final IllegalArgumentException e) {
            okGo.post(new Runnable() {
                @Override
                public void run() {
                    callback.onError(Response.<T>error(e));
                }
            });
            return;
        }
        OkLogger.d("GET " + request.url());
        final Call call = okGo.getOkHttpClient().newCall(request);
        okGo.track(tag, call);
        call.enqueue(new okhttp3.Callback() {
            @Override
            public void onFailure(Call c, IOException e) {
                OkLogger.printStackTrace(e);
                deliver(call, callback, Response.<T>error(e));
            }

            @Override
            public void onResponse(Call c, okhttp3.Response raw) {
                if (!raw.isSuccessful()) {
                    raw.close();
                    deliver(call, callback, Response.<T>error(
                            new IOException("HTTP " + raw.code() + " " + raw.message() + " for " + raw.request().url())));
                    return;
                }
                Response<T> result;
                try {
                    result = Response.success(callback.convertResponse(raw));
                } catch (Throwable t) {
                    OkLogger.printStackTrace(t);
                    result = Response.error(t);
                } finally {
                    raw.close();
                }
                deliver(call, callback, result);
            }
        });
    }

    private static <T> void deliver(final Call call, final Callback<T> callback, final Response<T> response) {
        if (call.isCanceled()) {
            OkGo.getInstance().untrack(call);
            return;
        }
        OkGo.getInstance().post(new Runnable() {
            @Override
            public void run() {
                if (!OkGo.getInstance().untrack(call)) return;
                if (response.isSuccessful()) {
                    callback.onSuccess(response);
                } else {
                    callback.onError(response);
                }
            }
        });
    }
}
