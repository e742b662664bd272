/*
 * Shows the user's saved leaflets, which are the Favorite rows whose type is 2, in a grid where
 * each one can be opened or un-saved. init registers the broadcast receiver, then configView
 * builds the adapter and the grid managers, and only then does refreshView query the DAO, so the
 * adapter exists before any data is handed to it. The receiver re-runs the query on a
 * leaflet-refresh broadcast and otherwise swaps between the 4-column and 6-column grids.
 * favoriteList is the shared state: the item listener indexes into it by adapter position, so its
 * order must match what the grid shows.
 */
package com.zenbeno.bizaia_android.mvp.colection;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

import butterknife.BindView;

import com.zenbeno.bizaia_android.MApplication;
import com.zenbeno.bizaia_android.R;
import com.zenbeno.bizaia_android.adapter.SpacesItemDecoration;
import com.zenbeno.bizaia_android.base.CBaseMvpFragment;
import com.zenbeno.bizaia_android.constant.BroadcastConstant;
import com.zenbeno.bizaia_android.gen.Favorite;
import com.zenbeno.bizaia_android.gen.FavoriteDao;
import com.zenbeno.bizaia_android.listener.HItemClickListener;
import com.zenbeno.bizaia_android.mvp.colection.contract.CollectionLeafletContract;
import com.zenbeno.bizaia_android.mvp.colection.holder.CollectionLeafletVH;
import com.zenbeno.bizaia_android.mvp.colection.model.CollectionLeaflectModel;
import com.zenbeno.bizaia_android.mvp.colection.presenter.CollectionLeafletPresenter;
import com.zenbeno.bizaia_android.mvp.magazine.MagazineReaderActivity;
import com.zenbeno.bizaia_android.utils.Utils;
import com.zenbeno.bizaia_android.widget.style.ConfirmStyle;
import com.zenbeno.libs.base.view.recyclerview.HRAdapter;
import com.zenbeno.libs.base.view.recyclerview.HRViewHolder;
import com.zenbeno.libs.log.Debug;
import com.zenbeno.libs.utils.rxtool.RxDeviceTool;
import com.zenbeno.libs.utils.scalable.ActivitySwitchUtil;
import com.zenbeno.libs.widget.dialog.HDialog;

import java.util.Collections;
import java.util.List;

/**
 * 收藏_传单
 */
public class CollectionLeafletFragment extends CBaseMvpFragment<CollectionLeafletPresenter> implements CollectionLeafletContract.View {

    @BindView(R.id.recyclerView)
    RecyclerView recyclerView;
    /**
     * The DAO is fetched from the application's session when the field is initialised, so
     * MApplication must already hold a session when this fragment is constructed.
     */
    private FavoriteDao favoriteDao = MApplication.getInstance().getDaoSession().getFavoriteDao();
    private HRAdapter adapter;
    /**
     * Holds the latest query result in reversed order; it stays null until the first refreshView,
     * and the click and delete handlers index into it.
     */
    private List<Favorite> favoriteList;
    /**
     * The portrait grid has 4 columns and the landscape grid 6; both are built once in configView
     * and reused whenever the orientation changes.
     */
    private GridLayoutManager gridLayoutManager, landGridLayoutManager;
    private BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Broadcasts can arrive while the fragment is detached, when getContext() is null;
            // those are ignored.
            if (getContext() == null) return;
            if (BroadcastConstant.FAVORITE_LEAF_REFRESH.equals(intent.getAction())) {
                refreshView();
                return;
            }
            // The only other registered action is the configuration-change broadcast, so the
            // grid's column count is matched to the current orientation.
            if (RxDeviceTool.isPortrait(getContext())) {
                recyclerView.setLayoutManager(gridLayoutManager);
            } else {
                recyclerView.setLayoutManager(landGridLayoutManager);
            }

        }
    };
    @Override
    public void onDestroyView() {
        // Unregisters before the view is destroyed so that later broadcasts no longer reach
        // recyclerView.
        Utils.unRegisterBroadcastReceiver(getContext(),broadcastReceiver);
        super.onDestroyView();
    }

    @Override
    protected CollectionLeafletPresenter initPresenter() {
        return new CollectionLeafletPresenter(this, new CollectionLeaflectModel(this));
    }

    @Override
    protected int getViewId() {
        return R.layout.fra_collection_group_leaflect;
    }

    @Override
    protected void init() {
        // Listens for the configuration-change and leaflet-refresh actions that broadcastReceiver
        // handles.
        Utils.registerBroadcastReceiver(getContext(),broadcastReceiver, BroadcastConstant.CONFIGURATION_CHANGEED,BroadcastConstant.FAVORITE_LEAF_REFRESH);
        // configView must run before refreshView, because refreshView passes the list to adapter,
        // which is null until configView creates it.
        configView();
        refreshView();
    }

    /**
     * Re-reads every favourite of type 2 from the DAO, replaces favoriteList with the result and
     * passes it to the adapter.
     */
    private void refreshView() {
        //刷新
        favoriteList = favoriteDao.queryBuilder()
                .where(FavoriteDao.Properties.Type.eq(2))
                .list();
        // The query has no order clause, so the returned order is simply flipped; for example,
        // rows A, B, C are shown as C, B, A.
        Collections.reverse(favoriteList);
        adapter.addMore(favoriteList);
    }

    private void configView() {
        // Every cell is a CollectionLeafletVH wired to hrListener, which receives its delete and
        // open actions.
        adapter = new HRAdapter() {
            @Override
            public HRViewHolder getHolder(ViewGroup parent) {
                return new CollectionLeafletVH(getActivity(), parent, hrListener);
            }
        };
        recyclerView.setAdapter(adapter);
        gridLayoutManager = new GridLayoutManager(getActivity(), 4);
        landGridLayoutManager = new GridLayoutManager(getActivity(), 6);
        // Item spacing comes from Utils.getScreenItem; the decoration is added only once here, not
        // on each layout-manager swap.
        recyclerView.addItemDecoration(new SpacesItemDecoration(getContext(),Utils.getScreenItem(getContext())));
        if (RxDeviceTool.isPortrait(getContext())) {
            recyclerView.setLayoutManager(gridLayoutManager);
        } else {
            recyclerView.setLayoutManager(landGridLayoutManager);
        }
    }


    private HItemClickListener hrListener = new HItemClickListener() {
        @Override
        public void onAction1(final int position) {
            // Un-saving asks for confirmation first; nothing is deleted unless onConfirm runs.
            HDialog hDialog = new HDialog(getActivity());
            ConfirmStyle confirmStyle = new ConfirmStyle();
            hDialog.setStyle(confirmStyle);
            confirmStyle.setContent(getString(R.string.ifCancelCollectionLeaf));
            confirmStyle.setOnConfirmListenr(new ConfirmStyle.OnConfirmListener() {
                @Override
                public void onConfirm() {
                    Debug.e("click = " + position + ",size = " + favoriteList.size());
                    // Deletes the database row, then removes the same index from favoriteList and
                    // notifies only that position, so the grid updates without a new query.
                    // position is the value captured when the dialog opened.
                    favoriteDao.delete(favoriteList.get(position));
                    favoriteList.remove(position);
                    adapter.notifyItemRemoved(position);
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
            // Copies the favourite's fields into the bundle the reader opens with; type 2 tells
            // the reader this is a leaflet, matching the query filter.
            bundle.putInt("id", favoriteList.get(position).getDId());
            bundle.putInt("type", 2);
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

}
