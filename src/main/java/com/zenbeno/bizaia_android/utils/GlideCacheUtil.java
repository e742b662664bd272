package com.zenbeno.bizaia_android.utils;

import android.content.Context;

import com.bumptech.glide.Glide;
import com.zenbeno.bizaia_android.MApplication;
import com.zenbeno.bizaia_android.constant.BroadcastConstant;
import com.zenbeno.libs.log.Debug;
import com.zenbeno.libs.utils.rxtool.RxFileTool;

import java.io.File;

/**
 * Clears the image caches and the app's cache folder.
 */
public class GlideCacheUtil {

    /**
     * This is eager and holds no state, so every caller shares one instance.
     */
    private static final GlideCacheUtil INSTANCE = new GlideCacheUtil();

    private GlideCacheUtil() {
    }

    public static GlideCacheUtil getInstance() {
        return INSTANCE;
    }

    /**
     * Must be called on the main thread (Glide clears its memory cache there). The disk cache and
     * the contents of the app's cache folder are deleted on a background thread; then the
     * CLEAR_CACHE local broadcast tells the settings screen to show the new size.
     */
    public void clearImageAllCache(Context context) {
        // The application context lets the thread outlive the calling screen without holding on to
        // it.
        final Context appContext = context.getApplicationContext();
        Glide.get(appContext).clearMemory();
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    // Glide's disk cache must be cleared off the main thread, which is why this
                    // runs here.
                    Glide.get(appContext).clearDiskCache();
                    String cacheDir = MApplication.getAppExternalCacheDir();
                    // Without an external cache folder, only Glide's caches are cleared.
                    if (cacheDir != null) {
                        RxFileTool.deleteDirFiles(new File(cacheDir));
                    }
                } catch (Exception e) {
                    Debug.e("clearImageAllCache: " + e);
                } finally {
                    // This is sent in finally, so the settings screen refreshes its size even when
                    // deleting failed.
                    Utils.sendBroadcastMessage(appContext, BroadcastConstant.CLEAR_CACHE);
                }
            }
        }, "clear-cache").start();
    }
}
