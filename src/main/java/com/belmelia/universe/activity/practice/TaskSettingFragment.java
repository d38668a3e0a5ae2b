/*
 * Shows a practice item's task plan and lets the user change its dates or its target count. The
 * plan covers the start and end dates, the target, the done count, the remaining count and a
 * per-day quota. The host must pass the SQPostPractice through setSqPost before onActivityCreated,
 * because every display and request reads that shared object. The date picker and the target
 * dialog both send their edits through postSettingChange. On success it writes the new values back
 * into sqPost, and into the local database row when one exists, then redraws through setDateText.
 */
package com.belmelia.universe.activity.practice;

import android.content.Context;
import android.os.Bundle;
import android.text.InputType;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.DatePicker;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.afollestad.materialdialogs.MaterialDialog;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.orhanobut.logger.Logger;
import com.belmelia.universe.R;
import com.belmelia.universe.activity.PersonalPracticeFragment;
import com.belmelia.universe.control.Global;
import com.belmelia.universe.control.VolleySingleton;
import com.belmelia.universe.database.GreenDaoManager;
import com.belmelia.universe.database.entity.SQPost;
import com.belmelia.universe.entity.RxNotifyRefresh;
import com.belmelia.universe.entity.SQPostPractice;
import com.belmelia.universe.utils.DateUtils;
import com.belmelia.universe.utils.JsonFilter;
import com.belmelia.universe.utils.RxBus;
import com.belmelia.universe.utils.SPPrivateUtils;
import com.belmelia.universe.utils.Tools;
import com.belmelia.universe.view.DoubleDatePickerDialog;
import com.belmelia.universe.view.ProgressDialog;

import java.util.Calendar;
import java.util.Locale;

import org.json.JSONObject;

public class TaskSettingFragment extends Fragment {
    @BindView(R.id.post_setting_date)
    TextView dateText;
    @BindView(R.id.post_setting_dst)
    TextView dstEdit;
    @BindView(R.id.post_setting_curr)
    TextView currEdit;
    @BindView(R.id.post_setting_last_task)
    TextView mSurplusTask;//剩余任务
    @BindView(R.id.post_setting_everyday_task)
    TextView everyDayTask;
    @BindView(R.id.tv_today_or_tomorrow)
    TextView todayOrTomorrow;

    private Context context = null;
    private SQPostPractice sqPost;
    /**
     * Format string from R.string.post_enter_count with one integer slot; setDateText may rewrite
     * the unit word inside it, and the rewritten string is kept for every later call.
     */
    private String COUNT_FORMAT;
    /**
     * Day count for the per-day quota; only meaningful right after setDateText assigns it.
     */
    private int dayInterval = 0;//天数
    /**
     * Counts resumes so that the reminder check in onResume runs on the first resume only.
     */
    private int firstResum = 0;//第一次执行onResume方法

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Cached for the dialogs and the network request; it stays null until this callback runs.
        context = getActivity();

        COUNT_FORMAT = getString(R.string.post_enter_count);

        setDateText();

