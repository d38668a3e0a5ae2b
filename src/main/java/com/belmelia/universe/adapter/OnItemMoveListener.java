package com.belmelia.universe.adapter;

/**
 * Implemented by adapters that reorder their own data during a drag.
 */
public interface OnItemMoveListener {

    /**
     * Item 数据搬运
     * @param fromPosition 开始位置
     * @param toPosition 结束位置
     */
    void onItemMove(int fromPosition, int toPosition);
}
