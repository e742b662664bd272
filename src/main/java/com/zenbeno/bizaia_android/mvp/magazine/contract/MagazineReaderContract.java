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
         * result tells whether the item is a favorite now; toast whether to say so.
         */
        void onFavoriteResult(boolean result, boolean toast);
        /**
         * Reports whether the download ended well.
         */
        void onDownloadResult(boolean result);
        void onMagazineDetailGain(MagazineDetailBean bean);
    }

    interface Model{
        /**
         * An id and a page pick the content; whole-magazine and single-leaf detail use the
         * same signature.
         */
        void doGetMagazineDetail(int perId, int pageNumber, int pageSize, final DataCallBackImpl<MagazineDetailBean> callBackImpl);
        void doGetLeafDetail(int leafId, int pageNumber, int pageSize, final DataCallBackImpl<MagazineDetailBean> callBackImpl);
    }

    interface Presenter{
        void collection(Favorite favorite);
        /**
         * Download takes the publication and issue details, the page count and the direction so
         * they can be stored with the file.
         */
        void download(Context context, int publishId, int dId, String url, String publishTime, String publishName, String publishCover, int id, String name, String cover, int pageCount, int direction);
        void getMagazineDetail(int perId, int pageNumber, int pageSize);
        void getLeafDetail(int leafId, int pageNumber, int pageSize);
    }
}
