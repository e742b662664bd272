package com.zenbeno.bizaia_android.mvp.colection;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.zenbeno.bizaia_android.MApplication;
import com.zenbeno.bizaia_android.R;
import com.zenbeno.bizaia_android.adapter.SpacesItemDecoration;
import com.zenbeno.bizaia_android.base.CBaseMvpFragment;
import com.zenbeno.bizaia_android.constant.BroadcastConstant;
import com.zenbeno.bizaia_android.gen.Offline;
import com.zenbeno.bizaia_android.gen.OfflineDao;
import com.zenbeno.bizaia_android.listener.HItemClickListener;
import com.zenbeno.bizaia_android.mvp.colection.contract.OfflineChildContract;
import com.zenbeno.bizaia_android.mvp.colection.holder.OfflineChildVH;
import com.zenbeno.bizaia_android.mvp.colection.model.OfflineChildModel;
import com.zenbeno.bizaia_android.mvp.colection.presenter.OfflineChildPresenter;
import com.zenbeno.bizaia_android.mvp.magazine.MagazineReaderActivity;
import com.zenbeno.bizaia_android.utils.DownLoadHelper;
import com.zenbeno.bizaia_android.utils.Utils;
import com.zenbeno.bizaia_android.widget.style.ConfirmStyle;
import com.zenbeno.libs.base.view.recyclerview.HRAdapter;
import com.zenbeno.libs.base.view.recyclerview.HRViewHolder;
import com.zenbeno.libs.utils.rxtool.RxDeviceTool;
import com.zenbeno.libs.utils.rxtool.RxFileTool;
import com.zenbeno.libs.utils.scalable.ActivitySwitchUtil;
import com.zenbeno.libs.widget.dialog.HDialog;
import com.lzy.okgo.db.DownloadManager;
import com.lzy.okgo.model.Progress;
import com.lzy.okserver.OkDownload;
import com.lzy.okserver.download.DownloadListener;
import com.lzy.okserver.download.DownloadTask;

import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Shows the saved offline issues of one publication as a grid. Each cell can pause or resume its
 * download, delete it, or open it in the reader. Broadcasts keep the list, the download status and
 * the column count current.
 */
public class OfflineChildFragment extends CBaseMvpFragment<OfflineChildPresenter> implements OfflineChildContract.View {


    @BindView(R.id.ivBack)
    ImageView ivBack;
    @BindView(R.id.title)
    TextView title;
    @BindView(R.id.recyclerView)
    RecyclerView recyclerView;
    private HRAdapter adapter;
    private List<Progress> progressList;
    private List<DownloadTask> downloadTaskList;

    private List<Offline> offlineList;
    private GridLayoutManager gridLayoutManager;
    private GridLayoutManager landGridLayoutManager;

    /**
     * The publication id goes in the arguments so it survives re-creation. refreshView reads it
     * back under the same "publishId" key.
     */
    public static OfflineChildFragment newInstance(int publishId) {
        OfflineChildFragment offlineChildFragment = new OfflineChildFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("publishId", publishId);
        offlineChildFragment.setArguments(bundle);
        return offlineChildFragment;
    }

    @Override
    public void onDestroyView() {
        Utils.unRegisterBroadcastReceiver(getContext(), broadcastReceiver);
        super.onDestroyView();
    }

    @Override
    protected OfflineChildPresenter initPresenter() {
        return new OfflineChildPresenter(this, new OfflineChildModel(this));
    }

    @Override
    protected int getViewId() {
        return R.layout.fra_offline_magazine_child;
    }

    @Override
    protected void init() {
        // Registered here and unregistered in onDestroyView, so the receiver lives only as long as
        // the view and never touches views that are gone.
        Utils.registerBroadcastReceiver(getContext(), broadcastReceiver, BroadcastConstant.CONFIGURATION_CHANGEED, BroadcastConstant.OFFLINE_NEW_TASK, BroadcastConstant.CONVERT_FINISH);
        progressList = DownloadManager.getInstance().getAll();
        // The tasks are rebuilt from every stored Progress, not only this publication's. onAction1
        // therefore finds a cell's task by matching its cache tag.
        downloadTaskList = OkDownload.restore(progressList);
        configView();
        refreshView();
    }

    private void configView() {
        adapter = new HRAdapter() {
            @Override
            public HRViewHolder getHolder(ViewGroup parent) {
                // Every holder shares one listener map. onDestroy uses the map's keys to
                // unregister each download listener.
                return new OfflineChildVH(getActivity(), parent, hrListener, downloadListenerMap);
            }
        };
        recyclerView.setAdapter(adapter);
        // Portrait shows 4 columns and landscape 6. Both managers are built once so an orientation
        // change only swaps them.
        gridLayoutManager = new GridLayoutManager(getActivity(), 4);
        landGridLayoutManager = new GridLayoutManager(getActivity(), 6);
        recyclerView.addItemDecoration(new SpacesItemDecoration(getContext(), Utils.getScreenItem(getContext())));
        if (RxDeviceTool.isPortrait(getContext())) {
            recyclerView.setLayoutManager(gridLayoutManager);
        } else {
            recyclerView.setLayoutManager(landGridLayoutManager);
        }
    }

    private Map<String, DownloadListener> downloadListenerMap = new HashMap<>();

