/*
 * Declares the three roles for the leaflet group screen: the presenter asks for a leaflet intro by
 * id, the model fetches it, and the view receives the result.
 */
package com.zenbeno.bizaia_android.mvp.leaflet.contract;

import com.zenbeno.bizaia_android.listener.DataCallBackImpl;
import com.zenbeno.bizaia_android.mvp.leaflet.bean.LeafIntroBean;

public interface LeafletGroupContract {

    interface Model {

        void doGetLeafIntro(int id, DataCallBackImpl<LeafIntroBean> dataCallBack);
    }

    interface View {

        void onLeafIntroGain(LeafIntroBean bean);
    }

    interface Presenter {

        void getLeafDetail(int id);
    }
}
