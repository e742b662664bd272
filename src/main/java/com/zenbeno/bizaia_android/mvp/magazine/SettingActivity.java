/*
 * Settings screen that shows the size of the app's external cache and the app version, and passes
 * taps to a SettingPresenter built over a SettingModel. Clearing the cache goes through the
 * presenter. The displayed size is refreshed when a CLEAR_CACHE broadcast arrives, through a
 * receiver that is registered in initialize and unregistered in onDestroy. An update check sends
 * the locale's country code to the presenter, and onUpdate handles the UpdateBean result. onUpdate
 * compares the server version with the installed version number and, when there is a newer .apk
 * link, offers a dialog whose confirm button starts MyService with the download address.
 */
package com.zenbeno.bizaia_android.mvp.magazine;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.zenbeno.bizaia_android.Configure;
import com.zenbeno.bizaia_android.MApplication;
import com.zenbeno.bizaia_android.R;
import com.zenbeno.bizaia_android.base.CBaseMvpActivity;
import com.zenbeno.bizaia_android.constant.BroadcastConstant;
import com.zenbeno.bizaia_android.mvp.MyService;
import com.zenbeno.bizaia_android.mvp.magazine.bean.UpdateBean;
import com.zenbeno.bizaia_android.mvp.magazine.contract.SettingContract;
import com.zenbeno.bizaia_android.mvp.magazine.model.SettingModel;
import com.zenbeno.bizaia_android.mvp.magazine.presenter.SettingPresenter;
import com.zenbeno.bizaia_android.mvp.main.BaseRichMediaActivity;
import com.zenbeno.bizaia_android.utils.Utils;
import com.zenbeno.bizaia_android.widget.style.UpdateStyle;
import com.zenbeno.libs.utils.StringUtil;
import com.zenbeno.libs.utils.rxtool.RxDeviceTool;
import com.zenbeno.libs.utils.rxtool.RxFileTool;
import com.zenbeno.libs.utils.rxtool.RxFormatTool;
import com.zenbeno.libs.utils.rxtool.RxToast;
import com.zenbeno.libs.widget.dialog.HDialog;
import com.tencent.bugly.crashreport.CrashReport;

public class SettingActivity extends CBaseMvpActivity<SettingPresenter> implements SettingContract.View {


    @BindView(R.id.ivBack)
    ImageView ivBack;
    @BindView(R.id.tvClearCache)
    TextView tvClearCache;
    @BindView(R.id.tvCache)
    TextView tvCache;
    @BindView(R.id.tvSearchUpdate)
    TextView tvSearchUpdate;
    @BindView(R.id.tvVersion)
    TextView tvVersion;
    @BindView(R.id.llPrivateDeclare)
    LinearLayout llPrivateDeclare;
    @BindView(R.id.llUseDeclare)
    LinearLayout llUseDeclare;
    @BindView(R.id.llQuestionDeclare)
    LinearLayout llQuestionDeclare;

    /**
     * Refreshes the cache label each time the CLEAR_CACHE broadcast arrives, so the size shown
     * after clearing comes from the broadcast and not from the click handler.
     */
    private BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            DisplayCacheSize();
        }
    };

    @Override
    protected void onDestroy() {
        // Unregistered before super.onDestroy so the receiver no longer points at this finishing
        // activity.
        Utils.unRegisterBroadcastReceiver(this, broadcastReceiver);
        super.onDestroy();
    }

    @Override
    protected SettingPresenter initPresenter() {
        // The model gets this activity as its argument, and the presenter gets both this view and
        // that model.
        return new SettingPresenter(this, new SettingModel(this));
    }

    @Override
    public int setLayoutResource() {
        return R.layout.act_setting;
    }

    @Override
    public void initialize() {
        // Registered before the first size display so that any later clear broadcast updates the
        // label.
        Utils.registerBroadcastReceiver(this, broadcastReceiver, BroadcastConstant.CLEAR_CACHE);
        DisplayCacheSize();
        // Shows the version name with a v in front, e.g. 1.2.0 becomes v1.2.0.
        this.tvVersion.setText("v"+RxDeviceTool.getAppVersionName(this));
    }


    @OnClick({R.id.ivBack, R.id.llPrivateDeclare, R.id.llQuestionDeclare, R.id.tvClearCache, R.id.llUseDeclare, R.id.tvSearchUpdate})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.ivBack:
                finish();
                break;
            case R.id.llPrivateDeclare:
                presenter.toNextActivity(this, BaseRichMediaActivity.TYPE.PRIVATE_DECLARE);
                break;
            case R.id.llQuestionDeclare:
                presenter.toNextActivity(this, BaseRichMediaActivity.TYPE.QUESTION_DECLARE);
                break;
            case R.id.llUseDeclare:
                presenter.toNextActivity(this, BaseRichMediaActivity.TYPE.USE_DECLARE);
                break;
            case R.id.tvClearCache:
                presenter.clearCache(this);
                break;
            case R.id.tvSearchUpdate:
                 // The locale's country code, such as US, is the value the update check receives.
                 String country = this.getResources().getConfiguration().locale.getCountry();//国家
                 presenter.checkUpdate(country);
                break;
        }
    }

    @Override
    public void DisplayCacheSize() {
        // Any failure while measuring or formatting the cache size is caught, printed and reported
        // to Bugly, and the label keeps its previous text.
        try {
            tvCache.setText(RxFormatTool.byte2FitSize(RxFileTool.getFileAllSize(MApplication.getAppExternalCacheDir())));
        } catch (Throwable t) {
            t.printStackTrace();
            CrashReport.postCatchedException(t);
        }
    }

    @Override
    public void onUpdate(UpdateBean updateBean) {
        // A response without data is treated as meaning the app is already current.
        if(updateBean.getData() == null){
            RxToast.normal(getString(R.string.curIsLastest));
        }else{
            // Starts at 0 so that a version string that does not parse as an int ends at the
            // up-to-date toast.
            int net = 0;
            try{
                net = Integer.parseInt(updateBean.getData().getVersion());
            }catch (NumberFormatException e){
                e.printStackTrace();
            }
            // Compared with the installed version number, not the version name: server 12 against
            // installed 11 goes on to the dialog, and 11 against 11 stops here.
            if(net <= RxDeviceTool.getAppVersionNo(this)){
                RxToast.normal(getString(R.string.curIsLastest));
            }else {
                // A newer version still shows the up-to-date toast unless StringUtil.isFine
                // accepts the link and the link ends in .apk.
                if(StringUtil.isFine(updateBean.getData().getApp_uri()) && updateBean.getData().getApp_uri().endsWith(".apk")){
                    //搜索到新版本
                    HDialog dialog = new HDialog(this);
                    UpdateStyle style = new UpdateStyle();
                    dialog.setStyle(style);
                    style.setTitle(this.getString(R.string.checkNewVersion));
                    style.setOnConfirmListenr(new UpdateStyle.OnConfirmListener() {
                        @Override
                        public void onConfirm() {
                            // On confirm, MyService gets the full address as the url extra: the
                            // image host joined directly to app_uri, with no separator added here.
                            Intent intent = new Intent(SettingActivity.this, MyService.class);
                            intent.putExtra("url", Configure.getImageHost() + updateBean.getData().getApp_uri());
                            SettingActivity.this.startService(intent);
                        }
                    });
                    dialog.show();
                }else{
                    RxToast.normal(getString(R.string.curIsLastest));
                }
            }
        }
    }

}
