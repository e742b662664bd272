/*
 * Data layer for the magazine home screen. Each method sends one API request and relays the typed
 * bean to the DataCallBackImpl given by the presenter: app version, carousel images, countries,
 * categories, or a filtered page of publications. Every call passes the model itself as the first
 * argument to API, next to the request parameters. Results come back only through
 * HttpCallBackListenerImpl hooks, never as return values. Of the five requests, only the
 * publication list also passes failures on, as onDealError with the code and message.
 */
package com.zenbeno.bizaia_android.mvp.magazine.model;

import com.zenbeno.bizaia_android.constant.API;
import com.zenbeno.bizaia_android.listener.DataCallBackImpl;
import com.zenbeno.bizaia_android.listener.HttpCallBackListenerImpl;
import com.zenbeno.bizaia_android.mvp.magazine.bean.CarouseImageBean;
import com.zenbeno.bizaia_android.mvp.magazine.bean.CategoryBean;
import com.zenbeno.bizaia_android.mvp.magazine.bean.CountryBean;
import com.zenbeno.bizaia_android.mvp.magazine.bean.PublicationListBean;
import com.zenbeno.bizaia_android.mvp.magazine.bean.UpdateBean;
import com.zenbeno.bizaia_android.mvp.magazine.contract.MagazineContract;
import com.zenbeno.libs.base.mvp.BaseModel;

public class MagazineModel extends BaseModel<MagazineContract.View> implements MagazineContract.Model {
    public MagazineModel(MagazineContract.View baseView) {
        super(baseView);
    }

    @Override
    public void doCheckUpdate(String countryCode, final DataCallBackImpl<UpdateBean> dataCallBack) {
        // countryCode goes into the version request unchanged. How often this runs is decided by
        // the caller; MagazinePresenter limits it to once per day.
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

    @Override
    public void doGetCarouseImage(final DataCallBackImpl<CarouseImageBean> dataCallBack) {
        // Takes no parameters, so each call asks for the same carousel data.
        API.getCarouseImage(this, new HttpCallBackListenerImpl<CarouseImageBean>() {
            @Override
            protected void onDealSuccess(CarouseImageBean bean) {
                dataCallBack.onDealSuccess(bean);
            }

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

    @Override
    public void doGetPeriodicalList(String keyword, String categoryId, String countryId, int pageNumber, int pageSize, final DataCallBackImpl<PublicationListBean> dataCallBack) {
        // keyword, categoryId and countryId are passed as strings exactly as received, together
        // with the page number and size. This method adds no filtering or paging of its own.
        API.getPublicationList(this, keyword, categoryId, countryId, pageNumber, pageSize, new HttpCallBackListenerImpl<PublicationListBean>() {
            @Override
            protected void onDealSuccess(PublicationListBean bean) {
                dataCallBack.onDealSuccess(bean);
            }

            @Override
            protected void onDealError(int code, String message) {
                // Passing the error on lets MagazinePresenter tell the view through onGainError
                // that the list load failed.
                dataCallBack.onDealError(code, message);
            }
        });
    }
}
