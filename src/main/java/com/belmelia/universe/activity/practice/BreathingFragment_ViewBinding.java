/*
 * Binds BreathingFragment's annotated view fields and its onClick handler to views of an inflated
 * layout, and undoes those links on unbind.
 */
package com.belmelia.universe.activity.practice;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.airbnb.lottie.LottieAnimationView;
import com.belmelia.universe.R;

public class BreathingFragment_ViewBinding implements Unbinder {
  private BreathingFragment target;

  /**
   * Kept only so unbind can detach the click listeners.
   */
  private View viewTvPause;

  private View viewTvCancel;

  public BreathingFragment_ViewBinding(final BreathingFragment target, View source) {
    this.target = target;

    View view;
    // tv_pause is both a field and a click source; if the view is missing or of the wrong type,
    // the lookup throws with the given description.
    view = Utils.findRequiredView(source, R.id.tv_pause, "field 'mTvPause' and method 'onClick'");
    target.mTvPause = Utils.castView(view, R.id.tv_pause, "field 'mTvPause'", TextView.class);
    viewTvPause = view;
    // ButterKnife's debouncing listener drops rapid repeat clicks before forwarding to the
    // fragment's onClick.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClick(clicked);
      }
    });
    target.mTvTime = Utils.findRequiredViewAsType(source, R.id.tv_time, "field 'mTvTime'", TextView.class);
    target.mIvBg = Utils.findRequiredViewAsType(source, R.id.iv_bg, "field 'mIvBg'", ImageView.class);
    target.lottieView = Utils.findRequiredViewAsType(source, R.id.lottie_view, "field 'lottieView'", LottieAnimationView.class);
    // tv_cancel has no field and is looked up only to attach the click handler.
    view = Utils.findRequiredView(source, R.id.tv_cancel, "method 'onClick'");
    viewTvCancel = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClick(clicked);
      }
    });
  }

  @Override
  public void unbind() {
    BreathingFragment target = this.target;
    // A second unbind call throws instead of doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTvPause = null;
    target.mTvTime = null;
    target.mIvBg = null;
    target.lottieView = null;

    // Listeners are removed so the views no longer refer to the fragment.
    viewTvPause.setOnClickListener(null);
    viewTvPause = null;
    viewTvCancel.setOnClickListener(null);
    viewTvCancel = null;
  }
}
