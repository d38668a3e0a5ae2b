/*
 * Connects MeditationArrayActivity's views to its fields and routes clicks on the back and
 * settings views to its onClick. The constructor looks up each id under the given root and fails
 * if one is absent. unbind undoes every field and listener assignment and may run only once.
 */
package com.belmelia.universe.activity.meditations.array;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.belmelia.universe.R;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.belmelia.universe.view.SongTitleTextView;
import com.tmall.ultraviewpager.UltraViewPager;

/**
 * Binds MeditationArrayActivity's title bar and pager, and its back and settings clicks to
 * onClick.
 */
public class MeditationArrayActivity_ViewBinding implements Unbinder {
  private MeditationArrayActivity target;

  /**
   * The two clickable views are kept so that unbind can remove their listeners after the
   * activity's fields are cleared.
   */
  private View backView;

  private View titleSettingView;

  public MeditationArrayActivity_ViewBinding(MeditationArrayActivity target) {
    // Without an explicit root, the window's decor view is searched, so the activity's layout must
    // already be set.
    this(target, target.getWindow().getDecorView());
  }

  public MeditationArrayActivity_ViewBinding(final MeditationArrayActivity target, View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.back, "field 'mBack' and method 'onClick'");
    target.mBack = Utils.castView(view, R.id.back, "field 'mBack'", LinearLayout.class);
    backView = view;
    // The debouncing listener drops a repeat click that arrives before the main thread has run
    // again, so a quick double tap calls onClick once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.mTitleText = Utils.findRequiredViewAsType(source, R.id.title_text, "field 'mTitleText'", SongTitleTextView.class);
    view = Utils.findRequiredView(source, R.id.title_setting, "field 'mToolbarMenu' and method 'onClick'");
    target.mToolbarMenu = Utils.castView(view, R.id.title_setting, "field 'mToolbarMenu'", ImageView.class);
    titleSettingView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.ultraViewPager = Utils.findRequiredViewAsType(source, R.id.ultra_viewpager, "field 'ultraViewPager'", UltraViewPager.class);
  }

  @Override
  public void unbind() {
    MeditationArrayActivity target = this.target;
    // A second unbind finds target already null and throws, so double unbinding is caught instead
    // of passing silently.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mBack = null;
    target.mTitleText = null;
    target.mToolbarMenu = null;
    target.ultraViewPager = null;

    backView.setOnClickListener(null);
    backView = null;
    titleSettingView.setOnClickListener(null);
    titleSettingView = null;
  }
}
