/*
 * Model for the magazine detail screen that only hands the given view to its base class and adds
 * no requests of its own.
 */
package com.zenbeno.bizaia_android.mvp.magazine.model;

import com.zenbeno.bizaia_android.mvp.magazine.contract.MagazineDetailContract;
import com.zenbeno.libs.base.mvp.BaseModel;

public class MagazineDetailModel extends BaseModel<MagazineDetailContract.View> implements MagazineDetailContract.Model {
    public MagazineDetailModel(MagazineDetailContract.View baseView) {
        super(baseView);
    }
}
