/*
 * Looks up the five views the fragment uses by id in its inflated layout, assigns them to its
 * package-visible fields, and sets them back to null on unbind. Each lookup is required, so a
 * missing id or wrong view type fails at bind time with the field name in the error.
 */
package com.belmelia.universe.activity.meditations.message;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.github.jdsjlzx.recyclerview.LRecyclerView;
import com.belmelia.universe.R;

public class MessageOutboxFragment_ViewBinding implements Unbinder {
  private MessageOutboxFragment target;

  /**
   * Reached through ButterKnife.bind in the fragment's onCreateView.
   */
  public MessageOutboxFragment_ViewBinding(MessageOutboxFragment target, View source) {
    this.target = target;

    target.mGroupSmsRecycler = Utils.findRequiredViewAsType(source, R.id.group_sms_recycle, "field 'mGroupSmsRecycler'", LRecyclerView.class);
    target.mSelectorBottom = Utils.findRequiredViewAsType(source, R.id.ll_notice_manage_bottom3, "field 'mSelectorBottom'", LinearLayout.class);
    target.mNoticeCancle = Utils.findRequiredViewAsType(source, R.id.notice_cancle, "field 'mNoticeCancle'", TextView.class);
    target.mNoticeRemove = Utils.findRequiredViewAsType(source, R.id.tv_select_remove, "field 'mNoticeRemove'", TextView.class);
    target.mSelectAll = Utils.findRequiredViewAsType(source, R.id.tv_select_all, "field 'mSelectAll'", TextView.class);
  }

  @Override
  public void unbind() {
    MessageOutboxFragment target = this.target;
    // A second unbind throws, because the first drops the target reference.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mGroupSmsRecycler = null;
    target.mSelectorBottom = null;
    target.mNoticeCancle = null;
    target.mNoticeRemove = null;
    target.mSelectAll = null;
  }
}
