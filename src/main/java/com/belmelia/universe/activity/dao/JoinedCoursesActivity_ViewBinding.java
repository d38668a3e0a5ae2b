/*
 * Binds JoinedCoursesActivity's recycler view and title fields to views looked up by id, and
 * routes back-button clicks to onViewClicked through a debouncing listener. unbind reverses this
 * by nulling the fields and removing the listener, and may run only once.
 */
package com.belmelia.universe.activity.dao;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.github.jdsjlzx.recyclerview.LRecyclerView;
import com.belmelia.universe.R;
import com.belmelia.universe.view.SongTitleTextView;

public class JoinedCoursesActivity_ViewBinding implements Unbinder {
  private JoinedCoursesActivity target;

  private View backView;

  @UiThread
  public JoinedCoursesActivity_ViewBinding(JoinedCoursesActivity target) {
    // With no root given, lookups run against the window's decor view, so the content view must
    // already be set.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public JoinedCoursesActivity_ViewBinding(final JoinedCoursesActivity target, View source) {
    this.target = target;

    View view;
    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.recommend_guru_list, "field 'mRecyclerView'", LRecyclerView.class);
    target.mTitleText = Utils.findRequiredViewAsType(source, R.id.title_text, "field 'mTitleText'", SongTitleTextView.class);
    view = Utils.findRequiredView(source, R.id.back, "method 'onViewClicked'");
    // Kept so unbind can detach the click listener.
    backView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    JoinedCoursesActivity target = this.target;
    // A second unbind throws instead of silently succeeding.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mRecyclerView = null;
    target.mTitleText = null;

    backView.setOnClickListener(null);
    backView = null;
  }
}
