/*
 * Empty MVP contract whose View, Model and Presenter declare no methods.
 */
package com.zenbeno.bizaia_android.mvp.magazine.contract;

public interface MagazineDetailContract {

    interface View {

    }

    interface Model {

    }

    interface Presenter {

    }
}
