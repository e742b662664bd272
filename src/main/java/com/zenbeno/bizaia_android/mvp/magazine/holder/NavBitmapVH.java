/*
 * Renders one thumbnail cell in the reader's page navigator. A cell shows one page in portrait, or
 * a spread of up to two pages in landscape. The pages are placed left-to-right or right-to-left
 * according to the reading direction given at construction. bindData resets both image views,
 * loads the page paths with Glide, computes the printed page numbers from the position, and
 * finally marks the cell currently being read with a border. Clicks are forwarded to the
 * HRListener as the adapter position.
 */
package com.zenbeno.bizaia_android.mvp.magazine.holder;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.bumptech.glide.Glide;
import com.bumptech.glide.Priority;
import com.bumptech.glide.request.RequestOptions;
import com.zenbeno.bizaia_android.R;
import com.zenbeno.bizaia_android.constant.ReaderDirection;
import com.zenbeno.bizaia_android.mvp.magazine.bean.ReadProgressEntity;
import com.zenbeno.bizaia_android.utils.Utils;
import com.zenbeno.libs.base.view.recyclerview.HRListener;
import com.zenbeno.libs.base.view.recyclerview.HRViewHolder;
import com.zenbeno.libs.utils.rxtool.RxDeviceTool;

public class NavBitmapVH extends HRViewHolder<ReadProgressEntity> {
    @BindView(R.id.llContainer)
    LinearLayout llContainer;
    @BindView(R.id.imageView1)
    ImageView imageView1;
    @BindView(R.id.tvPage1)
    TextView tvPage1;
    @BindView(R.id.imageView2)
    ImageView imageView2;
    @BindView(R.id.tvPage2)
    TextView tvPage2;
    @BindView(R.id.ivLoading1)
    ImageView ivLoading1;
    @BindView(R.id.ivLoading2)
    ImageView ivLoading2;

    private Animation operatingAnim1;
    private Animation operatingAnim2;
    /**
     * Fixed for the life of the holder. It decides which ImageView takes which path, and whether
     * page numbers count up from the start or down from the end.
     */
    private int direction = ReaderDirection.DIRECTION_LEFT;

    public NavBitmapVH(Context context, ViewGroup root, HRListener listener, int direction) {
        super(context, root, R.layout.item_nav_bitmap, listener);
        this.direction = direction;
    }

    @Override
    public void bindData(final ReadProgressEntity re, final int position, int selectedP) {
        //根据横屏竖屏切换布局
        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) imageView1.getLayoutParams();
        // Landscape cells are narrowed to 75 dp. The same params object is set on both images, so
        // the two pages of a spread share one size.
        if (re.isLand()) {
            lp.width = Utils.dip2px(getContext(), 75);
            imageView1.setLayoutParams(lp);
            imageView2.setLayoutParams(lp);
        }

        String path1 = re.getPath1();
        String path2 = re.getPath2();
        // Requests at IMMEDIATE priority and overrides the decode size to the image view's layout
        // size, so the bitmaps match the thumbnail rather than the full page.
        RequestOptions options = new RequestOptions()
                .priority(Priority.IMMEDIATE)
                .override(lp.width, lp.height);

        tvPage1.setVisibility(View.VISIBLE);
        imageView1.setVisibility(View.VISIBLE);
        // A recycled cell may still show the previous pages or a running animation, so both are
        // cleared before the new loads start.
        imageView1.clearAnimation();
        imageView2.clearAnimation();
        imageView1.setImageResource(0);
        imageView2.setImageResource(0);
        // Fresh rotation animations are built on every bind, with a linear interpolator so a spin
        // would run at constant speed.
        operatingAnim1 = AnimationUtils.loadAnimation(getContext(), R.anim.rotate_anim);
        operatingAnim2 = AnimationUtils.loadAnimation(getContext(), R.anim.rotate_anim);
        operatingAnim1.setInterpolator(new LinearInterpolator());
        operatingAnim2.setInterpolator(new LinearInterpolator());

