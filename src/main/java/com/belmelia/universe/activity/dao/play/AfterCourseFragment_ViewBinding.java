/*
 * Binds the fragment's list view and empty view by id, and nulls both on unbind. A missing id
 * throws during binding, and a second unbind throws.
 */
package com.belmelia.universe.activity.dao.play;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.github.jdsjlzx.recyclerview.LRecyclerView;
import com.belmelia.universe.R;

public class AfterCourseFragment_ViewBinding implements Unbinder {
  private AfterCourseFragment target;

  public AfterCourseFragment_ViewBinding(AfterCourseFragment target, View source) {
    this.target = target;

    target.mLeftMsgs = Utils.findRequiredViewAsType(source, R.id.recycler_view, "field 'mLeftMsgs'", LRecyclerView.class);
    // emptyView is kept as a plain View, so any view type in the layout satisfies this lookup.
    target.emptyView = Utils.findRequiredView(source, R.id.empty_view, "field 'emptyView'");
  }

  @Override
  public void unbind() {
    AfterCourseFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mLeftMsgs = null;
    target.emptyView = null;
  }
}
