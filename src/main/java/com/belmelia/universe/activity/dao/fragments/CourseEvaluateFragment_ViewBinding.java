/*
 * Binds CourseEvaluateFragment's single list, the left_msg_list recycler, into mRecommendCourses
 * and clears it on unbind. A layout without that id, or with another view type under it, throws at
 * bind time.
 */
package com.belmelia.universe.activity.dao.fragments;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.github.jdsjlzx.recyclerview.LRecyclerView;
import com.belmelia.universe.R;

public final class CourseEvaluateFragment_ViewBinding implements Unbinder {
  private CourseEvaluateFragment target;

  public CourseEvaluateFragment_ViewBinding(CourseEvaluateFragment target, View source) {
    this.target = target;

    target.mRecommendCourses = Utils.findRequiredViewAsType(source, R.id.left_msg_list, "field 'mRecommendCourses'", LRecyclerView.class);
  }

  @Override
  public void unbind() {
    CourseEvaluateFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mRecommendCourses = null;
  }
}
