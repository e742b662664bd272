/*
 * MVP contract for the magazine home screen. The Presenter asks for countries, carousel images,
 * categories, a paged periodical list and an update check, and the Model fetches each one and
 * hands the result to a DataCallBackImpl. The View gets one callback for each kind of data, plus
 * onUpdate and a shared onGainError.
 */
package com.zenbeno.bizaia_android.mvp.magazine.contract;

import android.app.Activity;

import com.zenbeno.bizaia_android.listener.DataCallBackImpl;
import com.zenbeno.bizaia_android.mvp.magazine.bean.CarouseImageBean;
import com.zenbeno.bizaia_android.mvp.magazine.bean.CategoryBean;
import com.zenbeno.bizaia_android.mvp.magazine.bean.CountryBean;
import com.zenbeno.bizaia_android.mvp.magazine.bean.PublicationListBean;
import com.zenbeno.bizaia_android.mvp.magazine.bean.UpdateBean;

public interface MagazineContract {

    interface View {
        void onGainCountryList(CountryBean bean);
        void onGainCarouseImage(CarouseImageBean bean);
        void onGainCategoryList(CategoryBean bean);
        void onGainPeriodicalList(PublicationListBean bean);
        void onUpdate(UpdateBean updateBean);
        void onGainError();
    }

    interface Model {
        void doGetCountryList(final DataCallBackImpl<CountryBean> callBackImpl);
        void doGetCarouseImage(final DataCallBackImpl<CarouseImageBean> callBackImpl);
        void doGetCategoryList(final DataCallBackImpl<CategoryBean> callBackImpl);
        /**
         * keyword, categoryId and countryId filter the list and are passed as strings; pageNumber
         * and pageSize select the page.
         */
        void doGetPeriodicalList(String keyword, String categoryId, String countryId, int pageNumber, int pageSize, final DataCallBackImpl<PublicationListBean> callBackImpl);
        /**
         * Same signature as SettingContract.Model.doCheckUpdate.
         */
        void doCheckUpdate(final String countryCode, final DataCallBackImpl<UpdateBean> callBackImpl);
    }

    interface Presenter {
        void getCountryList();
        void getCarouseImage();
        void getCategoryList();
        void getPeriodicalList(String keyword, String categoryId, String countryId, int pageNumber, int pageSize);
        void checkUpdate(final String countryCode);
        /**
         * The only Presenter call that has no matching Model or View method; it works on the given
         * Activity.
         */
        void checkPermission(Activity activity);
    }
}
