/*
 * Binds the four views of one homework row into its holder's fields and clears them again on
 * unbind, which may run only once.
 */
package com.belmelia.universe.activity.dao.play;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.belmelia.universe.R;
import com.belmelia.universe.view.EllipsizeTextView;

public class HomeWorkListAdapter$ViewHolder_ViewBinding implements Unbinder {
  private HomeWorkListAdapter.ViewHolder target;

  @UiThread
  public HomeWorkListAdapter$ViewHolder_ViewBinding(HomeWorkListAdapter.ViewHolder target,
      View source) {
    this.target = target;

    // Throws IllegalStateException with the quoted field name if the row layout lacks the id or
    // holds another view type; the content view must be an EllipsizeTextView.
    target.mIvUserHeadimg = Utils.findRequiredViewAsType(source, R.id.iv_user_headimg, "field 'mIvUserHeadimg'", ImageView.class);
    target.mTvUserName = Utils.findRequiredViewAsType(source, R.id.tv_user_name, "field 'mTvUserName'", TextView.class);
    target.mTvHomeworkContent = Utils.findRequiredViewAsType(source, R.id.tv_homework_content, "field 'mTvHomeworkContent'", EllipsizeTextView.class);
    target.mTvAddTime = Utils.findRequiredViewAsType(source, R.id.tv_add_time, "field 'mTvAddTime'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    HomeWorkListAdapter.ViewHolder target = this.target;
    // Clearing target first makes any later unbind call throw.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mIvUserHeadimg = null;
    target.mTvUserName = null;
    target.mTvHomeworkContent = null;
    target.mTvAddTime = null;
  }
}
