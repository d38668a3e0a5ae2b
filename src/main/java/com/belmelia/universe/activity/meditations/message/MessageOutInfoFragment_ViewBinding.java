/*
 * Connects MessageOutInfoFragment's annotated fields to the views of the inflated layout. The
 * constructor finds each required view by id, checks its type and assigns it to the matching
 * field. No click listeners are attached, because this fragment has no click handler. unbind
 * clears the target and every view field, and a second call throws IllegalStateException.
 */
package com.belmelia.universe.activity.meditations.message;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.belmelia.universe.R;

public class MessageOutInfoFragment_ViewBinding implements Unbinder {
  private MessageOutInfoFragment target;

  public MessageOutInfoFragment_ViewBinding(MessageOutInfoFragment target, View source) {
    this.target = target;

    // findRequiredViewAsType throws if the id is missing from the layout or the view is not a
    // TextView, so a broken layout fails here rather than later.
    target.mSmsTitle = Utils.findRequiredViewAsType(source, R.id.tv_sms_title, "field 'mSmsTitle'", TextView.class);
    target.mSmsEditer = Utils.findRequiredViewAsType(source, R.id.tv_sms_editer, "field 'mSmsEditer'", TextView.class);
    target.mSmsEditerDate = Utils.findRequiredViewAsType(source, R.id.tv_sms_editer_date, "field 'mSmsEditerDate'", TextView.class);
    target.mSmsRecipient = Utils.findRequiredViewAsType(source, R.id.tv_sms_recipient, "field 'mSmsRecipient'", TextView.class);
    target.mSmsContent = Utils.findRequiredViewAsType(source, R.id.tv_sms_content, "field 'mSmsContent'", TextView.class);
    target.mSmsEditerBottom = Utils.findRequiredViewAsType(source, R.id.tv_sms_editer_bottom, "field 'mSmsEditerBottom'", TextView.class);
    target.mSmsEditerDateBottom = Utils.findRequiredViewAsType(source, R.id.tv_sms_editer_date_bottom, "field 'mSmsEditerDateBottom'", TextView.class);
    target.mSmsReceiveConfirm = Utils.findRequiredViewAsType(source, R.id.tv_sms_receive_confirm, "field 'mSmsReceiveConfirm'", TextView.class);
  }

  @Override
  public void unbind() {
    MessageOutInfoFragment target = this.target;
    // The target is cleared before the fields, so a repeated unbind fails at once.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mSmsTitle = null;
    target.mSmsEditer = null;
    target.mSmsEditerDate = null;
    target.mSmsRecipient = null;
    target.mSmsContent = null;
    target.mSmsEditerBottom = null;
    target.mSmsEditerDateBottom = null;
    target.mSmsReceiveConfirm = null;
  }
}
