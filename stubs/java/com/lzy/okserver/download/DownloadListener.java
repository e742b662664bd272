/*
 * Stand-in for OkServer 2.x (com.lzy.okserver, not served by any registry here), written from the app's
 * calls: a listener of one DownloadTask, registered under its tag; every method is called on the
 * Android main thread.
 */
package com.lzy.okserver.download;

import com.lzy.okgo.model.Progress;

import java.io.File;

public abstract class DownloadListener {
    public final Object tag;

    public DownloadListener(Object tag) {
        this.tag = tag;
    }

    public abstract void onStart(Progress progress);

    /** Status changes (waiting, loading, pause, error, finish) and the transfer's progress. */
    public abstract void onProgress(Progress progress);

    public abstract void onError(Progress progress);

    public abstract void onFinish(File file, Progress progress);

    public abstract void onRemove(Progress progress);
}
