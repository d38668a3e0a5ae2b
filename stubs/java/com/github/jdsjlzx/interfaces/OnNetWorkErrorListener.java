// Stand-in for com.github.jdsjlzx LRecyclerView's OnNetWorkErrorListener (the library is not served).
package com.github.jdsjlzx.interfaces;

public interface OnNetWorkErrorListener {
    void reload();
}
