/*
 * Shows and edits the counts of one counter post: today's count, its manually added part and the
 * rest, the history count and the total. The post is handed in through setSqPost. Then
 * onActivityCreated reads the label formats, sets which rows are visible and installs the click
 * handlers. Each handler opens confirmation and number-input dialogs, then calls a request helper
 * that posts a JSON body carrying the user's access token. The counter helpers change the shared
 * SQPost only on a success response and then redraw the rows through setPostCount. One
 * ProgressDialog field is shared by the helpers, and a switch posts the post's visibility state.
 */
package com.belmelia.universe.activity.devices.prayerwheel;

import android.content.Context;
import android.os.Bundle;
import android.text.InputType;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.afollestad.materialdialogs.MaterialDialog;
import com.alibaba.fastjson.JSON;
import com.android.volley.Request;
import com.orhanobut.logger.Logger;
import com.belmelia.universe.R;
import com.belmelia.universe.activity.MainActivity;
import com.belmelia.universe.ble.BleManager;
import com.belmelia.universe.ble.data.BleDevice;
import com.belmelia.universe.control.Global;
import com.belmelia.universe.control.VolleySingleton;
import com.belmelia.universe.database.entity.SQPost;
import com.belmelia.universe.entity.RxSinglePost;
import com.belmelia.universe.entity.SendDeviceInfo;
import com.belmelia.universe.utils.DateUtils;
import com.belmelia.universe.utils.JsonFilter;
import com.belmelia.universe.utils.RxBus;
import com.belmelia.universe.utils.T;
import com.belmelia.universe.utils.Tools;
import com.belmelia.universe.view.ProgressDialog;
import com.belmelia.universe.view.SwitchButton;

import java.util.List;
import java.util.Locale;

import org.json.JSONObject;

/**
 * 计数器设置
 */
public class PrayerWheelSettingFragment extends Fragment {
    private static final String TAG = "PostSettingFragment";
    /**
     * Post whose counts are shown and edited. Every handler and request callback reads and changes
     * this same object, so it must be set through setSqPost before any row is clicked.
     */
    private SQPost sqPost;
    /**
     * Count label format that setPostCount fills with one long value. setDateText may replace its
     * default unit word with the post's own unit.
     */
    private String COUNT_FORMAT;
    /**
     * Label formats for the today row at index 0 and the total row at index 1, each filled with
     * the post's unit name.
     */
    private String[] NAME_FORMAT = new String[2];
    @BindView(R.id.post_setting_today_name)
    TextView todayName;
    @BindView(R.id.post_setting_total_name)
    TextView totalName;
    @BindView(R.id.post_setting_today)
    TextView todayEdit;
    @BindView(R.id.post_setting_today_other)
    TextView otherToday;
    @BindView(R.id.line_after_today)
    TextView afterTodayLine;
    @BindView(R.id.post_setting_today_sq)
    TextView sqToday;
    @BindView(R.id.post_setting_history)
    TextView historyEdit;
    @BindView(R.id.post_setting_total)
    TextView totalText;
    @BindView(R.id.line_end)
    TextView mLineEnd;
    @BindView(R.id.ll_private)
    LinearLayout mLlPrivate;

    @BindView(R.id.ll_today_change)
    LinearLayout llTodayChange;

    @BindView(R.id.ll_sanqian_today)
    LinearLayout llSanqian;
    @BindView(R.id.ll_other_today)
    LinearLayout llOther;

    //明天零点时间
    private long tomorrow;

    //作品是否公开
    @BindView(R.id.work_private)
    SwitchButton workPrivate;

    /**
     * Hosting activity, cast in onActivityCreated; dialogs, toasts and Volley requests all use it
     * as their context.
     */
    private PrayerWheelDetailActivity context = null;

