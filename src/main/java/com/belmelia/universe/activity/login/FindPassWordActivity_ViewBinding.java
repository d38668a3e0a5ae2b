/*
 * ButterKnife binding for the reset screen. The constructor finds each bound view by id under the
 * given root, which defaults to the window's decor view, and assigns it to the activity's field.
 * It also attaches debouncing click listeners that call the code, submit and area-chooser methods.
 * The three clickable views are also held here, so unbind can detach their listeners after nulling
 * the activity's fields.
 */
package com.belmelia.universe.activity.login;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.belmelia.universe.R;

public class FindPassWordActivity_ViewBinding implements Unbinder {
  /**
   * Set by the constructor and cleared by unbind; a null value marks the binding as already
   * released.
   */
  private FindPassWordActivity target;

  /**
   * Kept only so unbind can remove the listener set on this view.
   */
  private View codeBtnView;

  private View loginBtnView;

  private View internationNumView;

  public FindPassWordActivity_ViewBinding(FindPassWordActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public FindPassWordActivity_ViewBinding(final FindPassWordActivity target, View source) {
    this.target = target;

    View view;
    target.mobileEdit = Utils.findRequiredViewAsType(source, R.id.alogin_mobile_edit, "field 'mobileEdit'", EditText.class);
    target.codeEdit = Utils.findRequiredViewAsType(source, R.id.alogin_verification_code_edit, "field 'codeEdit'", EditText.class);
    target.pswEdit = Utils.findRequiredViewAsType(source, R.id.alogin_psw_edit, "field 'pswEdit'", EditText.class);
    target.pswConfirmEdit = Utils.findRequiredViewAsType(source, R.id.alogin_psw_confirm_edit, "field 'pswConfirmEdit'", EditText.class);
    // A view that is both a field and a click target is found once, cast for the field, stored
    // here, and then given its listener.
    view = Utils.findRequiredView(source, R.id.alogin_verification_code_btn, "field 'codeBtn' and method 'onAloginVerificationCodeBtnClick'");
    target.codeBtn = Utils.castView(view, R.id.alogin_verification_code_btn, "field 'codeBtn'", TextView.class);
    codeBtnView = view;
    // DebouncingOnClickListener lets one click through and ignores further clicks until it
    // re-enables itself on the next main-thread post, so a rapid double tap reaches the handler
    // once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onAloginVerificationCodeBtnClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.alogin_login_btn, "field 'loginBtn' and method 'onAloginLoginBtnClick'");
    target.loginBtn = Utils.castView(view, R.id.alogin_login_btn, "field 'loginBtn'", TextView.class);
    loginBtnView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onAloginLoginBtnClick();
      }
    });
    target.titleText = Utils.findRequiredViewAsType(source, R.id.title, "field 'titleText'", TextView.class);
    target.mPhoneArea = Utils.findRequiredViewAsType(source, R.id.phone_area, "field 'mPhoneArea'", TextView.class);
    // The activity's onClick opens the area chooser; it is not a shared handler for other views.
    view = Utils.findRequiredView(source, R.id.internation_num, "field 'mInternationNum' and method 'onClick'");
    target.mInternationNum = Utils.castView(view, R.id.internation_num, "field 'mInternationNum'", TextView.class);
    internationNumView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClick();
      }
    });
    target.mShowPsw = Utils.findRequiredViewAsType(source, R.id.show_psw, "field 'mShowPsw'", ImageView.class);
    target.mShowPswConfirm = Utils.findRequiredViewAsType(source, R.id.show_psw_confirm, "field 'mShowPswConfirm'", ImageView.class);
  }

  @Override
  public void unbind() {
    FindPassWordActivity target = this.target;
    // Calling unbind twice throws, because the first call cleared target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mobileEdit = null;
    target.codeEdit = null;
    target.pswEdit = null;
    target.pswConfirmEdit = null;
    target.codeBtn = null;
    target.loginBtn = null;
    target.titleText = null;
    target.mPhoneArea = null;
    target.mInternationNum = null;
    target.mShowPsw = null;
    target.mShowPswConfirm = null;

    // The listeners are detached after the fields are cleared, so the stored views no longer call
    // into the released activity.
    codeBtnView.setOnClickListener(null);
    codeBtnView = null;
    loginBtnView.setOnClickListener(null);
    loginBtnView = null;
    internationNumView.setOnClickListener(null);
    internationNumView = null;
  }
}
