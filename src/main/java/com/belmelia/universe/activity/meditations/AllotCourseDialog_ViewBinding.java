/*
 * Binding class in ButterKnife's style that finds each annotated view of AllotCourseDialog in a
 * source view and stores it in the matching field, throwing if a view is missing or of the wrong
 * type. The allot_confirm view also gets a debouncing click listener that calls the dialog's
 * onClick. unbind clears every field and the listener, and works only once.
 */
package com.belmelia.universe.activity.meditations;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.belmelia.universe.R;

public class AllotCourseDialog_ViewBinding implements Unbinder {
  private AllotCourseDialog target;

  /**
   * Kept so unbind can remove the click listener.
   */
  private View allotConfirmView;

  /**
   * Searches the dialog's decor view, so it must run after setContentView, as onCreate does.
   */
  public AllotCourseDialog_ViewBinding(AllotCourseDialog target) {
    this(target, target.getWindow().getDecorView());
  }

  public AllotCourseDialog_ViewBinding(final AllotCourseDialog target, View source) {
    this.target = target;

    View view;
    target.mTv1 = Utils.findRequiredViewAsType(source, R.id.tv1, "field 'mTv1'", TextView.class);
    target.mLine2 = Utils.findRequiredViewAsType(source, R.id.line2, "field 'mLine2'", TextView.class);
    target.mTv2 = Utils.findRequiredViewAsType(source, R.id.tv2, "field 'mTv2'", TextView.class);
    target.mLine3 = Utils.findRequiredViewAsType(source, R.id.line3, "field 'mLine3'", TextView.class);
    target.mTv3 = Utils.findRequiredViewAsType(source, R.id.tv3, "field 'mTv3'", TextView.class);
    target.mLlContent = Utils.findRequiredViewAsType(source, R.id.ll_content, "field 'mLlContent'", LinearLayout.class);
    // allot_confirm is found once as a plain View for the listener and then cast for the field;
    // the description string names both uses for the error message.
    view = Utils.findRequiredView(source, R.id.allot_confirm, "field 'mAllotConfirm' and method 'onClick'");
    target.mAllotConfirm = Utils.castView(view, R.id.allot_confirm, "field 'mAllotConfirm'", TextView.class);
    allotConfirmView = view;
    // DebouncingOnClickListener ignores clicks that come too soon after an accepted one, so rapid
    // taps call onClick only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick();
      }
    });
    target.mTv1Name = Utils.findRequiredViewAsType(source, R.id.tv1_name, "field 'mTv1Name'", TextView.class);
    target.mRl1 = Utils.findRequiredViewAsType(source, R.id.rl_1, "field 'mRl1'", RelativeLayout.class);
    target.mTv2Name = Utils.findRequiredViewAsType(source, R.id.tv2_name, "field 'mTv2Name'", TextView.class);
    target.mRl2 = Utils.findRequiredViewAsType(source, R.id.rl_2, "field 'mRl2'", RelativeLayout.class);
    target.mTv3Name = Utils.findRequiredViewAsType(source, R.id.tv3_name, "field 'mTv3Name'", TextView.class);
    target.mRl3 = Utils.findRequiredViewAsType(source, R.id.rl_3, "field 'mRl3'", RelativeLayout.class);
  }

  @Override
  public void unbind() {
    AllotCourseDialog target = this.target;
    // The first call nulls target, so a second unbind throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTv1 = null;
    target.mLine2 = null;
    target.mTv2 = null;
    target.mLine3 = null;
    target.mTv3 = null;
    target.mLlContent = null;
    target.mAllotConfirm = null;
    target.mTv1Name = null;
    target.mRl1 = null;
    target.mTv2Name = null;
    target.mRl2 = null;
    target.mTv3Name = null;
    target.mRl3 = null;

    allotConfirmView.setOnClickListener(null);
    allotConfirmView = null;
  }
}
