// Stand-in for com.github.jdsjlzx LRecyclerView's OnRefreshListener (the library is not served).
package com.github.jdsjlzx.interfaces;

public interface OnRefreshListener {
    void onRefresh();
}
