// Stand-in for com.github.jdsjlzx LRecyclerView's OnLoadMoreListener (the library is not served).
package com.github.jdsjlzx.interfaces;

public interface OnLoadMoreListener {
    void onLoadMore();
}
