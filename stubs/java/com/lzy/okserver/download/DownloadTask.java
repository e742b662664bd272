/*
 * Stand-in for OkServer 2.x (com.lzy.okserver, not served by any registry here), written from the app's
 * calls: one download of a URL to folder/fileName on OkDownload's pool with OkGo's OkHttpClient. It
 * resumes a partial file with a Range header, keeps its Progress record in DownloadManager and tells its
 * listeners on the Android main thread.
 */
package com.lzy.okserver.download;

import android.content.Context;
import android.net.Uri;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.db.DownloadManager;
import com.lzy.okgo.model.Progress;
import com.lzy.okgo.request.GetRequest;
import com.lzy.okgo.utils.OkLogger;
import com.lzy.okserver.OkDownload;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Request;
import okhttp3.ResponseBody;

public class DownloadTask {
    /** Shortest time between two progress reports while loading. */
    private static final long REPORT_INTERVAL_NS = 300_000_000L;

    private static final int EV_START = 0, EV_PROGRESS = 1, EV_ERROR = 2, EV_FINISH = 3, EV_REMOVE = 4;

    public Progress progress;

    private final Map<Object, DownloadListener> listeners = new LinkedHashMap<>();
    /** Bumped by every start, pause and remove; a transfer whose number is outdated stops silently. */
    private int generation;
    private Call call;
    private boolean removed;
    /** The app this task belongs to: after OkGo.init with another app its transfer reports to nobody. */
    private final Context owner = OkGo.getInstance().getContext();

    public DownloadTask(String tag, GetRequest<File> request) {
        progress = new Progress();
        progress.tag = tag;
        try {
            progress.url = request.getUrl();
        } catch (IllegalArgumentException e) {
            progress.url = request.getBaseUrl(); // fails in the transfer, which reports onError
        }
        progress.folder = OkDownload.getInstance().getFolder();
        progress.status = Progress.NONE;
        progress.totalSize = -1;
        progress.date = System.currentTimeMillis();
    }

    /** A task for a stored record (OkDownload.restore). */
    public DownloadTask(Progress progress) {
        this.progress = progress;
    }

    public DownloadTask folder(String folder) {
        if (folder != null && folder.trim().length() > 0) {
            synchronized (this) {
                progress.folder = folder;
            }
        }
        return this;
    }

    public DownloadTask fileName(String fileName) {
        synchronized (this) {
            progress.fileName = fileName;
        }
        return this;
    }

    public DownloadTask extra1(String extra1) {
        synchronized (this) {
            progress.extra1 = extra1;
        }
        return this;
    }

    /** Stores the record. */
    public synchronized DownloadTask save() {
        persist();
        return this;
    }

    /** Listeners are kept by their tag: a second one with the same tag replaces the first. */
    public DownloadTask register(DownloadListener listener) {
        if (listener != null) {
            synchronized (listeners) {
                listeners.put(listener.tag, listener);
            }
        }
        return this;
    }

    public void unRegister(DownloadListener listener) {
        if (listener == null) return;
        synchronized (listeners) {
            listeners.remove(listener.tag);
        }
    }

    public void unRegister(String tag) {
        synchronized (listeners) {
            listeners.remove(tag);
        }
    }

