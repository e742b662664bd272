package com.zenbeno.libs.base.mvp;

import com.zenbeno.libs.http.HttpHelper;

/**
 * Base of the MVP presenters: holds the view and the model.
 */
public class BasePresenter<V, M> {

    protected V view;
    protected M model;

    public BasePresenter(V view, M model) {
        this.view = view;
        this.model = model;
    }

    /**
     * Called when the view is destroyed: cancels the HTTP requests the model started (they are
     * tagged with the model), so their answers no longer reach the view.
     */
    public void detachView() {
        // Requests are found by the model as their tag; a model that tags its requests otherwise
        // is not cancelled here.
        if (model != null) {
            HttpHelper.getInstance().cancel(model);
        }
    }
}
