/*
 * Groups three empty nested interfaces, View, Presenter and Model, declaring no methods.
 */
package com.zenbeno.bizaia_android.mvp.colection.contract;

/**
 * 我的收藏 - 项目收藏
 */
public interface CollectionGroupContract {

    interface View {

    }

    interface Presenter {
    }

    interface Model {
    }
}
