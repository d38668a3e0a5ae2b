/*
 * Shows the counts of one practice record on a wheel screen and keeps them in step with a server.
 * The host activity passes in the record with setSqPost. onActivityCreated then closes the screen
 * if there is no record, sets up the tap sound, and subscribes to RxBus for device counts (SQPost
 * events) and database rereads (RxTransmit events). Wheel taps add to the manual count and to
 * unSyncData, and device events add to unSyncBle. syncToServerAdd posts the manual count first
 * and, on success, passes the device count on to syncPostInfo. Uploads start when the fragment is
 * hidden or paused, when the add button is pressed, and from a timer armed in the last half hour
 * before the stored tomorrow value.
 */
package com.belmelia.universe.activity.devices.prayerwheel;

import android.content.Intent;
import android.media.AudioAttributes;
import android.media.AudioManager;
import android.media.SoundPool;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.alibaba.fastjson.JSON;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.orhanobut.logger.Logger;
import com.belmelia.universe.R;
import com.belmelia.universe.activity.mine.PostDetailsActivity;
import com.belmelia.universe.activity.mine.SettingActivity;
import com.belmelia.universe.ble.BleManager;
import com.belmelia.universe.ble.data.BleDevice;
import com.belmelia.universe.control.Global;
import com.belmelia.universe.control.VolleySingleton;
import com.belmelia.universe.database.GreenDaoManager;
import com.belmelia.universe.database.entity.SQPost;
import com.belmelia.universe.database.gen.SQPostDao;
import com.belmelia.universe.entity.RxTransmit;
import com.belmelia.universe.entity.SQPostPractice;
import com.belmelia.universe.entity.SendDeviceInfo;
import com.belmelia.universe.utils.DateUtils;
import com.belmelia.universe.utils.JsonFilter;
import com.belmelia.universe.utils.RxBus;
import com.belmelia.universe.utils.SPPrivateUtils;
import com.belmelia.universe.utils.T;
import com.belmelia.universe.view.ProgressDialog;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.json.JSONObject;

import rx.Subscription;
import rx.functions.Action1;

/**
 * 转经筒
 */

public class PrayerWheelMainFragment extends Fragment {

    public static final String TAG = "PrayerWheelMainFragment";
    //日的数字
    private TextView[] dayNum = new TextView[6];

    @BindView(R.id.post_week_num)
    TextView weekNum;
    @BindView(R.id.post_month_num)
    TextView monthNum;
    @BindView(R.id.post_year_num)
    TextView yearNum;
    @BindView(R.id.post_total_num)
    TextView totalNum;
    @BindView(R.id.post_main_btn)
    ImageView worshipImg;

    private PrayerWheelDetailActivity context = null;
    private ProgressDialog progressDialog;
    private Subscription rxSubscription;
    private Subscription rxTransmitSubscription;
    private Handler handler = new Handler();

