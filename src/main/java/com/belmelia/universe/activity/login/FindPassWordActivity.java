/*
 * Password reset screen: the user enters a phone number, requests an SMS code, types a new
 * password twice and submits all of it. The code button first asks the server whether the number
 * is registered and only then calls sendSMS, which starts a 60-second countdown guarded by isSend.
 * The area id sent with the SMS and reset requests defaults to 1 and is replaced by any PhoneArea
 * posted on RxBus while this screen lives. Submission checks the fields in order, shows a progress
 * dialog and posts the reset form. On success a confirmation dialog appears, and its button closes
 * the screen.
 */
package com.belmelia.universe.activity.login;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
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
import com.android.volley.Request;
import com.android.volley.Response;
import com.orhanobut.logger.Logger;
import com.belmelia.universe.BaseActivity;
import com.belmelia.universe.R;
import com.belmelia.universe.control.VolleySingleton;
import com.belmelia.universe.entity.JsonPhoneAreaList;
import com.belmelia.universe.utils.JsonFilter;
import com.belmelia.universe.utils.RxBus;
import com.belmelia.universe.utils.T;
import com.belmelia.universe.utils.Tools;
import com.belmelia.universe.view.ProgressDialog;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.Locale;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

import rx.Subscription;
import rx.functions.Action1;

public class FindPassWordActivity extends BaseActivity {

    private static final String TAG = "FindPassWordActivity";

    @BindView(R.id.alogin_mobile_edit)
    EditText mobileEdit;
    @BindView(R.id.alogin_verification_code_edit)
    EditText codeEdit;
    @BindView(R.id.alogin_psw_edit)
    EditText pswEdit;
    @BindView(R.id.alogin_psw_confirm_edit)
    EditText pswConfirmEdit;
    @BindView(R.id.alogin_verification_code_btn)
    TextView codeBtn;
    @BindView(R.id.alogin_login_btn)
    TextView loginBtn;

    @BindView(R.id.title)
    TextView titleText;

    @BindView(R.id.phone_area)
    TextView mPhoneArea;
    @BindView(R.id.internation_num)
    TextView mInternationNum;


    @BindView(R.id.show_psw)
    ImageView mShowPsw;
    @BindView(R.id.show_psw_confirm)
    ImageView mShowPswConfirm;
    /**
     * Each flag records whether its field currently shows plain text; the click handler reads it
     * to pick the opposite mode and then flips it.
     */
    private boolean psdIsShow = false;
    private boolean psdConfirmIsShow = false;

    /**
     * Each showProgressDialog call replaces this, so hideProgressDialog dismisses only the latest
     * dialog.
     */
    private ProgressDialog progressDialog;
    /**
     * Kept so onDestroy can stop receiving area events.
     */
    private Subscription rxSubscription;
    /**
     * Area id sent with the SMS request and the reset request; it stays 1 until a PhoneArea event
     * arrives.
     */
    private int requestAreaId = 1;

    /**
     * The activity itself, used for toasts, dialogs and Volley requests made inside anonymous
     * callbacks, where this would refer to the callback object.
     */
    private Context context;