    public PrayerWheelSettingFragment() {
        // Computed once here; each edit handler recomputes it when the current time has passed it.
        tomorrow = DateUtils.getZeroTime(1);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The hosting activity must be a PrayerWheelDetailActivity, otherwise this cast throws
        // ClassCastException.
        context = (PrayerWheelDetailActivity) getActivity();
        COUNT_FORMAT = getString(R.string.post_enter_count);
        NAME_FORMAT[0] = getString(R.string.post_setting_today);
        NAME_FORMAT[1] = getString(R.string.post_setting_total);

        // Users whose third-party marker is nonzero get no visibility switch, and its divider is
        // hidden with it.
        if (Global.getG().getSQUser().getIs_third() != 0) {
            mLlPrivate.setVisibility(View.GONE);
            mLineEnd.setVisibility(View.GONE);
        }

        if (sqPost != null) {
            // Flag 1 marks a post whose today count is split into a manually added part and the
            // rest; those two rows replace the single today row.
            if(sqPost.getFlag()==1){
                afterTodayLine.setVisibility(View.VISIBLE);
                llOther.setVisibility(View.VISIBLE);
                llSanqian.setVisibility(View.VISIBLE);
                llTodayChange.setVisibility(View.GONE);
            }
            // setDateText must run before setPostCount, because it settles the COUNT_FORMAT that
            // setPostCount uses.
            initWorkPrivate();
            setDateText();
            setPostCount();
        }

        // Edits the manually added part of today. The entry is the wanted new manual value, and
        // only the difference is sent. For example, manual 300 and an entry of 500 send 200, which
        // syncToServerAdd then adds to both the manual part and the day count.
        otherToday.setOnClickListener(v -> {
            new MaterialDialog.Builder(context)
                    .title(R.string.post_setting_other_change)
                    .content(R.string.post_setting_change_tip)
                    .positiveText(R.string.change_continue)
                    .negativeText(R.string.cancel)
                    .onPositive((dialog, action) -> {
                        // When DateUtils rejects either the zero-time mark for today or the one
                        // for tomorrow, a try-later toast shows instead of the input dialog.
                        if (!DateUtils.isZeroTime(DateUtils.getZeroTime(1)) && !DateUtils.isZeroTime(DateUtils.getZeroTime(0))) {
                            if (System.currentTimeMillis() > tomorrow)
                                tomorrow = DateUtils.getZeroTime(1);
                            // The entry takes digits only, up to 9 characters, so Long.valueOf
                            // stays far inside the long range. It is prefilled with the current
                            // manual value when that value is positive.
                            new MaterialDialog.Builder(context)
                                    .title(R.string.post_setting_other_change)
                                    .negativeText(R.string.cancel)
                                    .inputType(InputType.TYPE_CLASS_NUMBER)
                                    .inputRangeRes(0, 9, R.color.red)
                                    .input(getString(R.string.input_wantto_change), sqPost.getManual_add() > 0 ? sqPost.getManual_add() + "" : null, (dialog2, input) -> {
                                        if (!TextUtils.isEmpty(input)) {
                                            // 本地没有上传到服务器，就不给修改了。
                                            long num = sqPost.getManual_add();
                                            long tar = Long.valueOf(input.toString()) - num;
                                            // A post whose sequence is zero or less sends no
                                            // request, and the entry is dropped.
                                            if (sqPost.getSequence() > 0) {
                                                syncToServerAdd(tar);
                                            }
                                        }
                                    }).show();
                        } else {
                            T.showShort(context, R.string.try_later_on);
                        }
                        dialog.dismiss();
                    })
                    .show();
        });

        // Edits the part of today's count that was not added by hand. The dialog is prefilled with
        // day_num minus manual_add, and the entry plus manual_add is sent as the new day total.
        // For example, day 1000 and manual 300 prefill 700; entering 900 sends 1200, and
        // updateDayNum then adds 200 locally.
        sqToday.setOnClickListener(v -> {
            new MaterialDialog.Builder(context)
                    .title(R.string.post_setting_today_sq)
                    .content(R.string.post_setting_change_tip)
                    .positiveText(R.string.change_continue)
                    .negativeText(R.string.cancel)
                    .onPositive((dialog, action) -> {
                        if (!DateUtils.isZeroTime(DateUtils.getZeroTime(1)) && !DateUtils.isZeroTime(DateUtils.getZeroTime(0))) {
                            if (System.currentTimeMillis() > tomorrow)
                                tomorrow = DateUtils.getZeroTime(1);
                            long sqrc = sqPost.getDay_num();
                            long remain = sqrc - sqPost.getManual_add();
                            new MaterialDialog.Builder(context)
                                    .title(R.string.post_setting_today_sq)
                                    .negativeText(R.string.cancel)
                                    .inputType(InputType.TYPE_CLASS_NUMBER)
                                    .inputRangeRes(0, 9, R.color.red)
                                    .input(getString(R.string.input_wantto_change), remain > 0 ? remain + "" : null, (dialog2, input) -> {
                                        if (!TextUtils.isEmpty(input)) {
                                            long tar = Long.valueOf(input.toString()) + sqPost.getManual_add();
                                            if (sqPost.getSequence() > 0) {
                                                updateDayNum(tar);
                                            }
                                        }
                                    }).show();
                        } else {
                            T.showShort(context, R.string.try_later_on);
                        }
                        dialog.dismiss();
                    })
                    .show();
        });

        // Edits the whole day count, sending the difference from day_num to syncToServerAdd, so
        // the same amount is also added to manual_add. For example, day 1000 and an entry of 1500
        // send 500. The entry is limited to 6 digits.
        todayEdit.setOnClickListener(v -> {
            // A false result from Tools.isClick drops the tap before any dialog opens.
            if (!Tools.isClick()) {
                return;
            }
            new MaterialDialog.Builder(context)
                    .title(String.format(NAME_FORMAT[0], sqPost.getUnitName()))
                    .content(R.string.post_setting_change_tip)
                    .positiveText(R.string.change_continue)
                    .negativeText(R.string.cancel)
                    .onPositive((dialog, action) -> {
                        if (!DateUtils.isZeroTime(DateUtils.getZeroTime(1)) && !DateUtils.isZeroTime(DateUtils.getZeroTime(0))) {
                            if (System.currentTimeMillis() > tomorrow)
                                tomorrow = DateUtils.getZeroTime(1);
                            new MaterialDialog.Builder(context)
                                    .title(String.format(NAME_FORMAT[0], sqPost.getUnitName()))
                                    .negativeText(R.string.cancel)
                                    .inputType(InputType.TYPE_CLASS_NUMBER)
                                    .inputRangeRes(0, 6, R.color.red)
                                    .input(getString(R.string.input_wantto_change), sqPost.getDay_num() > 0 ? sqPost.getDay_num() + "" : null, (dialog2, input) -> {
                                        if (!TextUtils.isEmpty(input)) {
                                            // 本地没有上传到服务器，就不给修改了。
                                            long num = sqPost.getDay_num();
                                            long tar = Long.valueOf(input.toString()) - num;
                                            if (sqPost.getSequence() > 0) {
                                                syncToServerAdd(tar);
                                            }
                                        }
                                    }).show();
                        } else {
                            T.showShort(context, R.string.try_later_on);
                        }
                        dialog.dismiss();
                    }).show();

        });

        // Sets the history count. Unlike the today edits, this path has no zero-time check; the
        // entry takes up to 11 digits, and an empty entry resets history to 0.
        historyEdit.setOnClickListener(v -> {
            if (!Tools.isClick()) {
                return;
            }
            new MaterialDialog.Builder(context)
                    .title(R.string.post_setting_history_change)
                    .content(R.string.post_setting_change_tip)
                    .positiveText(R.string.change_continue)
                    .negativeText(R.string.cancel)
                    .onPositive((dialog, action) -> {
                        new MaterialDialog.Builder(context)
                                .title(R.string.post_setting_history_change)
                                .negativeText(R.string.cancel)
                                .inputType(InputType.TYPE_CLASS_NUMBER)
                                .inputRangeRes(0, 11, R.color.red)
                                .input(getString(R.string.input_wantto_change), sqPost.getHistroy_num() > 0 ? sqPost.getHistroy_num_str() : null, (dialog2, input) -> {
                                    if (!TextUtils.isEmpty(input)) {
                                        syncToServer(Long.parseLong(input.toString()));
                                    } else {
                                        syncToServer(0);
                                    }
                                }).show();
                        dialog.dismiss();
                    })
                    .show();
        });

        // Clears the post's counts after two confirmations, and includes the connected device in
        // the request when the post is tied to one.
        totalText.setOnClickListener(v -> {
            if (!Tools.isClick()) {
                return;
            }
            BleDevice mBleDevice = BleManager.getInstance().getConnectedDevice();
            boolean needTranseBle = false;
            // Only a flag-1 post with a positive sequence, for a user whose stored device address
            // is longer than two characters, needs the connected BLE device. If no device is
            // connected, the clear is refused with a toast.
            if (sqPost.getFlag() == 1 && sqPost.getSequence() > 0) {
                String devAddress = Global.getG().getSQUser().getDev_address();
                if (!TextUtils.isEmpty(devAddress) && devAddress.length() > 2) {
                    if (mBleDevice == null) {
                        T.showShort(context, R.string.please_connect_device_clean);
                        return;
                    }
                    needTranseBle = true;
                }
            }
            // Effectively final copy for use in the lambdas; whenever it is true, mBleDevice was
            // checked to be non-null.
            boolean finalNeedTranseBle = needTranseBle;
            new MaterialDialog.Builder(context)
                    .title(R.string.post_setting_total_clear)
                    .content(R.string.post_setting_total_clear_tip)
                    .positiveText(R.string.clean_continue)
                    .negativeText(R.string.cancel_false)
                    .onPositive((dialog, action) -> {
                        new MaterialDialog.Builder(context)
                                .title(R.string.post_setting_total_clear)
                                .content(R.string.post_setting_total_clear_confirm_tip)
                                .positiveText(R.string.confirm_true)
                                .negativeText(R.string.cancel_false)
                                .onPositive((dialog1, which) -> {
                                    String urlRequest = "https://api.example/separate/clear/clean";
                                    // The device name, MAC and sequence go into the body only when
                                    // the device check above passed.
                                    String params = finalNeedTranseBle ?
                                            "{\"access_token\":\"TOKEN\",\"hpid\":\"HPID\",\"dev_id\":\"DEVID\",\"dev_address\":\"DEVAD\",\"sequence\":\"SEQUENCE\"}"
                                                    .replace("TOKEN", Global.getG().getAToken())
                                                    .replace("HPID", sqPost.getHpid_str())
                                                    .replace("DEVID", mBleDevice.getName())
                                                    .replace("DEVAD", mBleDevice.getMac())
                                                    .replace("SEQUENCE", sqPost.getSequence_str()) :
                                            "{\"access_token\":\"TOKEN\",\"hpid\":\"HPID\"}"
                                                    .replace("TOKEN", Global.getG().getAToken())
                                                    .replace("HPID", sqPost.getHpid_str());
                                    JSONObject json = JsonFilter.parseObject(params);
                                    VolleySingleton.getVolleySingleton().addJsonObjectRequest(
                                            context,
                                            Request.Method.POST,
                                            urlRequest, json,
                                            response -> {
                                                // On success the local post is cleared, and both the
                                                // labels and the counts are redrawn from it.
                                                if (JsonFilter.getIsSuccess(response)) {
                                                    Logger.e("POST_CLEAR:" + response.toString());
                                                    sqPost.clean(context);
                                                    setDateText();
                                                    setPostCount();
                                                    if (sqPost.getFlag() == 1 && sqPost.getSequence() > 0)// 技能计数器的清空要通知BLE服务
                                                        RxBus.getDefault().post(new RxSinglePost(-14, sqPost.getSequence()), MainActivity.TAG);
                                                    //这里提示一下可能有多个记数器
                                                    boolean hasMultiple = false;
                                                    String devAddress = Global.getG().getSQUser().getDev_address();
                                                    if (!TextUtils.isEmpty(devAddress) && devAddress.length() > 2) {
                                                        // The address string starts with a separator and
                                                        // splits on '#'. For example, "#A#B" becomes "A#B"
                                                        // and then ["A","B"], so two or more entries show a
                                                        // notice asking the user to connect any other
                                                        // counter before using it.
                                                        String[] addresses = devAddress.substring(1).split("#");
                                                        hasMultiple = addresses.length > 1;
                                                    }
                                                    if (hasMultiple) {
                                                        new MaterialDialog.Builder(context).title(R.string.app_name)
                                                                .content("检测到您绑定了多个设备，使用其他计数器前先连接，APP会自动将计数器做清零操作，以免丢失数据")
                                                                .positiveText(R.string.confirm_true).cancelable(false).show();
                                                    }
                                                }
                                                // The progress dialog is hidden on every response,
                                                // whether or not it reports success.
                                                hideProgressDialog();
                                            },
                                            error -> {
                                                T.showShort(context, R.string.net_connection_erro);
                                                hideProgressDialog();
                                            }
                                    );
                                })
                                .show();
                        dialog.dismiss();
                    })
                    .show();
        });
    }

