/*
 * Abstract MVP fragment-activity base that empties the leak-watcher, system bar tint and super
 * title bar hooks, and adds a useCTitleBar switch.
 */
package com.zenbeno.bizaia_android.base;

import com.zenbeno.libs.base.mvp.BaseMvpFragmentActivity;
import com.zenbeno.libs.base.mvp.BasePresenter;

public abstract class CBaseMvpFragmentActivity<P extends BasePresenter> extends BaseMvpFragmentActivity<P> {

    /**
     * 是否启用自定义TitleBar，默认true
     */
    protected boolean useCTitleBar() {
        // Default is true; subclasses override this to return false.
        return true;
    }

    @Override
    protected void setLeakWatcher() {
        //可以复写此方法来检测内存泄露
    }

    @Override
    protected void initSystemBarTint() {
    }

    @Override
    protected void initSuperTitleBar() {
    }
}
