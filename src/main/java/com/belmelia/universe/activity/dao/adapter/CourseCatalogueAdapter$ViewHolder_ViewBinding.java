/*
 * Looks up the six views of one course-catalogue row by resource id and stores them in the fields
 * of a CourseCatalogueAdapter.ViewHolder, then nulls those fields again on unbind.
 */
package com.belmelia.universe.activity.dao.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.belmelia.universe.R;

public class CourseCatalogueAdapter$ViewHolder_ViewBinding implements Unbinder {
  private CourseCatalogueAdapter.ViewHolder target;

  public CourseCatalogueAdapter$ViewHolder_ViewBinding(CourseCatalogueAdapter.ViewHolder target,
      View source) {
    this.target = target;

    // Each lookup throws if source has no view with that id or the view is not of the given class.
    // The quoted string names the field in that error.
    target.mTvPartName = Utils.findRequiredViewAsType(source, R.id.tv_part_name, "field 'mTvPartName'", TextView.class);
    target.mTvDate = Utils.findRequiredViewAsType(source, R.id.tv_date, "field 'mTvDate'", TextView.class);
    target.mTvJoinedPeople = Utils.findRequiredViewAsType(source, R.id.tv_joined_people, "field 'mTvJoinedPeople'", TextView.class);
    target.mIvPlayStatus = Utils.findRequiredViewAsType(source, R.id.iv_play_status, "field 'mIvPlayStatus'", ImageView.class);
    target.tv_try_play = Utils.findRequiredViewAsType(source, R.id.tv_try_play, "field 'tv_try_play'", TextView.class);
    target.tv_learned = Utils.findRequiredViewAsType(source, R.id.tv_learned, "field 'tv_learned'", TextView.class);
  }

  @Override
  public void unbind() {
    CourseCatalogueAdapter.ViewHolder target = this.target;
    // A second unbind finds target already null and throws, so each binding may be unbound only
    // once.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTvPartName = null;
    target.mTvDate = null;
    target.mTvJoinedPeople = null;
    target.mIvPlayStatus = null;
    target.tv_try_play = null;
    target.tv_learned = null;
  }
}
