/*
 * Shows and edits the counters of one SQPost: today's count (split into a manual part and a device
 * part for flag-1 posts), the history count, the total and the accumulate value, plus a switch for
 * whether the work is private. Each edit opens a MaterialDialog that asks for confirmation and
 * then a number. It sends a POST through VolleySingleton, and only when JsonFilter reports success
 * does it change sqPost, save it through the host PostMainActivity's DAO and redraw through
 * setPostCount. setSqPost must be called before onActivityCreated, because every click handler
 * reads sqPost when the click happens. A single shared progressDialog field covers the running
 * request.
 */
package com.belmelia.universe.activity.post;

import android.content.Context;
import android.os.Bundle;
import android.text.InputType;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.alibaba.fastjson.JSON;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.orhanobut.logger.Logger;
import com.belmelia.universe.R;
import com.belmelia.universe.activity.MainActivity;
import com.belmelia.universe.ble.BleManager;
import com.belmelia.universe.ble.SQDeviceControl;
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

public class PostSettingFragment extends Fragment {
    private static final String TAG = "PostSettingFragment";

    /**
     * ButterKnife fills these view fields in onCreateView, so they stay null until then; every use
     * of them sits in onActivityCreated or later.
     */
    @BindView(R.id.line_after_today)
    TextView afterTodayLine;
    @BindView(R.id.post_setting_total_name)
    TextView totalName;
    @BindView(R.id.post_setting_total)
    TextView totalText;
    @BindView(R.id.post_setting_today_name)
    TextView todayName;
    @BindView(R.id.post_setting_today)
    TextView todayEdit;
    @BindView(R.id.post_setting_history)
    TextView historyEdit;
    @BindView(R.id.work_private)
    SwitchButton workPrivate;
    @BindView(R.id.post_setting_accumulate)
    TextView mPostSettingAccumulate;
    @BindView(R.id.line_end)
    TextView mLineEnd;
    @BindView(R.id.ll_accumulate)
    LinearLayout mLlAccumulate;
    @BindView(R.id.ll_private)
    LinearLayout mLlPrivate;
    @BindView(R.id.line_after_accumulate)
    TextView mLineAfterAccumulate;

    /**
     * Holds the host activity cast to PostMainActivity, which supplies getSqPostDao for saving the
     * post after every successful request.
     */
    private PostMainActivity context = null;
    private ProgressDialog progressDialog;
    /**
     * Count template passed to String.format with a long; setDateText may swap the unit
     * placeholder for the post's own unit.
     */
    private String COUNT_FORMAT;
    /**
     * Index 0 holds the "today" title template and index 1 the "total" title template, each
     * formatted with the post's unit name.
     */
    private String[] NAME_FORMAT = new String[2];
    /**
     * Start of the next day from DateUtils.getZeroTime(1), set when the fragment is built; each
     * edit handler moves it forward once the current time has passed it.
     */
    private long tomorrow = DateUtils.getZeroTime(1);
    /**
     * The post being edited; it is set from outside through setSqPost and changed in place after
     * each successful server call.
     */
    private SQPost sqPost;

    /**
     * These rows show the manual and device split of today's count; onActivityCreated shows them
     * only for flag-1 posts and hides llTodayChange in their place.
     */
    @BindView(R.id.ll_other_today)
    LinearLayout llOther;
    @BindView(R.id.ll_sanqian_today)
    LinearLayout llSanqian;
    @BindView(R.id.ll_today_change)
    LinearLayout llTodayChange;
    @BindView(R.id.post_setting_today_other)
    TextView otherToday;
    @BindView(R.id.post_setting_today_sq)
    TextView sqToday;

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The cast throws ClassCastException if any activity other than PostMainActivity hosts
        // this fragment.
        context = (PostMainActivity) getActivity();
        COUNT_FORMAT = getString(R.string.post_enter_count);
        NAME_FORMAT[0] = getString(R.string.post_setting_today);
        NAME_FORMAT[1] = getString(R.string.post_setting_total);

