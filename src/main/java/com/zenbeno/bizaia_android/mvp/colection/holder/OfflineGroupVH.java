/*
 * Binds one offline-download group to a grid cell: it sizes the cover box from the screen width
 * and the column count, loads the cover bitmap with Glide, and shows the publish name. The holder
 * keeps its current Glide target so that binding it again cancels the previous cover request
 * before starting a new one. A click on the delete icon goes to the listener's onAction1 and a
 * click on the container goes to onItemClick, both with the holder's adapter position.
 */
package com.zenbeno.bizaia_android.mvp.colection.holder;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.support.annotation.Nullable;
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
import com.zenbeno.bizaia_android.R;
import com.zenbeno.bizaia_android.gen.Offline;
import com.zenbeno.bizaia_android.listener.HItemClickListener;
import com.zenbeno.bizaia_android.utils.Utils;
import com.zenbeno.libs.base.view.recyclerview.HRViewHolder;
import com.zenbeno.libs.utils.rxtool.RxDeviceTool;

/**
 * 离线下载分组
 */

public class OfflineGroupVH extends HRViewHolder<Offline>{
    @BindView(R.id.ivCover)
    ImageView ivCover;
    @BindView(R.id.tvName)
    TextView tvName;
    @BindView(R.id.ivDelete)
    ImageView ivDelete;
    @BindView(R.id.llCover)
    LinearLayout llCover;
    @BindView(R.id.llContainer)
    LinearLayout llContainer;

    /** The cover request of the bound item, cleared when the holder is bound again. */
    private SimpleTarget<Bitmap> coverTarget;

    public OfflineGroupVH(Context context, ViewGroup parent, HItemClickListener listener) {
        super(context, parent, R.layout.item_offline_group, listener);
    }

    @Override
    public void bindData(Offline bean, int position, final int selectedPosition) {
        // Both values read the same dp_6 dimension; itemSpacing is the gap on each side of a cell.
        float itemSpacing = getContext().getResources().getDimension(R.dimen.dp_6);
        float itemPadding = getContext().getResources().getDimension(R.dimen.dp_6);
        int itemCount = Utils.getScreenItem(getContext());
        // Cell width is the screen width minus the outer padding on both sides and the spacing
        // between cells, split evenly over the columns. For example, with a 1080px screen, 18px
        // padding and spacing, and 3 columns: (1080 - 36 - 2*36) / 3 = 324px.
        float containWidth = ( RxDeviceTool.getScreenWidth(getContext())
                - itemPadding * 2 - (itemCount - 1) * itemSpacing*2) / itemCount;
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) llContainer.getLayoutParams();

        final LinearLayout.LayoutParams finalCoverLp = (LinearLayout.LayoutParams) llCover.getLayoutParams();
        finalCoverLp.width = (int) containWidth;
        // Height is the width divided by Utils.getItemWidth(), so that value acts as a
        // width-to-height ratio. For example, 324 / 0.75 gives 432px.
        finalCoverLp.height = (int) (containWidth/ Utils.getItemWidth());
        llCover.setLayoutParams(finalCoverLp);

        // A recycled holder may still have a load in flight for its previous item, so it is
        // cancelled before this one starts.
        Glide.with(getContext()).clear(coverTarget);
        coverTarget = Glide.with(getContext()).asBitmap().load(Configure.getImageHost() + bean.getPublishCover())
                .apply(Utils.getMagazineCoverOptions())
                .into(new SimpleTarget<Bitmap>() {
                    @Override
                    public void onResourceReady(Bitmap resource, Transition<? super Bitmap> transition) {
                        // A bitmap narrower than the cover box is stretched to the parent's width.
                        // A bitmap at least as wide keeps its own size.
                        if (resource.getWidth() < finalCoverLp.width){
                            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                                    LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                            ivCover.setLayoutParams(params);
                        } else {
                            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                                    LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                            ivCover.setLayoutParams(params);
                        }
                        ivCover.setImageBitmap(resource);
                    }

                    @Override
                    public void onLoadFailed(@Nullable Drawable errorDrawable) {
                        super.onLoadFailed(errorDrawable);
                        // On failure the placeholder fills the width, the same way a narrow bitmap
                        // does.
                        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                                LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                        ivCover.setLayoutParams(params);
                        ivCover.setImageDrawable(getContext().getResources().getDrawable(R.drawable.anzhuozhanweitu));
                    }
                });
        tvName.setText(bean.getPublishName());
    }

    @OnClick({R.id.ivDelete, R.id.llContainer})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.ivDelete:
                ((HItemClickListener)getHRListener()).onAction1(getAdapterPosition());
                break;
            case R.id.llContainer:
                getHRListener().onItemClick(getAdapterPosition());
                break;
        }
    }
}
