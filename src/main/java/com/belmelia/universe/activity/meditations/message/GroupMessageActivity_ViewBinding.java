/*
 * Fills GroupMessageActivity's twelve bound view fields by looking up each id inside a root view,
 * and sets them back to null on unbind.
 */
package com.belmelia.universe.activity.meditations.message;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.belmelia.universe.R;

public class GroupMessageActivity_ViewBinding implements Unbinder {
  private GroupMessageActivity target;

  /**
   * Uses the window's decor view as the search root, so the activity's content view must already
   * be set, as onCreate does before ButterKnife.bind.
   */
  public GroupMessageActivity_ViewBinding(GroupMessageActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public GroupMessageActivity_ViewBinding(GroupMessageActivity target, View source) {
    this.target = target;

    // Each lookup fails with an exception naming the field if the id is missing from the layout or
    // the view has another type, so a layout change surfaces at bind time.
    target.mGroupSmsEdit = Utils.findRequiredViewAsType(source, R.id.group_sms_edit, "field 'mGroupSmsEdit'", ImageView.class);
    target.mTitleTextView = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'mTitleTextView'", TextView.class);
    target.mGroupInbox = Utils.findRequiredViewAsType(source, R.id.group_inbox, "field 'mGroupInbox'", TextView.class);
    target.mGroupOutbox = Utils.findRequiredViewAsType(source, R.id.group_outbox, "field 'mGroupOutbox'", TextView.class);
    target.mMessageNext = Utils.findRequiredViewAsType(source, R.id.tv_sms_next, "field 'mMessageNext'", TextView.class);
    target.mLine1 = Utils.findRequiredViewAsType(source, R.id.line1, "field 'mLine1'", TextView.class);
    target.mLlBox = Utils.findRequiredViewAsType(source, R.id.ll_box, "field 'mLlBox'", LinearLayout.class);
    target.mLine2 = Utils.findRequiredViewAsType(source, R.id.line2, "field 'mLine2'", TextView.class);
    target.tvSpace = Utils.findRequiredViewAsType(source, R.id.tv_space, "field 'tvSpace'", TextView.class);
    target.messageDelete = Utils.findRequiredViewAsType(source, R.id.message_delete, "field 'messageDelete'", ImageView.class);
    target.messageReply = Utils.findRequiredViewAsType(source, R.id.message_reply, "field 'messageReply'", ImageView.class);
    target.ll_group_message_bottom = Utils.findRequiredViewAsType(source, R.id.ll_group_message_bottom, "field 'll_group_message_bottom'", LinearLayout.class);
  }

  @Override
  public void unbind() {
    GroupMessageActivity target = this.target;
    // A second unbind throws instead of silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // The target reference is dropped before the fields are nulled, so this binding no longer
    // holds the activity.
    this.target = null;

    target.mGroupSmsEdit = null;
    target.mTitleTextView = null;
    target.mGroupInbox = null;
    target.mGroupOutbox = null;
    target.mMessageNext = null;
    target.mLine1 = null;
    target.mLlBox = null;
    target.mLine2 = null;
    target.tvSpace = null;
    target.messageDelete = null;
    target.messageReply = null;
    target.ll_group_message_bottom = null;
  }
}
