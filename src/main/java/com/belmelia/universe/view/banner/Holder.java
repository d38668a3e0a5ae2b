/*
 * Banner page contract: createView builds a page view, then UpdateUI binds the item at a position
 * to it.
 */
package com.belmelia.universe.view.banner;

import android.content.Context;
import android.view.View;

public interface Holder<T> {
    //创建View
    View createView(Context context);

    //绑定数据
    void UpdateUI(Context context, int position, T data);
}
