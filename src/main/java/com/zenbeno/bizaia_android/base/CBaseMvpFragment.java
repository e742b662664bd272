/*
 * Abstract MVP fragment base whose only change is an empty leak-watcher hook that subclasses may
 * override.
 */
package com.zenbeno.bizaia_android.base;

import com.zenbeno.libs.base.mvp.BaseMvpFragment;
import com.zenbeno.libs.base.mvp.BasePresenter;

public abstract class CBaseMvpFragment<P extends BasePresenter> extends BaseMvpFragment<P> {

    @Override
    protected void setLeakWatcher() {
        // 来设置 leak canary leak watcher
    }
}
