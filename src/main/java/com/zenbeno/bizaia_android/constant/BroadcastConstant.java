/*
 * Holds the string names of the app's broadcasts. Each value is spelled exactly like its field
 * name, so a sender and a receiver match only when both use these constants.
 */
package com.zenbeno.bizaia_android.constant;

/**
 * Des 广播接收
 */

public class BroadcastConstant {

    //下载完成
    public static final String DOWNLOAD_FINISH = "DOWNLOAD_FINISH";

    /**
     * The value equals the field name, DOWNLOAD_REFRESH.
     */
    public static final String DOWNLOAD_REFRESH = "DOWNLOAD_REFRESH";

    /**
     * The value equals the field name, OFFLINE_NEW_TASK.
     */
    public static final String OFFLINE_NEW_TASK = "OFFLINE_NEW_TASK";

    //下载完成转化
    public static final String CONVERT_FINISH = "CONVERT_FINISH";

    //配置改变调用
    public static final String CONFIGURATION_CHANGEED="CONFIGURATION_CHANGEED";

    /**
     * The value equals the field name, CLEAR_CACHE.
     */
    public static final String CLEAR_CACHE = "CLEAR_CACHE";

    /**
     * The magazine and leaf favorite refreshes use two distinct names, so a receiver registered
     * for one does not get the other.
     */
    public static final String FAVORITE_MAGAZINE_REFRESH = "FAVORITE_MAGAZINE_REFRESH";

    public static final String FAVORITE_LEAF_REFRESH = "FAVORITE_LEAF_REFRESH";

    //继续离线下载任务
    public static final String OFFLINE_RESUME_TASK = "OFFLINE_RESUME_TASK";

    //阅读界面点击事件
    public static final String TOUCH_EVENT = "TOUCH_EVENT";
    /**
     * Next and previous are separate from TOUCH_EVENT, so each needs its own registration.
     */
    public static final String TOUCH_EVENT_NEXT = "TOUCH_EVENT_NEXT";
    public static final String TOUCH_EVENT_PRE = "TOUCH_EVENT_PRE";
}
