/*
 * Assigns each view that PracticeListFragment marks with @BindView to its field by id, and sets
 * those fields back to null on unbind.
 */
package com.belmelia.universe.activity.practice;

import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.github.jdsjlzx.recyclerview.LRecyclerView;
import com.belmelia.universe.R;

public class PracticeListFragment_ViewBinding implements Unbinder {
    private PracticeListFragment target;

    public PracticeListFragment_ViewBinding(PracticeListFragment target, View source) {
        this.target = target;

        // Each lookup fails if the id is missing from the inflated layout or the view is of
        // another class, and the quoted field name appears in that error.
        target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.recycler_list, "field 'mRecyclerView'", LRecyclerView.class);
        target.title = Utils.findRequiredViewAsType(source, R.id.index_item_title, "field 'title'", TextView.class);
        target.dayNum = Utils.findRequiredViewAsType(source, R.id.index_item_day_num, "field 'dayNum'", TextView.class);
        target.totalNum = Utils.findRequiredViewAsType(source, R.id.index_item_total_num, "field 'totalNum'", TextView.class);
        target.titleRl = Utils.findRequiredViewAsType(source, R.id.index_item_title_rl, "field 'titleRl'", RelativeLayout.class);
        target.topBackgroundRl = Utils.findRequiredViewAsType(source, R.id.index_item_rl, "field 'topBackgroundRl'", RelativeLayout.class);
        target.mClearEditText = Utils.findRequiredViewAsType(source, R.id.filter_edit, "field 'mClearEditText'", EditText.class);
        target.mAddPost = Utils.findRequiredViewAsType(source, R.id.tv_add_post, "field 'mAddPost'", TextView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        PracticeListFragment target = this.target;
        // A second unbind throws, because target is set to null before the fields are cleared.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // Clearing the fields drops the fragment's references to the old view tree, so no view is
        // reached through them after unbind.
        target.mRecyclerView = null;
        target.title = null;
        target.dayNum = null;
        target.totalNum = null;
        target.titleRl = null;
        target.topBackgroundRl = null;
        target.mClearEditText = null;
        target.mAddPost = null;
    }
}
