/*
 * Shows a four-page swipeable introduction built from local drawables, with a start button on the
 * last page that opens MainActivity. Every page is inflated from the same item layout and given
 * its own image. The pages are then handed to a SimplePagerAdapter in order.
 */
package com.zenbeno.bizaia_android.mvp.main;

import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;

import com.zenbeno.bizaia_android.R;
import com.zenbeno.bizaia_android.adapter.SimplePagerAdapter;
import com.zenbeno.bizaia_android.base.CBaseMvpActivity;
import com.zenbeno.libs.base.mvp.BasePresenter;
import com.zenbeno.libs.utils.scalable.ActivitySwitchUtil;

import java.util.ArrayList;
import java.util.List;

public class GuideActivity extends CBaseMvpActivity {
    @BindView(R.id.viewPager)
    ViewPager viewPager;

    @Override
    protected BasePresenter initPresenter() {
        return null;
    }

    @Override
    public int setLayoutResource() {
        return R.layout.act_guide;
    }

    @Override
    public void initialize() {
        List<View> listViews = new ArrayList<>();
        // Each page needs its own inflated view, because a view can have only one parent inside
        // the pager.
        View view1 = LayoutInflater.from(this).inflate(R.layout.item_guide_image, null);
        View view2 = LayoutInflater.from(this).inflate(R.layout.item_guide_image, null);
        View view3 = LayoutInflater.from(this).inflate(R.layout.item_guide_image, null);
        View view4 = LayoutInflater.from(this).inflate(R.layout.item_guide_image, null);

        ImageView imageView1 = view1.findViewById(R.id.imageView);
        ImageView imageView2 = view2.findViewById(R.id.imageView);
        ImageView imageView3 = view3.findViewById(R.id.imageView);
        ImageView imageView4 = view4.findViewById(R.id.imageView);

        imageView1.setImageResource(R.drawable.guide_1);
        imageView2.setImageResource(R.drawable.guide_2);
        imageView3.setImageResource(R.drawable.guide_3);
        imageView4.setImageResource(R.drawable.guide_4);

        // Only the fourth page's button is made visible and given a listener. The other pages keep
        // whatever visibility the item layout gives that button.
        TextView button = view4.findViewById(R.id.startNow);
        button.setVisibility(View.VISIBLE);

        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ActivitySwitchUtil.openNewActivity(GuideActivity.this, MainActivity.class, true);
            }
        });

        // The order of insertion sets the page order, so guide_1 comes first and the page with the
        // start button comes last.
        listViews.add(view1);
        listViews.add(view2);
        listViews.add(view3);
        listViews.add(view4);

        SimplePagerAdapter adapter = new SimplePagerAdapter(listViews);
        viewPager.setAdapter(adapter);
    }

    @Override
    protected boolean unUseAllTitleBar() {
        return true;
    }
}
