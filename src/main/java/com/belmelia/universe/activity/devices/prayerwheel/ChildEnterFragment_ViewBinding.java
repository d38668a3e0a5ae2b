/*
 * Connects ChildEnterFragment's annotated fields to the views of its inflated layout. The
 * constructor looks up each id and checks its type. unbind clears the same fields so the fragment
 * no longer holds the views, and it may run only once.
 */
package com.belmelia.universe.activity.devices.prayerwheel;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.github.jdsjlzx.recyclerview.LRecyclerView;
import com.github.siyamed.shapeimageview.CircularImageView;
import com.belmelia.universe.R;

public class ChildEnterFragment_ViewBinding implements Unbinder {
  private ChildEnterFragment target;

  /**
   * findRequiredViewAsType throws if an id is missing or the view has a different class, naming
   * the field in the message.
   */
  public ChildEnterFragment_ViewBinding(ChildEnterFragment target, View source) {
    this.target = target;

    target.detailText = Utils.findRequiredViewAsType(source, R.id.post_enter_detail, "field 'detailText'", TextView.class);
    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.recycler_list, "field 'mRecyclerView'", LRecyclerView.class);
    target.shareBtn = Utils.findRequiredViewAsType(source, R.id.post_enter_share, "field 'shareBtn'", ImageView.class);
    target.nameText = Utils.findRequiredViewAsType(source, R.id.enter_name, "field 'nameText'", TextView.class);
    target.rankText = Utils.findRequiredViewAsType(source, R.id.enter_rank, "field 'rankText'", TextView.class);
    target.totalText = Utils.findRequiredViewAsType(source, R.id.enter_total, "field 'totalText'", TextView.class);
    target.headImg = Utils.findRequiredViewAsType(source, R.id.post_enter_headimg, "field 'headImg'", CircularImageView.class);
  }

  @Override
  public void unbind() {
    ChildEnterFragment target = this.target;
    // A second call throws, because target was set to null by the first.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.detailText = null;
    target.mRecyclerView = null;
    target.shareBtn = null;
    target.nameText = null;
    target.rankText = null;
    target.totalText = null;
    target.headImg = null;
  }
}
