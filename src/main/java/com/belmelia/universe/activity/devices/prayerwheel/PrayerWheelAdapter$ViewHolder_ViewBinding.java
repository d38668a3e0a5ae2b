/*
 * Finds the five child views of one list row inside the given source view and stores them in the
 * row holder's fields. unbind sets those fields to null again so the holder no longer refers to
 * the views.
 */
package com.belmelia.universe.activity.devices.prayerwheel;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.belmelia.universe.R;

public class PrayerWheelAdapter$ViewHolder_ViewBinding implements Unbinder {
  private PrayerWheelAdapter.ViewHolder target;

  public PrayerWheelAdapter$ViewHolder_ViewBinding(PrayerWheelAdapter.ViewHolder target,
      View source) {
    this.target = target;

    // findRequiredViewAsType throws an exception that names the field if the id is missing from
    // the row layout or the view has another type. A layout change therefore fails as soon as the
    // first row is created.
    target.mTvSequence = Utils.findRequiredViewAsType(source, R.id.tv_sequence, "field 'mTvSequence'", TextView.class);
    target.mTvName = Utils.findRequiredViewAsType(source, R.id.tv_name, "field 'mTvName'", TextView.class);
    target.mTvNum = Utils.findRequiredViewAsType(source, R.id.tv_num, "field 'mTvNum'", TextView.class);
    target.mItemWheel = Utils.findRequiredViewAsType(source, R.id.item_wheel, "field 'mItemWheel'", ConstraintLayout.class);
    target.mIvNext = Utils.findRequiredViewAsType(source, R.id.iv_next, "field 'mIvNext'", ImageView.class);
  }

  @Override
  public void unbind() {
    PrayerWheelAdapter.ViewHolder target = this.target;
    // target is set to null on the first call, so a second unbind call fails here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTvSequence = null;
    target.mTvName = null;
    target.mTvNum = null;
    target.mItemWheel = null;
    target.mIvNext = null;
  }
}
