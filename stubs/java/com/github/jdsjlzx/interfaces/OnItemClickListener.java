// Stand-in for com.github.jdsjlzx LRecyclerView's OnItemClickListener (the library is not served).
package com.github.jdsjlzx.interfaces;

import android.view.View;

public interface OnItemClickListener {
    void onItemClick(View view, int position);
}
