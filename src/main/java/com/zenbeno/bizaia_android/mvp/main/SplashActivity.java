/*
 * Fades in the splash image while requesting the ad images, and picks the next screen when the
 * fade ends. If the request has returned a non-empty list by then, that bean goes to
 * ClauseActivity; otherwise toNextView chooses between the guide and MainActivity. The request and
 * the animation run side by side, so a reply that arrives after the fade ends is never read.
 */
package com.zenbeno.bizaia_android.mvp.main;

import android.app.Activity;
import android.os.Bundle;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;

import butterknife.BindView;

import com.zenbeno.bizaia_android.Configure;
import com.zenbeno.bizaia_android.R;
import com.zenbeno.bizaia_android.base.CBaseMvpActivity;
import com.zenbeno.bizaia_android.constant.API;
import com.zenbeno.bizaia_android.constant.SharePrefrenceConst;
import com.zenbeno.bizaia_android.listener.HttpCallBackListenerImpl;
import com.zenbeno.bizaia_android.mvp.magazine.bean.CarouseImageBean;
import com.zenbeno.libs.base.mvp.BasePresenter;
import com.zenbeno.libs.utils.rxtool.RxDeviceTool;
import com.zenbeno.libs.utils.scalable.ActivitySwitchUtil;
import com.zenbeno.libs.utils.scalable.SharePrefUtil;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.model.Response;

/**
 * 描述：启动闪屏
 */

public class SplashActivity extends CBaseMvpActivity {
    @BindView(R.id.imageView)
    ImageView imageView;

    /**
     * Written by the success callback and read once, in onAnimationEnd. It stays null if the reply
     * is late or fails.
     */
    private CarouseImageBean bean = null;

    @Override
    protected BasePresenter initPresenter() {
        return null;
    }

    @Override
    public int setLayoutResource() {
        return R.layout.act_splash;
    }

    @Override
    protected void featureSetting() {
        super.featureSetting();
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
    }

    @Override
    public void initialize() {
        API.getADCarouseImage(this, new HttpCallBackListenerImpl<CarouseImageBean>() {
            @Override
            protected void onDealSuccess(CarouseImageBean beans) {
                // Only stores the result; the choice of the next screen waits for the animation to
                // end.
                bean = beans;
            }

            @Override
            protected void onDealError(int code, String msg) {

            }

            // Network errors leave bean null, which sends the user on through toNextView.
            @Override
            public void onError(Response<String> response, int requestCode) {

            }
        });

        Animation animation = AnimationUtils.loadAnimation(SplashActivity.this, R.anim.fade_in);
        animation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // A missing bean, a null data list or an empty one all count as no ads.
                if (bean == null || bean.getData() == null || bean.getData().size() == 0) {
                    toNextView(SplashActivity.this);
                    return;
                }

                Bundle bundle = new Bundle();
                bundle.putSerializable("bean", bean);

                ActivitySwitchUtil.openNewActivity(SplashActivity.this, ClauseActivity.class, "bundle", bundle, true);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        // setAnimation only attaches the fade, which runs when the image is next drawn; its end is
        // what triggers navigation.
        imageView.setAnimation(animation);
    }

    /**
     * With guides enabled, the guide is shown once per installed version. A version code above the
     * stored one, which defaults to -1, opens GuideActivity and stores the new code. So version 5
     * after a stored 4 shows the guide, and a second launch of version 5 goes to MainActivity.
     */
    private void toNextView(Activity context) {
        if (!Configure.needGuide) {
            ActivitySwitchUtil.openNewActivity(context, MainActivity.class, true);
        } else {
            int curVersion = RxDeviceTool.getVerCode(context);
            int lastVersionCode = SharePrefUtil.getInt(SharePrefrenceConst.VERSION_CODE, -1);

            if (curVersion > lastVersionCode) {
                SharePrefUtil.setInt(SharePrefrenceConst.VERSION_CODE, curVersion);
                ActivitySwitchUtil.openNewActivity(context, GuideActivity.class, true);
            } else {
                ActivitySwitchUtil.openNewActivity(context, MainActivity.class, true);
            }
        }
    }

    /**
     * Left empty, so the back key does not leave the splash screen before navigation.
     */
    @Override
    public void onBackPressed() {

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancels every OkGo request, including the ad request if it is still pending.
        OkGo.getInstance().cancelAll();
    }
}
