/*
 * Shows and edits a student profile. onCreate binds the views and fills in the phone number from
 * the cached user. It then posts the access token and cid to the user-info endpoint; if the
 * response carries a non-empty number, the record goes into mStudentInfo and initData refills the
 * rows. Clicking a row opens a text, single-choice or date dialog whose callback writes both a
 * string field and the matching TextView. commintInfo gathers the values, requires five of them to
 * be non-empty and posts the update; on success requestUserInfo reloads, saves and broadcasts the
 * main user record and then closes the screen.
 */
package com.belmelia.universe.activity.mine;

import android.content.Context;
import android.os.Bundle;
import android.text.InputType;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.afollestad.materialdialogs.MaterialDialog;
import com.alibaba.fastjson.JSON;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.orhanobut.logger.Logger;
import com.belmelia.universe.BaseActivity;
import com.belmelia.universe.R;
import com.belmelia.universe.activity.MainHomeFragment;
import com.belmelia.universe.control.AppManager;
import com.belmelia.universe.control.Global;
import com.belmelia.universe.control.VolleySingleton;
import com.belmelia.universe.database.entity.SQPost;
import com.belmelia.universe.entity.SQUser;
import com.belmelia.universe.entity.SQUserDevice;
import com.belmelia.universe.entity.StudentInfo;
import com.belmelia.universe.utils.JsonFilter;
import com.belmelia.universe.utils.RxBus;
import com.belmelia.universe.utils.SPObject;
import com.belmelia.universe.utils.SPPrivateUtils;
import com.belmelia.universe.utils.T;
import com.belmelia.universe.view.SongFontTextView;
import com.wdullaer.materialdatetimepicker.date.DatePickerDialog;

import java.util.Calendar;
import java.util.List;

import org.json.JSONObject;

/**
 * 学生信息设置界面
 */
public class StudentSettingActivity extends BaseActivity {

    private static final String TAG = "StudentSettingActivity";

    @BindView(R.id.title_text)
    TextView titleText;
    @BindView(R.id.tv_fahao)
    SongFontTextView mTvFahao;
    @BindView(R.id.tv_phone)
    SongFontTextView mTvPhone;
    @BindView(R.id.tv_enrolment)
    SongFontTextView mTvEnrolment;
    @BindView(R.id.tv_classroom)
    SongFontTextView mTvClassroom;
    @BindView(R.id.tv_sex)
    TextView tvSex;
    @BindView(R.id.number_fo)
    SongFontTextView mNumberFo;
    @BindView(R.id.complete_setting)
    TextView mCompleteSetting;

    /**
     * Record parsed from the user-info response; stays null unless that response succeeded with a
     * non-empty number. Whether it is null decides where commintInfo reads its values from: the
     * TextViews when set, otherwise the fields written by the dialogs.
     */
    private StudentInfo mStudentInfo;

    /**
     * Working values for the update request, shared by the dialog callbacks, initData (mobile
     * only) and commintInfo, then substituted into the update JSON.
     */
    private String fahao;
    private String mobile;
    private String classroom;
    private String number;
    private String enrolment;
    /**
     * Taken from the "cid" intent extra; checkUserInfo replaces an empty one with the cached
     * user's third_cid.
     */
    private String cid;

