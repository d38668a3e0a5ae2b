/*
 * Connects ChoseDeviceColorActivity to its layout. It finds the pager and the next button in the
 * source view, stores them in the activity's fields, and sends clicks on next to onViewClicked
 * through a debouncing listener. The one-argument constructor uses the window's decor view as the
 * source. unbind clears the fields and the listener, and calling it a second time throws
 * IllegalStateException.
 */
package com.belmelia.universe.activity.devices;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.belmelia.universe.R;
import com.belmelia.universe.view.ViewsPagerColors;

public class ChoseDeviceColorActivity_ViewBinding implements Unbinder {
  private ChoseDeviceColorActivity target;

  /**
   * Held so unbind can remove the click listener it set.
   */
  private View viewTvNext;

  public ChoseDeviceColorActivity_ViewBinding(ChoseDeviceColorActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public ChoseDeviceColorActivity_ViewBinding(final ChoseDeviceColorActivity target, View source) {
    this.target = target;

    View view;
    target.viewPager = Utils.findRequiredViewAsType(source, R.id.views_pager, "field 'viewPager'", ViewsPagerColors.class);
    // A missing view makes the lookup fail, and the description string names the field and method
    // the error refers to.
    view = Utils.findRequiredView(source, R.id.tv_next, "field 'mTvNext' and method 'onViewClicked'");
    target.mTvNext = Utils.castView(view, R.id.tv_next, "field 'mTvNext'", TextView.class);
    viewTvNext = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked();
      }
    });
  }

  @Override
  public void unbind() {
    ChoseDeviceColorActivity target = this.target;
    // A null target marks bindings that are already cleared, so each binding can be unbound only
    // once.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.viewPager = null;
    target.mTvNext = null;

    viewTvNext.setOnClickListener(null);
    viewTvNext = null;
  }
}
