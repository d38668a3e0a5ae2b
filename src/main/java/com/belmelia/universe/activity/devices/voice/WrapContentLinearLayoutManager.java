package com.belmelia.universe.activity.devices.voice;

import android.content.Context;
import android.util.Log;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Vertical LinearLayoutManager for lists that are changed from other threads (the conversation):
 * RecyclerView's "inconsistency detected" during a layout is logged instead of crashing the screen.
 */
public class WrapContentLinearLayoutManager extends LinearLayoutManager {
    /**
     * Vertical, as with LinearLayoutManager(Context).
     */
    public WrapContentLinearLayoutManager(Context context) {
        super(context);
    }

    @Override
    public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
        // Only IndexOutOfBoundsException is caught. That layout pass is skipped, and rows may be
        // stale until the next pass.
        try {
            super.onLayoutChildren(recycler, state);
        } catch (IndexOutOfBoundsException e) {
            Log.e("WrapContentLLM", "layout skipped: " + e.getMessage());
        }
    }
}
