/*
 * Opens MainActivity only when at least 30 seconds have passed since the time stored under
 * crashTime, and then stores the current time. The activity finishes itself either way.
 */
package com.zenbeno.bizaia_android.mvp.main;

import com.zenbeno.bizaia_android.R;
import com.zenbeno.bizaia_android.base.CBaseMvpActivity;
import com.zenbeno.libs.base.mvp.BasePresenter;
import com.zenbeno.libs.utils.scalable.ActivitySwitchUtil;
import com.zenbeno.libs.utils.scalable.SharePrefUtil;

/**
 * 崩溃重启页面
 */

public class MyCrashActivity extends CBaseMvpActivity {

    @Override
    protected BasePresenter initPresenter() {
        return null;
    }

    @Override
    public int setLayoutResource() {
        return R.layout.toast_layout;
    }

    @Override
    public void initialize() {
        // A missing entry reads as 0, so the first run always passes the test. A second crash
        // 10000 ms after a restart fails it, since 10000 is less than 30000.
        long crashTime = SharePrefUtil.getLong("crashTime", 0);
        long curTime = System.currentTimeMillis();

        if (curTime - crashTime >= 30000) { // 30秒内只重启一次
            //如果app有多个Activity，重启后应从主页重新启动
            ActivitySwitchUtil.openNewActivity(this, MainActivity.class);
            SharePrefUtil.setLong("crashTime", curTime);
        }

        //关闭崩溃重启页面
        finish();
    }
}
