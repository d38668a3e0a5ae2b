/*
 * Binds the four views of a play-queue row to the fields of PlayQuenueAdapter.ViewHolder by
 * resource id, and clears those fields again on unbind. The constructor looks up each view under
 * the given root and fails if a view with that id is missing.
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

public class PlayQuenueAdapter$ViewHolder_ViewBinding implements Unbinder {
  private PlayQuenueAdapter.ViewHolder target;

  @UiThread
  public PlayQuenueAdapter$ViewHolder_ViewBinding(PlayQuenueAdapter.ViewHolder target, View source) {
    this.target = target;

    target.mTvPartName = Utils.findRequiredViewAsType(source, R.id.tv_part_name, "field 'mTvPartName'", TextView.class);
    target.mTvDate = Utils.findRequiredViewAsType(source, R.id.tv_date, "field 'mTvDate'", TextView.class);
    target.mTvJoinedPeople = Utils.findRequiredViewAsType(source, R.id.tv_joined_people, "field 'mTvJoinedPeople'", TextView.class);
    target.mIvPlayStatus = Utils.findRequiredViewAsType(source, R.id.iv_play_status, "field 'mIvPlayStatus'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    PlayQuenueAdapter.ViewHolder target = this.target;
    // Only the first unbind works, because it nulls target; a second call throws here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTvPartName = null;
    target.mTvDate = null;
    target.mTvJoinedPeople = null;
    target.mIvPlayStatus = null;
  }
}
