// Stand-in for MZBannerView (com.zhouwei.mzbanner, not served by any registry here), written from the app's calls:
// a RelativeLayout holding a support ViewPager whose pages are built by MZViewHolders; after start() the pages
// turn by themselves every delay (wrapping around).
package com.zhouwei.mzbanner;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.zhouwei.mzbanner.holder.MZHolderCreator;
import com.zhouwei.mzbanner.holder.MZViewHolder;

import java.util.ArrayList;
import java.util.List;

/**
 * Unlike the real MZBannerView, this one has no pause(), shows no indicator dots and does not
 * scale the neighbouring pages.
 */
public class MZBannerView<T> extends RelativeLayout {
    /** With more than one page the pager gets this many rounds, starting in the middle, so it can loop both ways. */
    private static final int LOOP_ROUNDS = 1000;

    public interface BannerPageClickListener {
        void onPageClick(View view, int position);
    }

    private final ViewPager viewPager;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final List<T> datas = new ArrayList<>();
    private MZHolderCreator<? extends MZViewHolder<T>> holderCreator;
    private BannerPageClickListener pageClickListener;
    private int delayedTime = 3000;

    private final Runnable turnPage = new Runnable() {
        @Override
        public void run() {
            PagerAdapter adapter = viewPager.getAdapter();
            if (adapter == null || adapter.getCount() <= 1) return;
            int next = viewPager.getCurrentItem() + 1;
            if (next >= adapter.getCount()) {
                // End of the loop range: jump back to the same page in the middle round.
                next = middleStart() + realPosition(next);
                viewPager.setCurrentItem(next, false);
            } else {
                viewPager.setCurrentItem(next, true);
            }
            handler.postDelayed(this, delayedTime);
        }
    };

    public MZBannerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        viewPager = new ViewPager(context);
        addView(viewPager, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    /** Replaces the pages: one page per item, each built by a new holder from the creator. */
    public void setPages(List<T> datas, MZHolderCreator<? extends MZViewHolder<T>> creator) {
        this.datas.clear();
        if (datas != null) this.datas.addAll(datas);
        this.holderCreator = creator;
        viewPager.setAdapter(new BannerAdapter());
        viewPager.setCurrentItem(middleStart(), false);
    }

    public void setDelayedTime(int delayedTime) {
        this.delayedTime = delayedTime;
    }

    public void setBannerPageClickListener(BannerPageClickListener listener) {
        this.pageClickListener = listener;
    }

    /** Turns the pages by themselves every delayedTime ms (only with more than one page). */
    public void start() {
        handler.removeCallbacks(turnPage);
        if (datas.size() > 1) handler.postDelayed(turnPage, delayedTime);
    }

    private int middleStart() {
        int n = datas.size();
        return n > 1 ? n * (LOOP_ROUNDS / 2) : 0;
    }

    private int realPosition(int position) {
        int n = datas.size();
        return n == 0 ? 0 : position % n;
    }

    private class BannerAdapter extends PagerAdapter {
        @Override
        public int getCount() {
            int n = datas.size();
            return n > 1 ? n * LOOP_ROUNDS : n;
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            final int real = realPosition(position);
            MZViewHolder<T> holder = holderCreator.createViewHolder();
            View view = holder.createView(container.getContext());
            container.addView(view);
            holder.onBind(container.getContext(), real, datas.get(real));
            view.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (pageClickListener != null) pageClickListener.onPageClick(v, real);
                }
            });
            return view;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }
    }
}
