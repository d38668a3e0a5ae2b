/*
 * Binds an edit icon, a tab strip, a view pager and a topic label from the root view into the
 * fragment's fields, and unbind nulls them again; a second unbind throws.
 */
package com.belmelia.universe.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import androidx.viewpager.widget.ViewPager;
import com.google.android.material.tabs.TabLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.belmelia.universe.R;

public class MainFellowsFragment_ViewBinding implements Unbinder {
  private MainFellowsFragment target;

  public MainFellowsFragment_ViewBinding(final MainFellowsFragment target, View source) {
    this.target = target;

    // mFabEdit is looked up as an ImageView, so the fab_edit view must be one or a subclass of it.
    target.mFabEdit = Utils.findRequiredViewAsType(source, R.id.fab_edit, "field 'mFabEdit'", ImageView.class);
    target.mTabStrip = Utils.findRequiredViewAsType(source, R.id.tabs, "field 'mTabStrip'", TabLayout.class);
    target.mViewPager = Utils.findRequiredViewAsType(source, R.id.viewPager, "field 'mViewPager'", ViewPager.class);
    target.mTopic = Utils.findRequiredViewAsType(source, R.id.tv_all_topic, "field 'mTopic'", TextView.class);
  }

  @Override
  public void unbind() {
    MainFellowsFragment target = this.target;
    // Guards against a repeated unbind.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mFabEdit = null;
    target.mTabStrip = null;
    target.mViewPager = null;
    target.mTopic = null;
  }
}
