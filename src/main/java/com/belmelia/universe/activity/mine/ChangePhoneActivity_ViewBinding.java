/*
 * Finds each annotated view of ChangePhoneActivity in the given root, assigns it to its field, and
 * attaches click listeners that call the screen's handler methods. The clicked views are also kept
 * in fields of this class, so unbind can remove their listeners after clearing the screen's
 * fields.
 */
package com.belmelia.universe.activity.mine;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.belmelia.universe.R;

public class ChangePhoneActivity_ViewBinding implements Unbinder {
  private ChangePhoneActivity target;

  private View codeBtnView;

  private View changeTrueBtnView;

  private View internationNumView;

  public ChangePhoneActivity_ViewBinding(ChangePhoneActivity target) {
    // Uses the window's decor view as the root, so every id is looked up across the whole window.
    this(target, target.getWindow().getDecorView());
  }

  public ChangePhoneActivity_ViewBinding(final ChangePhoneActivity target, View source) {
    this.target = target;

    View view;
    // findRequiredViewAsType throws if the id is missing or the view has another type, so layout
    // changes fail at bind time rather than later.
    target.mobileEdit = Utils.findRequiredViewAsType(source, R.id.change_phone_mobile_edit, "field 'mobileEdit'", EditText.class);
    target.codeEdit = Utils.findRequiredViewAsType(source, R.id.change_phone_verification_code_edit, "field 'codeEdit'", EditText.class);
    target.pswEdit = Utils.findRequiredViewAsType(source, R.id.change_phone_psw_edit, "field 'pswEdit'", EditText.class);
    view = Utils.findRequiredView(source, R.id.change_phone_verification_code_btn, "field 'codeBtn' and method 'onAloginVerificationCodeBtnClick'");
    target.codeBtn = Utils.castView(view, R.id.change_phone_verification_code_btn, "field 'codeBtn'", TextView.class);
    codeBtnView = view;
    // DebouncingOnClickListener is ButterKnife's listener for dropping rapid repeat clicks, and it
    // runs before the screen's own Tools.isClick check.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onAloginVerificationCodeBtnClick();
      }
    });
    target.oldPhoneText = Utils.findRequiredViewAsType(source, R.id.change_phone_old_phone_tv, "field 'oldPhoneText'", TextView.class);
    target.titleText = Utils.findRequiredViewAsType(source, R.id.title_name, "field 'titleText'", TextView.class);
    target.mPhoneArea = Utils.findRequiredViewAsType(source, R.id.phone_area, "field 'mPhoneArea'", TextView.class);
    view = Utils.findRequiredView(source, R.id.internation_num, "field 'mInternationNum' and method 'onClick'");
    target.mInternationNum = Utils.castView(view, R.id.internation_num, "field 'mInternationNum'", TextView.class);
    internationNumView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick();
      }
    });
    target.tv_jump = Utils.findRequiredViewAsType(source, R.id.tv_jump, "field 'tv_jump'", TextView.class);
    // Bound without a listener here; the visibility toggle is attached in onCreate.
    target.mShowPsw = Utils.findRequiredViewAsType(source, R.id.show_psw, "field 'mShowPsw'", ImageView.class);
    view = Utils.findRequiredView(source, R.id.change_true_btn, "method 'onAloginLoginBtnClick'");
    changeTrueBtnView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onAloginLoginBtnClick();
      }
    });
  }

  @Override
  public void unbind() {
    ChangePhoneActivity target = this.target;
    // A second unbind throws because target is cleared on the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mobileEdit = null;
    target.codeEdit = null;
    target.pswEdit = null;
    target.codeBtn = null;
    target.oldPhoneText = null;
    target.titleText = null;
    target.mPhoneArea = null;
    target.mInternationNum = null;
    target.tv_jump = null;
    target.mShowPsw = null;

    // Removing the listeners drops their references to the screen held through these views.
    codeBtnView.setOnClickListener(null);
    codeBtnView = null;
    internationNumView.setOnClickListener(null);
    internationNumView = null;
    changeTrueBtnView.setOnClickListener(null);
    changeTrueBtnView = null;
  }
}
