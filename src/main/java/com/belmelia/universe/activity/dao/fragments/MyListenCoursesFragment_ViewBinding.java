/*
 * Binds MyListenCoursesFragment's required LRecyclerView from the inflated view and sets it back
 * to null on unbind. unbind must not be called twice.
 */
package com.belmelia.universe.activity.dao.fragments;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.github.jdsjlzx.recyclerview.LRecyclerView;
import com.belmelia.universe.R;

public class MyListenCoursesFragment_ViewBinding implements Unbinder {
  private MyListenCoursesFragment target;

  public MyListenCoursesFragment_ViewBinding(MyListenCoursesFragment target, View source) {
    this.target = target;

    // Fails with an exception when recycler_view is absent from source or has another view type.
    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.recycler_view, "field 'mRecyclerView'", LRecyclerView.class);
  }

  @Override
  public void unbind() {
    MyListenCoursesFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mRecyclerView = null;
  }
}
