/*
 * Declares View, Presenter and Model as empty nested interfaces with no methods.
 */
package com.zenbeno.bizaia_android.mvp.colection.contract;

/**
 *  我的收藏 - 传单
 */
public interface CollectionLeafletContract {

    interface View {

    }

    interface Presenter {
    }

    interface Model {
    }
}
