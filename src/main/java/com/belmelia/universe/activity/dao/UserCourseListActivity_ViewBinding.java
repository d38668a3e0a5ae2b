/*
 * Binds UserCourseListActivity's list, title and menu fields to views in the given root and routes
 * clicks on the menu and back views to the activity's onViewClicked, which tells them apart by
 * view id.
 */
package com.belmelia.universe.activity.dao;

import android.view.View;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.github.jdsjlzx.recyclerview.LRecyclerView;
import com.belmelia.universe.R;
import com.belmelia.universe.view.SongTitleTextView;

public class UserCourseListActivity_ViewBinding implements Unbinder {
  private UserCourseListActivity target;

  private View menuView;

  private View backView;

  public UserCourseListActivity_ViewBinding(UserCourseListActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public UserCourseListActivity_ViewBinding(final UserCourseListActivity target, View source) {
    this.target = target;

    View view;
    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.recommend_guru_list, "field 'mRecyclerView'", LRecyclerView.class);
    target.mTitleText = Utils.findRequiredViewAsType(source, R.id.toolbar_title, "field 'mTitleText'", SongTitleTextView.class);
    // The menu view serves as both a field and a click target, so it is found once untyped and
    // then cast to ImageView.
    view = Utils.findRequiredView(source, R.id.toolbar_menu, "field 'menu' and method 'onViewClicked'");
    target.menu = Utils.castView(view, R.id.toolbar_menu, "field 'menu'", ImageView.class);
    menuView = view;
    // These are debouncing listeners, so a tap arriving while a previous one is still being
    // debounced is dropped before it reaches onViewClicked.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.back, "method 'onViewClicked'");
    backView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
  }

  @Override
  public void unbind() {
    UserCourseListActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mRecyclerView = null;
    target.mTitleText = null;
    target.menu = null;

    // Listeners are removed from the kept view references so the views stop calling into the
    // activity after unbind; a second unbind throws earlier.
    menuView.setOnClickListener(null);
    menuView = null;
    backView.setOnClickListener(null);
    backView = null;
  }
}
