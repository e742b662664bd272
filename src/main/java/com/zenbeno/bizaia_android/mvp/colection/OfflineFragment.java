/*
 * Lists offline publications saved on the device, shows how much space they use and how much is
 * free, and turns each fully downloaded PDF into per-page JPEG images for later viewing. On start
 * it listens for app broadcasts, builds the grid, restarts unfinished downloads, attaches a
 * listener to each active one, then scans finished downloads for PDFs still to be converted. The
 * grid rows, the tag-to-listener map and the static render flag are shared by the broadcast
 * receiver, the download callbacks and the background converter. Conversions run one at a time on
 * a single worker thread, and each ends by updating the database and broadcasting a finish
 * message.
 */
package com.zenbeno.bizaia_android.mvp.colection;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.PointF;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.OnClick;

import com.artifex.mupdflib.LibraryUtils;
import com.artifex.mupdflib.MuPDFCore;
import com.artifex.mupdflib.PDFPreviewGridActivityData;
import com.artifex.mupdflib.SearchTaskResult;
import com.zenbeno.bizaia_android.Configure;
import com.zenbeno.bizaia_android.MApplication;
import com.zenbeno.bizaia_android.R;
import com.zenbeno.bizaia_android.adapter.SpacesItemDecoration;
import com.zenbeno.bizaia_android.base.CBaseMvpFragment;
import com.zenbeno.bizaia_android.constant.BroadcastConstant;
import com.zenbeno.bizaia_android.gen.Offline;
import com.zenbeno.bizaia_android.gen.OfflineDao;
import com.zenbeno.bizaia_android.listener.HItemClickListener;
import com.zenbeno.bizaia_android.mvp.colection.contract.OfflineContract;
import com.zenbeno.bizaia_android.mvp.colection.holder.OfflineGroupVH;
import com.zenbeno.bizaia_android.mvp.colection.model.OfflineModel;
import com.zenbeno.bizaia_android.mvp.colection.presenter.OfflinePresenter;
import com.zenbeno.bizaia_android.mvp.main.MainActivity;
import com.zenbeno.bizaia_android.utils.DownLoadHelper;
import com.zenbeno.bizaia_android.utils.Utils;
import com.zenbeno.bizaia_android.widget.style.ConfirmStyle;
import com.zenbeno.libs.base.view.recyclerview.HRAdapter;
import com.zenbeno.libs.base.view.recyclerview.HRViewHolder;
import com.zenbeno.libs.log.Debug;
import com.zenbeno.libs.utils.StringUtil;
import com.zenbeno.libs.utils.rxtool.RxDeviceTool;
import com.zenbeno.libs.utils.rxtool.RxFileTool;
import com.zenbeno.libs.utils.rxtool.RxFormatTool;
import com.zenbeno.libs.utils.rxtool.RxToast;
import com.zenbeno.libs.widget.dialog.HDialog;
import com.lzh.easythread.EasyThread;
import com.lzy.okgo.db.DownloadManager;
import com.lzy.okgo.model.Progress;
import com.lzy.okserver.OkDownload;
import com.lzy.okserver.download.DownloadListener;
import com.lzy.okserver.download.DownloadTask;
import com.tencent.bugly.crashreport.CrashReport;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class OfflineFragment extends CBaseMvpFragment<OfflinePresenter> implements OfflineContract.View {
    @BindView(R.id.recyclerView)
    RecyclerView recyclerView;
    @BindView(R.id.tvDownloadSize)
    TextView tvDownloadSize;
    @BindView(R.id.tvAvailableSize)
    TextView tvAvailableSize;
    @BindView(R.id.tvDeleteAll)
    TextView tvDeleteAll;

    private EasyThread easyThread = null;
    private HRAdapter adapter;
    private List<Offline> offlineList = new ArrayList<>();
    /**
     * Public and static, so it is shared by every instance and readable from other classes while a
     * page render loop is in progress.
     */
    public static boolean taskIsRunning = false;

    /**
     * Download cache tag to the listener this fragment attached to that task; it keeps a task from
     * getting a second listener and tells which tags need unregistering.
     */
    private Map<String, DownloadListener> downloadMap = new HashMap<>();
    private GridLayoutManager gridLayoutManager;
    private GridLayoutManager landGridLayoutManager;
    /**
     * Cleared after the first item click so errored downloads are restarted only once per fragment
     * instance.
     */
    private boolean isFirsetIn = true;

    @Override
    public void onDestroyView() {
        // The receiver is registered in init, so it must be removed here or broadcasts would reach
        // a fragment whose views are gone.
        Utils.unRegisterBroadcastReceiver(getContext(), broadcastReceiver);

        // Detaches the listener, looked up by tag, from each unfinished download so its callbacks
        // stop calling into this destroyed view.
        List<Progress> processList = DownloadManager.getInstance().getDownloading();
        for (int i = 0; i < processList.size(); i++) {
            DownloadTask task = OkDownload.getInstance().getTask(processList.get(i).tag);
            task.unRegister(processList.get(i).tag);
        }
        super.onDestroyView();
    }

    @Override
    protected OfflinePresenter initPresenter() {
        return new OfflinePresenter(this, new OfflineModel(this));
    }

    @Override
    protected int getViewId() {
        return R.layout.fra_offline;
    }

    @Override
    protected void init() {
        // Each of these six actions has a branch in broadcastReceiver; onDestroyView unregisters
        // it.
        Utils.registerBroadcastReceiver(getContext(), broadcastReceiver,
                BroadcastConstant.CONFIGURATION_CHANGEED,
                BroadcastConstant.OFFLINE_NEW_TASK,
                BroadcastConstant.DOWNLOAD_REFRESH,
                BroadcastConstant.DOWNLOAD_FINISH,
                BroadcastConstant.CONVERT_FINISH,
                BroadcastConstant.OFFLINE_RESUME_TASK);
        // Must run before refreshOfflineView is used, because it creates the adapter and layout
        // managers that the refresh and the receiver rely on.
        configView();

//        补充先前下载失败的
        displayCacheSize();
        autoDownload();
        // Runs after autoDownload so the status check inside sees the tasks as the restart left
        // them.
        registerDownloadListener();
//        补充完成转码的
        updateDownloadStatusFirst();
    }

    /**
     * 补充先前下载失败的
     */
    private void autoDownload() {
        // Every restored task is started, including paused and errored ones; a task already
        // waiting or loading is paused first so start() begins it again rather than leaving it in
        // its current state.
        List<Progress> progresses = DownloadManager.getInstance().getDownloading();
        List<DownloadTask> tasks = OkDownload.restore(progresses);
        for (int i = 0; i < tasks.size(); i++) {
            if (tasks.get(i).progress.status == Progress.LOADING ||
                    tasks.get(i).progress.status == Progress.WAITING) {
                tasks.get(i).pause();
            }
            tasks.get(i).start();
        }
    }

    /**
     * 重新开始下载失败的任务
     */
    private void autoDownloadError() {
        // Unlike autoDownload, this restarts only tasks whose status is ERROR and leaves loading,
        // waiting and paused tasks untouched.
        List<Progress> progresses = DownloadManager.getInstance().getDownloading();
        List<DownloadTask> tasks = OkDownload.restore(progresses);
        for (int i = 0; i < tasks.size(); i++) {
            if (tasks.get(i).progress.status == Progress.ERROR) {
                tasks.get(i).start();
            }
        }
    }

    private void registerDownloadListener() {
        // Uses every stored record, finished ones included, so listeners on tasks that are no
        // longer active can also be removed.
        List<Progress> progresses = DownloadManager.getInstance().getAll();
        List<DownloadTask> tasks = OkDownload.restore(progresses);
        Debug.Logi("收到任务 progresses.size = " + progresses.size());

        // Pairs each progress with the task at the same index, which relies on restore returning
        // one task per progress in the same order.
        for (int i = 0; i < progresses.size(); i++) {
            Progress progress = progresses.get(i);
            DownloadTask task = tasks.get(i);

            if (task != null) {
                Debug.Logi("任务状态 status = " + progress.status);
                // Only waiting or loading tasks get a listener, and only when the map shows none
                // attached yet; any other status removes the listener this fragment had attached.
                if ((progress.status == Progress.WAITING) || (progress.status == Progress.LOADING)) {
                    if (downloadMap.get(progress.tag) == null) {
                        DownloadListener downloadListener = getDownloadListener(progress.tag);
                        task.register(downloadListener);
                        downloadMap.put(progress.tag, downloadListener);
                    }
                } else {
                    if (downloadMap.get(progress.tag) != null) {
                        task.unRegister(progress.tag);
                        downloadMap.remove(progress.tag);
                    }

                }
            }
        }
    }

    private BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // A null context means the fragment is detached, so no branch below may touch views or
            // resources.
            if (getContext() == null) return;

            // 屏幕方向切换
            if (BroadcastConstant.CONFIGURATION_CHANGEED.equals(intent.getAction())) {
                // Swaps between the 4-column portrait manager and the 6-column landscape manager
                // built in configView.
                if (RxDeviceTool.isPortrait(getContext())) {
                    recyclerView.setLayoutManager(gridLayoutManager);

                } else {
                    recyclerView.setLayoutManager(landGridLayoutManager);
                }
            } else if (BroadcastConstant.OFFLINE_NEW_TASK.equals(intent.getAction())) {
                refreshOfflineView();
                displayCacheSize();
            } else if (BroadcastConstant.DOWNLOAD_REFRESH.equals(intent.getAction())) {
                displayCacheSize();
            } else if (BroadcastConstant.CONVERT_FINISH.equals(intent.getAction())) {
                displayCacheSize();
                String msg = intent.getStringExtra("msg");
                // The toast is shown only when the broadcast carries a usable name in the "msg"
                // extra, which the converter sets to the record's name.
                if (StringUtil.isFine(msg)) RxToast.normal(getString(R.string.you_download) + msg + getString(R.string.you_download_finish), Toast.LENGTH_LONG);
            } else if (BroadcastConstant.OFFLINE_RESUME_TASK.equals(intent.getAction())) {
                Debug.Logi("接收到 任务请求 === # 开始更新监听器 和 修改任务状态 =====================================");
                registerDownloadListener();
                refreshOfflineView();
            } else if (BroadcastConstant.DOWNLOAD_FINISH.equals(intent.getAction())) {
                // Errors from the conversion scan are logged here so a failure cannot escape from
                // the receiver callback.
                try {
                    updateDownloadStatusFirst();
                    displayCacheSize();
                } catch (Exception e) {
                    e.printStackTrace();
                    Debug.e("崩溃~" + e.toString());
                }
            }
        }
    };

    private HItemClickListener hrListener = new HItemClickListener() {
        @Override
        public void onAction1(final int position) {            //删除点击事件
            HDialog dialog = new HDialog(getActivity());
            ConfirmStyle style = new ConfirmStyle();
            dialog.setStyle(style);
            style.setContent(getString(R.string.ifDelete));
            style.setOnConfirmListenr(new ConfirmStyle.OnConfirmListener() {
                @Override
                public void onConfirm() {
                    List<Offline> offlines = MApplication.getInstance().getDaoSession().getOfflineDao().queryBuilder()
                            .where(OfflineDao.Properties.PublishId.eq(offlineList.get(position).getPublishId())).list();
                    for (int i = 0; i < offlines.size(); i++) {
                        DownLoadHelper.getInstance().delete(offlines.get(i).getCacheTag());
                        MApplication.getInstance().getDaoSession().getOfflineDao().delete(offlines.get(i));
                        // The folder path is the offline root joined directly with the publish id.
                        RxFileTool.deleteDir(MApplication.getAppExternalOfflineDir() + offlines.get(i).getPublishId());
                    }

                    refreshOfflineView();
                    displayCacheSize();
                }
            });

            dialog.show();
        }

        @Override
        public void onAction2(int position) {

        }

        @Override
        public void onItemClick(int position) {
            //进入点击事件
            if (isFirsetIn) {
                autoDownloadError();
                isFirsetIn = false;
            }
            // The tab bar is hidden while the child fragment is on screen.
            if (getActivity() != null) ((MainActivity) getActivity()).setTabLayoutVisible(false);
            if (getFragmentManager() != null) {
                // The child fragment is added on top of the container and pushed on the back stack
                // so Back returns to this grid; commitAllowingStateLoss lets the commit go through
                // even after state has been saved.
                getFragmentManager().beginTransaction()
                        .add(R.id.flCollectionMainFragment, OfflineChildFragment.newInstance(offlineList.get(position).getPublishId()), getClass().getSimpleName())
                        .addToBackStack(getClass().getSimpleName()).commitAllowingStateLoss();
            }
        }
    };

    private void configView() {
        tvAvailableSize.setFocusable(true);
        tvAvailableSize.setFocusableInTouchMode(true);
        // Gives initial focus to the free-space label.
        tvAvailableSize.requestFocus();
        adapter = new HRAdapter() {
            @Override
            public HRViewHolder getHolder(ViewGroup parent) {
                return new OfflineGroupVH(getActivity(), parent, hrListener);
            }
        };
        recyclerView.setAdapter(adapter);

        // Vertical scrolling is turned off in both managers. With 10 publications the grid has 3
        // rows in portrait (4 per row) and 2 rows in landscape (6 per row).
        gridLayoutManager = new GridLayoutManager(getActivity(), 4) {
            @Override
            public boolean canScrollVertically() {
                return false;
            }
        };

        landGridLayoutManager = new GridLayoutManager(getActivity(), 6) {
            @Override
            public boolean canScrollVertically() {
                return false;
            }
        };

        // The item spacing is computed from the screen item count given by Utils for this context.
        recyclerView.addItemDecoration(new SpacesItemDecoration(getContext(), Utils.getScreenItem(getContext())));
        if (RxDeviceTool.isPortrait(getContext())) {
            recyclerView.setLayoutManager(gridLayoutManager);
        } else {
            recyclerView.setLayoutManager(landGridLayoutManager);
        }

        refreshOfflineView();
    }


    @OnClick(R.id.tvDeleteAll)
    public void onViewClicked() {
        // Deleting everything clears downloads through the helper and the presenter, empties the
        // Offline table and removes the offline root folder, then refreshes the list and the size
        // labels.
        HDialog dialog = new HDialog(getActivity());
        ConfirmStyle style = new ConfirmStyle();
        dialog.setStyle(style);
        style.setContent(getString(R.string.ifDeleteAll));
        style.setOnConfirmListenr(new ConfirmStyle.OnConfirmListener() {
            @Override
            public void onConfirm() {
                // Logs every stored download tag before they are deleted.
                List<Progress> list = DownloadManager.getInstance().getAll();
                for (int i = 0; i < list.size(); i++) {
                    Debug.w("i = " + i + ", tag = " + list.get(i).tag);
                }
                DownLoadHelper.getInstance().deleteAll();

                presenter.deleteAllOffline();
                MApplication.getInstance().getDaoSession().getOfflineDao().deleteAll();
                RxFileTool.deleteDir(MApplication.getAppExternalOfflineDir());

                refreshOfflineView();
                displayCacheSize();
            }
        });

        dialog.show();
    }

    @Override
    public void displayCacheSize() {
        // Posting runs the update on the view's UI queue, so this can be called from download
        // callbacks and the converter thread as well as the UI thread.
        if (tvAvailableSize == null) return;
        try {
            tvAvailableSize.post(new Runnable() {
                @Override
                public void run() {
                    // Checked again because the views may be unbound by the time the posted
                    // runnable runs.
                    if (tvAvailableSize == null || tvDownloadSize == null) return;
                    tvAvailableSize.setText(StringUtil.getFineText(RxFileTool.getFreeSpace()));
                    // The used size is the total byte size of the offline folder, turned into a
                    // readable size string.
                    tvDownloadSize.setText(StringUtil.getFineText(RxFormatTool.byte2FitSize(RxFileTool.getFileAllSize(MApplication.getAppExternalOfflineDir()))));
                }
            });
        } catch (Exception e) {

        }
    }

    private void refreshOfflineView() {
        // DISTINCT over cover, name and id gives one grid row per publication even when it has
        // several Offline rows; a publication whose rows differ in cover or name would appear more
        // than once.
        String SQL_DISTINCT_NAME = "SELECT DISTINCT " + OfflineDao.Properties.PublishCover.columnName
                + "," + OfflineDao.Properties.PublishName.columnName
                + "," + OfflineDao.Properties.PublishId.columnName
                + " FROM OFFLINE";
        Cursor c = MApplication.getInstance().getDaoSession().getDatabase().rawQuery(SQL_DISTINCT_NAME, null);
        // The shared list is refilled from scratch on every call.
        offlineList.clear();

        try {
            if (c.moveToFirst()) {
                do {
                    Offline offline = new Offline();
                    offline.setPublishId(c.getInt(c.getColumnIndex(OfflineDao.Properties.PublishId.columnName)));
                    offline.setPublishCover(c.getString(c.getColumnIndex(OfflineDao.Properties.PublishCover.columnName)));
                    offline.setPublishName(c.getString(c.getColumnIndex(OfflineDao.Properties.PublishName.columnName)));
                    offlineList.add(offline);
                } while (c.moveToNext());

            }
        } catch (Exception e) {
            e.printStackTrace();
            Debug.e("更新离线内容列表 = " + e.toString());
        } finally {
            // The cursor is closed even when reading a row fails, and whatever rows were read
            // before the failure stay in the list.
            c.close();
        }
        // Reverses the order the query returned before handing the rows to the adapter.
        Collections.reverse(offlineList);

        adapter.addMore(offlineList);
    }

    /**
     * 更新下载状态先前已成功下载的
     */
    public void updateDownloadStatusFirst() {
        // A record qualifies for conversion only if a download with its cache tag has FINISH
        // status and its own status is not 6, the value written once its pages have been
        // converted.
        displayCacheSize();
        List<Offline> offlines = MApplication.getInstance().getDaoSession().getOfflineDao().loadAll();
        List<Progress> processList = DownloadManager.getInstance().getAll();
        List<Offline> tempList = new ArrayList<>();

        for (int i = 0; i < processList.size(); i++) {
            for (int j = 0; j < offlines.size(); j++) {
                Offline offline = offlines.get(j);
                if (processList.get(i).tag.equals(offline.getCacheTag())
                        && offline.getStatus() != 6
                        && processList.get(i).status == Progress.FINISH) {
                    // The PDF is expected at the cache folder path joined directly with the PDF
                    // name.
                    if (RxFileTool.isFileExists(offlines.get(j).getCachePathDir() + offlines.get(j).getPdfName())) {
                        tempList.add(offlines.get(j));
                    } else {//文件丢失重新进入下载队列
                        DownLoadHelper.getInstance().delete(offline.getCacheTag());
                        // A finished download whose PDF file is missing is deleted and downloaded
                        // again from the image host plus the record's PDF url, and listeners are
                        // refreshed so its completion triggers this scan again.
                        DownLoadHelper.getInstance().download(offline.getCacheTag(), offline.getCachePathDir(), offline.getPdfName(), "", Configure.getImageHost() + offline.getPdfUrl());
                        registerDownloadListener();
                    }
                }
            }
        }
        // Nothing to convert means no worker thread is created.
        if (tempList.size() <= 0) return;

        // A single-thread executor, created once per fragment, so queued conversions run one after
        // another in the order they were submitted.
        if (easyThread == null) easyThread = EasyThread.Builder.createSingle().build();
        LibraryUtils.reloadLocale(MApplication.getAppContext());

        for (int i = 0; i < tempList.size(); i++) {
            final int finalI = i;
            Runnable runnable = new Runnable() {
                @Override
                public void run() {
                    try {
                        // Called again on the worker thread before each PDF is opened.
                        LibraryUtils.reloadLocale(MApplication.getAppContext());
                        MuPDFCore core = openFile(tempList.get(finalI).getCachePathDir() + tempList.get(finalI).getPdfName());
                        SearchTaskResult.set(null);
                        // openFile returns null when the PDF cannot be opened, and then this
                        // record is skipped without changing its status.
                        if (core == null) return;

                        if (core.countPages() != 0) {
                            int count = core.countPages();

                            // 已转换过的页面图片加上 PDF 本身，数量一致则无需再转换
                            if (RxFileTool.getFileByPath(tempList.get(finalI).getCachePathDir()).list().length == count + 1) {
                                core.onDestroy();
                                System.gc();
                                return;
                            }

                            int completed = 0;
                            // One bitmap sized to page 0 is reused for every page, so each page is
                            // drawn into page 0's dimensions.
                            PointF pointF = core.getPageSize(0);
                            Bitmap bitmap = Bitmap.createBitmap((int) (pointF.x), (int) (pointF.y), Bitmap.Config.ARGB_8888);
                            // This static flag is set for the whole render loop and cleared after
                            // the database update, or when a page cannot be written. Another
                            // exception thrown before that point leaves it true.
                            taskIsRunning = true;
                            for (int i = 0; i < count; i++) {
                                FileOutputStream fos = null;
                                Debug.e("开始 第" + i + "个,总" + count + "个");
                                Debug.e("logd", "x = " + pointF.x + " , y = " + pointF.y);
                                // Rendering stops if the PDF disappears, for example when it is
                                // deleted while conversion is running.
                                if (!RxFileTool.isFileExists(tempList.get(finalI).getCachePathDir() + tempList.get(finalI).getPdfName())) {
                                    break;
                                }

                                core.drawPage(bitmap, i, bitmap.getWidth(), bitmap.getHeight(), 0, 0, bitmap.getWidth(), bitmap.getHeight(), core.new Cookie());
                                // Pages are written as 0.jpg, 1.jpg and so on into the same folder
                                // as the PDF, at JPEG quality 80.
                                File file = new File(tempList.get(finalI).getCachePathDir(), i + ".jpg");

                                try {
                                    fos = new FileOutputStream(file);
                                    // A false return from compress is turned into an IOException
                                    // so it takes the same exit as a write error.
                                    if (!bitmap.compress(Bitmap.CompressFormat.JPEG, 80, fos)) throw new IOException(file.getPath());
                                } catch (IOException e) {
                                    // A page that cannot be written leaves the record unconverted,
                                    // so a later scan converts it again.
                                    e.printStackTrace();
                                    core.onDestroy();
                                    taskIsRunning = false;
                                    return;
                                } finally {
                                    try {
                                        // The stream is closed whether the write succeeded or
                                        // failed.
                                        if (fos != null) fos.close();
                                    } catch (IOException e) {
                                        e.printStackTrace();
                                    }
                                }
                                Debug.e("完成 第" + i + "个");

                                completed++;
                            }

                            core.onDestroy();
                            System.gc();
                            Debug.d("logd", "结束");

                            // Status 6 marks the record as converted so later scans skip it. The
                            // landscape page count is half the page count plus one: 12 pages give
                            // 7 and 11 pages give 6.
                            tempList.get(finalI).setStatus(6);
                            tempList.get(finalI).setPages(count);
                            tempList.get(finalI).setPagesLand((count / 2) + 1);
                            MApplication.getInstance().getDaoSession().getOfflineDao().update(tempList.get(finalI));
                            taskIsRunning = false;
                            // The record's name is sent as the broadcast message, which the
                            // receiver shows in a toast.
                            Utils.sendBroadcastMessage(MApplication.getInstance().getApplicationContext(), BroadcastConstant.CONVERT_FINISH, tempList.get(finalI).getName());
                        } else {
                            core.onDestroy();
                            System.gc();
                        }
                    } catch (Throwable e) {
                        e.printStackTrace();
                        CrashReport.postCatchedException(e);
                    }
                }
            };
            easyThread.getExecutor().execute(runnable);
        }
    }

    // 打开失败时返回 null
    private MuPDFCore openFile(String path) {
        // Both ordinary exceptions and OutOfMemoryError during opening end with core still null;
        // the preview grid data is cleared only when opening succeeds.
        MuPDFCore core = null;
        try {
            core = new MuPDFCore(getActivity(), path);
            PDFPreviewGridActivityData.set(null);
        } catch (Exception e) {
            e.printStackTrace();
        } catch (OutOfMemoryError e) {
            e.printStackTrace();
        }
        return core;
    }

    /**
     * Each listener is tied to one cache tag, the same key used in downloadMap.
     */
    public DownloadListener getDownloadListener(final String cacheTag) {
        DownloadListener downloadListener = new DownloadListener(cacheTag) {
            @Override
            public void onStart(Progress progress) {

            }

            @Override
            public void onProgress(Progress progress) {
                // Progress callbacks only log total and current bytes.
                Debug.e("[#" + getClass().getSimpleName() + " 下载中 ][" + progress.tag + "]," + progress.totalSize + "----" + progress.currentSize);
            }

            @Override
            public void onError(Progress progress) {

            }

            @Override
            public void onFinish(File file, Progress progress) {
                // A finished download triggers a new conversion scan, then the listener is
                // detached and dropped from the map so registerDownloadListener can attach a fresh
                // one if the task runs again.
                updateDownloadStatusFirst();
                if (downloadMap.get(cacheTag) != null) {
                    DownLoadHelper.getInstance().unResisterListener(cacheTag);
                    downloadMap.remove(cacheTag);
                }
            }

            @Override
            public void onRemove(Progress progress) {

            }
        };
        return downloadListener;
    }
}
