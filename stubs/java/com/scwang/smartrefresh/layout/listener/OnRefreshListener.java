// Stand-in for SmartRefreshLayout 1.x (com.scwang.smartrefresh, not served by any registry here), written from the
// app's calls.
package com.scwang.smartrefresh.layout.listener;

import com.scwang.smartrefresh.layout.api.RefreshLayout;

public interface OnRefreshListener {
    void onRefresh(RefreshLayout refreshlayout);
}