    /**
     * NONE, PAUSE, ERROR: queues the download (WAITING). FINISH: reports the file again when it is
     * still complete, or downloads it anew. WAITING, LOADING: nothing.
     */
    public void start() {
        final int myGen;
        File finished = null;
        synchronized (this) {
            if (removed) return;
            // A finished task whose file is missing or has another length is reset to NONE here
            // and downloaded again; OkServer instead reports onError for that case and leaves a
            // new download to restart().
            if (progress.status == Progress.FINISH) {
                File file = targetFile();
                if (file.isFile() && (progress.totalSize < 0 || file.length() == progress.totalSize)) {
                    finished = file;
                } else {
                    resetToStart(file);
                }
            }
            if (finished == null) {
                int s = progress.status;
                if (s != Progress.NONE && s != Progress.PAUSE && s != Progress.ERROR) {
                    OkLogger.w("task " + progress.tag + " is already queued, status " + s);
                    return;
                }
                myGen = ++generation;
                progress.status = Progress.WAITING;
                persist();
            } else {
                myGen = generation;
            }
        }
        if (finished != null) {
            post(EV_PROGRESS, null);
            post(EV_FINISH, finished);
            return;
        }
        post(EV_START, null);
        post(EV_PROGRESS, null);
        OkDownload.getInstance().getExecutor().execute(new Runnable() {
            @Override
            public void run() {
                transfer(myGen);
            }
        });
    }

    /** A waiting or loading task stops (PAUSE); its partial file stays for a later start. */
    public void pause() {
        Call running;
        synchronized (this) {
            if (progress.status != Progress.WAITING && progress.status != Progress.LOADING) return;
            generation++;
            progress.status = Progress.PAUSE;
            running = call;
            call = null;
            persist();
        }
        if (running != null) running.cancel();
        post(EV_PROGRESS, null);
    }

    /** Stops, deletes the partial file and downloads from byte 0. */
    public void restart() {
        pause();
        synchronized (this) {
            if (removed) return;
            resetToStart(targetFile());
            persist();
        }
        start();
    }

    /** Stops, deletes the file and the record, leaves OkDownload and reports onRemove. */
    public void remove() {
        // The file is always deleted here; OkServer's remove() keeps the file and deletes it only
        // through remove(true).
        pause();
        synchronized (this) {
            removed = true;
            generation++;
            File file = targetFile();
            if (file.isFile() && !file.delete()) OkLogger.w("cannot delete " + file);
            DownloadManager.getInstance().delete(progress.tag);
        }
        OkDownload.getInstance().removeTask(progress.tag, this);
        post(EV_REMOVE, null);
    }

    /** Stops for good without callbacks or record changes (OkDownload dropping another application's tasks). */
    public void detach() {
        Call running;
        synchronized (this) {
            removed = true;
            generation++;
            running = call;
            call = null;
        }
        if (running != null) running.cancel();
    }

