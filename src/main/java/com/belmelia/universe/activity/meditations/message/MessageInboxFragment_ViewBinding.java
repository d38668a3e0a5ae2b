/*
 * Connects MessageInboxFragment's annotated view fields to views found by id in its layout, and
 * clears them again on unbind.
 */
package com.belmelia.universe.activity.meditations.message;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.github.jdsjlzx.recyclerview.LRecyclerView;
import com.belmelia.universe.R;

public class MessageInboxFragment_ViewBinding implements Unbinder {
  private MessageInboxFragment target;

  public MessageInboxFragment_ViewBinding(MessageInboxFragment target, View source) {
    this.target = target;

    // Each lookup finds the id under source and casts the view to the field's type; the string
    // names the field for error messages.
    target.mGroupSmsRecycler = Utils.findRequiredViewAsType(source, R.id.group_sms_recycle, "field 'mGroupSmsRecycler'", LRecyclerView.class);
    target.mSelectorBottom = Utils.findRequiredViewAsType(source, R.id.ll_notice_manage_bottom3, "field 'mSelectorBottom'", LinearLayout.class);
    target.mNoticeCancle = Utils.findRequiredViewAsType(source, R.id.notice_cancle, "field 'mNoticeCancle'", TextView.class);
    target.mNoticeRemove = Utils.findRequiredViewAsType(source, R.id.tv_select_remove, "field 'mNoticeRemove'", TextView.class);
    target.mSelectAll = Utils.findRequiredViewAsType(source, R.id.tv_select_all, "field 'mSelectAll'", TextView.class);
  }

  @Override
  public void unbind() {
    MessageInboxFragment target = this.target;
    // A second unbind throws, because the first one sets target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling the fields drops the fragment's references to the old views.
    target.mGroupSmsRecycler = null;
    target.mSelectorBottom = null;
    target.mNoticeCancle = null;
    target.mNoticeRemove = null;
    target.mSelectAll = null;
  }
}
