/*
 * Binds the fragment's recycler_list view to its mRecyclerView field, and clears that field again
 * on unbind.
 */
package com.belmelia.universe.activity.practice;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.github.jdsjlzx.recyclerview.LRecyclerView;
import com.belmelia.universe.R;

/**
 * 辅助Fragment CopyIndexFragment
 */
public class CopyIndexFragment_ViewBinding implements Unbinder {
    private CopyIndexFragment target;

    public CopyIndexFragment_ViewBinding(CopyIndexFragment target, View source) {
        this.target = target;

        // Throws if the inflated layout has no recycler_list view of type LRecyclerView.
        target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.recycler_list, 
            "field 'mRecyclerView'", LRecyclerView.class);
    }

    @Override
    public void unbind() {
        CopyIndexFragment target = this.target;
        // A second unbind is rejected, because target is cleared on the first.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mRecyclerView = null;
    }
}
