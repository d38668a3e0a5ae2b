/*
 * Connects a PracticeZazenFragment's view fields and click handling to the view tree passed in,
 * and undoes that connection in unbind. The constructor looks up each view by resource id under
 * the source root and stores it in the matching fragment field. Four views (pause, breathing,
 * start and reset) also get a debouncing click listener that forwards to the fragment's single
 * onClick, and those views are also kept in this object's own fields. unbind nulls the fragment's
 * fields and detaches those four listeners, and it may run only once per binding.
 */
package com.belmelia.universe.activity.practice;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.airbnb.lottie.LottieAnimationView;
import com.belmelia.universe.R;
import com.belmelia.universe.view.EraserView;

public class PracticeZazenFragment_ViewBinding implements Unbinder {
  /**
   * The fragment being bound. unbind sets it to null, which is how a second unbind call is
   * detected.
   */
  private PracticeZazenFragment target;

  /**
   * The pause view is kept here as well as in the fragment. unbind nulls the fragment's fields
   * before it clears listeners, so it needs this copy to reach the view.
   */
  private View zazenPauseView;

  private View breathingView;

  private View startZazenView;

  private View zazenResetView;

  /**
   * Every lookup uses the required variant. If the layout under source lacks one of these ids, or
   * the view has another type, construction fails with an error naming the field in the quoted
   * description, so a binding never leaves a field null.
   */
  public PracticeZazenFragment_ViewBinding(final PracticeZazenFragment target, View source) {
    this.target = target;

    View view;
    target.weekNum = Utils.findRequiredViewAsType(source, R.id.post_week_num, "field 'weekNum'", TextView.class);
    target.monthNum = Utils.findRequiredViewAsType(source, R.id.post_month_num, "field 'monthNum'", TextView.class);
    target.yearNum = Utils.findRequiredViewAsType(source, R.id.post_year_num, "field 'yearNum'", TextView.class);
    target.totalNum = Utils.findRequiredViewAsType(source, R.id.post_total_num, "field 'totalNum'", TextView.class);
    target.postinfobtn = Utils.findRequiredViewAsType(source, R.id.post_main_info_btn, "field 'postinfobtn'", ImageView.class);
    target.addDataBtn = Utils.findRequiredViewAsType(source, R.id.post_main_add, "field 'addDataBtn'", ImageView.class);
    target.mEraserView = Utils.findRequiredViewAsType(source, R.id.eraser, "field 'mEraserView'", EraserView.class);
    target.mPostDayNum1 = Utils.findRequiredViewAsType(source, R.id.post_day_num_1, "field 'mPostDayNum1'", TextView.class);
    target.mPostDayNum2 = Utils.findRequiredViewAsType(source, R.id.post_day_num_2, "field 'mPostDayNum2'", TextView.class);
    target.mPostDayNum3 = Utils.findRequiredViewAsType(source, R.id.post_day_num_3, "field 'mPostDayNum3'", TextView.class);
    target.mPostDayNum4 = Utils.findRequiredViewAsType(source, R.id.post_day_num_4, "field 'mPostDayNum4'", TextView.class);
    target.mPostDayNum5 = Utils.findRequiredViewAsType(source, R.id.post_day_num_5, "field 'mPostDayNum5'", TextView.class);
    target.mPostDayNum6 = Utils.findRequiredViewAsType(source, R.id.post_day_num_6, "field 'mPostDayNum6'", TextView.class);
    target.mPostMainLl = Utils.findRequiredViewAsType(source, R.id.post_main_ll, "field 'mPostMainLl'", LinearLayout.class);
    // The Lottie field is filled from the zazen_bg_3 id, not from an id matching the field name.
    target.animationView = Utils.findRequiredViewAsType(source, R.id.zazen_bg_3, "field 'animationView'", LottieAnimationView.class);
    target.zazen_bg_2 = Utils.findRequiredViewAsType(source, R.id.zazen_bg_2, "field 'zazen_bg_2'", ImageView.class);
    target.zazenShadow = Utils.findRequiredViewAsType(source, R.id.zazen_bg_shadow, "field 'zazenShadow'", ImageView.class);
    // A clickable view is found once as a plain View and then cast for the field. The same
    // instance therefore fills the field and receives the listener, and the description names both
    // the field and the method for the error message.
    view = Utils.findRequiredView(source, R.id.practice_zazen_pause, "field 'mZazenPause' and method 'onClick'");
    target.mZazenPause = Utils.castView(view, R.id.practice_zazen_pause, "field 'mZazenPause'", ImageView.class);
    zazenPauseView = view;
    // The debouncing listener drops a click that arrives before the previous one has been handled,
    // so rapid taps on pause do not reach onClick twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        // All four clickable views call the same onClick. The fragment must tell them apart by the
        // View passed in, such as by its id.
        target.onClick(v);
      }
    });
    target.llStartZazen = Utils.findRequiredViewAsType(source, R.id.ll_start_zazen, "field 'llStartZazen'", LinearLayout.class);
    // Same pattern as the pause view: field, kept view and forwarding listener all use one lookup.
    view = Utils.findRequiredView(source, R.id.tv_breathing, "field 'mBreathing' and method 'onClick'");
    target.mBreathing = Utils.castView(view, R.id.tv_breathing, "field 'mBreathing'", TextView.class);
    breathingView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_start_zazen, "field 'mStartZazen' and method 'onClick'");
    target.mStartZazen = Utils.castView(view, R.id.tv_start_zazen, "field 'mStartZazen'", TextView.class);
    startZazenView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.practice_zazen_reset, "field 'mZazenReset' and method 'onClick'");
    target.mZazenReset = Utils.castView(view, R.id.practice_zazen_reset, "field 'mZazenReset'", ImageView.class);
    zazenResetView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    // From here on, plain lookups resume for views that only need a field and no click handling.
    target.colors_mantra = Utils.findRequiredViewAsType(source, R.id.colors_mantra, "field 'colors_mantra'", ImageView.class);
    target.zazen_bg_1 = Utils.findRequiredViewAsType(source, R.id.zazen_bg_1, "field 'zazen_bg_1'", ImageView.class);
    target.rlZazenBg = Utils.findRequiredViewAsType(source, R.id.rl_zazen_bg, "field 'rlZazenBg'", RelativeLayout.class);
    target.mEnterBtn = Utils.findRequiredViewAsType(source, R.id.post_main_enter, "field 'mEnterBtn'", ImageView.class);
    target.mMethodBtn = Utils.findRequiredViewAsType(source, R.id.post_main_method, "field 'mMethodBtn'", ImageView.class);
    target.mPostStartAndEnddate = Utils.findRequiredViewAsType(source, R.id.post_start_and_enddate, "field 'mPostStartAndEnddate'", TextView.class);
    target.mPostTaskDst = Utils.findRequiredViewAsType(source, R.id.post_task_dst, "field 'mPostTaskDst'", TextView.class);
    target.mLlStartEnd = Utils.findRequiredViewAsType(source, R.id.ll_start_end, "field 'mLlStartEnd'", LinearLayout.class);
    target.mPostTaskAverage = Utils.findRequiredViewAsType(source, R.id.post_task_average, "field 'mPostTaskAverage'", TextView.class);
    target.mLlPostTaskAverage = Utils.findRequiredViewAsType(source, R.id.ll_post_task_average, "field 'mLlPostTaskAverage'", LinearLayout.class);
    target.mPostTaskResult = Utils.findRequiredViewAsType(source, R.id.post_task_result, "field 'mPostTaskResult'", TextView.class);
    target.taskProgress = Utils.findRequiredViewAsType(source, R.id.post_main_task_progress, "field 'taskProgress'", ProgressBar.class);
    target.mRelativeLayout = Utils.findRequiredViewAsType(source, R.id.rl_task_progress, "field 'mRelativeLayout'", RelativeLayout.class);
  }

  /**
   * Reverses the constructor: it clears the fragment fields first, then the listeners through the
   * views kept in this object.
   */
  @Override
  public void unbind() {
    PracticeZazenFragment target = this.target;
    // A repeated call finds target already null and throws instead of silently doing nothing, so
    // each binding must be unbound exactly once.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling these drops the fragment's references to the views, so the view tree can be released
    // while the fragment object lives on.
    target.weekNum = null;
    target.monthNum = null;
    target.yearNum = null;
    target.totalNum = null;
    target.postinfobtn = null;
    target.addDataBtn = null;
    target.mEraserView = null;
    target.mPostDayNum1 = null;
    target.mPostDayNum2 = null;
    target.mPostDayNum3 = null;
    target.mPostDayNum4 = null;
    target.mPostDayNum5 = null;
    target.mPostDayNum6 = null;
    target.mPostMainLl = null;
    target.animationView = null;
    target.zazen_bg_2 = null;
    target.zazenShadow = null;
    target.mZazenPause = null;
    target.llStartZazen = null;
    target.mBreathing = null;
    target.mStartZazen = null;
    target.mZazenReset = null;
    target.colors_mantra = null;
    target.zazen_bg_1 = null;
    target.rlZazenBg = null;
    target.mEnterBtn = null;
    target.mMethodBtn = null;
    target.mPostStartAndEnddate = null;
    target.mPostTaskDst = null;
    target.mLlStartEnd = null;
    target.mPostTaskAverage = null;
    target.mLlPostTaskAverage = null;
    target.mPostTaskResult = null;
    target.taskProgress = null;
    target.mRelativeLayout = null;

    // Each anonymous listener holds the fragment. Removing it breaks the reference from the view
    // back to the fragment, and the kept view is then dropped too.
    zazenPauseView.setOnClickListener(null);
    zazenPauseView = null;
    breathingView.setOnClickListener(null);
    breathingView = null;
    startZazenView.setOnClickListener(null);
    startZazenView = null;
    zazenResetView.setOnClickListener(null);
    zazenResetView = null;
  }
}
