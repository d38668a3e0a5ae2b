/*
 * Shows one practice record (SQPost) as a six-digit day counter, week/month/year/total counts and
 * task-progress panels, and lets the user add to it by tapping. Each tap on the overlay (or a
 * number typed into the add dialog) is written to the local record at once, and the tap count is
 * held in unSyncData until syncToServerAdd uploads it. The device-counted figure (ble_today) is
 * uploaded by syncPostInfo when a BLE device is connected, and unSyncBle says whether that upload
 * is still owed. RxBus events bring live device counts and sync notices, and Handler posts an
 * automatic flush shortly before midnight. setSqPost is expected to run before onActivityCreated,
 * and onCreateView must bind the views before any UI update.
 */
package com.belmelia.universe.activity.post;

import android.animation.Animator;
import android.content.Intent;
import android.media.AudioAttributes;
import android.media.AudioManager;
import android.media.SoundPool;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Parcelable;
import android.text.TextUtils;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.airbnb.lottie.LottieAnimationView;
import com.alibaba.fastjson.JSON;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.orhanobut.logger.Logger;
import com.belmelia.universe.R;
import com.belmelia.universe.activity.meditations.group.GroupMainActivity;
import com.belmelia.universe.activity.meditations.monlam.MonlamActivity;
import com.belmelia.universe.activity.mine.PostDetailsActivity;
import com.belmelia.universe.activity.mine.SettingActivity;
import com.belmelia.universe.activity.post.adapter.InputNumberPostDialog;
import com.belmelia.universe.ble.BleManager;
import com.belmelia.universe.ble.data.BleDevice;
import com.belmelia.universe.control.Global;
import com.belmelia.universe.control.VolleySingleton;
import com.belmelia.universe.database.GreenDaoManager;
import com.belmelia.universe.database.entity.SQPost;
import com.belmelia.universe.database.gen.SQPostDao;
import com.belmelia.universe.entity.GroupBean;
import com.belmelia.universe.entity.RxTransmit;
import com.belmelia.universe.entity.SQPostPractice;
import com.belmelia.universe.entity.SendDeviceInfo;
import com.belmelia.universe.utils.DateUtils;
import com.belmelia.universe.utils.JsonFilter;
import com.belmelia.universe.utils.NetworkUtils;
import com.belmelia.universe.utils.RxBus;
import com.belmelia.universe.utils.SPPrivateUtils;
import com.belmelia.universe.utils.T;
import com.belmelia.universe.utils.Tools;
import com.belmelia.universe.view.DialProgress;
import com.belmelia.universe.view.ProgressDialog;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONObject;

import rx.Subscription;
import rx.functions.Action1;

/**
 * Hosted only by PostMainActivity: the activity is cast on creation and used for menu switching,
 * record refresh and the DAO.
 */
public class PostMainFragment extends Fragment {

    public static final String TAG = "PostMainFragment";




    /**
     * Injected by ButterKnife.bind in onCreateView, so these stay null until the view exists and
     * every UI method depends on that having run.
     */
    @BindView(R.id.post_main_ll)
    LinearLayout mainLl;
    @BindView(R.id.post_main_btn)
    ImageView worshipImg;


    /**
     * Its scale is set to 0..360 in onActivityCreated; updateDayUI feeds it getTaskProgress()
     * truncated to int.
     */
    @BindView(R.id.post_main_task_progress)
    ProgressBar taskProgress;

    @BindView(R.id.rl_task_progress)
    RelativeLayout mRelativeLayout;
    /**
     * Dial used in place of the Lottie animation when the record's type is Global.WORSHIP; it gets
     * the same progress value as taskProgress.
     */
    @BindView(R.id.dial_progress_bar9)
    DialProgress mProgress;

    /**
     * Tap target that counts one unit through mainBtnClick; its listener is attached only in the
     * non-worship branch of onActivityCreated.
     */
    @BindView(R.id.view_overlay)
    View view_overlay;

    /**
     * Group shortcut, made visible only when the record has a group_id and group_version is 0.
     */
    @BindView(R.id.fab_group)
    ImageView mFab;
    @BindView(R.id.post_month_num)
    TextView monthNum;
    @BindView(R.id.post_start_and_enddate)
    TextView mPostStartAndEnddate;
    @BindView(R.id.post_task_result)
    TextView mPostTaskResult;
    @BindView(R.id.post_task_average)
    TextView mPostTaskAverage;
    @BindView(R.id.post_task_dst)
    TextView mPostTaskDst;
    @BindView(R.id.ll_post_task_average)
    LinearLayout mLlPostTaskAverage;
    @BindView(R.id.post_week_num)
    TextView weekNum;
    @BindView(R.id.post_year_num)
    TextView yearNum;
    @BindView(R.id.post_total_num)
    TextView totalNum;
    @BindView(R.id.post_main_method)
    ImageView mMethodBtn;
    @BindView(R.id.ll_start_end)
    LinearLayout mLlStartEnd;
    @BindView(R.id.post_main_enter)
    ImageView mEnterBtn;
    /**
     * Opens the details page, uploading the pending device count first when one is owed.
     */
    @BindView(R.id.post_main_info_btn)
    ImageView PostInfoBtn;
    /**
     * Opens InputNumberPostDialog so the user can add a number of units at once instead of
     * tapping.
     */
    @BindView(R.id.post_main_add)
    ImageView addDataBtn;
    @BindView(R.id.rl_post_btn)
    RelativeLayout rlPostBtn;
    @BindView(R.id.animation_view)
    LottieAnimationView animationView;

