/*
 * Connects PracticeMainFragment's @BindView fields to the views in its inflated layout and later
 * releases them. The constructor looks up each id in the given root view, checks the view's type
 * and stores it in the fragment's package-private field. unbind clears the same fields and may run
 * once. The six day-digit cells are not handled here, because the fragment finds those itself.
 */
package com.belmelia.universe.activity.practice;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.belmelia.universe.R;
import com.belmelia.universe.view.DialProgress;

public class PracticeMainFragment_ViewBinding implements Unbinder {
  /**
   * The fragment whose fields are filled; it is set to null by unbind, which marks the binding as
   * released.
   */
  private PracticeMainFragment target;

  /**
   * Used through ButterKnife.bind(this, root) in onCreateView, so every field is assigned before
   * onActivityCreated reads them.
   */
  public PracticeMainFragment_ViewBinding(PracticeMainFragment target, View source) {
    this.target = target;

    // findRequiredViewAsType fails when the id is absent from source or the view has another
    // class, and the quoted text names the field in that error.
    target.weekNum = Utils.findRequiredViewAsType(source, R.id.post_week_num, "field 'weekNum'", TextView.class);
    target.monthNum = Utils.findRequiredViewAsType(source, R.id.post_month_num, "field 'monthNum'", TextView.class);
    target.yearNum = Utils.findRequiredViewAsType(source, R.id.post_year_num, "field 'yearNum'", TextView.class);
    target.totalNum = Utils.findRequiredViewAsType(source, R.id.post_total_num, "field 'totalNum'", TextView.class);
    target.mDialProgress = Utils.findRequiredViewAsType(source, R.id.dial_progress_bar, "field 'mDialProgress'", DialProgress.class);
    target.postinfobtn = Utils.findRequiredViewAsType(source, R.id.post_main_info_btn, "field 'postinfobtn'", ImageView.class);
    target.practiceImg = Utils.findRequiredViewAsType(source, R.id.post_main_btn, "field 'practiceImg'", ImageView.class);
    target.addDataBtn = Utils.findRequiredViewAsType(source, R.id.post_main_add, "field 'addDataBtn'", ImageView.class);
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
   * Sets every bound field back to null so the fragment stops referencing the released views.
   */
  @Override
  public void unbind() {
    PracticeMainFragment target = this.target;
    // A second unbind finds target already null and throws rather than clearing the fields twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.weekNum = null;
    target.monthNum = null;
    target.yearNum = null;
    target.totalNum = null;
    target.mDialProgress = null;
    target.postinfobtn = null;
    target.practiceImg = null;
    target.addDataBtn = null;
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
  }
}
