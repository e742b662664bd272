/*
 * Shows the saved magazine issues of one publisher, which are the Favorite rows with type 1 and
 * the publishId passed to newInstance, in a grid with a title and a back button. init registers
 * the receiver, builds the adapter and grid managers in configView, then loads rows in
 * refreshView. Un-saving deletes the database row and broadcasts FAVORITE_MAGAZINE_REFRESH. This
 * fragment's own receiver answers that broadcast by querying again, so the list is rebuilt from
 * the database rather than edited in place. The receiver also switches between the 4-column and
 * 6-column grids when the configuration changes, and it is unregistered in onDestroyView.
 */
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
import com.zenbeno.bizaia_android.gen.Favorite;
import com.zenbeno.bizaia_android.gen.FavoriteDao;
import com.zenbeno.bizaia_android.listener.HItemClickListener;
import com.zenbeno.bizaia_android.mvp.colection.contract.CollectionMagazineContract;
import com.zenbeno.bizaia_android.mvp.colection.holder.CollectionMagazineVH;
import com.zenbeno.bizaia_android.mvp.colection.model.CollectionMagazineModel;
import com.zenbeno.bizaia_android.mvp.colection.presenter.CollectionMagazinePresenter;
import com.zenbeno.bizaia_android.mvp.magazine.MagazineReaderActivity;
import com.zenbeno.bizaia_android.utils.Utils;
import com.zenbeno.bizaia_android.widget.style.ConfirmStyle;
import com.zenbeno.libs.base.view.recyclerview.HRAdapter;
import com.zenbeno.libs.base.view.recyclerview.HRViewHolder;
import com.zenbeno.libs.utils.rxtool.RxDeviceTool;
import com.zenbeno.libs.utils.scalable.ActivitySwitchUtil;
import com.zenbeno.libs.widget.dialog.HDialog;

import java.util.Collections;
import java.util.List;

/**
 * 收藏_期刊
 */
public class CollectionMagazineFragment extends CBaseMvpFragment<CollectionMagazinePresenter> implements CollectionMagazineContract.View {

