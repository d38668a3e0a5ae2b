/*
 * Finds the title, list and back views by id inside a source view and assigns them to the
 * activity's fields, and unbind sets those fields back to null.
 */
package com.belmelia.universe.activity.dao;

import android.view.View;
import android.widget.LinearLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.github.jdsjlzx.recyclerview.LRecyclerView;
import com.belmelia.universe.R;
import com.belmelia.universe.view.SongTitleTextView;

public class RecentlyListenActivity_ViewBinding implements Unbinder {
  private RecentlyListenActivity target;

  public RecentlyListenActivity_ViewBinding(RecentlyListenActivity target) {
    // When no source view is given, the views are looked up in the window's decor view.
    this(target, target.getWindow().getDecorView());
  }

  public RecentlyListenActivity_ViewBinding(RecentlyListenActivity target, View source) {
    this.target = target;

    target.mTitleText = Utils.findRequiredViewAsType(source, R.id.title_text, "field 'mTitleText'", SongTitleTextView.class);
    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.recycler_view, "field 'mRecyclerView'", LRecyclerView.class);
    target.mBack = Utils.findRequiredViewAsType(source, R.id.back, "field 'mBack'", LinearLayout.class);
  }

  @Override
  public void unbind() {
    RecentlyListenActivity target = this.target;
    // target is cleared by the first unbind, so a second call throws instead of silently doing
    // nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTitleText = null;
    target.mRecyclerView = null;
    target.mBack = null;
  }
}
