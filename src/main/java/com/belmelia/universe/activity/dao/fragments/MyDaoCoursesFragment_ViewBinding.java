/*
 * Looks up the required LRecyclerView for MyDaoCoursesFragment in the inflated view and clears it
 * on unbind. A second unbind call throws.
 */
package com.belmelia.universe.activity.dao.fragments;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.github.jdsjlzx.recyclerview.LRecyclerView;
import com.belmelia.universe.R;

public class MyDaoCoursesFragment_ViewBinding implements Unbinder {
  private MyDaoCoursesFragment target;

  public MyDaoCoursesFragment_ViewBinding(MyDaoCoursesFragment target, View source) {
    this.target = target;

    // Throws if recycler_view is missing from source or is not an LRecyclerView.
    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.recycler_view, "field 'mRecyclerView'", LRecyclerView.class);
  }

  @Override
  public void unbind() {
    MyDaoCoursesFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mRecyclerView = null;
  }
}