    private DatePickerDialog datePickerDialog;
    private Context mContext = null;
    /**
     * Index into {secrecy, lady, man}, so 0, 1 or 2; starts at 0 and is set by the sex dialog or
     * recomputed from tvSex's text in commintInfo.
     */
    private int sex = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_student_setting);
        ButterKnife.bind(this);
        mContext = this;
        // Read before checkUserInfo, which falls back to the cached user's cid only when this
        // extra is null or empty.
        cid = getIntent().getStringExtra("cid");
        // Registering with AppManager lets exit() finish this screen through the same manager.
        AppManager.getInstance().addActivity(this);
        titleText.setText(R.string.student_info);
        // Runs before the network load so the cached phone number shows at once; checkUserInfo
        // calls initData again once a record arrives.
        initData();
        checkUserInfo();  //获取用户信息

    }


    /**
     * 获取学生信息
     */
    private void checkUserInfo() {
        if (TextUtils.isEmpty(cid)) {
            cid = String.valueOf(Global.getG().getSQUser().getThird_cid());
        }
        VolleySingleton mVolleySingleton = VolleySingleton.getVolleySingleton();
        String url = "https://api.example/college/user/info";
        // The body is built by text replacement in a JSON template, e.g. token "abc" and cid "12"
        // give {"access_token":"abc","cid":"12"}, then parsed into a JSONObject.
        JSONObject data = JsonFilter.parseObject("{\"access_token\":\"TOKEN\",\"cid\":\"CID\"}".replace("TOKEN", Global.getG().getAToken()).replace("CID", String.valueOf(cid)));
        mVolleySingleton.addJsonObjectRequest(mContext, Request.Method.POST, url, data, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject jsonObject) {
                Logger.e("PART_USER_INFO:" + jsonObject.toString());
                if (JsonFilter.getIsSuccess(jsonObject)) {
                    StudentInfo data = JSON.parseObject(JsonFilter.getString(jsonObject, "data"), StudentInfo.class);
                    // A record with an empty number is dropped, so mStudentInfo stays null and
                    // commintInfo relies on the dialog-set fields.
                    if (!TextUtils.isEmpty(data.getNumber())) {
                        mStudentInfo = data;
                        initData();
                    }
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                // A failed load only shows a toast; the rows keep what the first initData call
                // set.
                T.showLong(mContext, R.string.net_connection_erro);
            }
        });
    }

    /**
     * Copies the cached user's phone into the phone row and into mobile, and marks that row
     * non-clickable. When a record is loaded, each non-empty field overwrites its row; the
     * record's mobile then replaces the cached phone in the view but not in the mobile field.
     */
    private void initData() {
        String phone = Global.getG().getSQUser().getPhone();
        if (!TextUtils.isEmpty(phone)) {
            mTvPhone.setText(phone);
            mTvPhone.setClickable(false);
            mobile = phone;
        }
        if (mStudentInfo != null) {
            if (!TextUtils.isEmpty(mStudentInfo.getFahao())) {
                mTvFahao.setText(mStudentInfo.getFahao());
            }
            if (!TextUtils.isEmpty(mStudentInfo.getEnrolment())) {
                mTvEnrolment.setText(mStudentInfo.getEnrolment());
            }
            if (!TextUtils.isEmpty(mStudentInfo.getClassroom())) {
                mTvClassroom.setText(mStudentInfo.getClassroom());
            }
            if (!TextUtils.isEmpty(mStudentInfo.getNumber())) {
                mNumberFo.setText(mStudentInfo.getNumber());
            }
            if (!TextUtils.isEmpty(mStudentInfo.getMobile())) {
                mTvPhone.setText(mStudentInfo.getMobile());
            }
            // Order must match the sex dialog and commintInfo: sex 0, 1, 2 index secrecy, lady,
            // man, so sex 2 shows main_man.
            CharSequence[] item = {getString(R.string.secrecy), getString(R.string.main_lady), getString(R.string.main_man)};
            tvSex.setText(item[mStudentInfo.getSex()]);
        }
    }


    /**
     * Closes the screen only for the view whose id is back; any other view is ignored.
     */
    public void doClick(View v) {
        if (v.getId() == R.id.back) {
            exit();
        }
    }

    private void exit() {
        AppManager.getInstance().finishActivity(this);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key finishes through AppManager; the method returns true for every key code, so
        // each key event counts as handled here.
        if (event.KEYCODE_BACK == keyCode) {
            exit();
        }
        return true;
    }

    @OnClick({R.id.tv_fahao, R.id.tv_sex, R.id.number_fo, R.id.tv_enrolment, R.id.tv_phone, R.id.tv_classroom, R.id.complete_setting})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tv_fahao:
                // Text input limited to 0–8 characters, with the length counter shown in red when
                // outside that range, and prefilled with the row's current text.
                new MaterialDialog.Builder(mContext)
                        .title(R.string.hint_name)
                        .inputType(InputType.TYPE_CLASS_TEXT)
                        .inputRangeRes(0, 8, R.color.red)
                        .negativeText(R.string.cancel)
                        .input(getString(R.string.hint_nickname), mTvFahao.getText().toString(), new MaterialDialog.InputCallback() {
                            @Override
                            public void onInput(MaterialDialog dialog, CharSequence input) {
                                // Double quotes are removed from the input; commintInfo also
                                // passes fahao through JsonFilter.escape before building the
                                // request.
                                fahao = input.toString().replace("\"", "");
                                mTvFahao.setText(fahao);
                            }
                        }).show();
                break;
            case R.id.tv_sex:
                // Same label order as initData and commintInfo, so which can be stored directly as
                // sex.
                final CharSequence[] item = {getString(R.string.secrecy), getString(R.string.main_lady), getString(R.string.main_man)};
                // Back and outside touches don't dismiss this dialog, and the preselected item is
                // always index 0, whatever sex currently holds.
                new MaterialDialog.Builder(mContext)
                        .title(R.string.hint_sex)
                        .items(item)
                        .cancelable(false)
                        .itemsCallbackSingleChoice(0, new MaterialDialog.ListCallbackSingleChoice() {
                            @Override
                            public boolean onSelection(MaterialDialog dialog, View view, int which, CharSequence text) {
                                tvSex.setText(text);
                                sex = which;
                                return true;
                            }
                        })
                        .positiveText(R.string.confirm_true)
                        .show();
                break;
            case R.id.tv_phone:
                // Number keyboard, 0–12 characters, prefilled from mobile, which initData set from
                // the cached user's phone.
                new MaterialDialog.Builder(mContext)
                        .title(R.string.login_name_hint)
                        .inputType(InputType.TYPE_CLASS_NUMBER)
                        .inputRangeRes(0, 12, R.color.red)
                        .negativeText(R.string.cancel)
                        .input(getString(R.string.login_name_hint), TextUtils.isEmpty(mobile) ? "" : mobile, new MaterialDialog.InputCallback() {
                            @Override
                            public void onInput(MaterialDialog dialog, CharSequence input) {
                                mTvPhone.setText(String.valueOf(input));
                                mobile = String.valueOf(input);
                            }
                        }).show();
                break;
            case R.id.tv_enrolment:
                // The picker opens on today's date.
                Calendar calendar = Calendar.getInstance();
                datePickerDialog = DatePickerDialog.newInstance(new DatePickerDialog.OnDateSetListener() {
                            @Override
                            public void onDateSet(DatePickerDialog view, int year, int monthOfYear, int dayOfMonth) {
                                // monthOfYear is 0-based, hence the +1, and no zero padding is
                                // added: 5 March 2021 becomes "2021-3-5".
                                mTvEnrolment.setText(year + "-" + (monthOfYear + 1) + "-" + dayOfMonth);
                                enrolment = year + "-" + (monthOfYear + 1) + "-" + dayOfMonth;
                            }
                        },
                        calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DATE));
                datePickerDialog.show(getSupportFragmentManager(), "tvConvertTime");
                break;
            case R.id.tv_classroom:
                // 0–10 characters; prefilled from the classroom field rather than the row, so
                // after a network load it starts empty until a dialog or commintInfo sets the
                // field.
                new MaterialDialog.Builder(mContext)
                        .title(R.string.classroom_input)
                        .inputType(InputType.TYPE_CLASS_TEXT)
                        .inputRangeRes(0, 10, R.color.red)
                        .negativeText(R.string.cancel)
                        .input(getString(R.string.classroom_input), TextUtils.isEmpty(classroom) ? "" : classroom, new MaterialDialog.InputCallback() {
                            @Override
                            public void onInput(MaterialDialog dialog, CharSequence input) {
                                classroom = input.toString().replace("\"", "");
                                mTvClassroom.setText(classroom);
                            }
                        }).show();
                break;
            case R.id.number_fo:
                // 0–20 characters; like the classroom dialog it is prefilled from its field, not
                // from the row text.
                new MaterialDialog.Builder(mContext)
                        .title(R.string.number_wechat_input)
                        .inputType(InputType.TYPE_CLASS_TEXT)
                        .inputRangeRes(0, 20, R.color.red)
                        .negativeText(R.string.cancel)
                        .input(getString(R.string.number_wechat_input), TextUtils.isEmpty(number) ? "" : number, new MaterialDialog.InputCallback() {
                            @Override
                            public void onInput(MaterialDialog dialog, CharSequence input) {
                                number = input.toString().replace("\"", "");
                                mNumberFo.setText(number);
                            }
                        }).show();
                break;
            case R.id.complete_setting:
                commintInfo();
                break;
        }
    }

    /*
    保存用户信息
     */
    private void commintInfo() {
        // With a loaded record the TextViews are the source, so loaded values count as filled;
        // without one, rows never edited through a dialog leave their fields null and the check
        // below fails.
        if (mStudentInfo != null) {
            fahao = mTvFahao.getText().toString();
            mobile = mTvPhone.getText().toString();
            classroom = mTvClassroom.getText().toString();
            number = mNumberFo.getText().toString();
            // Maps the displayed label back to its index; text that matches no label leaves sex
            // unchanged.
            String fSex = tvSex.getText().toString();
            CharSequence[] item = {getString(R.string.secrecy), getString(R.string.main_lady), getString(R.string.main_man)};
            if (fSex.equals(item[0])) {
                sex = 0;
            } else if (fSex.equals(item[1])) {
                sex = 1;
            } else if (fSex.equals(item[2])) {
                sex = 2;
            }
            enrolment = mTvEnrolment.getText().toString();
        }
        // sex is not checked because it always holds an int.
        if (!TextUtils.isEmpty(fahao) && !TextUtils.isEmpty(mobile) && !TextUtils.isEmpty(classroom) &&
                !TextUtils.isEmpty(number) && !TextUtils.isEmpty(enrolment)) {
            VolleySingleton mVolleySingleton = VolleySingleton.getVolleySingleton();
            String url = "https://api.example/college/user/do-update";
            // fahao, classroom and number go through JsonFilter.escape, while the other values go
            // in as they are. SEX has no quotes in the template, so JSON.toJSONString(2) yields
            // "sex":2 as a JSON number.
            String data = "{\"access_token\":\"TOKEN\",\"cid\":\"CID\",\"mobile\":\"MOBILE\",\"fahao\":\"FAHAO\",\"classroom\":\"CLASSROOM\",\"number\":\"NUMBER\",\"sex\":SEX,\"enrolment\":\"ENROLE\"}"
                    .replace("TOKEN", Global.getG().getAToken()).replace("CID", cid).replace("MOBILE", mobile)
                    .replace("FAHAO", JsonFilter.escape(fahao)).replace("CLASSROOM", JsonFilter.escape(classroom)).replace("NUMBER", JsonFilter.escape(number))
                    .replace("SEX", JSON.toJSONString((sex))).replace("ENROLE", enrolment);
            JSONObject params = JsonFilter.parseObject(data);
            mVolleySingleton.addJsonObjectRequest(StudentSettingActivity.this, Request.Method.POST, url, params, new Response.Listener<JSONObject>() {
                @Override
                public void onResponse(JSONObject jsonObject) {
                    Logger.e("UPDATE_STUDENT_INFO:" + jsonObject.toString());
                    if (JsonFilter.getIsSuccess(jsonObject)) {
                        // Success triggers the second request; the screen only closes once that
                        // one succeeds too.
                        requestUserInfo();
                    }
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError volleyError) {
                    T.showLong(mContext, R.string.net_connection_erro);
                }
            });
        } else {
            T.showShort(StudentSettingActivity.this.getApplicationContext(), R.string.please_complete_info);
        }
    }


    /**
     * Posts the token to the main info endpoint and builds an SQUser from data, attaching the
     * data.dev list, the current token and data.fahao as nickname. It saves the token and the
     * object to preferences, calls clearSQUser, shows a toast, posts REFRESH_DATA tagged with
     * MainHomeFragment.TAG and exits. There is no error listener, so a failure leaves the screen
     * open with no message.
     */
    private void requestUserInfo() {
        VolleySingleton mVolleySingleton = VolleySingleton.getVolleySingleton();
        String url = "https://api.example/main/index/info";
        JSONObject params = JsonFilter.parseObject("{\"access_token\":\"TOKEN\"}".replace("TOKEN", Global.getG().getAToken()));
        mVolleySingleton.addJsonObjectRequest(StudentSettingActivity.this, Request.Method.POST, url, params, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject jsonObject) {
                Logger.e("GETUSERINFO:" + jsonObject.toString());
                if (JsonFilter.getIsSuccess(jsonObject)) {
                    SQUser mSQUser = JSON.parseObject(JsonFilter.getString(jsonObject, "data"), SQUser.class);
                    List<SQUserDevice> dev = JSON.parseArray(JsonFilter.getString(jsonObject, "data", "dev"), SQUserDevice.class);
                    // The token currently held by Global is copied onto the object before it is
                    // saved.
                    mSQUser.setAccess_token(Global.getG().getAToken());
                    mSQUser.initDev(dev);
                    mSQUser.setNickname(JsonFilter.getString(jsonObject, "data", "fahao"));
                    SPPrivateUtils.put(StudentSettingActivity.this.getApplicationContext(), "accessToken", mSQUser.getAccess_token());
                    SPObject.saveObject(StudentSettingActivity.this.getApplicationContext(), "SQUser", mSQUser);
                    Global.getG().clearSQUser();
                    T.showShort(StudentSettingActivity.this.getApplicationContext(), R.string.set_up_the_success);
                    RxBus.getDefault().post(new SQPost().init(SQPost.REFRESH_DATA), MainHomeFragment.TAG);
                    StudentSettingActivity.this.exit();
                }
            }
        });
    }
}
