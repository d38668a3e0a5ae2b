/*
 * Lets a signed-in user change their password: onCreate binds the views through ButterKnife, wires
 * three eye icons that each switch one field between masked and plain text, and drops single typed
 * spaces in the two new-password fields. Tapping the confirm button checks all three fields, shows
 * a progress dialog and posts the old and new passwords with the access token to the reset
 * endpoint. On a success response a dialog repeats the new password and then closes the screen
 * through the app manager, which is also how the back key and back view leave.
 */
package com.belmelia.universe.activity.mine;

import android.content.Context;
import android.os.Bundle;
import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.orhanobut.logger.Logger;
import com.belmelia.universe.BaseActivity;
import com.belmelia.universe.R;
import com.belmelia.universe.control.Global;
import com.belmelia.universe.utils.JsonFilter;
import com.belmelia.universe.utils.T;
import com.belmelia.universe.utils.Tools;
import com.belmelia.universe.view.ProgressDialog;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.Locale;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 更改密码界面
 */
public class ChangePswActivity extends BaseActivity {
    private static final String TAG = "ChangePswActivity";

    @BindView(R.id.change_old_psw_edit)
    EditText oldPswEdit;
    @BindView(R.id.change_psw_edit)
    EditText pswEdit;
    @BindView(R.id.change_psw_confirm_edit)
    EditText pswConfirmEdit;
    @BindView(R.id.change_true_btn)
    TextView loginBtn;
    @BindView(R.id.btn_title_text)
    TextView titleText;
    @BindView(R.id.show_old_psw)
    ImageView mShowOldPsw;
    @BindView(R.id.show_new_psw)
    ImageView mShowNewPsw;
    @BindView(R.id.show_new_psw_confirm)
    ImageView mShowNewPswConfirm;

