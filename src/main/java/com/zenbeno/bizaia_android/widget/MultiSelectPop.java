/*
 * Shows a dimmed, full-width popup with a title, a grid of selectable tags, and cancel and confirm
 * buttons. The constructor inflates the layout, dims the host activity window and wires the grid,
 * whose column count comes from Utils.getScreenItem. addItems keeps a reference to the caller's
 * tag list, caps the grid height when there are many rows, and hands the list to the adapter. Tag
 * taps keep the first tag and the rest mutually exclusive by clearing check flags on those same
 * objects. Either button dismisses the popup, and only confirm calls the listener, which gets no
 * arguments.
 */
package com.zenbeno.bizaia_android.widget;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import butterknife.BindView;

import com.zenbeno.bizaia_android.R;
import com.zenbeno.bizaia_android.mvp.magazine.bean.TagEntity;
import com.zenbeno.bizaia_android.mvp.magazine.holder.TagVH;
import com.zenbeno.bizaia_android.utils.Utils;
import com.zenbeno.libs.base.view.recyclerview.HRAdapter;
import com.zenbeno.libs.base.view.recyclerview.HRListener;
import com.zenbeno.libs.base.view.recyclerview.HRViewHolder;
import com.zenbeno.libs.utils.rxtool.RxDeviceTool;
import com.zenbeno.libs.widget.Fix7BasePop;

import java.util.List;

public class MultiSelectPop extends Fix7BasePop implements PopupWindow.OnDismissListener, View.OnClickListener {

    /**
     * Cast to Activity wherever the window is dimmed, so the popup must be created with an
     * Activity context.
     */
    private Context mContext;

    @BindView(R.id.tvTitle)
    TextView tvTitle;
    @BindView(R.id.recyclerView)
    RecyclerView recyclerView;
    @BindView(R.id.tvCancel)
    TextView tvCancel;
    @BindView(R.id.tvConfirm)
    TextView tvConfirm;

    private View rootView;

    /**
     * The same list object given to addItems; check flags changed here are visible to the caller.
     */
    private List<TagEntity> entities;

    private PopSelectListener mListener;

    /**
     * Dims the window at construction, not at show time; onDismiss undoes it.
     */
    public MultiSelectPop(Context context) {
        super(context);
        this.mContext = context;
        rootView = View.inflate(mContext, R.layout.pop_select, null);
        this.setFocusable(true);
        this.setOutsideTouchable(true);
        setAnimationStyle(R.style.TopSelectAnimationShow);
        setWidth(FrameLayout.LayoutParams.MATCH_PARENT);
        setHeight(FrameLayout.LayoutParams.WRAP_CONTENT);
        backgroundAlpha(0.5f);
        // A non-null background is set together with outside-touchable so taps outside the popup
        // can close it.
        setBackgroundDrawable(new BitmapDrawable());
        setClippingEnabled(false);
        setContentView(rootView);
        findComponent();
        setOnDismissListener(this);
    }

    /**
     * Looks the views up by id from the inflated root and assigns them to the annotated fields
     * directly.
     */
    private void findComponent() {
        tvTitle = rootView.findViewById(R.id.tvTitle);
        recyclerView = rootView.findViewById(R.id.recyclerView);
        tvCancel = rootView.findViewById(R.id.tvCancel);
        tvConfirm = rootView.findViewById(R.id.tvConfirm);
        tvCancel.setOnClickListener(this);
        tvConfirm.setOnClickListener(this);
        adapter = new HRAdapter() {
            @Override
            public HRViewHolder getHolder(ViewGroup parent) {
                return new TagVH(mContext, parent, tagListener);
            }
        };
        // The column count from getScreenItem must match the per-row count that addItems uses to
        // compute rows.
        manager = new GridLayoutManager(mContext, Utils.getScreenItem(mContext));
        recyclerView.setLayoutManager(manager);
        recyclerView.setAdapter(adapter);
    }

    @Override
    public void onDismiss() {
        backgroundAlpha(1.0f);
    }

    @Override
    public void onClick(View v) {
        // Dismisses for any click, so cancel needs no case of its own; dismissing also triggers
        // onDismiss and restores the window.
        dismiss();
        switch (v.getId()) {
            case R.id.tvConfirm:
                if (mListener != null) {
                    mListener.onResult();
                }
                break;
        }
    }

    /**
     * Holds the GridLayoutManager created in findComponent, which is a kind of
     * LinearLayoutManager.
     */
    private LinearLayoutManager manager;
    private HRAdapter adapter;

    public void addItems(List<TagEntity> entities) {
        this.entities = entities;
        int itemsPerRow = Utils.getScreenItem(mContext);
        // Rows are counted with a partial last row, e.g. 30 tags at 4 per row give 8 rows. More
        // than 7 rows in portrait or 4 in landscape caps the list height so it scrolls.
        int rows = (entities.size() + itemsPerRow - 1) / itemsPerRow;
        if (rows > 7 && RxDeviceTool.isPortrait(mContext)) {
            LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) recyclerView.getLayoutParams();
            lp.height = (int)mContext.getResources().getDimension(R.dimen.dp_300);
            recyclerView.setLayoutParams(lp);
        }
        if (rows > 4 && RxDeviceTool.isLandscape(mContext)) {
            LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) recyclerView.getLayoutParams();
            lp.height = (int)mContext.getResources().getDimension(R.dimen.dp_200);
            recyclerView.setLayoutParams(lp);
        }
        // Adapter items come from the same list as entities, so adapter positions match the
        // indexes used in tagListener.
        adapter.addMore(entities);
    }

    public void setTitle(String title) {
        tvTitle.setText(title);
    }

    public interface PopSelectListener {
        void onResult();
    }

    public void addSelectListener(PopSelectListener listener) {
        this.mListener = listener;
    }

    /**
     * Sets the activity window's alpha and turns FLAG_DIM_BEHIND on for any value other than
     * exactly 1.0f and off for 1.0f.
     */
    private void backgroundAlpha(float bgAlpha) {
        WindowManager.LayoutParams lp = ((Activity) mContext).getWindow().getAttributes();
        lp.alpha = bgAlpha;
        if (bgAlpha == 1.0f) {
            ((Activity) mContext).getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        } else {
            ((Activity) mContext).getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        }
        ((Activity) mContext).getWindow().setAttributes(lp);
    }

    /**
     * Handles a tap on the tag at the given position. The tag at index 0 and all other tags cannot
     * be checked together.
     */
    private HRListener tagListener = new HRListener() {
        @Override
        public void onItemClick(final int position) {
            // Notifying the adapter while RecyclerView is computing layout throws an
            // IllegalStateException, so the same position is retried every 100 ms until layout is
            // done.
            if (recyclerView.isComputingLayout()) {
                tvTitle.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        onItemClick(position);
                    }
                }, 100);
            } else {
                // Tapping tag 0 clears every other checked tag and refreshes only the rows that
                // changed.
                if (position == 0) {
                    for (int i = 1; i < entities.size(); i++) {
                        if (entities.get(i).isCheck()) {
                            entities.get(i).setCheck(false);
                            adapter.notifyItemChanged(i);
                        }
                    }
                } else {
                    // Tapping any other tag clears tag 0 if it was checked.
                    if (entities.get(0).isCheck()) {
                        entities.get(0).setCheck(false);
                        adapter.notifyItemChanged(0);
                    }
                }
            }
        }
    };
}
