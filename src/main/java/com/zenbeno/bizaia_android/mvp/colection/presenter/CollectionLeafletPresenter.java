/*
 * Presenter for the leaflet-collection contract. It only hands its view and model to
 * BasePresenter, and any behaviour it has comes from that base.
 */
package com.zenbeno.bizaia_android.mvp.colection.presenter;

import com.zenbeno.bizaia_android.mvp.colection.contract.CollectionLeafletContract;
import com.zenbeno.libs.base.mvp.BasePresenter;

/**
 * 收藏 传单
 */

public class CollectionLeafletPresenter extends
        BasePresenter<CollectionLeafletContract.View, CollectionLeafletContract.Model>
        implements CollectionLeafletContract.Presenter {
    public CollectionLeafletPresenter(CollectionLeafletContract.View view, CollectionLeafletContract.Model model) {
        super(view, model);
    }
}
