/*
 * Shows a borderless calendar dialog for one group task where the user reports a daily count; the
 * calendar spans from the task start to either today or the task end. Records for a month are
 * fetched from the server into the shared GroupRecordControl cache when the dialog opens and on
 * each month change not yet cached, and the calendar is redrawn from that cache. Tapping a date
 * looks it up in the cache: with no record the count is posted as new and the month is fetched
 * again; with a record that record's count is updated and its cache entry patched. Each successful
 * write also posts an "uploadListData" event on RxBus.
 */
package com.belmelia.universe.activity.meditations.group.newchange;

import android.os.Bundle;
import android.os.Handler;
import android.text.InputType;
import android.text.TextUtils;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

import com.afollestad.materialdialogs.MaterialDialog;
import com.alibaba.fastjson.JSON;
import com.haibin.calendarview.Calendar;
import com.haibin.calendarview.CalendarView;
import com.orhanobut.logger.Logger;
import com.belmelia.universe.R;
import com.belmelia.universe.control.Global;
import com.belmelia.universe.entity.MantraPostBean;
import com.belmelia.universe.entity.RecordBean;
import com.belmelia.universe.entity.RxTransmit;
import com.belmelia.universe.utils.DateUtils;
import com.belmelia.universe.utils.JsonFilter;
import com.belmelia.universe.utils.RxBus;
import com.belmelia.universe.utils.T;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.builder.PostFormBuilder;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as its own listener for date taps, month paging and date interception; the calendar is
 * wired to it only in onActivityCreated, after onCreateView has bound the views.
 */
