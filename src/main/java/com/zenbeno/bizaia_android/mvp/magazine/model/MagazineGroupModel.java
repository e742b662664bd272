/*
 * Requests one page of a publication's periodical list through API.getPeriodicalList and passes
 * the parsed PublicationGroupBean to the caller's DataCallBackImpl. The model passes itself as the
 * first argument of the API call. The view it holds comes only from the base class.
 */
package com.zenbeno.bizaia_android.mvp.magazine.model;

import com.zenbeno.bizaia_android.constant.API;
import com.zenbeno.bizaia_android.listener.DataCallBackImpl;
import com.zenbeno.bizaia_android.listener.HttpCallBackListenerImpl;
import com.zenbeno.bizaia_android.mvp.magazine.bean.PublicationGroupBean;
import com.zenbeno.bizaia_android.mvp.magazine.contract.MagazineGroupContract;
import com.zenbeno.libs.base.mvp.BaseModel;

public class MagazineGroupModel extends BaseModel<MagazineGroupContract.View> implements MagazineGroupContract.Model {
    public MagazineGroupModel(MagazineGroupContract.View baseView) {
        super(baseView);
    }

    @Override
    public void doGetPublicationDetail(int pubId, int pageNumber, int pageSize, final DataCallBackImpl<PublicationGroupBean> dataCallBack) {
        // pubId, pageNumber and pageSize go into the request unchanged. The method returns
        // nothing, so the caller gets data only through dataCallBack.
        API.getPeriodicalList(this, pubId, pageNumber, pageSize, new HttpCallBackListenerImpl<PublicationGroupBean>() {
            @Override
            protected void onDealSuccess(PublicationGroupBean bean) {
                // Called from the HTTP listener's success hook with the bean already typed as
                // PublicationGroupBean.
                dataCallBack.onDealSuccess(bean);
            }

            @Override
            protected void onDealError(int code, String message) {
            }
        });
    }
}
