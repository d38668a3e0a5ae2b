/*
 * Looks up the category row's three views by id in the inflated row and stores them in the
 * holder's fields, so the adapter can style them without searching again on each bind. unbind()
 * clears those fields and the link to the holder.
 */
package com.belmelia.universe.activity.dao.adapter;

import android.view.View;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.belmelia.universe.R;

public final class CourseCategoryAdapter$ViewHolder_ViewBinding implements Unbinder {
    private CourseCategoryAdapter.ViewHolder target;

    /**
     * Each lookup fails at once with a message naming the field if the id is missing or the view
     * has another type, so a layout change shows up when the row is created.
     */
    public CourseCategoryAdapter$ViewHolder_ViewBinding(CourseCategoryAdapter.ViewHolder target, View view) {
        this.target = target;
        target.mItem = Utils.findRequiredViewAsType(view, R.id.category_item, "field 'mItem'",
            ConstraintLayout.class);
        target.mtab = Utils.findRequiredViewAsType(view, R.id.tv_tab, "field 'mtab'",
            TextView.class);
        target.mTvName = Utils.findRequiredViewAsType(view, R.id.tv_name, "field 'mTvName'",
            TextView.class);
    }

    @Override
    public void unbind() {
        CourseCategoryAdapter.ViewHolder target = this.target;
        // A second call throws, because the first call nulls target below.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        this.target = null;
        target.mItem = null;
        target.mtab = null;
        target.mTvName = null;
    }
}
