package com.zenbeno.libs.base.mvp;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.ButterKnife;
import butterknife.Unbinder;

/**
 * Base MVP fragment: inflates getViewId() and binds Butter Knife; once the view exists it creates
 * the presenter and calls init(). onDestroyView detaches the presenter and unbinds.
 */
public abstract class BaseMvpFragment<P extends BasePresenter> extends Fragment {

    protected P presenter;
    private Unbinder unbinder;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(getViewId(), container, false);
        // Kept so that onDestroyView can unbind the views of this inflation.
        unbinder = ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Created after the views are bound, so the presenter and init() can use them; a view
        // recreated from the back stack gets a new presenter.
        presenter = initPresenter();
        init();
    }

    @Override
    public void onDestroyView() {
        // Detached before super, so cancelled requests no longer answer a view that is going;
        // nulling the unbinder keeps a second call from unbinding twice.
        if (presenter != null) {
            presenter.detachView();
        }
        if (unbinder != null) {
            unbinder.unbind();
            unbinder = null;
        }
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        setLeakWatcher();
    }

    /**
     * Called when the fragment is destroyed, so a leak watcher can watch it.
     */
    protected void setLeakWatcher() {
    }

    protected abstract P initPresenter();

    protected abstract int getViewId();

    protected abstract void init();
}
