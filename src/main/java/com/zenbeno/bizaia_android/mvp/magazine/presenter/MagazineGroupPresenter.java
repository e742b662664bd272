/*
 * Drives the publication group screen. It asks the model for one page of a publication's
 * periodicals and gives the result to the view. It also opens outside links in the app's web view
 * screen. Data goes from view to presenter to model and back through a DataCallBackImpl whose
 * success hook calls view.onGainDetail.
 */
package com.zenbeno.bizaia_android.mvp.magazine.presenter;

import android.app.Activity;
import android.os.Bundle;

import com.zenbeno.bizaia_android.listener.DataCallBackImpl;
import com.zenbeno.bizaia_android.mvp.magazine.bean.PublicationGroupBean;
import com.zenbeno.bizaia_android.mvp.magazine.contract.MagazineGroupContract;
import com.zenbeno.bizaia_android.mvp.main.BaseWebViewActivity;
import com.zenbeno.libs.base.mvp.BasePresenter;
import com.zenbeno.libs.utils.StringUtil;
import com.zenbeno.libs.utils.scalable.ActivitySwitchUtil;

public class MagazineGroupPresenter extends BasePresenter<MagazineGroupContract.View, MagazineGroupContract.Model> implements MagazineGroupContract.Presenter {

    public MagazineGroupPresenter(MagazineGroupContract.View view, MagazineGroupContract.Model model) {
        super(view, model);
    }

    @Override
    public void getPublicationDetail(int pubId, int pageNumber, int pageSize) {
        // Only a success hook is supplied, so the view is called only when a bean arrives.
        model.doGetPublicationDetail(pubId, pageNumber, pageSize, new DataCallBackImpl<PublicationGroupBean>() {
            @Override
            public void onDealSuccess(PublicationGroupBean bean) {
                view.onGainDetail(bean);
            }
        });
    }

    @Override
    public void toOuterWebsite(Activity activity, String url) {
        // Only a url that passes StringUtil.isFine opens a screen; for any other value the call
        // does nothing.
        if (StringUtil.isFine(url)) {
            Bundle bundle = new Bundle();
            bundle.putString("url", url);
            // The url is put in a Bundle under the key "url", and that Bundle is handed over with
            // the key "bundle". BaseWebViewActivity has to read it back through both keys.
            ActivitySwitchUtil.openNewActivity(activity, BaseWebViewActivity.class, "bundle", bundle, false);
        }
    }
}
