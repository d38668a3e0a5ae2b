/*
 * Shows and edits the counters of one practice post, held in sqPost, and keeps them in step with
 * the server. sqPost must be supplied through setSqPost before the host activity is created,
 * because onActivityCreated reads it at once to set up the private switch, the labels, the counts
 * and the click handlers. Each edit (today's count, history count, clearing the total, changing
 * the unit, visibility) first asks for confirmation or input in a MaterialDialog. It then posts a
 * JSON request through VolleySingleton and, only on a successful reply, updates sqPost and calls
 * setDateText and setPostCount to redraw. COUNT_FORMAT and NAME_FORMAT hold the format strings
 * those two redraw methods share.
 */
package com.belmelia.universe.activity.practice;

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
import androidx.fragment.app.Fragment;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.orhanobut.logger.Logger;
import com.belmelia.universe.R;
import com.belmelia.universe.activity.PersonalPracticeFragment;
import com.belmelia.universe.control.Global;
import com.belmelia.universe.control.VolleySingleton;
import com.belmelia.universe.entity.RxNotifyRefresh;
import com.belmelia.universe.entity.SQPostPractice;
import com.belmelia.universe.utils.JsonFilter;
import com.belmelia.universe.utils.RxBus;
import com.belmelia.universe.utils.T;
import com.belmelia.universe.utils.Tools;
import com.belmelia.universe.view.ProgressDialog;
import com.belmelia.universe.view.SwitchButton;

import java.util.Locale;

import org.json.JSONObject;

/**
 * Works in three phases: onCreateView inflates and binds the views, onActivityCreated fills them
 * and attaches listeners, and onHiddenChanged redraws when the fragment is shown again.
 */
public class PracticeSettingFragment extends Fragment {

    private static final String TAG = "PracticeSettingFragment";

    @BindView(R.id.post_setting_today)
    TextView todayEdit;
    @BindView(R.id.post_setting_history)
    TextView historyEdit;
    @BindView(R.id.post_setting_total)
    TextView totalText;
    @BindView(R.id.post_setting_today_name)
    TextView todayName;
    @BindView(R.id.post_setting_total_name)
    TextView totalName;
    @BindView(R.id.tv_practice_name)
    TextView tvName;
    @BindView(R.id.ll_practice_unit)
    LinearLayout ll_practice_unit;
    @BindView(R.id.ll_today_change)
    LinearLayout llTodayChange;
    @BindView(R.id.ll_other_today)
    LinearLayout llOther;
    @BindView(R.id.ll_sanqian_today)
    LinearLayout llSanqian;
    /**
     * Format strings for the "today" and "total" captions; each takes the unit name as its
     * argument.
     */
    private String[] NAME_FORMAT = new String[2];
    /**
     * Format for every count label; setDateText may replace the default unit word in it with the
     * post's own unit.
     */
    private String COUNT_FORMAT;
    @BindView(R.id.tv_practice_unit)
    TextView tvUnit;

    /**
     * Host activity, used as the dialog and request context and for exit() after a unit change.
     */
    private PracticeMainActivity context = null;

    /**
     * Post whose counters this screen shows and edits; every successful reply writes back into it.
     */
    private SQPostPractice sqPost;
    @BindView(R.id.post_setting_today_sq)
    TextView sqToday;
    @BindView(R.id.post_setting_today_other)
    TextView otherToday;
    @BindView(R.id.work_private)
    SwitchButton workPrivate;
    @BindView(R.id.tv_first_line)
    TextView firstLine;
    @BindView(R.id.ll_private)
    LinearLayout mLlPrivate;
    @BindView(R.id.line_end)
    TextView mLineEnd;

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The cast ties this fragment to PracticeMainActivity; any other host fails here with a
        // ClassCastException.
        context = (PracticeMainActivity) getActivity();

        COUNT_FORMAT = getString(R.string.post_enter_count);
        NAME_FORMAT[0] = getString(R.string.post_setting_today);
        NAME_FORMAT[1] = getString(R.string.post_setting_total);

        // Item lists for the unit dialog: index 0 is the same string in both, so getDefaultChoice
        // maps it to 0 for either post type.
        charRelease[0] = getString(R.string.practice_unit_yuan);
        charRelease[1] = getString(R.string.practice_unit_life);
        charLamp [0] = getString(R.string.practice_unit_yuan);
        charLamp [1] = getString(R.string.practice_unit_zhan);

