package com.zenbeno.bizaia_android.listener;

/**
 * 数据返回监听
 */
public interface DataCallback<B> {

    /**
     *  处理请求成功后的数据
     *  @param bean 数据实体Bean
     */
    void onDealSuccess(B bean);

    /**
     *  处理请求出错信息(错误非数据错误)
     *  @param errorCode  错误码
     *  @param msg  错误描述
     */
    void onDealError(int errorCode,String msg);
}
