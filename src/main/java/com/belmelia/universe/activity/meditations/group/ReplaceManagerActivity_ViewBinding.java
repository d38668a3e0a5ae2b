/*
 * Binds a ReplaceManagerActivity's title, member grid, manager label and filter label by id,
 * casting each view to its field type. It also routes clicks on the filter and search-clean views
 * to the activity's onViewClicked through debounced listeners. unbind clears the fields and both
 * listeners, and throws if the binding was already cleared.
 */
package com.belmelia.universe.activity.meditations.group;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.github.jdsjlzx.recyclerview.LRecyclerView;
import com.belmelia.universe.R;

public class ReplaceManagerActivity_ViewBinding implements Unbinder {
  private ReplaceManagerActivity target;

  private View mFilterEditView;

  private View mSearchCleanView;

  @UiThread
  public ReplaceManagerActivity_ViewBinding(ReplaceManagerActivity target) {
    // The lookup starts from the window's decor view, so the content view must already be set.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public ReplaceManagerActivity_ViewBinding(final ReplaceManagerActivity target, View source) {
    this.target = target;

    View view;
    target.titleText = Utils.findRequiredViewAsType(source, R.id.title_text, "field 'titleText'", TextView.class);
    target.mReplaceRecycler = Utils.findRequiredViewAsType(source, R.id.meditation_replace_manager, "field 'mReplaceRecycler'", LRecyclerView.class);
    target.mReplaceManagerGuru = Utils.findRequiredViewAsType(source, R.id.replace_manager_guru, "field 'mReplaceManagerGuru'", TextView.class);
    view = Utils.findRequiredView(source, R.id.filter_edit, "field 'mFilterEdit' and method 'onViewClicked'");
    target.mFilterEdit = Utils.castView(view, R.id.filter_edit, "field 'mFilterEdit'", TextView.class);
    mFilterEditView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
    // The search-clean view has no field on the activity and is found only to attach the click
    // listener, so unbind nulls no field for it.
    view = Utils.findRequiredView(source, R.id.search_clean, "method 'onViewClicked'");
    mSearchCleanView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    ReplaceManagerActivity target = this.target;
    // The first unbind sets target to null, so a second call throws here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.titleText = null;
    target.mReplaceRecycler = null;
    target.mReplaceManagerGuru = null;
    target.mFilterEdit = null;

    mFilterEditView.setOnClickListener(null);
    mFilterEditView = null;
    mSearchCleanView.setOnClickListener(null);
    mSearchCleanView = null;
  }
}
