/*
 * Fills the four view fields of a JoinedCoursesAdapter.ViewHolder from its row view, and clears
 * them again on unbind. ButterKnife.bind in the holder's constructor finds this class by name, so
 * the name must stay the holder's binary name plus "_ViewBinding".
 */
package com.belmelia.universe.activity.dao.adapter;

import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.belmelia.universe.R;

public class JoinedCoursesAdapter$ViewHolder_ViewBinding implements Unbinder {
  private JoinedCoursesAdapter.ViewHolder target;

  public JoinedCoursesAdapter$ViewHolder_ViewBinding(JoinedCoursesAdapter.ViewHolder target,
      View source) {
    this.target = target;

    // Each lookup fails at once if the row layout lacks the id or the view there is not of the
    // given class.
    target.mTvCourseName = Utils.findRequiredViewAsType(source, R.id.tv_course_name, "field 'mTvCourseName'", TextView.class);
    target.mTvCourseInfo = Utils.findRequiredViewAsType(source, R.id.tv_course_info, "field 'mTvCourseInfo'", TextView.class);
    target.mLearnProgress = Utils.findRequiredViewAsType(source, R.id.learn_progress, "field 'mLearnProgress'", TextView.class);
    target.mProgress = Utils.findRequiredViewAsType(source, R.id.current_progress, "field 'mProgress'", ProgressBar.class);
  }

  @Override
  public void unbind() {
    JoinedCoursesAdapter.ViewHolder target = this.target;
    // A second unbind call throws here, because the first call nulls target just below.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTvCourseName = null;
    target.mTvCourseInfo = null;
    target.mLearnProgress = null;
    target.mProgress = null;
  }
}