    /***
     * 手动修改千遍数
     */
    private void updateDayNum(long num) {
        // num is sent as the new absolute day count. On success the local post receives only the
        // difference from its current day_num: day 1000 and num 1200 add 200.
        showProgressDialog(context);
        String url = "https://api.example/separate/device/update-day-num";
        // The JSON template's placeholders are replaced with the token, the post's hpid and the
        // number, then parsed into a JSONObject for Volley; the other helpers build their bodies
        // the same way.
        String params = "{\"access_token\":\"TOKEN\",\"hpid\":\"HPID\",\"number\":\"NUMBER\"}"
                .replace("TOKEN", Global.getG().getAToken())
                .replace("HPID", sqPost.getHpid_str())
                .replace("NUMBER", num + "");
        JSONObject json = JsonFilter.parseObject(params);
        VolleySingleton.getVolleySingleton().addJsonObjectRequest(
                context,
                Request.Method.POST,
                url, json,
                response -> {
                    Logger.e("OTHER_COUNT:" + response.toString());
                    if (JsonFilter.getIsSuccess(response)) {
                        long old = sqPost.getDay_num();
                        sqPost.updateDayNum(num - old, true);
                        setPostCount();
                    }
                    hideProgressDialog();
                },
                error -> hideProgressDialog());
    }

