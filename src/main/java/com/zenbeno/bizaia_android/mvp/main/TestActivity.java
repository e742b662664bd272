/*
 * Debug screen that logs a separator line and shows a toast as soon as it opens. Four seconds
 * later it fills the expandable text view with one long repeated string.
 */
package com.zenbeno.bizaia_android.mvp.main;

import butterknife.BindView;

import com.zenbeno.bizaia_android.R;
import com.zenbeno.bizaia_android.base.CBaseMvpActivity;
import com.zenbeno.bizaia_android.widget.ExpandTextView;
import com.zenbeno.bizaia_android.widget.TestViewPager;
import com.zenbeno.libs.base.mvp.BasePresenter;
import com.zenbeno.libs.log.Debug;
import com.zenbeno.libs.utils.rxtool.RxToast;

public class TestActivity extends CBaseMvpActivity {
    @BindView(R.id.expandTextView)
    ExpandTextView expandTextView;
    @BindView(R.id.viewPager)
    TestViewPager viewPager;

    @Override
    protected BasePresenter initPresenter() {
        return null;
    }

    @Override
    public int setLayoutResource() {
        return R.layout.test_act;
    }

    @Override
    public void initialize() {
        Debug.e("===================================================================");
        RxToast.normal("ssss");

        // Posting on the view delays the text by 4000 ms and runs it on the UI thread, so the view
        // is laid out before its text changes.
        expandTextView.postDelayed(new Runnable() {
            @Override
            public void run() {
                expandTextView.setText("MyReadMoreViewMyReadMoreViewMyReadMoreViewMyReadMoreViewMyReadMoreViewMyReadMoreViewMyReadMoreViewMyReadMoreViewMyReadMoreViewMyReadMoreViewMyReadMoreViewMyReadMoreViewMyReadMoreViewMyReadMoreViewMyReadMoreViewMyReadMoreViewMyReadMoreViewMyReadMoreViewMyReadMoreViewMyReadMoreViewMyReadMoreViewMyReadMoreViewMyReadMoreViewMyReadMoreView");
            }
        }, 4000);
    }
}
