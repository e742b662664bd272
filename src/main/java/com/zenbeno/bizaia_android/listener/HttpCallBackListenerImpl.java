/*
 * Parses a string HTTP response into the bean type named by the subclass's generic argument, then
 * routes it by the bean's code: success codes go to onDealSuccess, any other code goes to
 * onDealError with the bean's code and message. Transport failures show a toast and reach
 * onDealError with the fixed code -200.
 */
package com.zenbeno.bizaia_android.listener;

import com.zenbeno.bizaia_android.MApplication;
import com.zenbeno.bizaia_android.R;
import com.zenbeno.bizaia_android.constant.APICode;
import com.zenbeno.libs.base.mvp.BaseBean;
import com.zenbeno.libs.http.callback.HttpCallBackListener;
import com.zenbeno.libs.log.Debug;
import com.zenbeno.libs.utils.GsonUtil;
import com.zenbeno.libs.utils.rxtool.RxToast;
import com.lzy.okgo.model.Response;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

/**
 * HTTP请求返回,对请求的基本处理
 */
public abstract class HttpCallBackListenerImpl<B extends BaseBean> implements HttpCallBackListener<String> {

    private B cInstance ;
    private Class<B> clz;

    @Override
    public void onSuccess(Response<String> response, int requestCode) {
        try {
            String json = response.body();
            Debug.e("json = "+json);
            // B is read from the direct generic superclass, so this only works for a subclass
            // declared with a concrete type argument, such as an anonymous new
            // HttpCallBackListenerImpl<SomeBean>(){...}; otherwise the cast or the lookup throws
            // and the catch below only logs it.
            Type type = getClass().getGenericSuperclass();//获取当前new的对象的 泛型的父类 类型
            ParameterizedType p = (ParameterizedType)type;
            clz = (Class<B>)p.getActualTypeArguments()[0];
            cInstance = GsonUtil.fromJson(json , clz);

            if(cInstance != null){
                if(APICode.ok(cInstance.getCode())){
                    onDealSuccess(cInstance);
                }else{
                    onDealError(cInstance.getCode(),cInstance.getMsg());
                }
            }else{
                // A null parse result reaches neither callback; only a toast is shown.
                RxToast.normal(MApplication.getInstance().getString(R.string.dataFormatError));
            }
        }catch (Exception e){
            e.printStackTrace();
            Debug.e("## 数据格式转换错误！！！" + e.toString());
        }
    }

    @Override
    public void onError(Response<String> response, int requestCode) {
        RxToast.normal(RxToast.getContext().getString(R.string.requestErr));
        onDealError(-200 , RxToast.getContext().getString(R.string.requestErr));
    }

    protected abstract void onDealSuccess(B bean);
    protected abstract void onDealError(int errorCode,String msg);
}
