/*
 * Hosts two switchable child lists, magazines and leaflets, in a segmented tab bar that swaps
 * fragments inside flChildContent; no presenter is used.
 */
package com.zenbeno.bizaia_android.mvp.colection;

import android.support.v4.app.Fragment;
import android.widget.FrameLayout;

import butterknife.BindView;

import com.flyco.tablayout.SegmentTabLayout;
import com.zenbeno.bizaia_android.R;
import com.zenbeno.bizaia_android.base.CBaseMvpFragment;
import com.zenbeno.libs.base.mvp.BasePresenter;

import java.util.ArrayList;

public class CollectionChildFragment extends CBaseMvpFragment {

    @BindView(R.id.segmentTabLayout)
    SegmentTabLayout segmentTabLayout;
    @BindView(R.id.flChildContent)
    FrameLayout flChildContent;
    private String[] mTitles;
    private ArrayList<Fragment> mFragments = new ArrayList<>();
    @Override
    protected BasePresenter initPresenter() {
        return null;
    }

    @Override
    protected int getViewId() {
        return R.layout.fra_collection_child;
    }

    @Override
    protected void init() {
        // The title order must match the fragment order: index 0 is the magazine list and index 1
        // is the leaflet list.
        mTitles = new String[]{getString(R.string.magazine),getString(R.string.leaflet)};
        mFragments.add(new CollectionGroupFragment());
        mFragments.add(new CollectionLeafletFragment());
        // Without an attached activity the tabs are never set up, which leaves the container
        // empty.
        if(getActivity() != null){
            segmentTabLayout.setTabData(mTitles , getActivity() , R.id.flChildContent , mFragments);
            segmentTabLayout.setCurrentTab(0);
        }


    }
}
