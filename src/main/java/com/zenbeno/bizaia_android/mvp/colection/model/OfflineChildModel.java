/*
 * Model for the offline child-list contract. It only hands its view to BaseModel and adds nothing
 * of its own.
 */
package com.zenbeno.bizaia_android.mvp.colection.model;

import com.zenbeno.bizaia_android.mvp.colection.contract.OfflineChildContract;
import com.zenbeno.libs.base.mvp.BaseModel;

/**
 * 离线下载列表
 */

public class OfflineChildModel extends BaseModel<OfflineChildContract.View>
        implements OfflineChildContract.Model {
    public OfflineChildModel(OfflineChildContract.View view) {
        super(view);
    }
}