    /**
     * One view per digit of the zero-padded day count, filled in onCreateView in left-to-right
     * order.
     */
    private TextView[] dayNum = new TextView[6];
    /**
     * Set in onActivityCreated and cleared in onDestroy; network callbacks and Timer tasks use it.
     */
    private PostMainActivity context = null;



    private Subscription rxSubscription;
    private Subscription rxSubscription1;

    /**
     * Created on the thread that builds the fragment and used only to post and cancel
     * syncAddRunnable.
     */
    private Handler handler = new Handler();
    /**
     * Taps written to the local record but not yet confirmed by the server; syncToServerAdd
     * subtracts only the amount a successful request carried.
     */
    private long unSyncData = 0;
    /**
     * Grows by the record's accumulate on every live device update and is reset to 0 only after
     * syncPostInfo succeeds, so any value above 0 means a device upload is owed.
     */
    private long unSyncBle = 0;
    /**
     * Days from today through task_et inclusive (1 means the end date is today); computed by init
     * and reused by later updateDayUI calls.
     */
    private int dayInterval = 0;//距离结束的时间
    /**
     * Start of the next day, captured when the fragment is built; used both to detect that the day
     * has rolled over and to time the pre-midnight flush.
     */
    private long tomorrow = DateUtils.getZeroTime(1);

    private boolean soundOpen;//是否播放声音
    private SoundPool mSoundPool = null;//播放声音的SoundPool
    private int soundId;//声音id
    /**
     * Format strings shared by all instances; indexes 0 to 3 are used by updateDayUI for week,
     * month, year and total.
     */
    public static final String[] postNum = new String[7];
    /**
     * True for the worship type: the dial is shown and playGif skips the Lottie animation.
     */
    private boolean isWorship;
    /**
     * The record on display; replaced after a day rollover or an "alreadySyncData" event.
     */
    private SQPost sqPost;
    private SQPostDao sqPostDao;//数据库表操作管理类
    private ProgressDialog progressDialog;//同步时的dialog

