/*
 * Finds the five views of an add-course row by id, casts each one to its field type and stores it
 * on the GroupAddCourseAdapter ViewHolder. unbind nulls those fields again. A missing id, or a
 * view of another type, fails during construction, so a constructed binding has every field set.
 */
package com.belmelia.universe.activity.meditations.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.belmelia.universe.R;

public class GroupAddCourseAdapter$ViewHolder_ViewBinding implements Unbinder {
  private GroupAddCourseAdapter.ViewHolder target;

  public GroupAddCourseAdapter$ViewHolder_ViewBinding(GroupAddCourseAdapter.ViewHolder target,
      View source) {
    this.target = target;

    target.mCourseName = Utils.findRequiredViewAsType(source, R.id.course_name, "field 'mCourseName'", TextView.class);
    target.mHasTask = Utils.findRequiredViewAsType(source, R.id.has_task, "field 'mHasTask'", LinearLayout.class);
    target.mTaskTotal = Utils.findRequiredViewAsType(source, R.id.task_total, "field 'mTaskTotal'", TextView.class);
    target.mTaskDate = Utils.findRequiredViewAsType(source, R.id.task_date, "field 'mTaskDate'", TextView.class);
    target.mImageView = Utils.findRequiredViewAsType(source, R.id.iv_add_course, "field 'mImageView'", ImageView.class);
  }

  @Override
  public void unbind() {
    GroupAddCourseAdapter.ViewHolder target = this.target;
    // unbind can succeed only once; a second call throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mCourseName = null;
    target.mHasTask = null;
    target.mTaskTotal = null;
    target.mTaskDate = null;
    target.mImageView = null;
  }
}
