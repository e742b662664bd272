/*
 * Connects the leaflet home view to its model for four loads: carousel images, countries,
 * categories and a paged leaflet list. Each method passes an anonymous callback to the model,
 * which calls it when the request completes. The callback then hands the bean to the matching view
 * method. Only the list load also reports failure, so the view can react when a page does not
 * arrive.
 */
package com.zenbeno.bizaia_android.mvp.leaflet.presenter;

import com.zenbeno.bizaia_android.listener.DataCallBackImpl;
import com.zenbeno.bizaia_android.mvp.leaflet.contract.LeafletMainContract;
import com.zenbeno.bizaia_android.mvp.magazine.bean.CarouseImageBean;
import com.zenbeno.bizaia_android.mvp.magazine.bean.CategoryBean;
import com.zenbeno.bizaia_android.mvp.magazine.bean.CountryBean;
import com.zenbeno.bizaia_android.mvp.magazine.bean.PublicationListBean;
import com.zenbeno.libs.base.mvp.BasePresenter;

/**
 * 传单首页P层
 */
public class LeafletMainPresenter extends BasePresenter<LeafletMainContract.View, LeafletMainContract.Model>
        implements LeafletMainContract.Presenter {

    public LeafletMainPresenter(LeafletMainContract.View view, LeafletMainContract.Model model) {
        super(view, model);
    }

    @Override
    public void getCarouseImage() {
        model.doGetCarouseImage(new DataCallBackImpl<CarouseImageBean>() {
            @Override
            public void onDealSuccess(CarouseImageBean bean) {
                view.onGainCarouseImage(bean);
            }
        });
    }

    @Override
    public void getCountryList() {
        model.doGetCountryList(new DataCallBackImpl<CountryBean>() {
            @Override
            public void onDealSuccess(CountryBean bean) {
                view.onGainCountryList(bean);
            }
        });
    }

    @Override
    public void getCategoryList() {
        model.doGetCategoryList(new DataCallBackImpl<CategoryBean>() {
            @Override
            public void onDealSuccess(CategoryBean bean) {
                view.onGainCategoryList(bean);
            }
        });

    }

    @Override
    public void getPeriodicalList(String searchQuery, String categoryId,
                                  String countryId, int page, int limit) {
        // Page and limit are passed straight through, and the presenter keeps no paging state, so
        // the caller must track which page to ask for next.
        model.doGetPeriodicalList(searchQuery, categoryId, countryId, page, limit, new DataCallBackImpl<PublicationListBean>() {
            @Override
            public void onDealSuccess(PublicationListBean bean) {
                view.onGainPeriodicalList(bean);
            }

            @Override
            public void onDealError(int code, String message) {
                // The default error handling in DataCallBackImpl still runs before the view is
                // told.
                super.onDealError(code, message);
                // The view learns only that the list failed; the code and message are not passed
                // on to it.
                view.onGainError();
            }
        });
    }
}
