/*
 * ButterKnife binding for MonlamNoticeFragment: the constructor finds the recycler in the inflated
 * view and stores it in the fragment's field, and unbind sets that field back to null.
 */
package com.belmelia.universe.activity.meditations.monlam;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.github.jdsjlzx.recyclerview.LRecyclerView;
import com.belmelia.universe.R;

public class MonlamNoticeFragment_ViewBinding implements Unbinder {
  private MonlamNoticeFragment target;

  public MonlamNoticeFragment_ViewBinding(MonlamNoticeFragment target, View source) {
    this.target = target;

    // Throws if the id is absent or the view is not an LRecyclerView.
    target.mNoticeRecycler = Utils.findRequiredViewAsType(source, R.id.meditation_group_notice_recycler, "field 'mNoticeRecycler'", LRecyclerView.class);
  }

  @Override
  public void unbind() {
    MonlamNoticeFragment target = this.target;
    // A second unbind throws, because the first one nulled target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mNoticeRecycler = null;
  }
}
