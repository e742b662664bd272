/*
 * Hosts the collection screen: a two-tab layout that shows CollectionChildFragment or
 * OfflineFragment inside collectionMainFlContent, plus two buttons that select the same tabs. init
 * builds the tab titles, icons and fragments in matching order, gives them to tabLayout, then
 * marks the collection button selected to match tab 0. The click handler keeps the two buttons'
 * selected states and the current tab in step.
 */
package com.zenbeno.bizaia_android.mvp.colection;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.flyco.tablayout.CommonTabLayout;
import com.flyco.tablayout.listener.CustomTabEntity;
import com.flyco.tablayout.listener.OnTabSelectListener;
import com.zenbeno.bizaia_android.R;
import com.zenbeno.bizaia_android.base.CBaseMvpFragment;
import com.zenbeno.bizaia_android.constant.BroadcastConstant;
import com.zenbeno.bizaia_android.mvp.main.bean.TabEntity;
import com.zenbeno.bizaia_android.utils.Utils;
import com.zenbeno.libs.base.mvp.BasePresenter;

import java.util.ArrayList;

/**
 * 收藏页面
 */
public class CollectionMainFragment extends CBaseMvpFragment {

    @BindView(R.id.tabLayout)
    CommonTabLayout tabLayout;
    @BindView(R.id.collectionMainFlContent)
    FrameLayout collectionMainFlContent;
    @BindView(R.id.llCollection)
    LinearLayout llCollection;
    @BindView(R.id.llOffline)
    LinearLayout llOffline;
    @BindView(R.id.flCollectionMainFragment)
    FrameLayout flCollectionMainFragment;
    Unbinder unbinder;
    /**
     * The titles, selected icons and unselected icons are parallel arrays indexed by tab, with two
     * entries each: index 0 is collection and index 1 is offline.
     */
    private String[] mTitles;
    private static final int[] mIconSelectIds = {
            R.drawable.xuanzhongzazhi, R.drawable.xuanzhongxuanchuandan};
    private int[] mIconUnSelectIds = {
            R.drawable.weixuanzhongzazhi, R.drawable.weixuanzhongxuanchuandan};
    private ArrayList<CustomTabEntity> mTabEntities = new ArrayList<>();
    /**
     * Added in the same order as mTitles, so index i of mFragments and of mTabEntities describe
     * the same tab.
     */
    private ArrayList<Fragment> mFragments = new ArrayList<>();
    /**
     * Updated on every tab selection so that it holds the index of the tab last chosen.
     */
    private int currentItem = 0;
    private BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (getContext() == null) return;
        }
    };

    @Override
    public void onDestroyView() {
        Utils.unRegisterBroadcastReceiver(getContext(), broadcastReceiver);
        super.onDestroyView();
    }

    /**
     * Returns null; this fragment uses no presenter.
     */
    @Override
    protected BasePresenter initPresenter() {
        return null;
    }

    @Override
    protected int getViewId() {
        return R.layout.fra_collection_main;
    }

    @Override
    protected void init() {
        // Registers only for the configuration-change action.
        Utils.registerBroadcastReceiver(getContext(), broadcastReceiver, BroadcastConstant.CONFIGURATION_CHANGEED);

        mTitles = new String[]{
                getString(R.string.collection),
                getString(R.string.offLine)};
        mFragments.add(new CollectionChildFragment());
        mFragments.add(new OfflineFragment());
        //初始化标签菜单
        for (int i = 0; i < mTitles.length; i++) {
            mTabEntities.add(new TabEntity(mTitles[i], mIconSelectIds[i], mIconUnSelectIds[i]));
        }
        // Tab data and fragments are attached only when an activity is present; otherwise the tabs
        // are never filled.
        if (getActivity() != null) {
            tabLayout.setTabData(mTabEntities, getActivity(), R.id.collectionMainFlContent, mFragments);
            tabLayout.setCurrentTab(0);
        }
        tabLayout.setOnTabSelectListener(new OnTabSelectListener() {
            @Override
            public void onTabSelect(int position) {
                currentItem = position;
            }

            @Override
            public void onTabReselect(int position) {

            }
        });
        // The initial button state mirrors tab 0, which was selected just above.
        llCollection.setSelected(true);
        llOffline.setSelected(false);
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Binds the annotated views to the view returned by the base class, and keeps the binding
        // in unbinder.
        View v = super.onCreateView(inflater, container, savedInstanceState);
        unbinder = ButterKnife.bind(this, v);
        return v;
    }

    @OnClick({R.id.llCollection, R.id.llOffline})
    public void onViewClicked(View view) {
        // Each button marks itself selected, clears the other and shows its tab: llCollection
        // shows tab 0 and llOffline shows tab 1.
        switch (view.getId()) {
            case R.id.llCollection:
                llCollection.setSelected(true);
                llOffline.setSelected(false);
                tabLayout.setCurrentTab(0);
                break;
            case R.id.llOffline:
                llCollection.setSelected(false);
                llOffline.setSelected(true);
                tabLayout.setCurrentTab(1);
                break;
        }
    }
}
