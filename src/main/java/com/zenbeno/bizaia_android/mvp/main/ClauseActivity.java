/*
 * Full-screen slideshow of the server images handed over by the splash screen, where each page
 * shows a three-second countdown before moving on. initialize builds one inflated page per image,
 * loads each image with Glide, attaches the pages to the pager and starts the countdown on page 0.
 * starAnimation counts down the page at position, then after one more second advances position and
 * restarts itself on the next page, or opens MainActivity after the last page. Tapping any
 * countdown label opens MainActivity at once.
 */
package com.zenbeno.bizaia_android.mvp.main;

import android.animation.ValueAnimator;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;

import com.bumptech.glide.Glide;
import com.zenbeno.bizaia_android.Configure;
import com.zenbeno.bizaia_android.R;
import com.zenbeno.bizaia_android.adapter.SimplePagerAdapter;
import com.zenbeno.bizaia_android.base.CBaseMvpActivity;
import com.zenbeno.bizaia_android.mvp.magazine.bean.CarouseImageBean;
import com.zenbeno.libs.base.mvp.BasePresenter;
import com.zenbeno.libs.utils.scalable.ActivitySwitchUtil;

import java.util.ArrayList;
import java.util.List;

public class ClauseActivity extends CBaseMvpActivity implements ViewPager.OnPageChangeListener, View.OnClickListener {
    @BindView(R.id.viewPager)
    ViewPager viewPager;

    /**
     * Set only in onDestroy. It is checked before a countdown starts and before the final switch
     * to MainActivity, so neither happens once the activity is being destroyed.
     */
    private boolean exits = false;
    /**
     * Index of the page whose countdown is running. Only the delayed step in starAnimation
     * advances it, so swiping the pager by hand does not change it.
     */
    private int position = 0;
    private Handler handler = new Handler();
    private Runnable runnable = new Runnable() {
        @Override
        public void run() {
        }
    };

    private List<View> listViews = new ArrayList<>();

    @Override
    protected void featureSetting() {
        super.featureSetting();
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
    }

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
        Bundle bundle = getIntent().getBundleExtra("bundle");
        // Reads the "bean" that SplashActivity puts inside the "bundle" extra.
        CarouseImageBean bean = (CarouseImageBean) bundle.getSerializable("bean");

        // With no images there is nothing to show, so the screen goes straight to MainActivity.
        if (bean == null || bean.getData() == null || bean.getData().size() == 0) {
            ActivitySwitchUtil.openNewActivity(this, MainActivity.class, true);
            return;
        }

        for (int i = 0; i < bean.getData().size(); i++) {
            View view = LayoutInflater.from(this).inflate(R.layout.item_guide_image, null);
            ImageView imageView = view.findViewById(R.id.imageView);
            TextView textView = view.findViewById(R.id.tvTime);
            textView.setOnClickListener(this);

            Glide.with(this).load(Configure.getImageHost() + bean.getData().get(i).getImage_uri()).into(imageView);
            listViews.add(view);
        }

        viewPager.addOnPageChangeListener(this);
        SimplePagerAdapter adapter = new SimplePagerAdapter(listViews);
        viewPager.setAdapter(adapter);

        starAnimation(position);
        repeat();
    }

    private void starAnimation(final int item) {
        //倒计时 3秒
        if (!exits) {
            ValueAnimator valueAnimator = ValueAnimator.ofInt(1, 3);
            valueAnimator.setDuration(3000);
            valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    int value = (int) animation.getAnimatedValue();
                    // Updates take effect only while the page this countdown was started for is
                    // still the current position.
                    if (item == position) {
                        View view = listViews.get(item);
                        final TextView textView = view.findViewById(R.id.tvTime);
                        // The animator runs from 1 to 3 over 3000 ms. The label therefore shows
                        // the escape text followed by 3, 2 and then 1, as value reaches 1, 2 and
                        // 3.
                        textView.setText(ClauseActivity.this.getString(R.string.escape) + (3 - value + 1));

                        // When the count reaches its end value, the next step is scheduled one
                        // second later, so each page stays up for about four seconds in total.
                        if (value == 3) {
                            textView.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    position++;
                                    // Moving past the last index ends the slideshow; with 3
                                    // images, for example, this happens when position becomes 3.
                                    // The switch to MainActivity is skipped if the activity is
                                    // already being destroyed.
                                    if (viewPager != null && position < listViews.size()) {
                                        viewPager.setCurrentItem(position);
                                        starAnimation(position);
                                    } else {
                                        if (!exits) {
                                            ActivitySwitchUtil.openNewActivity(ClauseActivity.this, MainActivity.class, true);
                                        }
                                    }
                                }
                            }, 1000);
                        }
                    }
                }
            });
            valueAnimator.start();
        }
    }

    @Override
    protected boolean unUseAllTitleBar() {
        return true;
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageSelected(int position) {

    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    @Override
    public void onClick(View v) {
        // Reached from the countdown label of any page, because initialize registers this listener
        // on each of them.
        ActivitySwitchUtil.openNewActivity(this, MainActivity.class, true);
    }

    private void repeat() {
        handler.postDelayed(runnable, 3000);
    }

    /**
     * Left empty, so the back key does not close the slideshow.
     */
    @Override
    public void onBackPressed() {

    }

    @Override
    protected void onDestroy() {
        if (handler != null) {
            handler.removeCallbacks(this.runnable);
        }
        exits = true;
        super.onDestroy();
    }
}
