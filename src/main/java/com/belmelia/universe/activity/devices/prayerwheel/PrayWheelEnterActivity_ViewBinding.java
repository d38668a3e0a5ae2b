/*
 * Binds PrayWheelEnterActivity's tab strip and pager and routes clicks on the back icon to its
 * onClick. The back view is kept so unbind can remove its listener. unbind clears the fields and
 * throws if called a second time.
 */
package com.belmelia.universe.activity.devices.prayerwheel;

import android.view.View;

import androidx.viewpager.widget.ViewPager;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.google.android.material.tabs.TabLayout;
import com.belmelia.universe.R;

public class PrayWheelEnterActivity_ViewBinding implements Unbinder {
  private PrayWheelEnterActivity target;

  private View backView;

  /**
   * Looks up views in the activity window's decor view, so the content view must be set before
   * binding, as onCreate does.
   */
  public PrayWheelEnterActivity_ViewBinding(PrayWheelEnterActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public PrayWheelEnterActivity_ViewBinding(final PrayWheelEnterActivity target,
      View source) {
    this.target = target;

    View view;
    target.tabs = Utils.findRequiredViewAsType(source, R.id.tabs, "field 'tabs'", TabLayout.class);
    target.mPager = Utils.findRequiredViewAsType(source, R.id.pager, "field 'mPager'", ViewPager.class);
    view = Utils.findRequiredView(source, R.id.iv_back, "method 'onClick'");
    backView = view;
    // Debounced, so a rapid second tap before the first is handled is ignored rather than calling
    // onBackPressed twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick();
      }
    });
  }

  @Override
  public void unbind() {
    PrayWheelEnterActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tabs = null;
    target.mPager = null;

    backView.setOnClickListener(null);
    backView = null;
  }
}
