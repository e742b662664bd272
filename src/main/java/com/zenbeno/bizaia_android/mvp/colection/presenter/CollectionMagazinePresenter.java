/*
 * Presenter for the magazine-collection contract. It only passes its view and model to
 * BasePresenter, and any behaviour it has comes from that base class.
 */
package com.zenbeno.bizaia_android.mvp.colection.presenter;

import com.zenbeno.bizaia_android.mvp.colection.contract.CollectionMagazineContract;
import com.zenbeno.libs.base.mvp.BasePresenter;

/**
 * 收藏-杂志
 */

public class CollectionMagazinePresenter extends BasePresenter<CollectionMagazineContract.View, CollectionMagazineContract.Model>
        implements CollectionMagazineContract.Presenter{
    public CollectionMagazinePresenter(CollectionMagazineContract.View view, CollectionMagazineContract.Model model) {
        super(view, model);
    }
}
