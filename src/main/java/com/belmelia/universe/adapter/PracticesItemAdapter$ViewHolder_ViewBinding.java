/*
 * Looks up the icon and title views of a practice row inside the given root view and stores them
 * on the holder's fields. Calling unbind clears those fields again and drops the holder reference.
 */
package com.belmelia.universe.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.belmelia.universe.R;

public class PracticesItemAdapter$ViewHolder_ViewBinding implements Unbinder {
  private PracticesItemAdapter.ViewHolder target;

  public PracticesItemAdapter$ViewHolder_ViewBinding(PracticesItemAdapter.ViewHolder target,
      View source) {
    this.target = target;

    target.mPracticeIcon = Utils.findRequiredViewAsType(source, R.id.iv_practice_icon, "field 'mPracticeIcon'", ImageView.class);
    target.mPracticeTitle = Utils.findRequiredViewAsType(source, R.id.tv_pravtice_title, "field 'mPracticeTitle'", TextView.class);
  }

  @Override
  public void unbind() {
    PracticesItemAdapter.ViewHolder target = this.target;
    // A cleared binding has no holder left, so a second unbind call throws instead of running
    // twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mPracticeIcon = null;
    target.mPracticeTitle = null;
  }
}
