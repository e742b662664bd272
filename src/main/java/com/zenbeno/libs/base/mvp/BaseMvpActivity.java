package com.zenbeno.libs.base.mvp;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

import butterknife.ButterKnife;
import butterknife.Unbinder;

/**
 * Base MVP activity. onCreate runs the hooks, then featureSetting() (before the content view, so
 * requestWindowFeature works), sets the layout, binds Butter Knife, creates the presenter and
 * calls initialize(). onDestroy detaches the presenter and unbinds the views.
 */
public abstract class BaseMvpActivity<P extends BasePresenter> extends FragmentActivity {

    protected P presenter;
    private Unbinder unbinder;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setLeakWatcher();
        featureSetting();
        setContentView(setLayoutResource());
        if (!unUseAllTitleBar()) {
            String title = setMainTitle();
            if (title != null) {
                setTitle(title);
            }
        }
        initSystemBarTint();
        unbinder = ButterKnife.bind(this);
        presenter = initPresenter();
        initialize();
    }

    @Override
    protected void onDestroy() {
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
     * Window settings made before the content view is set (requestWindowFeature, window flags).
     */
    protected void featureSetting() {
    }

    /**
     * True when the activity draws its own header; otherwise setMainTitle() becomes the title.
     */
    protected boolean unUseAllTitleBar() {
        return false;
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

    public abstract void initialize();
}
