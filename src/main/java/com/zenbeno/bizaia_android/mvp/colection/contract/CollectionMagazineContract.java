/*
 * Holds View, Presenter and Model nested interfaces, none of which declares a method.
 */
package com.zenbeno.bizaia_android.mvp.colection.contract;

/**
 * 我的收藏 - 杂志
 */
public interface CollectionMagazineContract {

    interface View {

    }

    interface Presenter {
    }

    interface Model {
    }
}
