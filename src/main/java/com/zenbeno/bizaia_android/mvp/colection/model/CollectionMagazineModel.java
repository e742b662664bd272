/*
 * Model for the magazine-collection contract. It only passes its view to BaseModel and declares no
 * members of its own.
 */
package com.zenbeno.bizaia_android.mvp.colection.model;

import com.zenbeno.bizaia_android.mvp.colection.contract.CollectionMagazineContract;
import com.zenbeno.libs.base.mvp.BaseModel;

/**
 * 收藏-杂志
 */

public class CollectionMagazineModel extends BaseModel<CollectionMagazineContract.View> implements CollectionMagazineContract.Model{

    public CollectionMagazineModel(CollectionMagazineContract.View view) {
        super(view);
    }
}
