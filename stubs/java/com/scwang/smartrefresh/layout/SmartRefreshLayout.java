// Stand-in for SmartRefreshLayout 1.x (com.scwang.smartrefresh, not served by any registry here), written from the
// app's calls. A FrameLayout around one content view: dragging down while the content is at its top calls
// OnRefreshListener.onRefresh, dragging up while it is at its end (and load-more is enabled) calls
// OnLoadmoreListener.onLoadmore; a small spinner shows until finishRefresh()/finishLoadmore().
package com.scwang.smartrefresh.layout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadmoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

/**
 * A small ProgressBar stands in for the header and footer; SmartRefreshLayout shows header and
 * footer views that are pulled into sight along with the content.
 */
public class SmartRefreshLayout extends FrameLayout implements RefreshLayout {
    private static final int MODE_NONE = 0;
    private static final int MODE_PULL_DOWN = 1;
    private static final int MODE_PULL_UP = 2;
    /** The content follows the finger at this fraction of the drag distance. */
    private static final float DRAG_RATE = 0.5f;

    private final int touchSlop;
    /** Content offset (px) a release must reach to start a refresh or a load. */
    private final float triggerOffset;
    private final ProgressBar indicator;

    private OnRefreshListener refreshListener;
    private OnLoadmoreListener loadmoreListener;
    private boolean enableLoadmore = true;
    private boolean refreshing;
    private boolean loading;

    private int mode = MODE_NONE;
    private float downX;
    private float downY;
    private float startY;

    public SmartRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        float density = context.getResources().getDisplayMetrics().density;
        triggerOffset = 50 * density;
        indicator = new ProgressBar(context, null, android.R.attr.progressBarStyleSmall);
        indicator.setIndeterminate(true);
        indicator.setVisibility(View.GONE);
        int pad = (int) (8 * density);
        indicator.setPadding(pad, pad, pad, pad);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // The spinner goes above the content from the layout file.
        addView(indicator, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT,
                Gravity.TOP | Gravity.CENTER_HORIZONTAL));
    }

    /** The content is the first child that is not the spinner. */
    private View getContent() {
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child != indicator) return child;
        }
        return null;
    }

    @Override
    public RefreshLayout setOnRefreshListener(OnRefreshListener listener) {
        refreshListener = listener;
        return this;
    }

    @Override
    public RefreshLayout setOnLoadmoreListener(OnLoadmoreListener listener) {
        loadmoreListener = listener;
        return this;
    }

    @Override
    public RefreshLayout setEnableLoadmore(boolean enable) {
        enableLoadmore = enable;
        return this;
    }

    @Override
    public RefreshLayout finishRefresh() {
        // The spinner disappears at once, with no closing animation of a header.
        refreshing = false;
        updateIndicator();
        return this;
    }

    @Override
    public RefreshLayout finishLoadmore() {
        loading = false;
        updateIndicator();
        return this;
    }

    private void updateIndicator() {
        if (!refreshing && !loading) {
            indicator.setVisibility(View.GONE);
            return;
        }
        LayoutParams lp = (LayoutParams) indicator.getLayoutParams();
        if (lp != null) {
            lp.gravity = (refreshing ? Gravity.TOP : Gravity.BOTTOM) | Gravity.CENTER_HORIZONTAL;
            indicator.setLayoutParams(lp);
        }
        indicator.setVisibility(View.VISIBLE);
        indicator.bringToFront();
    }

    /** Starts a pull when the drag is mostly vertical and the content cannot scroll further that way. */
    private boolean startPullIfAllowed(float x, float y) {
        View content = getContent();
        if (content == null || refreshing || loading) return false;
        float dy = y - downY;
        float dx = x - downX;
        if (Math.abs(dy) <= touchSlop || Math.abs(dy) <= Math.abs(dx)) return false;
        if (dy > 0 && !content.canScrollVertically(-1)) {
            mode = MODE_PULL_DOWN;
        } else if (dy < 0 && enableLoadmore && !content.canScrollVertically(1)) {
            mode = MODE_PULL_UP;
        } else {
            return false;
        }
        startY = y;
        return true;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = ev.getX();
                downY = ev.getY();
                mode = MODE_NONE;
                return false;
            case MotionEvent.ACTION_MOVE:
                return mode != MODE_NONE || startPullIfAllowed(ev.getX(), ev.getY());
            default:
                return false;
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        View content = getContent();
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // No child took the touch: follow the gesture here.
                downX = ev.getX();
                downY = ev.getY();
                mode = MODE_NONE;
                return true;
            case MotionEvent.ACTION_MOVE:
                if (mode == MODE_NONE && !startPullIfAllowed(ev.getX(), ev.getY())) return true;
                if (content != null) content.setTranslationY(dragOffset(ev.getY()));
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                float offset = mode == MODE_NONE ? 0 : dragOffset(ev.getY());
                boolean released = ev.getActionMasked() == MotionEvent.ACTION_UP;
                int endedMode = mode;
                mode = MODE_NONE;
                if (content != null && content.getTranslationY() != 0) {
                    content.animate().translationY(0).setDuration(200).start();
                }
                if (released && endedMode == MODE_PULL_DOWN && offset >= triggerOffset) {
                    refreshing = true;
                    updateIndicator();
                    if (refreshListener != null) refreshListener.onRefresh(this);
                } else if (released && endedMode == MODE_PULL_UP && -offset >= triggerOffset && enableLoadmore) {
                    loading = true;
                    updateIndicator();
                    if (loadmoreListener != null) loadmoreListener.onLoadmore(this);
                }
                return true;
            default:
                return true;
        }
    }

    private float dragOffset(float y) {
        float offset = (y - startY) * DRAG_RATE;
        if (mode == MODE_PULL_DOWN) return Math.max(0, offset);
        if (mode == MODE_PULL_UP) return Math.min(0, offset);
        return 0;
    }
}
