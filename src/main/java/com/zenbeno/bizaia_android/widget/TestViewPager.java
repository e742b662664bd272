package com.zenbeno.bizaia_android.widget;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;

/**
 * The ViewPager of the test screen (test_act).
 */
public class TestViewPager extends ViewPager {

    /**
     * This behaves as a plain ViewPager. The constructor lets layouts inflate it.
     */
    public TestViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
