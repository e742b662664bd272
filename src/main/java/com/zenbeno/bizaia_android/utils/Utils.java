/*
 * Static helpers for the app's views. They send and register local broadcasts, carrying an int
 * under "orientation" or a String under "msg". They also build Glide request options and reformat
 * "yyyy-MM-dd HH:mm:ss" strings into shorter dates using shared formatters. The rest picks a grid
 * column count from screen orientation, joins two bitmaps side by side and compares two
 * publication lists item by item.
 */
package com.zenbeno.bizaia_android.utils;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.support.v4.content.LocalBroadcastManager;
import android.util.TypedValue;

import com.bumptech.glide.Priority;
import com.bumptech.glide.request.RequestOptions;
import com.zenbeno.bizaia_android.R;
import com.zenbeno.bizaia_android.mvp.magazine.bean.PublicationListBean;
import com.zenbeno.libs.utils.rxtool.RxDeviceTool;
import com.zenbeno.libs.utils.scalable.ScalableUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class Utils extends ScalableUtils {

    /**
     * The three formatters are static and shared by all callers. normalFormat parses the input,
     * and the other two format the output.
     */
    static SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy.MM.dd", Locale.CHINA);
    static SimpleDateFormat mouthDateFormat = new SimpleDateFormat("MM.dd", Locale.CHINA);
    static SimpleDateFormat normalFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA);


    /**
     * 发出广播消息
     *
     * @param context
     * @param filter
     * @param orientation
     */
    public static void sendOrientationBroadcastMessage(Context context, String filter, int orientation) {
        // A null context sends nothing.
        if (null == context) {
            return;
        }
        Intent intent = new Intent(filter);
        intent.putExtra("orientation", orientation);
        LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
    }


    /**
     * 发出广播消息
     *
     * @param context
     * @param filter
     */
    public static void sendBroadcastMessage(Context context, String filter) {
        // Delegates with a null message, so the "msg" extra is present but null.
        sendBroadcastMessage(context, filter, null);
    }


    /**
     * 发出广播消息
     *
     * @param context
     * @param filter
     * @param msg
     */
    public static void sendBroadcastMessage(Context context, String filter, String msg) {
        // A null context sends nothing.
        if (null == context) {
            return;
        }
        Intent intent = new Intent(filter);
        intent.putExtra("msg", msg);
        LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
    }

    /**
     * 解除广播监听
     *
     * @param context
     */
    public static void unRegisterBroadcastReceiver(Context context, BroadcastReceiver receiver) {
        // A null context unregisters nothing.
        if (null == context) {
            return;
        }
        LocalBroadcastManager.getInstance(context).unregisterReceiver(receiver);
    }

    /**
     * 注册广播监听
     *
     * @param context
     */
    public static void registerBroadcastReceiver(Context context, BroadcastReceiver receiver, String... filter) {
        // A null context registers nothing.
        if (null == context) {
            return;
        }

        IntentFilter intentFilter = new IntentFilter();
        // Each passed action is added to one filter, so the receiver gets broadcasts for any of
        // them.
        for (int i = 0; i < filter.length; i++) {
            intentFilter.addAction(filter[i]);
        }
        LocalBroadcastManager.getInstance(context).registerReceiver(receiver, intentFilter);
    }


    /**
     * Glide 默认Options
     *
     * @return
     */
    public static RequestOptions getGlideDefaultOptions() {
        // Crops to fill the view, and uses the same drawable while loading and on error.
        return new RequestOptions()
                .centerCrop()
                .placeholder(R.drawable.anzhuozhanweitu)
                .error(R.drawable.anzhuozhanweitu)
                .priority(Priority.HIGH);
    }

    /**
     * 封面固定Options
     *
     * @return
     */
    public static RequestOptions getMagazineCoverOptions() {
        // Skips the memory cache, so covers are not served from memory. No crop is applied here.
        return new RequestOptions()
                .skipMemoryCache(true)
                .placeholder(R.drawable.anzhuozhanweitu)
                .error(R.drawable.anzhuozhanweitu)
                .priority(Priority.HIGH);
    }

    /**
     * 白色占位图Options
     *
     * @return
     */
    public static RequestOptions getWhiteOptions() {
        // Shows a white drawable while loading and on error.
        return new RequestOptions()
                .placeholder(R.drawable.white_default)
                .error(R.drawable.white_default)
                .priority(Priority.HIGH);
    }


    public static int getScreenItem(Context context) {
        int screenWidth = RxDeviceTool.getScreenWidth(context);
        int itemWidth = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 75, context.getResources().getDisplayMetrics());
        int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 15, context.getResources().getDisplayMetrics());

        int rnum = (screenWidth - padding * 2) / itemWidth;

        int leftMargin = screenWidth % itemWidth;

        // The column count depends only on orientation: 4 in portrait, 6 otherwise.
        return RxDeviceTool.isPortrait(context)?4:6;
    }


    /**
     * Places secondBitmap to the right of firstBitmap. The result takes its height and config from
     * the first bitmap. For example, 100x50 and 80x60 give 180x50, with the second drawn from
     * x=100 and its bottom 10 rows cut off.
     */
    private Bitmap mergeBitmap(Bitmap firstBitmap, Bitmap secondBitmap) {
        Bitmap bitmap = Bitmap.createBitmap(firstBitmap.getWidth() + secondBitmap.getWidth(), firstBitmap.getHeight(), firstBitmap.getConfig());
        Canvas canvas = new Canvas(bitmap);
        canvas.drawBitmap(firstBitmap, new Matrix(), null);
        canvas.drawBitmap(secondBitmap, firstBitmap.getWidth(), 0, null);
        return bitmap;
    }

    /**
     * 时间字符串(yyyy-MM-dd HH:mm:ss)转换为 yyyy.MM.dd
     *
     * @param time 时间字符串
     * @return string
     */
    public static String string2Time(String time) {
        // Returns an empty string when parsing fails. The time of day is parsed but not kept in
        // the output.
        String dt = "";
        try {
            Date date = normalFormat.parse(time);
            dt = simpleDateFormat.format(date.getTime());
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return dt;
    }

    /**
     * 时间字符串(yyyy-MM-dd HH:mm:ss)转换为 MM.dd
     *
     * @param time 时间字符串
     * @return string
     */
    public static String string2TimeMouth(String time) {
        // Same as string2Time, but the year is dropped as well.
        String dt = "";
        try {
            Date date = normalFormat.parse(time);
            dt = mouthDateFormat.format(date.getTime());
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return dt;
    }

    /**
     * item宽度
     *
     * @return
     */
    public static double getItemWidth() {
        return  0.704;
    }

    /**
     * The lists are the same only when their sizes match and each index has the same per_id, name
     * and cover_image. The order matters, so the same items in a different order return false.
     */
    public static boolean isListSame(List<PublicationListBean.DataBean.ListBean> origin,List<PublicationListBean.DataBean.ListBean> lastest){
        if(!(origin.size() == lastest.size()))return false;
        for(int i = 0;i < origin.size();i++){
            if(!(origin.get(i).getPer_id() == lastest.get(i).getPer_id()))return false;
            if(!(origin.get(i).getName().equals(lastest.get(i).getName())))return false;
            if(!(origin.get(i).getCover_image().equals(lastest.get(i).getCover_image())))return false;
        }
        return true;
    }

}
