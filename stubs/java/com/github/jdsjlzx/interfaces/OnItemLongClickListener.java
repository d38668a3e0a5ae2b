// Stand-in for com.github.jdsjlzx LRecyclerView's OnItemLongClickListener (the library is not served).
package com.github.jdsjlzx.interfaces;

import android.view.View;

public interface OnItemLongClickListener {
    void onItemLongClick(View view, int position);
}
