/*
 * Handles binding a phone number to an account that has none stored, or replacing the stored one,
 * after SMS verification. Requesting a code first posts the entered number to the is-register
 * check and sends the SMS only when the reply's status is 0. After that, a 60-second countdown
 * locks the code button through isSend. Submitting posts the number, code, password and area id to
 * the bind or reset endpoint chosen by firstBind, and on success stores the new number in the
 * global user. The area id follows PhoneArea events from RxBus until onDestroy unsubscribes, and
 * the from extra decides whether leaving opens MainActivity.
 */
package com.belmelia.universe.activity.mine;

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
import com.belmelia.universe.activity.MainActivity;
import com.belmelia.universe.activity.login.ChoosePhoneAreaActivity;
import com.belmelia.universe.control.Global;
import com.belmelia.universe.control.VolleySingleton;
import com.belmelia.universe.entity.JsonPhoneAreaList;
import com.belmelia.universe.utils.CheckInfoUtils;
import com.belmelia.universe.utils.JsonFilter;
import com.belmelia.universe.utils.RxBus;
import com.belmelia.universe.utils.SPObject;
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

public class ChangePhoneActivity extends BaseActivity {

    private static final String TAG = "ChangePswActivity";


    @BindView(R.id.change_phone_mobile_edit)
    EditText mobileEdit;
    @BindView(R.id.change_phone_verification_code_edit)
    EditText codeEdit;
    @BindView(R.id.change_phone_psw_edit)
    EditText pswEdit;
    @BindView(R.id.change_phone_verification_code_btn)
    TextView codeBtn;
    @BindView(R.id.change_phone_old_phone_tv)
    TextView oldPhoneText;
    @BindView(R.id.title_name)
    TextView titleText;
    /**
     * True while a new code may be requested; sendSMS clears it on success and the countdown's
     * onFinish sets it back, so taps during the 60 seconds return early.
     */
    private boolean isSend = true;

    private Context context;

    @BindView(R.id.phone_area)
    TextView mPhoneArea;
    private Subscription rxSubscription;
    @BindView(R.id.internation_num)
    TextView mInternationNum;
    /**
     * Sent as area_id in both the SMS request and the final submit; stays 1 until a PhoneArea
     * event arrives.
     */
    private int requestAreaId = 1;
    @BindView(R.id.tv_jump)
    TextView tv_jump;

    private ProgressDialog progressDialog;

