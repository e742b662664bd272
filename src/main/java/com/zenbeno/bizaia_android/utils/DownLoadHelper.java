/*
 * Manages file downloads keyed by a caller-chosen tag, on top of OkGo/OkDownload. download()
 * creates a task, saves its progress record and starts it. registerListener, unResisterListener,
 * restart and pause look the task up by tag in OkDownload's in-memory task map. delete, deleteAll
 * and resume instead rebuild tasks from every progress record stored by DownloadManager, so they
 * also reach tasks not yet in memory.
 */
package com.zenbeno.bizaia_android.utils;

import com.zenbeno.libs.log.Debug;
import com.zenbeno.libs.utils.rxtool.RxFileTool;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.db.DownloadManager;
import com.lzy.okgo.model.Progress;
import com.lzy.okgo.request.GetRequest;
import com.lzy.okserver.OkDownload;
import com.lzy.okserver.download.DownloadListener;
import com.lzy.okserver.download.DownloadTask;

import java.io.File;
import java.util.List;

public class DownLoadHelper {
    /**
     * Created on the first getInstance() call and returned on every call after it.
     */
    private static DownLoadHelper helper;

    public static DownLoadHelper getInstance() {
        if (helper == null) {
            helper = new DownLoadHelper();
        }
        return helper;
    }

    /**
     * Package-private, so code in this package can still build its own instance outside
     * getInstance().
     */
    DownLoadHelper() {
    }

    /**
     * The tag is the key every other method uses to find this task. The md5 is kept as extra1 of
     * the saved progress record so it can be read back with the task.
     */
    public void download(String tag, String folder, String fileName, String md5, String url) {
        // The target folder must exist before the download writes its file into it.
        RxFileTool.createOrExistsDir(folder);
        GetRequest<File> request = OkGo.get(url);
        // save() stores the progress record before start(), so delete, deleteAll and resume can
        // later restore this task from DownloadManager.
        OkDownload.request(tag, request)//
                .save()//
                .folder(folder)//
                .fileName(fileName)//
                .extra1(md5)//
                .start();
    }

    /**
     * Does nothing when no task with this tag is in OkDownload's map.
     */
    public void registerListener(String tag, DownloadListener listener) {
        DownloadTask task = OkDownload.getInstance().getTask(tag);
        if (null != task) {
            task.register(listener);
        }
    }

    /**
     * Uses the String overload of unRegister, which removes listeners by their tag rather than by
     * instance.
     */
    public void unResisterListener(String tag) {
        if (null != OkDownload.getInstance().getTask(tag))
            OkDownload.getInstance().getTask(tag).unRegister(tag);

    }

    public void unResisterListener(String tag, DownloadListener listener) {
        if (null != OkDownload.getInstance().getTask(tag))
            OkDownload.getInstance().getTask(tag).unRegister(listener);

    }

    /**
     * Rebuilds a task from each stored progress record and removes only the first whose tag
     * matches. Returns true if one was removed, false if no record has this tag.
     */
    public boolean delete(String tag) {
        List<Progress> progresses = DownloadManager.getInstance().getAll();
        List<DownloadTask> list = OkDownload.restore(progresses);
        boolean result = false;
        for (int i = 0; i < list.size(); i++) {
            // Logs on every loop pass, before the tag is compared.
            Debug.Logi("tag = " + tag + ",task = " + OkDownload.getInstance().getTask(tag));
            if (list.get(i).progress.tag.equals(tag)) {
                list.get(i).remove();
                result = true;
                break;
            }
        }
        return result;
    }

    /**
     * Removes every task that has a stored progress record.
     */
    public void deleteAll() {
        List<Progress> progresses = DownloadManager.getInstance().getAll();
        List<DownloadTask> list = OkDownload.restore(progresses);
        for (int i = 0; i < list.size(); i++) {
            list.get(i).remove();
        }
    }

    /**
     * Does nothing when no task with this tag is in OkDownload's map.
     */
    public void restart(String tag) {
        DownloadTask task = OkDownload.getInstance().getTask(tag);
        if (null != task) {
            task.restart();
        }
    }

    public void pause(String tag) {
        DownloadTask task = OkDownload.getInstance().getTask(tag);
        task.pause();
    }

    /**
     * Searches the stored records rather than the in-memory map, and handles every record with a
     * matching tag, since the loop does not stop at the first match.
     */
    public void resume(String tag) {
        List<Progress> downloading = DownloadManager.getInstance().getAll();
        List<DownloadTask> list = OkDownload.restore(downloading);
        for (int i = 0; i < list.size(); i++) {
            if (tag.equals(list.get(i).progress.tag)) {
                // A task already LOADING or WAITING is paused first, so start() is called on a
                // task that has been moved out of those running states.
                if (list.get(i).progress.status == Progress.LOADING || list.get(i).progress.status == Progress.WAITING) {
                    list.get(i).pause();
                }
                list.get(i).start();
            }
        }
    }
}
