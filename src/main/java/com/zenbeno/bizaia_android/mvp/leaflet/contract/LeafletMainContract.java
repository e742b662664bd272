/*
 * Defines the three roles for the leaflet home screen. The presenter exposes four loads, and each
 * model method takes a callback that the presenter supplies. Each successful load ends in the
 * matching view method. The carousel, country and category loads do not depend on each other, so
 * they can be called in any order.
 */
package com.zenbeno.bizaia_android.mvp.leaflet.contract;

import com.zenbeno.bizaia_android.listener.DataCallBackImpl;
import com.zenbeno.bizaia_android.mvp.magazine.bean.CarouseImageBean;
import com.zenbeno.bizaia_android.mvp.magazine.bean.CategoryBean;
import com.zenbeno.bizaia_android.mvp.magazine.bean.CountryBean;
import com.zenbeno.bizaia_android.mvp.magazine.bean.PublicationListBean;

/**
 * 传单首页契约文件
 */
public interface LeafletMainContract {

    interface View {

        void onGainCarouseImage(CarouseImageBean bean);

        void onGainCountryList(CountryBean bean);

        void onGainCategoryList(CategoryBean bean);

        void onGainPeriodicalList(PublicationListBean bean);

        /**
         * In this code the presenter calls this only when the leaflet list request fails; the
         * other three loads never report failure to the view.
         */
        void onGainError();
    }

    interface Model {
        void doGetCarouseImage(DataCallBackImpl<CarouseImageBean> dataCallBack);

        void doGetCountryList(DataCallBackImpl<CountryBean> dataCallBack);

        void doGetCategoryList(DataCallBackImpl<CategoryBean> dataCallBack);

        /**
         * The search text, category id, country id, page and limit go unchanged to the leaflet
         * list request.
         */
        void doGetPeriodicalList(String searchQuery, String categoryId,
                                 String countryId, int page, int limit, DataCallBackImpl<PublicationListBean> dataCallBack);
    }

    interface Presenter {

        void getCarouseImage();

        void getCountryList();

        void getCategoryList();

        void getPeriodicalList(String searchQuery, String categoryId,
                               String countryId, int page, int limit);

    }
}
