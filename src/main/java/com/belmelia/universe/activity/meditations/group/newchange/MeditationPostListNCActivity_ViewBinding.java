/*
 * Connects MeditationPostListNCActivity to its layout. The constructor looks up each required view
 * by id, casts it into the activity's field, and sends clicks on the save and back views to the
 * activity's onClick. It keeps those two clickable views so unbind can remove their listeners and
 * null the activity's view fields; calling unbind a second time throws.
 */
package com.belmelia.universe.activity.meditations.group.newchange;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.github.jdsjlzx.recyclerview.LRecyclerView;
import com.belmelia.universe.R;

public class MeditationPostListNCActivity_ViewBinding implements Unbinder {
  private MeditationPostListNCActivity target;

  private View tvSaveView;
  private View backView;

  public MeditationPostListNCActivity_ViewBinding(MeditationPostListNCActivity target) {
    // With only the activity given, its window's decor view is the root searched for every id.
    this(target, target.getWindow().getDecorView());
  }

  public MeditationPostListNCActivity_ViewBinding(final MeditationPostListNCActivity target,
      View source) {
    this.target = target;

    View view;
    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.recycler_list, "field 'mRecyclerView'", LRecyclerView.class);
    target.mClearEditText = Utils.findRequiredViewAsType(source, R.id.filter_edit, "field 'mClearEditText'", TextView.class);
    target.cleanSearch = Utils.findRequiredViewAsType(source, R.id.search_clean, "field 'cleanSearch'", ImageView.class);
    // The save view is looked up once and used both for the mTvSave field and for its click
    // handler.
    view = Utils.findRequiredView(source, R.id.tv_save, "field 'mTvSave' and method 'onClick'");
    target.mTvSave = Utils.castView(view, R.id.tv_save, "field 'mTvSave'", TextView.class);
    tvSaveView = view;
    // DebouncingOnClickListener from ButterKnife ignores a second click that arrives before the
    // first one's handling has finished.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.back, "method 'onClick'");
    backView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  @Override
  public void unbind() {
    MeditationPostListNCActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing target first makes any later unbind call hit the exception above.
    this.target = null;

    target.mRecyclerView = null;
    target.mClearEditText = null;
    target.cleanSearch = null;
    target.mTvSave = null;

    tvSaveView.setOnClickListener(null);
    tvSaveView = null;
    backView.setOnClickListener(null);
    backView = null;
  }
}
