/*
 * Wires the allot-course dialog's views into its fields and routes four of them to its click
 * handler. The constructor looks up every view by id under a source view and casts it to the
 * field's declared type. For the confirm, two lock and history views, it also keeps the raw View
 * and attaches a debounced listener that calls target.onClick with the clicked view. unbind
 * reverses this: it clears the target's fields, detaches the four listeners and drops the stored
 * views, and it may run only once.
 */
package com.belmelia.universe.activity.meditations;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.belmelia.universe.R;

public class AllotCourseNumDialog_ViewBinding implements Unbinder {
  /**
   * Non-null from construction until unbind, which uses null here to detect a second call.
   */
  private AllotCourseNumDialog target;

  /**
   * Kept only so unbind can remove the click listener; the three View fields below serve the same
   * purpose.
   */
  private View allotConfirmView;

  private View tvLock1View;

  private View tvLock3View;

  private View tvHistoryView;

  /**
   * Uses the dialog window's decor view as the search root, so the dialog's content view must
   * already be set or the required lookups below fail.
   */
  public AllotCourseNumDialog_ViewBinding(AllotCourseNumDialog target) {
    this(target, target.getWindow().getDecorView());
  }

  public AllotCourseNumDialog_ViewBinding(final AllotCourseNumDialog target, View source) {
    this.target = target;

    View view;
    // Each required lookup fails with an exception naming the field when the id is missing or the
    // view has another type, so the layout must contain every id used here.
    target.mTvToday = Utils.findRequiredViewAsType(source, R.id.tv_today, "field 'mTvToday'", TextView.class);
    target.mTvName1 = Utils.findRequiredViewAsType(source, R.id.tv_name1, "field 'mTvName1'", TextView.class);
    target.mTvName2 = Utils.findRequiredViewAsType(source, R.id.tv_name2, "field 'mTvName2'", TextView.class);
    target.mRl2 = Utils.findRequiredViewAsType(source, R.id.rl_2, "field 'mRl2'", LinearLayout.class);
    target.mTvName3 = Utils.findRequiredViewAsType(source, R.id.tv_name3, "field 'mTvName3'", TextView.class);
    // Clickable views are found first as plain Views and then cast, so the same object serves both
    // as the field and as the holder of the listener.
    view = Utils.findRequiredView(source, R.id.allot_confirm, "field 'mAllotConfirm' and method 'onClick'");
    target.mAllotConfirm = Utils.castView(view, R.id.allot_confirm, "field 'mAllotConfirm'", TextView.class);
    allotConfirmView = view;
    // The debounced listener drops a repeat click that arrives before the previous one has been
    // handled. All four clickable views pass the view itself, so onClick must tell them apart by
    // id.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.mTvTotal = Utils.findRequiredViewAsType(source, R.id.tv_total, "field 'mTvTotal'", TextView.class);
    target.mTv1 = Utils.findRequiredViewAsType(source, R.id.tv1, "field 'mTv1'", TextView.class);
    target.mTv2 = Utils.findRequiredViewAsType(source, R.id.tv2, "field 'mTv2'", TextView.class);
    target.mTv3 = Utils.findRequiredViewAsType(source, R.id.tv3, "field 'mTv3'", TextView.class);
    target.mTaskInfo1 = Utils.findRequiredViewAsType(source, R.id.task_info1, "field 'mTaskInfo1'", TextView.class);
    target.mTaskInfo2 = Utils.findRequiredViewAsType(source, R.id.task_info2, "field 'mTaskInfo2'", TextView.class);
    target.mTaskInfo3 = Utils.findRequiredViewAsType(source, R.id.task_info3, "field 'mTaskInfo3'", TextView.class);
    target.ll_allot1 = Utils.findRequiredViewAsType(source, R.id.ll_allot1, "field 'll_allot1'", LinearLayout.class);
    target.describe1 = Utils.findRequiredViewAsType(source, R.id.allot_describe1, "field 'describe1'", TextView.class);
    target.describe3 = Utils.findRequiredViewAsType(source, R.id.allot_describe3, "field 'describe3'", TextView.class);
    view = Utils.findRequiredView(source, R.id.tv_lock1, "field 'tvLock1' and method 'onClick'");
    target.tvLock1 = Utils.castView(view, R.id.tv_lock1, "field 'tvLock1'", TextView.class);
    tvLock1View = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_lock3, "field 'tvLock3' and method 'onClick'");
    target.tvLock3 = Utils.castView(view, R.id.tv_lock3, "field 'tvLock3'", TextView.class);
    tvLock3View = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_history, "field 'mTvHistory' and method 'onClick'");
    target.mTvHistory = Utils.castView(view, R.id.tv_history, "field 'mTvHistory'", TextView.class);
    tvHistoryView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  @Override
  public void unbind() {
    AllotCourseNumDialog target = this.target;
    // A second call fails here instead of touching fields that were already cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTvToday = null;
    target.mTvName1 = null;
    target.mTvName2 = null;
    target.mRl2 = null;
    target.mTvName3 = null;
    target.mAllotConfirm = null;
    target.mTvTotal = null;
    target.mTv1 = null;
    target.mTv2 = null;
    target.mTv3 = null;
    target.mTaskInfo1 = null;
    target.mTaskInfo2 = null;
    target.mTaskInfo3 = null;
    target.ll_allot1 = null;
    target.describe1 = null;
    target.describe3 = null;
    target.tvLock1 = null;
    target.tvLock3 = null;
    target.mTvHistory = null;

    // Removing the listeners drops their captured reference to the dialog, since each anonymous
    // listener holds target.
    allotConfirmView.setOnClickListener(null);
    allotConfirmView = null;
    tvLock1View.setOnClickListener(null);
    tvLock1View = null;
    tvLock3View.setOnClickListener(null);
    tvLock3View = null;
    tvHistoryView.setOnClickListener(null);
    tvHistoryView = null;
  }
}
