/*
 * Presenter for the magazine reader. It loads reader content, toggles favourites in the local
 * database, and starts or resumes PDF downloads for offline reading. Both content loads end in
 * view.onMagazineDetailGain, with the bean on success or null on failure. Downloads are keyed by a
 * cache tag built from dId. For a new download the presenter saves an Offline row, starts the
 * download through DownLoadHelper, and registers a listener that marks the row finished and
 * reports to the view. Listeners are kept in downloadListeners so that detachView can unregister
 * each one.
 */
package com.zenbeno.bizaia_android.mvp.magazine.presenter;

import android.content.Context;

import com.zenbeno.bizaia_android.Configure;
import com.zenbeno.bizaia_android.MApplication;
import com.zenbeno.bizaia_android.R;
import com.zenbeno.bizaia_android.constant.BroadcastConstant;
import com.zenbeno.bizaia_android.gen.Favorite;
import com.zenbeno.bizaia_android.gen.FavoriteDao;
import com.zenbeno.bizaia_android.gen.Offline;
import com.zenbeno.bizaia_android.gen.OfflineDao;
import com.zenbeno.bizaia_android.listener.DataCallBackImpl;
import com.zenbeno.bizaia_android.mvp.magazine.bean.MagazineDetailBean;
import com.zenbeno.bizaia_android.mvp.magazine.contract.MagazineReaderContract;
import com.zenbeno.bizaia_android.utils.DownLoadHelper;
import com.zenbeno.bizaia_android.utils.Utils;
import com.zenbeno.libs.base.mvp.BasePresenter;
import com.zenbeno.libs.log.Debug;
import com.zenbeno.libs.utils.rxtool.RxFileTool;
import com.zenbeno.libs.utils.rxtool.RxToast;
import com.lzy.okgo.db.DownloadManager;
import com.lzy.okgo.model.Progress;
import com.lzy.okgo.utils.OkLogger;
import com.lzy.okserver.download.DownloadListener;

