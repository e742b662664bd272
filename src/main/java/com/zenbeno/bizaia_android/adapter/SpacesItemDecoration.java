/*
 * Adds the dp_4 dimension as left and right padding around every RecyclerView item, leaving top
 * and bottom as they are.
 */
package com.zenbeno.bizaia_android.adapter;

import android.content.Context;
import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.zenbeno.bizaia_android.R;

public class SpacesItemDecoration extends RecyclerView.ItemDecoration {
    int space;
    Context context;
    int screenItem;

    public SpacesItemDecoration(Context context, int screenItem) {
        this.context = context;
        this.screenItem = screenItem;
        // getDimension gives pixels for the screen density; the cast truncates, so 10.5 becomes
        // 10.
        space = (int) context.getResources().getDimension(R.dimen.dp_4);
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        outRect.left = space;
        outRect.right = space;

    }

}
