/*
 * MVP contract for a publication's issue list. The Presenter requests pages by publication id, the
 * Model returns each page through a DataCallBackImpl, and the View gets it in onGainDetail. The
 * Presenter can also open an outside web address.
 */
package com.zenbeno.bizaia_android.mvp.magazine.contract;

import android.app.Activity;

import com.zenbeno.bizaia_android.listener.DataCallBackImpl;
import com.zenbeno.bizaia_android.mvp.magazine.bean.PublicationGroupBean;

public interface MagazineGroupContract {

    interface View{
        void onGainDetail(PublicationGroupBean bean);
    }

    interface Model{
        /**
         * One page of the publication's issues.
         */
        void doGetPublicationDetail(int pubId, int pageNumber, int pageSize, final DataCallBackImpl<PublicationGroupBean> callBackImpl);
    }

    interface Presenter{
        void getPublicationDetail(int pubId, int pageNumber, int pageSize);
        void toOuterWebsite(Activity activity, String url);
    }
}
