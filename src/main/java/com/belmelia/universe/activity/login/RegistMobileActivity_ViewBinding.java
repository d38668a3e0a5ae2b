/*
 * Binds RegistMobileActivity's view fields to its layout, wires three click handlers, and undoes
 * both in unbind. The constructor looks up each required view by id. For the code button, the
 * register button and the area number, it keeps the raw view, casts it into the field, and
 * installs a debouncing listener that calls the activity's matching method. unbind nulls the
 * target and all fields, then removes those three listeners and drops the stored views, so it can
 * run only once.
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

public class RegistMobileActivity_ViewBinding implements Unbinder {
  private RegistMobileActivity target;

  /**
   * Holds a clickable view so unbind can detach its listener after the activity's fields are
   * cleared.
   */
  private View viewInternationNum;

  private View viewCodeBtn;

  private View viewLoginBtn;

  /**
   * Searches the activity's window, so the content view must already be set.
   */
  public RegistMobileActivity_ViewBinding(RegistMobileActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public RegistMobileActivity_ViewBinding(final RegistMobileActivity target, View source) {
    this.target = target;

    // Reused for each clickable lookup. The description string names both the field and the
    // method, so an error for a missing view points to both.
    View view;
    target.mobileEdit = Utils.findRequiredViewAsType(source, R.id.alogin_mobile_edit, "field 'mobileEdit'", EditText.class);
    target.codeEdit = Utils.findRequiredViewAsType(source, R.id.alogin_verification_code_edit, "field 'codeEdit'", EditText.class);
    target.pswEdit = Utils.findRequiredViewAsType(source, R.id.alogin_psw_edit, "field 'pswEdit'", EditText.class);
    target.pswConfirmEdit = Utils.findRequiredViewAsType(source, R.id.alogin_psw_confirm_edit, "field 'pswConfirmEdit'", EditText.class);
    view = Utils.findRequiredView(source, R.id.alogin_verification_code_btn, "field 'codeBtn' and method 'onAloginVerificationCodeBtnClick'");
    target.codeBtn = Utils.castView(view, R.id.alogin_verification_code_btn, "field 'codeBtn'", TextView.class);
    viewCodeBtn = view;
    // Forwards taps to the activity only through ButterKnife's debouncing listener, which filters
    // out rapid repeated clicks.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onAloginVerificationCodeBtnClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.alogin_login_btn, "field 'loginBtn' and method 'onAloginLoginBtnClick'");
    target.loginBtn = Utils.castView(view, R.id.alogin_login_btn, "field 'loginBtn'", TextView.class);
    viewLoginBtn = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onAloginLoginBtnClick();
      }
    });
    target.titleText = Utils.findRequiredViewAsType(source, R.id.top_text, "field 'titleText'", TextView.class);
    target.mPhoneArea = Utils.findRequiredViewAsType(source, R.id.phone_area, "field 'mPhoneArea'", TextView.class);
    // The area view is wired to the activity's onClick, which opens the area picker.
    view = Utils.findRequiredView(source, R.id.internation_num, "field 'mInternationNum' and method 'onClick'");
    target.mInternationNum = Utils.castView(view, R.id.internation_num, "field 'mInternationNum'", TextView.class);
    viewInternationNum = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick();
      }
    });
    target.mShowPsw = Utils.findRequiredViewAsType(source, R.id.show_psw, "field 'mShowPsw'", ImageView.class);
    target.mShowPswConfirm = Utils.findRequiredViewAsType(source, R.id.show_psw_confirm, "field 'mShowPswConfirm'", ImageView.class);
  }

  @Override
  public void unbind() {
    RegistMobileActivity target = this.target;
    // A second call finds the target already null and throws.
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

    // The listeners are removed through the stored views, which still hold them after the
    // activity's fields have been nulled above.
    viewCodeBtn.setOnClickListener(null);
    viewCodeBtn = null;
    viewLoginBtn.setOnClickListener(null);
    viewLoginBtn = null;
    viewInternationNum.setOnClickListener(null);
    viewInternationNum = null;
  }
}
