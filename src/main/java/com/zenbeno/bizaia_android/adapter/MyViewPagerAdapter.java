/*
 * Pager adapter that shows one zoomable PhotoView per page, reusing page views that destroyItem
 * puts in a queue. In portrait each position loads a numbered image from the app's assets; in
 * landscape it loads land_N.jpg from the offline directory, N being position plus one. The list
 * given to addData only sets the page count, and getCount reads it, so addData must run before the
 * pager is attached. A tap on any page broadcasts TOUCH_EVENT.
 */
package com.zenbeno.bizaia_android.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.bumptech.glide.Glide;
import com.zenbeno.bizaia_android.MApplication;
import com.zenbeno.bizaia_android.R;
import com.zenbeno.bizaia_android.constant.BroadcastConstant;
import com.zenbeno.bizaia_android.utils.Utils;
import com.zenbeno.bizaia_android.widget.photoview.PhotoView;
import com.zenbeno.libs.log.Debug;
import com.zenbeno.libs.utils.rxtool.RxDeviceTool;

import java.util.LinkedList;
import java.util.List;

public class MyViewPagerAdapter extends PagerAdapter {
    Context context;

    /**
     * Views removed by destroyItem, reused first in first out, so inflation happens only when the
     * queue is empty.
     */
    private LinkedList<View> mCaches = new LinkedList<>();

    List<String> paths;

    public MyViewPagerAdapter(Context context) {
        this.context = context;
    }

    public void addData(List dataList) {
        paths = dataList;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return paths.size();
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object o) {
        // Holds because instantiateItem returns the page view itself as the key object.
        return view == o;
    }

    @Override
    public Object instantiateItem(final ViewGroup container, int position) {
        View convertView;
        ViewHolder viewHolder;
        // The holder goes in the view's tag so a reused view keeps its PhotoView reference without
        // another lookup.
        if (mCaches.size() == 0) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_imageview, null, false);
            PhotoView photoView = convertView.findViewById(R.id.imageView);
            photoView.enable();
            viewHolder = new ViewHolder();
            viewHolder.imageView = photoView;
            convertView.setTag(viewHolder);
        } else {
            convertView = mCaches.removeFirst();
            viewHolder = (ViewHolder) convertView.getTag();
        }

        Debug.e("进来");
        if (RxDeviceTool.isPortrait(context)) {
            context.getAssets();

            try {
                Debug.e("这里");
                String path;
                // Names are zero-padded to four digits and one-based: position 8 gives 0009.jpg,
                // position 9 gives 0010.jpg.
                if (position < 9) {
                    path = "file:///android_asset/000" + (position + 1) + ".jpg";
                } else {
                    path = "file:///android_asset/00" + (position + 1) + ".jpg";
                }

                Glide.with(convertView)
                        .load(path)
                        .into(viewHolder.imageView);
            } catch (Exception ignored) {

            }

        } else {
            Debug.e("横屏");
            try {
                // Position 2 loads land_3.jpg from the offline directory path, which already ends
                // in a separator.
                String path = "land_" + (position + 1) + ".jpg";
                Debug.e("横屏加载 = " + path);
                Glide.with(convertView).load(MApplication.getAppExternalOfflineDir() + path).into(viewHolder.imageView);
            } catch (Exception ignored) {

            }
        }

        // Set on every bind, replacing the listener a reused view already carried.
        viewHolder.imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Utils.sendBroadcastMessage(context, BroadcastConstant.TOUCH_EVENT);
            }
        });
        container.addView(convertView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        return convertView;
    }


    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        View contentView = (View) object;
        container.removeView(contentView);
        mCaches.add(contentView);
    }

    private class ViewHolder {
        PhotoView imageView;
    }
}