    /**
     * 手动添加千遍数
     */
    private void syncToServerAdd(long num) {
        // num is a signed delta. On success it is added to manual_add and to the day count, so a
        // smaller entry lowers both.
        showProgressDialog(context);
        String url = "https://api.example/separate/device/manual-add";
        String params = "{\"access_token\":\"TOKEN\",\"hpid\":\"HPID\",\"number\":\"NUMBER\"}"
                .replace("TOKEN", Global.getG().getAToken())
                .replace("HPID", sqPost.getHpid_str())
                .replace("NUMBER", num + "");
        JSONObject json = JsonFilter.parseObject(params);
        VolleySingleton.getVolleySingleton().addJsonObjectRequest(
                context,
                Request.Method.POST,
                url, json,
                response -> {
                    Logger.e("OTHER_COUNT:" + response.toString());
                    if (JsonFilter.getIsSuccess(response)) {
                        sqPost.setManual_add(sqPost.getManual_add() + num);
                        sqPost.updateDayNum(num, true);
                        setPostCount();
                    }
                    hideProgressDialog();
                },
                error -> hideProgressDialog());
    }

    /**
     * 通知服务器分配
     */
    private void notifySeverAllot(List<SendDeviceInfo> list) {
        // Posts the device list, serialised by fastjson as the havepost array, with the timestamp
        // inserted unquoted as a number. The response is logged and passed to
        // JsonFilter.getIsSuccess, and network errors show a toast; no progress dialog is used
        // here.
        VolleySingleton.getVolleySingleton().addJsonObjectRequest(
                context,
                Request.Method.POST,
                "https://api.example/post/distribute/index",
                JsonFilter.parseObject("{\"access_token\":\"TOKEN\",\"timestamp\": TIMESTAMP,\"havepost\":POSTS,\"dev_id\":\"DEVICE\",\"dev_address\":\"ADDRESS\"}"
                        .replace("TOKEN", Global.getG().getAToken())
                        .replace("TIMESTAMP", DateUtils.getTimeStamp())
                        .replace("POSTS", JSON.toJSONString(list))),
                response -> {
                    Logger.e("ALLOCATION_POST:" + response.toString());
                    JsonFilter.getIsSuccess(response);
                },
                error -> T.showShort(context, R.string.net_connection_erro));
    }

