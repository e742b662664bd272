/*
 * Model for the offline-group contract. It only passes its view to BaseModel and adds nothing.
 */
package com.zenbeno.bizaia_android.mvp.colection.model;

import com.zenbeno.bizaia_android.mvp.colection.contract.OfflineContract;
import com.zenbeno.libs.base.mvp.BaseModel;

/**
 * 离线下载组
 */

public class OfflineModel extends BaseModel<OfflineContract.View>
        implements OfflineContract.Model {
    public OfflineModel(OfflineContract.View view) {
        super(view);
    }
}
