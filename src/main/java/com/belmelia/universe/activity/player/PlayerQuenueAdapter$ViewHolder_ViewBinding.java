/*
 * Looks up the five views of a play-queue row by id and stores them in the row holder's fields,
 * throwing if any view is missing or of the wrong class; unbind sets the fields back to null and
 * throws if it is called a second time.
 */
package com.belmelia.universe.activity.player;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.belmelia.universe.R;

public class PlayerQuenueAdapter$ViewHolder_ViewBinding implements Unbinder {
  private PlayerQuenueAdapter.ViewHolder target;

  public PlayerQuenueAdapter$ViewHolder_ViewBinding(PlayerQuenueAdapter.ViewHolder target,
      View source) {
    this.target = target;

    // The row's tv_item_name view backs mTvPartName.
    target.mTvPartName = Utils.findRequiredViewAsType(source, R.id.tv_item_name, "field 'mTvPartName'", TextView.class);
    target.mTF = Utils.findRequiredViewAsType(source, R.id.tv_tf, "field 'mTF'", TextView.class);
    target.mIvPlayStatus = Utils.findRequiredViewAsType(source, R.id.iv_playing_status, "field 'mIvPlayStatus'", ImageView.class);
    target.mIvRemove = Utils.findRequiredViewAsType(source, R.id.iv_remove_item, "field 'mIvRemove'", ImageView.class);
    target.mItem = Utils.findRequiredViewAsType(source, R.id.player_list_item, "field 'mItem'", LinearLayout.class);
  }

  @Override
  public void unbind() {
    PlayerQuenueAdapter.ViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing the target first makes any later unbind hit the check above.
    this.target = null;

    target.mTvPartName = null;
    target.mTF = null;
    target.mIvPlayStatus = null;
    target.mIvRemove = null;
    target.mItem = null;
  }
}
