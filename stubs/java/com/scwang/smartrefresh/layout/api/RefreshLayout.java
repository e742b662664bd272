// Stand-in for SmartRefreshLayout 1.x (com.scwang.smartrefresh, not served by any registry here), written from the
// app's calls: the listeners get this interface, and SmartRefreshLayout implements it.
package com.scwang.smartrefresh.layout.api;

import com.scwang.smartrefresh.layout.listener.OnLoadmoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

public interface RefreshLayout {
    RefreshLayout setOnRefreshListener(OnRefreshListener listener);

    RefreshLayout setOnLoadmoreListener(OnLoadmoreListener listener);

    RefreshLayout setEnableLoadmore(boolean enable);

    RefreshLayout finishRefresh();

    RefreshLayout finishLoadmore();
}
