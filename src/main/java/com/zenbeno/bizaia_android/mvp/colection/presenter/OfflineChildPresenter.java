/*
 * Presenter for the offline child-list contract. It only hands view and model to BasePresenter,
 * and any behaviour it has comes from that base class.
 */
package com.zenbeno.bizaia_android.mvp.colection.presenter;

import com.zenbeno.bizaia_android.mvp.colection.contract.OfflineChildContract;
import com.zenbeno.libs.base.mvp.BasePresenter;

/**
 * 离线下载列表
 */

public class OfflineChildPresenter extends BasePresenter<OfflineChildContract.View, OfflineChildContract.Model>
        implements OfflineChildContract.Presenter {
    public OfflineChildPresenter(OfflineChildContract.View view,
                                 OfflineChildContract.Model model) {
        super(view, model);
    }
}
