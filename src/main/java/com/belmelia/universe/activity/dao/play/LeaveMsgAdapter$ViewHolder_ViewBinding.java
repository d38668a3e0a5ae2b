/*
 * Looks up the seven views of one message row, including the lecturer reply block and its avatar,
 * and stores them in the holder's fields; unbind nulls them again and may be called only once.
 */
package com.belmelia.universe.activity.dao.play;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.belmelia.universe.R;

public class LeaveMsgAdapter$ViewHolder_ViewBinding implements Unbinder {
  private LeaveMsgAdapter.ViewHolder target;

  @UiThread
  public LeaveMsgAdapter$ViewHolder_ViewBinding(LeaveMsgAdapter.ViewHolder target, View source) {
    this.target = target;

    // Each lookup throws IllegalStateException naming the quoted field when the id is absent from
    // the row or the view has another type, so the holder never keeps a null or miscast field.
    target.mUserHeader = Utils.findRequiredViewAsType(source, R.id.user_header, "field 'mUserHeader'", ImageView.class);
    target.mTvDateCommint = Utils.findRequiredViewAsType(source, R.id.tv_date_commint, "field 'mTvDateCommint'", TextView.class);
    target.mTvEvaluateContent = Utils.findRequiredViewAsType(source, R.id.tv_evaluate_content, "field 'mTvEvaluateContent'", TextView.class);
    target.mTvGuruReply = Utils.findRequiredViewAsType(source, R.id.tv_guru_reply, "field 'mTvGuruReply'", TextView.class);
    // The name field is found by the id tv_user_name, which does not follow its field name.
    target.mTvName = Utils.findRequiredViewAsType(source, R.id.tv_user_name, "field 'mTvName'", TextView.class);
    target.mGuruReview = Utils.findRequiredViewAsType(source, R.id.ll_guru_review, "field 'mGuruReview'", LinearLayout.class);
    target.mGuruImg = Utils.findRequiredViewAsType(source, R.id.iv_guru_img, "field 'mGuruImg'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    LeaveMsgAdapter.ViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mUserHeader = null;
    target.mTvDateCommint = null;
    target.mTvEvaluateContent = null;
    target.mTvGuruReply = null;
    target.mTvName = null;
    target.mGuruReview = null;
    target.mGuruImg = null;
  }
}
