/*
 * Fills the five view fields of an ArrayMsgAddresseeAdapter.ViewHolder from its row view by id,
 * checking each view's type, and clears them again on unbind; no click listeners are set here.
 */
package com.belmelia.universe.activity.meditations.array;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.belmelia.universe.R;
import com.belmelia.universe.view.AlwaysMarqueeTextView;

public class ArrayMsgAddresseeAdapter$ViewHolder_ViewBinding implements Unbinder {
  private ArrayMsgAddresseeAdapter.ViewHolder target;

  @UiThread
  public ArrayMsgAddresseeAdapter$ViewHolder_ViewBinding(ArrayMsgAddresseeAdapter.ViewHolder target,
      View source) {
    this.target = target;

    // Each lookup throws, quoting its description, if the row layout lacks the id or the view
    // there is of another type.
    target.mIvSelector = Utils.findRequiredViewAsType(source, R.id.iv_selector, "field 'mIvSelector'", ImageView.class);
    target.mIvManagerHead = Utils.findRequiredViewAsType(source, R.id.iv_manager_head, "field 'mIvManagerHead'", ImageView.class);
    target.mMsgAddressee = Utils.findRequiredViewAsType(source, R.id.msg_addressee, "field 'mMsgAddressee'", AlwaysMarqueeTextView.class);
    target.mMsgGroup = Utils.findRequiredViewAsType(source, R.id.msg_group, "field 'mMsgGroup'", AlwaysMarqueeTextView.class);
    target.mRlMsgItem = Utils.findRequiredViewAsType(source, R.id.rl_msg_item, "field 'mRlMsgItem'", RelativeLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ArrayMsgAddresseeAdapter.ViewHolder target = this.target;
    // target is nulled on the first unbind, so a repeated call fails here instead of silently
    // clearing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mIvSelector = null;
    target.mIvManagerHead = null;
    target.mMsgAddressee = null;
    target.mMsgGroup = null;
    target.mRlMsgItem = null;
  }
}
