/*
 * Binds MyTaskFragment's single list field to left_msg_list in the inflated view, throwing if that
 * view is absent or of another type; unbind nulls the field and throws if it is called twice.
 */
package com.belmelia.universe.activity.dao;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.github.jdsjlzx.recyclerview.LRecyclerView;
import com.belmelia.universe.R;

public class MyTaskFragment_ViewBinding implements Unbinder {
  private MyTaskFragment target;

  public MyTaskFragment_ViewBinding(MyTaskFragment target, View source) {
    this.target = target;

    target.mRecommendCourses = Utils.findRequiredViewAsType(source, R.id.left_msg_list, "field 'mRecommendCourses'", LRecyclerView.class);
  }

  @Override
  public void unbind() {
    MyTaskFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mRecommendCourses = null;
  }
}