    /**
     * True when a code may be requested; false while the countdown runs after a successful send.
     */
    private boolean isSend = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_find_password);
        ButterKnife.bind(this);
        // Registered with the app manager, which exit() later asks to finish this activity.
        getAppManager().addActivity(this);
        context = this;
        titleText.setText(R.string.re_password);


        mShowPsw.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // When the password is shown, mask it again and use the closed-eye icon; otherwise
                // reveal it with the pressed icon. For example, on the first tap psdIsShow is
                // false, so the text becomes visible and the flag becomes true.
                if (psdIsShow){
                    pswEdit.setTransformationMethod(PasswordTransformationMethod.getInstance());
                    mShowPsw.setImageResource(R.drawable.icon_psd_eye);
                }else {
                    pswEdit.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                    mShowPsw.setImageResource(R.drawable.icon_psd_eye_press);
                }
                psdIsShow =  !psdIsShow;
            }
        });

        mShowPswConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (psdConfirmIsShow){
                    pswConfirmEdit.setTransformationMethod(PasswordTransformationMethod.getInstance());
                    mShowPswConfirm.setImageResource(R.drawable.icon_psd_eye);
                }else {
                    pswConfirmEdit.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                    mShowPswConfirm.setImageResource(R.drawable.icon_psd_eye_press);
                }
                psdConfirmIsShow =  !psdConfirmIsShow;
            }
        });


        //接受手机区号的选择结果
        rxSubscription = RxBus.getDefault().toObservable(JsonPhoneAreaList.PhoneArea.class).subscribe(new Action1<JsonPhoneAreaList.PhoneArea>() {
            @Override
            public void call(JsonPhoneAreaList.PhoneArea phoneArea) {
                // Shows the chosen area as name and code separated by a space and keeps its id for
                // later requests; the subscription lasts until onDestroy.
                mPhoneArea.setText(phoneArea.getName()+" "+phoneArea.getArea());
                requestAreaId = phoneArea.getId();
            }
        });

        //过滤密码框中的空格
        InputFilter filter = new InputFilter() {
            @Override
            public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
                // Only a source that is exactly one space is dropped, such as a single typed
                // space; returning null keeps any other input unchanged.
                if (source.equals(" ")) {
                    return "";
                }
                return null;
            }
        };
        // setFilters replaces any filters these fields already had with this single one.
        pswEdit.setFilters(new InputFilter[]{filter});
        pswConfirmEdit.setFilters(new InputFilter[]{filter});
    }

    @OnClick(R.id.alogin_verification_code_btn)
    void onAloginVerificationCodeBtnClick() {
        if (!Tools.isClick())
            return;

        if (TextUtils.isEmpty(mobileEdit.getText().toString())) {
            T.showShort(context, R.string.login_name_hint_tip);
            return;
        }
        // Blocks a new request while the countdown from an earlier send is still running.
        if (!isSend)
            return;

        // Hyphens are stripped from the number before it replaces the PHONE placeholder in the
        // JSON template. The listener acts only on a successful reply: status 0 shows the
        // unregistered message, and any other status goes on to sendSMS.
        VolleySingleton.getVolleySingleton().addJsonObjectRequest(
                context,
                Request.Method.POST,
                "https://api.service.example/universe/index/is-register",
                JsonFilter.parseObject("{\"phone\":\"PHONE\"}"
                        .replace("PHONE", mobileEdit.getText().toString().replace("-", ""))),
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        if (JsonFilter.getIsSuccess(response)){
                           int status = JsonFilter.getInt(response,"data","status");
                           if (status == 0){
                               //未注册
                               T.showLong(context, R.string.unregister);
                           }else {
                               sendSMS();
                           }
                        }
                    }
                });

    }

    /**
     * 发送验证码
     */
    private void sendSMS() {
        // The hyphen-free number, the current requestAreaId and the fixed type forget fill the
        // three placeholders. For example, number 138-0000 with area 1 gives mobile 1380000 and
        // area_id "1".
        VolleySingleton.getVolleySingleton().addJsonObjectRequest(
                context,
                Request.Method.POST,
                "https://api.service.example/sms/sms/send-sms",
                JsonFilter.parseObject("{\"mobile\":\"PHONE\",\"area_id\":\"AREAID\",\"type\":\"TYPE\"}"
                        .replace("PHONE", mobileEdit.getText().toString().replace("-", ""))
                        .replace("AREAID", requestAreaId + "").replace("TYPE", "forget")),
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        if (JsonFilter.getIsSuccess(response)) {
                            // Set before the timer starts, so another tap on the code button is
                            // ignored at once.
                            isSend =false;
                            // Runs 60000 ms in 1000 ms ticks, and each tick shows the whole
                            // seconds left; for example, 42500 ms shows (42).
                            new CountDownTimer(60000, 1000) {

                                @Override
                                public void onTick(long millisUntilFinished) {
                                    // If isSend has become true, the timer cancels itself;
                                    // otherwise the label is updated only while codeBtn is
                                    // non-null.
                                    if (isSend){
                                        cancel();
                                    }else {
                                        if (codeBtn != null) {
                                            codeBtn.setText(getString(R.string.reques_again) + "(" + millisUntilFinished / 1000 + ")");
                                        }
                                    }
                                }

                                @Override
                                public void onFinish() {
                                    // At the end the button text is restored and isSend is set
                                    // true again, but only when codeBtn is still non-null.
                                    if (!isSend){
                                        if (codeBtn != null) {
                                            isSend = true;
                                            codeBtn.setText(R.string.get_verification_code);
                                        }
                                    }
                                }
                            }.start();
                        }
                    }
                });
    }

    @OnClick(R.id.alogin_login_btn)
    void onAloginLoginBtnClick() {
        if (!Tools.isClick())
            return;

        // Checks run in order and stop at the first failure: phone, code, a password of at least 6
        // characters, a confirmation of at least 6, then equality of the two.
        if (TextUtils.isEmpty(mobileEdit.getText().toString())) {
            T.showShort(context, R.string.login_name_hint_tip);
            return;
        }
        if (TextUtils.isEmpty(codeEdit.getText().toString())) {
            T.showShort(context, R.string.verification_code_tip);
            return;
        }
        if (TextUtils.isEmpty(pswEdit.getText().toString())
                || pswEdit.getText().toString().length() < 6) {
            T.showShort(context, R.string.login_pass_hint_tip);
            return;
        }

        if (TextUtils.isEmpty(pswConfirmEdit.getText().toString())
                || pswConfirmEdit.getText().toString().length() < 6) {
            T.showShort(context, R.string.login_pass_confirm_hint_tip);
            return;
        }

        // Only matching passwords reach the request; a mismatch shows its own message.
        if (pswConfirmEdit.getText().toString().equals(pswEdit.getText().toString())) {
            showProgressDialog();
            OkHttpUtils
                    .post()
                    .url("https://api.service.example/universe/user/forget")
                    .addParams("area_id", String.valueOf(requestAreaId))
                    .addParams("phone", mobileEdit.getText().toString().replace("-", ""))
                    .addParams("password", pswEdit.getText().toString())
                    .addParams("code", codeEdit.getText().toString())
                    .addParams("lang",  (Locale.getDefault().getLanguage()+Locale.getDefault().getCountry()))

                    .build()
                    .execute(new StringCallback() {

                        @Override
                        public void onError(Call call, Exception e, int i) {

                            // On failure the progress dialog is closed and no message is shown.
                            hideProgressDialog();
                        }

                        @Override
                        public void onResponse(String s, int i) {
                            Logger.e("FIND_PASS_WORD:" + s);
                            hideProgressDialog();
                            try {
                                JSONObject jo = new JSONObject(s);
                                // A successful reply opens a confirmation dialog that cannot be
                                // cancelled, and its button closes the dialog and finishes this
                                // screen. A reply that is not a success only closes the progress
                                // dialog.
                                if (JsonFilter.getIsSuccess(jo)) {
                                    new MaterialDialog.Builder(context)
                                            .positiveText(R.string.confirm_true)
                                            .title(R.string.re_password)
                                            .cancelable(false)
                                            .content(R.string.password_replace_remenber)
                                            .onPositive(new MaterialDialog.SingleButtonCallback() {
                                                @Override
                                                public void onClick(MaterialDialog dialog, DialogAction which) {
                                                    dialog.dismiss();
                                                    exit();
                                                }
                                            })
                                            .show();
                                }
                            } catch (JSONException e) {
                                // A body that is not valid JSON is only printed as a stack trace.
                                e.printStackTrace();
                            }
                        }
                    });
        } else {
            T.showShort(context, R.string.pass_not_same_hint_tip);
        }
    }

    public void doClick(View v) {
        switch (v.getId()) {
            case R.id.back:
                exit();
                break;
        }
    }

    private void showProgressDialog() {
        progressDialog = new ProgressDialog.Builder(context).build();
        progressDialog.show();
    }

    private void hideProgressDialog() {
        if (progressDialog != null)
            progressDialog.dismiss();
    }

    private void exit() {
        getAppManager().finishActivity(this);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is consumed and routed to exit(); every other key returns false without calling
        // super.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            exit();
            return true;
        }
        return false;
    }

    @Override
    protected void onDestroy() {
        // Unsubscribing before super.onDestroy stops RxBus area events from reaching this screen
        // once it is torn down.
        if (!rxSubscription.isUnsubscribed())
            rxSubscription.unsubscribe();
        super.onDestroy();
    }

    @OnClick(R.id.internation_num)
    public void onClick() {
        // Opens the area chooser screen.
        startActivity(new Intent(this, ChoosePhoneAreaActivity.class));
    }
}
