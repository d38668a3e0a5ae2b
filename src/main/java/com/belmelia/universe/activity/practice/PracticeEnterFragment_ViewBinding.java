/*
 * Connects each view field of PracticeEnterFragment to its view in the inflated layout, and clears
 * them again. The constructor looks up each view by id, checks its type and assigns it to the
 * target's field; unbind sets every field back to null and drops the target, so calling unbind a
 * second time throws IllegalStateException.
 */
package com.belmelia.universe.activity.practice;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.github.jdsjlzx.recyclerview.LRecyclerView;
import com.github.siyamed.shapeimageview.CircularImageView;
import com.belmelia.universe.R;

public class PracticeEnterFragment_ViewBinding implements Unbinder {
  private PracticeEnterFragment target;

  public PracticeEnterFragment_ViewBinding(PracticeEnterFragment target, View source) {
    this.target = target;

    // findRequiredViewAsType fails if the id is missing from the layout or the view has another
    // class; the quoted field name shows which binding failed.
    target.detailText = Utils.findRequiredViewAsType(source, R.id.post_enter_detail, "field 'detailText'", TextView.class);
    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.recycler_list, "field 'mRecyclerView'", LRecyclerView.class);
    target.todayTextBtn = Utils.findRequiredViewAsType(source, R.id.post_enter_today, "field 'todayTextBtn'", ImageView.class);
    target.totalTextBtn = Utils.findRequiredViewAsType(source, R.id.post_enter_total, "field 'totalTextBtn'", ImageView.class);
    target.shareBtn = Utils.findRequiredViewAsType(source, R.id.post_enter_share, "field 'shareBtn'", ImageView.class);
    target.nameText = Utils.findRequiredViewAsType(source, R.id.enter_name, "field 'nameText'", TextView.class);
    target.rankText = Utils.findRequiredViewAsType(source, R.id.enter_rank, "field 'rankText'", TextView.class);
    target.totalText = Utils.findRequiredViewAsType(source, R.id.enter_total, "field 'totalText'", TextView.class);
    target.dateText = Utils.findRequiredViewAsType(source, R.id.enter_date, "field 'dateText'", TextView.class);
    target.headImg = Utils.findRequiredViewAsType(source, R.id.post_enter_headimg, "field 'headImg'", CircularImageView.class);
  }

  @Override
  public void unbind() {
    PracticeEnterFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing target first makes a repeat call hit the check above instead of clearing the fields
    // again.
    this.target = null;

    target.detailText = null;
    target.mRecyclerView = null;
    target.todayTextBtn = null;
    target.totalTextBtn = null;
    target.shareBtn = null;
    target.nameText = null;
    target.rankText = null;
    target.totalText = null;
    target.dateText = null;
    target.headImg = null;
  }
}
