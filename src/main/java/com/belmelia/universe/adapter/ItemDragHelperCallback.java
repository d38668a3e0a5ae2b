/*
 * Lets rows of a RecyclerView be reordered by dragging while swiping stays off. With long-press
 * dragging disabled, a drag begins only when other code calls startDrag on the ItemTouchHelper
 * using this callback. During a drag, onMove hands each position change to the adapter if it
 * implements OnItemMoveListener, and onSelectedChanged and clearView tell a ViewHolder
 * implementing OnDragVHListener when its drag begins and ends.
 */
package com.belmelia.universe.adapter;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

public class ItemDragHelperCallback extends ItemTouchHelper.Callback {


    @Override
    public boolean isLongPressDragEnabled() {
        return false;
    }

    @Override
    public boolean isItemViewSwipeEnabled() {
        return false;
    }

    /**
     * 返回Item允许的拖拽方向，网格布局可上下左右拖拽，其他布局只能上下拖拽
     *
     * @param recyclerView RecyclerView
     * @param viewHolder   ViewHolder
     * @return 拖拽方向标志，不支持侧滑
     */
    @Override
    public int getMovementFlags(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
        RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
        int dragFlags;
        if (layoutManager instanceof GridLayoutManager
            || layoutManager instanceof StaggeredGridLayoutManager) {
            // Grid-style managers get all four directions; any other manager, including a null
            // one, allows only up and down, and the 0 swipe flags block swiping.
            dragFlags = ItemTouchHelper.LEFT | ItemTouchHelper.UP | ItemTouchHelper.RIGHT | ItemTouchHelper.DOWN;
        } else {
            dragFlags = ItemTouchHelper.UP | ItemTouchHelper.DOWN;
        }
        return makeMovementFlags(dragFlags, 0);
    }

    @Override
    public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder source, RecyclerView.ViewHolder target) {
        // Refusing moves between view types keeps a row from being dropped among rows of another
        // kind.
        if (source.getItemViewType() != target.getItemViewType()) {
            return false;
        }
        if (recyclerView.getAdapter() instanceof OnItemMoveListener) {
            ((OnItemMoveListener) recyclerView.getAdapter())
                .onItemMove(source.getAdapterPosition(), target.getAdapterPosition());
        }
        // true tells ItemTouchHelper the move happened, even when the adapter does not listen.
        return true;
    }

    @Override
    public void onSwiped(RecyclerView.ViewHolder viewHolder, int i) {

    }

    /**
     * 当Item处于拖拽或滑动状态的时候被回调
     */
    @Override
    public void onSelectedChanged(RecyclerView.ViewHolder viewHolder, int actionState) {
        // For the idle state viewHolder is null, so only a non-idle state such as a drag start
        // reaches the listener.
        if (actionState != ItemTouchHelper.ACTION_STATE_IDLE) {
            if (viewHolder instanceof OnDragVHListener) {
                OnDragVHListener itemTouchHelperViewHolder = (OnDragVHListener) viewHolder;
                itemTouchHelperViewHolder.onItemSelected();
            }
        }

        super.onSelectedChanged(viewHolder, actionState);
    }

    @Override
    public void clearView(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
        if (viewHolder instanceof OnDragVHListener) {
            OnDragVHListener itemTouchHelperViewHolder = (OnDragVHListener) viewHolder;
            itemTouchHelperViewHolder.onItemFinish();
        }
        super.clearView(recyclerView, viewHolder);
    }
}
