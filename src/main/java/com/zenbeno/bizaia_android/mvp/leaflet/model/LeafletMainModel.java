/*
 * Loads the data for the leaflet home screen: carousel images, countries, categories and a page of
 * leaflets. Each method starts one API request, passing this model along, and wraps the caller's
 * callback in an HTTP listener that forwards the parsed bean on success. Only the leaflet list
 * request also forwards errors; for the other three, a failed request never reaches the callback.
 */
package com.zenbeno.bizaia_android.mvp.leaflet.model;

import com.zenbeno.bizaia_android.constant.API;
import com.zenbeno.bizaia_android.listener.DataCallBackImpl;
import com.zenbeno.bizaia_android.listener.HttpCallBackListenerImpl;
import com.zenbeno.bizaia_android.mvp.leaflet.contract.LeafletMainContract;
import com.zenbeno.bizaia_android.mvp.magazine.bean.CarouseImageBean;
import com.zenbeno.bizaia_android.mvp.magazine.bean.CategoryBean;
import com.zenbeno.bizaia_android.mvp.magazine.bean.CountryBean;
import com.zenbeno.bizaia_android.mvp.magazine.bean.PublicationListBean;
import com.zenbeno.libs.base.mvp.BaseModel;

public class LeafletMainModel extends BaseModel<LeafletMainContract.View> implements LeafletMainContract.Model {

    public LeafletMainModel(LeafletMainContract.View view) {
        super(view);
    }

    @Override
    public void doGetCarouseImage(final DataCallBackImpl<CarouseImageBean> dataCallBack) {
        API.getCarouseImage(this, new HttpCallBackListenerImpl<CarouseImageBean>() {
            @Override
            protected void onDealSuccess(CarouseImageBean bean) {
                dataCallBack.onDealSuccess(bean);
            }

            // A failed carousel request ends here, so the presenter's success handler simply never
            // runs and the view is not told.
            @Override
            protected void onDealError(int code, String message) {

            }
        });
    }

    @Override
    public void doGetCountryList(final DataCallBackImpl<CountryBean> dataCallBack) {
        API.getCountryList(this, new HttpCallBackListenerImpl<CountryBean>() {
            @Override
            protected void onDealSuccess(CountryBean bean) {
                dataCallBack.onDealSuccess(bean);
            }

            @Override
            protected void onDealError(int code, String message) {

            }
        });
    }

    @Override
    public void doGetCategoryList(final DataCallBackImpl<CategoryBean> dataCallBack) {
        API.getCategoryList(this, new HttpCallBackListenerImpl<CategoryBean>() {
            @Override
            protected void onDealSuccess(CategoryBean bean) {
                dataCallBack.onDealSuccess(bean);
            }

            @Override
            protected void onDealError(int code, String message) {

            }
        });
    }

    /**
     * Requests the leaflet list through API.getLeafList, passing the search text, category id,
     * country id, page and limit in that order.
     */
    @Override
    public void doGetPeriodicalList(String searchQuery, String categoryId,
                                    String countryId, int page, int limit, final DataCallBackImpl<PublicationListBean> dataCallBack) {
        API.getLeafList(this, searchQuery, categoryId, countryId, page, limit, new HttpCallBackListenerImpl<PublicationListBean>() {
            @Override
            protected void onDealSuccess(PublicationListBean bean) {
                dataCallBack.onDealSuccess(bean);
            }

            // Errors are forwarded here, which is what lets the presenter tell the view that the
            // list failed.
            @Override
            protected void onDealError(int code, String message) {
                dataCallBack.onDealError(code, message);
            }
        });
    }

}
