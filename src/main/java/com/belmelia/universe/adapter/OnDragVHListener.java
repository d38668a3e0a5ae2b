/*
 * Lets a ViewHolder react when ItemDragHelperCallback starts and ends its drag.
 */
package com.belmelia.universe.adapter;

public interface OnDragVHListener {

    /**
     * Item被选中
     */
    public void onItemSelected();


    /**
     * Item完成拖拽移动或者侧滑删除
     */
    public void onItemFinish();

}
