/*
 * Shows the user's favorited magazines as a grid read straight from the local favorite table, one
 * cell per distinct publication. A receiver registered in init and removed in onDestroyView
 * reloads the list on a favorite-refresh broadcast, and on a configuration-change broadcast it
 * swaps between a 4-column and a 6-column layout. Tapping a cell opens that magazine's favorites
 * in a stacked fragment. The first row action deletes every favorite row for that publication
 * after confirmation.
 */
package com.zenbeno.bizaia_android.mvp.colection;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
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
import com.zenbeno.bizaia_android.mvp.colection.contract.CollectionGroupContract;
import com.zenbeno.bizaia_android.mvp.colection.holder.CollectionGroupVH;
import com.zenbeno.bizaia_android.mvp.colection.model.CollectionGroupModel;
import com.zenbeno.bizaia_android.mvp.colection.presenter.CollectionGroupPresenter;
import com.zenbeno.bizaia_android.mvp.main.MainActivity;
import com.zenbeno.bizaia_android.utils.Utils;
import com.zenbeno.bizaia_android.widget.style.ConfirmStyle;
import com.zenbeno.libs.base.view.recyclerview.HRAdapter;
import com.zenbeno.libs.base.view.recyclerview.HRViewHolder;
import com.zenbeno.libs.log.Debug;
import com.zenbeno.libs.utils.rxtool.RxDeviceTool;
import com.zenbeno.libs.widget.dialog.HDialog;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class CollectionGroupFragment extends CBaseMvpFragment<CollectionGroupPresenter> implements CollectionGroupContract.View{

    @BindView(R.id.recyclerView)
    RecyclerView recyclerView;
    private HRAdapter adapter;
    /**
     * Backing list indexed by adapter position; the click handlers look up entries by position
     * here, so it must stay in step with the adapter.
     */
    private List<Favorite> favoriteList = new ArrayList<>();
    private GridLayoutManager gridLayoutManager;
    private GridLayoutManager landGridLayoutManager;

    /**
     * Any broadcast other than the refresh action is treated as an orientation change, and the
     * grid is re-picked for the current orientation.
     */
    private BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Skips the work once the fragment is detached, because the view setup needs a
            // context.
            if(getContext() == null) return;

            if(BroadcastConstant.FAVORITE_MAGAZINE_REFRESH.equals(intent.getAction())){
                refreshView();
            } else if(RxDeviceTool.isPortrait(getContext())){
                recyclerView.setLayoutManager(gridLayoutManager);
            }else {
                recyclerView.setLayoutManager(landGridLayoutManager);
            }
        }
    };

    @Override
    public void onDestroyView() {
        Utils.unRegisterBroadcastReceiver(getContext() , broadcastReceiver);
        super.onDestroyView();
    }

    @Override
    protected CollectionGroupPresenter initPresenter() {
        return new CollectionGroupPresenter(this , new CollectionGroupModel(this));
    }

    @Override
    protected int getViewId() {
        return R.layout.fra_collection_group_leaflect;
    }

    @Override
    protected void init() {
        // Listens for both the configuration-change and the magazine-refresh actions until
        // onDestroyView.
        Utils.registerBroadcastReceiver(getContext() , broadcastReceiver,
                BroadcastConstant.CONFIGURATION_CHANGEED , BroadcastConstant.FAVORITE_MAGAZINE_REFRESH);

        configView();

    }


    private void configView() {
        // Each holder receives hrListener, which routes taps and the delete action back to this
        // fragment.
        adapter = new HRAdapter() {
            @Override
            public HRViewHolder getHolder(ViewGroup parent) {
                return new CollectionGroupVH(getActivity() , parent , hrListener);
            }
        };
        recyclerView.setAdapter(adapter);
        gridLayoutManager = new GridLayoutManager(getActivity() , 4);
        landGridLayoutManager = new GridLayoutManager(getActivity() , 6);
        // The spacing decoration is sized from Utils.getScreenItem and added once, so swapping
        // layout managers keeps it.
        recyclerView.addItemDecoration(new SpacesItemDecoration(getContext() , Utils.getScreenItem(getContext())));

        if( RxDeviceTool.isPortrait(getContext())){
            recyclerView.setLayoutManager(gridLayoutManager);
        }else {
            recyclerView.setLayoutManager(landGridLayoutManager);
        }

        refreshView();
    }

    /**
     * DISTINCT over cover, name and id collapses several favorite rows that share one
     * publication's cover, name and id into a single cell; only rows of type 1 are read.
     */
    private void refreshView() {
        // 查询收藏表中类型为1的刊物(去重)
        String SQL_DISTINCT_NAME = "SELECT DISTINCT "+ FavoriteDao.Properties.PublishCover.columnName
                +","+ FavoriteDao.Properties.PublishName.columnName
                +","+ FavoriteDao.Properties.PublishId.columnName
                +" FROM FAVORITE WHERE "+ FavoriteDao.Properties.Type.columnName+" = 1";
        Cursor c = MApplication.getInstance().getDaoSession().getDatabase().rawQuery(SQL_DISTINCT_NAME, null);
        favoriteList.clear();
        // The finally block closes the cursor even if a column lookup throws.
        try {
            if (c.moveToFirst()) {
                do {
                    Debug.e("打印");
                    Favorite favorite = new Favorite();
                    favorite.setPublishId(c.getInt(c.getColumnIndex(FavoriteDao.Properties.PublishId.columnName)));
                    favorite.setPublishCover(c.getString(c.getColumnIndex(FavoriteDao.Properties.PublishCover.columnName)));
                    favorite.setPublishName(c.getString(c.getColumnIndex(FavoriteDao.Properties.PublishName.columnName)));
                    favoriteList.add(favorite);
                } while (c.moveToNext());
            }
        } finally {
            c.close();
        }
        // Reversing puts the last row returned by the query first.
        Collections.reverse(favoriteList);
        adapter.addMore(favoriteList);
    }

    private HItemClickListener hrListener = new HItemClickListener() {

        @Override
        public void onItemClick(int position) {

            // Hides the main tab bar while the detail fragment covers the collection.
            if(getActivity() != null) ((MainActivity)getActivity()).setTabLayoutVisible(false);

            // The fragment is added rather than replaced onto flCollectionMainFragment and pushed
            // on the back stack, so Back pops it; the state-loss commit lets it run even after
            // state has been saved.
            getFragmentManager().beginTransaction()
                    .add(R.id.flCollectionMainFragment , CollectionMagazineFragment.newInstance(favoriteList.get(position).getPublishId()), getClass().getSimpleName())
                    .addToBackStack(getClass().getSimpleName())
                    .commitAllowingStateLoss();
        }

        @Override
        public void onAction1(int position) {
            HDialog hDialog = new HDialog(getActivity());
            ConfirmStyle confirmStyle = new ConfirmStyle();
            hDialog.setStyle(confirmStyle);
            confirmStyle.setContent(getString(R.string.ifCancelCollection));

            confirmStyle.setOnConfirmListenr(new ConfirmStyle.OnConfirmListener() {
                @Override
                public void onConfirm() {
                    // Deletes every favorite row with this publication id, whatever its type, then
                    // drops the cell locally so the grid updates without a new query.
                    MApplication.getInstance().getDaoSession().getDatabase().execSQL("delete from FAVORITE where " + FavoriteDao.Properties.PublishId.columnName + " = "+favoriteList.get(position).getPublishId());
                    favoriteList.remove(position);
                    adapter.notifyItemRemoved(position);
                }
            });

            hDialog.show();
        }

        // The second row action does nothing in this list.
        @Override
        public void onAction2(int position) {

        }
    };
}