    /**
     * Manual taps not yet sent by a successful manual-add upload. The sent count is taken off only
     * when the server reports success.
     */
    private long unSyncData = 0L;
    /**
     * Device updates counted by updatePostUI since the last successful device upload. syncPostInfo
     * resets it to zero on success, and syncToServerAdd only calls syncPostInfo while it is above
     * zero.
     */
    private long unSyncBle = 0L;
    private int dayInterval = 0;
    /**
     * Compared with System.currentTimeMillis() on each tap and each device update. Once it has
     * passed, the record is reread and this value is taken again from DateUtils.getZeroTime(1). It
     * also sets the delay of the upload timer.
     */
    private long tomorrow = DateUtils.getZeroTime(1);
    private SoundPool mSoundPool = null;
    private int soundId;
    /**
     * Read from the "btnSound" preference in onResume (default true); a wheel tap plays the sound
     * only while this is set.
     */
    private boolean soundOpen;
    private boolean isWorship;
    private SQPostDao sqPostDao;
    /**
     * The record being shown. It must be set through setSqPost before onActivityCreated runs, and
     * it is replaced whenever the database is reread.
     */
    private SQPost sqPost;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_main_prayer_wheel, container, false);
        //绑定 ButterKnife
        ButterKnife.bind(this, view);
        //初始化布局
        dayNum[0] = view.findViewById(R.id.post_day_num_1);
        dayNum[1] = view.findViewById(R.id.post_day_num_2);
        dayNum[2] = view.findViewById(R.id.post_day_num_3);
        dayNum[3] = view.findViewById(R.id.post_day_num_4);
        dayNum[4] = view.findViewById(R.id.post_day_num_5);
        dayNum[5] = view.findViewById(R.id.post_day_num_6);
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The host must be a PrayerWheelDetailActivity, otherwise this cast throws. Its id and
        // setChooseItem are used later.
        context = (PrayerWheelDetailActivity) getActivity();
        //向服务器同步用户信息
        if (!DateUtils.isZeroTime(DateUtils.getZeroTime(1)) && !DateUtils.isZeroTime(DateUtils.getZeroTime(0))) {
            // Any exception raised while building or queuing the device upload is caught and
            // printed, so setup still reaches the record check below.
            try {
                syncPostInfo(false, false);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        // Without a record nothing on this screen can be drawn or counted, so the host is closed
        // and no subscriptions are made.
        if (sqPost == null) {
            context.onBackPressed();
            return;
        }
        // A positive type equal to Global.WORSHIP marks the record as worship and shows the
        // post_main_btn view.
        if (sqPost.getType() > 0 && sqPost.getType() == Global.WORSHIP) {
            isWorship = true;
            worshipImg.setVisibility(View.VISIBLE);
        }

        //初始化音效
        initSoundPool();

        // Device count updates arrive as SQPost events; the subscription is released in onDestroy.
        rxSubscription = RxBus.getDefault().toObservable(SQPost.class)
                .subscribe(new Action1<SQPost>() {
                    @Override
                    public void call(SQPost sqPostRx) {
                        //蓝牙更新修行
                        try {
                            // An event is used only when it has a positive hpid, the current
                            // record has flag 1, and both share the same sequence. Only ble_today
                            // is copied, then updatePostUI counts it and redraws.
                            if (sqPostRx.getHpid() > 0 && sqPost.getFlag() == 1 && sqPost.getSequence() == sqPostRx.getSequence()) {
                                sqPost.setBle_today(sqPostRx.getBle_today());
                                //更新计数
                                updatePostUI();
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });

        rxTransmitSubscription = RxBus.getDefault().toObservable(RxTransmit.class).subscribe(new Action1<RxTransmit>() {
            @Override
            public void call(RxTransmit rxTransmit) {
                // After an external sync, the record is reread from GreenDao by hpid with flag 1,
                // so the counts drawn next come from the stored copy.
                if ("alreadySyncData".equals(rxTransmit.getFromWhere())) {//需要同步
                    sqPostDao = GreenDaoManager.getInstance().getSession().getSQPostDao();
                    List<SQPost> lists = sqPostDao
                            .queryBuilder()
                            .where(SQPostDao.Properties.Hpid.eq(sqPost.getHpid()))
                            .where(SQPostDao.Properties.Flag.eq(1))
                            .build()
                            .list();
                    // If no stored row matches, the current in-memory record is kept.
                    if (lists != null && lists.size() > 0) {
                        sqPost = lists.get(0);
                    }
                } else if ("RerfreshSQpost".equals(rxTransmit.getFromWhere())) {
                }
            }
        });

        // The first display gets no hidden-change callback, so it is called by hand here to draw
        // the counts.
        onHiddenChanged(false);
    }

    /**
     * 向服务器同步用户信息
     */
    private void syncPostInfo(final boolean isLoadPostInfo, final boolean onlySync) {
        // Only a record with flag 1 and a positive ble_today is uploaded; otherwise nothing is
        // sent and unSyncBle is left as it is.
        if (sqPost.getFlag() == 1 && sqPost.getBle_today() > 0) {
            List<SendDeviceInfo> sendDeviceInfos = new ArrayList<>();
            // ble_today is narrowed to int and sent as a one-element array inside a single
            // SendDeviceInfo entry.
            int[] totalValue = new int[1];
            totalValue[0] = (int) sqPost.getBle_today();

            if (isLoadPostInfo) {
                showProgressDialog(getString(R.string.get_data_static));
            }
            sendDeviceInfos.add(new SendDeviceInfo(sqPost.getSequence(), sqPost.getHpid(), totalValue));

            // With no connected device nothing is sent, so unSyncBle keeps its value until a later
            // trigger finds a device.
            BleDevice device = BleManager.getInstance().getConnectedDevice();

            if (sendDeviceInfos.size() > 0 && device != null) {
                // The body carries the token, a timestamp, the record list as JSON (havepost), and
                // the device name and MAC as dev_id and dev_address.
                VolleySingleton.getVolleySingleton()
                        .addJsonObjectRequest(context,
                                Request.Method.POST,
                                "https://api.app.example/separate/device/index",
                                JsonFilter.parseObject(
                                        "{\"access_token\":\"TOKEN\",\"timestamp\": TIMESTAMP,\"havepost\":POSTS,\"dev_id\":\"DEVICE\",\"dev_address\":\"ADDRESS\"}"
                                                .replace("TOKEN", Global.getG().getAToken())
                                                .replace("TIMESTAMP", DateUtils.getTimeStamp())
                                                .replace("DEVICE", device.getName())
                                                .replace("ADDRESS", device.getMac())
                                                .replace("POSTS", JSON.toJSONString(sendDeviceInfos))),
                                new Response.Listener<JSONObject>() {
                                    @Override
                                    public void onResponse(JSONObject response) {
                                        Logger.e("SEND_DEVICE_INFO:" + response.toString());
                                        hideProgressDialog();
                                        if (JsonFilter.getIsSuccess(response)) {
                                            // Only a successful reply clears the pending device
                                            // count. The record detail screen opens only when
                                            // isLoadPostInfo is true and onlySync is false.
                                            unSyncBle = 0L;
                                            if (!onlySync && isLoadPostInfo) {
                                                loadPostInfo();
                                            }
                                        }
                                    }
                                },
                                new Response.ErrorListener() {
                                    @Override
                                    public void onErrorResponse(VolleyError error) {
                                        // On a network error unSyncBle is not reset, so the next
                                        // upload trigger sends the device count again.
                                        T.showShort(context, R.string.net_connection_erro);
                                        hideProgressDialog();
                                    }
                                });
            }
        }
    }

    /**
     * 加载修行相关信息
     */
    private void loadPostInfo() {
        try {
            Intent intent = new Intent(context, PostDetailsActivity.class);
            Bundle bundle = new Bundle();
            // The record is wrapped in a parcelable SQPostPractice under the key "SQPostPractice"
            // for PostDetailsActivity.
            bundle.putParcelable("SQPostPractice", new SQPostPractice(sqPost));
            intent.putExtras(bundle);
            startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Becoming visible redraws the counts. Becoming hidden uploads only the pending manual
        // taps, because andBle is false.
        if (!hidden) {
            init();
        } else {
            if (DateUtils.isZeroTime(DateUtils.getZeroTime(1)) || DateUtils.isZeroTime(DateUtils.getZeroTime(0))) {
                T.showShort(context, R.string.try_later_on);
            } else {
                syncToServerAdd(unSyncData, false);
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        soundOpen = SPPrivateUtils.getBoolean(context, "btnSound", true);
        if (mSoundPool != null) {
            // The sound is loaded again on every resume, using the "audio" preference (default 0)
            // as an index into USER_AUDIO, so a change made in settings takes effect. soundId
            // always points at the latest load.
            soundId = mSoundPool.load(context, SettingActivity.USER_AUDIO[SPPrivateUtils.getInt(context, "audio", 0)], 1);
        }
    }

    /**
     * 初始化
     */
    public void init() {
        updateDayUI();
        dayInterval = 0;
    }

    /**
     * 刷新日
     */
    public void updateDayUI() {
        DateUtils.getDateStringToLong(DateUtils.getDateByLong(System.currentTimeMillis()));

        // Values whose absolute size is over 999999 are shown as 999999; the rest are zero-padded
        // to six digits. For example 42 gives "000042", and dayNum[4] and dayNum[5] show 4 and 2.
        String day = String.format(Locale.getDefault(), "%06d", Math.abs(sqPost.getDay_num()) > 999999 ? 999999 : sqPost.getDay_num());
        for (int i = 0; i < day.length(); i++) {
            //这是每一位的日
            dayNum[i].setText(String.valueOf(day.charAt(i)));
        }
        //修行计数,周
        weekNum.setText(String.valueOf(sqPost.getWeek_num()));
        //修行计数，月
        monthNum.setText(String.valueOf(sqPost.getMonth_num()));
        //修行计数，年
        yearNum.setText(String.valueOf(sqPost.getYear_num()));
        //修行总计数
        totalNum.setText(String.valueOf(sqPost.getTotal_num()));

    }

    /**
     * 设备发来消息，刷新日计数
     */
    public void updatePostUI() {
        if (DateUtils.isZeroTime(DateUtils.getZeroTime(1)) || DateUtils.isZeroTime(DateUtils.getZeroTime(0))) {
            T.showShort(context, R.string.try_later_on);
        } else {
            // Within 30 minutes of tomorrow, the upload timer is rearmed 2 to 4 minutes before
            // that time. For example, with 20 minutes left the delay is between 16 and 18 minutes.
            // With under 4 minutes left the delay is negative, so the Handler runs it at once.
            long remanentTime = tomorrow - System.currentTimeMillis();
            if (remanentTime < 1000 * 60 * 30) {
                Logger.e("befote 00:00 time " + remanentTime / 1000);
                handler.removeCallbacks(syncAddRunnable);
                handler.postDelayed(syncAddRunnable, (long) (remanentTime - 1000 * 60 * 4 + Math.random() * (1000 * 60 * 2)));
            }
            // After the day boundary has passed, the record is reread by hpid with flag 1 before
            // this event is counted.
            if (System.currentTimeMillis() > tomorrow) {
                tomorrow = DateUtils.getZeroTime(1);
                sqPostDao = GreenDaoManager.getInstance().getSession().getSQPostDao();
                sqPost = sqPostDao
                        .queryBuilder()
                        .where(SQPostDao.Properties.Hpid.eq(sqPost.getHpid()))
                        .where(SQPostDao.Properties.Flag.eq(1))
                        .build()
                        .list()
                        .get(0);
            }
            // Each device event adds exactly one to unSyncBle, whatever ble_today the event
            // carried.
            unSyncBle += 1;
            updateDayUI();
        }
    }

    /**
     * 点击事件
     */
    private void mainBtnClick() {
        if (sqPost == null) {
            return;
        }
        if (DateUtils.isZeroTime(DateUtils.getZeroTime(1)) || DateUtils.isZeroTime(DateUtils.getZeroTime(0))) {
            T.showShort(context, R.string.try_later_on);
        } else {
            long remanentTime = tomorrow - System.currentTimeMillis();
            if (remanentTime < 1000 * 60 * 30) {
                Logger.e("befote 00:00 time " + remanentTime / 1000);
                handler.removeCallbacks(syncAddRunnable);
                handler.postDelayed(syncAddRunnable, (long) (remanentTime - 1000 * 60 * 4 + Math.random() * (1000 * 60 * 2)));
            }
            if (System.currentTimeMillis() > tomorrow) {
                tomorrow = DateUtils.getZeroTime(1);
                sqPostDao = GreenDaoManager.getInstance().getSession().getSQPostDao();
                // On a tap the reread uses the host activity's id as the primary key, not the hpid
                // query used for device events.
                sqPost = sqPostDao.load(context.id);
            }
            // The pending count goes up even before the record is touched. onPause, hiding, the
            // add button and the timer send it.
            unSyncData += 1;
            Logger.e(" unsyncData ~~~~~ " + unSyncData);
            //处理神修计数工作
            if (sqPost != null) {
                sqPost.setManual_add(sqPost.getManual_add() + 1L);
                Logger.e("sqPost.getManual_add " + sqPost.getManual_add());
                // The manual total and the day count both go up by one locally before any server
                // reply, so the screen updates at once.
                sqPost.updateDayNum(1L, true);
                updateDayUI();
            }
        }
    }

    /**
     * 初始化声音
     */
    private void initSoundPool() {
        // From Lollipop on, the builder is used with the music stream; older versions use the
        // SoundPool constructor on the system stream. Both allow two streams at once.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            SoundPool.Builder builder = new SoundPool.Builder();
            //传入音频数量
            builder.setMaxStreams(2);
            //AudioAttributes是一个封装音频各种属性的方法
            AudioAttributes.Builder attrBuilder = new AudioAttributes.Builder();
            //设置音频流的合适属性
            attrBuilder.setLegacyStreamType(AudioManager.STREAM_MUSIC);
            builder.setAudioAttributes(attrBuilder.build());
            mSoundPool = builder.build();
        } else {
            // 第一个参数是可以支持的声音数量，第二个是声音类型，第三个是声音品质
            mSoundPool = new SoundPool(2, AudioManager.STREAM_SYSTEM, 5);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Leaving the screen sends pending manual taps, and then the device count if the manual
        // upload succeeds.
        if (!DateUtils.isZeroTime(DateUtils.getZeroTime(1)) && !DateUtils.isZeroTime(DateUtils.getZeroTime(0))) {
            //向服务器同步
            syncToServerAdd(unSyncData, true);
        }
    }

    public void showProgressDialog(String msg) {
        // A new dialog is built on every call; hideProgressDialog dismisses only the most recent
        // one.
        progressDialog = new ProgressDialog.Builder(context).content(msg).build();
        progressDialog.show();
    }

    public void hideProgressDialog() {
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
    }

    /**
     * ButterKnife sends all three buttons here, and the view id picks the action.
     */
    @OnClick({R.id.post_main_add, R.id.post_main_setting, R.id.post_main_btn})
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.post_main_btn:
                // The sound plays before the count is checked, so a tap still sounds when
                // mainBtnClick refuses it.
                if (soundOpen && mSoundPool != null) {
                    mSoundPool.play(soundId, 1f, 1f, 0, 0, 1f);
                }
                mainBtnClick();
                break;
            case R.id.post_main_add:
                if (DateUtils.isZeroTime(DateUtils.getZeroTime(1)) || DateUtils.isZeroTime(DateUtils.getZeroTime(0))) {
                    T.showShort(context, R.string.try_later_on);
                } else {
                    //向服务器同步
                    syncToServerAdd(unSyncData, true);
                    InputNumberPrayerDialog inputNumDialog = new InputNumberPrayerDialog(context);
                    inputNumDialog.show();
                }
                break;

            case R.id.post_main_setting:
                // Hands control to the host activity, which is asked to show item 2.
                context.setChooseItem(2);
                break;
        }
    }

    @Override
    public void onDestroy() {
        // The sound pool, the midnight timer and both RxBus subscriptions are released here, so
        // none of them calls back into a destroyed fragment.
        super.onDestroy();
        if (mSoundPool != null) {
            mSoundPool.release();
        }
        handler.removeCallbacks(syncAddRunnable);
        if (rxSubscription != null && !rxSubscription.isUnsubscribed()) {
            rxSubscription.unsubscribe();
        }
        if (rxTransmitSubscription != null && !rxTransmitSubscription.isUnsubscribed()) {
            rxTransmitSubscription.unsubscribe();
        }
        hideProgressDialog();
        // Cleared last because hideProgressDialog and the steps above still need the activity.
        context = null;
    }

    /**
     * Returns this so the record can be set in the same expression that creates the fragment.
     */
    public PrayerWheelMainFragment setSqPost(SQPost sqPost) {
        this.sqPost = sqPost;
        return this;
    }


    /**
     * Posted by the midnight timer in mainBtnClick and updatePostUI: sends pending manual taps and
     * then the device count.
     */
    private Runnable syncAddRunnable = new Runnable() {
        @Override
        public void run() {
            syncToServerAdd(unSyncData, true);
        }
    };

    /**
     * 向服务器同步一段时间内用户修得以数目
     */
    private void syncToServerAdd(final long syncPosts, final boolean andBle) {
        // With nothing pending the manual request is skipped, but the device upload may still run
        // when andBle is set.
        if (syncPosts != 0) {
            if (sqPost == null) {
                // Without a record the taps cannot be sent, so the user is told how many to
                // re-enter. unSyncData keeps its value.
                T.showLong(context.getApplicationContext(), "添加失败,请重新添加 " + syncPosts + " 遍");
                return;
            }
            showProgressDialog("");
            VolleySingleton.getVolleySingleton()
                    .addJsonObjectRequest(context,
                            Request.Method.POST,
                            "https://api.app.example/separate/device/manual-add",
                            JsonFilter.parseObject(
                                    "{\"access_token\":\"TOKEN\",\"hpid\":\"HPID\",\"number\":\"NUMBER\"}"
                                            .replace("TOKEN", Global.getG().getAToken())
                                            .replace("HPID", sqPost.getHpid_str())
                                            .replace("NUMBER", "" + syncPosts)),
                            new Response.Listener<JSONObject>() {
                                @Override
                                public void onResponse(JSONObject response) {
                                    Logger.e("OTHER_COUNT:" + response.toString());
                                    // The sent count is taken off unSyncData only on success, so
                                    // taps made meanwhile stay pending. On an error it is kept and
                                    // sent again at the next trigger.
                                    if (JsonFilter.getIsSuccess(response)) {
                                        unSyncData -= syncPosts;
                                        Logger.e("sqPost.getManual_add " + sqPost.getManual_add());
                                        Logger.e(" unsyncData ~~~~~ " + unSyncData);
                                        // The device count is uploaded only after the manual count
                                        // is accepted, and only when the caller asked for it and
                                        // there is something pending.
                                        if (andBle) {
                                            if (unSyncBle > 0) {
                                                syncPostInfo(false, false);
                                            }
                                        }
                                    }
                                    hideProgressDialog();
                                }
                            }, new Response.ErrorListener() {
                                @Override
                                public void onErrorResponse(VolleyError error) {
                                    hideProgressDialog();
                                }
                            });
        } else {
            if (andBle) {
                // Same device upload as the success path, for calls where no manual taps were
                // pending.
                if (unSyncBle > 0 && sqPost != null) {
                    syncPostInfo(false, false);
                }
            }
        }
    }
}
