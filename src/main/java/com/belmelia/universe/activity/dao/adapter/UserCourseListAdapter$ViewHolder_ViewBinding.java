/*
 * Binds the three text views of a user-course row into UserCourseListAdapter.ViewHolder and nulls
 * them on unbind. A lookup throws when an id is missing or its view is not a TextView, so a layout
 * mismatch shows up as soon as the holder is created.
 */
package com.belmelia.universe.activity.dao.adapter;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.belmelia.universe.R;

public class UserCourseListAdapter$ViewHolder_ViewBinding implements Unbinder {
  private UserCourseListAdapter.ViewHolder target;

  public UserCourseListAdapter$ViewHolder_ViewBinding(UserCourseListAdapter.ViewHolder target,
      View source) {
    this.target = target;

    target.mTvPartName = Utils.findRequiredViewAsType(source, R.id.tv_part_name, "field 'mTvPartName'", TextView.class);
    target.mTvDate = Utils.findRequiredViewAsType(source, R.id.tv_date, "field 'mTvDate'", TextView.class);
    target.mTvJoinedPeople = Utils.findRequiredViewAsType(source, R.id.tv_joined_people, "field 'mTvJoinedPeople'", TextView.class);
  }

  @Override
  public void unbind() {
    UserCourseListAdapter.ViewHolder target = this.target;
    // The first unbind set target to null, so a second call throws here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTvPartName = null;
    target.mTvDate = null;
    target.mTvJoinedPeople = null;
  }
}
