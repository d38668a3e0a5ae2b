/*
 * Connects ChangePswActivity to its layout: the constructor finds each bound view by id, stores it
 * in the activity's field and attaches the confirm button's click handler, and unbind() clears all
 * of it again.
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

public class ChangePswActivity_ViewBinding implements Unbinder {
  private ChangePswActivity target;

  /**
   * Kept so unbind() can remove the click listener from the button after the activity's fields are
   * cleared.
   */
  private View loginBtnView;

  public ChangePswActivity_ViewBinding(ChangePswActivity target) {
    // With no explicit root, views are looked up from the window's decor view, so setContentView
    // must already have run.
    this(target, target.getWindow().getDecorView());
  }

  public ChangePswActivity_ViewBinding(final ChangePswActivity target, View source) {
    this.target = target;

    // findRequiredViewAsType throws with a message naming the field when the id is absent or the
    // view has a different type.
    target.oldPswEdit = Utils.findRequiredViewAsType(source, R.id.change_old_psw_edit, "field 'oldPswEdit'", EditText.class);
    target.pswEdit = Utils.findRequiredViewAsType(source, R.id.change_psw_edit, "field 'pswEdit'", EditText.class);
    target.pswConfirmEdit = Utils.findRequiredViewAsType(source, R.id.change_psw_confirm_edit, "field 'pswConfirmEdit'", EditText.class);
    View view = Utils.findRequiredView(source, R.id.change_true_btn, "field 'loginBtn' and method 'onAloginLoginBtnClick'");
    target.loginBtn = Utils.castView(view, R.id.change_true_btn, "field 'loginBtn'", TextView.class);
    loginBtnView = view;
    // The debouncing listener drops clicks arriving in quick succession and passes the accepted
    // one on to the activity's handler.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onAloginLoginBtnClick();
      }
    });
    target.titleText = Utils.findRequiredViewAsType(source, R.id.btn_title_text, "field 'titleText'", TextView.class);
    target.mShowOldPsw = Utils.findRequiredViewAsType(source, R.id.show_old_psw, "field 'mShowOldPsw'", ImageView.class);
    target.mShowNewPsw = Utils.findRequiredViewAsType(source, R.id.show_new_psw, "field 'mShowNewPsw'", ImageView.class);
    target.mShowNewPswConfirm = Utils.findRequiredViewAsType(source, R.id.show_new_psw_confirm, "field 'mShowNewPswConfirm'", ImageView.class);
  }

  @Override
  public void unbind() {
    ChangePswActivity target = this.target;
    // A second call throws, because the first one sets target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.oldPswEdit = null;
    target.pswEdit = null;
    target.pswConfirmEdit = null;
    target.loginBtn = null;
    target.titleText = null;
    target.mShowOldPsw = null;
    target.mShowNewPsw = null;
    target.mShowNewPswConfirm = null;

    loginBtnView.setOnClickListener(null);
    loginBtnView = null;
  }
}
