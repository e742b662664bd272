/*
 * Sets up process-wide services at launch: crash reporting with a default handler that opens a
 * crash screen, a greenDAO session on biz.db, the external cache and offline directories, and the
 * download manager. onCreate stores this object in a static field, so getInstance and the static
 * directory getters return null until onCreate has run. The memory callbacks pass pressure on to
 * Glide's caches before asking for garbage collection.
 */
package com.zenbeno.bizaia_android;

import android.content.Context;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.support.multidex.MultiDex;

import com.bumptech.glide.Glide;
import com.zenbeno.bizaia_android.gen.DaoMaster;
import com.zenbeno.bizaia_android.gen.DaoSession;
import com.zenbeno.bizaia_android.mvp.main.MyCrashActivity;
import com.zenbeno.bizaia_android.utils.MySQLiteOpenHelper;
import com.zenbeno.libs.HApplication;
import com.zenbeno.libs.log.Debug;
import com.zenbeno.libs.utils.rxtool.RxFileTool;
import com.lzy.okserver.OkDownload;
import com.tencent.bugly.crashreport.CrashReport;

import java.io.File;

public class MApplication extends HApplication {

    /**
     * Created once in greenDaoInitialize and handed out by getDaoSession.
     */
    private DaoSession mDaoSession;
    private OkDownload okDownload;
    private static MApplication instance;
    //缓存路径
    private static String APP_EXTERNAL_CACHE_DIR;
    //用户离线图缓存路径
    private static String APP_EXTERNAL_OFFLINE_DIR;

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        // Runs before the default handler is read on the next lines, so the handler passed on to
        // is whichever this call left in place.
        CrashReport.initCrashReport(getApplicationContext(), "YOUR_BUGLY_APP_ID", true);
        // A crash starts MyCrashActivity (which reopens the main screen) in a new task, then goes on
        // to the handler that was there before (Bugly's, then the system's).
        final Thread.UncaughtExceptionHandler previousHandler = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler(new Thread.UncaughtExceptionHandler() {
            @Override
            public void uncaughtException(Thread thread, Throwable throwable) {
                // The finally block passes the crash on even when starting the activity throws.
                try {
                    startActivity(new Intent(MApplication.this, MyCrashActivity.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
                } finally {
                    if (previousHandler != null) previousHandler.uncaughtException(thread, throwable);
                }
            }
        });
        greenDaoInitialize();
        // Both paths end with a separator so file names can be appended directly, as in the
        // offline directory plus land_1.jpg.
        APP_EXTERNAL_CACHE_DIR = getExternalCacheDir() + File.separator;
        APP_EXTERNAL_OFFLINE_DIR = getExternalFilesDir("offline") + File.separator;
        RxFileTool.initDirectory(APP_EXTERNAL_CACHE_DIR);
        RxFileTool.initDirectory(APP_EXTERNAL_OFFLINE_DIR);
        okDownloadInitialize();

    }

    private void okDownloadInitialize() {
        okDownload = OkDownload.getInstance();
    }

    private void greenDaoInitialize() {
        // getWritableDatabase opens or creates biz.db on the main thread during startup, running
        // the helper's create or upgrade steps first.
        MySQLiteOpenHelper helper = new MySQLiteOpenHelper(this, "biz.db", null);
        SQLiteDatabase db = helper.getWritableDatabase();
        mDaoSession = new DaoMaster(db).newSession();
    }

    public static String getAppExternalCacheDir() {
        return APP_EXTERNAL_CACHE_DIR;
    }

    public static String getAppExternalOfflineDir() {
        return APP_EXTERNAL_OFFLINE_DIR;
    }

    public static MApplication getInstance() {
        return instance;
    }

    public DaoSession getDaoSession() {
        return mDaoSession;
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
        Glide.get(this).onLowMemory();
        // Glide releases its memory first so the collection hint that follows can reclaim it.
        System.gc();
        Debug.e("onLowMemory()");
    }

    @Override
    public void onTrimMemory(int level) {
        super.onTrimMemory(level);
        Glide.get(this).onTrimMemory(level);
        System.gc();
        Debug.e("onTrimMemory()");
    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // MultiDex must be installed here, before onCreate, so classes in secondary dex files can
        // be loaded when onCreate needs them.
        MultiDex.install(base);
    }

}
