/*
 * Stand-in for OkServer 2.x (com.lzy.okserver, not served by any registry here), written from the app's
 * calls: the live download tasks by tag, the pool that runs them (three at a time) and the default folder.
 */
package com.lzy.okserver;

import android.content.Context;
import android.os.Environment;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.model.Progress;
import com.lzy.okgo.request.GetRequest;
import com.lzy.okserver.download.DownloadTask;

import java.io.File;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

public class OkDownload {
    private static final OkDownload INSTANCE = new OkDownload();

    private final Map<String, DownloadTask> taskMap = new LinkedHashMap<>();
    /** The application the tasks in taskMap belong to. Guarded by taskMap. */
    private Context owner;
    private final ExecutorService executor = Executors.newFixedThreadPool(3, new ThreadFactory() {
        private int count;

        @Override
        public synchronized Thread newThread(Runnable r) {
            Thread t = new Thread(r, "OkDownload-" + (++count));
            t.setDaemon(true);
            return t;
        }
    });

    private OkDownload() {
    }

    public static OkDownload getInstance() {
        return INSTANCE;
    }

    /** The task of tag if one is live, otherwise a new one for the request, which is then live. */
    public static DownloadTask request(String tag, GetRequest<File> request) {
        synchronized (INSTANCE.taskMap) {
            INSTANCE.checkOwner();
            DownloadTask task = INSTANCE.taskMap.get(tag);
            if (task == null) {
                task = new DownloadTask(tag, request);
                INSTANCE.taskMap.put(tag, task);
            }
            return task;
        }
    }

    /** One task per record, in the same order: the live task of its tag, or a new one made from the record. */
    public static List<DownloadTask> restore(List<Progress> progressList) {
        List<DownloadTask> tasks = new ArrayList<>();
        synchronized (INSTANCE.taskMap) {
            INSTANCE.checkOwner();
            for (Progress progress : progressList) {
                DownloadTask task = INSTANCE.taskMap.get(progress.tag);
                if (task == null) {
                    task = new DownloadTask(progress);
                    INSTANCE.taskMap.put(progress.tag, task);
                }
                tasks.add(task);
            }
        }
        return tasks;
    }

    public DownloadTask getTask(String tag) {
        synchronized (taskMap) {
            checkOwner();
            return taskMap.get(tag);
        }
    }

    /** Removes tag's entry only while it still maps to task. */
    public void removeTask(String tag, DownloadTask task) {
        synchronized (taskMap) {
            if (taskMap.get(tag) == task) taskMap.remove(tag);
        }
    }

    /**
     * Tasks belong to the application OkGo was initialised with; when that changes (a new process
     * under a test runner), the old tasks are dropped without touching the new one's records.
     * Caller holds taskMap.
     */
    private void checkOwner() {
        Context current = OkGo.getInstance().getContext();
        if (current == owner) return;
        for (DownloadTask task : taskMap.values()) task.detach();
        taskMap.clear();
        owner = current;
    }

    /** Where a task without folder(...) saves its file. */
    public String getFolder() {
        File dir = OkGo.getInstance().getContext().getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS);
        return dir.getAbsolutePath() + File.separator;
    }

    public ExecutorService getExecutor() {
        return executor;
    }
}
