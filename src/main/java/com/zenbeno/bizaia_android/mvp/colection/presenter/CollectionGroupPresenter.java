/*
 * Presenter for the collection-group contract. It only passes its view and model to BasePresenter,
 * and any behaviour it has comes from that base class.
 */
package com.zenbeno.bizaia_android.mvp.colection.presenter;

import com.zenbeno.bizaia_android.mvp.colection.contract.CollectionGroupContract;
import com.zenbeno.libs.base.mvp.BasePresenter;

/**
 * 收藏-组
 */

public class CollectionGroupPresenter extends
        BasePresenter<CollectionGroupContract.View, CollectionGroupContract.Model>
        implements CollectionGroupContract.Presenter {
    public CollectionGroupPresenter(CollectionGroupContract.View view, CollectionGroupContract.Model model) {
        super(view, model);
    }
}
