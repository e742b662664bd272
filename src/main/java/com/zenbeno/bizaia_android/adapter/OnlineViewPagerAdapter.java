/*
 * Pager adapter for online pages, each an ImagePathEntity with one or two image paths and a
 * direction. In portrait, or when a page has no second path, Glide loads the first path into a
 * PhotoView; in landscape with two paths, both are loaded as bitmaps and, once both have arrived,
 * drawn side by side by mergeBitmap. Each bind hides the PhotoView, which the load callbacks show
 * again, and starts a spinning loading icon. Taps in the left quarter, right quarter or middle
 * broadcast previous, next or plain touch events. destroyItem stops the icon, clears the stored
 * Glide targets and queues the view for reuse.
 */
package com.zenbeno.bizaia_android.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.drawable.Drawable;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.ImageViewTarget;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.target.Target;
import com.bumptech.glide.request.transition.Transition;
import com.zenbeno.bizaia_android.R;
import com.zenbeno.bizaia_android.constant.BroadcastConstant;
import com.zenbeno.bizaia_android.constant.ReaderDirection;
import com.zenbeno.bizaia_android.mvp.magazine.bean.ImagePathEntity;
import com.zenbeno.bizaia_android.utils.Utils;
import com.zenbeno.bizaia_android.widget.photoview.PhotoView;
import com.zenbeno.libs.utils.rxtool.RxDeviceTool;
import com.lzh.easythread.EasyThread;

import java.util.LinkedList;
import java.util.List;

public class OnlineViewPagerAdapter extends PagerAdapter {
    Context context;

    /**
     * Views from destroyItem, reused first in first out by instantiateItem.
     */
    private LinkedList<View> mCaches = new LinkedList<>();

    List<ImagePathEntity> paths;
    private static EasyThread easyThread = null;

    public OnlineViewPagerAdapter(Context context, List<ImagePathEntity> dataList) {
        this.context = context;
        paths = dataList;
    }

    public void addData(List<ImagePathEntity> dataList) {
        paths = dataList;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return paths.size();
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object o) {
        return view == o;
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public Object instantiateItem(final ViewGroup container, final int position) {
        View convertView;
        ViewHolder viewHolder;
        if (mCaches.size() == 0) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_imageview, null, false);
            PhotoView photoView = convertView.findViewById(R.id.imageView);
            RelativeLayout llContainer = convertView.findViewById(R.id.llContainer);
            ImageView ivLoading = convertView.findViewById(R.id.ivLoading);
            photoView.enable();
            viewHolder = new ViewHolder();
            viewHolder.ivLoading = ivLoading;
            viewHolder.imageView = photoView;
            viewHolder.llContainer = llContainer;
            convertView.setTag(viewHolder);
        } else {
            convertView = mCaches.removeFirst();
            viewHolder = (ViewHolder) convertView.getTag();
        }


        // Hidden at each bind; the setResource overrides and setBitmap make it visible again.
        viewHolder.imageView.setVisibility(View.INVISIBLE);

        // viewHolder is assigned in two branches and so is not effectively final; the anonymous
        // classes below need this final copy.
        final ViewHolder finalViewHolder = viewHolder;
        final Animation operatingAnim = AnimationUtils.loadAnimation(context, R.anim.rotate_anim);
        if (RxDeviceTool.isPortrait(context)) {
            // Overrides setResource so the PhotoView is made visible whenever Glide hands it a
            // drawable.
            ImageViewTarget viewTarget1 = new ImageViewTarget<Drawable>(finalViewHolder.imageView) {
                @Override
                protected void setResource(@Nullable Drawable resource) {
                    finalViewHolder.imageView.setVisibility(View.VISIBLE);
                    finalViewHolder.imageView.setImageDrawable(resource);
                }
            };

            Glide.with(convertView)
                    .load(paths.get(position).getPath1())
                    .into(viewTarget1);
            // Kept on the holder so destroyItem can cancel this request when the page leaves.
            viewHolder.target1 = viewTarget1;
        } else {
            int direction = paths.get(position).getDirection();
            String path1 = paths.get(position).getPath1();
            String path2 = paths.get(position).getPath2();
            // A landscape page with no second path is shown like a portrait page.
            if (path2 == null) {
                ImageViewTarget viewTarget1 = new ImageViewTarget<Drawable>(finalViewHolder.imageView) {
                    @Override
                    protected void setResource(@Nullable Drawable resource) {
                        finalViewHolder.imageView.setVisibility(View.VISIBLE);
                        finalViewHolder.imageView.setImageDrawable(resource);
                    }
                };

                Glide.with(convertView)
                        .load(paths.get(position).getPath1())
                        .into(viewTarget1);
                viewHolder.target1 = viewTarget1;
            } else {
                // Blank placeholder on the still hidden view while both halves load.
                viewHolder.imageView.setImageDrawable(context.getResources().getDrawable(R.drawable.white_default));
                setLandView(convertView, viewHolder.imageView, path1, path2, direction,viewHolder,operatingAnim);
            }
        }

