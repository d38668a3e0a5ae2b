/*
 * Connects MessageEditReplyFragment's seven annotated fields to the views of an inflated layout
 * and detaches them again. The constructor finds each view by id and casts it to the field's type.
 * unbind nulls all seven fields, including the reply title view.
 */
package com.belmelia.universe.activity.meditations.message;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.belmelia.universe.R;

public class MessageEditReplyFragment_ViewBinding implements Unbinder {
  private MessageEditReplyFragment target;

  @UiThread
  public MessageEditReplyFragment_ViewBinding(MessageEditReplyFragment target, View source) {
    this.target = target;

    target.mAddRecipient = Utils.findRequiredViewAsType(source, R.id.iv_add_recipient, "field 'mAddRecipient'", ImageView.class);
    target.messageReceiver = Utils.findRequiredViewAsType(source, R.id.message_receiver, "field 'messageReceiver'", TextView.class);
    target.messageType = Utils.findRequiredViewAsType(source, R.id.message_type, "field 'messageType'", TextView.class);
    target.messageTitle = Utils.findRequiredViewAsType(source, R.id.message_title, "field 'messageTitle'", EditText.class);
    // Required lookup: the shared layout must contain a reply title view, otherwise binding fails
    // here.
    target.messageReplyTitle = Utils.findRequiredViewAsType(source, R.id.message_reply_title, "field 'messageReplyTitle'", TextView.class);
    target.messageContent = Utils.findRequiredViewAsType(source, R.id.message_content, "field 'messageContent'", EditText.class);
    target.messageTo = Utils.findRequiredViewAsType(source, R.id.message_to, "field 'messageTo'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    MessageEditReplyFragment target = this.target;
    // Target is cleared before the fields, so calling unbind twice throws instead of silently
    // repeating.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mAddRecipient = null;
    target.messageReceiver = null;
    target.messageType = null;
    target.messageTitle = null;
    target.messageReplyTitle = null;
    target.messageContent = null;
    target.messageTo = null;
  }
}
