/*
 * Connects MessageInfoFragment's annotated fields to the views of its inflated layout. The
 * constructor finds each required view by id, checks its type, stores it in the matching fragment
 * field, and sends clicks on the confirm label to the fragment's onClick. unbind clears the
 * target, every view field and the click listener, so a second unbind throws.
 */
package com.belmelia.universe.activity.meditations.message;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.belmelia.universe.R;

public class MessageInfoFragment_ViewBinding implements Unbinder {
  private MessageInfoFragment target;
  /**
   * Kept so that unbind can detach the click listener from the same view.
   */
  private View receiveConfirmView;

  public MessageInfoFragment_ViewBinding(MessageInfoFragment target, View source) {
    this.target = target;

    target.mSmsTitle = Utils.findRequiredViewAsType(source, R.id.tv_sms_title, "field 'mSmsTitle'", TextView.class);
    target.mSmsEditer = Utils.findRequiredViewAsType(source, R.id.tv_sms_editer, "field 'mSmsEditer'", TextView.class);
    target.mSmsEditerDate = Utils.findRequiredViewAsType(source, R.id.tv_sms_editer_date, "field 'mSmsEditerDate'", TextView.class);
    target.mSmsRecipient = Utils.findRequiredViewAsType(source, R.id.tv_sms_recipient, "field 'mSmsRecipient'", TextView.class);
    target.mSmsContent = Utils.findRequiredViewAsType(source, R.id.tv_sms_content, "field 'mSmsContent'", TextView.class);
    target.mSmsEditerBottom = Utils.findRequiredViewAsType(source, R.id.tv_sms_editer_bottom, "field 'mSmsEditerBottom'", TextView.class);
    target.mSmsEditerDateBottom = Utils.findRequiredViewAsType(source, R.id.tv_sms_editer_date_bottom, "field 'mSmsEditerDateBottom'", TextView.class);
    // The confirm view is first found as a plain View so that it can take the listener, and is
    // then cast to TextView for the field.
    View view = Utils.findRequiredView(source, R.id.tv_sms_receive_confirm, "field 'mSmsReceiveConfirm' and method 'onClick'");
    target.mSmsReceiveConfirm = Utils.castView(view, R.id.tv_sms_receive_confirm, "field 'mSmsReceiveConfirm'", TextView.class);
    receiveConfirmView = view;
    // The debouncing listener drops rapid repeat taps, so one burst of clicks leads to a single
    // onClick and a single confirm request.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
  }

  @Override
  public void unbind() {
    MessageInfoFragment target = this.target;
    // Clearing target first means a repeated unbind fails at once, before any field is touched.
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

    receiveConfirmView.setOnClickListener(null);
    receiveConfirmView = null;
  }
}
