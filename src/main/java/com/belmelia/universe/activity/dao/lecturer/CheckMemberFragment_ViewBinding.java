/*
 * Looks up the LRecyclerView in a CheckMemberFragment's view and assigns it to the fragment's
 * field; unbind clears that field and throws on a second call.
 */
package com.belmelia.universe.activity.dao.lecturer;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.github.jdsjlzx.recyclerview.LRecyclerView;
import com.belmelia.universe.R;

public class CheckMemberFragment_ViewBinding implements Unbinder {
  private CheckMemberFragment target;

  public CheckMemberFragment_ViewBinding(CheckMemberFragment target, View source) {
    this.target = target;

    // left_msg_list must be present in fragment_leave_msg as an LRecyclerView, or binding throws
    // with this field name.
    target.mRecommendCourses = Utils.findRequiredViewAsType(source, R.id.left_msg_list, "field 'mRecommendCourses'", LRecyclerView.class);
  }

  @Override
  public void unbind() {
    CheckMemberFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mRecommendCourses = null;
  }
}