    private void setWorkPrivateServer(int flag) {
        // flag is sent as is_visible. On success the post stores it as the string "1" or "0".
        String params = "{\"access_token\":\"TOKEN\",\"post_id\":\"POST_ID\",\"is_visible\":\"IS_VISIBLE\"}"
                .replace("TOKEN", Global.getG().getAToken())
                .replace("POST_ID", sqPost.getPost_id_str())
                .replace("IS_VISIBLE", flag + "");
        JSONObject json = JsonFilter.parseObject(params);
        VolleySingleton.getVolleySingleton().addJsonObjectRequest(
                context,
                Request.Method.POST,
                "https://api.example/post/index/visible", json,
                response -> {
                    if (JsonFilter.getIsSuccess(response)) {
                        Logger.e("SET_WORK_PRIVATE:" + response.toString());
                        if (flag == 1) {
                            sqPost.setIs_visible("1");
                        } else {
                            sqPost.setIs_visible("0");
                        }
                    }

                    // Called on every response, even though this request opens no progress dialog
                    // of its own.
                    hideProgressDialog();
                },
                error -> {
                    T.showShort(context, R.string.net_connection_erro);
                    hideProgressDialog();
                }
        );
    }

    private void initWorkPrivate() {
        // When the post has no visibility value, nothing is set up and the switch gets no
        // listener.
        String privateData = sqPost.getIs_visible();
        if (true == TextUtils.isEmpty(privateData))
            return;

        workPrivate.setChecked(!privateData.equals("0"));
        workPrivate.toggle();

        workPrivate.setShadowEffect(true);

        // Registered after the initial state is set, so setting that state sends no request.
        // Checked sends 0 and unchecked sends 1.
        workPrivate.setOnCheckedChangeListener((buttonView, isChecked) -> {
            int flag = isChecked ? 0 : 1;
            setWorkPrivateServer(flag);
        });
    }

