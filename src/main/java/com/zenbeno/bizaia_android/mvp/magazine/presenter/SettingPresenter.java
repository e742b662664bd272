/*
 * Drives the settings screen: it opens the rich-media page for a chosen document type, forwards an
 * update check to the model and passes a successful result back to the view, and asks for
 * confirmation before clearing the image cache. The view and model come in through the constructor
 * and are reached through the inherited view and model fields. The caller starts each of the three
 * actions, and none of them depends on another having run first.
 */
package com.zenbeno.bizaia_android.mvp.magazine.presenter;

import android.app.Activity;
import android.os.Bundle;

import com.zenbeno.bizaia_android.R;
import com.zenbeno.bizaia_android.listener.DataCallBackImpl;
import com.zenbeno.bizaia_android.mvp.magazine.SettingActivity;
import com.zenbeno.bizaia_android.mvp.magazine.bean.UpdateBean;
import com.zenbeno.bizaia_android.mvp.magazine.contract.SettingContract;
import com.zenbeno.bizaia_android.mvp.main.BaseRichMediaActivity;
import com.zenbeno.bizaia_android.utils.GlideCacheUtil;
import com.zenbeno.bizaia_android.widget.style.ConfirmStyle;
import com.zenbeno.libs.base.mvp.BasePresenter;
import com.zenbeno.libs.utils.scalable.ActivitySwitchUtil;
import com.zenbeno.libs.widget.dialog.HDialog;
import com.tencent.bugly.crashreport.CrashReport;

public class SettingPresenter extends BasePresenter<SettingContract.View, SettingContract.Model> implements SettingContract.Presenter {
    public SettingPresenter(SettingContract.View view, SettingContract.Model model) {
        super(view, model);
    }

    @Override
    public void toNextActivity(Activity activity, BaseRichMediaActivity.TYPE type) {
        // 条款声明  隐私声明  问题
        Bundle bundle = new Bundle();
        // The inner key "type" and the outer key "bundle" must match what
        // BaseRichMediaActivity.initialize reads, or that screen gets no type.
        bundle.putSerializable("type", type);

        ActivitySwitchUtil.openNewActivity(activity, BaseRichMediaActivity.class, "bundle", bundle, false);
    }

    @Override
    public void checkUpdate(String countryCode) {
        model.doCheckUpdate(countryCode, new DataCallBackImpl<UpdateBean>() {
            @Override
            public void onDealError(int code, String message) {
            }

            @Override
            public void onDealSuccess(UpdateBean bean) {
                // Only a successful result reaches the view. The error branch does nothing, so the
                // view hears nothing back when the check fails.
                view.onUpdate(bean);
            }
        });
    }

    @Override
    public void clearCache(final SettingActivity settingActivity) {
        HDialog dialog = new HDialog(settingActivity);
        ConfirmStyle style = new ConfirmStyle();
        dialog.setStyle(style);

        style.setContent(settingActivity.getString(R.string.ifClearCache));

        style.setOnConfirmListenr(new ConfirmStyle.OnConfirmListener() {
            @Override
            public void onConfirm() {
                // Clearing runs only from the confirm callback. Any Throwable is printed and
                // posted to the crash reporter, so it does not propagate out of the dialog
                // listener.
                try {
                    GlideCacheUtil.getInstance().clearImageAllCache(settingActivity);
                } catch (Throwable e) {
                    e.printStackTrace();
                    CrashReport.postCatchedException(e);
                }
            }
        });

        dialog.show();
    }
}
