// Stand-in for FlycoTabLayout for the support library (com.flyco.tablayout, not served by any registry here),
// written from the app's calls: a row of segment buttons in a rounded frame, the current one filled. With
// setTabData(titles, FragmentActivity, containerId, fragments) the segments also switch the fragments in that
// container.
package com.flyco.tablayout;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;

public class SegmentTabLayout extends LinearLayout {
    private static final int INDICATOR_COLOR = Color.parseColor("#222831");

    private int currentTab;
    private FragmentChangeManager fragmentChangeManager;
    private final float corner;

    /**
     * Styling attributes in attrs are ignored, so the colour, corner and padding are fixed.
     * FlycoTabLayout reads them from the XML.
     */
    public SegmentTabLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        float density = context.getResources().getDisplayMetrics().density;
        corner = 4 * density;
        GradientDrawable frame = new GradientDrawable();
        frame.setCornerRadius(corner);
        frame.setStroke(Math.max(1, (int) density), INDICATOR_COLOR);
        setBackground(frame);
        int pad = Math.max(1, (int) density);
        setPadding(pad, pad, pad, pad);
    }

    /** Builds one segment per title. */
    private void buildTabs(String[] titles) {
        removeAllViews();
        float density = getResources().getDisplayMetrics().density;
        for (int i = 0; i < titles.length; i++) {
            TextView tab = new TextView(getContext());
            tab.setText(titles[i]);
            tab.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
            tab.setGravity(Gravity.CENTER);
            tab.setSingleLine(true);
            tab.setPadding((int) (12 * density), (int) (4 * density), (int) (12 * density), (int) (4 * density));
            final int position = i;
            tab.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (currentTab != position) setCurrentTab(position);
                }
            });
            addView(tab, new LayoutParams(0, LayoutParams.MATCH_PARENT, 1f));
        }
        if (currentTab >= titles.length) currentTab = 0;
        updateTabSelection();
    }

    /**
     * Builds the segments and adds every fragment to the container through fa's fragment manager (so all of them
     * live from the start); the current segment's fragment is shown, the others hidden.
     */
    public void setTabData(String[] titles, FragmentActivity fa, int containerViewId, ArrayList<Fragment> fragments) {
        fragmentChangeManager = new FragmentChangeManager(fa.getSupportFragmentManager(), containerViewId, fragments);
        currentTab = 0;
        buildTabs(titles);
    }

    public void setCurrentTab(int currentTab) {
        this.currentTab = currentTab;
        updateTabSelection();
        if (fragmentChangeManager != null) fragmentChangeManager.setFragments(currentTab);
    }

    private void updateTabSelection() {
        for (int i = 0; i < getChildCount(); i++) {
            TextView tab = (TextView) getChildAt(i);
            boolean selected = i == currentTab;
            if (selected) {
                GradientDrawable fill = new GradientDrawable();
                fill.setCornerRadius(corner);
                fill.setColor(INDICATOR_COLOR);
                tab.setBackground(fill);
            } else {
                tab.setBackground(null);
            }
            tab.setTextColor(selected ? Color.WHITE : INDICATOR_COLOR);
            tab.setSelected(selected);
        }
    }
}
