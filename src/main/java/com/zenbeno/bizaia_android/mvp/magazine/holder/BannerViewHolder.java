/*
 * Supplies the pages of a carousel built on the MZViewHolder interface. createView inflates one
 * page layout and keeps its ImageView, and onBind loads a URL string into that view. The load
 * waits for a posted task so the view has been laid out. The bitmap's width at the view's height
 * then decides whether the image is shown whole or cropped to fill.
 */
package com.zenbeno.bizaia_android.mvp.magazine.holder;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.zenbeno.bizaia_android.R;
import com.zenbeno.libs.utils.rxtool.RxDeviceTool;
import com.zhouwei.mzbanner.holder.MZViewHolder;

public class BannerViewHolder implements MZViewHolder<String> {
    private ImageView mImageView;

    @Override
    public View createView(final Context context) {
        // 返回页面布局文件
        View view = LayoutInflater.from(context).inflate(R.layout.item_mz_banner, null);
        // Cached so onBind can reach the image without looking it up again; onBind relies on
        // createView having run first for this holder.
        mImageView = view.findViewById(R.id.banner_image);
        return view;
    }

    /**
     * Shared between onBind and its posted task. It starts from the dp_130 dimension, and the
     * posted task replaces it with the measured height before the image load begins.
     */
    double imageRectHeight = 0;

    @Override
    public void onBind(final Context context, int position, final String data) {
        final double imageRectWidth;
        imageRectWidth = RxDeviceTool.getScreenWidths(context);

        imageRectHeight = (context.getResources().getDimension(R.dimen.dp_130));
        // Posting defers the work until after the view's next layout pass, so getMeasuredHeight
        // reflects the laid-out page rather than a view that has not been measured yet.
        mImageView.post(new Runnable() {
            @Override
            public void run() {
                // 使用控件实际测量的高度
                imageRectHeight = mImageView.getMeasuredHeight();
                Glide.with(context.getApplicationContext()).asBitmap().load(data).into(new SimpleTarget<Bitmap>() {
                    @Override
                    public void onResourceReady(Bitmap resource, Transition<? super Bitmap> transition) {
                        float width = resource.getWidth();
                        float height = resource.getHeight();
                        // Width the bitmap would have when scaled to the view's height. For
                        // example, 800x400 at 390 px high gives 780, which on a 1080 px screen is
                        // narrower and so gets FIT_CENTER; anything at least screen-wide gets
                        // CENTER_CROP.
                        float scale = (float) (width * imageRectHeight / height);//按控件高度缩放后的宽度
                        if (scale < imageRectWidth) {
                            mImageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
                        } else {
                            mImageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                        }
                        mImageView.setImageBitmap(resource);
                    }
                });
            }
        });
    }
}