    @BindView(R.id.recyclerView)
    RecyclerView recyclerView;
    @BindView(R.id.title)
    TextView title;
    @BindView(R.id.ivBack)
    ImageView ivBack;
    /**
     * The DAO is taken from the application's session when the field is initialised, so that
     * session must exist before the fragment is constructed.
     */
    private FavoriteDao favoriteDao = MApplication.getInstance().getDaoSession().getFavoriteDao();
    private HRAdapter adapter;
    /**
     * Holds the latest query result with its first row shown first; it is null until refreshView
     * gets past its arguments check.
     */
    private List<Favorite> favoriteList;
    private GridLayoutManager gridLayoutManager, landGridLayoutManager;
    private BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Broadcasts delivered after the fragment has detached, when getContext() is null, are
            // ignored.
            if (getContext() == null) return;
            if (BroadcastConstant.FAVORITE_MAGAZINE_REFRESH.equals(intent.getAction())) {
                refreshView();
                return;
            }
            // Any other registered action is the configuration change: 4 columns in portrait and 6
            // in landscape.
            if (RxDeviceTool.isPortrait(getContext())) {
                recyclerView.setLayoutManager(gridLayoutManager);
            } else {
                recyclerView.setLayoutManager(landGridLayoutManager);
            }
        }
    };

    /**
     * Stores the publisher id in the arguments. refreshView reads it back and returns without
     * querying when arguments are absent, so an instance built without this factory never loads
     * any rows.
     */
    public static CollectionMagazineFragment newInstance(int publishId) {
        CollectionMagazineFragment collectionMagazineFragment = new CollectionMagazineFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("publishId", publishId);
        collectionMagazineFragment.setArguments(bundle);
        return collectionMagazineFragment;
    }

    @Override
    public void onDestroyView() {
        // Unregisters before the view is destroyed so that later broadcasts no longer touch the
        // view.
        Utils.unRegisterBroadcastReceiver(getContext(), broadcastReceiver);
        super.onDestroyView();
    }

    @Override
    protected CollectionMagazinePresenter initPresenter() {
        return new CollectionMagazinePresenter(this, new CollectionMagazineModel(this));
    }

    @Override
    protected int getViewId() {
        return R.layout.fra_offline_magazine_child;
    }

    @Override
    protected void init() {
        // Handles both orientation changes and the refresh broadcast this fragment sends itself
        // after a deletion.
        Utils.registerBroadcastReceiver(getContext(), broadcastReceiver, BroadcastConstant.CONFIGURATION_CHANGEED, BroadcastConstant.FAVORITE_MAGAZINE_REFRESH);
        configView();
        refreshView();
    }

    private void refreshView() {
        // Without arguments there is no publisher to filter by, so no query runs and favoriteList
        // keeps its earlier value, which is null on the first load.
        if (getArguments() == null) return;
        //刷新
        favoriteList = favoriteDao.queryBuilder()
                .where(FavoriteDao.Properties.Type.eq(1), FavoriteDao.Properties.PublishId.eq(getArguments().getInt("publishId")))
                .list();
        // Reverses the query order, so rows A, B, C are shown as C, B, A, and the title below is
        // taken from C.
        Collections.reverse(favoriteList);
        adapter.addMore(favoriteList);
        // The title is set only when at least one row matched; with an empty result it keeps
        // whatever text it had before.
        if (favoriteList.size() > 0) {
            title.setText(favoriteList.get(0).getPublishName());
        }
    }

    private void configView() {
        // Every cell is a CollectionMagazineVH that reports its delete and open actions to
        // hrListener.
        adapter = new HRAdapter() {
            @Override
            public HRViewHolder getHolder(ViewGroup parent) {
                return new CollectionMagazineVH(getActivity(), parent, hrListener);
            }
        };
        recyclerView.setAdapter(adapter);
        gridLayoutManager = new GridLayoutManager(getActivity(), 4);
        landGridLayoutManager = new GridLayoutManager(getActivity(), 6);
        // Spacing comes from Utils.getScreenItem, and the decoration is added once rather than on
        // each orientation change.
        recyclerView.addItemDecoration(new SpacesItemDecoration(getContext(), Utils.getScreenItem(getContext())));
        if (RxDeviceTool.isPortrait(getContext())) {
            recyclerView.setLayoutManager(gridLayoutManager);
        } else {
            recyclerView.setLayoutManager(landGridLayoutManager);
        }
    }

    private HItemClickListener hrListener = new HItemClickListener() {
        @Override
        public void onAction1(final int position) {
            HDialog hDialog = new HDialog(getActivity());
            ConfirmStyle confirmStyle = new ConfirmStyle();
            hDialog.setStyle(confirmStyle);
            confirmStyle.setContent(getString(R.string.ifCancelCollection));
            confirmStyle.setOnConfirmListenr(new ConfirmStyle.OnConfirmListener() {
                @Override
                public void onConfirm() {
                    // Deletes only the database row. favoriteList and the adapter are updated when
                    // the broadcast sent next reaches this fragment's receiver and runs
                    // refreshView.
                    favoriteDao.delete(favoriteList.get(position));
                    Utils.sendBroadcastMessage(getActivity(), BroadcastConstant.FAVORITE_MAGAZINE_REFRESH);
                }
            });
            hDialog.show();
        }


        @Override
        public void onAction2(int position) {

        }

        @Override
        public void onItemClick(int position) {
            Bundle bundle = new Bundle();
            bundle.putInt("id", favoriteList.get(position).getDId());
            // Type 1 tells the reader this is a magazine, matching the query filter; the other
            // fields are copied from the tapped favourite.
            bundle.putInt("type", 1);
            bundle.putInt("publishId", favoriteList.get(position).getPublishId());
            bundle.putString("publishName", favoriteList.get(position).getPublishName());
            bundle.putString("name", favoriteList.get(position).getName());
            bundle.putString("publishTime", favoriteList.get(position).getPubTime());
            bundle.putString("cover", favoriteList.get(position).getCover());
            bundle.putString("publishCover", favoriteList.get(position).getPublishCover());
            bundle.putString("url", favoriteList.get(position).getUrl());
            bundle.putInt("direction", favoriteList.get(position).getDirection());
            ActivitySwitchUtil.openNewActivity(getActivity(), MagazineReaderActivity.class, "bundle", bundle, false);
        }
    };

    /**
     * The back arrow hands off to the activity's back handling and does nothing when the fragment
     * is detached.
     */
    @OnClick(R.id.ivBack)
    public void onViewClicked() {
        if (getActivity() != null) {
            getActivity().onBackPressed();
        }
    }
}