    private void setDateText() {
        // The labels keep their layout text when the unit name is empty.
        if (!TextUtils.isEmpty(sqPost.getUnitName())) {
            todayName.setText(String.format(NAME_FORMAT[0], sqPost.getUnitName()));
            totalName.setText(String.format(NAME_FORMAT[1], sqPost.getUnitName()));
        }

        if (!TextUtils.isEmpty(sqPost.getUnit())) {
            // Replaces the default unit word inside COUNT_FORMAT with the post's unit.
            COUNT_FORMAT = COUNT_FORMAT.replace(getString(R.string.practice_unit_bian), sqPost.getUnit());
        }
    }

    private void setPostCount() {
        long sqrc = sqPost.getDay_num();
        // The rest is clamped to 0 for display: day 100 with manual 150 shows 0.
        long remain = sqrc - sqPost.getManual_add();
        // Each row formats a long into COUNT_FORMAT using the default locale.
        todayEdit.setText(String.format(Locale.getDefault(), COUNT_FORMAT, sqPost.getDay_num()));
        otherToday.setText(String.format(Locale.getDefault(), COUNT_FORMAT, sqPost.getManual_add()));
        sqToday.setText(String.format(Locale.getDefault(), COUNT_FORMAT, remain < 0 ? 0 : remain));
        historyEdit.setText(String.format(Locale.getDefault(), COUNT_FORMAT, sqPost.getHistroy_num()));
        totalText.setText(String.format(Locale.getDefault(), COUNT_FORMAT, sqPost.getTotal_num()));
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_practice_setting,
                container, false);
        // Binds the @BindView fields to this view; they are first used in onActivityCreated.
        ButterKnife.bind(this, rootView);
        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Redraws labels and counts from the current post each time the fragment becomes visible
        // again.
        if (!hidden) {
            setDateText();
            setPostCount();
        }
    }

    private void syncToServer(final long num) {
        // Sets history to the absolute value num. On success the total moves by the same
        // difference: history 400, total 1000 and num 600 give a total of 1200.
        showProgressDialog(context);
        String urlRequest = "https://api.example/post/index/update-histroynum";
        String params = "{\"access_token\":\"TOKEN\",\"hpid\":\"HPID\",\"number\":\"NUMBER\"}"
                .replace("TOKEN", Global.getG().getAToken())
                .replace("HPID", sqPost.getHpid_str())
                .replace("NUMBER", num + "");
        JSONObject json = JsonFilter.parseObject(params);
        VolleySingleton.getVolleySingleton().addJsonObjectRequest(
                context,
                Request.Method.POST,
                urlRequest, json,
                response -> {
                    Logger.e("UPGRADE_HISTORY_NUM:" + response.toString());
                    if (JsonFilter.getIsSuccess(response)) {
                        long otr = sqPost.getHistroy_num();
                        sqPost.setHistroy_num(num);
                        sqPost.setTotal_num(sqPost.getTotal_num() + num - otr);
                        setPostCount();
                    }
                    hideProgressDialog();
                },
                error -> hideProgressDialog());
    }

    public void showProgressDialog(Context context) {
        // Dismisses any earlier dialog first, so this fragment shows at most one at a time.
        hideProgressDialog();
        progressDialog = new ProgressDialog.Builder(context).build();
        progressDialog.show();
    }

    /**
     * Null until the first showProgressDialog call, which is why hideProgressDialog checks for
     * null before dismissing.
     */
    private ProgressDialog progressDialog;

    public void hideProgressDialog() {
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
    }

    public PrayerWheelSettingFragment setSqPost(SQPost sqPost) {
        // Returns this so the call can be chained onto construction. It must be called before
        // onActivityCreated for the rows to be filled.
        this.sqPost = sqPost;
        return this;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }
}
