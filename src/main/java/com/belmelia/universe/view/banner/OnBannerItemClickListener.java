/*
 * Callback that receives the position of the clicked banner item.
 */
package com.belmelia.universe.view.banner;

/**
 * item被点击的i
 */
public interface OnBannerItemClickListener {
    void onItemClick(int position);
}
