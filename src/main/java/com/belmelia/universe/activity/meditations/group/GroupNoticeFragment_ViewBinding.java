/*
 * Attaches the fragment's notice recycler view from the inflated layout, throwing if that view is
 * missing or has another type, and detaches it again on unbind.
 */
package com.belmelia.universe.activity.meditations.group;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.github.jdsjlzx.recyclerview.LRecyclerView;
import com.belmelia.universe.R;

public class GroupNoticeFragment_ViewBinding implements Unbinder {
  private GroupNoticeFragment target;

  public GroupNoticeFragment_ViewBinding(GroupNoticeFragment target, View source) {
    this.target = target;

    target.mNoticeRecycler = Utils.findRequiredViewAsType(source, R.id.meditation_group_notice_recycler, "field 'mNoticeRecycler'", LRecyclerView.class);
  }

  @Override
  public void unbind() {
    GroupNoticeFragment target = this.target;
    // unbind may run only once; a second call throws because target has already been cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mNoticeRecycler = null;
  }
}
