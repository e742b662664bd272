package com.zenbeno.libs.base.mvp;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

import butterknife.ButterKnife;
import butterknife.Unbinder;

/**
 * Base MVP activity for fragment hosts. onCreate runs the hooks, then featureSetting() (before the
 * content view, so requestWindowFeature works), sets the layout, binds Butter Knife, creates the
 * presenter and calls initialize(savedInstanceState). onDestroy detaches the presenter and unbinds
 * the views.
 */
public abstract class BaseMvpFragmentActivity<P extends BasePresenter> extends FragmentActivity {

    protected P presenter;
    private Unbinder unbinder;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setLeakWatcher();
        // requestWindowFeature throws once content is set, so featureSetting must stay before
        // setContentView.
        featureSetting();
        setContentView(setLayoutResource());
        initSuperTitleBar();
        initSystemBarTint();
        // Binding needs the inflated layout; the presenter and initialize() come after it, so they
        // see bound views.
        unbinder = ButterKnife.bind(this);
        presenter = initPresenter();
        initialize(savedInstanceState);
    }

    @Override
    protected void onDestroy() {
        // Requests are cancelled before super.onDestroy, so none of their listeners runs for a
        // destroyed activity.
        if (presenter != null) {
            presenter.detachView();
        }
        if (unbinder != null) {
            unbinder.unbind();
            unbinder = null;
        }
        super.onDestroy();
    }

    /**
     * Window settings made before the content view is set.
     */
    protected void featureSetting() {
    }

    /**
     * Sets setMainTitle() as the activity title when there is one.
     */
    protected void initSuperTitleBar() {
        String title = setMainTitle();
        if (title != null) {
            setTitle(title);
        }
    }

    protected void initSystemBarTint() {
    }

    protected void setLeakWatcher() {
    }

    public String setMainTitle() {
        return null;
    }

    protected abstract P initPresenter();

    public abstract int setLayoutResource();

    public abstract void initialize(Bundle savedInstanceState);
}
