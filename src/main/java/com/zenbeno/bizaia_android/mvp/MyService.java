/*
 * Downloads an update APK into the app's external cache and installs it once its package name and
 * signatures match the installed app. onCreate builds a notification with a progress bar and
 * registers a receiver for the "update" broadcast. Each start request carrying a url starts one
 * download, whose listener updates the bar and, on finish, installs the file. The static
 * isDownloading flag gates both new downloads and the notification's tap-to-install, and onDestroy
 * unregisters the receiver.
 */
package com.zenbeno.bizaia_android.mvp;

import android.annotation.TargetApi;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.os.Build;
import android.os.IBinder;
import android.support.annotation.Nullable;
import android.support.v4.app.NotificationCompat;
import android.widget.RemoteViews;

import com.zenbeno.bizaia_android.MApplication;
import com.zenbeno.bizaia_android.R;
import com.zenbeno.bizaia_android.utils.DownLoadHelper;
import com.zenbeno.libs.utils.ApkUtil;
import com.lzy.okgo.model.Progress;
import com.lzy.okserver.download.DownloadListener;

import java.io.File;
import java.util.Arrays;

public class MyService extends Service {

    /**
     * Notification channel id and name, used on Android 8.0 and later.
     */
    public static final String id = "channel_1";
    public static final String name = "channel_name_1";
    /**
     * Static, so it is shared across service instances; it is set when a download begins and
     * cleared on finish, error or removal.
     */
    public static boolean isDownloading = false;
    private NotificationManager manager;
    private Notification notification;
    private NotificationCompat.Builder builder;

    /**
     * Registered inside customNotification during onCreate and unregistered in onDestroy, so
     * onCreate must have run first.
     */
    public ButtonBroadcastReceiver receiver;

    @Override
    public void onCreate() {
        super.onCreate();
        manager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        notification = customNotification();
        // Auto-cancel removes the notification when the user taps it.
        notification.flags = Notification.FLAG_AUTO_CANCEL;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // While a download runs, further start requests are ignored, so a second url is never
        // fetched in parallel; a sticky restart's null intent carries no url to fetch.
        if(isDownloading || intent == null){
            return super.onStartCommand(intent, flags, startId);
        }
        else {
            isDownloading = true;
            // The fixed tag and file name make each update reuse the same download task and write
            // to the same update.apk path that onFinish and the receiver read later.
            String savePath = MApplication.getAppExternalCacheDir();
            String cacheTag = "update";
            String fileName = "update.apk";
            String url = intent.getStringExtra("url");
            //先重置
            DownLoadHelper.getInstance().restart(cacheTag);
            //下载
            DownLoadHelper.getInstance().download(cacheTag , savePath , fileName , "" , url);
            //监听
            DownloadListener downloadListener = getDownloadListener(cacheTag);
            // The listener is attached after the task is queued; it drives the progress
            // notification and the install step.
            DownLoadHelper.getInstance().registerListener(cacheTag , downloadListener);
            //显示下载通知
            manager.notify(0, notification);
            return super.onStartCommand(intent, flags, startId);
        }
    }

    private DownloadListener getDownloadListener(String cacheTag) {

        return new DownloadListener(cacheTag){
            @Override
            public void onStart(Progress progress) {
                isDownloading = true;
            }

            @Override
            public void onProgress(Progress progress) {
                // The fraction is scaled to a percent and truncated by the int cast, e.g. a
                // fraction of 0.375 becomes 37; the same value is used for the text label.
                notification.contentView.setProgressBar(R.id.bar , 100 , (int)(progress.fraction * 100) , false);
                notification.contentView.setTextViewText(R.id.tv_progress , (int)(progress.fraction * 100) + "%");
                manager.notify(0 , notification);
            }

            @Override
            public void onError(Progress progress) {
                isDownloading = false;
            }

            @Override
            public void onFinish(File file, Progress progress) {
                isDownloading = false;
                // The path is rebuilt from the cache dir rather than taken from the file argument;
                // it matches the name used in onStartCommand.
                File apkFile = new File(MApplication.getAppExternalCacheDir() + "/update.apk");
                // The install goes ahead only for an archive that passes the signature check;
                // otherwise the progress notification stays up.
                if(apkFile.exists() && isSignedLikeThisApp(apkFile)){
                    ApkUtil.install(MyService.this , apkFile);
                    manager.cancel(0);
                }
            }

            @Override
            public void onRemove(Progress progress) {
                isDownloading = false;
            }
        };
    }

