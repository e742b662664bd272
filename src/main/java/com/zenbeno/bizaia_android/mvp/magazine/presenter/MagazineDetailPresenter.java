/*
 * Presenter for the magazine detail screen that only stores the given view and model in its base
 * class and defines no actions of its own.
 */
package com.zenbeno.bizaia_android.mvp.magazine.presenter;

import com.zenbeno.bizaia_android.mvp.magazine.contract.MagazineDetailContract;
import com.zenbeno.libs.base.mvp.BasePresenter;

public class MagazineDetailPresenter extends BasePresenter<MagazineDetailContract.View, MagazineDetailContract.Model> implements MagazineDetailContract.Presenter {
    public MagazineDetailPresenter(MagazineDetailContract.View view, MagazineDetailContract.Model model) {
        super(view, model);
    }
}
