/*
 * Assigns the four view fields of a CheckMemberAdapter.ViewHolder from one item view. The
 * ViewHolder constructor triggers this through ButterKnife.bind. unbind clears the fields and
 * throws if it is called a second time.
 */
package com.belmelia.universe.activity.dao.lecturer;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.github.siyamed.shapeimageview.CircularImageView;
import com.belmelia.universe.R;

public class CheckMemberAdapter$ViewHolder_ViewBinding implements Unbinder {
  private CheckMemberAdapter.ViewHolder target;

  public CheckMemberAdapter$ViewHolder_ViewBinding(CheckMemberAdapter.ViewHolder target,
      View source) {
    this.target = target;

    // Each id must be present in check_member_item with a matching type, or construction of the
    // holder fails.
    target.mUserHeader = Utils.findRequiredViewAsType(source, R.id.user_header, "field 'mUserHeader'", CircularImageView.class);
    target.mTvApplyUser = Utils.findRequiredViewAsType(source, R.id.tv_apply_user, "field 'mTvApplyUser'", TextView.class);
    target.mTvDateApply = Utils.findRequiredViewAsType(source, R.id.tv_date_apply, "field 'mTvDateApply'", TextView.class);
    target.mTvOperation = Utils.findRequiredViewAsType(source, R.id.tv_operation, "field 'mTvOperation'", TextView.class);
  }

  @Override
  public void unbind() {
    CheckMemberAdapter.ViewHolder target = this.target;
    // target is nulled here, so a repeated unbind is reported as an error.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mUserHeader = null;
    target.mTvApplyUser = null;
    target.mTvDateApply = null;
    target.mTvOperation = null;
  }
}
