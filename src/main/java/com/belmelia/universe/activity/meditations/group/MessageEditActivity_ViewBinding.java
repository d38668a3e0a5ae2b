/*
 * Connects a MessageEditActivity to its layout. The constructor looks up each required view by id,
 * casts it to the field's type and stores it on the activity. It also hooks the back and
 * send-confirm views to the activity's onViewClicked. unbind reverses this by clearing the
 * activity's fields and both click listeners, and it can run only once per binding.
 */
package com.belmelia.universe.activity.meditations.group;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.belmelia.universe.R;
import com.belmelia.universe.view.SongTitleTextView;

public class MessageEditActivity_ViewBinding implements Unbinder {
  /**
   * Held until unbind and null afterwards, which is how a second unbind call is detected.
   */
  private MessageEditActivity target;

  /**
   * Kept apart from the target's fields so unbind can still remove this view's listener after
   * those fields are cleared.
   */
  private View mBackView;

  private View mSendConfirmView;

  @UiThread
  public MessageEditActivity_ViewBinding(MessageEditActivity target) {
    // Binding against the window's decor view only finds the views once the activity's content
    // view has been set, so this must run after setContentView.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public MessageEditActivity_ViewBinding(final MessageEditActivity target, View source) {
    this.target = target;

    View view;
    // If the layout has no view with this id, this throws an exception naming the field and method
    // rather than leaving a null field.
    view = Utils.findRequiredView(source, R.id.back, "field 'mBack' and method 'onViewClicked'");
    target.mBack = Utils.castView(view, R.id.back, "field 'mBack'", LinearLayout.class);
    mBackView = view;
    // The debouncing listener drops further clicks until the main thread has run its posted
    // re-enable, so a quick double tap reaches onViewClicked once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
    target.mTitleText = Utils.findRequiredViewAsType(source, R.id.title_text, "field 'mTitleText'", SongTitleTextView.class);
    target.mMessageReceiver = Utils.findRequiredViewAsType(source, R.id.message_receiver, "field 'mMessageReceiver'", TextView.class);
    target.mIvAddRecipient = Utils.findRequiredViewAsType(source, R.id.iv_add_recipient, "field 'mIvAddRecipient'", ImageView.class);
    target.mMessageType = Utils.findRequiredViewAsType(source, R.id.message_type, "field 'mMessageType'", TextView.class);
    target.mMessageReplyTitle = Utils.findRequiredViewAsType(source, R.id.message_reply_title, "field 'mMessageReplyTitle'", TextView.class);
    target.mMessageTitle = Utils.findRequiredViewAsType(source, R.id.message_title, "field 'mMessageTitle'", EditText.class);
    target.mMessageTo = Utils.findRequiredViewAsType(source, R.id.message_to, "field 'mMessageTo'", TextView.class);
    target.mMessageContent = Utils.findRequiredViewAsType(source, R.id.message_content, "field 'mMessageContent'", EditText.class);
    // Back and send-confirm share onViewClicked, so the activity must tell them apart by the
    // clicked view's id.
    view = Utils.findRequiredView(source, R.id.tv_send_confirm, "field 'sendConfirm' and method 'onViewClicked'");
    target.sendConfirm = Utils.castView(view, R.id.tv_send_confirm, "field 'sendConfirm'", TextView.class);
    mSendConfirmView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    MessageEditActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mBack = null;
    target.mTitleText = null;
    target.mMessageReceiver = null;
    target.mIvAddRecipient = null;
    target.mMessageType = null;
    target.mMessageReplyTitle = null;
    target.mMessageTitle = null;
    target.mMessageTo = null;
    target.mMessageContent = null;
    target.sendConfirm = null;

    mBackView.setOnClickListener(null);
    mBackView = null;
    mSendConfirmView.setOnClickListener(null);
    mSendConfirmView = null;
  }
}
