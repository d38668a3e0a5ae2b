/*
 * Connects the continue dialog's five views to its fields by ID and wires the cancel and start
 * views to its onClick(View) method through a debouncing listener. The lookups run in the
 * constructor, so a missing ID or a wrong view type throws at bind time. Only the two clickable
 * views are also held here, so unbind() can clear their listeners after nulling the dialog's
 * fields. unbind() may run only once.
 */
package com.belmelia.universe.view;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.belmelia.universe.R;

public class CourseSeletedContinueDialog_ViewBinding implements Unbinder {
  private CourseSeletedContinueDialog target;

  private View viewTvCancel;

  private View viewStartMeditation;

  public CourseSeletedContinueDialog_ViewBinding(CourseSeletedContinueDialog target) {
    // Searches the dialog window's decor view, so the content view must already be set.
    this(target, target.getWindow().getDecorView());
  }

  public CourseSeletedContinueDialog_ViewBinding(final CourseSeletedContinueDialog target,
      View source) {
    this.target = target;

    View view;
    // findRequiredViewAsType combines the lookup and the cast for views that need no click
    // listener.
    target.mTvContentDialog = Utils.findRequiredViewAsType(source, R.id.tv_content_dialog, "field 'mTvContentDialog'", TextView.class);
    target.mRecyclerCourseList = Utils.findRequiredViewAsType(source, R.id.recycler_course_list, "field 'mRecyclerCourseList'", RecyclerView.class);
    view = Utils.findRequiredView(source, R.id.tv_cancel, "field 'mTvCancel' and method 'onClick'");
    // Both buttons are cast to SongFontTextView, so the layout must use that class or a subclass
    // of it for these IDs.
    target.mTvCancel = Utils.castView(view, R.id.tv_cancel, "field 'mTvCancel'", SongFontTextView.class);
    viewTvCancel = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.start_meditation, "field 'mStartMeditation' and method 'onClick'");
    target.mStartMeditation = Utils.castView(view, R.id.start_meditation, "field 'mStartMeditation'", SongFontTextView.class);
    viewStartMeditation = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    target.mShowTip = Utils.findRequiredViewAsType(source, R.id.ll_show_tip, "field 'mShowTip'", LinearLayout.class);
  }

  @Override
  public void unbind() {
    CourseSeletedContinueDialog target = this.target;
    // A second unbind finds target already null and throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTvContentDialog = null;
    target.mRecyclerCourseList = null;
    target.mTvCancel = null;
    target.mStartMeditation = null;
    target.mShowTip = null;

    // Clearing the listeners drops the references that the anonymous listeners hold to the dialog.
    viewTvCancel.setOnClickListener(null);
    viewTvCancel = null;
    viewStartMeditation.setOnClickListener(null);
    viewStartMeditation = null;
  }
}
