/*
 * Binds the list fragment's refresh layout and recycler view by id, and routes taps on tv_found
 * and tv_create to its onClick through debouncing listeners. The fragment passes its inflated root
 * as source. unbind clears both fields and removes both listeners, and a second unbind throws.
 */
package com.belmelia.universe.activity.meditations;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.belmelia.universe.R;

public class MeditationMineFragment_ViewBinding implements Unbinder {
  private MeditationMineFragment target;

  /**
   * Kept so that unbind can remove the click listener from this view.
   */
  private View viewTvFound;

  private View viewTvCreate;

  public MeditationMineFragment_ViewBinding(final MeditationMineFragment target, View source) {
    this.target = target;

    View view;
    target.mRefreshLayout = Utils.findRequiredViewAsType(source, R.id.refresh_layout, "field 'mRefreshLayout'", SwipeRefreshLayout.class);
    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.recycler_list, "field 'mRecyclerView'", RecyclerView.class);
    view = Utils.findRequiredView(source, R.id.tv_found, "method 'onClick'");
    viewTvFound = view;
    // ButterKnife's debouncing listener ignores a repeat tap that comes too soon after the last
    // one, before forwarding to onClick.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClick(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_create, "method 'onClick'");
    viewTvCreate = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClick(clicked);
      }
    });
  }

  @Override
  public void unbind() {
    MeditationMineFragment target = this.target;
    // A second unbind fails here because the first one nulled the target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mRefreshLayout = null;
    target.mRecyclerView = null;

    // The listeners hold the fragment, so they are removed before the view references are dropped.
    viewTvFound.setOnClickListener(null);
    viewTvFound = null;
    viewTvCreate.setOnClickListener(null);
    viewTvCreate = null;
  }
}
