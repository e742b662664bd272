/*
 * Nests View, Presenter and Model; only View and Presenter declare anything, one method each.
 */
package com.zenbeno.bizaia_android.mvp.colection.contract;

/**
 * 离线文件
 */
public interface OfflineContract {

    interface View {

        // 显示缓存大小
        void displayCacheSize();

    }

    interface Presenter {
        // 删除所有离线文件
        void deleteAllOffline();
    }

    interface Model {
    }
}
