/*
 * Registers a new account with a mobile number, an SMS verification code and a password, then
 * signs in and opens the first guidance screen. A tap on the code button first asks the server
 * whether the number is already registered, and sends an SMS only if it is not. A successful send
 * starts a 60-second countdown that blocks new sends. The register button checks the inputs
 * locally and posts them. Once the user confirms the success dialog, the code runs login, then the
 * user-info fetch, then the move to InputInfoFirstActivity. The chosen phone area arrives as
 * PhoneArea events on the RxBus, through a subscription held from onCreate until onDestroy.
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
import com.alibaba.fastjson.JSON;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.orhanobut.logger.Logger;
import com.belmelia.universe.BaseActivity;
import com.belmelia.universe.R;
import com.belmelia.universe.activity.guidance.InputInfoFirstActivity;
import com.belmelia.universe.control.Global;
import com.belmelia.universe.control.VolleySingleton;
import com.belmelia.universe.entity.JsonPhoneAreaList;
import com.belmelia.universe.entity.SQUser;
import com.belmelia.universe.entity.SQUserDevice;
import com.belmelia.universe.utils.JsonFilter;
import com.belmelia.universe.utils.RxBus;
import com.belmelia.universe.utils.SPObject;
import com.belmelia.universe.utils.SPPrivateUtils;
import com.belmelia.universe.utils.T;
import com.belmelia.universe.utils.Tools;
import com.belmelia.universe.view.ProgressDialog;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.List;
import java.util.Locale;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

import rx.Subscription;
import rx.functions.Action1;

public class RegistMobileActivity extends BaseActivity {
	public static final String TAG = "RegistMobileActivity";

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
	@BindView(R.id.top_text)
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
	 * Set to this activity in onCreate and used for toasts, requests, dialogs and preferences.
	 */
	private Context context;
	/**
	 * Replaced with a new dialog on every showProgressDialog call, so hideProgressDialog only
	 * dismisses the most recent one.
	 */
	private ProgressDialog progressDialog;
	private Subscription rxSubscription;
	/**
	 * Starts false, so the first tap on an eye icon unmasks its field. Each field keeps its own
	 * flag.
	 */
	private boolean psdIsShow = false;
	private boolean psdConfirmIsShow = false;
	/**
	 * Defaults to 1 until a PhoneArea event replaces it. It is sent as area_id with both the SMS
	 * request and the register request.
	 */
	private int requestAreaId = 1;

	//判断是否可再次发送验证码
	private boolean isSend = true;


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_regist_mobile);
		// Must follow setContentView, because the generated binder searches the window for each
		// view.
		ButterKnife.bind(this);
		// Registers this screen with the app manager, which exit() later uses to finish it.
		getAppManager().addActivity(this);
		context = this;
		titleText.setText(R.string.login_regist);
		mShowPsw.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// When the text is shown, the tap masks it again and restores the plain eye icon.
				// Otherwise it unmasks the text and shows the pressed icon. The flag is flipped
				// last so that it matches the new state.
				if (psdIsShow) {
					pswEdit.setTransformationMethod(PasswordTransformationMethod.getInstance());
					mShowPsw.setImageResource(R.drawable.icon_psd_eye);
				} else {
					pswEdit.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
					mShowPsw.setImageResource(R.drawable.icon_psd_eye_press);
				}
				psdIsShow = !psdIsShow;
			}
		});
		// Same toggle for the confirmation field. Its separate flag lets the two fields be masked
		// differently.
		mShowPswConfirm.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (psdConfirmIsShow) {
					pswConfirmEdit.setTransformationMethod(PasswordTransformationMethod.getInstance());
					mShowPswConfirm.setImageResource(R.drawable.icon_psd_eye);
				} else {
					pswConfirmEdit.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
					mShowPswConfirm.setImageResource(R.drawable.icon_psd_eye_press);
				}
				psdConfirmIsShow = !psdConfirmIsShow;
			}
		});
		// Each event writes the area's name and code into mPhoneArea and keeps its id for later
		// requests. The subscription is stored so onDestroy can end it.
		rxSubscription = RxBus.getDefault().toObservable(JsonPhoneAreaList.PhoneArea.class)
				.subscribe(new Action1<JsonPhoneAreaList.PhoneArea>() {
			@Override
			public void call(JsonPhoneAreaList.PhoneArea phoneArea) {
				mPhoneArea.setText(phoneArea.getName() + " " + phoneArea.getArea());
				requestAreaId = phoneArea.getId();
			}
		});

		// Rejects an insertion only when the inserted text is exactly one space. Typing a space
		// adds nothing, but a pasted "a b" does not equal " " and is kept. Returning null accepts
		// the change as typed.
		InputFilter pswFilter = new InputFilter() {
			@Override
			public CharSequence filter(CharSequence source, int i, int i1, Spanned spanned, int i2, int i3) {
				if (source.equals(" ")) return "";
				return null;
			}
		};
		// setFilters replaces the whole filter array, so any filters declared in the layout no
		// longer apply to these fields.
		pswEdit.setFilters(new InputFilter[]{pswFilter});
		pswConfirmEdit.setFilters(new InputFilter[]{pswFilter});

	}

	@OnClick(R.id.alogin_verification_code_btn)
	void onAloginVerificationCodeBtnClick() {
		if (!Tools.isClick()) return;
		if (TextUtils.isEmpty(mobileEdit.getText().toString())) {
			T.showShort(context, R.string.login_name_hint_tip);
			return;
		}
		// When isSend is false a countdown is running, so the tap is ignored without a server
		// call.
		if (!isSend) return;
		// Dashes are stripped from the number, so "138-0000-0000" is sent as "13800000000". A
		// data.status of 0 means the number is free and the SMS is sent. Any other status shows
		// the already-registered toast. A non-success response does nothing.
		VolleySingleton.getVolleySingleton().addJsonObjectRequest(context, Request.Method.POST,
				"https://api.service.example/universe/index/is-register", JsonFilter.parseObject("{\"phone\":\"PHONE\"}".replace("PHONE",
						mobileEdit.getText().toString().replace("-", ""))), new Response.Listener<JSONObject>() {
					@Override
					public void onResponse(JSONObject response) {
						if (JsonFilter.getIsSuccess(response)) {
							int status = JsonFilter.getInt(response, "data", "status");
							if (status == 0) {
								sendSMS();
							} else {
								T.showShort(context, R.string.register_already);
							}
						}
					}
				});
	}

	/**
	 * Fills the phone, area id and the type "register" into the JSON template. The countdown
	 * starts only when the response reports success.
	 */
	private void sendSMS() {
		VolleySingleton.getVolleySingleton().addJsonObjectRequest(context, Request.Method.POST,
				"https://api.service.example/sms/sms/send-sms", JsonFilter.parseObject("{\"mobile\":\"PHONE\",\"area_id\":\"AREAID\",\"type\":\"TYPE\"}"
						.replace("PHONE", mobileEdit.getText().toString().replace("-", ""))
						.replace("AREAID", requestAreaId + "")
						.replace("TYPE", "register")), new Response.Listener<JSONObject>() {
					@Override
					public void onResponse(JSONObject response) {
						Logger.e("SMS_SEND: " + response.toString());
						if (JsonFilter.getIsSuccess(response)) {
							// Cleared before the timer starts, so taps during the countdown return
							// early in the click handler.
							isSend = false;
							// Runs 60000 ms with a tick every 1000 ms. The label shows whole
							// seconds by integer division, so 59500 ms left shows "(59)". A tick
							// cancels the timer if isSend has already become true.
							new CountDownTimer(60000, 1000) {
								@Override
								public void onTick(long millisUntilFinished) {
									if (isSend) {
										cancel();
									} else {
										if (codeBtn != null) {
											String access_text = getString(R.string.reques_again) + "(" +
													millisUntilFinished / 1000 + ")";
											codeBtn.setText(access_text);
										}
									}
								}

								@Override
								public void onFinish() {
									// Re-enables sending and restores the label only while codeBtn
									// is non-null. If codeBtn is null here, isSend stays false.
									if (!isSend) {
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

	/**
	 * Checks run in this order: mobile not empty, code not empty, password of at least 6
	 * characters, confirmation of at least 6 characters, the two passwords equal. The first
	 * failure shows its toast and stops. For example, "abcdef" and "abcdeg" pass every check
	 * except the last.
	 */
	@OnClick(R.id.alogin_login_btn)
	void onAloginLoginBtnClick() {
		if (!Tools.isClick()) return;
		if (TextUtils.isEmpty(mobileEdit.getText().toString())) {
			T.showShort(context, R.string.login_name_hint_tip);
			return;
		}
		if (TextUtils.isEmpty(codeEdit.getText().toString())) {
			T.showShort(context, R.string.verification_code_tip);
			return;
		}
		if (TextUtils.isEmpty(pswEdit.getText().toString()) || pswEdit.getText().toString().length() < 6) {
			T.showShort(context, R.string.login_pass_hint_tip);
			return;
		}
		if (TextUtils.isEmpty(pswConfirmEdit.getText().toString()) || pswConfirmEdit.getText().toString().length() < 6) {
			T.showShort(context, R.string.login_pass_confirm_hint_tip);
			return;
		}
		if (!pswConfirmEdit.getText().toString().equals(pswEdit.getText().toString())) {
			T.showShort(context, R.string.pass_not_same_hint_tip);
			return;
		}
		showProgressDialog();
		// Sends form parameters. lang joins language and country without a separator, so an en/US
		// locale sends "enUS".
		OkHttpUtils.post().url("https://api.service.example/universe/user/register").addParams("area_id", String.valueOf(requestAreaId))
				.addParams("phone", mobileEdit.getText().toString().replace("-", ""))
				.addParams("password", pswEdit.getText().toString()).addParams("code", codeEdit.getText().toString())
				.addParams("lang", Locale.getDefault().getLanguage() + Locale.getDefault().getCountry())
				.build().execute(new StringCallback() {
			// A network error only closes the progress dialog and shows no message.
			@Override
			public void onError(Call call, Exception e, int id) {
				hideProgressDialog();
			}

			@Override
			public void onResponse(String response, int id) {
				Logger.e("REGISTER_PHONE:" + response);
				hideProgressDialog();
				try {
					// On success the dialog cannot be cancelled, and only its positive button goes
					// on to login(). A non-success reply leaves the form as it is, and malformed
					// JSON is only printed.
					JSONObject jsonObject = new JSONObject(response);
					if (JsonFilter.getIsSuccess(jsonObject)) {
						new MaterialDialog.Builder(context).positiveText(R.string.confirm_true)
								.title(R.string.login_regist).cancelable(false)
								.content(R.string.register_success_remember)
								.onPositive(new MaterialDialog.SingleButtonCallback() {
									@Override
									public void onClick(MaterialDialog dialog, DialogAction which) {
										dialog.dismiss();
										login();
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
	 * Opens a new progress dialog that stays up until the user-info step finishes or a step fails.
	 * JSONObject.quote wraps the phone and password in JSON string quotes and escapes quotes or
	 * backslashes, which keeps the body valid JSON.
	 */
	private void login() {
		showProgressDialog();
		VolleySingleton.getVolleySingleton().addJsonObjectRequest(context, Request.Method.POST,
				"https://api.service.example/universe/index/login", JsonFilter.parseObject("{\"login\":LOGIN,\"password\":PASSWORD}"
						.replace("LOGIN", JSONObject.quote(mobileEdit.getText().toString().replace("-", "")))
						.replace("PASSWORD", JSONObject.quote(pswEdit.getText().toString()))), new Response.Listener<JSONObject>() {
					@Override
					public void onResponse(JSONObject response) {
						if (JsonFilter.getIsSuccess(response)) {
							// Stores the phone as typed, including dashes, and the password.
							// login_type holds the dash-free number. The dialog stays open here
							// because getUserInfoAndGoMainAct closes it.
							SPPrivateUtils.put(context, "login_phone", mobileEdit.getText().toString());
							SPPrivateUtils.put(context, "login_psw", pswEdit.getText().toString());
							getUserInfoAndGoMainAct(JsonFilter.getString(response, "data", "access_token"));
							SPPrivateUtils.put(context, "login_type", mobileEdit.getText().toString().replace("-", ""));
						} else {
							hideProgressDialog();
						}
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						hideProgressDialog();
					}
				});
	}

	/**
	 * Sends the access token from login. It builds an SQUser from data and a device list from
	 * data.dev, then sets on the user the token, the devices and a nickname read from data.fahao.
	 * It saves the token and the user object, clears the user held by Global, opens the guidance
	 * screen and finishes this one. Any failure only hides the dialog.
	 */
	private void getUserInfoAndGoMainAct(final String accessToken) {
		VolleySingleton.getVolleySingleton().addJsonObjectRequest(context, Request.Method.POST,
				"https://api.service.example/universe/index/info", JsonFilter.parseObject("{\"access_token\":\"TOKEN\"}"
						.replace("TOKEN", accessToken)), new Response.Listener<JSONObject>() {
					@Override
					public void onResponse(JSONObject response) {
						Logger.e("GETUSERINFO:" + response.toString());
						hideProgressDialog();
						if (JsonFilter.getIsSuccess(response)) {
							SQUser squser = JSON.parseObject(JsonFilter.getString(response, "data"), SQUser.class);
							List<SQUserDevice> sqUserDevices = JSON.parseArray(JsonFilter.getString(response, "data", "dev"), SQUserDevice.class);
							squser.setAccess_token(accessToken);
							squser.initDev(sqUserDevices);
							squser.setNickname(JsonFilter.getString(response, "data","fahao"));

							Logger.e("userInfo" + squser.toString());
							SPPrivateUtils.put(context, "accessToken", squser.getAccess_token());
							SPObject.saveObject(context, "SQUser", squser);
							Global.getG().clearSQUser();
							startActivity(new Intent(RegistMobileActivity.this, InputInfoFirstActivity.class));
							exit();
						}
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						hideProgressDialog();
					}
				});
	}

	/**
	 * Finishes the screen when the view has the back id. Any other id is ignored.
	 */
	public void doClick(View v) {
		switch (v.getId()) {
			case R.id.back:
				exit();
				break;
		}
	}

	/**
	 * Each call builds a fresh dialog. If an earlier one is still showing, hideProgressDialog can
	 * no longer reach it.
	 */
	private void showProgressDialog() {
		progressDialog = new ProgressDialog.Builder(context).build();
		progressDialog.show();
	}

	private void hideProgressDialog() {
		if (progressDialog != null) progressDialog.dismiss();
	}

	/**
	 * Finishes through the same app manager that registered this screen in onCreate.
	 */
	private void exit() {
		getAppManager().finishActivity(this);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The back key is consumed and routed to exit(). Every other key returns false without
		// reaching the superclass.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			exit();
			return true;
		}
		return false;
	}

	@Override
	protected void onDestroy() {
		// rxSubscription is assigned in onCreate, so it is non-null here once onCreate has passed
		// that point.
		if (!rxSubscription.isUnsubscribed()) {
			rxSubscription.unsubscribe();
		}
		super.onDestroy();
	}

	/**
	 * No result is requested from ChoosePhoneAreaActivity, so the area shown here changes only
	 * through PhoneArea events on the RxBus.
	 */
	@OnClick(R.id.internation_num)
	public void onClick() {
		startActivity(new Intent(this, ChoosePhoneAreaActivity.class));
	}
}
