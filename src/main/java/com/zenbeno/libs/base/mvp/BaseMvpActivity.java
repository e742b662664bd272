package com.zenbeno.libs.base.mvp;

import android.os.Bundle;

/**
 * Base MVP activity: the life cycle of {@link BaseMvpFragmentActivity} (hooks, featureSetting()
 * before the content view, layout, Butter Knife, presenter, then initialize(); on destroy the
 * presenter is detached and the views unbound), with initialize() taking no state and the title
 * set only while unUseAllTitleBar() is false.
 */
public abstract class BaseMvpActivity<P extends BasePresenter> extends BaseMvpFragmentActivity<P> {

    @Override
    protected void initSuperTitleBar() {
        // While unUseAllTitleBar() is true, setMainTitle() is ignored.
        if (!unUseAllTitleBar()) {
            super.initSuperTitleBar();
        }
    }

    /**
     * True when the activity draws its own header; otherwise setMainTitle() becomes the title.
     */
    protected boolean unUseAllTitleBar() {
        return false;
    }

    /**
     * Final, so subclasses implement only initialize(); the saved state is not passed on.
     */
    @Override
    public final void initialize(Bundle savedInstanceState) {
        initialize();
    }

    public abstract void initialize();
}
