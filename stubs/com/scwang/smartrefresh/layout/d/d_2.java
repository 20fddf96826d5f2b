/*
 * Stand-in for SmartRefreshLayout 1.x (com.scwang.smartrefresh), which is not served: OnRefreshListener under
 * the name the app calls it by.
 */
package com.scwang.smartrefresh.layout.d;

import com.scwang.smartrefresh.layout.a.h_2;

public interface d_2 {
    void onRefresh(h_2 refreshLayout);
}
