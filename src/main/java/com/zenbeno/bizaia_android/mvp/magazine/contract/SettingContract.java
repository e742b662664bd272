/*
 * MVP contract behind SettingActivity. The Presenter opens rich-media pages by TYPE, clears the
 * cache and runs an update check by country code. The View refreshes the cache size and handles
 * the UpdateBean.
 */
package com.zenbeno.bizaia_android.mvp.magazine.contract;

import android.app.Activity;

import com.zenbeno.bizaia_android.listener.DataCallBackImpl;
import com.zenbeno.bizaia_android.mvp.magazine.SettingActivity;
import com.zenbeno.bizaia_android.mvp.magazine.bean.UpdateBean;
import com.zenbeno.bizaia_android.mvp.main.BaseRichMediaActivity;

public interface SettingContract {

    interface View {
        void DisplayCacheSize();
        void onUpdate(UpdateBean updateBean);
    }

    interface Model {
        void doCheckUpdate(final String countryCode, final DataCallBackImpl<UpdateBean> callBackImpl);
    }

    interface Presenter {
        void toNextActivity(Activity activity, BaseRichMediaActivity.TYPE type);
        /**
         * Takes the concrete SettingActivity instead of the View interface.
         */
        void clearCache(SettingActivity activity);
        void checkUpdate(final String countryCode);
    }
}