    private void transfer(int myGen) {
        File file;
        long start;
        String url;
        synchronized (this) {
            if (generation != myGen || progress.status != Progress.WAITING) return;
            progress.status = Progress.LOADING;
            file = targetFile();
            progress.filePath = file.getAbsolutePath();
            start = progress.currentSize;
            if (start <= 0 || !file.isFile() || file.length() < start) {
                start = 0;
                if (file.exists() && !file.delete()) OkLogger.w("cannot delete " + file);
                progress.currentSize = 0;
                progress.fraction = 0;
            }
            url = progress.url;
            persist();
        }
        post(EV_PROGRESS, null);

        okhttp3.Response response = null;
        RandomAccessFile out = null;
        try {
            File dir = file.getParentFile();
            if (dir != null && !dir.isDirectory() && !dir.mkdirs()) throw new IOException("cannot create " + dir);
            Request.Builder builder = new Request.Builder().url(url);
            if (start > 0) builder.header("Range", "bytes=" + start + "-");
            Call c = OkGo.getInstance().getOkHttpClient().newCall(builder.build());
            synchronized (this) {
                if (generation != myGen) return;
                call = c;
            }
            response = c.execute();
            if (start > 0 && response.code() == 416 && file.length() == progress.totalSize) {
                // the partial file is already whole
                finish(myGen, file);
                return;
            }
            if (!response.isSuccessful()) {
                throw new IOException("HTTP " + response.code() + " " + response.message() + " for " + url);
            }
            if (response.code() != 206) start = 0; // the server sent the whole file
            ResponseBody body = response.body();
            if (body == null) throw new IOException("no body for " + url);
            long length = body.contentLength();
            long total = length < 0 ? -1 : start + length;

            out = new RandomAccessFile(file, "rw");
            out.setLength(start);
            out.seek(start);
            synchronized (this) {
                if (generation != myGen) return;
                progress.currentSize = start;
                progress.totalSize = total;
                progress.fraction = total > 0 ? (float) start / total : 0;
            }
            InputStream in = body.byteStream();
            byte[] buffer = new byte[8192];
            long lastReport = System.nanoTime();
            int n;
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
                boolean report = false;
                synchronized (this) {
                    if (generation != myGen) return;
                    progress.currentSize += n;
                    progress.fraction = total > 0 ? (float) progress.currentSize / total : 0;
                    long now = System.nanoTime();
                    if (now - lastReport >= REPORT_INTERVAL_NS) {
                        lastReport = now;
                        report = true;
                        persist();
                    }
                }
                if (report) post(EV_PROGRESS, null);
            }
            out.close();
            out = null;
            synchronized (this) {
                if (generation != myGen) return;
                if (total >= 0 && progress.currentSize != total) {
                    throw new IOException("connection closed after " + progress.currentSize + " of " + total + " bytes");
                }
            }
            finish(myGen, file);
        } catch (Exception e) {
            synchronized (this) {
                if (generation != myGen) return; // paused or removed meanwhile
                OkLogger.printStackTrace(e);
                progress.status = Progress.ERROR;
                call = null;
                persist();
            }
            post(EV_PROGRESS, null);
            post(EV_ERROR, null);
        } finally {
            if (out != null) {
                try {
                    out.close();
                } catch (IOException ignored) {
                }
            }
            if (response != null) response.close();
        }
    }

    private void finish(int myGen, File file) {
        synchronized (this) {
            if (generation != myGen) return;
            progress.currentSize = file.length();
            progress.totalSize = progress.currentSize;
            progress.fraction = 1f;
            progress.status = Progress.FINISH;
            call = null;
            persist();
        }
        post(EV_PROGRESS, null);
        post(EV_FINISH, file);
    }

    /** Back to NONE at byte 0, without the old file. Caller holds the lock. */
    private void resetToStart(File file) {
        if (file.exists() && !file.delete()) OkLogger.w("cannot delete " + file);
        progress.status = Progress.NONE;
        progress.currentSize = 0;
        progress.fraction = 0;
        progress.totalSize = -1;
    }

    /** folder/fileName; without a fileName, the URL's last path segment (or the tag). Caller holds the lock. */
    private File targetFile() {
        String folder = progress.folder != null ? progress.folder : OkDownload.getInstance().getFolder();
        String name = progress.fileName;
        if (name == null || name.length() == 0) {
            name = progress.url == null ? null : Uri.parse(progress.url).getLastPathSegment();
            if (name == null || name.length() == 0) name = progress.tag;
            progress.fileName = name;
        }
        return new File(folder, name);
    }

    /** Caller holds the lock; a removed task writes nothing. */
    private void persist() {
        if (!removed && owner == OkGo.getInstance().getContext()) DownloadManager.getInstance().replace(progress);
    }

    private void post(final int event, final File file) {
        if (owner != OkGo.getInstance().getContext()) return;
        OkGo.getInstance().post(new Runnable() {
            @Override
            public void run() {
                List<DownloadListener> targets;
                synchronized (listeners) {
                    targets = new ArrayList<>(listeners.values());
                    if (event == EV_REMOVE) listeners.clear();
                }
                for (DownloadListener l : targets) {
                    switch (event) {
                        case EV_START:
                            l.onStart(progress);
                            break;
                        case EV_PROGRESS:
                            l.onProgress(progress);
                            break;
                        case EV_ERROR:
                            l.onError(progress);
                            break;
                        case EV_FINISH:
                            l.onFinish(file, progress);
                            break;
                        default:
                            l.onRemove(progress);
                            break;
                    }
                }
            }
        });
    }
}
