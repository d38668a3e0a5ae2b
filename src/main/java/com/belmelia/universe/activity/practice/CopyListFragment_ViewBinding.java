/*
 * Looks up each view that CopyListFragment binds, by id in the inflated layout, and assigns it to
 * the matching field; unbind sets those same fields back to null. findRequiredViewAsType fails
 * when a view is missing or has the wrong class, and the quoted field name identifies which
 * binding failed.
 */
package com.belmelia.universe.activity.practice;

import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.github.jdsjlzx.recyclerview.LRecyclerView;
import com.belmelia.universe.R;

public class CopyListFragment_ViewBinding implements Unbinder {
    private CopyListFragment target;

    /**
     * Runs during onCreateView through ButterKnife.bind, so every bound field is set before
     * onActivityCreated reads it.
     */
    @UiThread
    public CopyListFragment_ViewBinding(CopyListFragment target, View source) {
        this.target = target;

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
        CopyListFragment target = this.target;
        // Target is cleared before the fields are nulled, so a second unbind throws
        // IllegalStateException instead of running again.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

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