    /**
     * Each flag records whether its field currently shows plain text; every eye-icon click swaps
     * the transformation and icon and then flips the flag, so flag and icon stay in step starting
     * from masked.
     */
    private boolean oldPsdIsShow = false;
    private boolean psdIsShow = false;
    private boolean psdConfirmIsShow = false;
    private Context context;
    /**
     * Built anew by each showProgressDialog call and null until the first one, which is why
     * hideProgressDialog checks for null.
     */
    private ProgressDialog progressDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_change_password);
        ButterKnife.bind(this);
        // Registering with the app manager is what lets exit() finish this screen through the same
        // manager later.
        getAppManager().addActivity(this);
        context = this;
        titleText.setText(R.string.change_password);
        mShowOldPsw.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Branches on the state before the click: true means the text is visible, so mask
                // it and show the plain eye; false does the reverse.
                if (oldPsdIsShow) {
                    //隐藏密码
                    oldPswEdit.setTransformationMethod(PasswordTransformationMethod.getInstance());
                    mShowOldPsw.setImageResource(R.drawable.icon_psd_eye);
                } else {
                    //显示密码
                    oldPswEdit.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                    mShowOldPsw.setImageResource(R.drawable.icon_psd_eye_press);
                }
                oldPsdIsShow = !oldPsdIsShow;
            }
        });
        // Same toggle as the old-password icon, applied to the new-password field with its own
        // flag.
        mShowNewPsw.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (psdIsShow) {
                    //隐藏密码
                    pswEdit.setTransformationMethod(PasswordTransformationMethod.getInstance());
                    mShowNewPsw.setImageResource(R.drawable.icon_psd_eye);
                } else {
                    //显示密码
                    pswEdit.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                    mShowNewPsw.setImageResource(R.drawable.icon_psd_eye_press);
                }
                psdIsShow = !psdIsShow;
            }
        });
        // Same toggle again for the confirmation field.
        mShowNewPswConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (psdConfirmIsShow) {
                    //隐藏密码
                    pswConfirmEdit.setTransformationMethod(PasswordTransformationMethod.getInstance());
                    mShowNewPswConfirm.setImageResource(R.drawable.icon_psd_eye);
                } else {
                    //显示密码
                    pswConfirmEdit.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                    mShowNewPswConfirm.setImageResource(R.drawable.icon_psd_eye_press);
                }
                psdConfirmIsShow = !psdConfirmIsShow;
            }
        });
        InputFilter spaceFilter = new InputFilter() {
            @Override
            public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
                // The inserted text arrives in source; when it is exactly one space, returning an
                // empty string drops it, while returning null keeps the edit as typed.
                if (source.equals(" ")) {
                    return "";
                }
                return null;
            }
        };
        // Only the two new-password fields get the filter; the old password is left as entered.
        pswEdit.setFilters(new InputFilter[]{spaceFilter});
        pswConfirmEdit.setFilters(new InputFilter[]{spaceFilter});
    }

    @SuppressWarnings({"unused", "WeakerAccess"})
    @OnClick(R.id.change_true_btn)
    void onAloginLoginBtnClick(){

        // Returns without validating or sending anything when Tools.isClick() reports false.
        if (!Tools.isClick()){
            return;
        }

        // Each field needs at least six characters: "abc12" (length 5) stops here with a message,
        // "abc123" passes; the checks run old, new, confirm, so only the first failing field is
        // reported.
        if (TextUtils.isEmpty(oldPswEdit.getText().toString())||(oldPswEdit.getText().toString().length()<6)) {
            T.showShort(context,R.string.input_password_morethan5);
            return;
        }
        if (TextUtils.isEmpty(pswEdit.getText().toString())||(pswEdit.getText().toString().length()<6)) {
            T.showShort(context,R.string.input_new_password_morethan5);
            return;
        }
        if (TextUtils.isEmpty(pswConfirmEdit.getText().toString())||(pswConfirmEdit.getText().toString().length()<6)){
            T.showShort(context,R.string.input_new_password_morethan5_confirm);
            return;
        }
        // Compared only after both new fields pass the length check, so a mismatch message never
        // hides a length problem.
        if (!pswConfirmEdit.getText().toString().equals(pswEdit.getText().toString())) {
            T.showShort(context,R.string.password_not_agrees);
            return;
        }
        // The dialog is dismissed in both onError and onResponse, so each finished request clears
        // it.
        showProgressDialog();

        // The lang parameter joins the language and country codes with no separator, so a US
        // English locale sends "enUS".
        OkHttpUtils.post().url("https://api.service-host.example/universe/index/reset")
                .addParams("access_token", Global.getG().getAToken())
                .addParams("oldpwd", oldPswEdit.getText().toString())
                .addParams("newpwd", pswEdit.getText().toString())
                .addParams("lang", Locale.getDefault().getLanguage()+ Locale.getDefault().getCountry())
                .build().execute(new StringCallback() {
            // A failed request only dismisses the progress dialog; no message appears and the
            // screen stays open.
            @Override
            public void onError(Call call, Exception e, int id) {
                hideProgressDialog();
            }

            @Override
            public void onResponse(String response, int id) {
                Logger.e("CHANGE_PASSWORD:"+response);
                hideProgressDialog();
                // A body that is not valid JSON is caught and printed; a parsed response that
                // JsonFilter does not report as successful leaves the screen open with no dialog.
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    if (JsonFilter.getIsSuccess(jsonObject)) {
                        // The dialog text appends the new password as read from pswEdit when the
                        // response arrives; its confirm button dismisses the dialog and then
                        // closes the screen.
                        new MaterialDialog.Builder(context)
                                .positiveText(R.string.confirm_true)
                                .title(R.string.change_password)
                                .content(getString(R.string.password_agrees_remember) + pswEdit.getText().toString())
                                .onPositive(new MaterialDialog.SingleButtonCallback() {
                                    @Override
                                    public void onClick(MaterialDialog dialog, DialogAction which) {
                                        dialog.dismiss();
                                        exit();
                                    }
                                }).show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Handles clicks on the view with the back id; any other id falls through and does nothing.
     */
    public void doClick(View v){
        switch (v.getId()){
            case R.id.back:
                exit();
                break;
        }
    }

    private void showProgressDialog(){
        progressDialog = new ProgressDialog.Builder(context).build();
        progressDialog.show();
    }

    private void hideProgressDialog(){
        if (progressDialog != null){
            progressDialog.dismiss();
        }
    }

    /**
     * Closes the screen through the app manager it was registered with in onCreate instead of
     * calling finish() directly.
     */
    private void exit(){
        getAppManager().finishActivity(this);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key is consumed after exit(); any other key returns false without reaching the
        // superclass handler.
        switch (keyCode){
            case KeyEvent.KEYCODE_BACK:
                exit();
                return true;
        }
        return false;
    }
}