        dateText.setOnClickListener(new View.OnClickListener() {
            // Taken once when the listener is created, so the picker opens on that day rather than
            // on the day of the click.
            Calendar calendar = Calendar.getInstance();

            @Override
            public void onClick(View v) {

                new DoubleDatePickerDialog(context, 0, new DoubleDatePickerDialog.OnDateSetListener() {

                    @Override
                    public void onDateSet(DatePicker startDatePicker, int startYear,
                                          int startMonthOfYear, int startDayOfMonth,
                                          DatePicker endDatePicker, int endYear,
                                          int endMonthOfYear, int endDayOfMonth) {
                        // DatePicker months are zero based, so one is added; the pattern has no
                        // zero padding, so month index 2 and day 5 give "Y-3-5".
                        String date1 = String.format(Locale.getDefault(), "%d-%d-%d", startYear, (startMonthOfYear + 1), startDayOfMonth);
                        String date2 = String.format(Locale.getDefault(), "%d-%d-%d", endYear, (endMonthOfYear + 1), endDayOfMonth);
                        // The current target is sent again unchanged along with the new dates.
                        postSettingChange(date1, date2, sqPost.getTask_dst(), sqPost.getTask_curr_str());
                    }
                }, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH),
                        calendar.get(Calendar.DAY_OF_MONTH), true).show();

            }
        });

        setPostCount();

        dstEdit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Returns at once when Tools.isClick() is false, so no dialog opens.
                if (!Tools.isClick())
                    return;

                // Input is digits only and limited to 11 characters, so the largest entry,
                // 99999999999, still fits the long parsed below; the field is prefilled only when
                // the current target is above zero.
                new MaterialDialog.Builder(context)
                        .title(R.string.post_setting_dst)
                        .negativeText(R.string.cancel)
                        .inputType(InputType.TYPE_CLASS_NUMBER)
                        .inputRangeRes(0, 11, R.color.red)
                        .input(getString(R.string.task_input_date), sqPost.getTask_dst() > 0 ?
                                sqPost.getTask_dst_str() : null, new MaterialDialog.InputCallback() {
                            @Override
                            public void onInput(MaterialDialog dialog, CharSequence input) {

                                // An empty entry sends nothing; otherwise the existing dates go
                                // out with the new target.
                                if (!TextUtils.isEmpty(input)) {
                                    postSettingChange(sqPost.getTask_st(),
                                            sqPost.getTask_et(), Long.parseLong(input.toString()), null);
                                }
                            }
                        }).show();
            }
        });

    }

    /**
     * 设置目标日期 和 计划任务
     */
    private void setDateText() {

        // Swaps the default unit word in the format for the item's own unit.
        if (!TextUtils.isEmpty(sqPost.getUnit()))
            COUNT_FORMAT = COUNT_FORMAT.replace(getString(R.string.practice_unit_bian), sqPost.getUnit());

        // With no start date the plan counts as unset, and the daily quota shows 0.
        if (TextUtils.isEmpty(sqPost.getTask_st())) {
            dateText.setText(R.string.post_setting_date_null);
            everyDayTask.setText(String.format(Locale.getDefault(), COUNT_FORMAT, 0));
        } else {
            // Dashes become dots, and the end date is appended after a hyphen only when one
            // exists.
            dateText.setText(String.format("%s%s", sqPost.getTask_st().replace("-", "."),
                    (TextUtils.isEmpty(sqPost.getTask_et()) ? "" : "-" + sqPost.getTask_et().replace("-", "."))));

            // 没有结束日期，不做处理
            if (!TextUtils.isEmpty(sqPost.getTask_et())) {
                int today2start = DateUtils.getDateInterval(0, sqPost.getTask_st());
                Logger.e("today2start:   " + today2start);
                // A positive today2start spreads all remaining work over dayInterval days; for
                // example 10 remaining over 3 days gives ceil(3.33) = 4 per day.
                if (today2start > 0) {
                    // 从开始到结束的天数
                    dayInterval = DateUtils.getDateInterval(today2start, sqPost.getTask_et()) + 1;
                    todayOrTomorrow.setText(R.string.need_everyday_task);
                    int surpluTask = (int) Math.ceil(sqPost.getTaskShow() / (double) dayInterval);
                    everyDayTask.setText(String.format(Locale.getDefault(), COUNT_FORMAT, surpluTask));
                } else {
                    // dayInterval is one more than the interval to the end date, and a value of 1
                    // is treated as the final day.
                    dayInterval = DateUtils.getDateInterval(0, sqPost.getTask_et()) + 1;
                    if (dayInterval == 1) {
                        // With a target set, a remaining count of 0 shows 0; otherwise today's
                        // quota is the remaining count plus day_num.
                        if (sqPost.getTask_dst() > 0) {
                            if (sqPost.getTaskShow() == 0) {
                                todayOrTomorrow.setText(R.string.need_everyday_task);
                                everyDayTask.setText(String.format(Locale.getDefault(), COUNT_FORMAT, 0));
                            } else {
                                todayOrTomorrow.setText(R.string.need_today_task);
                                everyDayTask.setText(String.format(Locale.getDefault(), COUNT_FORMAT, sqPost.getTaskShow() + sqPost.getDay_num()));

                            }
                        } else {
                            everyDayTask.setText(String.format(Locale.getDefault(), COUNT_FORMAT, sqPost.getTaskShow()));
                        }
                    } else if (dayInterval > 0) {
                        // Spreads remaining plus day_num over dayInterval days, and if day_num
                        // already exceeds that share, the label switches to tomorrow and the
                        // remainder is spread over one day fewer. Example: remaining 20, day_num 8
                        // and dayInterval 4 give ceil(28/4) = 7; since 8 > 7, ceil(20/3) = 7 is
                        // shown. dayInterval is at least 2 here, so dayInterval - 1 is never zero.
                        int taskDaySum = (int) Math.ceil((sqPost.getTaskShow() + sqPost.getDay_num()) / (double) dayInterval);
                        if (sqPost.getDay_num() > taskDaySum) {
                            todayOrTomorrow.setText(R.string.need_tomorrow_task);
                            int surpluTask = (int) Math.ceil(sqPost.getTaskShow() / (double) (dayInterval - 1));
                            everyDayTask.setText(String.format(Locale.getDefault(), COUNT_FORMAT, surpluTask));
                        } else {
                            todayOrTomorrow.setText(R.string.need_today_task);
                            everyDayTask.setText(String.format(Locale.getDefault(), COUNT_FORMAT, taskDaySum));
                        }

                    } else {
                        // A dayInterval of 0 or less shows a quota of 0 for today.
                        todayOrTomorrow.setText(R.string.need_today_task);
                        everyDayTask.setText(String.format(Locale.getDefault(), COUNT_FORMAT, 0));
                    }
                }

            }

        }
        // These three counts are redrawn in every case, even with no end date, where the quota and
        // its label keep their previous text.
        dstEdit.setText(String.format(Locale.getDefault(), COUNT_FORMAT, sqPost.getTask_dst()));
        currEdit.setText(String.format(Locale.getDefault(), COUNT_FORMAT, sqPost.getTask_curr()));
        mSurplusTask.setText(String.format(Locale.getDefault(), COUNT_FORMAT, sqPost.getTaskShow()));

    }

    /**
     * 显示目标数量
     */
    private void setPostCount() {
        // Writes the same target text that setDateText writes at its end.
        dstEdit.setText(String.format(Locale.getDefault(),
                COUNT_FORMAT, sqPost.getTask_dst()));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_task_setting, container, false);
        // Fills the @BindView fields; onActivityCreated runs after this and relies on them being
        // set.
        ButterKnife.bind(this, rootView);
        return rootView;
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Redraws when the fragment becomes visible again, so changes made elsewhere to the shared
        // sqPost show up.
        if (!hidden)
            setDateText();
    }

    /**
     * True from the moment a request is queued until either listener runs; while it is true,
     * postSettingChange queues nothing.
     */
    private boolean isRequest = false;

    /**
     * 设置或更改计划
     */
    private void postSettingChange(final String st, final String ed,
                                   final long dst, String curr) {

        showProgressDialog(context);

        String setPlanSettingsChange = "https://api.practice.example/separate/statistics/task-setting";

        if (!isRequest) {

            // The body comes from replacing placeholders in a JSON template; empty or null dates
            // become empty strings, and the target goes as its decimal text.
            VolleySingleton.getVolleySingleton().addJsonObjectRequest(context, Request.Method.POST, setPlanSettingsChange,
                    JsonFilter.parseObject("{\"access_token\":\"TOKEN\",\"hpid\":\"HPID\",\"task_st\":\"START\",\"task_et\":\"END\",\"task_dst\":\"DST\"}"
                            .replace("TOKEN", Global.getG().getAToken())
                            .replace("HPID", sqPost.getHpid_str())
                            .replace("START", TextUtils.isEmpty(st) ? "" : st)
                            .replace("END", TextUtils.isEmpty(ed) ? "" : ed)
                            .replace("DST", String.valueOf(dst))),
                    new Response.Listener<JSONObject>() {
                        @Override
                        public void onResponse(JSONObject jsonObject) {

                            // Both listeners clear the flag and hide the dialog, so after a failed
                            // or unsuccessful response a new request can be sent.
                            isRequest = false;
                            hideProgressDialog();

                            if (JsonFilter.getIsSuccess(jsonObject)) {

                                Logger.e("SET_POST_SETTING:" + jsonObject.toString());
                                // Stores false under the item's title as the key in private
                                // preferences.
                                SPPrivateUtils.put(context, sqPost.getTitle(), false);

                                // Dates are overwritten only when non-empty, so an empty value
                                // keeps the old date; the target always takes the sent value.
                                if (!TextUtils.isEmpty(st))
                                    sqPost.setTask_st(st);

                                if (!TextUtils.isEmpty(ed))
                                    sqPost.setTask_et(ed);

                                sqPost.setTask_dst(dst);

                                // For type 3 or Global.RELEASE items with both dates and a nonzero
                                // target, posts a refresh to PersonalPracticeFragment and closes
                                // the host. The host must be PracticeMainActivity or the cast
                                // fails, and the views are not redrawn on this path.
                                if ((sqPost.getType() == 3 || sqPost.getType() == Global.RELEASE) && !TextUtils.isEmpty(st) && !TextUtils.isEmpty(ed)
                                        && sqPost.getTask_st() != null && sqPost.getTask_dst() != 0) {
                                    RxBus.getDefault().post(new RxNotifyRefresh("PracticeSettingFragment"), PersonalPracticeFragment.TAG);
                                    PracticeMainActivity practiceMainActivity = (PracticeMainActivity) getActivity();
                                    practiceMainActivity.exit(practiceMainActivity);
                                } else {
                                    // When sequence is above 0 and a database row is attached, the
                                    // row gets the dates exactly as sent, empty ones included, and
                                    // is saved through GreenDao.
                                    if (sqPost.getSequence() > 0 && sqPost.getSQPost() != null) {
                                        SQPost post = sqPost.getSQPost();
                                        post.setTask_st(st);
                                        post.setTask_et(ed);
                                        post.setTask_dst(dst);

                                        if (sqPost.getTask_st() != null && sqPost.getTask_dst() != 0) {
                                            // With a start date and a nonzero target, the server's
                                            // data.task_curr becomes the done count on both the
                                            // row and sqPost.
                                            long curr = JsonFilter.getLong(jsonObject, "data", "task_curr");
                                            post.setTask_curr(curr);
                                            sqPost.setTask_curr(curr);
                                        }

                                        GreenDaoManager.getInstance().getSession().getSQPostDao().update(post);
                                    } else {
                                        if (sqPost.getTask_st() != null && sqPost.getTask_dst() != 0) {
                                            long curr = JsonFilter.getLong(jsonObject, "data", "task_curr");
                                            // With no database row, requestCurrTask stores the
                                            // count and may show the reminder.
                                            requestCurrTask(curr);
                                        }
                                    }

                                    setDateText();
                                    setPostCount();
                                }


                            }
                        }
                    }
                    , new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError volleyError) {
                            isRequest = false;
                            hideProgressDialog();
                        }
                    });

            isRequest = true;
        }
    }

    private void requestCurrTask(long curr) {

        // Stores the count and redraws before the check, so the screen matches what the dialog
        // reports.
        sqPost.setTask_curr(curr);
        setDateText();

        // Formats now as a date string and parses it back, giving a day-level value that compares
        // with the parsed plan dates.
        long today = DateUtils.getDateStringToLong(DateUtils.getDateByLong(System.currentTimeMillis()));

        // The reminder needs a nonzero target not yet exceeded by the done count, and today
        // between the start and end inclusive.
        if (sqPost.getTask_dst() != 0 && sqPost.getTask_dst() - sqPost.getTask_curr() >= 0
                && sqPost.getTask_st() != null && today >= DateUtils.getDateStringToLong(sqPost.getTask_st())
                && today <= DateUtils.getDateStringToLong(sqPost.getTask_et())) {

            // Example: target 30, done 12 and unit "u" give "30u", "12u" and "18u".
            String taskTotal = sqPost.getTask_dst() + sqPost.getUnit();
            String signTask = sqPost.getTask_curr() + sqPost.getUnit();
            String surplusTask = sqPost.getTask_dst() - sqPost.getTask_curr() + sqPost.getUnit();

            String remind = String.format(getResources().getString(R.string.post_task_dialog), taskTotal, signTask, surplusTask);
            new MaterialDialog.Builder(context)
                    .title(R.string.post_setting_task_dialog)
                    .content(remind)
                    .positiveText(R.string.login_ok)
                    .show();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (firstResum == 0) {

            long today = DateUtils.getDateStringToLong(DateUtils.getDateByLong(System.currentTimeMillis()));

            if (sqPost.getTask_dst() != 0 && sqPost.getTask_st() != null && today >= DateUtils.getDateStringToLong(sqPost.getTask_st())
                    && today <= DateUtils.getDateStringToLong(sqPost.getTask_et())) {
                // Reuses the stored done count, so no server value is fetched; this only shows the
                // reminder when today is in range.
                requestCurrTask(sqPost.getTask_curr());
            }
            firstResum++;
        }

    }

    private ProgressDialog progressDialog;

    public void showProgressDialog(Context context) {

        // Dismisses any earlier dialog first, so only one is open and referenced.
        hideProgressDialog();

        progressDialog = new ProgressDialog
                .Builder(context)
                .build();

        progressDialog.show();
    }

    public void hideProgressDialog() {
        // Does nothing when no dialog has been shown yet.
        if (progressDialog != null)
            progressDialog.dismiss();
    }

    /**
     * Returns this for chaining; it must run before onActivityCreated, since setDateText reads
     * sqPost at once.
     */
    public TaskSettingFragment setSqPost(SQPostPractice sqPost) {
        this.sqPost = sqPost;
        return this;
    }
}