public class NumberOffFragment extends DialogFragment implements
        CalendarView.OnCalendarSelectListener,
        CalendarView.OnMonthChangeListener,
        CalendarView.OnCalendarInterceptListener {

    /**
     * Bound in onCreateView and used from network callbacks to redraw after the cache changes.
     */
    CalendarView mCalendarView;
    /**
     * Header showing the visible year and month without zero padding, e.g. "2023 - 4".
     */
    private TextView mTvDate;
    /**
     * Task whose title, start date and end date drive the dialog; onCreateView and
     * onActivityCreated read it without a null check.
     */
    private MantraPostBean mantraPostBean;

    /**
     * Leaves mantraPostBean null, which makes onCreate dismiss the dialog.
     */
    public NumberOffFragment() {
    }

    /**
     * The bean is kept only in this field, so it lasts only as long as this instance.
     */
    public NumberOffFragment(MantraPostBean mantraPostBean) {
        this.mantraPostBean = mantraPostBean;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //设置DialogFragment的显示样式，这里是无边框的弹出效果
        setStyle(DialogFragment.STYLE_NO_FRAME,
                R.style.CustomDatePickerDialog);
        // A calendar the system re-creates (no-argument constructor) has no task to show, so it closes.
        if (mantraPostBean == null) {
            dismiss();
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        //设置Dialog的宽高
        getDialog().getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        //设置Dialog外部是否可点击，false点击没反应，true点击消失
        getDialog().setCanceledOnTouchOutside(true);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        //从Dialog中获取window
        Window dialogWindow = getDialog().getWindow();
        Display display = dialogWindow.getWindowManager().getDefaultDisplay();    //获取屏幕宽、高
        //从getWindow中获取布局属性
        WindowManager.LayoutParams params = getDialog().getWindow().getAttributes();
        // As an example, a 1080 px wide display gives 1080 * 4 / 5 = 864 px; onStart runs after
        // this method and sets the window layout width to MATCH_PARENT.
        params.width = display.getWidth() * 4 / 5;    //将dialog的宽度设置为屏幕的4/5
        getDialog().getWindow().setAttributes(params);

        View view = inflater.inflate(R.layout.fragment_number_off, container);

        mCalendarView = view.findViewById(R.id.calendarView);
        mTvDate = view.findViewById(R.id.tv_date);

        TextView tvTitle = view.findViewById(R.id.tv_title);
        // Needs mantraPostBean, so this fragment must be built with the one-argument constructor.
        tvTitle.setText(mantraPostBean.getPost_title());

        view.findViewById(R.id.iv_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        return view;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        mCalendarView.setOnCalendarSelectListener(this);
        mCalendarView.setOnMonthChangeListener(this);
        mCalendarView.setOnCalendarInterceptListener(this);

        // When the interval that DateUtils.getDateInterval computes from 0 to the task end is zero
        // or more, the range ends at today; otherwise it ends at the task end date.
        long timeInterval = DateUtils.getDateInterval(0, mantraPostBean.getTask_end());
        if (timeInterval + 1 > 0) {
            // Dates are read as fixed-position "yyyy-MM-dd" text: "2023-04-09" gives year 2023
            // from 0-4, month 4 from 5-7 and day 9 from 8 on; any other layout throws a parsing or
            // index exception here.
            mCalendarView.setRange(Integer.parseInt(mantraPostBean.getTask_st().substring(0, 4)),
                    Integer.parseInt(mantraPostBean.getTask_st().substring(5, 7)),
                    Integer.parseInt(mantraPostBean.getTask_st().substring(8)),
                    mCalendarView.getCurYear(), mCalendarView.getCurMonth(), mCalendarView.getCurDay());
        } else {
            mCalendarView.setRange(Integer.parseInt(mantraPostBean.getTask_st().substring(0, 4)),
                    Integer.parseInt(mantraPostBean.getTask_st().substring(5, 7)),
                    Integer.parseInt(mantraPostBean.getTask_st().substring(8)),
                    Integer.parseInt(mantraPostBean.getTask_end().substring(0, 4)),
                    Integer.parseInt(mantraPostBean.getTask_end().substring(5, 7)),
                    Integer.parseInt(mantraPostBean.getTask_end().substring(8)));
        }

        // The header and the first request both use the selected date's month, so the month shown
        // on open is fetched before any paging.
        Calendar mSelectCalendar = mCalendarView.getSelectedCalendar();
        mTvDate.setText(mSelectCalendar.getYear() + " - " + mSelectCalendar.getMonth());

        //请求当前网络日历数据
        GroupRecordControl.getInstance().clearData();
        // The cache was just cleared, so this first load appends with isUpgrade false rather than
        // replacing a month.
        requestRecords(mSelectCalendar.getYear(), mSelectCalendar.getMonth(), false);
    }

    /**
     * Posts token, group post id, year and month, reads data.items into RecordBeans and stores
     * them in GroupRecordControl: isUpgrade true replaces that month's list (used after adding a
     * record), false appends it (first load and month paging). A failed success flag or an empty
     * list leaves the cache and calendar as they were; a network error only shows a toast.
     */
    private void requestRecords(final int year, final int month, boolean isUpgrade) {

        Map<String, String> params = new HashMap<>();
        params.put("access_token", Global.getG().getAToken());
        // The group post id comes from the GroupRecordControl singleton, so it has to be set there
        // before this dialog loads.
        params.put("gpost_id", String.valueOf(GroupRecordControl.getInstance().getGpost_id()));
        params.put("year", String.valueOf(year));
        params.put("month", String.valueOf(month));

        PostFormBuilder builder = OkHttpUtils
                .post()
                .url("https://api.app-host.example/group/index/record-list");
        builder.params(params).build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                T.showLong(getContext(), R.string.net_connection_erro);
            }

            @Override
            public void onResponse(String response, int id) {
                Logger.e("GROUP_RECORD_LIST:" + response);
                JSONObject result;
                try {
                    result = new JSONObject(response);
                    boolean success = JsonFilter.getIsSuccess(result);
                    if (success) {

                        // The items array is read as a string by JsonFilter and then parsed by
                        // fastjson into typed beans.
                        List<RecordBean> recordBeans = JSON.parseArray(
                                JsonFilter.getString(result, "data", "items"), RecordBean.class);
                        if (recordBeans.size() > 0) {

                            for (int i = 0; i < recordBeans.size(); i++) {
                                // add_time arrives in seconds and is multiplied by 1000 for a
                                // millisecond date, e.g. 1680000000 becomes 1680000000000L; the
                                // long literal keeps the product in long arithmetic.
                                recordBeans.get(i).setAdd_time_Str(DateUtils.getDateByLong(recordBeans.get(i).getAdd_time() * 1000L));
                            }

                            if (isUpgrade) {
                                GroupRecordControl.getInstance().upgradeRecordList(year, month, recordBeans);
                            } else {
                                GroupRecordControl.getInstance().addRecordList(year, month, recordBeans);
                            }

                            //更新日历数据
                            Handler handler = new Handler();
                            // The redraw waits 500 ms and then goes to the UI thread;
                            // getActivity() returns null if the dialog was closed in that time,
                            // and the redraw is then skipped.
                            handler.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    if (getActivity() == null) {
                                        return;
                                    }
                                    getActivity().runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            mCalendarView.update();
                                        }
                                    });
                                }
                            }, 500);
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Called for taps on dates outside the range set in onActivityCreated; the tap is only logged.
     */
    @Override
    public void onCalendarOutOfRange(Calendar calendar) {

        Logger.e("onCalendarOutOfRange  === " + calendar.getDay());
    }

    @Override
    public void onCalendarSelect(Calendar calendar, boolean isClick) {
        // Only user taps open a dialog; selections the calendar makes without a click pass through
        // with no action.
        if (isClick) {

            // The cached record for the tapped day chooses the path: null means the add dialog,
            // otherwise the edit dialog.
            RecordBean recordBean = GroupRecordControl.getInstance().getRecordBeanFormDate(calendar.getYear(), calendar.getMonth(), calendar.getDay());
            // Title date is unpadded, e.g. 2023, 4 and 9 give "2023-4-9".
            String content = calendar.getYear() + "-" + calendar.getMonth() + "-" + calendar.getDay();
            String defaultContent = null;
            if (recordBean == null) {
                Logger.e("添加");
                // Input is numeric and at most 9 characters, so the largest value, 999999999,
                // stays under Integer.MAX_VALUE (2147483647) and parseInt cannot overflow.
                new MaterialDialog.Builder(getActivity())
                        .title(content + "报数")
                        .negativeText(R.string.cancel)
                        .inputType(InputType.TYPE_CLASS_NUMBER)
                        .inputRangeRes(0, 9, R.color.red)
                        .input(getString(R.string.input_wantto_change), defaultContent, (dialog, input) -> {
                            if (!TextUtils.isEmpty(input)) {
                                // Empty input and a count of zero are dropped here, so a new
                                // record is only posted for a positive count.
                                if (Integer.parseInt(input.toString()) > 0){
                                    addRecord(calendar.getYear(), calendar.getMonth(), calendar.getDay(), input.toString());
                                }
                            }
                        }).show();
            } else {

                Logger.e("修改");
                // The field is prefilled with the current count when it is positive and left empty
                // otherwise.
                new MaterialDialog.Builder(getActivity())
                        .title(content + "修改报数")
                        .negativeText(R.string.cancel)
                        .inputType(InputType.TYPE_CLASS_NUMBER)
                        .inputRangeRes(0, 9, R.color.red)
                        .input(getString(R.string.input_wantto_change),
                                recordBean.getNum() > 0 ? String.valueOf(recordBean.getNum()) : defaultContent, (dialog, input) -> {
                            if (!TextUtils.isEmpty(input)) {
                                // Unlike the add path, zero is accepted here and sent as the new
                                // count; only the month and record id are passed on, since the
                                // update is keyed by record id rather than by day.
                                upgradeRecord(calendar.getYear(), calendar.getMonth(), recordBean.getRecord_id(), input.toString());
                            }
                        }).show();
            }
        }
    }

    /**
     * Sends the date as unpadded "y-m-d" text, e.g. "2023-4-9". On success it shows a toast, posts
     * the RxBus event to "CourseFragmentContent" and fetches the month again with isUpgrade true;
     * that fetch is what puts the new record, with its server record_id, into the cache.
     */
    private void addRecord(final int year, final int month, int day, String num) {

        Map<String, String> params = new HashMap<>();
        params.put("access_token", Global.getG().getAToken());
        params.put("gpost_id", String.valueOf(GroupRecordControl.getInstance().getGpost_id()));
        params.put("add_time", year + "-" + month + "-" + day);
        params.put("num", num);

        PostFormBuilder builder = OkHttpUtils
                .post()
                .url("https://api.app-host.example/group/index/record-add");
        builder.params(params).build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                T.showLong(getContext(), R.string.net_connection_erro);
            }

            @Override
            public void onResponse(String response, int id) {
                Logger.e("GROUP_RECORD_ADD:" + response);
                JSONObject result;
                try {
                    result = new JSONObject(response);
                    boolean success = JsonFilter.getIsSuccess(result);
                    if (success) {
                        T.showLong(getContext(), "报数成功");
                        RxBus.getDefault().post(new RxTransmit("uploadListData"), "CourseFragmentContent");

                        requestRecords(year, month, true);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Updates a record by its id and, on success, patches the cached item with the parsed count
     * instead of fetching the month again, then redraws the calendar after the same 500 ms delay
     * as requestRecords.
     */
    private void upgradeRecord(final int year, final int month, final long record_id, String num) {

        Map<String, String> params = new HashMap<>();
        params.put("access_token", Global.getG().getAToken());
        params.put("record_id", String.valueOf(record_id));
        params.put("num", num);

        PostFormBuilder builder = OkHttpUtils
                .post()
                .url("https://api.app-host.example/group/index/record-update");
        builder.params(params).build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                T.showLong(getContext(), R.string.net_connection_erro);
            }

            @Override
            public void onResponse(String response, int id) {
                Logger.e("GROUP_RECORD_UPGRATE:" + response);
                JSONObject result;
                try {
                    result = new JSONObject(response);
                    boolean success = JsonFilter.getIsSuccess(result);
                    if (success) {
                        T.showLong(getContext(), "修改成功");
                        RxBus.getDefault().post(new RxTransmit("uploadListData"), "CourseFragmentContent");

                        // num passed the 9-digit input limit, so parseInt fits in an int; a
                        // non-digit string would throw here, outside the JSONException catch.
                        GroupRecordControl.getInstance().upgradeRecordItem(year, month, record_id, Integer.parseInt(num));
                        //更新日历数据
                        Handler handler = new Handler();
                        handler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                if (getActivity() == null) {
                                    return;
                                }
                                getActivity().runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        mCalendarView.update();
                                    }
                                });
                            }
                        }, 500);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    @Override
    public void onMonthChange(int year, int month) {
        // The header follows paging even when the month's data is already cached and no request is
        // made.
        mTvDate.setText(year + " - " + month);

        // The cache key is the one GroupRecordControl stores, e.g. 2023 and 4 give "2023-04".
        // Months already loaded are not fetched again.
        if (!GroupRecordControl.getInstance().getRecordDateList().contains(String.format(java.util.Locale.getDefault(), "%d-%02d", year, month))) {
            requestRecords(year, month, false);
        }
    }


    /**
     * Returning false marks no date as intercepted, so every in-range date can be selected and
     * onCalendarSelect handles each tap.
     */
    @Override
    public boolean onCalendarIntercept(Calendar calendar) {
        return false;
    }

    @Override
    public void onCalendarInterceptClick(Calendar calendar, boolean isClick) {
    }
}