        // Hides the private switch and the line under it whenever the user's is_third flag is
        // non-zero.
        if(0 != Global.getG().getSQUser().getIs_third()){
            mLlPrivate.setVisibility(View.GONE);
            mLineEnd.setVisibility(View.GONE);
        }

        // Runs before any other setup that reads sqPost, so a missing setSqPost call fails here
        // first.
        initWorkPrivate();

        // setDateText must run before setPostCount because it may rewrite COUNT_FORMAT, which
        // setPostCount uses.
        setDateText();
        setPostCount();

        todayEdit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The tap is ignored when Tools.isClick returns false.
                if(!Tools.isClick()) return;

                new MaterialDialog.Builder(context)
                        .title(String.format(NAME_FORMAT[0], sqPost.getUnitName()))
                        .content(R.string.post_setting_change_tip)
                        .positiveText(R.string.change_continue)
                        .negativeText(R.string.cancel)
                        .onPositive(new MaterialDialog.SingleButtonCallback() {
                            @Override
                            public void onClick(@NonNull MaterialDialog confirmDialog, @NonNull DialogAction which) {
                                new MaterialDialog.Builder(context)
                                        .title(String.format(NAME_FORMAT[0], sqPost.getUnitName()))
                                        .negativeText(R.string.cancel)
                                        .inputType(InputType.TYPE_CLASS_NUMBER)
                                        .inputRangeRes(0, 6, R.color.red)
                                        .input(getString(R.string.input_wantto_change) + String.format(NAME_FORMAT[0], sqPost.getUnitName()), sqPost.getDay_num() > 0 ? sqPost.getDay_num_str() : null, new MaterialDialog.InputCallback() {
                                            @Override
                                            public void onInput(@NonNull MaterialDialog dialog, CharSequence input) {
                                                // An empty input sends nothing here, unlike the
                                                // history dialog, which treats empty as zero.
                                                if (!TextUtils.isEmpty(input)) {
                                                    // the server takes the difference to the manually added count
                                                    long i = Long.valueOf(input.toString()) - sqPost.getManual_add();
                                                    syncToServerAdd(i);
                                                }
                                            }
                                        }).show();
                                // The confirmation dialog is dismissed only after the input dialog
                                // has been shown.
                                confirmDialog.dismiss();
                            }
                        }).show();
            }
        });

        historyEdit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(!Tools.isClick()) return;

                new MaterialDialog.Builder(context)
                        .title(R.string.post_setting_history_change)
                        .content(R.string.post_setting_change_tip)
                        .positiveText(R.string.change_continue)
                        .negativeText(R.string.cancel)
                        .onPositive(new MaterialDialog.SingleButtonCallback() {
                            @Override
                            public void onClick(@NonNull MaterialDialog confirmDialog, @NonNull DialogAction which) {
                                new MaterialDialog.Builder(context)
                                        .title(R.string.post_setting_history_change)
                                        .negativeText(R.string.cancel)
                                        .inputType(InputType.TYPE_CLASS_NUMBER)
                                        .inputRangeRes(0, 11, R.color.red)
                                        .input(getString(R.string.input_wantto_change), sqPost.getHistroy_num() > 0 ? sqPost.getHistroy_num_str() : null, new MaterialDialog.InputCallback() {
                                            @Override
                                            public void onInput(@NonNull MaterialDialog dialog, CharSequence input) {
                                                // Empty input is sent as zero, which sets the
                                                // history count to zero.
                                                if (TextUtils.isEmpty(input)) {
                                                     syncToServer(0);
                                                } else {
                                                    long i = Long.valueOf(input.toString());
                                                    syncToServer(i);
                                                }
                                            }
                                        }).show();
                                confirmDialog.dismiss();
                            }
                        }).show();
            }
        });

        totalText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(!Tools.isClick()) return;

                new MaterialDialog.Builder(context)
                        .title(R.string.post_setting_total_clear)
                        .content(R.string.post_setting_total_clear_tip)
                        .positiveText(R.string.clean_continue)
                        .negativeText(R.string.cancel_false)
                        .onPositive(new MaterialDialog.SingleButtonCallback() {
                            @Override
                            public void onClick(@NonNull MaterialDialog confirmDialog, @NonNull DialogAction which) {
                                new MaterialDialog.Builder(context)
                                        .title(R.string.post_setting_total_clear)
                                        .content(R.string.post_setting_total_clear_confirm_tip)
                                        .positiveText(R.string.confirm_true)
                                        .negativeText(R.string.cancel_false)
                                        .onPositive(new MaterialDialog.SingleButtonCallback() {
                                            @Override
                                            public void onClick(@NonNull MaterialDialog clearDialog, @NonNull DialogAction which) {

                                                // Picks the clean endpoint by post type:
                                                // Global.RELEASE, 3, 6 and 7 each have their own,
                                                // and any other type falls back to the separate
                                                // clear endpoint.
                                                String url = sqPost.getType() == Global.RELEASE ? "https://api.app.example/post/release/clean" : (sqPost.getType() == 3 ? "https://api.app.example/post/lamp/clean" : (sqPost.getType() == 6 ? "https://api.app.example/post/thinking/clean" : (sqPost.getType() == 7 ? "https://api.app.example/post/giving/clean" : "https://api.app.example/separate/clear/clean")));


                                                // Builds the request body by putting the access
                                                // token and the post's hpid in place of the
                                                // placeholders.
                                                JSONObject jobData = JsonFilter.parseObject("{\"access_token\":\"TOKEN\",\"hpid\":\"HPID\"}"
                                                        .replace("TOKEN", Global.getG().getAToken())
                                                        .replace("HPID", sqPost.getHpid_str()));

                                                VolleySingleton.getVolleySingleton().addJsonObjectRequest(
                                                        context,
                                                        Request.Method.POST,
                                                        url,
                                                        jobData,
                                                        new Response.Listener<JSONObject>() {
                                                            @Override
                                                            public void onResponse(JSONObject obj) {
                                                                if (JsonFilter.getIsSuccess(obj)) {
                                                                    Logger.e("POST_CLEAR:" + obj.toString());

                                                                    // Resets the manual addition before clean(), then
                                                                    // redraws the labels first and the counts second, in
                                                                    // the same order as at startup.
                                                                    sqPost.setManual_add(0);
                                                                    sqPost.clean();

                                                                    setDateText();
                                                                    setPostCount();
                                                                }
                                                                hideProgressDialog();
                                                            }
                                                        },
                                                        new Response.ErrorListener() {
                                                            @Override
                                                            public void onErrorResponse(VolleyError error) {
                                                                T.showShort(context, R.string.net_connection_erro);
                                                                hideProgressDialog();
                                                            }
                                                        }
                                                );
                                            }
                                        }).show();

                                confirmDialog.dismiss();
                            }
                        }).show();
            }
        });

        // 改变事件单位；改变成功后关闭页面
        tvUnit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(!Tools.isClick()) return;

                // Offers two units; the list depends on whether the post type is Global.RELEASE,
                // and any other type gets the lamp list.
                new MaterialDialog.Builder(context)
                        .title(R.string.practice_choose_unit)//更换单位
                        .items(sqPost.getType() == Global.RELEASE ? charRelease : charLamp)
                        .cancelable(false)
                        .itemsCallbackSingleChoice(getDefaultChoice(sqPost.getUnit()), new MaterialDialog.ListCallbackSingleChoice() {
                            @Override
                            public boolean onSelection(MaterialDialog dialog, View view, int which, CharSequence text) {
                                //单位有变化时才提交
                                if (!text.equals(sqPost.getUnit())) {
                                    VolleySingleton.getVolleySingleton().addJsonObjectRequest(
                                            context,
                                            Request.Method.POST,
                                            "https://api.app.example/post/index/sort",
                                            JsonFilter.parseObject("{\"access_token\":\"TOKEN\",\"post_id\":\"POST_ID\",\"sort_type\":SORT_TYPE}"
                                                    .replace("TOKEN", Global.getG().getAToken())
                                                    .replace("POST_ID", sqPost.getPost_id_str())
                                                    .replace("SORT_TYPE", String.valueOf(which))),
                                            new Response.Listener<JSONObject>() {
                                                @Override
                                                public void onResponse(JSONObject obj) {
                                                    if (JsonFilter.getIsSuccess(obj)) {
                                                        Logger.e("POST_CHANGE_UNIT:" + obj.toString());
                                                        RxBus.getDefault().post(new RxNotifyRefresh(TAG), PersonalPracticeFragment.TAG);// notify the parent fragment to refresh list
                                                        // A successful unit change notifies the parent list
                                                        // and then leaves this screen, so nothing here is
                                                        // redrawn.
                                                        context.exit(context);
                                                    }
                                                    hideProgressDialog();
                                                }
                                            },
                                            new Response.ErrorListener() {
                                                @Override
                                                public void onErrorResponse(VolleyError error) {
                                                    T.showShort(context, R.string.net_connection_erro);
                                                    hideProgressDialog();
                                                }
                                            }
                                    );
                                }
                                // Returning true accepts the selection.
                                return true;
                            }
                        })
                        .positiveText(R.string.confirm_true)
                        .negativeText(R.string.cancel_false)
                        .show();
            }
        });


    }

    /**
     *  根据事件单位赋值
     */
    private int getDefaultChoice(String unit){
        // Expects a non-null unit; any unit that is not the first item of either list maps to
        // index 1.
        if (unit.equals(charRelease[0]) || unit.equals(charLamp[0])){//如果为圆时
            return 0;
        }else {
            return 1;
        }
    }

    /**
     * Sends the visibility code for the post and, on success, stores it in sqPost as "1" for code
     * 1 and "0" for anything else.
     */
    private void setWorkPrivateServer(final int code) {
        VolleySingleton.getVolleySingleton().addJsonObjectRequest(
                context,
                Request.Method.POST,
                "https://api.app.example/post/index/visible",
                JsonFilter.parseObject("{\"access_token\":\"TOKEN\",\"post_id\":\"POST_ID\",\"is_visible\":\"IS_VISIBLE\"}"
                        .replace("TOKEN", Global.getG().getAToken())
                        .replace("POST_ID", sqPost.getPost_id_str())
                        .replace("IS_VISIBLE", "" + code)),
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject obj) {
                        if (JsonFilter.getIsSuccess(obj)) {
                            Logger.e("SET_WORK_PRIVATE:" + obj.toString());

                            if (code == 1)
                                sqPost.setIs_visible("1");
                            else sqPost.setIs_visible("0");

                        }
                        hideProgressDialog();
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        T.showShort(context, R.string.net_connection_erro);
                        hideProgressDialog();
                    }
                }
        );
    }

    private void initWorkPrivate() {
        // setChecked followed by toggle leaves the switch checked exactly when is_visible is "0",
        // which matches the listener below mapping checked to code 0.
        workPrivate.setChecked(!"0".equals(sqPost.getIs_visible()));
        workPrivate.toggle();
        workPrivate.setShadowEffect(true);
        //set listener
        workPrivate.setOnCheckedChangeListener(new SwitchButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(SwitchButton view, boolean isChecked) {
                // Checked sends 0 and unchecked sends 1.
                int code = isChecked ? 0 : 1;

                setWorkPrivateServer(code);
            }
        });
    }


    /**
     * Filled in onActivityCreated and read by the unit dialog and getDefaultChoice.
     */
    private CharSequence[] charRelease = new CharSequence[2];
    private CharSequence[] charLamp = new CharSequence[2];


    /**
     * Captions, which rows are visible and the unit shown all come from sqPost's unit name, type
     * and unit.
     */
    private void setDateText() {
        // Captions keep their layout text when the unit name is empty.
        if (!TextUtils.isEmpty(sqPost.getUnitName())) {
            // The unit name is passed into the format here, as in the dialog titles.
            todayName.setText(String.format(NAME_FORMAT[0], sqPost.getUnitName()));
            totalName.setText(String.format(NAME_FORMAT[1], sqPost.getUnitName()));
        }
        //放开单位设置
        if (sqPost.getType() == Global.RELEASE) {
            //设置布局控件的显示
            llTodayChange.setVisibility(View.GONE); //圆加减的布局
            firstLine.setVisibility(View.GONE);

            ll_practice_unit.setVisibility(View.VISIBLE); //事件单位
            tvName.setText(String.format(getString(R.string.practice_setting_unit), sqPost.getUnitName()));
            tvUnit.setText(sqPost.getUnit());
        } else if (sqPost.getType() == 7) {
            llTodayChange.setVisibility(View.GONE); //隐藏当日改变布局
            firstLine.setVisibility(View.GONE);
        } else if (sqPost.getType() == 3) {
            llTodayChange.setVisibility(View.GONE);//灯的当日加减
            firstLine.setVisibility(View.GONE);

            //设置的事件单位
            ll_practice_unit.setVisibility(View.VISIBLE); //事件单位
            tvName.setText(String.format(getString(R.string.practice_setting_unit), sqPost.getUnitName()));
            tvUnit.setText(sqPost.getUnit());
        }
        // Changes the shared COUNT_FORMAT field, so the post's unit appears in every count that
        // setPostCount draws later.
        if (!TextUtils.isEmpty(sqPost.getUnit()))
            COUNT_FORMAT = COUNT_FORMAT.replace(getString(R.string.practice_unit_bian), sqPost.getUnit());
    }

    /**
     * 数值显示
     */
    private void setPostCount() {
        // The device count is today's total minus the manual addition; for example, a day count of
        // 150 with 30 added by hand shows 30 here and 120 on the next line.
        otherToday.setText(String.format(Locale.getDefault(), COUNT_FORMAT, sqPost.getManual_add()));//移动设备
        sqToday.setText(String.format(Locale.getDefault(), COUNT_FORMAT, sqPost.getDay_num() - sqPost.getManual_add()));//本移动设备计数
        todayEdit.setText(String.format(Locale.getDefault(), COUNT_FORMAT, sqPost.getDay_num()));//今日计数(全部设备)
        historyEdit.setText(String.format(Locale.getDefault(), COUNT_FORMAT, sqPost.getHistroy_num()));//历史计数
        totalText.setText(String.format(Locale.getDefault(), COUNT_FORMAT, sqPost.getTotal_num()));//总计计数
    }

    /**
     * The ButterKnife binding fills the annotated view fields here; they stay null until this has
     * run.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_practice_setting, container, false);

        ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Each time the fragment is shown again, the captions and counts are rebuilt from sqPost.
        if (!hidden) {
            setDateText();
            setPostCount();
        }
    }

    /**
     * Sends a change to the manual addition and, on success, applies the same change to the manual
     * count, the day count and the task progress.
     */
    private void syncToServerAdd(final long number) {
        showProgressDialog(context);
        VolleySingleton.getVolleySingleton().addJsonObjectRequest(
                context,
                Request.Method.POST,
                "https://api.app.example/separate/device/manual-add",
                JsonFilter.parseObject("{\"access_token\":\"TOKEN\",\"hpid\":\"HPID\",\"number\":\"NUMBER\"}"
                        .replace("TOKEN", Global.getG().getAToken())
                        .replace("HPID", sqPost.getHpid_str())
                        .replace("NUMBER", "" + number)),
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject obj) {
                        Logger.e("OTHER_COUNT:" + obj.toString());
                        if (JsonFilter.getIsSuccess(obj)) {

                            // For example, with 20 already added by hand and 120 entered, the
                            // number is 100, so the manual count becomes 120 and the day count
                            // grows by 100.
                            sqPost.setManual_add(sqPost.getManual_add() + number);
                            sqPost.updateDayNum(number);
                            sqPost.updateTaskCurr(number, 0);
                            setPostCount();
                        }
                        hideProgressDialog();
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        hideProgressDialog();
                    }
                }
        );
    }

    /**
     * Sets the history count to an absolute value and, on success, adjusts the total by the
     * change.
     */
    private void syncToServer(final long number) {
        showProgressDialog(context);
        VolleySingleton.getVolleySingleton().addJsonObjectRequest(
                context,
                Request.Method.POST,
                "https://api.app.example/post/index/update-histroynum",
                JsonFilter.parseObject("{\"access_token\":\"TOKEN\",\"hpid\":\"HPID\",\"number\":\"NUMBER\"}"
                        .replace("TOKEN", Global.getG().getAToken())
                        .replace("HPID", sqPost.getHpid_str())
                        .replace("NUMBER", "" + number)),
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject obj) {
                        Logger.e("UPGRADE_HISTORY_NUM:" + obj.toString());
                        if (JsonFilter.getIsSuccess(obj)) {

                            // For example, history 500 set to 300 with total 1000 gives total 1000
                            // + 300 - 500 = 800.
                            long old = sqPost.getHistroy_num();
                            sqPost.setHistroy_num(number);
                            sqPost.setTotal_num(sqPost.getTotal_num() + number - old);

                            setPostCount();
                        }
                        hideProgressDialog();
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        hideProgressDialog();
                    }
                }
        );
    }


    /**
     * Hides any dialog already open first, so the field only ever refers to the newest one.
     */
    public void showProgressDialog(Context context){
        hideProgressDialog();
        progressDialog = new ProgressDialog.Builder(context).build();
        progressDialog.show();
    }

    /**
     * Null-safe, so response handlers can call it even when no dialog was ever shown.
     */
    public void hideProgressDialog(){
        if(null != progressDialog)progressDialog.dismiss();
    }

    private ProgressDialog progressDialog;

    /**
     * Returns this so the call can be chained after construction; it must come before the host
     * activity is created.
     */
    public PracticeSettingFragment setSqPost(SQPostPractice sqPost) {
        this.sqPost = sqPost;
        return this;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }
}
