/*
 * Finds the list, toolbar menu and title views by id in a source view and assigns them to the
 * activity's fields. Clicks on the toolbar menu and back views are routed to onViewClicked through
 * DebouncingOnClickListener. Those two views are kept in toolbarMenuView and backView so unbind
 * can detach their listeners. unbind also nulls the activity's fields, and calling it a second
 * time throws IllegalStateException.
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

public class RecommendGuruActivity_ViewBinding implements Unbinder {
  private RecommendGuruActivity target;

  private View toolbarMenuView;

  private View backView;

  public RecommendGuruActivity_ViewBinding(RecommendGuruActivity target) {
    // When no source view is given, the views are looked up in the window's decor view.
    this(target, target.getWindow().getDecorView());
  }

  public RecommendGuruActivity_ViewBinding(final RecommendGuruActivity target, View source) {
    this.target = target;

    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.recommend_guru_list, "field 'mRecyclerView'", LRecyclerView.class);
    View view;
    // A single lookup serves both the mToolbarMenu field and its click listener.
    view = Utils.findRequiredView(source, R.id.toolbar_menu, "field 'mToolbarMenu' and method 'onViewClicked'");
    target.mToolbarMenu = Utils.castView(view, R.id.toolbar_menu, "field 'mToolbarMenu'", ImageView.class);
    toolbarMenuView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    target.mTitleText = Utils.findRequiredViewAsType(source, R.id.title_text, "field 'mTitleText'", SongTitleTextView.class);
    // The back view gets a click listener but no field on the activity.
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
    RecommendGuruActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mRecyclerView = null;
    target.mToolbarMenu = null;
    target.mTitleText = null;

    // Removing the listeners stops these views from calling onViewClicked on the released
    // activity.
    toolbarMenuView.setOnClickListener(null);
    toolbarMenuView = null;
    backView.setOnClickListener(null);
    backView = null;
  }
}
