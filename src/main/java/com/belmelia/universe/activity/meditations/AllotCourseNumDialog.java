/*
 * Shows a dialog that splits today's course total between a group vow and the personal vow, loads
 * the current split from the server and lets the user pin one side's daily amount. onCreate sizes
 * the window and calls requestStatDate. Its response fills mVowInfoList, totalTask and the tv1/tv3
 * shares, then writes them into the bound views. The history and lock views open number prompts
 * that post to the server through setGroupHistory or settingLockStatus. Each request builds its
 * JSON body by replacing placeholder words in a template with the access token and values, then
 * sends it through the shared Volley singleton.
 */
package com.belmelia.universe.activity.meditations;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.os.Bundle;
import android.text.InputType;
import android.text.TextUtils;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;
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
import com.belmelia.universe.R;
import com.belmelia.universe.control.Global;
import com.belmelia.universe.control.VolleySingleton;
import com.belmelia.universe.entity.RxTransmit;
import com.belmelia.universe.entity.SendDeviceInfo;
import com.belmelia.universe.entity.VowInfo;
import com.belmelia.universe.utils.DateUtils;
import com.belmelia.universe.utils.JsonFilter;
import com.belmelia.universe.utils.RxBus;
import com.belmelia.universe.utils.T;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * 修功分配弹出框..其中群和个人按照文集的剩余量来给它分
 */
public class AllotCourseNumDialog extends Dialog {
    @BindView(R.id.tv_today)
    TextView mTvToday;
    @BindView(R.id.tv_total)
    TextView mTvTotal;
    @BindView(R.id.tv_history)
    TextView mTvHistory;
    @BindView(R.id.tv_name1)
    TextView mTvName1;
    @BindView(R.id.tv1)
    TextView mTv1;
    @BindView(R.id.task_info1)
    TextView mTaskInfo1;
    @BindView(R.id.tv_name2)
    TextView mTvName2;
    @BindView(R.id.tv2)
    TextView mTv2;
    @BindView(R.id.task_info2)
    TextView mTaskInfo2;
    @BindView(R.id.rl_2)
    LinearLayout mRl2;
    @BindView(R.id.tv_name3)
    TextView mTvName3;
    @BindView(R.id.tv3)
    TextView mTv3;
    @BindView(R.id.task_info3)
    TextView mTaskInfo3;
    @BindView(R.id.allot_describe1)
    TextView describe1;
    @BindView(R.id.allot_describe3)
    TextView describe3;
    @BindView(R.id.tv_lock1)
    TextView tvLock1;
    @BindView(R.id.tv_lock3)
    TextView tvLock3;
    @BindView(R.id.allot_confirm)
    TextView mAllotConfirm;
    /**
     * Owning activity. It supplies the display size, builds the number prompts, and is passed to
     * every toast and request.
     */
    private Activity context;
    /**
     * Groups the course belongs to, appended once when the get-info response arrives. Index 0
     * drives the first row, and only sizes 1 and 2 are handled.
     */
    private List<VowInfo> mVowInfoList = new ArrayList<>();
    /**
     * Daily amount shown for the first group row and sent as that group's share by postAllotNum.
     */
    private long tv1 = 0;
    /**
     * Second group's share sent by postAllotNum. Nothing in this class assigns it after it starts
     * at 0.
     */
    private long tv2 = 0;
    /**
     * Personal share. It starts as the whole day total and becomes whatever the group side leaves,
     * never below 0.
     */
    private long tv3 = 0;
    /**
     * The day_total from get-info. While it is 0, postAllotNum only dismisses and sends nothing.
     */
    private long totalTask;
    /**
     * Per-day need of the personal vow, computed in requestStatDate. It stays 0 when that vow has
     * not started, has ended or is already met, and the lock branch tests it with > 0.
     */
    private long everyDayPerson = 0;
    /**
     * Per-day need of the first group's vow. It follows the same rule as everyDayPerson and is
     * consulted only after everyDayPerson.
     */
    private long everyDayMeditation = 0;
    /**
     * Allocation row for the first group. It is hidden when that group's vow has not started or
     * has ended.
     */
    @BindView(R.id.ll_allot1)
    LinearLayout ll_allot1;
    /**
     * Course id sent as post_id in the get-info, lock, history and allocation requests.
     */
    private int post_id;

