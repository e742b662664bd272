/*
 * Nests empty View, Presenter and Model interfaces that declare no methods.
 */
package com.zenbeno.bizaia_android.mvp.colection.contract;

/**
 * 离线 Child
 */
public interface OfflineChildContract {

    interface View {

    }

    interface Presenter {
    }

    interface Model {
    }
}
