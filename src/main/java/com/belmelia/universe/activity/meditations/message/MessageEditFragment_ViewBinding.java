/*
 * Connects MessageEditFragment's annotated fields to the views of an inflated layout and later
 * detaches them. The constructor looks up each of the six views by id and casts it to the field's
 * type, and unbind nulls the same six fields.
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

public class MessageEditFragment_ViewBinding implements Unbinder {
  private MessageEditFragment target;

  @UiThread
  public MessageEditFragment_ViewBinding(MessageEditFragment target, View source) {
    this.target = target;

    // Each lookup is required: a missing id or a wrong view type fails here instead of leaving a
    // null field.
    target.mAddRecipient = Utils.findRequiredViewAsType(source, R.id.iv_add_recipient, "field 'mAddRecipient'", ImageView.class);
    target.messageReceiver = Utils.findRequiredViewAsType(source, R.id.message_receiver, "field 'messageReceiver'", TextView.class);
    target.messageType = Utils.findRequiredViewAsType(source, R.id.message_type, "field 'messageType'", TextView.class);
    target.messageTitle = Utils.findRequiredViewAsType(source, R.id.message_title, "field 'messageTitle'", EditText.class);
    target.messageContent = Utils.findRequiredViewAsType(source, R.id.message_content, "field 'messageContent'", EditText.class);
    target.messageTo = Utils.findRequiredViewAsType(source, R.id.message_to, "field 'messageTo'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    MessageEditFragment target = this.target;
    // Clearing target first makes a second unbind throw, so the bindings are released only once.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mAddRecipient = null;
    target.messageReceiver = null;
    target.messageType = null;
    target.messageTitle = null;
    target.messageContent = null;
    target.messageTo = null;
  }
}
