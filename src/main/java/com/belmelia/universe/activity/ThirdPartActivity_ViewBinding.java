/*
 * Wires a ThirdPartActivity's views into its fields and routes its back button's clicks to the
 * activity's onClick. unbind undoes both. The one-argument constructor looks views up from the
 * window's decor view. Each lookup in the two-argument constructor throws if the id is absent or
 * the view has the wrong type. Because target is nulled first, unbind works only once and a second
 * call throws IllegalStateException.
 */
package com.belmelia.universe.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.github.jdsjlzx.recyclerview.LRecyclerView;
import com.belmelia.universe.R;
import com.belmelia.universe.view.SongTitleTextView;

public class ThirdPartActivity_ViewBinding implements Unbinder {
  private ThirdPartActivity target;

  /**
   * Keeps the back view so that unbind can detach its click listener after the fields are nulled.
   */
  private View view7f090096;

  public ThirdPartActivity_ViewBinding(ThirdPartActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public ThirdPartActivity_ViewBinding(final ThirdPartActivity target, View source) {
    this.target = target;

    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.recycler_list, "field 'mRecyclerView'", LRecyclerView.class);
    target.mTitleText = Utils.findRequiredViewAsType(source, R.id.title, "field 'mTitleText'", SongTitleTextView.class);
    View view;
    // Looked up once as a plain View because it feeds both the mBack field and the listener;
    // castView then checks that it is a LinearLayout.
    view = Utils.findRequiredView(source, R.id.back, "field 'mBack' and method 'onClick'");
    target.mBack = Utils.castView(view, R.id.back, "field 'mBack'", LinearLayout.class);
    view7f090096 = view;
    // ButterKnife's debouncing listener ignores a repeat click that arrives before the previous
    // one has been handled.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick();
      }
    });
    target.mIvUniverse = Utils.findRequiredViewAsType(source, R.id.iv_universe, "field 'mIvUniverse'", ImageView.class);
  }

  @Override
  public void unbind() {
    ThirdPartActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mRecyclerView = null;
    target.mTitleText = null;
    target.mBack = null;
    target.mIvUniverse = null;

    view7f090096.setOnClickListener(null);
    view7f090096 = null;
  }
}
