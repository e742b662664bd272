/*
 * Binds one Favorite magazine to a grid cell using the item_magazine_leaflet layout. It computes
 * the cover box from screen width and per-row count, and requests the cover from the image host
 * plus getCover() through Glide. It then picks the image's layout params from the loaded bitmap's
 * width, and fills in the name and publish time. Taps on the collection icon and on the container
 * reach the listener as onAction1 and onItemClick with the adapter position. coverTarget links
 * each bind to the next so a stale request is cancelled.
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
import com.zenbeno.bizaia_android.gen.Favorite;
import com.zenbeno.bizaia_android.listener.HItemClickListener;
import com.zenbeno.bizaia_android.utils.Utils;
import com.zenbeno.libs.base.view.recyclerview.HRViewHolder;
import com.zenbeno.libs.utils.rxtool.RxDeviceTool;

public class CollectionMagazineVH extends HRViewHolder<Favorite> {

    @BindView(R.id.ivCover)
    ImageView ivCover;
    @BindView(R.id.ivCollection)
    ImageView ivCollection;
    @BindView(R.id.tvDesc)
    TextView tvDesc;
    @BindView(R.id.tvName)
    TextView tvName;
    @BindView(R.id.llCover)
    LinearLayout llCover;
    @BindView(R.id.llContainer)
    LinearLayout llContainer;

    /** The cover request of the bound item, cleared when the holder is bound again. */
    private SimpleTarget<Bitmap> coverTarget;

    public CollectionMagazineVH(Context context, ViewGroup root, HItemClickListener hItemClickListener) {
        // Shares its item layout with the leaflet holder; the click listener is handed to the base
        // holder.
        super(context, root, R.layout.item_magazine_leaflet, hItemClickListener);
    }

    @Override
    public void bindData(Favorite item, int position, int selectedP) {

        float inteval = getContext().getResources().getDimension(R.dimen.dp_6);   // item之间的间距
        float padding = getContext().getResources().getDimension(R.dimen.dp_6);  // 第一个之前的间距
        int itemCount = Utils.getScreenItem(getContext());
        // Subtracts both edge paddings and two intervals per gap between the itemCount cells. For
        // example, a 1440 px screen with 24 px dimensions and 4 items gives (1440 - 48 - 144) / 4
        // = 312 px.
        float width = (RxDeviceTool.getScreenWidth(getContext()) - padding * 2 - (itemCount - 1) * inteval * 2) / itemCount;

        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) llContainer.getLayoutParams();

        final LinearLayout.LayoutParams coverLp = (LinearLayout.LayoutParams) llCover.getLayoutParams();
        coverLp.width = (int) width;
        // The cover height follows from the width over Utils.getItemWidth(), truncated; 312 px
        // over 0.8 gives 390 px.
        coverLp.height = (int) (width / Utils.getItemWidth());
        llCover.setLayoutParams(coverLp);

        // Cancelling the prior request first keeps a cover for a magazine bound earlier from
        // overwriting this one after the holder is recycled.
        Glide.with(getContext()).clear(coverTarget);
        coverTarget = Glide.with(getContext())
                .asBitmap()
                .load(Configure.getImageHost() + item.getCover())
                .apply(Utils.getMagazineCoverOptions())
                .into(new SimpleTarget<Bitmap>() {
                    @Override
                    public void onResourceReady(Bitmap resource, Transition<? super Bitmap> transition) {
                        // Narrower bitmaps are laid out at parent width and wider or equal ones
                        // keep their own size; a 280 px bitmap in a 312 px box takes the first
                        // branch.
                        if (resource.getWidth() < coverLp.width) {
                            ivCover.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                        } else {
                            ivCover.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                        }
                        ivCover.setImageBitmap(resource);
                    }

                    @Override
                    public void onLoadFailed(@Nullable Drawable errorDrawable) {
                        super.onLoadFailed(errorDrawable);
                        // A failed load shows the placeholder drawable at full width instead of
                        // leaving the previous row's cover.
                        ivCover.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                        ivCover.setImageDrawable(getContext().getResources().getDrawable(R.drawable.anzhuozhanweitu));
                    }
                });
        tvDesc.setText(item.getName());
        // The publish time goes into tvName while the name goes into tvDesc.
        tvName.setText(item.getPubTime());
    }

    @OnClick({R.id.ivCollection, R.id.llContainer})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.ivCollection:
                ((HItemClickListener) getHRListener()).onAction1(getAdapterPosition());
                break;
            case R.id.llContainer:
                getHRListener().onItemClick(getAdapterPosition());
                break;
        }
    }
}
