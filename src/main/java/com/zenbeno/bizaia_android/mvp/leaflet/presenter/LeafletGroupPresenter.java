/*
 * Drives the leaflet group screen. It asks the model for a leaflet intro by id and hands the
 * result to the view, and it can open an outside website in the app's web view activity. Only the
 * success callback is overridden, so a failed intro request gets whatever DataCallBackImpl does by
 * default.
 */
package com.zenbeno.bizaia_android.mvp.leaflet.presenter;

import android.os.Bundle;

import com.zenbeno.bizaia_android.listener.DataCallBackImpl;
import com.zenbeno.bizaia_android.mvp.leaflet.LeafletGroupActivity;
import com.zenbeno.bizaia_android.mvp.leaflet.bean.LeafIntroBean;
import com.zenbeno.bizaia_android.mvp.leaflet.contract.LeafletGroupContract;
import com.zenbeno.bizaia_android.mvp.main.BaseWebViewActivity;
import com.zenbeno.libs.base.mvp.BasePresenter;
import com.zenbeno.libs.utils.StringUtil;
import com.zenbeno.libs.utils.scalable.ActivitySwitchUtil;

public class LeafletGroupPresenter extends BasePresenter<LeafletGroupContract.View, LeafletGroupContract.Model>
        implements LeafletGroupContract.Presenter {

    public LeafletGroupPresenter(LeafletGroupContract.View view, LeafletGroupContract.Model model) {
        super(view, model);
    }

    @Override
    public void getLeafDetail(int id) {
        model.doGetLeafIntro(id, new DataCallBackImpl<LeafIntroBean>() {
            @Override
            public void onDealSuccess(LeafIntroBean bean) {
                view.onLeafIntroGain(bean);
            }
        });

    }

    public void toOuterWebsite(LeafletGroupActivity activity, String websiteUrl) {
        // A URL that StringUtil.isFine rejects opens nothing, and no message is shown.
        if (StringUtil.isFine(websiteUrl)) {
            Bundle bundle = new Bundle();
            // The web view activity receives the address under the key "url", inside a bundle
            // stored under the key "bundle".
            bundle.putString("url", websiteUrl);
            ActivitySwitchUtil.openNewActivity(activity, BaseWebViewActivity.class, "bundle", bundle, false);
        }
    }
}