        // A user whose is_third is non-zero gets no privacy switch; its row and the divider under
        // it are hidden together.
        if (Global.getG().getSQUser().getIs_third() != 0) {
            mLlPrivate.setVisibility(View.GONE);
            mLineEnd.setVisibility(View.GONE);
        }

        // With no post set, the rows keep their layout defaults and no counts are drawn; the click
        // listeners below are still attached and read sqPost later.
        if (sqPost != null) {
            // For flag 1, today's single editable row is replaced by the split into other and
            // sanqian rows plus a divider line.
            if (sqPost.getFlag() == 1) {
                afterTodayLine.setVisibility(View.VISIBLE);
                llOther.setVisibility(View.VISIBLE);
                llSanqian.setVisibility(View.VISIBLE);
                llTodayChange.setVisibility(View.GONE);
            }
            initWorkPrivate();
            setDateText();
            setPostCount();
        }

        // The accumulate row needs all four of these: a flag-1 post, a connected BLE device whose
        // name starts with "SQN", and SQDeviceControl's current list sequence equal to this post's
        // sequence. The name checks run in order, so getName is never called on a null device.
        if (sqPost != null && sqPost.getFlag() == 1 && BleManager.getInstance().getConnectedDevice() != null && !TextUtils.isEmpty(BleManager.getInstance().getConnectedDevice().getName()) &&
                BleManager.getInstance().getConnectedDevice().getName().startsWith("SQN") && SQDeviceControl.getInstance().getCurrentListSequence() == sqPost.getSequence()) {
            mLlAccumulate.setVisibility(View.VISIBLE);
            mLineAfterAccumulate.setVisibility(View.VISIBLE);
            // The value shown comes from the live SQDeviceControl, not from
            // sqPost.getAccumulate().
            mPostSettingAccumulate.setText(String.valueOf(SQDeviceControl.getInstance().getCurrentAccumulate()));
        } else {
            mLlAccumulate.setVisibility(View.GONE);
            mLineAfterAccumulate.setVisibility(View.GONE);
        }
        // Edits the manual ("other") part of today's count and sends the change as a delta to the
        // manual-add endpoint.
        otherToday.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new MaterialDialog.Builder(context).title(R.string.post_setting_other_change)
                        .content(R.string.post_setting_change_tip)
                        .positiveText(R.string.change_continue)
                        .negativeText(R.string.cancel)
                        .onPositive(new MaterialDialog.SingleButtonCallback() {
                            @Override
                            public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                                // When DateUtils.isZeroTime is true for the start of tomorrow or
                                // today, the edit is refused with a try-later toast and no input
                                // dialog opens.
                                if (DateUtils.isZeroTime(DateUtils.getZeroTime(1)) || DateUtils.isZeroTime(DateUtils.getZeroTime(0))) {
                                    T.showShort(context, R.string.try_later_on);
                                } else {
                                    // Moves tomorrow forward once midnight has passed, so the
                                    // field keeps pointing at the next day boundary.
                                    if (System.currentTimeMillis() > tomorrow) {
                                        tomorrow = DateUtils.getZeroTime(1);
                                    }
                                    // inputRangeRes(0, 9, red) lets the dialog take 0 to 9 digits
                                    // and marks longer input in red. The field is pre-filled with
                                    // the current manual count only when that count is positive.
                                    new MaterialDialog.Builder(context).title(R.string.post_setting_other_change).negativeText(R.string.cancel)
                                            .inputType(InputType.TYPE_CLASS_NUMBER).inputRangeRes(0, 9, R.color.red).input(getString(R.string.input_wantto_change),
                                            sqPost.getManual_add() > 0 ? sqPost.getManual_add() + "" : null, new MaterialDialog.InputCallback() {
                                                @Override
                                                public void onInput(MaterialDialog dialog, CharSequence input) {
                                                    if (!TextUtils.isEmpty(input)) {
                                                        // The server gets a difference, not the new value.
                                                        // For example, manual_add 30 and input 50 give diff
                                                        // 20, so the manual count and the day count each
                                                        // rise by 20 on success.
                                                        long diff = Long.valueOf(input.toString()) - sqPost.getManual_add();
                                                        // A post with a sequence of zero or less sends no
                                                        // request, so the input is dropped silently.
                                                        if (sqPost.getSequence() > 0) {
                                                            syncToServerAdd(diff);
                                                        }
                                                    }
                                                }

                                            }).show();
                                }
                                // Closes the confirmation dialog after the number dialog has
                                // opened, or after the try-later toast.
                                dialog.dismiss();
                            }
                        }).show();
            }
        });
        // Edits the device ("sanqian") part of today's count, which is day_num minus manual_add,
        // by resetting the whole day count on the server.
        sqToday.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new MaterialDialog.Builder(context).title(R.string.post_setting_today_sq)
                        .content(R.string.post_setting_change_tip)
                        .positiveText(R.string.change_continue)
                        .negativeText(R.string.cancel)
                        .onPositive(new MaterialDialog.SingleButtonCallback() {
                            @Override
                            public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                                if (DateUtils.isZeroTime(DateUtils.getZeroTime(1)) || DateUtils.isZeroTime(DateUtils.getZeroTime(0))) {
                                    T.showShort(context, R.string.try_later_on);
                                } else {
                                    if (System.currentTimeMillis() > tomorrow) {
                                        tomorrow = DateUtils.getZeroTime(1);
                                    }

                                    // Pre-fill value: day_num 100 and manual_add 30 show 70; a
                                    // difference of 0 or less leaves the field empty.
                                    long diff = sqPost.getDay_num() - sqPost.getManual_add();
                                    new MaterialDialog.Builder(context).title(R.string.post_setting_today_sq).negativeText(R.string.cancel)
                                            .inputType(InputType.TYPE_CLASS_NUMBER).inputRangeRes(0, 9, R.color.red).input(getString(R.string.input_wantto_change),
                                            diff > 0 ? diff + "" : null, new MaterialDialog.InputCallback() {
                                                @Override
                                                public void onInput(MaterialDialog dialog, CharSequence input) {
                                                    if (!TextUtils.isEmpty(input)) {
                                                        // Adds the manual part back to turn the device
                                                        // figure into a full day count. With manual_add 30
                                                        // and input 90, updateDayNum gets 120, and on
                                                        // success the local day_num moves by 120 - 100 = 20.
                                                        long diff = Long.valueOf(input.toString()) + sqPost.getManual_add();
                                                        if (sqPost.getSequence() > 0) {
                                                            updateDayNum(diff);
                                                        }
                                                    }
                                                }

                                            }).show();
                                }

                                dialog.dismiss();
                            }
                        }).show();
            }
        });
        // Opens the accumulate editor; the click is ignored when Tools.isClick() returns false.
        mPostSettingAccumulate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!Tools.isClick()) {
                    return;
                }
                // These are the same device checks as the row visibility, except that the
                // SQDeviceControl sequence match is not repeated here; when they fail, a long
                // toast is shown instead.
                if (sqPost.getFlag() == 1 && BleManager.getInstance().getConnectedDevice() != null && !TextUtils.isEmpty(BleManager.getInstance().getConnectedDevice().getName()) &&
                        BleManager.getInstance().getConnectedDevice().getName().startsWith("SQN")) {
                    // The dialog is shown through the child fragment manager and starts from the
                    // accumulate stored in sqPost and the post's sequence.
                    AccumulateSettingFragment accumulateSettingFragment = AccumulateSettingFragment.newInstance(sqPost.getAccumulate(), sqPost.getSequence());
                    accumulateSettingFragment.show(getChildFragmentManager(),"AccumulateSettingFragment");
                } else {
                    T.showLong(context, "请连接设备");
                }
            }
        });
        // Edits the full day count, but sends it as a manual addition, so the manual part absorbs
        // the whole change.
        todayEdit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!Tools.isClick()) {
                    return;
                }

                new MaterialDialog.Builder(context).title(String.format(NAME_FORMAT[0], sqPost.getUnitName()))
                        .content(R.string.post_setting_change_tip)
                        .positiveText(R.string.change_continue)
                        .negativeText(R.string.cancel)
                        .onPositive(new MaterialDialog.SingleButtonCallback() {
                            @Override
                            public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                                if (DateUtils.isZeroTime(DateUtils.getZeroTime(1)) || DateUtils.isZeroTime(DateUtils.getZeroTime(0))) {
                                    T.showShort(context, R.string.try_later_on);
                                } else {
                                    if (System.currentTimeMillis() > tomorrow) {
                                        tomorrow = DateUtils.getZeroTime(1);
                                    }
                                    // This title uses the same unit-name template as the today
                                    // label. The input allows at most 6 digits, fewer than the 9
                                    // allowed by the two split rows.
                                    new MaterialDialog.Builder(context).title(String.format(NAME_FORMAT[0], sqPost.getUnitName())).negativeText(R.string.cancel)
                                            .inputType(InputType.TYPE_CLASS_NUMBER).inputRangeRes(0, 6, R.color.red).input(getString(R.string.input_wantto_change),
                                            sqPost.getDay_num() > 0 ? sqPost.getDay_num() + "" : null, new MaterialDialog.InputCallback() {
                                                @Override
                                                public void onInput(MaterialDialog dialog, CharSequence input) {
                                                    if (!TextUtils.isEmpty(input)) {
                                                        // For example, day_num 100 and input 80 give diff
                                                        // -20, so syncToServerAdd lowers both manual_add and
                                                        // the day count by 20; manual_add can go negative
                                                        // this way.
                                                        long diff = Long.valueOf(input.toString()) - sqPost.getDay_num();
                                                        if (sqPost.getSequence() > 0) {
                                                            syncToServerAdd(diff);
                                                        }
                                                    }
                                                }

                                            }).show();
                                }
                                dialog.dismiss();
                            }
                        }).show();
            }
        });

        // Sets the history count absolutely, not as a delta, through syncToServer, after one
        // confirmation and one input dialog of up to 11 digits.
        historyEdit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!Tools.isClick()) {
                    return;
                }
                new MaterialDialog.Builder(context).title(R.string.post_setting_history_change)
                        .content(R.string.post_setting_change_tip)
                        .positiveText(R.string.change_continue)
                        .negativeText(R.string.cancel)
                        .onPositive(new MaterialDialog.SingleButtonCallback() {
                            @Override
                            public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                                new MaterialDialog.Builder(context).title(R.string.post_setting_history_change)
                                        .negativeText(R.string.cancel)
                                        .inputType(InputType.TYPE_CLASS_NUMBER)
                                        .inputRangeRes(0, 11, R.color.red)
                                        .input(getString(R.string.input_wantto_change),
                                                sqPost.getHistroy_num() > 0 ? sqPost.getHistroy_num_str() : null,
                                                new MaterialDialog.InputCallback() {
                                                    @Override
                                                    public void onInput(@NonNull MaterialDialog dialog, CharSequence input) {
                                                        if (!TextUtils.isEmpty(input)) {
                                                            // Eleven digits always fit in a long, so parseLong
                                                            // cannot overflow here; the input type allows digits
                                                            // only.
                                                            syncToServer(Long.parseLong(input.toString()));
                                                        } else {
                                                            // Submitting an empty field is not ignored: it sends
                                                            // 0, which resets the history count.
                                                            syncToServer(0);
                                                        }
                                                    }
                                                }).show();
                                dialog.dismiss();
                            }
                        }).show();
            }
        });

        // Clears the post's total after two confirmations and includes device identity in the
        // request when the user has bound devices.
        totalText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!Tools.isClick()) {
                    return;
                }
                // Captured at click time; the request built after both confirmations uses this
                // object even if the connection has changed since.
                final BleDevice mBleDevice = BleManager.getInstance().getConnectedDevice();
                boolean needTranseBle = true;
                // Device fields are sent only for flag-1 posts with a positive sequence whose user
                // has a dev_address longer than 2 characters. Any other post clears with only the
                // token and hpid.
                if (sqPost.getFlag() == 1 && sqPost.getSequence() > 0) {
                    String devData = Global.getG().getSQUser().getDev_address();
                    if (TextUtils.isEmpty(devData) || devData.length() <= 2) {
                        needTranseBle = false;
                    } else {
                        // A bound user with no connected device is stopped here, before any
                        // dialog, with a toast asking them to connect.
                        if (mBleDevice == null) {
                            T.showShort(context, R.string.please_connect_device_clean);
                            return;
                        }
                    }
                } else {
                    needTranseBle = false;
                }

                // Anonymous callbacks can only capture effectively final locals, so the decision
                // is copied into a final variable.
                final boolean finalNeedTranseBle = needTranseBle;

                // A first dialog warns and a second one confirms; the request is only built from
                // the second dialog's positive button.
                new MaterialDialog.Builder(context).title(R.string.post_setting_total_clear)
                        .content(R.string.post_setting_total_clear_tip)
                        .positiveText(R.string.clean_continue)
                        .negativeText(R.string.cancel_false)
                        .onPositive(new MaterialDialog.SingleButtonCallback() {
                            @Override
                            public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                                new MaterialDialog.Builder(context).title(R.string.post_setting_total_clear)
                                        .content(R.string.post_setting_total_clear_confirm_tip)
                                        .positiveText(R.string.confirm_true)
                                        .negativeText(R.string.cancel_false)
                                        .onPositive(new MaterialDialog.SingleButtonCallback() {
                                            @Override
                                            public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                                                // The body is built by replacing placeholder tokens
                                                // in a JSON template string and then parsing it. The
                                                // longer template adds dev_id from the device name,
                                                // dev_address from its MAC and the post sequence.
                                                VolleySingleton.getVolleySingleton().addJsonObjectRequest(context, Request.Method.POST, "https://api.counter-app.example/separate/clear/clean", JsonFilter.parseObject(finalNeedTranseBle ?
                                                                "{\"access_token\":\"TOKEN\",\"hpid\":\"HPID\",\"dev_id\":\"DEVID\",\"dev_address\":\"DEVAD\",\"sequence\":\"SEQUENCE\"}".replace("TOKEN", Global
                                                                .getG().getAToken()).replace("HPID", sqPost.getHpid_str()).replace("DEVID", mBleDevice.getName()).
                                                                replace("DEVAD", mBleDevice.getMac()).replace("SEQUENCE", sqPost.getSequence_str())
                                                                :
                                                                "{\"access_token\":\"TOKEN\",\"hpid\":\"HPID\"}".replace("TOKEN", Global
                                                                        .getG().getAToken()).replace("HPID", sqPost.getHpid_str())),
                                                        new Response.Listener<JSONObject>() {
                                                            @Override
                                                            public void onResponse(JSONObject response) {
                                                                // A failed result is only hidden behind the progress
                                                                // dialog: sqPost is left unchanged and nothing is
                                                                // shown.
                                                                if (JsonFilter.getIsSuccess(response)) {
                                                                    Logger.e("POST_CLEAR:" + response.toString());
                                                                    // The local post is cleaned, its time is updated and
                                                                    // it is saved, so the redrawn rows show the cleared
                                                                    // values.
                                                                    sqPost.clean(context);
                                                                    context.getSqPostDao().update(sqPost.updateTime());
                                                                    setDateText();
                                                                    setPostCount();
                                                                    if (sqPost.getFlag() == 1 && sqPost.getSequence() > 0) {
                                                                        // Tells MainActivity through RxBus, with code -14
                                                                        // and the post's sequence, that this device post was
                                                                        // cleared.
                                                                        RxBus.getDefault().post(new RxSinglePost(-14, sqPost.getSequence()), MainActivity.TAG);
                                                                        String devData = Global.getG().getSQUser().getDev_address();
                                                                        // multiple device
                                                                        if (!TextUtils.isEmpty(devData) && devData.length() > 2 && devData.substring(1).split("#").length > 1) {
                                                                            // dev_address is read as '#'-separated entries after
                                                                            // its first character. For example "#A#B" becomes
                                                                            // "A#B", which splits into 2 parts, so this notice
                                                                            // about other bound counters appears and cannot be
                                                                            // cancelled.
                                                                            new MaterialDialog.Builder(context)
                                                                                    .title(R.string.app_name)
                                                                                    .content("检测到您绑定了多个设备，使用其他计数器前先连接，APP会自动将计数器做清零操作，以免丢失数据")
                                                                                    .positiveText(R.string.confirm_true)
                                                                                    .cancelable(false)
                                                                                    .show();
                                                                        }
                                                                    }
                                                                }
                                                                // Dismisses any progress dialog still held in the
                                                                // shared field, on success or failure alike.
                                                                hideProgressDialog();
                                                            }
                                                        }, new Response.ErrorListener() {
                                                            @Override
                                                            public void onErrorResponse(VolleyError error) {
                                                                // Network failure shows a toast and changes nothing
                                                                // locally.
                                                                T.showShort(context, R.string.net_connection_erro);
                                                                hideProgressDialog();
                                                            }
                                                        });
                                            }

                                        }).show();
                                dialog.dismiss();
                            }

                        }).show();
            }
        });
    }

    /**
     * Sends an absolute day count (manual plus device part) to the update-day-num endpoint. On
     * success it moves the local day count by the difference from the old value and keeps
     * manual_add as it is.
     */
    private void updateDayNum(final long difNumber) {
        showProgressDialog(context);
        VolleySingleton.getVolleySingleton().addJsonObjectRequest(context, Request.Method.POST,
                "https://api.counter-app.example/separate/device/update-day-num", JsonFilter.parseObject("{\"access_token\":\"TOKEN\",\"hpid\":\"HPID\",\"number\":\"NUMBER\"}".replace("TOKEN",
                        Global.getG().getAToken()).replace("HPID", sqPost.getHpid_str()).replace("NUMBER", difNumber + "")),
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        // The response is logged before the success check, so failed replies are
                        // logged too.
                        Logger.e("OTHER_COUNT:" + response.toString());
                        if (JsonFilter.getIsSuccess(response)) {
                            final long oldDayNum = sqPost.getDay_num();
                            // The old value is read before the change: with day_num 100 and
                            // difNumber 120, SQPost.updateDayNum gets +20.
                            sqPost.updateDayNum(difNumber - oldDayNum, true);
                            context.getSqPostDao().update(sqPost);
                            setPostCount();
                        }
                        hideProgressDialog();
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        hideProgressDialog();
                    }
                });
    }

    /**
     * Sends a signed delta to the manual-add endpoint; on success the same delta is applied to
     * both the manual count and the day count, so the device part stays the same.
     */
    private void syncToServerAdd(final long number) {

        showProgressDialog(context);
        VolleySingleton.getVolleySingleton().addJsonObjectRequest(context, Request.Method.POST,
                "https://api.counter-app.example/separate/device/manual-add", JsonFilter.parseObject("{\"access_token\":\"TOKEN\",\"hpid\":\"HPID\",\"number\":\"NUMBER\"}".replace("TOKEN",
                        Global.getG().getAToken()).replace("HPID", sqPost.getHpid_str()).replace("NUMBER", number + "")),
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        Logger.e("OTHER_COUNT:" + response.toString());
                        if (JsonFilter.getIsSuccess(response)) {
                            // manual_add is updated before updateDayNum; both take the same
                            // number, so their difference (the sanqian count) does not change.
                            sqPost.setManual_add(sqPost.getManual_add() + number);
                            sqPost.updateDayNum(number, true);
                            context.getSqPostDao().update(sqPost);
                            setPostCount();
                        }
                        hideProgressDialog();
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        hideProgressDialog();
                    }
                });
    }


    /**
     * Posts a device list to the distribute endpoint: fastjson serializes the list into the
     * havepost array, and the timestamp goes in unquoted as a JSON number. A successful reply is
     * only logged, and a network error shows a toast.
     */
    private void notifySeverAllot(List<SendDeviceInfo> sendList) {
        VolleySingleton.getVolleySingleton().addJsonObjectRequest(context, Request.Method.POST, "https://api.counter-app.example/post/distribute/index", JsonFilter
                .parseObject("{\"access_token\":\"TOKEN\",\"timestamp\": TIMESTAMP,\"havepost\":POSTS,\"dev_id\":\"DEVICE\",\"dev_address\":\"ADDRESS\"}"
                        .replace("TOKEN", Global.getG().getAToken()).replace("TIMESTAMP", DateUtils.getTimeStamp())
                        .replace("POSTS", JSON.toJSONString(sendList))), new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                Logger.e("ALLOCATION_POST:" + response.toString());
                if (JsonFilter.getIsSuccess(response)) {
                    // nothing need to do.
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                T.showShort(context, R.string.net_connection_erro);
            }
        });
    }

    /**
     * Sends the visibility code for this post_id; on success it stores "1" or "0" as is_visible
     * and saves the post, and on failure the switch keeps its new position.
     */
    private void setWorkPrivateServer(final int code) {
        VolleySingleton.getVolleySingleton().addJsonObjectRequest(context, Request.Method.POST, "https://api.counter-app.example/post/index/visible", JsonFilter
                .parseObject("{\"access_token\":\"TOKEN\",\"post_id\":\"POST_ID\",\"is_visible\":\"IS_VISIBLE\"}"
                        .replace("TOKEN", Global.getG().getAToken()).replace("POST_ID", sqPost.getPost_id_str())
                        .replace("IS_VISIBLE", code + "")), new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                if (JsonFilter.getIsSuccess(response)) {
                    Logger.e("SET_WORK_PRIVATE:" + response.toString());
                    // Only code 1 maps to "1"; every other code stores "0".
                    if (code == 1) {
                        sqPost.setIs_visible("1");
                    } else {
                        sqPost.setIs_visible("0");
                    }
                    context.getSqPostDao().update(sqPost);
                }
                hideProgressDialog();
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                T.showShort(context, R.string.net_connection_erro);
                hideProgressDialog();
            }
        });
    }

    /**
     * Sets up the privacy switch from the stored is_visible string and does nothing when that
     * string is empty.
     */
    private void initWorkPrivate() {
        String privateStr = sqPost.getIs_visible();
        if (!TextUtils.isEmpty(privateStr)) {
            // setChecked followed by toggle leaves the switch in the opposite of the stored flag:
            // is_visible "1" ends unchecked and "0" ends checked, so checked means not visible.
            workPrivate.setChecked("0".equals(privateStr) ? false : true);
            workPrivate.toggle();
            workPrivate.setShadowEffect(true);
            // The listener is attached only after the initial setChecked and toggle, so setting up
            // the switch sends no request.
            workPrivate.setOnCheckedChangeListener(new SwitchButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(SwitchButton view, boolean isChecked) {
                    // Inverts the switch state into the server code: checked sends 0 (not visible)
                    // and unchecked sends 1, matching how the initial state was derived.
                    setWorkPrivateServer(!isChecked ? 1 : 0);
                }
            });
        }
    }

    /**
     * Fills the today and total titles with the unit name and puts the post's unit into
     * COUNT_FORMAT; it is called on creation and each time the fragment is shown again.
     */
    private void setDateText() {
        if (!TextUtils.isEmpty(sqPost.getUnitName())) {
            // Each name is formatted with the unit name and is shown only when the post has a unit
            // name.
            todayName.setText(String.format(NAME_FORMAT[0], sqPost.getUnitName()));
            totalName.setText(String.format(NAME_FORMAT[1], sqPost.getUnitName()));
        }
        if (!TextUtils.isEmpty(sqPost.getUnit())) {
            // COUNT_FORMAT is overwritten in place, so once the placeholder has been replaced,
            // later calls leave it unchanged unless the new text still contains the placeholder.
            COUNT_FORMAT = COUNT_FORMAT.replace(getString(R.string.practice_unit_bian), sqPost.getUnit());
        }
    }

    /**
     * Redraws all five counters from sqPost with the current COUNT_FORMAT; each successful request
     * calls it so the screen matches the saved post.
     */
    private void setPostCount() {
        long sqCount = sqPost.getDay_num() - sqPost.getManual_add();
        todayEdit.setText(String.format(Locale.getDefault(), COUNT_FORMAT, sqPost.getDay_num()));
        otherToday.setText(String.format(Locale.getDefault(), COUNT_FORMAT, sqPost.getManual_add()));
        // The device part is clamped at zero: day_num 10 with manual_add 15 gives -5, which is
        // shown as 0.
        sqToday.setText(String.format(Locale.getDefault(), COUNT_FORMAT, sqCount < 0 ? 0 : sqCount));
        historyEdit.setText(String.format(Locale.getDefault(), COUNT_FORMAT, sqPost.getHistroy_num()));
        totalText.setText(String.format(Locale.getDefault(), COUNT_FORMAT, sqPost.getTotal_num()));
    }

    /**
     * Fragments need a public no-argument constructor so the framework can recreate them. sqPost
     * is not stored in the arguments, so a recreated instance has a null post until setSqPost is
     * called again.
     */
    public PostSettingFragment() {
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The layout is inflated without attaching it to the container; ButterKnife then binds the
        // annotated fields to views inside it.
        View contentView = inflater.inflate(R.layout.fragment_practice_setting, container, false);
        ButterKnife.bind(this, contentView);
        return contentView;
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * Show and hide transactions do not run onActivityCreated again, so the labels and counts are
     * refreshed here each time the fragment becomes visible.
     */
    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (!hidden) {
            setDateText();
            setPostCount();
        }
    }

    /**
     * Sets the history count absolutely through the update-histroynum endpoint; on success the
     * total moves by the same amount the history changed.
     */
    private void syncToServer(final long number) {
        showProgressDialog(context);
        VolleySingleton.getVolleySingleton().addJsonObjectRequest(context, Request.Method.POST,
                "https://api.counter-app.example/post/index/update-histroynum", JsonFilter.parseObject("{\"access_token\":\"TOKEN\",\"hpid\":\"HPID\",\"number\":\"NUMBER\"}".replace("TOKEN",
                        Global.getG().getAToken()).replace("HPID", sqPost.getHpid_str()).replace("NUMBER", number + "")),
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        Logger.e("UPGRADE_HISTORY_NUM:" + response.toString());
                        if (JsonFilter.getIsSuccess(response)) {
                            final long oldHistoryNum = sqPost.getHistroy_num();
                            sqPost.setHistroy_num(number);
                            // With history 500, total 2000 and a new history of 800, the total
                            // becomes 2000 + 800 - 500 = 2300.
                            sqPost.setTotal_num(sqPost.getTotal_num() + number - oldHistoryNum);
                            context.getSqPostDao().update(sqPost);
                            setPostCount();
                        }
                        hideProgressDialog();
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        hideProgressDialog();
                    }
                });
    }

    /**
     * Dismisses any dialog already held before building a new one, so the field refers to only one
     * dialog at a time.
     */
    public void showProgressDialog(Context context) {
        hideProgressDialog();
        progressDialog = new ProgressDialog.Builder(context).build();
        progressDialog.show();
    }

    /**
     * Dismisses the last dialog but keeps the reference, so calling it again dismisses that same
     * dialog again.
     */
    public void hideProgressDialog() {
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
    }

    /**
     * Returns this so it can be chained after construction; it must run before onActivityCreated
     * for the rows to be filled.
     */
    public PostSettingFragment setSqPost(SQPost sqPost) {
        this.sqPost = sqPost;
        return this;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    /**
     * Changes only the in-memory post and the visible text; this method neither saves through the
     * DAO nor calls the server.
     */
    public void setAccumulateValue(int accumulateValue) {
        sqPost.setAccumulate(accumulateValue);
        mPostSettingAccumulate.setText(String.valueOf(accumulateValue));
    }
}
