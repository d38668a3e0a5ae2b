/*
 * Runs the second onboarding step, where the user picks a sex and optionally a birth date before
 * the profile is saved. The sex buttons update sexCode and their backgrounds, and the date picker
 * built in onCreate stores its choice in bornTime and sets isSelectedDate. The next button chooses
 * one of two changeUserInfo overloads depending on whether a date was picked. Both post to the
 * same settings endpoint behind a progress dialog, and only a successful reply opens
 * LocationInfoActivity.
 */
package com.belmelia.universe.activity.guidance;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.bigkoo.pickerview.builder.TimePickerBuilder;
import com.bigkoo.pickerview.listener.OnTimeSelectChangeListener;
import com.bigkoo.pickerview.listener.OnTimeSelectListener;
import com.bigkoo.pickerview.view.TimePickerView;
import com.orhanobut.logger.Logger;
import com.belmelia.universe.BaseActivity;
import com.belmelia.universe.R;
import com.belmelia.universe.control.Global;
import com.belmelia.universe.utils.JsonFilter;
import com.belmelia.universe.utils.T;
import com.belmelia.universe.view.ProgressDialog;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

import okhttp3.Call;

import org.json.JSONObject;

public class InputInfoSecondActivity extends BaseActivity {
    @BindView(R.id.selected_male)
    TextView mSelectedMale;
    @BindView(R.id.selected_female)
    TextView mSelectedFemale;
    @BindView(R.id.born_select)
    TextView mBornSelect;
    @BindView(R.id.tv_next)
    TextView mTvNext;

    /**
     * 1 is sent for male and 2 for female; male is the default, so tapping next without choosing
     * sends 1.
     */
    private int sexCode = 1;
    private ProgressDialog progressDialog;
    /**
     * Date in yyyy-MM-dd form; it is sent only once isSelectedDate is true.
     */
    private String bornTime;

    // 主页面需要的权限
    public static final int RC_MAINACTIVUTY_PERMISSION = 12;

    public static final int RC_READ_PERMISSION = 13;
    private TimePickerView pvTime;
    /**
     * Decides whether the birthday parameter is sent; once set it stays true, and bornTime follows
     * the latest confirmed pick.
     */
    private boolean isSelectedDate = false;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_input_info_second);
        ButterKnife.bind(this);
        getAppManager().addActivity(this);

        initTimePicker();
    }

    private void initTimePicker() {
        //时间选择器
        //因为系统Calendar的月份是从0-11的,所以如果是调用Calendar的set方法来设置时间,月份的范围也要是从0-11
        Calendar selectedDate = Calendar.getInstance();
        // Calendar months are zero-based, so set(1900, 1, 1) makes the earliest selectable date 1
        // February 1900.
        Calendar startDate = Calendar.getInstance();
        startDate.set(1900, 1, 1);
        // The picker opens on today and ends at today, because the default date and the end of the
        // range share the Calendar taken when the picker is built.
        pvTime = new TimePickerBuilder(this, new OnTimeSelectListener() {
            @Override
            public void onTimeSelect(Date date, View v) {//选中事件回调
                // Called when the user confirms: a pick of 3 May 1990 becomes "1990-05-03", which
                // is stored, shown on the born field and later sent as birthday.
                InputInfoSecondActivity.this.bornTime = getTime(date);
                Logger.e("bornTime", bornTime);

                isSelectedDate = true;

                mBornSelect.setText(bornTime);
            }
        }).setTimeSelectChangeListener(new OnTimeSelectChangeListener() {
            @Override
            public void onTimeSelectChanged(Date date) {
                // Scrolling the wheels only logs; nothing is stored until a date is confirmed.
                Log.e("pvTime", "onTimeSelectChanged");
            }
        })
                .setType(new boolean[]{true, true, true, false, false, false})// 只显示年月日
                .setTitleText("您的出生日期")//标题文字
                .setDate(selectedDate)
                .setRangDate(startDate, selectedDate)
                .build();
    }

    private String getTime(Date date) {//可根据需要自行截取数据显示
        // A new formatter is made on each call, using the default locale and time zone.
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
        return format.format(date);
    }

    @OnClick({R.id.born_select, R.id.selected_female, R.id.selected_male, R.id.tv_next})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.born_select:
                if (pvTime != null) {
                    pvTime.show();
                }
                break;
            case R.id.selected_female:
                // Each branch fills its own circle and empties the other, so exactly one option is
                // highlighted, matching sexCode.
                mSelectedMale.setBackgroundResource(R.drawable.shape_circle_empty_white);
                mSelectedFemale.setBackgroundResource(R.drawable.shape_circle_color5);
                sexCode = 2;
                break;
            case R.id.selected_male:
                mSelectedMale.setBackgroundResource(R.drawable.shape_circle_color5);
                mSelectedFemale.setBackgroundResource(R.drawable.shape_circle_empty_white);
                sexCode = 1;

                break;
            case R.id.tv_next:
                // Without a confirmed date, the overload that leaves out birthday runs, so the
                // request has no birthday field at all.
                if (isSelectedDate) {
                    changeUserInfo(bornTime);
                } else {
                    changeUserInfo();
                }

                break;
        }
    }

    // 修改用户数据
    private void changeUserInfo() {
        // Posts form parameters, not JSON, carrying the access token and the current sexCode.
        showProgressDialog("");
        OkHttpUtils.post()
                .url("https://api.app.example/universe/index/settings")
                .addParams("access_token", Global.getG().getAToken())
                .addParams("sex", String.valueOf(sexCode))
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        hideProgressDialog();
                        T.showLong(getApplicationContext(), R.string.net_connection_erro);
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        // The dialog is dismissed before parsing, so a malformed reply does not
                        // leave it on screen.
                        hideProgressDialog();
                        try {
                            JSONObject jsonObject = new JSONObject(response);
                            // A reply that is not a success, or that fails to parse and lands in
                            // the catch, keeps the user on this screen without a message.
                            if (JsonFilter.getIsSuccess(jsonObject)) {
                                goNextActivity();
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
    }

    // 修改用户数据
    private void changeUserInfo(String birthday) {
        // Same request as the overload above, plus a birthday form field in yyyy-MM-dd form.
        showProgressDialog("");
        OkHttpUtils.post()
                .url("https://api.app.example/universe/index/settings")
                .addParams("access_token", Global.getG().getAToken())
                .addParams("sex", String.valueOf(sexCode))
                .addParams("birthday", birthday)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        hideProgressDialog();
                        T.showLong(getApplicationContext(), R.string.net_connection_erro);
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        hideProgressDialog();
                        try {
                            JSONObject jsonObject = new JSONObject(response);
                            if (JsonFilter.getIsSuccess(jsonObject)) {
                                goNextActivity();
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
    }

    /**
     * 关闭进度条
     */
    public void hideProgressDialog() {
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
    }

    /**
     * 显示进度条
     */
    public void showProgressDialog(String msg) {
        // Dismisses any dialog still open before the field is overwritten, so an earlier one is
        // not left on screen without a reference.
        hideProgressDialog();
        progressDialog = new ProgressDialog.Builder(this)
                .content(msg)
                .build();
        progressDialog.show(false);
    }

    void goNextActivity() {
        startActivity(new Intent(this, LocationInfoActivity.class));
        // Finishing through exit keeps this step off the back stack once the location step opens.
        exit(this);
    }

    @Override
    public void exit(Activity activity) {
        // The argument is ignored; this activity is the one finished and dropped from the app
        // manager.
        getAppManager().finishActivity(this);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // After the default back handling, exit also has the app manager finish and forget this
        // screen.
        exit(this);
    }
}
