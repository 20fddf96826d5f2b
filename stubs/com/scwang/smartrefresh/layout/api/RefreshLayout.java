/*
 * Stand-in for SmartRefreshLayout 1.x (com.scwang.smartrefresh), which is not served: the refresh-layout
 * interface.
 */
package com.scwang.smartrefresh.layout.api;

public interface RefreshLayout {
    RefreshLayout finishRefresh(boolean success);
}