    /**
     * 发送验证码
     */
    @OnClick(R.id.change_phone_verification_code_btn)
    void onAloginVerificationCodeBtnClick() {
        // Returns early when Tools.isClick() reports false, before any input is checked.
        if (!Tools.isClick()) {
            return;
        }
        if (TextUtils.isEmpty(mobileEdit.getText().toString())) {
            T.showShort(context, R.string.login_name_hint_tip);
            return;
        }

        if (!isSend) {
            return;
        }

        // The number goes into the JSON text by string replacement with hyphens stripped, so an
        // input of "123-456" is sent as "123456".
        String str = "{\"phone\":\"PHONE\"}";

        VolleySingleton.getVolleySingleton().addJsonObjectRequest(context, Request.Method.POST,
                "https://api.example/app/index/is-register",
                JsonFilter.parseObject(str.replace("PHONE", mobileEdit.getText().toString().replace("-", ""))),
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        if (JsonFilter.getIsSuccess(response)) {
                            // Status 0 is the only value that leads to sending the code; any other
                            // value shows the tip dialog instead, and a failed response does
                            // nothing.
                            int status = JsonFilter.getInt(response, "data", "status");
                            if (status == 0) {
                                sendSMS();
                            } else {
                                showDialog();
                            }

                        }
                    }
                });
    }

    /**
     * Plain cancelable dialog with the app name as title and the tip string as content; it has no
     * buttons or callbacks.
     */
    private void showDialog() {
        new MaterialDialog.Builder(context)
                .title(R.string.app_name)
                .content(R.string.tip)
                .cancelable(true)
                .show();
    }

    /**
     * The type field is "bind" when no phone was stored at startup and "reset" otherwise, matching
     * the endpoint choice made on submit.
     */
    private void sendSMS() {
        String str = "{\"mobile\":\"PHONE\",\"area_id\":\"AREAID\",\"type\":\"TYPE\"}";
        VolleySingleton.getVolleySingleton().addJsonObjectRequest(context, Request.Method.POST,
                "https://api.example/sms/sms/send-sms",
                JsonFilter.parseObject(str.replace("PHONE", mobileEdit.getText().toString().replace("-", ""))
                        .replace("AREAID", "" + requestAreaId).replace("TYPE", firstBind ? "bind" : "reset")),
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        if (JsonFilter.getIsSuccess(response)) {
                            // Cleared only after the server accepts the send, so a failed send
                            // leaves the button usable at once.
                            isSend = false;

                            // Runs 60000 ms with a tick each 1000 ms, so with 45000 ms left the
                            // button reads the retry text followed by "(45)".
                            CountDownTimer timer = new CountDownTimer(60000, 1000) {
                                @Override
                                public void onTick(long millisUntilFinished) {
                                    if (isSend) {
                                        cancel();
                                        return;
                                    }
                                    // codeBtn can be null here because the view binding's unbind
                                    // clears it, and the timer can outlive the views.
                                    if (codeBtn != null) {
                                        codeBtn.setText(getString(R.string.reques_again) + "(" + millisUntilFinished / 1000 + ")");
                                    }
                                }

                                @Override
                                public void onFinish() {
                                    // If isSend was already restored, the label is left as it is.
                                    if (isSend) {
                                        return;
                                    }
                                    if (codeBtn != null) {
                                        isSend = true;
                                        codeBtn.setText(R.string.get_verification_code);
                                    }
                                }
                            };
                            timer.start();
                        }
                    }
                });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_change_phone);
        getAppManager().addActivity(this);
        ButterKnife.bind(this);
        context = this;

        // Only decides whether the skip link shows and, later, whether leaving opens MainActivity;
        // any non-empty value shows the link.
        from = getIntent().getStringExtra("from");
        if (TextUtils.isEmpty(from)) {
            tv_jump.setVisibility(View.GONE);
        } else {
            tv_jump.setVisibility(View.VISIBLE);
        }

        // An empty stored phone switches the screen into first-bind mode, which also changes the
        // password hint and the server endpoints.
        String phone = Global.getG().getSQUser().getPhone();
        if (!TextUtils.isEmpty(phone)) {
            titleText.setText(R.string.change_phone_title);
            oldPhoneText.setText(CheckInfoUtils.toPhoneFormat(phone));
        } else {
            titleText.setText(R.string.binding_phone);
            firstBind = true;
            pswEdit.setHint(R.string.find_pass_hint);
        }

        // Each PhoneArea posted on the bus updates both the shown name and area code and the id
        // used in requests.
        rxSubscription = RxBus.getDefault().toObservable(JsonPhoneAreaList.PhoneArea.class)
                .subscribe(new Action1<JsonPhoneAreaList.PhoneArea>() {
                    @Override
                    public void call(JsonPhoneAreaList.PhoneArea phoneArea) {
                        mPhoneArea.setText(phoneArea.getName() + " " + phoneArea.getArea());
                        requestAreaId = phoneArea.getId();
                    }
                });

        // psdIsShow records the state before the click, so the first click makes the password
        // visible and sets the pressed eye icon.
        mShowPsw.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (psdIsShow) {//不显示密码
                    pswEdit.setTransformationMethod(PasswordTransformationMethod.getInstance());
                    mShowPsw.setImageResource(R.drawable.icon_psd_eye);
                } else {//显示密码
                    pswEdit.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                    mShowPsw.setImageResource(R.drawable.icon_psd_eye_press);
                }
                psdIsShow = !psdIsShow;
            }
        });

        // Drops input only when the inserted text is exactly one space; a pasted chunk that
        // contains spaces is not equal to " " and passes through.
        InputFilter filter = new InputFilter() {
            @Override
            public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
                // 过滤空格
                if (source.equals(" ")) {
                    return "";
                }
                return null;
            }
        };

        pswEdit.setFilters(new InputFilter[]{filter});
    }

    /**
     * False means the password is masked, which matches the field's state when it first shows.
     */
    private boolean psdIsShow = false;

    @BindView(R.id.show_psw)
    ImageView mShowPsw;

    private String from;
    /**
     * Set only in onCreate; picks "bind" or "reset" for the SMS type and the bind or reset
     * endpoint on submit.
     */
    private boolean firstBind = false;

    @OnClick(R.id.change_true_btn)
    void onAloginLoginBtnClick() {
        if (!Tools.isClick()) {
            return;
        }
        if (TextUtils.isEmpty(mobileEdit.getText().toString())) {
            T.showShort(context, R.string.login_name_hint_tip);
            return;
        }
        if (TextUtils.isEmpty(codeEdit.getText().toString())) {
            T.showShort(context, R.string.verification_code_tip);
            return;
        }
        // A password of 5 characters is rejected here, while 6 or more passes.
        if (TextUtils.isEmpty(pswEdit.getText().toString()) || pswEdit.getText().toString().length() < 6) {
            T.showShort(context, R.string.login_pass_hint_tip);
            return;
        }

        showProgressDialog();
        // The lang parameter joins language and country with no separator, so an English US locale
        // sends "enUS"; the access token comes from the global user session.
        OkHttpUtils.post()
                .url(firstBind ? "https://api.example/app/user/phone-bind" :
                        "https://api.example/app/user/phone-reset")
                .addParams("access_token", Global.getG().getAToken())
                .addParams("phone", mobileEdit.getText().toString().replace("-", ""))
                .addParams("password", pswEdit.getText().toString())
                .addParams("code", codeEdit.getText().toString())
                .addParams("area_id", String.valueOf(requestAreaId))
                .addParams("lang", Locale.getDefault().getLanguage() + Locale.getDefault().getCountry())
                .build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                // A transport failure only closes the progress dialog, with no message shown.
                hideProgressDialog();
            }

            @Override
            public void onResponse(String response, int id) {
                Logger.e("CHANGE_PHONE:" + response);
                hideProgressDialog();
                try {
                    if (JsonFilter.getIsSuccess(new JSONObject(response))) {
                        // The new number is written into the in-memory user and saved under the
                        // "SQUser" key before the dialog shows, so it survives even if the dialog
                        // is never confirmed.
                        Global.getG().getSQUser().setPhone(mobileEdit.getText().toString().replace("-", ""));
                        SPObject.saveObject(context, "SQUser", Global.getG().getSQUser());
                        new MaterialDialog.Builder(context)
                                .positiveText(R.string.confirm_true)
                                .title(R.string.change_phone_title)
                                .content(getString(R.string.bind_new_phone) +
                                        mobileEdit.getText().toString().replace("-", ""))
                                .onPositive(new MaterialDialog.SingleButtonCallback() {
                                    @Override
                                    public void onClick(MaterialDialog dialog, DialogAction which) {
                                        dialog.dismiss();

                                        // Only a screen opened with from equal to "login"
                                        // continues to MainActivity; every path closes this
                                        // screen.
                                        if (!TextUtils.isEmpty(from) && "login".equals(from)) {
                                            startActivity(new Intent(context, MainActivity.class));
                                        }
                                        exit();
                                    }
                                })
                                .show();
                    } else {
                        // The error text is read from the raw response under "errmsg" and shown as
                        // a toast.
                        T.showShort(context, JsonFilter.getString(response, "errmsg"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * The skip link acts only when from is "login"; other non-empty values leave the screen open.
     * The back view always exits, opening MainActivity first in that same case.
     */
    public void doClick(View view) {
        switch (view.getId()) {
            case R.id.tv_jump:
                if (TextUtils.isEmpty(from)) {
                    return;
                }
                if ("login".equals(from)) {
                    startActivity(new Intent(this, MainActivity.class));
                    exit();
                }
                break;
            case R.id.back:
                if (!TextUtils.isEmpty(from) && "login".equals(from)) {
                    startActivity(new Intent(context, MainActivity.class));
                }
                exit();
                break;
        }
    }

    @OnClick(R.id.internation_num)
    public void onClick() {
        startActivity(new Intent(ChangePhoneActivity.this, ChoosePhoneAreaActivity.class));
    }

    /**
     * Show progress dialog
     */
    private void showProgressDialog() {
        // Builds a fresh dialog on each call and replaces the stored reference.
        ProgressDialog.Builder builder = new ProgressDialog.Builder(context);
        progressDialog = builder.build();
        progressDialog.show();
    }

    /**
     * Hide progress dialog
     */
    private void hideProgressDialog() {
        // The null check covers a hide call before any dialog was shown.
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
    }

    /**
     * Finishing goes through the app manager that onCreate registered this screen with.
     */
    private void exit() {
        getAppManager().finishActivity(this);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Unlike the back view in doClick, the hardware back key exits without opening
        // MainActivity, even when from is "login"; other keys return false unhandled.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            exit();
            return true;
        }
        return false;
    }

    @Override
    protected void onDestroy() {
        // Unsubscribing stops PhoneArea events from reaching this screen's views after it is
        // destroyed.
        if (!rxSubscription.isUnsubscribed()) {
            rxSubscription.unsubscribe();
        }
        super.onDestroy();
    }

}
