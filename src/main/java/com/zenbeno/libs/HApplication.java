package com.zenbeno.libs;

import android.app.Application;
import android.content.Context;

import com.lzy.okgo.OkGo;

/**
 * Base application: keeps the application context for the utilities (RxToast, SharePrefUtil)
 * and initialises OkGo, which HttpHelper sends its requests through.
 */
public class HApplication extends Application {

    private static Context appContext;

    @Override
    public void onCreate() {
        super.onCreate();
        // Kept statically so RxToast and SharePrefUtil need no context; both throw if used before
        // this line runs.
        appContext = getApplicationContext();
        OkGo.getInstance().init(this);
    }

    /**
     * The application context; null until onCreate has run.
     */
    public static Context getAppContext() {
        return appContext;
    }
}
