package com.belmelia.universe.view;

import android.content.Context;

import com.belmelia.universe.utils.RecycleViewDivider;

/**
 * The same list divider as utils.RecycleViewDivider, under the name the view package's callers use.
 */
public class RecyclerViewDivider extends RecycleViewDivider {

    public RecyclerViewDivider(Context context, int orientation) {
        super(context, orientation);
    }

    public RecyclerViewDivider(Context context, int orientation, int dividerColor) {
        super(context, orientation, dividerColor);
    }

    /**
     * Every constructor passes its arguments through unchanged; what orientation, height and
     * colour do is decided by RecycleViewDivider.
     */
    public RecyclerViewDivider(Context context, int orientation, int dividerHeight, int dividerColor) {
        super(context, orientation, dividerHeight, dividerColor);
    }
}
