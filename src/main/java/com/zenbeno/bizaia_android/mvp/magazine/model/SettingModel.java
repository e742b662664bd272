/*
 * Sends the app version request for the settings screen and hands the resulting UpdateBean to the
 * caller's callback. It makes the same API.getAppVersion call as MagazineModel, with the model as
 * the request's first argument.
 */
package com.zenbeno.bizaia_android.mvp.magazine.model;

import com.zenbeno.bizaia_android.constant.API;
import com.zenbeno.bizaia_android.listener.DataCallBackImpl;
import com.zenbeno.bizaia_android.listener.HttpCallBackListenerImpl;
import com.zenbeno.bizaia_android.mvp.magazine.bean.UpdateBean;
import com.zenbeno.bizaia_android.mvp.magazine.contract.SettingContract;
import com.zenbeno.libs.base.mvp.BaseModel;

public class SettingModel extends BaseModel<SettingContract.View> implements SettingContract.Model {
    public SettingModel(SettingContract.View view) {
        super(view);
    }

    @Override
    public void doCheckUpdate(String countryCode, final DataCallBackImpl<UpdateBean> dataCallBack) {
        API.getAppVersion(this, countryCode, new HttpCallBackListenerImpl<UpdateBean>() {
            @Override
            protected void onDealSuccess(UpdateBean bean) {
                dataCallBack.onDealSuccess(bean);
            }

            @Override
            protected void onDealError(int code, String message) {

            }
        });
    }
}