import java.io.File;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MagazineReaderPresenter extends BasePresenter<MagazineReaderContract.View, MagazineReaderContract.Model> implements MagazineReaderContract.Presenter {
    public MagazineReaderPresenter(MagazineReaderContract.View view, MagazineReaderContract.Model model) {
        super(view, model);
    }

    @Override
    public void getMagazineDetail(int perId, int pageNumber, int pageSize) {
        model.doGetMagazineDetail(perId, pageNumber, pageSize, new DataCallBackImpl<MagazineDetailBean>() {
            @Override
            public void onDealSuccess(MagazineDetailBean bean) {
                view.onMagazineDetailGain(bean);
            }

            @Override
            public void onDealError(int code, String message) {
                super.onDealError(code, message);
                // A null bean is the failure signal shared by both load methods, so
                // onMagazineDetailGain must accept null.
                view.onMagazineDetailGain(null);
            }
        });
    }

    @Override
    public void getLeafDetail(int leafId, int pageNumber, int pageSize) {
        model.doGetLeafDetail(leafId, pageNumber, pageSize, new DataCallBackImpl<MagazineDetailBean>() {
            @Override
            public void onDealSuccess(MagazineDetailBean bean) {
                view.onMagazineDetailGain(bean);
            }

            @Override
            public void onDealError(int code, String message) {
                super.onDealError(code, message);
                view.onMagazineDetailGain(null);
            }
        });
    }

    /**
     * Works as a toggle. If a matching favourite already exists it is deleted, otherwise the given
     * one is saved. The first flag of onFavoriteResult tells the view which happened: true for
     * saved, false for removed.
     */
    @Override
    public void collection(Favorite favorite) {
        FavoriteDao favoriteDao=MApplication.getInstance().getDaoSession().getFavoriteDao();

        List<Favorite> favoriteList=null;
        // Type 1 entries match on publishId, type and dId. Any other type value is looked up as
        // type 2 by dId alone. For example, a type 1 favourite with publishId 7 and dId 30 matches
        // only type 1 rows with both values. A type 2 favourite with dId 30 matches every type 2
        // row with that dId, whatever its publishId.
        if (favorite.getType()==1){
            favoriteList=favoriteDao.queryBuilder().where(
                    FavoriteDao.Properties.PublishId.eq(favorite.getPublishId()),
                    FavoriteDao.Properties.Type.eq(1),
                    FavoriteDao.Properties.DId.eq(favorite.getDId())).list();
        }else {
            favoriteList=favoriteDao.queryBuilder().where(
                    FavoriteDao.Properties.Type.eq(2),
                    FavoriteDao.Properties.DId.eq(favorite.getDId())).list();
        }

        if (favoriteList.size()==0){
            favoriteDao.save(favorite);
            view.onFavoriteResult(true,true);
        }else {
            // When several rows match, only the first one returned is deleted.
            favoriteDao.delete(favoriteList.get(0));
            view.onFavoriteResult(false,true);
        }
    }

    /**
     * Listeners made by getDownloadListener, keyed by cache tag. Each tag gets one listener, and
     * detachView can walk the keys to unregister them all.
     */
    private Map<String, DownloadListener> downloadListeners = new HashMap<>();

    @Override
    public void download(Context context, int publishId, int dId, String url, String publishTime, String publishName, String publishCover, int id, String name, String cover, int pageCount, int direction) {
        // Files go under the offline root in a directory named publishId/dId/, while the tag and
        // file name come from dId alone. For example, publishId 12 and dId 345 give directory
        // "12/345/", tag "345" and file "345.pdf".
        String cacheDir = publishId + File.separator + dId + File.separator;
        String cacheRootPath = MApplication.getAppExternalOfflineDir();
        String cacheTag = dId + "";
        String fileName = dId + ".pdf";

        // Searches all OkGo download records for this tag. If several match, the last one in the
        // list is kept.
        List<Progress> processList = DownloadManager.getInstance().getAll();
        Progress progress = null;
        for (int i = 0; i < processList.size(); i++) {
            Debug.Logi("[" + i + "] : " + processList.get(i).toString());
            if (cacheTag.equals(processList.get(i).tag)) {
                progress = processList.get(i);
            }
        }

        OkLogger.debug(true);
        Debug.e("exits = " + RxFileTool.isFileExists(cacheRootPath+cacheDir));
        // The toast is shown on every call, including when the file has already finished.
        RxToast.normal(context.getString(R.string.addDownload));
        if (progress != null) {
            // A record with FINISH status and current size equal to total size needs no work. Any
            // other existing record is resumed and OFFLINE_RESUME_TASK is broadcast: paused,
            // failed, waiting, or FINISH with sizes that differ.
            if (progress.status == Progress.FINISH && (progress.totalSize == progress.currentSize)) {
            } else {
                DownLoadHelper.getInstance().resume(cacheTag);
                Utils.sendBroadcastMessage(context, BroadcastConstant.OFFLINE_RESUME_TASK);
            }
        } else {
            // With no record for the tag, a new Offline row is saved before the download starts.
            // That way onFinish can find it by cacheTag.
            Offline offline = new Offline();
            offline.setPublishTime(publishTime);
            offline.setPublishName(publishName);
            offline.setPublishCover(publishCover);
            offline.setPublishId(publishId);
            offline.setPdfUrl(url);
            offline.setName(name);
            offline.setCover(cover);
            offline.setDId(dId);
            offline.setPages(pageCount);
            // pagesLand is the integer half of pageCount plus one: 10 gives 6, 11 also gives 6,
            // and 1 gives 1.
            offline.setPagesLand(pageCount / 2 + 1);
            offline.setPdfName(fileName);
            offline.setCachePathDir(cacheRootPath + cacheDir);
            // A "land/" subfolder inside the same cache directory is stored as the second cache
            // path.
            offline.setCachePathLandDir(cacheRootPath + cacheDir + "land/");
            offline.setCacheTag(cacheTag);
            // New rows start at Progress.NONE. onFinish later replaces this with Progress.FINISH.
            offline.setStatus(Progress.NONE);
            offline.setDirection(direction);
            MApplication.getInstance().getDaoSession().getOfflineDao().save(offline);
            // The download address is Configure.getImageHost() with url appended, while the
            // Offline row keeps url exactly as given.
            DownLoadHelper.getInstance().download(cacheTag, cacheRootPath + cacheDir, fileName, "", Configure.getImageHost() + url);
            // Registration uses the same tag as the download, and getDownloadListener reuses any
            // listener already made for that tag.
            DownLoadHelper.getInstance().registerListener(cacheTag, getDownloadListener(cacheTag));

            // The broadcast is sent for new downloads as well as for resumed ones.
            Utils.sendBroadcastMessage(context, BroadcastConstant.OFFLINE_RESUME_TASK);
        }
    }

    /**
     * One listener per tag: its tag and its captured cacheTag are those of the download it was
     * created for.
     */
    private DownloadListener getDownloadListener(final String cacheTag) {
        // The map is checked first, so repeated downloads of one tag share a single listener.
        DownloadListener downloadListener = downloadListeners.get(cacheTag);
        if (null == downloadListener) {
            downloadListener = new DownloadListener(cacheTag) {
                @Override
                public void onStart(Progress progress) {
                }

                @Override
                public void onProgress(Progress progress) {
                }

                @Override
                public void onError(Progress progress) {
                    // Any download error is reported as a failed result; the Offline row keeps its
                    // earlier status.
                    view.onDownloadResult(false);
                }

                @Override
                public void onFinish(File file, Progress progress) {
                    // Finds the row saved by download through the captured cacheTag. If no row is
                    // found, the status update is skipped but the view still gets a success
                    // result.
                    List<Offline> offlines = MApplication.getInstance().getDaoSession().getOfflineDao().queryBuilder().where(OfflineDao.Properties.CacheTag.eq(cacheTag)).list();
                    if (offlines.size() > 0) {
                        // Only the first matching row is marked FINISH and written back.
                        offlines.get(0).setStatus(Progress.FINISH);
                        MApplication.getInstance().getDaoSession().getOfflineDao().update(offlines.get(0));
                    }
                    view.onDownloadResult(true);
                }

                @Override
                public void onRemove(Progress progress) {
                }
            };
            downloadListeners.put(cacheTag, downloadListener);
        }
        return downloadListener;
    }

    @Override
    public void detachView() {
        // Unregisters each listener under the tag it was created with, so callbacks do not reach a
        // detached view.
        for (String tag : downloadListeners.keySet()) {
            DownLoadHelper.getInstance().unResisterListener(tag);
        }
        // The base detach runs only after every listener has been unregistered.
        super.detachView();
    }
}
