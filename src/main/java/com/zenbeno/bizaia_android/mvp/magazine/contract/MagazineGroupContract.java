package com.zenbeno.bizaia_android.mvp.magazine.contract;

import android.app.Activity;

import com.zenbeno.bizaia_android.listener.DataCallBackImpl;
import com.zenbeno.bizaia_android.mvp.magazine.bean.PublicationGroupBean;

/**
 * Contract for a publication group: loads its detail and opens external links.
 */
public interface MagazineGroupContract {

    interface View{
        void onGainDetail(PublicationGroupBean bean);
    }

    interface Model{
        /**
         * Three ids select the group; cateId and categoryId are separate parameters.
         */
        void doGetPublicationDetail(int couId, int cateId, int categoryId, final DataCallBackImpl<PublicationGroupBean> callBackImpl);
    }

    interface Presenter{
        void getPublicationDetail(int couId, int cateId, int categoryId);
        void toOuterWebsite(Activity activity, String url);
    }
}