    private void refreshView() {
        if (getArguments() != null) {
            // Newest entries come first: the query result is reversed, so the last stored row
            // becomes position 0.
            offlineList = MApplication.getInstance().getDaoSession().getOfflineDao().queryBuilder().where(OfflineDao.Properties.PublishId.eq(getArguments().getInt("publishId"))).list();
            Collections.reverse(offlineList);
            // addMore shows offlineList itself, so click positions index the newest query result.
            adapter.addMore(offlineList);
            if (offlineList.size() > 0) {
                // The title comes from the first entry. With no entries for this publication, the
                // title text is left as it is.
                title.setText(offlineList.get(0).getPublishName());
            }
        }
    }

    private BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Broadcasts can arrive after the fragment has detached. Without a context,
            // RxDeviceTool and the views can't be used, so the broadcast is ignored.
            if (getContext() != null) {
                if (BroadcastConstant.OFFLINE_NEW_TASK.equals(intent.getAction())) {
                    refreshView();
                } else if (BroadcastConstant.CONVERT_FINISH.equals(intent.getAction())) {
                    refreshDownloadStatus();
                } else {
                    // Configuration changed: switch the grid to match the orientation
                    if (RxDeviceTool.isPortrait(getContext())) {
                        recyclerView.setLayoutManager(gridLayoutManager);
                    } else {
                        recyclerView.setLayoutManager(landGridLayoutManager);
                    }
                }
            }
        }
    };

    private void refreshDownloadStatus() {
        adapter.notifyDataSetChanged();
    }

    @OnClick(R.id.ivBack)
    public void onViewClicked() {
        if (getActivity() != null) {
            getActivity().onBackPressed();
        }
    }


    private HItemClickListener hrListener = new HItemClickListener() {
        @Override
        public void onAction1(final int position) {
            // Both lists come from init. Until then there is no task to match, so the tap does
            // nothing.
            if (progressList == null || downloadTaskList == null) {
                return;
            }
            // Tasks added since init (a download started while this page is open) are found too.
            downloadTaskList = OkDownload.restore(DownloadManager.getInstance().getAll());
            for (int i = 0; i < downloadTaskList.size(); i++) {
                Progress progress = downloadTaskList.get(i).progress;
                if (offlineList.get(position).getCacheTag().equals(progress.tag)) {
                    // Every state that isn't running or finished is resumed: paused, failed, never
                    // started and queued. Anything else is paused, so the button toggles.
                    if (progress.status == Progress.PAUSE || progress.status == Progress.ERROR || progress.status == Progress.NONE || progress.status == Progress.WAITING) {
                        DownLoadHelper.getInstance().resume(progress.tag);
                        // The redraw is delayed 400 ms so the download's new status has time to
                        // land before the cell is rebound.
                        recyclerView.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                adapter.notifyItemChanged(position);
                            }
                        }, 400);
                    } else {
                        DownLoadHelper.getInstance().pause(progress.tag);
                        recyclerView.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                adapter.notifyItemChanged(position);
                            }
                        }, 400);
                    }
                    // A cache tag matches at most one task, so the search stops at the first hit.
                    break;
                }
            }
        }

        @Override
        public void onAction2(final int position) {
            HDialog dialog = new HDialog(getActivity());
            ConfirmStyle style = new ConfirmStyle();
            dialog.setStyle(style);
            style.setContent(getString(R.string.ifDelete));
            style.setOnConfirmListenr(new ConfirmStyle.OnConfirmListener() {
                @Override
                public void onConfirm() {
                    // Deletion removes the download task, then the files on disk, then the
                    // database row. The broadcasts then make this list and other download screens
                    // reload.
                    DownLoadHelper.getInstance().delete(offlineList.get(position).getCacheTag());
                    RxFileTool.deleteDir(offlineList.get(position).getCachePathDir());
                    MApplication.getInstance().getDaoSession().getOfflineDao().delete(offlineList.get(position));
                    Utils.sendBroadcastMessage(getActivity(), BroadcastConstant.OFFLINE_NEW_TASK);
                    Utils.sendBroadcastMessage(getActivity(), BroadcastConstant.DOWNLOAD_REFRESH);
                }
            });
            dialog.show();
        }

        @Override
        public void onItemClick(int position) {
            Bundle bundle = new Bundle();
            // "type" 1 is passed to the reader together with the stored metadata. The
            // bundle travels under the key "bundle".
            bundle.putInt("id", offlineList.get(position).getDId());
            bundle.putInt("type", 1);
            bundle.putInt("publishId", offlineList.get(position).getPublishId());
            bundle.putString("publishName", offlineList.get(position).getPublishName());
            bundle.putString("name", offlineList.get(position).getName());
            bundle.putString("cover", offlineList.get(position).getCover());
            bundle.putString("publishCover", offlineList.get(position).getPublishCover());
            bundle.putInt("direction", offlineList.get(position).getDirection());
            ActivitySwitchUtil.openNewActivity(getActivity(), MagazineReaderActivity.class, "bundle", bundle, false);
        }
    };

    @Override
    public void onDestroy() {
        // Listeners are detached by tag so that running downloads stop calling into holders that
        // no longer exist. "OFFLINE_RESUME_TASK" is then sent.
        Set<String> set = downloadListenerMap.keySet();
        Iterator<String> iterator = set.iterator();
        while (iterator.hasNext()) {
            DownLoadHelper.getInstance().unResisterListener(iterator.next());
        }
        Utils.sendBroadcastMessage(getActivity(), BroadcastConstant.OFFLINE_RESUME_TASK);
        super.onDestroy();
    }
}
