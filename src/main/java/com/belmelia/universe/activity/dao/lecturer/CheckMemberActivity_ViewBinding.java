/*
 * Assigns CheckMemberActivity's annotated view fields from its layout and routes clicks on the
 * back view to onViewClicked; unbind reverses both steps.
 */
package com.belmelia.universe.activity.dao.lecturer;

import android.view.View;

import androidx.viewpager.widget.ViewPager;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.longsh.longshlibrary.PagerSlidingTabStrip;
import com.belmelia.universe.R;
import com.belmelia.universe.view.SongTitleTextView;

public class CheckMemberActivity_ViewBinding implements Unbinder {
  private CheckMemberActivity target;

  private View backView;

  /**
   * Uses the window's decor view as the root, so lookups search the whole activity layout.
   */
  public CheckMemberActivity_ViewBinding(CheckMemberActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public CheckMemberActivity_ViewBinding(final CheckMemberActivity target, View source) {
    this.target = target;

    View view;
    // Each view must exist with the given type or binding throws; the quoted field name appears in
    // that error message.
    target.mTitleText = Utils.findRequiredViewAsType(source, R.id.title_text, "field 'mTitleText'", SongTitleTextView.class);
    target.tabs = Utils.findRequiredViewAsType(source, R.id.tablayout, "field 'tabs'", PagerSlidingTabStrip.class);
    target.pager = Utils.findRequiredViewAsType(source, R.id.pager, "field 'pager'", ViewPager.class);
    view = Utils.findRequiredView(source, R.id.back, "method 'onViewClicked'");
    backView = view;
    // ButterKnife's debouncing listener drops taps that come in quick succession, so a double tap
    // does not call onViewClicked twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
  }

  @Override
  public void unbind() {
    CheckMemberActivity target = this.target;
    // Unbinding works only once: the first call nulls target, so any later call throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTitleText = null;
    target.tabs = null;
    target.pager = null;

    // Detaching the listener releases the reference from the view back to the activity.
    backView.setOnClickListener(null);
    backView = null;
  }
}
