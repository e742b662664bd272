package com.zenbeno.bizaia_android.mvp.magazine.contract;

import android.content.Context;

import com.zenbeno.bizaia_android.gen.Favorite;
import com.zenbeno.bizaia_android.listener.DataCallBackImpl;
import com.zenbeno.bizaia_android.mvp.magazine.bean.MagazineDetailBean;

/**
 * Contract for the reader: favorites, downloads and page detail loading.
 */
public interface MagazineReaderContract {

    interface View{
        /**
         * hasError tells a failed favorite change apart from the resulting favorite state.
         */
        void onFavoriteResult(boolean hasError, boolean favorite);
        /**
         * Reports whether touch input should be enabled once a download ends.
         */
        void onDownloadResult(boolean availableTouch);
        void onMagazineDetailGain(MagazineDetailBean bean);
    }

    interface Model{
        /**
         * Two codes and a page pick the content; whole-magazine and single-leaf detail use the
         * same signature.
         */
        void doGetMagazineDetail(int code, int code2, int page, final DataCallBackImpl<MagazineDetailBean> callBackImpl);
        void doGetLeafDetail(int code, int code2, int page, final DataCallBackImpl<MagazineDetailBean> callBackImpl);
    }

    interface Presenter{
        void collection(Favorite favorite);
        /**
         * Download takes both the page image paths and the current page and direction so progress
         * can be stored with the file.
         */
        void download(Context context, int id, final int oriId, String coverUrl, String zipName, String bookName, String urlStream, int current, String path1, String url2, int page, int direction);
        void getMagazineDetail(int id, int page, int direction);
        void getLeafDetail(int oriType, int id, int page);
    }
}
