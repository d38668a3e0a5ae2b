/*
 * Connects a LoginActivity's view fields to the views in its layout, and later clears them. The
 * one-argument constructor uses the window's decor view as the search root and passes it to the
 * two-argument constructor. That constructor looks up each view by resource id and casts it to the
 * field's type. unbind drops the target and sets every one of those fields back to null. Binding
 * has to happen after the layout is set, because each lookup is required and the ButterKnife
 * helper throws when a view is missing or has another type.
 */
package com.belmelia.universe.activity.login;

import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.belmelia.universe.R;

public class LoginActivity_ViewBinding implements Unbinder {
  /**
   * Holds the activity only between construction and unbind. Null afterwards marks the binding as
   * cleared.
   */
  private LoginActivity target;

  /**
   * Searches the activity's whole window, so setContentView must already have run when this is
   * called.
   */
  public LoginActivity_ViewBinding(LoginActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public LoginActivity_ViewBinding(LoginActivity target, View source) {
    this.target = target;

    // Each lookup throws if the id is not in the layout or the view is not of the given class. The
    // quoted string names the field in that error message.
    target.mobileEdit = Utils.findRequiredViewAsType(source, R.id.alogin_mobile_edit, "field 'mobileEdit'", EditText.class);
    target.pswEdit = Utils.findRequiredViewAsType(source, R.id.alogin_psw_edit, "field 'pswEdit'", EditText.class);
    target.forgetPass = Utils.findRequiredViewAsType(source, R.id.alogin_forget_pass, "field 'forgetPass'", TextView.class);
    target.goRegister = Utils.findRequiredViewAsType(source, R.id.alogin_goregist, "field 'goRegister'", TextView.class);
    target.wechatLoginBtn = Utils.findRequiredViewAsType(source, R.id.alogin_wechat_login_btn, "field 'wechatLoginBtn'", ImageView.class);
    target.qqLoginBtn = Utils.findRequiredViewAsType(source, R.id.alogin_qq_login_btn, "field 'qqLoginBtn'", ImageView.class);
    target.weiboLoginBtn = Utils.findRequiredViewAsType(source, R.id.alogin_weibo_login_btn, "field 'weiboLoginBtn'", ImageView.class);
    target.facebookLoginBtn = Utils.findRequiredViewAsType(source, R.id.alogin_facebook_login_btn, "field 'facebookLoginBtn'", ImageView.class);
    target.loginBtn = Utils.findRequiredViewAsType(source, R.id.alogin_login_btn, "field 'loginBtn'", TextView.class);
    // The field backLl is bound to the layout's generic back id, not to an alogin_ id.
    target.backLl = Utils.findRequiredViewAsType(source, R.id.back, "field 'backLl'", LinearLayout.class);
    target.titleText = Utils.findRequiredViewAsType(source, R.id.top_text, "field 'titleText'", TextView.class);
    target.cb_check = Utils.findRequiredViewAsType(source, R.id.cb_check, "field 'cb_check'", CheckBox.class);
    target.tv_service = Utils.findRequiredViewAsType(source, R.id.tv_service, "field 'tv_service'", TextView.class);
    target.tv_service2 = Utils.findRequiredViewAsType(source, R.id.tv_service2, "field 'tv_service2'", TextView.class);
    target.mShowPsw = Utils.findRequiredViewAsType(source, R.id.show_psw, "field 'mShowPsw'", ImageView.class);
  }

  @Override
  public void unbind() {
    // Copies the target into a local before nulling the field, so the clearing below still reaches
    // the activity. A second call finds null and throws, which means unbind works only once per
    // binding.
    LoginActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mobileEdit = null;
    target.pswEdit = null;
    target.forgetPass = null;
    target.goRegister = null;
    target.wechatLoginBtn = null;
    target.qqLoginBtn = null;
    target.weiboLoginBtn = null;
    target.facebookLoginBtn = null;
    target.loginBtn = null;
    target.backLl = null;
    target.titleText = null;
    target.cb_check = null;
    target.tv_service = null;
    target.tv_service2 = null;
    target.mShowPsw = null;
  }
}
