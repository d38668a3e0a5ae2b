/*
 * Binds the fragment's recycler and empty view by id from its root view, failing if either is
 * missing, and nulls both fields on unbind.
 */
package com.belmelia.universe.activity.dao.notice;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.github.jdsjlzx.recyclerview.LRecyclerView;
import com.belmelia.universe.R;

public class CourseNoticeFragment_ViewBinding implements Unbinder {
  private CourseNoticeFragment target;

  public CourseNoticeFragment_ViewBinding(CourseNoticeFragment target, View source) {
    this.target = target;

    target.mNoticeRecycler = Utils.findRequiredViewAsType(source, R.id.meditation_group_notice_recycler, "field 'mNoticeRecycler'", LRecyclerView.class);
    target.emptyView = Utils.findRequiredView(source, R.id.empty_view, "field 'emptyView'");
  }

  @Override
  public void unbind() {
    CourseNoticeFragment target = this.target;
    // A second unbind throws, since the first one drops the target reference.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mNoticeRecycler = null;
    target.emptyView = null;
  }
}
