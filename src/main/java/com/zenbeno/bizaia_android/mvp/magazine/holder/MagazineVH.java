/*
 * Binds one publication entry into a grid cell. It sizes the cover from the screen width and the
 * column count, loads the cover image asynchronously, and fills the name and publish-date texts.
 * It also shows or hides a tag based on a count from the local NewTag database. The cover request
 * is kept in a field and cleared at the start of every bind, so a recycled cell does not receive a
 * bitmap meant for its previous item. Tapping the cell reports the adapter position together with
 * the cover's measured width to the OnChildItemClickListener.
 */
package com.zenbeno.bizaia_android.mvp.magazine.holder;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.support.annotation.Nullable;
import android.support.v7.widget.GridLayoutManager;
import android.view.View;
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
import com.zenbeno.bizaia_android.MApplication;
import com.zenbeno.bizaia_android.R;
import com.zenbeno.bizaia_android.gen.NewTagDao;
import com.zenbeno.bizaia_android.listener.OnChildItemClickListener;
import com.zenbeno.bizaia_android.mvp.magazine.bean.PublicationListBean;
import com.zenbeno.bizaia_android.utils.Utils;
import com.zenbeno.libs.base.view.recyclerview.HRViewHolder;
import com.zenbeno.libs.utils.rxtool.RxDeviceTool;

public class MagazineVH extends HRViewHolder<PublicationListBean.DataBean.ListBean> {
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
    @BindView(R.id.tvTag)
    TextView tvTag;
    /** The cover load of the last bind, cleared on the next one so it cannot land in a reused row. */
    private SimpleTarget<Bitmap> coverTarget;

    public MagazineVH(Context context, ViewGroup root, OnChildItemClickListener listener) {
        super(context, root, R.layout.item_magazine, listener);
    }

    @Override
    public void bindData(PublicationListBean.DataBean.ListBean bean, int position, int selectedP) {
        float inteval = getContext().getResources().getDimension(R.dimen.dp_6);

        float padding = getContext().getResources().getDimension(R.dimen.dp_6);
        int itemCount = Utils.getScreenItem(getContext());
        // Cell width is the screen width, minus the padding on both sides and a double gap between
        // each pair of columns, split evenly. For example, a 1080 px screen, 18 px for both
        // dimensions and 3 columns give (1080 - 36 - 72) / 3 = 324.
        float width = (RxDeviceTool.getScreenWidth(getContext()) - padding * 2 - (itemCount - 1) * inteval * 2) / itemCount;

        GridLayoutManager.LayoutParams layoutParams = (GridLayoutManager.LayoutParams) llContainer.getLayoutParams();

        //根据宽度动态设置封面的宽度
        final LinearLayout.LayoutParams coverLp = (LinearLayout.LayoutParams) llCover.getLayoutParams();
        coverLp.width = (int) width;
        // Height is the width divided by the value Utils.getItemWidth returns, so every cover cell
        // built from the same width has the same shape.
        coverLp.height = (int) (width / Utils.getItemWidth());
        llCover.setLayoutParams(coverLp);

        // The placeholder and full-width params are set before loading, so a recycled cell does
        // not keep the old cover or the previous item's wrap-content sizing while the new image
        // arrives.
        ivCover.setImageResource(R.drawable.anzhuozhanweitu);
        ivCover.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));

        // Cancels the previous bind's cover request before a new one is stored in the same field.
        Glide.with(getContext()).clear(coverTarget);
        coverTarget = Glide.with(getContext())
                .asBitmap()
                .load(Configure.getImageHost() + bean.getCover_image())
                .apply(Utils.getMagazineCoverOptions())
                .into(new SimpleTarget<Bitmap>() {
                    @Override
                    public void onResourceReady(Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
                        // A bitmap narrower than the cover cell is stretched to the cell's width;
                        // one at least as wide is laid out at its own wrap-content size.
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
                        // On failure the placeholder is restored with full-width params, matching
                        // the state set before the load started.
                        ivCover.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
                        ivCover.setImageDrawable(getContext().getResources().getDrawable(R.drawable.anzhuozhanweitu));
                    }
                });

        // tvDesc receives the trimmed publication name, and tvName below receives the formatted
        // creation date followed by the publish label.
        tvDesc.setText(bean.getName().trim());

        tvName.setText(Utils.string2TimeMouth(bean.getCreated_time()) + " " + getContext().getResources().getString(R.string.publish));

        //判断是否显示最新的标签
        long newTagC;
        // A per_id of 0 marks a top-level entry, which is looked up with PublishId 0 and its own
        // id as DId. Otherwise the row is keyed by the entry's own id as PublishId and its per_id
        // as DId.
        if (bean.getPer_id() == 0) {
            //杂志  根据当前出版物id 查询最新标记
            newTagC = MApplication.getInstance().getDaoSession().getNewTagDao().queryBuilder().where(NewTagDao.Properties.PublishId.eq(0), NewTagDao.Properties.DId.eq(bean.getId())).count();
        } else {
            //专刊  根据父id 查询最新标记
            newTagC = MApplication.getInstance().getDaoSession().getNewTagDao().queryBuilder().where(NewTagDao.Properties.PublishId.eq(bean.getId()), NewTagDao.Properties.DId.eq(bean.getPer_id())).count();
        }

        // The tag is hidden as soon as any matching NewTag row exists, and shown only when the
        // count is 0.
        if (newTagC > 0) {
            tvTag.setVisibility(View.GONE);
        } else {
            tvTag.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Passes the cover's measured width along with the position. The cast matches the constructor,
     * which only accepts an OnChildItemClickListener.
     */
    @OnClick(R.id.llContainer)
    public void onViewClicked() {
        ((OnChildItemClickListener) getHRListener()).onItemWidth(getAdapterPosition(), llCover.getMeasuredWidth());

    }
}
