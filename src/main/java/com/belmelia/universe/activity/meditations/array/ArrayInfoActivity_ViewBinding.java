/*
 * Wires ArrayInfoActivity's annotated views: each id is looked up in the source view and stored in
 * the matching field, and clicks on the back and toolbar menu views are routed to the activity's
 * onClick. The one-argument constructor searches the window's decor view. The two clickable views
 * are also kept in fields so unbind can detach their listeners after nulling every bound field on
 * the activity. A second unbind throws, because target is already null.
 */
package com.belmelia.universe.activity.meditations.array;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import com.belmelia.universe.R;
import androidx.viewpager.widget.ViewPager;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.gxz.PagerSlidingTabStrip;
import com.belmelia.universe.view.SongTitleTextView;
import com.wonderkiln.blurkit.BlurLayout;

public class ArrayInfoActivity_ViewBinding implements Unbinder {
  private ArrayInfoActivity target;

  private View viewBack;

  private View viewToolbarMenu;

  @UiThread
  public ArrayInfoActivity_ViewBinding(ArrayInfoActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public ArrayInfoActivity_ViewBinding(final ArrayInfoActivity target, View source) {
    this.target = target;

    View view;
    // findRequiredView throws if the id is absent, using the description string in its message.
    view = Utils.findRequiredView(source, R.id.back, "field 'mBack' and method 'onClick'");
    // castView checks that the found view is a LinearLayout and fails with a similar message
    // otherwise.
    target.mBack = Utils.castView(view, R.id.back, "field 'mBack'", LinearLayout.class);
    viewBack = view;
    // DebouncingOnClickListener drops a further click that arrives before the previous one has
    // been handled, so a double tap does not run onClick twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.toolbar_menu, "field 'mToolbarMenu' and method 'onClick'");
    target.mToolbarMenu = Utils.castView(view, R.id.toolbar_menu, "field 'mToolbarMenu'", ImageView.class);
    viewToolbarMenu = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    target.mInfoBg = Utils.findRequiredViewAsType(source, R.id.iv_bg, "field 'mInfoBg'", ImageView.class);
    target.mTitleText = Utils.findRequiredViewAsType(source, R.id.toolbar_title, "field 'mTitleText'", SongTitleTextView.class);
    target.blurLayout = Utils.findRequiredViewAsType(source, R.id.blurLayout, "field 'blurLayout'", BlurLayout.class);
    target.tabs = Utils.findRequiredViewAsType(source, R.id.tabs, "field 'tabs'", PagerSlidingTabStrip.class);
    target.pager = Utils.findRequiredViewAsType(source, R.id.pager, "field 'pager'", ViewPager.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ArrayInfoActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mBack = null;
    target.mToolbarMenu = null;
    target.mInfoBg = null;
    target.mTitleText = null;
    target.blurLayout = null;
    target.tabs = null;
    target.pager = null;

    // Listeners are detached through the saved view references, because the activity's fields were
    // already cleared above.
    viewBack.setOnClickListener(null);
    viewBack = null;
    viewToolbarMenu.setOnClickListener(null);
    viewToolbarMenu = null;
  }
}
