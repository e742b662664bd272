/*
 * Fetches reader content as a MagazineDetailBean in two ways: by periodical id or by leaf id, each
 * with a page number and size. Both methods relay success and failure to the caller's
 * DataCallBackImpl unchanged. This lets the presenter show the bean or react to the error code and
 * message. Because both requests share the bean type, the view handles either answer the same way.
 */
package com.zenbeno.bizaia_android.mvp.magazine.model;

import com.zenbeno.bizaia_android.constant.API;
import com.zenbeno.bizaia_android.listener.DataCallBackImpl;
import com.zenbeno.bizaia_android.listener.HttpCallBackListenerImpl;
import com.zenbeno.bizaia_android.mvp.magazine.bean.MagazineDetailBean;
import com.zenbeno.bizaia_android.mvp.magazine.contract.MagazineReaderContract;
import com.zenbeno.libs.base.mvp.BaseModel;

public class MagazineReaderModel extends BaseModel<MagazineReaderContract.View> implements MagazineReaderContract.Model {
    public MagazineReaderModel(MagazineReaderContract.View view) {
        super(view);
    }

    @Override
    public void doGetMagazineDetail(int perId, int pageNumber, int pageSize, final DataCallBackImpl<MagazineDetailBean> dataCallBack) {
        API.getPeriodicalDetail(this, perId, pageNumber, pageSize, new HttpCallBackListenerImpl<MagazineDetailBean>() {
            @Override
            protected void onDealSuccess(MagazineDetailBean bean) {
                dataCallBack.onDealSuccess(bean);
            }

            @Override
            protected void onDealError(int code, String message) {
                // Passing failures on means the presenter can still call the view when the request
                // fails, which it does with a null bean.
                dataCallBack.onDealError(code,message);
            }
        });
    }

    @Override
    public void doGetLeafDetail(int leafId, int pageNumber, int pageSize, final DataCallBackImpl<MagazineDetailBean> dataCallBack) {
        // Same flow as doGetMagazineDetail, but the request is keyed by leafId and goes through
        // API.getLeafDetail.
        API.getLeafDetail(this, leafId, pageNumber, pageSize, new HttpCallBackListenerImpl<MagazineDetailBean>() {
            @Override
            protected void onDealSuccess(MagazineDetailBean bean) {
                dataCallBack.onDealSuccess(bean);
            }

            @Override
            protected void onDealError(int code, String message) {
                dataCallBack.onDealError(code,message);
            }
        });
    }
}
