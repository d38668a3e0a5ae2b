/*
 * Binds GuruCoursesFragment's meditation_group_notice_recycler into mRecommendCourses and nulls it
 * on unbind. The layout must contain that id as an LRecyclerView, or binding throws.
 */
package com.belmelia.universe.activity.dao.fragments;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.github.jdsjlzx.recyclerview.LRecyclerView;
import com.belmelia.universe.R;

public class GuruCoursesFragment_ViewBinding implements Unbinder {
  private GuruCoursesFragment target;

  public GuruCoursesFragment_ViewBinding(GuruCoursesFragment target, View source) {
    this.target = target;

    target.mRecommendCourses = Utils.findRequiredViewAsType(source, R.id.meditation_group_notice_recycler, "field 'mRecommendCourses'", LRecyclerView.class);
  }

  @Override
  public void unbind() {
    GuruCoursesFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mRecommendCourses = null;
  }
}