        viewHolder.imageView.setSingleClickListener(new PhotoView.OnSingleClickListener() {
            @Override
            public void onClick(View view, float[] point) {
                // point[0] is the tap's x; on a screen 1080 pixels wide, x below 270 means
                // previous, above 810 means next, and anything from 270 to 810 a plain touch.
                if ((RxDeviceTool.getScreenWidth(view.getContext()) / 4) > point[0]) {
                    Utils.sendBroadcastMessage(context, BroadcastConstant.TOUCH_EVENT_PRE);
                } else if ((RxDeviceTool.getScreenWidth(view.getContext()) / 4 * 3) < point[0]) {
                    Utils.sendBroadcastMessage(context, BroadcastConstant.TOUCH_EVENT_NEXT);
                } else {
                    Utils.sendBroadcastMessage(context, BroadcastConstant.TOUCH_EVENT);
                }
            }
        });

        // Same three-zone split for touches on the container; it runs for each MotionEvent
        // received, and returning false leaves the event unconsumed.
        viewHolder.llContainer.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if ((RxDeviceTool.getScreenWidth(v.getContext()) / 4) > event.getX()) {
                    //上一张
                    Utils.sendBroadcastMessage(context, BroadcastConstant.TOUCH_EVENT_PRE);
                } else if ((RxDeviceTool.getScreenWidth(v.getContext()) / 4 * 3) < event.getX()) {
                    Utils.sendBroadcastMessage(context, BroadcastConstant.TOUCH_EVENT_NEXT);
                } else {
                    Utils.sendBroadcastMessage(context, BroadcastConstant.TOUCH_EVENT);
                }
                return false;
            }
        });


        // The icon is started on every bind; destroyItem clears and hides it.
        viewHolder.ivLoading.setVisibility(View.VISIBLE);
        operatingAnim.setInterpolator(new LinearInterpolator());
        viewHolder.ivLoading.setAnimation(operatingAnim);
        viewHolder.ivLoading.startAnimation(operatingAnim);

        container.addView(convertView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        return convertView;
    }


    /**
     * Both halves load as bitmaps into targets that share one two-slot array; each callback fills
     * its slot and calls setBitmap, so whichever arrives second triggers the merge, in either
     * order.
     */
    private void setLandView(final View convertView, final PhotoView photoView, String path1, String path2, final int direction, final ViewHolder viewHolder, final Animation rotateAnim) {
        final Bitmap[] bitmap = new Bitmap[2];
        //第一张图
        SimpleTarget<Bitmap> target1 = new SimpleTarget<Bitmap>() {
            @Override
            public void onResourceReady(Bitmap resource, Transition<? super Bitmap> transition) {

                bitmap[0] = resource;
                setBitmap(bitmap, photoView, direction, rotateAnim, viewHolder.ivLoading);
            }
        };
        //第二张图
        SimpleTarget<Bitmap> target2 = new SimpleTarget<Bitmap>() {
            @Override
            public void onResourceReady(Bitmap resource, Transition<? super Bitmap> transition) {
                bitmap[1] = resource;
                setBitmap(bitmap, photoView, direction, rotateAnim, viewHolder.ivLoading);
            }
        };
        Glide.with(convertView)
                .asBitmap()
                .load(path1)
                .into(target1);

        Glide.with(convertView).asBitmap()
                .load(path2)
                .into(target2);

        // Stored so destroyItem can clear both requests.
        viewHolder.target1 = target1;
        viewHolder.target2 = target2;

    }

    /**
     * Returns early until both slots are filled, so only the second callback merges and shows the
     * result.
     */
    private void setBitmap(Bitmap[] bitmap, final PhotoView photoView, int direction, Animation rotateAnim, ImageView ivLoading) {
        // 两张图都加载完成后才合并显示
        if (bitmap == null || bitmap[0] == null || bitmap[1] == null) {
            return;
        }
        Bitmap bitmapP = mergeBitmap(bitmap[0], bitmap[1], direction);
        photoView.setVisibility(View.VISIBLE);
        photoView.setImageBitmap(bitmapP);

    }

    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        View contentView = (View) object;
        // The tag is set when the view is inflated; the null check covers a view without one.
        ViewHolder viewHolder = (ViewHolder) contentView.getTag();
        if (viewHolder != null) {
            try {
                final ImageView ivLoading = viewHolder.ivLoading;
                // Stops the spinner so a queued view holds no running animation.
                ivLoading.clearAnimation();
                ivLoading.setVisibility(View.GONE);

                if (viewHolder.target1 != null) {
                    // Clearing cancels a pending load so a late result cannot draw into this view
                    // after reuse; nulling the field makes a repeat destroy skip it.
                    Glide.with(contentView.getContext()).clear((Target<?>) viewHolder.target1);
                    viewHolder.target1 = null;
                }

                if (viewHolder.target2 != null) {
                    Glide.with(contentView.getContext()).clear((Target<?>) viewHolder.target2);
                    viewHolder.target2 = null;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        container.removeView(contentView);
        // Queued for the next instantiateItem.
        mCaches.add(contentView);
    }

    /**
     * Holds the page's views plus the Glide targets of its current loads.
     */
    private class ViewHolder {
        PhotoView imageView;
        ImageView ivLoading;
        RelativeLayout llContainer;
        /**
         * Typed as Object and cast to Target when cleared; ImageViewTarget and SimpleTarget both
         * implement Target.
         */
        Object target1;
        Object target2;
    }

    /**
     * 功能：横向合并两张图片的bitmap
     *
     * @param firstBitmap  第一张图片bitmap
     * @param secondBitmap 第二张图片bitmap
     * @param direction    为1时第一张在左，否则第二张在左
     * @return 两张图片合并后的bitmap
     */
    private Bitmap mergeBitmap(Bitmap firstBitmap, Bitmap secondBitmap, int direction) {

        // Width is the sum of both widths and height is the first bitmap's: 600x800 and 620x800
        // give 1220x800. RGB_565 keeps no alpha, at two bytes per pixel.
        Bitmap bitmap = Bitmap.createBitmap(
                firstBitmap.getWidth() + secondBitmap.getWidth(), firstBitmap.getHeight(), Bitmap.Config.RGB_565);
        Canvas canvas = new Canvas(bitmap);
        // With DIRECTION_LEFT the first image sits at x 0 and the second starts at the first's
        // width; otherwise, with widths 600 and 620, the second fills 0 to 620 and the first
        // starts at 620.
        if (direction == ReaderDirection.DIRECTION_LEFT) {
            // An identity Matrix draws the bitmap at the origin, unscaled.
            canvas.drawBitmap(firstBitmap, new Matrix(), null);
            canvas.drawBitmap(secondBitmap, firstBitmap.getWidth(), 0, null);
        } else {
            canvas.drawBitmap(secondBitmap, new Matrix(), null);
            canvas.drawBitmap(firstBitmap, secondBitmap.getWidth(), 0, null);
        }

        return bitmap;

    }

}
