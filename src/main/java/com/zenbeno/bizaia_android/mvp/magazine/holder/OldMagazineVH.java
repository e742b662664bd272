/*
 * Binds one entry of a grouped publication list into a cover cell. The cell's width is fixed by
 * the caller at construction, and its height follows from that width. Each bind resets the cover
 * to a placeholder and cancels the previous bind's load through the stored target. It then starts
 * a bitmap load that picks the image's layout params by the bitmap's width, and fills the date and
 * name texts. Tapping the cell reports the adapter position to the HRListener.
 */
package com.zenbeno.bizaia_android.mvp.magazine.holder;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.support.annotation.Nullable;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.zenbeno.bizaia_android.Configure;
import com.zenbeno.bizaia_android.R;
import com.zenbeno.bizaia_android.mvp.magazine.bean.PublicationGroupBean;
import com.zenbeno.bizaia_android.utils.Utils;
import com.zenbeno.libs.base.view.recyclerview.HRListener;
import com.zenbeno.libs.base.view.recyclerview.HRViewHolder;

public class OldMagazineVH extends HRViewHolder<PublicationGroupBean.DataBean.ListBean> {
    @BindView(R.id.ivCover)
    ImageView ivCover;
    @BindView(R.id.tvName)
    TextView tvName;
    @BindView(R.id.tvDesc)
    TextView tvDesc;
    @BindView(R.id.llContainer)
    LinearLayout llContainer;
    @BindView(R.id.llCover)
    LinearLayout llCover;

    /**
     * Cover width in pixels, supplied by the adapter rather than derived from the screen as in the
     * grid holder.
     */
    int width;
    /** The cover load of the last bind, cleared on the next one so it cannot land in a reused row. */
    private SimpleTarget<Bitmap> coverTarget;

    public OldMagazineVH(Context context, ViewGroup root, HRListener listener, int width) {
        super(context, root, R.layout.item_old_magazine, listener);
        this.width = width;
    }

    @Override
    public void bindData(PublicationGroupBean.DataBean.ListBean bean, int position, int selectedP) {
        //根据宽度动态设置封面的宽度
        final LinearLayout.LayoutParams coverLp = (LinearLayout.LayoutParams) llCover.getLayoutParams();
        coverLp.width = width;
        // Height is the given width divided by Utils.getItemWidth, so every cover built with the
        // same width has the same shape.
        coverLp.height = (int) (width / Utils.getItemWidth());
        llCover.setLayoutParams(coverLp);

        // Params and placeholder are reset first, so a recycled cell shows no stale cover or
        // sizing while the new image loads.
        ivCover.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        ivCover.setImageResource(R.drawable.anzhuozhanweitu);
        // Cancels the previous bind's request before a new one is stored in the same field.
        Glide.with(getContext()).clear(coverTarget);
        coverTarget = Glide.with(getContext())
                .asBitmap()
                .load(Configure.getImageHost() + bean.getCover_image())
                .apply(Utils.getMagazineCoverOptions())
                .into(new SimpleTarget<Bitmap>() {
                    @Override
                    public void onResourceReady(Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
                        // Bitmaps narrower than the cell are widened to fill it; bitmaps at least
                        // as wide keep their wrap-content size.
                        if (resource.getWidth() < coverLp.width) {
                            ivCover.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
                        } else {
                            ivCover.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
                        }
                        ivCover.setImageBitmap(resource);
                    }

                    @Override
                    public void onLoadFailed(@Nullable Drawable errorDrawable) {
                        super.onLoadFailed(errorDrawable);
                        // A failed load falls back to the placeholder with full-width params, the
                        // same state set before the request.
                        ivCover.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
                        ivCover.setImageDrawable(getContext().getResources().getDrawable(R.drawable.anzhuozhanweitu));
                    }
                });
        Glide.with(getContext())
                .load(Configure.getImageHost() + bean.getCover_image())
                .apply(Utils.getMagazineCoverOptions())
                 .into(ivCover);
        // tvDesc gets the formatted creation date plus the publish label, and tvName gets the name
        // as given, without trimming.
        tvDesc.setText(Utils.string2Time(bean.getCreated_time()) + " " + getContext().getResources().getString(R.string.publish));
        tvName.setText(bean.getName());
    }

    @OnClick(R.id.llContainer)
    public void onViewClicked() {
        getHRListener().onItemClick(getAdapterPosition());
    }
}
