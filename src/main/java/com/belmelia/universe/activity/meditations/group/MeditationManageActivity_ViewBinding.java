/*
 * Looks up the activity's views by id from a root view, assigns them to its fields and routes
 * clicks on the two tab texts and the quit-group text to target.onClick. The one-argument
 * constructor uses the window's decor view as the root. unbind clears the fields and detaches the
 * listeners again, and a second call throws.
 */
package com.belmelia.universe.activity.meditations.group;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.belmelia.universe.R;

public class MeditationManageActivity_ViewBinding implements Unbinder {
  private MeditationManageActivity target;

  /**
   * The three clickable views are kept so unbind can remove their click listeners.
   */
  private View view2131297325;

  private View view2131297320;

  private View view2131298189;

  public MeditationManageActivity_ViewBinding(MeditationManageActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public MeditationManageActivity_ViewBinding(MeditationManageActivity target, View source) {
    this.target = target;

    View view;
    // findRequiredViewAsType throws if the id is missing or the view has another type; the quoted
    // text names the field in that error.
    target.titleText = Utils.findRequiredViewAsType(source, R.id.title_bar_title, "field 'titleText'", TextView.class);
    target.titleBar = Utils.findRequiredViewAsType(source, R.id.title_bar_back, "field 'titleBar'", RelativeLayout.class);
    target.mViewPager = Utils.findRequiredViewAsType(source, R.id.viewpager, "field 'mViewPager'", ViewPager.class);
    target.backBtn = Utils.findRequiredViewAsType(source, R.id.back, "field 'backBtn'", LinearLayout.class);
    target.toolbar_menu = Utils.findRequiredViewAsType(source, R.id.title_paly_music, "field 'toolbar_menu'", ImageView.class);
    view = Utils.findRequiredView(source, R.id.meditation_image, "field 'mMeditationImage' and method 'onClick'");
    target.mMeditationImage = Utils.castView(view, R.id.meditation_image, "field 'mMeditationImage'", TextView.class);
    view2131297325 = view;
    // The debouncing listener drops rapid repeat taps before forwarding to target.onClick.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.meditation_function, "field 'mMeditationFunction' and method 'onClick'");
    target.mMeditationFunction = Utils.castView(view, R.id.meditation_function, "field 'mMeditationFunction'", TextView.class);
    view2131297320 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.llShowManager = Utils.findRequiredViewAsType(source, R.id.ll_manager_show, "field 'llShowManager'", LinearLayout.class);
    view = Utils.findRequiredView(source, R.id.tv_delete_group, "field 'mDeleteGroup' and method 'onClick'");
    target.mDeleteGroup = Utils.castView(view, R.id.tv_delete_group, "field 'mDeleteGroup'", TextView.class);
    view2131298189 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  @Override
  public void unbind() {
    MeditationManageActivity target = this.target;
    // Guards against a second unbind, after which target is already null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.titleText = null;
    target.titleBar = null;
    target.mViewPager = null;
    target.backBtn = null;
    target.toolbar_menu = null;
    target.mMeditationImage = null;
    target.mMeditationFunction = null;
    target.llShowManager = null;
    target.mDeleteGroup = null;

    view2131297325.setOnClickListener(null);
    view2131297325 = null;
    view2131297320.setOnClickListener(null);
    view2131297320 = null;
    view2131298189.setOnClickListener(null);
    view2131298189 = null;
  }
}