        if (RxDeviceTool.isPortrait(getContext())) {
            //竖屏
            Glide.with(getContext()).load(path1).thumbnail(0.4f).apply(options).into(imageView1);
            tvPage2.setVisibility(View.GONE);
            imageView2.setVisibility(View.GONE);
        } else {
            //横屏
            if (path2 == null) {
                // A landscape cell with no second path holds a single page. It goes in the first
                // view for left direction and in the second view otherwise, with the other view
                // and its label hidden.
                if (direction == ReaderDirection.DIRECTION_LEFT) {
                    Glide.with(getContext()).load(path1).thumbnail(0.4f).apply(options).into(imageView1);
                    tvPage2.setVisibility(View.GONE);
                    imageView2.setVisibility(View.GONE);
                } else {
                    Glide.with(getContext()).load(path1).thumbnail(0.4f).apply(options).into(imageView2);
                    tvPage2.setVisibility(View.VISIBLE);
                    imageView2.setVisibility(View.VISIBLE);
                    tvPage1.setVisibility(View.GONE);
                    imageView1.setVisibility(View.GONE);
                }
            } else {
                imageView2.setVisibility(View.VISIBLE);
                tvPage2.setVisibility(View.VISIBLE);
                // With two pages, the right-to-left direction swaps the targets so path1 lands in
                // the second view.
                if (direction == ReaderDirection.DIRECTION_LEFT) {
                    Glide.with(getContext()).load(path1).thumbnail(0.4f).apply(options).into(imageView1);
                    Glide.with(getContext()).load(path2).thumbnail(0.4f).apply(options).into(imageView2);
                } else {
                    Glide.with(getContext()).load(path1).thumbnail(0.4f).apply(options).into(imageView2);
                    Glide.with(getContext()).load(path2).thumbnail(0.4f).apply(options).into(imageView1);
                }
            }
        }

        if (direction == ReaderDirection.DIRECTION_LEFT) {
            //设置显示的页码
            if (RxDeviceTool.isPortrait(getContext())) {
                // Left direction in portrait shows one page per cell, so position 0 shows page 1.
                tvPage1.setText((position + 1) + "");
            } else {
                // In landscape, cell 0 holds page 1 alone and cell n holds pages 2n and 2n+1; for
                // example, cell 3 shows 6 and 7.
                if (position == 0) {
                    tvPage1.setText("1");
                } else {
                    tvPage1.setText((position * 2) + "");
                    tvPage2.setText((position * 2 + 1) + "");
                }
            }
        } else {
            int count = re.getCount();
            if (RxDeviceTool.isLandscape(getContext())) {
                // In landscape the page count becomes a spread count; for example, 10 pages give
                // 10 / 2 + 1 = 6 cells.
                count = count / 2 + 1;
            }
            if (RxDeviceTool.isPortrait(getContext())) {
                // Portrait counts down from the end; for example, 10 pages at position 0 show 10,
                // and position 9 shows 1.
                tvPage1.setText((count - position) + "");
            } else {
                // The last spread holds page 1 alone in the second view, and earlier spreads count
                // down. For example, with 6 spreads, position 0 shows 10 in the second view and 11
                // in the first.
                if (position == count - 1) {
                    tvPage2.setText("1");
                } else {
                    tvPage2.setText(((count - position - 1) * 2) + "");
                    tvPage1.setText(((count - position - 1) * 2 + 1) + "");
                }
            }
        }
        // Only the page being read gets the border. Every other cell sets a null background, so a
        // recycled cell does not keep the border.
        if (re.isReadNow()) {
            llContainer.setBackground(getContext().getResources().getDrawable(R.drawable.shape_reader_thumb_border));
        } else {
            llContainer.setBackground(null);
        }
    }

    @OnClick(R.id.llContainer)
    public void onViewClicked() {
        // Clicks are ignored when the holder was built without a listener.
        if (getHRListener() != null)
            getHRListener().onItemClick(getAdapterPosition());
    }
}
