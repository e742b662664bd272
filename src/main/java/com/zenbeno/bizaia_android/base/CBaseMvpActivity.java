/*
 * Abstract MVP activity base that returns true from unUseAllTitleBar, empties the system bar tint
 * and leak-watcher hooks, and gives no main title.
 */
package com.zenbeno.bizaia_android.base;

import com.zenbeno.libs.base.mvp.BaseMvpActivity;
import com.zenbeno.libs.base.mvp.BasePresenter;

public abstract class CBaseMvpActivity<P extends BasePresenter> extends BaseMvpActivity<P> {

    @Override
    protected boolean unUseAllTitleBar() {
        return true;
    }

    @Override
    protected void initSystemBarTint() {
    }

    @Override
    protected void setLeakWatcher() {
        //可以复写此方法来检测内存泄露
    }

    /**
     * Returns null for every subclass that does not override it.
     */
    @Override
    public String setMainTitle() {
        return null;
    }

}
