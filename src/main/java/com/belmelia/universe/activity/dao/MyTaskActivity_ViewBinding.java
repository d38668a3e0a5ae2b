/*
 * Assigns MyTaskActivity's title, tab strip and pager fields from a root view and forwards back
 * clicks to onViewClicked through a debouncing listener; unbind clears the three fields, detaches
 * that listener and refuses a second call.
 */
package com.belmelia.universe.activity.dao;

import android.view.View;

import androidx.viewpager.widget.ViewPager;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.longsh.longshlibrary.PagerSlidingTabStrip;
import com.belmelia.universe.R;
import com.belmelia.universe.view.SongTitleTextView;

public class MyTaskActivity_ViewBinding implements Unbinder {
  private MyTaskActivity target;

  private View view7f090096;

  /**
   * Looks up views in the decor view, so setContentView must come first, as it does in
   * MyTaskActivity.onCreate.
   */
  public MyTaskActivity_ViewBinding(MyTaskActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public MyTaskActivity_ViewBinding(final MyTaskActivity target, View source) {
    this.target = target;

    View view;
    target.mTitleText = Utils.findRequiredViewAsType(source, R.id.title_text, "field 'mTitleText'", SongTitleTextView.class);
    target.tabs = Utils.findRequiredViewAsType(source, R.id.tablayout, "field 'tabs'", PagerSlidingTabStrip.class);
    target.pager = Utils.findRequiredViewAsType(source, R.id.pager, "field 'pager'", ViewPager.class);
    view = Utils.findRequiredView(source, R.id.back, "method 'onViewClicked'");
    view7f090096 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
  }

  @Override
  public void unbind() {
    MyTaskActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTitleText = null;
    target.tabs = null;
    target.pager = null;

    // The listener holds target, so it is removed along with the back view reference.
    view7f090096.setOnClickListener(null);
    view7f090096 = null;
  }
}
