/*
 * Stand-in for OkGo 3.x (com.lzy.okgo, not served by any registry here), written from the app's calls:
 * a singleton holding the application context and one okhttp3.OkHttpClient (which honours the JVM proxy
 * settings), GET requests, and cancelling running requests by tag.
 */
package com.lzy.okgo;

import android.app.Application;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.lzy.okgo.request.GetRequest;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import okhttp3.Call;
import okhttp3.OkHttpClient;

public class OkGo {
    private static final OkGo INSTANCE = new OkGo();

    private volatile Application context;
    private OkHttpClient okHttpClient;
    /** Requests sent and not yet delivered, with their tags. Guarded by itself. */
    private final List<Object[]> pending = new ArrayList<>();

    private OkGo() {
    }

    public static OkGo getInstance() {
        return INSTANCE;
    }

    public static <T> GetRequest<T> get(String url) {
        return new GetRequest<>(url);
    }

    /** A different Application (a new process under a test runner) drops the old one's pending calls. */
    public OkGo init(Application app) {
        if (context != null && context != app) cancelAll();
        context = app;
        return this;
    }

    /** The application given to init, or null before init. */
    public Context getContext() {
        return context;
    }

    public synchronized OkHttpClient getOkHttpClient() {
        if (okHttpClient == null) {
            okHttpClient = new OkHttpClient.Builder().build();
        }
        return okHttpClient;
    }

    /** Runs r on the Android main thread. */
    public void post(Runnable r) {
        new Handler(Looper.getMainLooper()).post(r);
    }

    /** Remembers a sent call so cancelTag / cancelAll reach it until its result is delivered. */
    public void track(Object tag, Call call) {
        synchronized (pending) {
            pending.add(new Object[]{tag, call});
        }
    }

    /** Forgets a call; false when it was cancelled (or never tracked), so nothing may be delivered. */
    public boolean untrack(Call call) {
        synchronized (pending) {
            for (Iterator<Object[]> it = pending.iterator(); it.hasNext(); ) {
                if (it.next()[1] == call) {
                    it.remove();
                    return !call.isCanceled();
                }
            }
        }
        return false;
    }

    public void cancelTag(Object tag) {
        if (tag != null) cancel(tag);
    }

    public void cancelAll() {
        cancel(null);
    }

    /** Cancels the pending calls with this tag, or all of them for null. */
    private void cancel(Object tag) {
        List<Call> toCancel = new ArrayList<>();
        synchronized (pending) {
            for (Iterator<Object[]> it = pending.iterator(); it.hasNext(); ) {
                Object[] entry = it.next();
                if (tag == null || tag.equals(entry[0])) {
                    toCancel.add((Call) entry[1]);
                    it.remove();
                }
            }
        }
        for (Call call : toCancel) call.cancel();
    }
}
