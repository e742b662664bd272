/*
 * Model half of the collection-group MVP contract. It only hands its view to BaseModel and adds no
 * members of its own.
 */
package com.zenbeno.bizaia_android.mvp.colection.model;

import com.zenbeno.bizaia_android.mvp.colection.contract.CollectionGroupContract;
import com.zenbeno.libs.base.mvp.BaseModel;

/**
 * 收藏-组
 */

public class CollectionGroupModel extends
        BaseModel<CollectionGroupContract.View> implements CollectionGroupContract.Model {
    public CollectionGroupModel(CollectionGroupContract.View view) {
        super(view);
    }
}