    /**
     * Compares the archive's signatures with those of the installed package of the same name;
     * Arrays.equals needs the same signatures in the same order. An unparsable archive, an archive
     * without signatures, a different package name or a missing installed package all yield false.
     */
    private boolean isSignedLikeThisApp(File apkFile) {
        try {
            PackageManager pm = getPackageManager();
            PackageInfo archive = pm.getPackageArchiveInfo(apkFile.getAbsolutePath(), PackageManager.GET_SIGNATURES);
            if (archive == null || archive.signatures == null || archive.signatures.length == 0
                    || !getPackageName().equals(archive.packageName)) {
                return false;
            }
            PackageInfo installed = pm.getPackageInfo(getPackageName(), PackageManager.GET_SIGNATURES);
            return Arrays.equals(archive.signatures, installed.signatures);
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        // Start-only service; binding is not supported.
        return null;
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        unregisterReceiver(receiver);
    }



    /**
     * Must run after manager is set, because on Android 8.0 and later it creates the channel
     * through it. It also stores builder and registers receiver as side effects.
     */
    private Notification customNotification() {
        if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.O){
            //android8.0适配
            createNotificationChannel();
            builder = new NotificationCompat.Builder(this,id);
        }else{
            builder=new NotificationCompat.Builder(this);
        }
        receiver = new ButtonBroadcastReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction("update");
        registerReceiver(receiver, filter);
        RemoteViews customView=new RemoteViews(getPackageName(), R.layout.widget_update_notify);
        builder.setContent(customView).setSmallIcon(R.mipmap.logo_laucher);
        // Tapping the llUpdate area sends the "update" broadcast handled by
        // ButtonBroadcastReceiver; FLAG_UPDATE_CURRENT reuses one PendingIntent for that request
        // code.
        Intent buttonIntent = new Intent("update");
        //这里加了广播，所及INTENT的必须用getBroadcast方法
        PendingIntent btPendingIntent = PendingIntent.getBroadcast(this, 22,
                buttonIntent, PendingIntent.FLAG_UPDATE_CURRENT);
        customView.setOnClickPendingIntent(R.id.llUpdate, btPendingIntent);
        return builder.build();
    }

    @TargetApi(Build.VERSION_CODES.O)
    public void createNotificationChannel() {
        NotificationChannel channel = new NotificationChannel(id, name, NotificationManager.IMPORTANCE_DEFAULT);

        channel.canBypassDnd();//可否绕过，请勿打扰模式
        channel.enableLights(true);//闪光
        channel.setLockscreenVisibility(Notification.VISIBILITY_SECRET);//锁屏不显示通知
        channel.setLightColor(Color.RED);//指定闪光是的灯光颜色
        channel.canShowBadge();//桌面launcher消息角标
        channel.enableVibration(true);//是否允许震动
        channel.getAudioAttributes();//获取系统通知响铃声音配置
        channel.getGroup();//获取通知渠道组
        channel.setBypassDnd(true);//设置绕过，请勿打扰模式
        channel.setVibrationPattern(new long[]{100,100,200});//震动的模式，震3次，第一次100毫秒，第二次100毫秒，第三次200毫秒
        channel.shouldShowLights();//是否会闪光
        manager.createNotificationChannel(channel);
    }


    public class ButtonBroadcastReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            // Taps during a running download are ignored; after it ends, the same checks as in
            // onFinish guard the install.
            if(!isDownloading && "update".equals(action)){
                File apkFile = new File(MApplication.getAppExternalCacheDir() + "/update.apk");
                if(apkFile.exists() && isSignedLikeThisApp(apkFile)){
                    ApkUtil.install(MyService.this , apkFile);
                    manager.cancel(0);
                }
            }
        }
    }

}
