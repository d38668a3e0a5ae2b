/*
 * Connects the activity's views to its fields and its click handler. The constructor looks up each
 * view by id and fails if a required one is missing. Taps on the save and back views are routed to
 * target.onClick through debouncing listeners. The one-argument constructor uses the window's
 * decor view as the root, so it must run after the content view is set. unbind nulls every bound
 * field, removes both listeners, and throws if it is called a second time.
 */
package com.belmelia.universe.activity.meditations;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.github.jdsjlzx.recyclerview.LRecyclerView;
import com.belmelia.universe.R;

public class MeditationPostListActivity_ViewBinding implements Unbinder {
  private MeditationPostListActivity target;

  private View viewTvSave;

  private View viewBack;

  public MeditationPostListActivity_ViewBinding(MeditationPostListActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public MeditationPostListActivity_ViewBinding(final MeditationPostListActivity target,
      View source) {
    this.target = target;

    View view;
    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.recycler_list, "field 'mRecyclerView'", LRecyclerView.class);
    target.mClearEditText = Utils.findRequiredViewAsType(source, R.id.filter_edit, "field 'mClearEditText'", TextView.class);
    target.cleanSearch = Utils.findRequiredViewAsType(source, R.id.search_clean, "field 'cleanSearch'", ImageView.class);
    // The save view is both a bound field and a click source, so it is looked up once and then
    // cast to its field type.
    view = Utils.findRequiredView(source, R.id.tv_save, "field 'mTvSave' and method 'onClick'");
    target.mTvSave = Utils.castView(view, R.id.tv_save, "field 'mTvSave'", TextView.class);
    viewTvSave = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.back, "method 'onClick'");
    viewBack = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
  }

  @Override
  public void unbind() {
    MeditationPostListActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mRecyclerView = null;
    target.mClearEditText = null;
    target.cleanSearch = null;
    target.mTvSave = null;

    viewTvSave.setOnClickListener(null);
    viewTvSave = null;
    viewBack.setOnClickListener(null);
    viewBack = null;
  }
}
