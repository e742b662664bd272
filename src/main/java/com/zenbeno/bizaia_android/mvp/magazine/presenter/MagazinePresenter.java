/*
 * Presenter for the magazine home screen. It asks for storage permissions and checks for an app
 * update at most once per day, as given by Utils.getCurDay. It loads carousel images, countries,
 * categories and pages of publications, each time passing the model's result straight to a
 * matching view callback. The once-a-day rule rests on a date string kept in shared preferences
 * under SharePrefrenceConst.UPDATE. Only the publication list load reports failure to the view,
 * through onGainError.
 */
package com.zenbeno.bizaia_android.mvp.magazine.presenter;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Build;
import android.support.v4.app.ActivityCompat;

import com.zenbeno.bizaia_android.constant.SharePrefrenceConst;
import com.zenbeno.bizaia_android.listener.DataCallBackImpl;
import com.zenbeno.bizaia_android.mvp.magazine.bean.CarouseImageBean;
import com.zenbeno.bizaia_android.mvp.magazine.bean.CategoryBean;
import com.zenbeno.bizaia_android.mvp.magazine.bean.CountryBean;
import com.zenbeno.bizaia_android.mvp.magazine.bean.PublicationListBean;
import com.zenbeno.bizaia_android.mvp.magazine.bean.UpdateBean;
import com.zenbeno.bizaia_android.mvp.magazine.contract.MagazineContract;
import com.zenbeno.bizaia_android.utils.Utils;
import com.zenbeno.libs.base.mvp.BasePresenter;
import com.zenbeno.libs.utils.scalable.SharePrefUtil;

import java.util.ArrayList;
import java.util.List;

public class MagazinePresenter extends BasePresenter<MagazineContract.View, MagazineContract.Model> implements MagazineContract.Presenter {

    public MagazinePresenter(MagazineContract.View view, MagazineContract.Model model) {
        super(view, model);
    }

    @Override
    public void checkPermission(Activity activity) {
        // Runtime permission requests exist only from Android 6.0 (API 23). Below that,
        // permissions are granted at install time, so nothing is done.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            List<String> permissions = new ArrayList<>();
            if (ActivityCompat.checkSelfPermission(activity, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                permissions.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
            }

            if (ActivityCompat.checkSelfPermission(activity, Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                permissions.add(Manifest.permission.READ_EXTERNAL_STORAGE);
            }

            // Only permissions still missing are asked for, and no request is made when both are
            // held. For example, if write is granted but read is not, the array holds just
            // READ_EXTERNAL_STORAGE.
            if (permissions.size() != 0) {
                // The result arrives in the activity's onRequestPermissionsResult with request
                // code 100.
                ActivityCompat.requestPermissions(activity,
                        permissions.toArray(new String[0]),
                        100);
            }
        }
    }

    @Override
    public void checkUpdate(String countryCode) {
        String date =SharePrefUtil.getString(SharePrefrenceConst.UPDATE,"");
        // The stored day is compared with today's; if a check already ran today, the method
        // returns without sending a request.
        if (date.equals(Utils.getCurDay())){
            return;
        }else {
            // The day is saved before the request is sent, so any further call on the same day
            // sends nothing, even if this request fails or gets no answer.
            SharePrefUtil.setString(SharePrefrenceConst.UPDATE,Utils.getCurDay());
            model.doCheckUpdate(countryCode, new DataCallBackImpl<UpdateBean>() {
                @Override
                public void onDealSuccess(UpdateBean bean) {
                    view.onUpdate(bean);
                }

                @Override
                public void onDealError(int code, String message) {
                }
            });
        }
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
    public void getPeriodicalList(String keyword, String categoryId, String countryId, int pageNumber, int pageSize) {
        // The filters and paging values are passed to the model exactly as received.
        model.doGetPeriodicalList(keyword, categoryId, countryId, pageNumber, pageSize, new DataCallBackImpl<PublicationListBean>() {
            @Override
            public void onDealSuccess(PublicationListBean bean) {
                view.onGainPeriodicalList(bean);
            }

            @Override
            public void onDealError(int code, String message) {
                // The base error hook runs first. Then the view is told the load failed, so it can
                // react even though no bean arrives.
                super.onDealError(code, message);
                view.onGainError();
            }
        });
    }
}
