/*
 * Opens a centered dialog for one MantraPostBean, showing its title and task time with a count
 * field. Constructing the dialog stores the post's id in the GroupRecordControl singleton, and
 * reportToday reads the id back from there when posting today's count with the access token and
 * today's date. On success it posts an uploadListData event on RxBus under the
 * CourseFragmentContent tag and closes. The calendar button closes this dialog and hands the same
 * post to NumberOffFragment.
 */
package com.belmelia.universe.activity.meditations.group.newchange;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.orhanobut.logger.Logger;
import com.belmelia.universe.R;
import com.belmelia.universe.control.Global;
import com.belmelia.universe.entity.MantraPostBean;
import com.belmelia.universe.entity.RxTransmit;
import com.belmelia.universe.utils.JsonFilter;
import com.belmelia.universe.utils.RxBus;
import com.belmelia.universe.utils.T;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.Calendar;

import okhttp3.Call;

/**
 * Reports counts for one course of a new-style group: today's count straight from here
 * (group/index/record-add), other days through NumberOffFragment's calendar. The course's group
 * post id is handed to GroupRecordControl here.
 */
public class CounterOffDialog extends Dialog {
    private final Context context;
    private final MantraPostBean mantraPostBean;
    private EditText mEditNum;

    public CounterOffDialog(Context context, MantraPostBean mantraPostBean) {
        super(context, R.style.dialog_custom1);
        this.context = context;
        this.mantraPostBean = mantraPostBean;
        // The id is stored at construction, so a report carries the id of the most recently
        // constructed dialog.
        GroupRecordControl.getInstance().setGpost_id(mantraPostBean.getId());
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setGravity(Gravity.CENTER);
        setContentView(R.layout.dialog_counter_off);
        setCanceledOnTouchOutside(true);
        ((TextView) findViewById(R.id.tv_title)).setText(mantraPostBean.getPost_title());
        ((TextView) findViewById(R.id.task_time)).setText(TextUtils.isEmpty(mantraPostBean.getTask_end())
                ? mantraPostBean.getTask_st() : mantraPostBean.getTask_st() + " - " + mantraPostBean.getTask_end());
        mEditNum = findViewById(R.id.edit_num);
        findViewById(R.id.iv_close).setOnClickListener(v -> dismiss());
        findViewById(R.id.tv_report_today).setOnClickListener(v -> reportToday());
        findViewById(R.id.tv_report_calendar).setOnClickListener(v -> {
            dismiss();
            // The context is cast to FragmentActivity to reach its fragment manager, so the dialog
            // must be created with an activity of that kind.
            new NumberOffFragment(mantraPostBean).show(((FragmentActivity) context).getSupportFragmentManager(), "NumberOffFragment");
        });
    }

    private void reportToday() {
        String num = mEditNum.getText().toString().trim();
        // An empty, zero or negative count is rejected before any request is sent.
        if (TextUtils.isEmpty(num) || Long.parseLong(num) <= 0) {
            T.showShort(context, R.string.input_wantto_change);
            return;
        }
        // add_time comes from the device's current date. Calendar.MONTH counts from 0, hence the
        // +1. Month and day are not zero-padded, so the fifth of March goes out as year-3-5.
        Calendar today = Calendar.getInstance();
        OkHttpUtils.post()
                .url("https://api.app-host.example/group/index/record-add")
                .addParams("access_token", Global.getG().getAToken())
                .addParams("gpost_id", String.valueOf(GroupRecordControl.getInstance().getGpost_id()))
                .addParams("add_time", today.get(Calendar.YEAR) + "-" + (today.get(Calendar.MONTH) + 1) + "-" + today.get(Calendar.DAY_OF_MONTH))
                .addParams("num", num)
                .build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                T.showLong(context, R.string.net_connection_erro);
            }

            @Override
            public void onResponse(String response, int id) {
                Logger.e("GROUP_RECORD_ADD:" + response);
                // Success is decided from the response status through JsonFilter. On failure the
                // response's errmsg goes to T.showLong and the dialog stays open for another try.
                if (JsonFilter.getIsSuccess(JsonFilter.parseObject(response))) {
                    T.showLong(context, "报数成功");
                    RxBus.getDefault().post(new RxTransmit("uploadListData"), "CourseFragmentContent");
                    dismiss();
                } else {
                    T.showLong(context, JsonFilter.getString(response, "errmsg"));
                }
            }
        });
    }
}
