/*
 * Model for the leaflet-collection contract. It only passes its view to BaseModel and declares
 * nothing further itself.
 */
package com.zenbeno.bizaia_android.mvp.colection.model;

import com.zenbeno.bizaia_android.mvp.colection.contract.CollectionLeafletContract;
import com.zenbeno.libs.base.mvp.BaseModel;

/**
 * 收藏 传单
 */

public class CollectionLeaflectModel extends
        BaseModel<CollectionLeafletContract.View> implements CollectionLeafletContract.Model {
    public CollectionLeaflectModel(CollectionLeafletContract.View view) {
        super(view);
    }
}
