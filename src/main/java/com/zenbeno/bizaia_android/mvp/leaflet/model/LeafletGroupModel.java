/*
 * Fetches a leaflet intro from the server for the group screen. The model passes itself and the id
 * to API.getLeafIntro. It then relays either the parsed bean or the error code and message to the
 * presenter's callback, without changing them.
 */
package com.zenbeno.bizaia_android.mvp.leaflet.model;

import com.zenbeno.bizaia_android.constant.API;
import com.zenbeno.bizaia_android.listener.DataCallBackImpl;
import com.zenbeno.bizaia_android.listener.HttpCallBackListenerImpl;
import com.zenbeno.bizaia_android.mvp.leaflet.bean.LeafIntroBean;
import com.zenbeno.bizaia_android.mvp.leaflet.contract.LeafletGroupContract;
import com.zenbeno.libs.base.mvp.BaseModel;

public class LeafletGroupModel extends BaseModel<LeafletGroupContract.View> implements LeafletGroupContract.Model {

    public LeafletGroupModel(LeafletGroupContract.View view) {
        super(view);
    }

    @Override
    public void doGetLeafIntro(int id, final DataCallBackImpl<LeafIntroBean> dataCallBack) {
        API.getLeafIntro(this, id, new HttpCallBackListenerImpl<LeafIntroBean>() {
            @Override
            protected void onDealSuccess(LeafIntroBean bean) {
                dataCallBack.onDealSuccess(bean);
            }

            @Override
            protected void onDealError(int code, String message) {
                dataCallBack.onDealError(code, message);
            }
        });
    }
}