    /**
     * Only stores the activity and course id. View binding and the first request wait for
     * onCreate, because the bound views exist only after setContentView.
     */
    public AllotCourseNumDialog(Activity context ,int post_id) {
        super(context, R.style.dialog_custom1);
        this.context = context;
        this.post_id = post_id;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setGravity(Gravity.CENTER);
        setContentView(R.layout.dialog_allot_course_num);
        // Binding must follow setContentView so the annotated fields find their views. The network
        // callbacks write to those fields.
        ButterKnife.bind(this);
        Display display = context.getWindowManager().getDefaultDisplay();
        WindowManager.LayoutParams wlParams = getWindow().getAttributes();
        // The window takes 5/6 of the display width and 6/10 of its height. On a 1080×1920 display
        // that gives 1080*5/6 = 900 wide and 1920*6/10 = 1152 tall, with integer division.
        wlParams.width = display.getWidth() * 5 / 6;
        wlParams.height = display.getHeight() * 6 / 10;
        getWindow().setAttributes(wlParams);
        setCanceledOnTouchOutside(true);
        // Loads the split once per dialog creation. The views keep their layout defaults until the
        // response arrives.
        requestStatDate();
    }

    /**
     * Handles four views. Three open numeric prompts that post a value to the server; the confirm
     * button only closes.
     */
    @OnClick({R.id.tv_history, R.id.tv_lock1, R.id.tv_lock3, R.id.allot_confirm})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tv_history:
                // Asks how much was completed before joining the group and sends it for the first
                // group.
                new MaterialDialog.Builder(context)
                        .title("进群前已完成历史记录")
                        .negativeText(R.string.cancel)
                        .inputType(InputType.TYPE_CLASS_NUMBER)
                        .inputRangeRes(0, 6, R.color.red)
                        .input("", null, new MaterialDialog.InputCallback() {
                            @Override
                            public void onInput(MaterialDialog dialog, CharSequence input) {
                                // An empty submit does nothing, and a zero value is also dropped
                                // by the check below.
                                if (TextUtils.isEmpty(input)) {
                                    return;
                                }
                                long hid = Long.parseLong(input.toString());
                                if (hid > 0) {
                                    setGroupHistory(hid);
                                }
                            }
                        })
                        .show();
                break;
            case R.id.tv_lock1:
                // Prompt titled with the first group's name that pins that group's daily amount
                // (lock type 0).
                new MaterialDialog.Builder(context)
                        .title(mTvName1.getText()+"的每日分配额")
                        .negativeText(R.string.cancel)
                        .inputType(InputType.TYPE_CLASS_NUMBER)
                        .inputRangeRes(0, 6, R.color.red)
                        .input("", null, new MaterialDialog.InputCallback() {
                            @Override
                            public void onInput(MaterialDialog dialog, CharSequence input) {
                                if (TextUtils.isEmpty(input)) {
                                    return;
                                }
                                // At most six digits, so the value fits an int without a try
                                // block.
                                int hid = Integer.parseInt(input.toString());
                                if (hid > 0) {
                                    // Lock type 0 refers to the group row.
                                    settingLockStatus(0,hid);
                                }
                            }
                        })
                        .show();
                break;
            case R.id.tv_lock3:
                // Prompt that pins the personal vow's daily amount (lock type 1).
                new MaterialDialog.Builder(context)
                        .title("个人发愿的每日分配额")
                        .negativeText(R.string.cancel)
                        .inputType(InputType.TYPE_CLASS_NUMBER)
                        .inputRangeRes(0, 11, R.color.red)
                        .input("", null, new MaterialDialog.InputCallback() {
                            @Override
                            public void onInput(MaterialDialog dialog, CharSequence input) {
                                if (TextUtils.isEmpty(input)) {
                                    return;
                                }
                                int hid;
                                try {
                                    hid = Integer.parseInt(input.toString());
                                } catch (NumberFormatException e) {
                                    // An out-of-range value such as 99999999999 is silently
                                    // ignored rather than crashing the callback.
                                    return;
                                }
                                if (hid > 0) {
                                    // Lock type 1 refers to the personal row.
                                    settingLockStatus(1,hid);
                                }
                            }
                        })
                        .show();
                break;
            case R.id.allot_confirm:
                // Confirm only closes the dialog. No allocation is posted from this button.
                dismiss();
                break;
            default:
        }
    }

    /**
     * 服务器对指定功课的锁定操作
     */
    private void settingLockStatus(int whichGroup,int lockStatus) {
        // Sends which side is pinned and its daily amount for this course. whichGroup is 0 for the
        // group row and 1 for the personal row.
        String url = "https://api.example/group/setting/lock-setting";
        String tempText = "{\"access_token\":\"TOKEN\",\"post_id\":\"POST_ID\"" +
                ",\"lock_type\":\"LOCK_TYPE\",\"lock_num\":\"LOCK_NUM\"}";
        // post_id, lock_type and lock_num are inserted inside quotes, so the server receives them
        // as JSON strings.
        String jsonParams = tempText.replace("TOKEN", Global.getG().getAToken())
                .replace("POST_ID", String.valueOf(post_id))
                .replace("LOCK_TYPE", String.valueOf(whichGroup))
                .replace("LOCK_NUM", String.valueOf(lockStatus));
        JSONObject jsonObject = JsonFilter.parseObject(jsonParams);
        VolleySingleton.getVolleySingleton().addJsonObjectRequest(context, Request.Method.POST,
                url, jsonObject, new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject jsonObject) {
                        // Only a successful reply shows the toast. The dialog stays open and the
                        // figures already shown are not recomputed.
                        if (JsonFilter.getIsSuccess(jsonObject)) {
                            Logger.e("LOCK_ALLOCATION:" + jsonObject.toString());
                            String hpid = JsonFilter.getString(jsonObject, "data", "hpid");
                            T.showLong(context,"设置成功");
                        }
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError volleyError) {
                        // On a network error only a toast is shown.
                        T.showLong(context, R.string.net_connection_erro);
                    }
                });

    }

    /**
     * Posts the current shares as a vow_info list: first group with tv1, the second group with tv2
     * when there are two, then the personal share.
     */
    private void postAllotNum() {
        // Without loaded groups or a day total there is nothing to split, so the dialog just
        // closes.
        if (mVowInfoList.size() == 0||totalTask==0) {
            dismiss();
            return;
        }
        List<VowInfo> vowInfoList = new ArrayList<>();
        vowInfoList.add(new VowInfo(mVowInfoList.get(0).getGroup_id(), tv1));
        if (mVowInfoList.size() == 2) {
            vowInfoList.add(new VowInfo(mVowInfoList.get(1).getGroup_id(), tv2));
        }
        // Group id "0" carries the personal share tv3 alongside the real group entries.
        vowInfoList.add(new VowInfo("0", tv3));
        String url = "https://api.example/group/setting/set-info";
        String tempText = "{\"access_token\":\"TOKEN\",\"post_id\":\"POST_ID\",\"vow_info\":VOW_INFO}";
        String jsonParams = tempText.replace("TOKEN", Global.getG().getAToken())
                .replace("POST_ID", String.valueOf(post_id))
                .replace("VOW_INFO", JSON.toJSONString(vowInfoList));
        JSONObject jsonObject = JsonFilter.parseObject(jsonParams);
        VolleySingleton.getVolleySingleton().addJsonObjectRequest(context, Request.Method.POST,
                url, jsonObject, new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject jsonObject) {
                        if (JsonFilter.getIsSuccess(jsonObject)) {
                            Logger.e("GROUP_TASK_SETTING:" + jsonObject.toString());
                            // Posts a refreshTotalList message under the GroupMainFragment tag on
                            // the app's RxBus, then closes. When the reply is not a success, the
                            // dialog stays open.
                            RxBus.getDefault().post(new
                                            RxTransmit("refreshTotalList"),
                                    "GroupMainFragment");
                            dismiss();
                        }
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError volleyError) {
                        T.showLong(context, R.string.net_connection_erro);
                    }
                });
    }

    /**
     * Sends the count completed before joining, for the first group in mVowInfoList only.
     */
    private void setGroupHistory(long history) {
        String url = "https://api.example/group/setting/set-post-history";
        // group_id and history are inserted without quotes. The group id string is placed in the
        // body exactly as the server returned it.
        String tempText = "{\"access_token\":\"TOKEN\",\"post_id\":\"POST_ID\"," +
                "\"group_id\":GROUD_ID,\"history\":HISTORY}";
        // Uses the first group only; mVowInfoList is filled by requestStatDate, so nothing is sent
        // until that response has arrived.
        if (mVowInfoList.isEmpty()) {
            return;
        }
        String jsonParams = tempText.replace("TOKEN", Global.getG().getAToken())
                .replace("POST_ID", String.valueOf(post_id))
                .replace("GROUD_ID", mVowInfoList.get(0).getGroup_id())
                .replace("HISTORY", String.valueOf(history));
        JSONObject jsonObject = JsonFilter.parseObject(jsonParams);
        VolleySingleton.getVolleySingleton().addJsonObjectRequest(context, Request.Method.POST,
                url, jsonObject, new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject jsonObject) {
                        if (JsonFilter.getIsSuccess(jsonObject)) {
                            Logger.e("GROUP_HISTORY:" + jsonObject.toString());
                            T.showLong(context, "设置成功");
                            // Closes only after a successful reply. On failure the toast is the
                            // only feedback.
                            dismiss();
                        }
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError volleyError) {
                        T.showLong(context, R.string.net_connection_erro);
                    }
                });
    }

    /**
     * Fetches the course's split for today and fills the dialog. Every other piece of state here
     * depends on this response.
     */
    private void requestStatDate() {
        String url = "https://api.example/group/setting/get-info";
        String tempText = "{\"access_token\":\"TOKEN\",\"post_id\":\"POST_ID\"}";
        String jsonParams = tempText.replace("TOKEN", Global.getG().getAToken())
                .replace("POST_ID", String.valueOf(post_id));
        JSONObject jsonObject = JsonFilter.parseObject(jsonParams);
        VolleySingleton.getVolleySingleton().addJsonObjectRequest(context, Request.Method.POST,
                url, jsonObject, new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject jsonObject) {
                        if (JsonFilter.getIsSuccess(jsonObject)) {
                            Logger.e("GROUP_TASK_DESTAIL:" + jsonObject.toString());
                            // vow_info holds the groups this course belongs to, parsed into
                            // VowInfo objects. A missing or empty list leads to the dismiss branch
                            // below.
                            List<VowInfo> vowInfoList = JSON.parseArray(JsonFilter.getString(jsonObject,
                                    "data", "vow_info"),
                                    VowInfo.class);
                            long total = JsonFilter.getLong(jsonObject, "data", "day_total");
                            // day_num is what was already done today. It is added to the remaining
                            // personal amount before dividing by the days left.
                            long takenTask = JsonFilter.getLong(jsonObject,"data","day_num");
                            //锁定状态
                            String lock_type = JsonFilter.getString(jsonObject, "data", "lock_type");
                            // 锁定数量
                            String lock_num = JsonFilter.getString(jsonObject, "data", "lock_num");

                            // A missing lock_num, or the literal text "null", means the course has
                            // not been added yet. The dialog shows a hint and closes.
                            if (TextUtils.isEmpty(lock_num)|| lock_num.equals("null")) {
                                T.showLong(context, "请到主页先去添加该功课");
                                dismiss();
                            } else {//发愿时间检查
                                // Any parse failure here, such as a non-numeric task_dst, only
                                // skips the personal line. The group part below still runs.
                                try {
                                    String task_st = JsonFilter.getString(jsonObject, "data", "task_st");
                                    String task_et = JsonFilter.getString(jsonObject, "data", "task_et");
                                    String task_dst = JsonFilter.getString(jsonObject, "data", "task_dst");
                                    String task_curr = JsonFilter.getString(jsonObject, "data", "task_curr");
                                    int staDelta = 0;
                                    int endDelta = 0;
                                    if (!TextUtils.isEmpty(task_st) && !TextUtils.isEmpty(task_et)) {
                                        // The branches treat a positive interval as a date still
                                        // ahead, so the personal line is hidden until the vow
                                        // starts.
                                        staDelta = DateUtils.getDateInterval(0, task_st);
                                        if (staDelta > 0) {//说明发愿时间还没到
                                            mTaskInfo3.setVisibility(View.GONE);
                                        } else {
                                            // The +1 counts the end day itself. A vow ending on
                                            // the day the interval reports as 0 still has 1 day
                                            // left.
                                            endDelta = DateUtils.getDateInterval(0, task_et) + 1;
                                            if (endDelta > 0) {//未到期
                                                long distanceTask = Long.parseLong(task_dst) - Long.parseLong(task_curr);
                                                // Example: day_num 20, task_dst 1000, task_curr 880
                                                // gives distanceTask 120 and totalDistanceTask 140.
                                                long totalDistanceTask = takenTask + distanceTask;
                                                if (distanceTask > 0) {
                                                    // With 3 days left, ceil(140 / 3.0) = 47, so the
                                                    // line reads "剩余3天 |今日需 47". When distanceTask is 0
                                                    // or less, the line keeps its previous state and
                                                    // everyDayPerson stays 0.
                                                    everyDayPerson=(int)Math.ceil(Double.valueOf(totalDistanceTask)/
                                                            Double.valueOf(endDelta));
                                                    mTaskInfo3.setVisibility(View.VISIBLE);
                                                    mTaskInfo3.setText("剩余" + endDelta + "天" + " |" + "今日需 " + everyDayPerson);
                                                }
                                            } else {//过期
                                                mTaskInfo3.setVisibility(View.GONE);
                                            }
                                        }
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                                // With no groups there is nothing to allocate, so the dialog
                                // closes with a hint.
                                if (vowInfoList == null || vowInfoList.size() == 0) {//不属于任何组
                                    dismiss();
                                    T.showLong(context, "您尚未在群里选择共修功课，请点击右上角选择");
                                } else {//属于一个或两个组
                                    // Appended here and nowhere else. setGroupHistory and
                                    // postAllotNum read this list.
                                    mVowInfoList.addAll(vowInfoList);
                                    totalTask = total;
                                    mTvTotal.setText(String.valueOf(totalTask));
                                    // The personal share starts as the whole total. Branches below
                                    // may lower it to what the group leaves.
                                    tv3 = total;
                                    // Only the one-group case fills names, history and the lock
                                    // split. With two groups, just the total and tv3 are shown.
                                    if (vowInfoList.size() == 1) {
                                        mRl2.setVisibility(View.GONE);
                                        mTvName1.setText(vowInfoList.get(0).getGroup_name());
                                        mTvHistory.setText(String.valueOf(vowInfoList.get(0).getHistory()));
                                        //任务开始时间
                                        int staDateDelta = DateUtils.getDateInterval(0,vowInfoList.get(0).getTask_st());
                                        if (staDateDelta > 0) {//如果发愿开始时间在今天之后
                                            mTaskInfo1.setText("发愿尚未开始");
                                            mTaskInfo1.setTextColor(Color.RED);
                                            ll_allot1.setVisibility(View.GONE);
                                            // 修功分配布局界面隐藏
                                            describe1.setVisibility(View.GONE);
                                            describe3.setVisibility(View.GONE);
                                        } else {
                                            //发愿结束时间
                                            int endDelta = DateUtils.getDateInterval(0,vowInfoList.get(0).getTask_end()) + 1;
                                            if (endDelta > 0) {
                                                // Remaining amount for the group vow. At 0 or below,
                                                // the vow counts as done for the day.
                                                long distanceTask = vowInfoList.get(0).getTaskShow();//剩余修功
                                                long totalDistanceTask;
                                                if (distanceTask > 0) {
                                                    totalDistanceTask = vowInfoList.get(0).getNum()+distanceTask;
                                                    // Example: num 30 plus 170 remaining gives 200. With
                                                    // 4 days left, ceil(200 / 4.0) = 50 is today's need.
                                                    everyDayMeditation=(int)Math.ceil(Double.valueOf(totalDistanceTask)/
                                                            Double.valueOf(endDelta));
                                                    mTaskInfo1.setText("剩余" + endDelta + "天" + " |" + "今日需 " + everyDayMeditation);
                                                } else {//每日完成量已经大于或等于每日应修了
                                                    mTaskInfo1.setText("发愿已完成");
                                                }
                                                // lock_type "0" means the group side is pinned. The
                                                // group gets lock_num first and the person gets the
                                                // rest.
                                                if (lock_type.equals("0")) {
                                                    tv1 = Integer.parseInt(lock_num);
                                                    mTv1.setText(String.valueOf(tv1));
                                                    // Example: total 500 with lock_num 200 gives tv1 200
                                                    // and tv3 300. With lock_num 600, tv3 is clamped to
                                                    // 0. Green marks the side allocated first.
                                                    tv3 = (totalTask - tv1) > 0 ? (totalTask - tv1) : 0;
                                                    describe1.setText(R.string.first_allot);
                                                    describe3.setText(R.string.second_allot);
                                                    tvLock1.setTextColor(Color.GREEN);
                                                    tvLock3.setTextColor(Color.GRAY);
                                                } else {
                                                    // Otherwise the personal side is pinned, and
                                                    // lock_num is its fixed amount.
                                                    int group_num = Integer.parseInt(lock_num);
                                                    // A zero amount means no fixed number. The share is
                                                    // derived in order: personal need first, then group
                                                    // need, else everything goes to the person.
                                                    if (group_num == 0) {//说明本人那里是锁定状态，则先分配组的发愿
                                                        if (everyDayPerson > 0) {
                                                            // Example: total 500 and everyDayPerson 47 gives tv3
                                                            // 47 and tv1 453.
                                                            tv3 = everyDayPerson;
                                                            tv1 = (totalTask - tv3) > 0 ? (totalTask - tv3) : 0;
                                                            describe1.setText(R.string.second_allot);
                                                            describe3.setText(R.string.first_allot);
                                                            tvLock3.setTextColor(Color.GREEN);
                                                            tvLock1.setTextColor(Color.GRAY);
                                                        }else if(everyDayMeditation>0){//按照每日应修分配
                                                            // Reached only when the personal need is 0. The
                                                            // group takes its daily need and the person keeps
                                                            // the rest.
                                                            tv1 = everyDayMeditation;
                                                            tv3 = (totalTask - tv1) > 0 ? (totalTask - tv1) : 0;
                                                            describe3.setText(R.string.second_allot);
                                                            describe1.setText(R.string.first_allot);
                                                            tvLock1.setTextColor(Color.GREEN);
                                                            tvLock3.setTextColor(Color.GRAY);
                                                        }else{
                                                            // With no need on either side, the whole total stays
                                                            // personal and the group gets 0.
                                                            tv3 = totalTask;
                                                            tv1 =0;
                                                            describe1.setText(R.string.second_allot);
                                                            describe3.setText(R.string.first_allot);
                                                            tvLock3.setTextColor(Color.GREEN);
                                                            tvLock1.setTextColor(Color.GRAY);
                                                        }
                                                    } else {
                                                        // A fixed personal amount is used as is. Example:
                                                        // 120 of 500 leaves tv1 380, or 0 if the amount
                                                        // exceeds the total.
                                                        tv3 = group_num;
                                                        tv1 = (totalTask - tv3) > 0 ? (totalTask - tv3) : 0;
                                                        describe1.setText(R.string.second_allot);
                                                        describe3.setText(R.string.first_allot);
                                                        tvLock3.setTextColor(Color.GREEN);
                                                        tvLock1.setTextColor(Color.GRAY);
                                                    }
                                                    // The lock_type "0" branch sets mTv1 itself. This
                                                    // line covers every personal-pinned case.
                                                    mTv1.setText(String.valueOf(tv1));
                                                }
                                            } else {//群修功结束了
                                                // Once the group vow has ended, its row and the
                                                // allocation hints are hidden and tv1 keeps its
                                                // earlier value.
                                                mTv1.setClickable(false);
                                                mTaskInfo1.setText("发愿已经结束");
                                                mTaskInfo1.setTextColor(Color.RED);
                                                ll_allot1.setVisibility(View.GONE);
                                                // 修功分配布局界面隐藏
                                                describe1.setVisibility(View.GONE);
                                                describe3.setVisibility(View.GONE);
                                            }
                                        }
                                    }
                                    // Written in every non-empty case. For two groups, or a group
                                    // whose vow is not active, it shows the full day total.
                                    mTv3.setText(String.valueOf(tv3));
                                }
                            }
                        }
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError volleyError) {
                        T.showLong(context, R.string.net_connection_erro);
                    }
                });
    }

    /**
     * Posts the given device post list with a timestamp to the distribution endpoint, then asks
     * the group page to refresh.
     */
    private void notifySeverAllot(List<SendDeviceInfo> deviceInfoList) {
        String url = "https://api.example/post/distribute/index";
        String tempText = "{\"access_token\":\"TOKEN\",\"timestamp\": TIMESTAMP,\"havepost\":POSTS," +
                "\"dev_id\":\"DEVICE\",\"dev_address\":\"ADDRESS\"}";
        String jsonParams = tempText.replace("TOKEN", Global.getG().getAToken())
                .replace("TIMESTAMP", DateUtils.getTimeStamp())
                .replace("POSTS", JSON.toJSONString(deviceInfoList));
        JSONObject jsonObject = JsonFilter.parseObject(jsonParams);
        VolleySingleton.getVolleySingleton().addJsonObjectRequest(context, Request.Method.POST,
                url, jsonObject, new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject jsonObject) {
                        // Every reply is logged before the success check.
                        Logger.e("ALLOCATION_POST:" + jsonObject.toString());
                        if (JsonFilter.getIsSuccess(jsonObject)) {
                            RxBus.getDefault().post(new
                                            RxTransmit("refreshTotalList"),
                                    "GroupMainFragment");
                            dismiss();
                        }
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError volleyError) {
                        T.showShort(context, R.string.net_connection_erro);
                        // Unlike the other requests, a network error still triggers the refresh
                        // and closes the dialog.
                        RxBus.getDefault().post(new
                                        RxTransmit("refreshTotalList"),
                                "GroupMainFragment");
                        dismiss();
                    }
                });
    }

}
