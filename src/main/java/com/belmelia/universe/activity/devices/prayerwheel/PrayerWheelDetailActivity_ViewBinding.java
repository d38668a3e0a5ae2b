/*
 * Binds the detail activity's header views to its fields and routes clicks on the function tab,
 * statistics tab, history icon and back icon to the activity's single onClick method. The
 * one-argument constructor searches from the window's decor view. The four clickable views are
 * also kept here so unbind can remove their listeners and clear the activity fields. After unbind,
 * this binding cannot be used again.
 */
package com.belmelia.universe.activity.devices.prayerwheel;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.belmelia.universe.R;
import com.belmelia.universe.view.SongTitleTextView;

public class PrayerWheelDetailActivity_ViewBinding implements Unbinder {
  private PrayerWheelDetailActivity target;

  /**
   * Kept only so that unbind can detach the listener set on this view.
   */
  private View tvFunctionView;

  private View tvStatisticView;

  private View ivHistoryView;

  private View ivBackView;

  @UiThread
  public PrayerWheelDetailActivity_ViewBinding(PrayerWheelDetailActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public PrayerWheelDetailActivity_ViewBinding(final PrayerWheelDetailActivity target,
      View source) {
    this.target = target;

    View view;
    target.titleText = Utils.findRequiredViewAsType(source, R.id.title_text, "field 'titleText'", SongTitleTextView.class);
    // Lookup and type check are split into two calls because the plain View is also needed for the
    // click listener.
    view = Utils.findRequiredView(source, R.id.tv_function, "field 'mTvFunction' and method 'onClick'");
    target.mTvFunction = Utils.castView(view, R.id.tv_function, "field 'mTvFunction'", TextView.class);
    tvFunctionView = view;
    // DebouncingOnClickListener ignores repeat clicks that arrive before it is re-enabled on the
    // main thread, so a quick double tap reaches onClick once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClick(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_statistic, "field 'mTvStatistic' and method 'onClick'");
    target.mTvStatistic = Utils.castView(view, R.id.tv_statistic, "field 'mTvStatistic'", TextView.class);
    tvStatisticView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClick(clicked);
      }
    });
    target.mLlTitle = Utils.findRequiredViewAsType(source, R.id.ll_title, "field 'mLlTitle'", LinearLayout.class);
    view = Utils.findRequiredView(source, R.id.iv_history, "field 'mIvHistory' and method 'onClick'");
    target.mIvHistory = Utils.castView(view, R.id.iv_history, "field 'mIvHistory'", ImageView.class);
    ivHistoryView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClick(clicked);
      }
    });
    // The back icon has no field in the activity, so only its click listener is bound.
    view = Utils.findRequiredView(source, R.id.iv_back, "method 'onClick'");
    ivBackView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClick(clicked);
      }
    });
  }

  @Override
  public void unbind() {
    PrayerWheelDetailActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.titleText = null;
    target.mTvFunction = null;
    target.mTvStatistic = null;
    target.mLlTitle = null;
    target.mIvHistory = null;

    // Listeners are removed before the references are dropped, so the views no longer hold
    // listener objects that refer to the activity.
    tvFunctionView.setOnClickListener(null);
    tvFunctionView = null;
    tvStatisticView.setOnClickListener(null);
    tvStatisticView = null;
    ivHistoryView.setOnClickListener(null);
    ivHistoryView = null;
    ivBackView.setOnClickListener(null);
    ivBackView = null;
  }
}
