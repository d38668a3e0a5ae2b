/*
 * Finds the LRecyclerView with the recycler_view id in the fragment's inflated view and assigns it
 * to mRecyclerView, then clears that field on unbind. The lookup throws when the id is absent or
 * the view has another type.
 */
package com.belmelia.universe.activity.devices.rahmen;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.github.jdsjlzx.recyclerview.LRecyclerView;
import com.belmelia.universe.R;

public class RahmenPhotosFragment_ViewBinding implements Unbinder {
    private RahmenPhotosFragment target;

    public RahmenPhotosFragment_ViewBinding(RahmenPhotosFragment target, View source) {
        this.target = target;

        target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.recycler_view, "field 'mRecyclerView'", LRecyclerView.class);
    }

    @Override
    public void unbind() {
        RahmenPhotosFragment target = this.target;
        // A second unbind throws, because target is already null.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mRecyclerView = null;
    }
}
