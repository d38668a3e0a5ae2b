/*
 * Binds PracticeIndexFragment's mRecyclerView to the recycler_list view of the inflated layout on
 * construction and clears it in unbind; because the first unbind nulls the target, a second unbind
 * throws IllegalStateException.
 */
package com.belmelia.universe.activity.practice;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.github.jdsjlzx.recyclerview.LRecyclerView;
import com.belmelia.universe.R;

public class PracticeIndexFragment_ViewBinding implements Unbinder {

    private PracticeIndexFragment target;

    public PracticeIndexFragment_ViewBinding(PracticeIndexFragment target, View source) {
        this.target = target;

        target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.recycler_list, "field 'mRecyclerView'", LRecyclerView.class);
    }

    @Override
    public void unbind() {
        PracticeIndexFragment target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mRecyclerView = null;
    }
}