    /**
     * Fills the static format strings, sizes the animation, wires every button, starts the first
     * device upload, picks the animation for the record type, prepares sound, subscribes to RxBus
     * and finally draws the UI through onHiddenChanged(false).
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        context = (PostMainActivity) getActivity();
        postNum[0] = getString(R.string.post_week_num);
        postNum[1] = getString(R.string.post_month_num);
        postNum[2] = getString(R.string.post_year_num);
        postNum[3] = getString(R.string.post_total_num);
        postNum[4] = getString(R.string.post_task_dst_one);
        postNum[5] = getString(R.string.post_all_day_num);
        postNum[6] = getString(R.string.post_all_total_num);
        taskProgress.setMax(360);


        // The cast assumes the animation sits in a FrameLayout; any failure here just hides the
        // animation rather than stopping setup.
        try {
            FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) animationView.getLayoutParams();
            Display dis = context.getWindowManager().getDefaultDisplay();
            lp.width = dis.getWidth();
            lp.height = dis.getHeight();
            lp.gravity = Gravity.CENTER_VERTICAL;
            animationView.setLayoutParams(lp);
        } catch (Exception e) {
            animationView.setVisibility(View.GONE);
            e.printStackTrace();
        }

        /**
         * 点击进入到攻行详情页面
         */
        PostInfoBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!Tools.isClick()) return;
                // Outside the DateUtils.isZeroTime window, an owed device count is uploaded first
                // and the details page opens after the server reports success; otherwise the page
                // opens at once.
                if (!DateUtils.isZeroTime(DateUtils.getZeroTime(1)) && !DateUtils.isZeroTime(DateUtils.getZeroTime(0))) {
                    if (unSyncBle > 0) {
                        syncPostInfo(true, false);
                    } else {
                        loadPostInfo();
                    }
                } else
                    loadPostInfo();
            }
        });

        //判断是否是第三方身份
        int is_Third = Global.getG().getSQUser().getIs_third();
        int third_role = Global.getG().getSQUser().getThird_role();
        if (is_Third == 0) {
            mEnterBtn.setVisibility(View.VISIBLE);
        } else {
            if ((third_role == 0)) {
                mEnterBtn.setVisibility(View.GONE);
            } else {
                mEnterBtn.setVisibility(View.VISIBLE);
            }
        }
        mEnterBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!Tools.isClick()) return;
                // Switches the host's selected item to 2 and closes its menu; the method button
                // below does the same with item 0.
                context.setChooseItem(2);
                context.hideMenu();
            }
        });
        mMethodBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!Tools.isClick()) return;
                context.setChooseItem(0);
                context.hideMenu();
            }
        });

        //修行是否加入团队，如果加入就显示加号
        try {
            // sqPost may still be null here, so the check is wrapped; on any exception the button
            // keeps its layout visibility.
            if (sqPost.getGroup_id() != 0 && sqPost.getGroup_version() == 0)
                mFab.setVisibility(View.VISIBLE);
            else mFab.setVisibility(View.GONE);
        } catch (Exception ignored) {
        }


        mFab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //判断是从那个活动跳转过来的
                if (context.getIsFromMonlam() == 1) {//从蒙拉列表直接进去，就返回或则进去
                    context.onBackPressed();
                } else {
                    // For an activity record (is_activity == 1) the Monlam page gets the group id
                    // as a String; otherwise the group page gets a Parcelable GroupBean and the
                    // numeric post id.
                    if (sqPost.getIs_activity() == 1) {
                        //判断是否是蒙拉活动,如果是就跳转到活动详情，否则就跳转团队
                        Intent intent = new Intent(context, MonlamActivity.class);
                        intent.putExtra("group_id", String.valueOf(sqPost.getGroup_id()));
                        intent.putExtra("post_id", sqPost.getPost_id_str());
                        intent.putExtra("fromPostMain", 1);
                        context.startActivity(intent);
                    } else {
                        GroupBean bean = new GroupBean();
                        bean.setId(String.valueOf(sqPost.getGroup_id()));
                        bean.setGroup_name(sqPost.getGroup_name());
                        Intent intent = new Intent(context, GroupMainActivity.class);
                        intent.putExtra("GroupBean", (Parcelable) bean);
                        intent.putExtra("SQpostId", sqPost.getPost_id());
                        intent.putExtra("fromPostMain", 1);
                        context.startActivity(intent);
                    }
                }
            }
        });


        addDataBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!Tools.isClick()) return;
                // Checked before any local change, so no count is recorded while offline.
                if (!NetworkUtils.isNetAvailable(context)) {
                    T.showLong(context, "没有检测到可用网络！");//网络不可用
                    return;
                }
                if (!DateUtils.isZeroTime(DateUtils.getZeroTime(1)) && !DateUtils.isZeroTime(DateUtils.getZeroTime(0))) {
                    // Flushes pending taps and any owed device count before the dialog opens, so
                    // the server receives the taps before the typed number.
                    syncToServerAdd(unSyncData, true);
                    InputNumberPostDialog inputNumberDialog = new InputNumberPostDialog(context, sqPost);
                    inputNumberDialog.setOnAddListener(new InputNumberPostDialog.OnAddListener() {
                        @Override
                        public void onSuccess(long number) {
                            Logger.e("添加成功了,去修改本地数据库" + number);
                            // The confirmed number is applied to the local record the same way
                            // mainBtnClick applies one tap, then saved and redrawn by init.
                            sqPost.setManual_add(sqPost.getManual_add() + number);
                            sqPost.updateDayNum(number, true);
                            context.getSqPostDao().update(sqPost);
                            //回调,更新ui
                            init();
                        }

                        @Override
                        public void onFail() {
                        }
                    });
                    inputNumberDialog.show();
                    // The Timer runs on a background thread, so showKeyboard is posted back to the
                    // UI thread; the 200 ms delay lets the dialog appear first.
                    new Timer().schedule(new TimerTask() {
                        @Override
                        public void run() {
                            context.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    inputNumberDialog.showKeyboard();
                                }
                            });
                        }
                    }, 200);
                } else {
                    T.showShort(context, R.string.try_later_on);
                }
            }
        });


        // Uploads any owed device count at start-up without opening the details page; failures are
        // only logged.
        if (!DateUtils.isZeroTime(DateUtils.getZeroTime(1)) && !DateUtils.isZeroTime(DateUtils.getZeroTime(0))) {
            //将没同步的数据同步成功
            try {
                syncPostInfo(false, false);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }


        // Without a record there is nothing to show, so the host is asked to go back and no
        // listeners or subscriptions are set up.
        if (sqPost == null) {
            context.onBackPressed();
            return;
        } else {
            /**
             * 判断是否是念佛
             */
            if (sqPost.getType() > 0 && sqPost.getType() == Global.WORSHIP) {
                isWorship = true;
                worshipImg.setVisibility(View.VISIBLE);
                mProgress.setVisibility(View.VISIBLE);
                animationView.setVisibility(View.GONE);
            } else {
                animationView.setVisibility(View.VISIBLE);
                if (is_Third != 0) {//第三方用户
                    animationView.setAnimation("zt_data.json");
                    animationView.setImageAssetsFolder("images_zt");
                } else {
                    if (sqPost.getPost_id() == 21 || sqPost.getPost_id() == 22) {
                        animationView.setAnimation("data_images.json");
                        animationView.setImageAssetsFolder("images");
                    } else {
                        animationView.setAnimation("xin.json");
                        animationView.setImageAssetsFolder("imagess");
                    }
                }
                //动画只播放一遍
                animationView.loop(false);
                animationView.enableMergePathsForKitKatAndAbove(true);
                view_overlay.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        mainBtnClick();
                    }
                });
            }
        }

        // Sound ids are loaded later in onResume, which runs after this method.
        initSoundPool();//初始化播放器


        //监听SQPost的变化
        rxSubscription = RxBus.getDefault()
                .toObservable(SQPost.class)
                .subscribe(new Action1<SQPost>() {
                    @Override
                    public void call(SQPost livePost) {
                        try {
                            if (livePost.getHpid() > 0 && sqPost.getFlag() == 1 && sqPost.getSequence() == livePost.getSequence()) {
                                sqPost.setBle_today(livePost.getBle_today());
                                sqPost.setAccumulate(livePost.getAccumulate());
                                updatePostUI();
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
        //监听同步
        rxSubscription1 = RxBus.getDefault()
                .toObservable(RxTransmit.class)
                .subscribe(new Action1<RxTransmit>() {
                    @Override
                    public void call(RxTransmit rxTransmit) {
                        // After a sync elsewhere, the active row with the same hpid is reloaded
                        // from the database; if none is found the current record is kept, and the
                        // host's sync dialog is hidden either way.
                        if ("alreadySyncData".equals(rxTransmit.getFromWhere())) {
                            //获取数据库中的运行的对象
                            sqPostDao = GreenDaoManager.getInstance().getSession().getSQPostDao();
                            List<SQPost> sqPosts = sqPostDao.queryBuilder()
                                    .where(SQPostDao.Properties.Hpid.eq(sqPost.getHpid()))
                                    .where(SQPostDao.Properties.Flag.eq(1)).build().list();
                            if (sqPosts != null && sqPosts.size() > 0) {
                                sqPost = sqPosts.get(0);
                            }
                            //隐藏dialog
                            context.hideSyncDialog();
                        } else if ("RerfreshSQpost".equals(rxTransmit.getFromWhere())) {
                            //刷新SQPost,重新赋值
                            context.refreshSQPostDetail(rxTransmit.getSqPostId());
                        }

                    }
                });

        //手动触发一次,刷新UI
        onHiddenChanged(false);
    }

    /**
     * Uploads today's device count for the active record. isLoadPostInfo shows a progress dialog
     * and opens the details page after success; onlySync suppresses that opening. Nothing is sent
     * unless flag is 1 and ble_today is above 0. Example: ble_today 35 sends one entry with type
     * {35}, and success sets unSyncBle to 0. On an error response a toast is shown, unSyncBle is
     * kept and the page does not open.
     */
    private void syncPostInfo(final boolean isLoadPostInfo, final boolean onlySync) {
        if (sqPost.getFlag() != 1 || sqPost.getBle_today() <= 0) {
            if (isLoadPostInfo) loadPostInfo();
            return;
        }
        List<SendDeviceInfo> posts = new ArrayList<>();
        final int[] type = new int[1];
        type[0] = (int) sqPost.getBle_today();
        if (isLoadPostInfo) {
            showProgressDialog(getString(R.string.get_data_static));//提示,正在获取数据
        }
        posts.add(new SendDeviceInfo(sqPost.getSequence(), sqPost.getHpid(), type));
        BleDevice device = BleManager.getInstance().getConnectedDevice();
        // With no connected device, the method returns without a request. A progress dialog that
        // was already shown is closed and the details page opens directly.
        if (posts.size() <= 0 || device == null) {
            if (isLoadPostInfo) {
                hideProgressDialog();
                loadPostInfo();
            }
            return;
        }
        // The JSON body is built by replacing placeholder words in a template; POSTS is replaced
        // last, with the fastjson list of SendDeviceInfo.
        VolleySingleton.getVolleySingleton().addJsonObjectRequest(context, Request.Method.POST,
                "https://service.example/separate/device/index",
                JsonFilter.parseObject("{\"access_token\":\"TOKEN\",\"timestamp\": TIMESTAMP,\"havepost\":POSTS,\"dev_id\":\"DEVICE\",\"dev_address\":\"ADDRESS\"}"
                        .replace("TOKEN", Global.getG().getAToken())
                        .replace("TIMESTAMP", DateUtils.getTimeStamp())
                        .replace("DEVICE", device.getName())
                        .replace("ADDRESS", device.getMac())
                        .replace("POSTS", JSON.toJSONString(posts))),
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        Logger.e("SEND_DEVICE_INFO:" + response.toString());
                        hideProgressDialog();
                        // unSyncBle is cleared only on a success response; a failed body leaves it
                        // so the next flush retries, and the details page is not opened.
                        if (JsonFilter.getIsSuccess(response)) {
                            unSyncBle = 0;
                            if (!onlySync && isLoadPostInfo) {
                                loadPostInfo();
                            }
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        T.showShort(context, R.string.net_connection_erro);
                        hideProgressDialog();
                    }
                });
    }

    //进入攻行详情页面
    private void loadPostInfo() {
        try {
            Intent intent = new Intent(context, PostDetailsActivity.class);
            Bundle bundle = new Bundle();
            SQPostPractice sqPostPractice = new SQPostPractice(sqPost);
            bundle.putParcelable("SQPostPractice", sqPostPractice);
            intent.putExtras(bundle);
            startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Showing the fragment redraws it; hiding it flushes pending taps without the device upload
     * (addBle false), except inside the midnight window, where a toast is shown instead.
     */
    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (!hidden) {
            init();
        } else {
            if (DateUtils.isZeroTime(DateUtils.getZeroTime(1)) || DateUtils.isZeroTime(DateUtils.getZeroTime(0))) {
                T.showShort(context, R.string.try_later_on);
                return;
            }
            syncToServerAdd(unSyncData, false);
        }
    }

    /**
     * Re-read on every resume so a change made in settings applies on return. The "audio"
     * preference indexes SettingActivity.USER_AUDIO and defaults to 0.
     */
    @Override
    public void onResume() {
        super.onResume();
        //获得最新的声音设置
        soundOpen = SPPrivateUtils.getBoolean(context, "btnSound", true);
        if (mSoundPool != null) {
            soundId = mSoundPool.load(context, SettingActivity.USER_AUDIO[SPPrivateUtils.getInt(context, "audio", 0)], 1);
        }
    }


    /**
     * 更新UI
     */
    public void init() {
        dayInterval = 0;
        if (sqPost != null) {
            updateDayUI();
            mPostTaskDst.setText(String.format(context.getResources().getString(R.string.post_task_dst), sqPost.getTask_dst(), sqPost.getUnit()));
            mPostTaskResult.setText(String.format(getString(R.string.post_task_result), sqPost.getTaskShow(), sqPost.getUnit()));
            // Shows 0 as today's target by default; it is replaced below only when the record has
            // both start and end dates.
            mPostTaskAverage.setText(String.format(context.getString(R.string.post_task_today), "0", sqPost.getUnit()));
            if (!TextUtils.isEmpty(sqPost.getTask_st())) {
                // Start date, followed by "- end" only when task_et is set.
                mPostStartAndEnddate.setText(String.format("%s%s",
                        DateUtils.getDateByString(sqPost.getTask_st(), true),
                        (TextUtils.isEmpty(sqPost.getTask_et())) ? "" : "- " + DateUtils.getDateByString(sqPost.getTask_et(), true)));
                if (!TextUtils.isEmpty(sqPost.getTask_et())) {
                    Logger.e("today2start:   " + DateUtils.getDateInterval(0, sqPost.getTask_st()));
                    // DateUtils.getDateInterval(0, task_et) plus one, so an interval of 0 gives 1
                    // and takes the last-day branch.
                    dayInterval = DateUtils.getDateInterval(0, sqPost.getTask_et()) + 1;
                    // On the last day the target is day_num + taskShow, but it falls back to 0
                    // when taskShow is 0 or task_dst is not above 0.
                    if (dayInterval == 1) { //任务结束日期是最近的一天
                        if (sqPost.getTask_dst() > 0) {//判断任务数是否存在并大于0
                            if (sqPost.getTaskShow() == 0) {//判断该日任务是否已经展示完
                                mPostTaskAverage.setText(String.format(context.getResources().getString(R.string.post_task_today), 0, sqPost.getUnit()));
                            } else {
                                //说明是指定日期内的任务数,结束了就没有这个选项
                                mPostTaskAverage.setText(String.format(context.getResources().getString(R.string.post_task_today), sqPost.getDay_num() + sqPost.getTaskShow(), sqPost.getUnit()));
                            }
                        } else {
                            mPostTaskAverage.setText(String.format(context.getResources().getString(R.string.post_task_today), 0, sqPost.getUnit()));
                        }
                    } else if (dayInterval > 0) {
                        // Spreads the remainder plus today's count over the days left. Example:
                        // taskShow 70, day_num 30, dayInterval 4 gives ceil(100 / 4) = 25; because
                        // 30 > 25 the tomorrow text shows ceil(70 / 3) = 24. With day_num 5 and
                        // taskShow 95 it shows 25 for today.
                        int day_avenge = (int) Math.ceil((sqPost.getTaskShow() + sqPost.getDay_num()) / (double) dayInterval);

                        if (sqPost.getDay_num() > day_avenge) {
                            int day_avenge_tomorrow = (int) Math.ceil(sqPost.getTaskShow() / (double) (dayInterval - 1));
                            mPostTaskAverage.setText(String.format(context.getResources().getString(R.string.post_task_tomorrow),
                                    day_avenge_tomorrow, sqPost.getUnit()));
                        } else {
                            mPostTaskAverage.setText(String.format(context.getResources().getString(R.string.post_task_today),
                                    day_avenge, sqPost.getUnit()));
                        }

                    }
                }
            }
        } else {
            // Without a record, a tap on the animation only shows a toast.
            animationView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    T.showShort(context, R.string.not_get_data);
                }
            });
        }
    }

    //更新UI
    public void updateDayUI() {
        // Today is formatted to a date string and parsed back, so it compares at day precision
        // with the parsed task dates.
        long today = DateUtils.getDateStringToLong(DateUtils.getDateByLong(System.currentTimeMillis()));
        //task_st和task_et 任务开始日期和结束日期
        if (sqPost.getTask_dst() != 0 && sqPost.getTask_st() != null && (today >= DateUtils.getDateStringToLong(sqPost.getTask_st()))
                && (today <= DateUtils.getDateStringToLong(sqPost.getTask_et()))) { //今天的任务数
            // The task panels show only when task_dst is not 0, the start date is set, today lies
            // within start and end, and taskShow is not 0; worship then shows the dial alone,
            // other types show the panels and hide the dial.
            if (sqPost.getTaskShow() != 0) { //已经修行的任务数
                //判断是念佛还是其他修行
                if (sqPost.getType() == Global.WORSHIP) {
                    //念佛
                    mProgress.setVisibility(View.VISIBLE);
                } else {
                    mRelativeLayout.setVisibility(View.VISIBLE);
                    mLlStartEnd.setVisibility(View.VISIBLE);
                    mLlPostTaskAverage.setVisibility(View.VISIBLE);
                    mProgress.setVisibility(View.GONE);
                }
            } else {
                mProgress.setVisibility(View.GONE);
                mRelativeLayout.setVisibility(View.GONE);
                mLlStartEnd.setVisibility(View.GONE);
                mLlPostTaskAverage.setVisibility(View.GONE);
            }
        } else {
            mProgress.setVisibility(View.GONE);
            mRelativeLayout.setVisibility(View.GONE);
            mLlStartEnd.setVisibility(View.GONE);
            mLlPostTaskAverage.setVisibility(View.GONE);
        }
        /**
         * 更新日数UI
         */
        String dayNumStr = String.format(Locale.getDefault(), "%06d", Math.abs(sqPost.getDay_num()) <= 999999 ? sqPost.getDay_num() : 999999L);
        for (int a = 0; a < dayNumStr.length(); a++) {
            dayNum[a].setText(String.valueOf(dayNumStr.charAt(a)));
        }
        weekNum.setText(String.format(postNum[0], sqPost.getWeek_num()));
        monthNum.setText(String.format(postNum[1], sqPost.getMonth_num()));
        yearNum.setText(String.format(postNum[2], sqPost.getYear_num()));
        totalNum.setText(String.format(postNum[3], sqPost.getTotal_num()));


        // Uses the dayInterval left by the last init; same rules as init, except that the last-day
        // text here always shows day_num + taskShow.
        if (dayInterval == 1) { //任务结束日期是最近的一天
            mPostTaskAverage.setText(String.format(context.getResources().getString(R.string.post_task_today), sqPost.getDay_num() + sqPost.getTaskShow(), sqPost.getUnit()));
        } else if (dayInterval > 0) {
            int day_avenge = (int) Math.ceil((sqPost.getTaskShow() + sqPost.getDay_num()) / (double) dayInterval);
            if (sqPost.getDay_num() > day_avenge) {
                int day_avenge_tomorrow = (int) Math.ceil(sqPost.getTaskShow() / (double) (dayInterval - 1));
                mPostTaskAverage.setText(String.format(context.getResources().getString(R.string.post_task_tomorrow),
                        day_avenge_tomorrow, sqPost.getUnit()));
            } else {
                mPostTaskAverage.setText(String.format(context.getResources().getString(R.string.post_task_today),
                        day_avenge, sqPost.getUnit()));
            }

        }
        mPostTaskResult.setText(String.format(getString(R.string.post_task_result), sqPost.getTaskShow(), sqPost.getUnit()));
        // The same progress value drives both the bar (truncated to int) and the dial.
        taskProgress.setProgress((int) sqPost.getTaskProgress());
        mProgress.setValue(sqPost.getTaskProgress());
    }

    /**
     * Redraw path for live device updates. Inside the midnight window it only shows a toast;
     * otherwise it arranges the pre-midnight flush, reloads the record after midnight, adds the
     * update's accumulate to unSyncBle, plays the tap feedback and redraws.
     */
    public void updatePostUI() {
        if (DateUtils.isZeroTime(DateUtils.getZeroTime(1)) || DateUtils.isZeroTime(DateUtils.getZeroTime(0))) {
            T.showShort(context, R.string.try_later_on);
            return;
        }
        //距离零点不足30分钟时,在零点前4到2分钟之间随机延迟,自动同步数据
        long befort24 = tomorrow - System.currentTimeMillis();
        if (befort24 < 30 * 60 * 1000) {
            Logger.e("befote 00:00 time " + befort24 / 1000);
            handler.removeCallbacks(syncAddRunnable);
            // The delay is the time left minus 4 minutes plus up to 2 random minutes, so the flush
            // lands 4 to 2 minutes before midnight. Example: 20 minutes left gives a delay between
            // 16 and 18 minutes. The earlier post is removed first, so only one flush is pending.
            handler.postDelayed(syncAddRunnable, (long) ((befort24 - 4 * 60 * 1000) + (120 * 1000 * Math.random())));
        }


        // The first update after midnight moves tomorrow forward a day and reloads the active row
        // with the same hpid, so the record carries the new day's figures.
        if (System.currentTimeMillis() > tomorrow) {
            //重新初始化回调时间
            tomorrow = DateUtils.getZeroTime(1);
            //重新获取本次的数据
            sqPostDao = GreenDaoManager.getInstance().getSession().getSQPostDao();
            sqPost = sqPostDao.queryBuilder()
                    .where(SQPostDao.Properties.Hpid.eq(sqPost.getHpid()))
                    .where(SQPostDao.Properties.Flag.eq(1)).build().list().get(0);
        }


        unSyncBle += sqPost.getAccumulate();
        playGif();
        updateDayUI();
    }

    /**
     * Flushes pending taps and then any owed device count; posted by the pre-midnight scheduling
     * in updatePostUI and mainBtnClick.
     */
    private Runnable syncAddRunnable = new Runnable() {
        @Override
        public void run() {
            syncToServerAdd(unSyncData, true);
        }
    };


    /**
     * 些入日数
     */
    private void mainBtnClick() {
        if (!NetworkUtils.isNetAvailable(context)) {//判断网络是否断开
            T.showLong(context, "没有检测到可用网络！");//网络不可用
            return;
        }

        if (sqPost == null)
            return;

        if (!DateUtils.isZeroTime(DateUtils.getZeroTime(1)) && !DateUtils.isZeroTime(DateUtils.getZeroTime(0))) {

            //距离零点不足30分钟时,在零点前4到2分钟之间随机延迟,自动同步数据
            long befort24 = tomorrow - System.currentTimeMillis();
            if (befort24 < 30 * 60 * 1000) {
                Logger.e("befote 00:00 time " + befort24 / 1000);
                handler.removeCallbacks(syncAddRunnable);
                handler.postDelayed(syncAddRunnable, (long) ((befort24 - 4 * 60 * 1000) + (120 * 1000 * Math.random())));
            }

            //播放音乐和动画
            playGif();

            if (System.currentTimeMillis() > tomorrow) {
                //重新初始化回调时间
                tomorrow = DateUtils.getZeroTime(1);
                //重新获取本次的数据
                sqPostDao = GreenDaoManager.getInstance().getSession().getSQPostDao();
                // After midnight the record is reloaded by the host's id, not by hpid as in
                // updatePostUI.
                sqPost = sqPostDao.load(context.id);
            }

            // Each tap adds one to the unsynced manual count. The count is sent in a single
            // request by syncToServerAdd and the sent amount is taken off only when the server
            // reports success.
            unSyncData += 1;
            Logger.e(" unsyncData ~~~~~ " + unSyncData);
            if (sqPost != null) {

                // The local record is changed and saved before any upload, so the screen shows the
                // tap at once whether or not the later sync succeeds.
                sqPost.setManual_add(sqPost.getManual_add() + 1);
                Logger.e("sqPost.getManual_add " + sqPost.getManual_add());
                sqPost.updateDayNum(1, true);
                context.getSqPostDao().update(sqPost);
                updateDayUI();
            }


        } else {
            T.showShort(context, R.string.try_later_on);
        }
    }


    //初始化SoundPool
    private void initSoundPool() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            SoundPool.Builder builder = new SoundPool.Builder();
            //传入音频数量
            builder.setMaxStreams(2);

            //AudioAttributes是一个封装音频各种属性的方法
            AudioAttributes.Builder attrBuilder = new AudioAttributes.Builder();
            //设置音频流的合适属性
            attrBuilder.setLegacyStreamType(AudioManager.STREAM_MUSIC);
            //加载一个AudioAttributes
            builder.setAudioAttributes(attrBuilder.build());
            mSoundPool = builder.build();
        } else {
            mSoundPool = new SoundPool(2, AudioManager.STREAM_SYSTEM, 5);
        }
    }


    //播放gif
    private void playGif() {
        if (soundOpen) {
            mSoundPool.play(soundId, 1f, 1f, 0, 0, 1f);
        }

        if (isWorship)
            return;
        if (animationView.getVisibility() == View.VISIBLE) {
            if (animationView.isAnimating()) {
                animationView.cancelAnimation();
                animationView.setProgress(0);
            }
            animationView.playAnimation();
            animationView.addAnimatorListener(new Animator.AnimatorListener() {

                @Override
                public void onAnimationEnd(Animator animator) {
                }

                @Override
                public void onAnimationCancel(Animator animation) {
                }

                @Override
                public void onAnimationRepeat(Animator animation) {
                    // Cancelling on repeat keeps a run to a single pass even if looping gets
                    // turned on.
                    animationView.cancelAnimation();
                }

                @Override
                public void onAnimationStart(Animator animator) {
                }
            });
        }
    }

    /**
     * Leaving the screen flushes pending taps and any owed device count, except inside the
     * midnight window.
     */
    @Override
    public void onPause() {
        super.onPause();
        if (DateUtils.isZeroTime(DateUtils.getZeroTime(1)) || DateUtils.isZeroTime(DateUtils.getZeroTime(0))) {
            return;
        }

        syncToServerAdd(unSyncData, true);
    }

    /**
     * Builds a new dialog on each call and keeps only the latest in progressDialog, which is the
     * one hideProgressDialog dismisses.
     */
    public void showProgressDialog(String string) {
        progressDialog = new ProgressDialog.Builder(context)
                .content(string)
                .build();
        progressDialog.show();
    }

    public void hideProgressDialog() {
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
    }

    /**
     * Binds the ButterKnife fields and fills dayNum; both must be done before onActivityCreated
     * touches any view.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_index_post, container, false);
        ButterKnife.bind(this, view);
        dayNum[0] = view.findViewById(R.id.post_day_num_1);
        dayNum[1] = view.findViewById(R.id.post_day_num_2);
        dayNum[2] = view.findViewById(R.id.post_day_num_3);
        dayNum[3] = view.findViewById(R.id.post_day_num_4);
        dayNum[4] = view.findViewById(R.id.post_day_num_5);
        dayNum[5] = view.findViewById(R.id.post_day_num_6);
        return view;
    }

    /**
     * Releases the sound pool, cancels a pending midnight flush, ends both RxBus subscriptions and
     * dismisses the progress dialog before dropping the host reference.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mSoundPool != null)
            mSoundPool.release();
        handler.removeCallbacks(syncAddRunnable);
        if (rxSubscription != null && !rxSubscription.isUnsubscribed()) {
            rxSubscription.unsubscribe();
        }
        if (rxSubscription1 != null && !rxSubscription1.isUnsubscribed()) {
            rxSubscription1.unsubscribe();
        }
        hideProgressDialog();
        context = null;
    }

    /**
     * Returns this so it can be chained onto construction; it must run before onActivityCreated,
     * which backs out when no record is set.
     */
    public PostMainFragment setSqPost(SQPost sqPost) {
        this.sqPost = sqPost;
        return this;
    }

    //数据上传
    private void syncToServerAdd(final long unSyncData, final boolean addBle) {
        // The count is passed as a snapshot. On success the snapshot is taken off the field, so
        // taps made while the request was in flight stay pending.
        if (unSyncData != 0L) {
            // Without a record the pending count is kept and the user is told how many units to
            // add again.
            if (sqPost == null) {
                T.showLong(context.getApplicationContext(), "添加失败,请重新添加 " + unSyncData + " 遍");
                return;
            }
            showProgressDialog("");
            VolleySingleton.getVolleySingleton().addJsonObjectRequest(context, Request.Method.POST,
                    "https://service.example/separate/device/manual-add",
                    JsonFilter.parseObject("{\"access_token\":\"TOKEN\",\"hpid\":\"HPID\",\"number\":\"NUMBER\"}"
                            .replace("TOKEN", Global.getG().getAToken())
                            .replace("HPID", sqPost.getHpid_str())
                            .replace("NUMBER", "" + unSyncData)),
                    new Response.Listener<JSONObject>() {
                        @Override
                        public void onResponse(JSONObject response) {
                            Logger.e("OTHER_COUNT:" + response.toString());
                            if (JsonFilter.getIsSuccess(response)) {
                                PostMainFragment.this.unSyncData -= unSyncData;
                                Logger.e("sqPost.getManual_add " + sqPost.getManual_add());
                                Logger.e(" unsyncData ~~~~~ " + PostMainFragment.this.unSyncData);
                                // Device upload only follows a successful tap upload when addBle
                                // is set, matching the order used by the add dialog and onPause.
                                if (addBle) {
                                    if (unSyncBle > 0) {
                                        syncPostInfo(false, false);
                                    }
                                }
                            }
                            hideProgressDialog();
                        }
                    },
                    new Response.ErrorListener() {
                        // The field is left unchanged on error, so the same taps are sent again on
                        // the next flush.
                        @Override
                        public void onErrorResponse(VolleyError error) {
                            // 请求错误
                            hideProgressDialog();
                        }
                    });
        } else {
            if (addBle && unSyncBle > 0) {
                if (sqPost != null) {
                    syncPostInfo(false, false);
                }
            }
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    //重新赋值accumulate
    public void setAccumulateValue(int accumulate) {
        sqPost.setAccumulate(accumulate);
    }
}
