/*
 * Binds the shop page's tab strip, pager, banner and app bar from the root into the fragment's
 * fields; unbind nulls them, and a second unbind throws.
 */
package com.belmelia.universe.activity;

import android.view.View;
import androidx.viewpager.widget.ViewPager;
import com.belmelia.universe.view.banner.ConvenientBanner;
import com.google.android.material.appbar.AppBarLayout;
import com.longsh.longshlibrary.PagerSlidingTabStrip;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.belmelia.universe.R;

public class ShopFragment_ViewBinding implements Unbinder {
  private ShopFragment target;

  public ShopFragment_ViewBinding(final ShopFragment target, View source) {
    this.target = target;

    // The tabs field is looked up under the tablayout id and must be a PagerSlidingTabStrip.
    target.tabs = Utils.findRequiredViewAsType(source, R.id.tablayout, "field 'tabs'", PagerSlidingTabStrip.class);
    target.pager = Utils.findRequiredViewAsType(source, R.id.pager, "field 'pager'", ViewPager.class);
    target.mBanner = Utils.findRequiredViewAsType(source, R.id.banner, "field 'mBanner'", ConvenientBanner.class);
    target.mAppBarLayout = Utils.findRequiredViewAsType(source, R.id.app_bar, "field 'mAppBarLayout'", AppBarLayout.class);
  }

  @Override
  public void unbind() {
    ShopFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared first so a repeated call finds null and fails at the check above.
    this.target = null;

    target.tabs = null;
    target.pager = null;
    target.mBanner = null;
    target.mAppBarLayout = null;
  }
}
