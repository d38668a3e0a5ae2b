/*
 * Looks up the avatar, rating bar, name, date and content views of one course-evaluation row by
 * resource id into a CourseEvaluateAdapter.ViewHolder, and nulls them again on unbind.
 */
package com.belmelia.universe.activity.dao.adapter;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.github.siyamed.shapeimageview.CircularImageView;
import com.belmelia.universe.R;
import com.willy.ratingbar.BaseRatingBar;

public class CourseEvaluateAdapter$ViewHolder_ViewBinding implements Unbinder {
  private CourseEvaluateAdapter.ViewHolder target;

  public CourseEvaluateAdapter$ViewHolder_ViewBinding(CourseEvaluateAdapter.ViewHolder target,
      View source) {
    this.target = target;

    // Each lookup throws if the id is missing from source or the view is not of the stated class.
    // The quoted field name appears in that error.
    target.mUserHeader = Utils.findRequiredViewAsType(source, R.id.user_header, "field 'mUserHeader'", CircularImageView.class);
    target.mBaseratingbarMain = Utils.findRequiredViewAsType(source, R.id.baseratingbar_main, "field 'mBaseratingbarMain'", BaseRatingBar.class);
    target.mUserName = Utils.findRequiredViewAsType(source, R.id.tv_user_name, "field 'mUserName'", TextView.class);
    target.mTvDateCommint = Utils.findRequiredViewAsType(source, R.id.tv_date_commint, "field 'mTvDateCommint'", TextView.class);
    target.mTvEvaluateContent = Utils.findRequiredViewAsType(source, R.id.tv_evaluate_content, "field 'mTvEvaluateContent'", TextView.class);
  }

  @Override
  public void unbind() {
    CourseEvaluateAdapter.ViewHolder target = this.target;
    // Unbinding twice throws, because the first call clears target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mUserHeader = null;
    target.mBaseratingbarMain = null;
    target.mUserName = null;
    target.mTvDateCommint = null;
    target.mTvEvaluateContent = null;
  }
}
