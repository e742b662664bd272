package com.zenbeno.bizaia_android.mvp.main;

import android.content.res.Configuration;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.view.View;

import butterknife.BindView;

import com.flyco.tablayout.CommonTabLayout;
import com.flyco.tablayout.listener.CustomTabEntity;
import com.zenbeno.bizaia_android.R;
import com.zenbeno.bizaia_android.base.CBaseMvpFragmentActivity;
import com.zenbeno.bizaia_android.constant.BroadcastConstant;
import com.zenbeno.bizaia_android.mvp.colection.CollectionMainFragment;
import com.zenbeno.bizaia_android.mvp.leaflet.LeafletMainFragment;
import com.zenbeno.bizaia_android.mvp.magazine.MagazineMainFragment;
import com.zenbeno.bizaia_android.mvp.main.bean.TabEntity;
import com.zenbeno.bizaia_android.utils.Utils;
import com.zenbeno.libs.base.mvp.BasePresenter;

import java.util.ArrayList;

/**
 * The main screen: magazines, leaflets and the collection under three bottom tabs. All three
 * fragments are added at start and live while the screen does. Child pages (a publication's
 * favourites, an offline publication) are added on the back stack by the collection fragments,
 * which hide the tabs; back closes such a page and shows the tabs again.
 */
public class MainActivity extends CBaseMvpFragmentActivity {

    @BindView(R.id.mainTabLayout)
    CommonTabLayout mainTabLayout;

    /**
     * Index i of this array, mIconUnSelectIds, the titles and mFragments all describe tab i. All
     * must have three entries, or the loop below fails.
     */
    private static final int[] mIconSelectIds = {
            R.drawable.xuanzhongzazhi, R.drawable.xuanzhongxuanchuandan, R.drawable.shoucang};
    private static final int[] mIconUnSelectIds = {
            R.drawable.weixuanzhongzazhi, R.drawable.weixuanzhongxuanchuandan, R.drawable.weishoucang};
    private ArrayList<CustomTabEntity> mTabEntities = new ArrayList<>();
    private ArrayList<Fragment> mFragments = new ArrayList<>();

    @Override
    protected BasePresenter initPresenter() {
        // The screen only hosts the tab fragments; they have their own presenters.
        return null;
    }

    @Override
    public int setLayoutResource() {
        return R.layout.act_main;
    }

    @Override
    public void initialize(Bundle savedInstanceState) {
        String[] titles = {
                getString(R.string.magazine),
                getString(R.string.leaflet),
                getString(R.string.collection)};
        // The order must match the titles: magazine, leaflet, collection.
        mFragments.add(new MagazineMainFragment());
        mFragments.add(new LeafletMainFragment());
        mFragments.add(new CollectionMainFragment());
        for (int i = 0; i < titles.length; i++) {
            mTabEntities.add(new TabEntity(titles[i], mIconSelectIds[i], mIconUnSelectIds[i]));
        }
        // The tab layout adds the fragments to flMainContent. It switches between them by showing
        // and hiding, not by replacing.
        mainTabLayout.setTabData(mTabEntities, this, R.id.flMainContent, mFragments);
        // The magazines tab is the one shown first.
        mainTabLayout.setCurrentTab(0);
    }

    /**
     * Hides the bottom tabs while a child page is open (called by CollectionGroupFragment and
     * OfflineFragment) and shows them again.
     */
    public void setTabLayoutVisible(boolean visible) {
        // GONE rather than INVISIBLE, so the open page also gets the space of the tab bar.
        mainTabLayout.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onBackPressed() {
        FragmentManager fragmentManager = getSupportFragmentManager();
        int count = fragmentManager.getBackStackEntryCount();
        // Back closes an open child page first. The screen only finishes when none is open.
        if (count > 0) {
            fragmentManager.popBackStack();
            // The pop runs later, so the entry being closed is still counted here.
            if (count == 1) {
                setTabLayoutVisible(true);
            }
            return;
        }
        super.onBackPressed();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // The screen is not recreated on rotation (configChanges); the fragments relayout on this
        // broadcast.
        Utils.sendOrientationBroadcastMessage(this, BroadcastConstant.CONFIGURATION_CHANGEED, newConfig.orientation);
    }
}
