package com.belmelia.universe.view;

import android.graphics.Canvas;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import java.util.Collections;
import java.util.List;

/**
 * Drag to reorder the picked images of a post; dropping an image over the delete bar at the
 * bottom (below the list) removes it. The last item (the add button) stays in place. The listener
 * hears when dragging starts/ends, when the delete bar is reached, and when a drag is over.
 */
public class MyCallBack extends ItemTouchHelper.Callback {
    private final RecyclerView.Adapter<?> adapter;
    private final List<?> list;
    private DragListener dragListener;
    /**
     * Set when a drag ends over the delete bar. clearView() consumes it and resets it.
     */
    private boolean up;

    public interface DragListener {
        /** The dragged item is (true) or is no longer (false) over the delete bar. */
        void deleteState(boolean delete);

        /** Dragging started (true) or ended (false). */
        void dragState(boolean start);

        /** A drag is over and the list settled. */
        void clearView();
    }

    public MyCallBack(RecyclerView.Adapter<?> adapter, List<?> list) {
        this.adapter = adapter;
        this.list = list;
    }

    public void setDragListener(DragListener dragListener) {
        this.dragListener = dragListener;
    }

    /**
     * Swipe flags are 0, so onSwiped is never called. Grids drag in four directions, lists only
     * vertically.
     */
    @Override
    public int getMovementFlags(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
        int dragFlags;
        RecyclerView.LayoutManager lm = recyclerView.getLayoutManager();
        if (lm instanceof GridLayoutManager || lm instanceof StaggeredGridLayoutManager) {
            dragFlags = ItemTouchHelper.UP | ItemTouchHelper.DOWN | ItemTouchHelper.LEFT | ItemTouchHelper.RIGHT;
        } else {
            dragFlags = ItemTouchHelper.UP | ItemTouchHelper.DOWN;
        }
        return makeMovementFlags(dragFlags, 0);
    }

    @Override
    public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, RecyclerView.ViewHolder target) {
        int from = viewHolder.getAdapterPosition();
        int to = target.getAdapterPosition();
        // the add button is the item past the images and never moves
        if (from < 0 || to < 0 || from >= list.size() || to >= list.size()) {
            return false;
        }
        // Swapping one step at a time keeps the items in between in order. Moving 0 to 2 in
        // [a,b,c] gives [b,c,a], matching notifyItemMoved.
        if (from < to) {
            for (int i = from; i < to; i++) Collections.swap(list, i, i + 1);
        } else {
            for (int i = from; i > to; i--) Collections.swap(list, i, i - 1);
        }
        adapter.notifyItemMoved(from, to);
        return true;
    }

    @Override
    public void onSwiped(RecyclerView.ViewHolder viewHolder, int direction) {
    }

    /**
     * Dragging only starts when the caller calls ItemTouchHelper.startDrag, for example from a
     * touch on a handle.
     */
    @Override
    public boolean isLongPressDragEnabled() {
        return false;
    }

    @Override
    public void onSelectedChanged(RecyclerView.ViewHolder viewHolder, int actionState) {
        // The delete bar state is reported from onChildDraw. Only the start is reported here; the
        // end comes in clearView.
        if (actionState == ItemTouchHelper.ACTION_STATE_DRAG && dragListener != null) {
            dragListener.dragState(true);
        }
        super.onSelectedChanged(viewHolder, actionState);
    }

    @Override
    public void onChildDraw(Canvas c, RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, float dX, float dY,
                            int actionState, boolean isCurrentlyActive) {
        if (dragListener != null && actionState == ItemTouchHelper.ACTION_STATE_DRAG) {
            // The item counts as over the bar once its moved bottom edge reaches the list's
            // bottom. A bottom of 600 plus dY 200 reaches a height of 800.
            boolean overDelete = viewHolder.itemView.getBottom() + dY >= recyclerView.getHeight();
            dragListener.deleteState(overDelete);
            if (overDelete && !isCurrentlyActive) {
                // released over the delete bar
                up = true;
            }
        }
        super.onChildDraw(c, recyclerView, viewHolder, dX, dY, actionState, isCurrentlyActive);
    }

    @Override
    public void clearView(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
        // Runs after the drop animation. The adapter position is read after onMove's reordering,
        // so it points at the dragged image.
        super.clearView(recyclerView, viewHolder);
        if (up) {
            int pos = viewHolder.getAdapterPosition();
            if (pos >= 0 && pos < list.size()) {
                list.remove(pos);
                adapter.notifyItemRemoved(pos);
            }
            up = false;
        }
        // The listener always hears a reset in this order: not over the bar, drag ended, list
        // settled.
        if (dragListener != null) {
            dragListener.deleteState(false);
            dragListener.dragState(false);
            dragListener.clearView();
        }
    }
}
