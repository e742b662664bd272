/*
 * Presenter for the offline-group screen. Besides passing its view and model to BasePresenter, it
 * clears the offline downloads: first the files in the app's external offline directory, then
 * every row of the Offline table.
 */
package com.zenbeno.bizaia_android.mvp.colection.presenter;

import com.zenbeno.bizaia_android.MApplication;
import com.zenbeno.bizaia_android.gen.OfflineDao;
import com.zenbeno.bizaia_android.mvp.colection.contract.OfflineContract;
import com.zenbeno.libs.base.mvp.BasePresenter;
import com.zenbeno.libs.utils.rxtool.RxFileTool;

import java.io.File;

/**
 * 离线下载组
 */

public class OfflinePresenter extends BasePresenter<OfflineContract.View, OfflineContract.Model>
        implements OfflineContract.Presenter {
    public OfflinePresenter(OfflineContract.View view, OfflineContract.Model model) {
        super(view, model);
    }

    @Override
    public void deleteAllOffline() {
        boolean result = RxFileTool.deleteDirFiles(new File(MApplication.getAppExternalOfflineDir()));
        // The table is cleared only when deleteDirFiles reports success. If file deletion fails,
        // the database rows are left as they are.
        if (result){
            OfflineDao offlineDao = MApplication.getInstance().getDaoSession().getOfflineDao();
            offlineDao.deleteAll();
        }
    }
}
