/*
 * Fills the fragment's list and empty-view fields from the inflated layout, and clears them again
 * on unbind, which may run only once.
 */
package com.belmelia.universe.activity.dao.play;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.github.jdsjlzx.recyclerview.LRecyclerView;
import com.belmelia.universe.R;

public class LeaveMsgFragment_ViewBinding implements Unbinder {
  private LeaveMsgFragment target;

  @UiThread
  public LeaveMsgFragment_ViewBinding(LeaveMsgFragment target, View source) {
    this.target = target;

    // Throws IllegalStateException naming the quoted field if the layout lacks the id or, for the
    // list, holds another view type.
    target.mLeftMsgs = Utils.findRequiredViewAsType(source, R.id.left_msg_list, "field 'mLeftMsgs'", LRecyclerView.class);
    target.emptyView = Utils.findRequiredView(source, R.id.empty_view, "field 'emptyView'");
  }

  @Override
  @CallSuper
  public void unbind() {
    LeaveMsgFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mLeftMsgs = null;
    target.emptyView = null;
  }
}
