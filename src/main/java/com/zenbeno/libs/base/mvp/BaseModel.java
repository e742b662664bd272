package com.zenbeno.libs.base.mvp;

/**
 * Base of the MVP models; keeps the view it works for. Models pass themselves as the tag of their
 * HTTP requests, so BasePresenter.detachView can cancel them.
 */
public class BaseModel<V> {

    /**
     * Stays set after detachView; only the requests are cancelled there.
     */
    protected V view;

    public BaseModel(V view) {
        this.view = view;
    }
}
