/*
 * Runs a timed sitting session and shows the counters of one SQPost inside PostMainActivity: a
 * six-digit day count, week, month, year and total figures, and task target, progress and daily
 * quota. A session starts from the minutes dialog or from an RxZazenStatus event. Either path sets
 * selectTime, starts the Lottie animation and music, queues UPGRADE_ANI steps that move the eraser
 * from 0 to 360, and schedules a Timer that posts CUNT_DOWN ticks for the title. At 360, minutes
 * not yet uploaded go to the server and resetZazen restores the idle screen; uploadZazenData can
 * send whole elapsed minutes mid-session, and uploadData keeps count of them. setSqPost supplies
 * the post, and init re-renders after each upload, manual add or device stop.
 */
package com.belmelia.universe.activity.practice;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Bitmap;
import android.media.AudioAttributes;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.SoundPool;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.InputType;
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

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.afollestad.materialdialogs.MaterialDialog;
import com.airbnb.lottie.LottieAnimationView;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.orhanobut.logger.Logger;
import com.belmelia.universe.R;
import com.belmelia.universe.activity.mine.PostDetailsActivity;
import com.belmelia.universe.activity.mine.SettingActivity;
import com.belmelia.universe.activity.post.PostMainActivity;
import com.belmelia.universe.activity.post.adapter.InputNumberPostDialog;
import com.belmelia.universe.ble.SQDeviceControl;
import com.belmelia.universe.control.Global;
import com.belmelia.universe.control.VolleySingleton;
import com.belmelia.universe.database.entity.SQPost;
import com.belmelia.universe.entity.RxNotifyZazenAdd;
import com.belmelia.universe.entity.RxZazenStatus;
import com.belmelia.universe.entity.SQPostPractice;
import com.belmelia.universe.utils.DateUtils;
import com.belmelia.universe.utils.JsonFilter;
import com.belmelia.universe.utils.RxBus;
import com.belmelia.universe.utils.SPPrivateUtils;
import com.belmelia.universe.utils.T;
import com.belmelia.universe.utils.Tools;
import com.belmelia.universe.view.EraserView;
import com.belmelia.universe.view.ProgressDialog;

import java.util.Locale;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONObject;

import rx.Subscription;
import rx.functions.Action1;

public class PracticeZazenFragment extends Fragment {
    public static final int PRACTICE_MAIN_TO_DETAIL_REQUEST_CODE = 1004;
    private static final String TAG = "PracticeZazenFragment";
    /**
     * Message code for the once-per-second countdown tick; the message obj carries the remaining
     * seconds as a boxed long.
     */
    private static final int CUNT_DOWN = 101;
    /**
     * Message code for one eraser step; each step re-posts itself after delayTime ms until
     * progress reaches 360.
     */
    private static final int UPGRADE_ANI = 102;
    @BindView(R.id.post_main_info_btn)
    ImageView postinfobtn;
    @BindView(R.id.post_main_enter)
    ImageView mEnterBtn;
    @BindView(R.id.post_main_method)
    ImageView mMethodBtn;
    @BindView(R.id.post_day_num_1)
    TextView mPostDayNum1;
    @BindView(R.id.post_day_num_2)
    TextView mPostDayNum2;
    @BindView(R.id.post_day_num_3)
    TextView mPostDayNum3;
    @BindView(R.id.post_day_num_4)
    TextView mPostDayNum4;
    @BindView(R.id.post_day_num_5)
    TextView mPostDayNum5;
    @BindView(R.id.post_day_num_6)
    TextView mPostDayNum6;
    @BindView(R.id.post_task_dst)
    TextView mPostTaskDst;
    @BindView(R.id.post_task_result)
    TextView mPostTaskResult;
    @BindView(R.id.post_main_task_progress)
    ProgressBar taskProgress;
    @BindView(R.id.post_task_average)
    TextView mPostTaskAverage;
    @BindView(R.id.post_start_and_enddate)
    TextView mPostStartAndEnddate;
    @BindView(R.id.tv_start_zazen)
    TextView mStartZazen;
    @BindView(R.id.ll_post_task_average)
    LinearLayout mLlPostTaskAverage;
    @BindView(R.id.ll_start_end)
    LinearLayout mLlStartEnd;
    @BindView(R.id.post_main_ll)
    LinearLayout mPostMainLl;
    @BindView(R.id.rl_zazen_bg)
    RelativeLayout rlZazenBg;
    @BindView(R.id.rl_task_progress)
    RelativeLayout mRelativeLayout;
    /**
     * Full-screen Lottie view for the session; onActivityCreated sizes it to the display.
     */
    @BindView(2131296383)
    LottieAnimationView animationView;
    @BindView(R.id.colors_mantra)
    ImageView colors_mantra;
    @BindView(R.id.eraser)
    EraserView mEraserView;
    @BindView(R.id.zazen_bg_2)
    ImageView zazen_bg_2;
    @BindView(R.id.zazen_bg_shadow)
    ImageView zazenShadow;
    @BindView(R.id.zazen_bg_1)
    ImageView zazen_bg_1;
    @BindView(R.id.practice_zazen_reset)
    ImageView mZazenReset;
    @BindView(R.id.practice_zazen_pause)
    ImageView mZazenPause;
    @BindView(R.id.ll_start_zazen)
    LinearLayout llStartZazen;
    @BindView(R.id.tv_breathing)
    TextView mBreathing;
    @BindView(R.id.post_week_num)
    TextView weekNum;
    @BindView(R.id.post_month_num)
    TextView monthNum;
    @BindView(R.id.post_year_num)
    TextView yearNum;
    @BindView(R.id.post_total_num)
    TextView totalNum;
    @BindView(R.id.post_main_add)
    ImageView addDataBtn;
    /**
     * Static format strings refilled on every onActivityCreated; updateDayUI uses indices 0 to 3
     * for the week, month, year and total labels.
     */
    public static final String[] postNum = new String[7];
    /**
     * Six digit views filled in onCreateView in left-to-right order, one per character of the
     * zero-padded day count.
     */
    private TextView[] dayNum = new TextView[6];
    private PostMainActivity context = null;
    private Unbinder unbinder;
    /**
     * True while a session started from a device status event; such sessions skip the server sync
     * at completion and never show the host's upload option.
     */
    private boolean deviceStart = false;
    /**
     * True when idle and false while a session runs; a status-1 event starts a new device session
     * only while this is true.
     */
    private boolean sliderAble = true;
    private boolean isPause = false;
    private Timer mTimer;
    private TimerTask mTimerTask;
    /**
     * Remaining seconds of the running session; 0 also means "not started", so the next timer run
     * loads the full length instead of decrementing.
     */
    private long curTime = 0;//当前时间
    /**
     * Session length in seconds (selectTime * 60); uploadZazenData subtracts curTime from it to
     * get the elapsed time.
     */
    private long firstTime = 0;//首次呈现时间
    private SoundPool mSoundPool = null;
    private int soundId;
    /**
     * Session length in minutes, from the input dialog or the device; zeroed by resetZazen.
     */
    private int selectTime;
    private boolean soundOpen;
    /**
     * Days left in the task, end date included; init sets it and branches on it.
     */
    private int dayInterval = 0;
    private ProgressDialog progressDialog;
    /**
     * Main-thread handler. The Timer thread posts CUNT_DOWN here, so the title update runs on the
     * UI thread.
     */
    private Handler handler = new Handler() {
        // Handles the two message codes: countdown ticks update the host title, and eraser steps
        // advance the drawing until the session completes.
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case CUNT_DOWN:
                    long time = (long) msg.obj;
                    String countTime = DateUtils.getCountTimeByLong(time);
                    context.upgradeTitleText(countTime);
                    // A tick of 0 or below ends the countdown: the Timer stops and curTime returns
                    // to its "not started" value.
                    if (time <= 0) {
                        mTimer.cancel();
                        curTime = 0;
                    }
                    break;

                case UPGRADE_ANI:
                    // Each step adds one degree. With delayTime = selectTime * 500 / 3, 360 steps
                    // take about selectTime minutes. For example, 10 minutes gives 1666 ms per
                    // step, and 360 × 1666 ms ≈ 599.8 s.
                    if (progress < 360) {
                        progress += 1;
                        Logger.e("progress:  " + progress);
                        mEraserView.setProgressValue(progress);
                        mEraserView.invalidate();
                        // The step re-posts only when not paused. Pause removes the pending step
                        // and resume posts a new one, so at most one chain runs.
                        if (!isPause)
                            handler.sendEmptyMessageDelayed(UPGRADE_ANI, delayTime);
                    } else {
                        // Completion clears every pending message, including any queued countdown
                        // tick, before the session is torn down.
                        handler.removeCallbacksAndMessages(null);

                        if (!deviceStart) {
                            // Only the minutes not yet sent by uploadZazenData are synced. For
                            // example, selectTime 20 with uploadData 5 sends 15. The upload flag
                            // is false, so uploadData itself is not grown.
                            long syntoNum = selectTime;
                            if (uploadData > 0) {
                                syntoNum = selectTime - uploadData;
                            }
                            syncToServer(syntoNum, false);
                        }

                        // resetZazen stops the Timer and music and restores the idle layout. The
                        // completion chime then plays if button sounds are on.
                        resetZazen();
                        if (soundOpen)
                            mSoundPool.play(soundId, 1, 1, 0, 0, 1);
                    }
                    break;
                default:
                    break;
            }
        }
    };
    private SQPost sqPost;
    /**
     * Milliseconds between eraser steps, set when a session starts.
     */
    int delayTime;
    /**
     * Eraser angle from 0 to 360. It is a float but moves in whole steps of 1.
     */
    float progress;
    private MediaPlayer mp;
    private Subscription rxSubscription, rxSubscription1;
    /**
     * Whole minutes already posted during the current session through uploadZazenData. Completion
     * and later partial uploads subtract it so no minute is sent twice. resetZazen zeroes it.
     */
    private long uploadData = 0;

    public boolean isDeviceStart() {
        return deviceStart;
    }

    /**
     * Runs once the host exists. The cast requires the host to be PostMainActivity. It wires
     * buttons, sound, animation, music and the two RxBus subscriptions, then renders through
     * onHiddenChanged(false).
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

        // The info button is wired only if setSqPost was called before this point. Otherwise it
        // stays without a listener.
        if (sqPost != null) {
            postinfobtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (!Tools.isClick()) return;
                    loadPostInfo();
                }
            });
        }
        // The task bar uses a 0 to 360 scale; updateDayUI sets it from sqPost.getTaskProgress()
        // truncated to int.
        taskProgress.setMax(360);

        int is_third = Global.getG().getSQUser().getIs_third();
        int third_role = Global.getG().getSQUser().getThird_role();
        // The enter button shows for non-third users, and for third users with a non-zero role. It
        // hides only when is_third is non-zero and third_role is 0.
        if (is_third == 0) {
            mEnterBtn.setVisibility(View.VISIBLE);
        } else {
            if (third_role != 0) {
                mEnterBtn.setVisibility(View.VISIBLE);
            } else {
                mEnterBtn.setVisibility(View.GONE);
            }
        }

        mEnterBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!Tools.isClick()) return;
                // Both shortcut buttons pass an item index to the host (2 here, 0 for the method
                // button), then close its menu.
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


        initSoundPool();
        try {
            // Stretches the animation view to the display size. If the parent params are not
            // FrameLayout params, the cast throws and the animation view is hidden instead.
            FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) animationView.getLayoutParams();
            Display display = context.getWindowManager().getDefaultDisplay();
            params.width = display.getWidth();
            params.height = display.getHeight();
            params.gravity = Gravity.CENTER_VERTICAL;
            animationView.setLayoutParams(params);
        } catch (Exception e) {
            animationView.setVisibility(View.GONE);
            e.printStackTrace();
        }


        // Music player for the session. MediaPlayer.create yields null when the source cannot be
        // prepared, so the loop listener is attached only on success.
        mp = MediaPlayer.create(context, Uri.parse("http://files.zazen-app.example/site_music.mp3"));
        if (mp != null)
            mp.setOnCompletionListener(replayMusic);

        // The animation and its images load from assets. Looping is off, and the repeat callback
        // in playGif also cancels it.
        animationView.setAnimation("site_data.json");
        animationView.setImageAssetsFolder("image_site");
        animationView.loop(false);
        animationView.enableMergePathsForKitKatAndAbove(true);

        addDataBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Dialog for entering a manual count for the current post.
                final InputNumberPostDialog dialog = new InputNumberPostDialog(context, sqPost);

                dialog.setOnAddListener(new InputNumberPostDialog.OnAddListener() {
                    @Override
                    public void onSuccess(long number) {
                        // A manual add raises manual_add and the day counters, persists the post
                        // through the host's DAO, and re-renders. Nothing is sent to the server
                        // here.
                        sqPost.setManual_add(sqPost.getManual_add() + number);
                        sqPost.updateDayNum(number, true);
                        context.getSqPostDao().update(sqPost);
                        init();
                    }

                    @Override
                    public void onFail() {

                    }
                });
                dialog.show();
                // showKeyboard runs 200 ms after show() on a one-off Timer thread. It is handed to
                // the UI thread because the dialog's views must be touched there.
                new java.util.Timer().schedule(new TimerTask() {
                    @Override
                    public void run() {
                        context.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                dialog.showKeyboard();
                            }
                        });

                    }
                }, 200);
            }
        });


        // First render, through the same path used when the fragment is shown again.
        onHiddenChanged(false);

        // Counts pushed on the bus are synced to the server when positive. They do not touch
        // uploadData, so they never reduce a running session's sync.
        rxSubscription = RxBus.getDefault().toObservable(RxNotifyZazenAdd.class).subscribe(new Action1<RxNotifyZazenAdd>() {
            @Override
            public void call(RxNotifyZazenAdd rxNotifyZazenAdd) {
                if (rxNotifyZazenAdd.getNum() > 0) {
                    syncToServer(rxNotifyZazenAdd.getNum(), false);
                }
            }
        });

        // Device status codes: 1 starts or resumes, 2 pauses, 3 stops. Pause and resume go through
        // performClick, so they follow exactly the same path as a tap on the pause button.
        rxSubscription1 = RxBus.getDefault().toObservable(RxZazenStatus.class).subscribe(new Action1<RxZazenStatus>() {
            @Override
            public void call(RxZazenStatus rxZazenStatus) {

                switch (rxZazenStatus.getStatus()) {
                    case 1:
                        // When idle, a device session begins. When a session is running, status 1
                        // only resumes a paused device session whose pause button is visible.
                        if (sliderAble) {
                            deviceNotifyStart();
                        } else {
                            if (mZazenPause.getVisibility() == View.VISIBLE
                                    && deviceStart && isPause) {
                                mZazenPause.performClick();
                            }
                        }
                        break;
                    case 2:
                        if (mZazenPause.getVisibility() == View.VISIBLE
                                && deviceStart && !isPause) {
                            mZazenPause.performClick();
                        }
                        break;
                    // Stop only acts on a device session. It resets the UI if one is running,
                    // reloads the post from the host and re-renders. No minutes are synced on this
                    // path.
                    case 3:
                        if (deviceStart) {
                            deviceStart = false;
                            if (!sliderAble)
                                resetZazen();
                            context.refreshSqPostPractice();
                            sqPost = context.getSqPost();
                            init();
                        }
                        break;
                }
            }
        });

    }

    /**
     * Opens the details screen with the post wrapped in a parcelable SQPostPractice under the
     * "SQPostPractice" extra key.
     */
    private void loadPostInfo() {
        Intent i = new Intent(context, PostDetailsActivity.class);
        SQPostPractice sqPostPractice = new SQPostPractice(sqPost);
        Bundle b = new Bundle();
        b.putParcelable("SQPostPractice", sqPostPractice);
        i.putExtras(b);
        startActivity(i);
    }


    /**
     * Re-renders each time the fragment becomes visible. onActivityCreated also calls it directly
     * for the first render.
     */
    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (!hidden) {
            init();
        }
    }

    /**
     * Reads the sound switch (default on) and the chosen chime index (default 0) into USER_AUDIO
     * on every resume. The chime is loaded again each time, and soundId keeps the newest load.
     */
    @Override
    public void onResume() {
        super.onResume();
        soundOpen = SPPrivateUtils.getBoolean(context, "btnSound", true);
        soundId = mSoundPool.load(context, SettingActivity.USER_AUDIO[SPPrivateUtils.getInt(context, "audio", 0)], 1);
    }

    /**
     * Builds a two-stream pool. API 21 and later use the builder on the music stream; older
     * versions use the legacy constructor on the system stream.
     */
    private void initSoundPool() {
        if (Build.VERSION.SDK_INT >= 21) {

            SoundPool.Builder builder = new SoundPool.Builder();
            //传入音频数量
            builder.setMaxStreams(2);
            //AudioAttributes是一个封装音频各种属性的方法
            AudioAttributes.Builder attrBuilder = new AudioAttributes.Builder();
            //设置音频流的合适的属性
            attrBuilder.setLegacyStreamType(AudioManager.STREAM_MUSIC);
            //加载一个AudioAttributes
            builder.setAudioAttributes(attrBuilder.build());
            mSoundPool = builder.build();
        } else {
            /**
             * 第一个参数：int maxStreams：SoundPool对象的最大并发流数
             * 第二个参数：int streamType：AudioManager中描述的音频流类型
             *第三个参数：int srcQuality：采样率转换器的质量。 目前没有效果。 使用0作为默认值。
             */
            mSoundPool = new SoundPool(2, AudioManager.STREAM_SYSTEM, 5);
        }
    }

    /**
     * 初始化数据
     */
    @SuppressLint("SetTextI18n")
    public void init() {
        // Does nothing until a post is set. Otherwise it refreshes counters, target, completed
        // amount and the quota line. The quota starts at "0" and is replaced below only when both
        // start and end dates exist and dayInterval is at least 1.
        if (sqPost != null) {
            updateDayUI();
            mPostTaskDst.setText(String.format(context.getResources().getString(R.string.post_task_dst),
                    sqPost.getTask_dst(), sqPost.getUnit()));//目标
            mPostTaskResult.setText(String.format(getString(R.string.post_task_result), sqPost.getTaskShow(), sqPost.getUnit()));//仓库 已完成
            mPostTaskAverage.setText(String.format(context.getString(R.string.post_task_today), "0", sqPost.getUnit()));//初始显示

            // The date line is the start date plus "- end" when an end date exists, and the start
            // date alone otherwise.
            if (!TextUtils.isEmpty(sqPost.getTask_st())) {
                mPostStartAndEnddate.setText(String.format("%s%s", DateUtils.getDateByString(sqPost.getTask_st(), true),
                        TextUtils.isEmpty(sqPost.getTask_et()) ? "" : "- " +
                                DateUtils.getDateByString(sqPost.getTask_et(), true)));
                if (!TextUtils.isEmpty(sqPost.getTask_et())) {
                    Logger.e("today2start:   " + DateUtils.getDateInterval(0, sqPost.getTask_st()));
                    // The interval to the end date plus one, so a value of 1 is taken as the
                    // task's last day.
                    dayInterval = DateUtils.getDateInterval(0, sqPost.getTask_et()) + 1;
                    // On the last day the line shows day_num + taskShow, but only when the target
                    // is positive and taskShow is non-zero; otherwise it shows 0.
                    if (dayInterval == 1) {//早规划,并且最后一天
                        if (sqPost.getTask_dst() > 0) {
                            if (sqPost.getTaskShow() == 0) {
                                mPostTaskAverage.setText(String.format(context.getResources()
                                        .getString(R.string.post_task_today), 0, sqPost.getUnit()));
                            } else {
                                mPostTaskAverage.setText(String.format(context.getResources()
                                        .getString(R.string.post_task_today), sqPost.getDay_num() + sqPost.getTaskShow(), sqPost.getUnit()));
                            }
                        } else {
                            mPostTaskAverage.setText(String.format(context.getResources()
                                    .getString(R.string.post_task_today), 0, sqPost.getUnit()));
                        }
                    } else if (dayInterval > 0) {//普通耕耘
                        // Spreads the remaining taskShow plus today's day_num over the days left,
                        // rounding up. For example, taskShow 100, day_num 20 and dayInterval 5
                        // give ceil(120/5) = 24, so "today 24" is shown.
                        int todayShow = (int) Math.ceil((sqPost.getTaskShow() + sqPost.getDay_num()) / (double) dayInterval);
                        // Once today's count passes the quota, the rest is spread over the
                        // following days. For example, taskShow 90, day_num 30 and dayInterval 5
                        // give a quota of 24 < 30, then ceil(90/4) = 23 for tomorrow. dayInterval
                        // is at least 2 here, so the divisor is never zero.
                        if (sqPost.getDay_num() > todayShow) {//超额完成了
                            int tomorrow = (int) Math.ceil((sqPost.getTaskShow()) / (double) (dayInterval - 1));
                            mPostTaskAverage.setText(String.format(context.getResources()
                                    .getString(R.string.post_task_tomorrow), tomorrow, sqPost.getUnit()));
                        } else {
                            mPostTaskAverage.setText(String.format(context.getResources()
                                    .getString(R.string.post_task_today), todayShow, sqPost.getUnit()));
                        }
                    }
                }
            }
        }
    }

    public boolean isSliderAble() {
        return sliderAble;
    }

    /**
     * Restarts the music whenever it finishes, which gives a continuous loop during a session.
     */
    private final MediaPlayer.OnCompletionListener replayMusic = new MediaPlayer.OnCompletionListener() {
        @Override
        public void onCompletion(MediaPlayer mediaPlayer) {
            play();
        }
    };

    /**
     * Replaces the player instead of rewinding it. Each pass builds a fresh player and re-attaches
     * this listener, and any exception is only logged.
     */
    private void play() {
        try {
            // release is called before replacing the player. The new instance comes from
            // MediaPlayer.create, which yields null if the source cannot be prepared, so that null
            // would be caught here.
            mp.release();
            mp = MediaPlayer.create(context, Uri.parse("http://files.zazen-app.example/site_music.mp3"));
            mp.setOnCompletionListener(replayMusic);
            mp.start();
        } catch (
                Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Raises the background 60 px and fades the shadow to 0.8 alpha while shifting it down 20 px,
     * all over 3 s. playAnimalDown runs the same values in reverse, so the two must stay matched.
     */
    private void playAnimal() {
        zazen_bg_2.setImageResource(R.drawable.zazen_person_deep);
        mEraserView.setVisibility(View.VISIBLE);
        colors_mantra.setVisibility(View.VISIBLE);
        ObjectAnimator animator = ObjectAnimator.ofFloat(rlZazenBg, "translationY", 0f, -60f);
        animator.setDuration(3000);
        animator.start();

        ObjectAnimator animator1 = ObjectAnimator.ofFloat(zazenShadow, "alpha", 0f, 0.8f);
        animator1.setDuration(3000);
        animator1.start();

        ObjectAnimator animator2 = ObjectAnimator.ofFloat(zazenShadow, "translationY", 0f, 20f);
        animator2.setDuration(3000);
        animator2.start();
    }

    /**
     * Reverses playAnimal from -60/0.8/20 back to the rest values and switches the figure to its
     * gray image.
     */
    private void playAnimalDown() {
        colors_mantra.setVisibility(View.INVISIBLE);
        mEraserView.setVisibility(View.INVISIBLE);
        zazen_bg_2.setImageResource(R.drawable.zazen_person_gray);
        ObjectAnimator animator = ObjectAnimator.ofFloat(rlZazenBg, "translationY", -60f, 0f);
        animator.setDuration(3000);
        animator.start();

        ObjectAnimator animator1 = ObjectAnimator.ofFloat(zazenShadow, "alpha", 0.8f, 0f);
        animator1.setDuration(3000);
        animator1.start();

        ObjectAnimator animator2 = ObjectAnimator.ofFloat(zazenShadow, "translationY", 20f, 0f);
        animator2.setDuration(3000);
        animator2.start();

    }


    /**
     * Switches to session view: it hides the counters and static background, shows the animation
     * and eraser, and keeps the screen on. The eraser takes colors_mantra's layout params so the
     * two overlap. Its progress resets to 0 before the first step arrives.
     */
    private void playGif() {
        mPostMainLl.setVisibility(View.GONE);
        zazen_bg_1.setVisibility(View.GONE);
        animationView.setVisibility(View.VISIBLE);
        animationView.setKeepScreenOn(true);
        mEraserView.setVisibility(View.VISIBLE);
        RelativeLayout.LayoutParams param = (RelativeLayout.LayoutParams) colors_mantra.getLayoutParams();
        mEraserView.setLayoutParams(param);
        mEraserView.setProgressValue(0);
        mEraserView.invalidate();
        if (soundOpen) {
            play();
        }

        playAnimal();

        if (animationView.getVisibility() == View.VISIBLE) {
            // ensure the lottieAnimationView is visible
            if (animationView.isAnimating()) {
                // if another animation running, cancel the animation
                animationView.cancelAnimation();
                animationView.setProgress(0);
            }
            // start the animation
            animationView.playAnimation();

            // With looping off, a repeat callback cancels playback, so the animation plays at most
            // once per session.
            animationView.addAnimatorListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animation) {
                }

                @Override
                public void onAnimationEnd(Animator animation) {
                }

                @Override
                public void onAnimationCancel(Animator animator) {
                }

                @Override
                public void onAnimationRepeat(Animator animator) {
                    animationView.cancelAnimation();
                }
            });
        }
    }

    /**
     * Shows the task block only when a target exists and today falls between the start and end
     * dates, both days included.
     */
    private void updateDayUI() {
        long currentDate = DateUtils.getDateStringToLong(DateUtils.getDateByLong(System.currentTimeMillis()));
        if (sqPost.getTask_dst() != 0 && null != sqPost.getTask_st() && currentDate >= DateUtils.getDateStringToLong(sqPost.getTask_st()) &&
                currentDate <= DateUtils.getDateStringToLong(sqPost.getTask_et())) {
            //约定 >(=)约定开始 && < (=)约定终止
            mRelativeLayout.setVisibility(View.VISIBLE);
            mLlStartEnd.setVisibility(View.VISIBLE);
            mLlPostTaskAverage.setVisibility(View.VISIBLE);
        } else {
            mRelativeLayout.setVisibility(View.GONE);
            mLlStartEnd.setVisibility(View.GONE);
            mLlPostTaskAverage.setVisibility(View.GONE);
        }
        // Counts larger than six digits are capped. For example, 1234567 shows as 999999, while 42
        // formats as "000042" and each character fills one digit view.
        long dayNumResult = Math.abs(sqPost.getDay_num()) <= 999999 ? sqPost.getDay_num() : 999999;

        String s = String.format(Locale.getDefault(), "%06d", dayNumResult);
        for (int i = 0; i < s.length(); i++) {
            dayNum[i].setText(String.valueOf(s.charAt(i)));
        }
        weekNum.setText(String.format(postNum[0], sqPost.getWeek_num()));
        monthNum.setText(String.format(postNum[1], sqPost.getMonth_num()));
        yearNum.setText(String.format(postNum[2], sqPost.getYear_num()));
        totalNum.setText(String.format(postNum[3], sqPost.getTotal_num()));
        mPostTaskResult.setText(String.format(getString(R.string.post_task_result), sqPost.getTaskShow(), sqPost.getUnit()));
        taskProgress.setProgress((int) sqPost.getTaskProgress());
    }

    /**
     * Builds a new dialog on every call and keeps only the latest reference, which
     * hideProgressDialog dismisses.
     */
    public void showProgressDialog(String msg) {
        progressDialog = new ProgressDialog.Builder(context)
                .content(msg)
                .build();
        progressDialog.show();
    }

    public void hideProgressDialog() {
        if (null != progressDialog)
            progressDialog.dismiss();
    }

    /**
     * Inflates the layout and binds the annotated views. The digit array is filled from the same
     * ids in display order.
     */
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_practice_zazen, container, false);
        unbinder = ButterKnife.bind(this, view);
        dayNum[0] = view.findViewById(R.id.post_day_num_1);
        dayNum[1] = view.findViewById(R.id.post_day_num_2);
        dayNum[2] = view.findViewById(R.id.post_day_num_3);
        dayNum[3] = view.findViewById(R.id.post_day_num_4);
        dayNum[4] = view.findViewById(R.id.post_day_num_5);
        dayNum[5] = view.findViewById(R.id.post_day_num_6);
        return view;
    }

    /**
     * Releases the sound pool and player, stops timers and subscriptions, and nulls the handler so
     * nothing more is delivered to this fragment.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        hideProgressDialog();
        context = null;
        mSoundPool.release();
        if (mp != null && mp.isPlaying())
            mp.stop();
        if (mp != null)
            mp.release();
        destroyTimer();
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
            handler = null;
        }

        if (rxSubscription != null && !rxSubscription.isUnsubscribed()) {
            rxSubscription.unsubscribe();
        }

        if (rxSubscription1 != null && !rxSubscription1.isUnsubscribed()) {
            rxSubscription1.unsubscribe();
        }

    }

    /**
     * Fluent setter. It renders at once only after onActivityCreated has set context; before that,
     * the first render happens there.
     */
    public PracticeZazenFragment setSqPost(SQPost sqPost) {
        this.sqPost = sqPost;
        if (null != context)
            init();
        return this;
    }

    private Bitmap bm;

    /**
     * Recycles the cached bitmap if one was set, then unbinds the views.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (bm != null) {
            bm.recycle();
            bm = null;
        }
        System.gc();
        unbinder.unbind();
    }

    /**
     * Builds a task for the caller to schedule. The first run loads selectedTime only when curTime
     * is 0, and later runs decrement it and post the value. For example, a 600 s start ticks 600,
     * 599 and so on, while a resume from 450 ticks 449 first. The task runs on the Timer thread.
     */
    public void initTimer(final long selectedTime) {

        mTimerTask = new TimerTask() {

            @Override
            public void run() {
                if (curTime == 0) {
                    curTime = selectedTime;
                } else {
                    curTime--;
                }
                Message message = new Message();
                message.what = CUNT_DOWN;
                message.obj = curTime;
                handler.sendMessage(message);
            }
        };
        mTimer = new Timer();
    }

    /**
     * A cancelled Timer cannot be scheduled again, so every start or resume calls this and then
     * builds a fresh Timer and task with initTimer.
     */
    public void destroyTimer() {
        if (null != mTimer) {
            mTimer.cancel();
            mTimer = null;
        }

        if (null != mTimerTask) {
            mTimerTask.cancel();
            mTimerTask = null;
        }

    }

    /**
     * Dispatches the four bound controls: pause/resume toggle, reset, breathing screen and start.
     */
    @OnClick({R.id.tv_start_zazen, R.id.practice_zazen_pause, R.id.tv_breathing
            , R.id.practice_zazen_reset})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.practice_zazen_pause:
                // Pause freezes music, animation, eraser steps and the Timer, keeping curTime as
                // it is. The host's upload option appears only for sessions started by hand.
                if (!isPause) {
                    if (soundOpen)
                        if (null != mp)
                            mp.pause();
                    if (animationView.isAnimating()) {
                        animationView.pauseAnimation();
                    }
                    mZazenPause.setImageResource(R.drawable.zazen_blue_start);
                    isPause = true;
                    handler.removeMessages(UPGRADE_ANI);
                    if (!deviceStart)
                        context.setUploadVisible(true);
                    mTimer.cancel();
                } else {
                    // Resume restarts the eraser chain and builds a new Timer that continues from
                    // the saved curTime.
                    animationView.resumeAnimation();
                    if (soundOpen)
                        if (null != mp)
                            mp.start();
                    isPause = false;
                    handler.sendEmptyMessageDelayed(UPGRADE_ANI, delayTime);
                    mZazenPause.setImageResource(R.drawable.icon_zazen_pause);
                    if (!deviceStart)
                        context.setUploadVisible(false);
                    destroyTimer();
                    initTimer(curTime);
                    mTimer.schedule(mTimerTask, 0, 1000);
                }

                break;
            case R.id.practice_zazen_reset:
                resetZazen();
                break;

            case R.id.tv_breathing:
                Intent i = new Intent(context, BreathingActivity.class);
                // Opens the breathing screen with the post's hpid string under the "zazenHpid"
                // extra.
                i.putExtra("zazenHpid", sqPost.getHpid_str());
                startActivity(i);
                break;

            case R.id.tv_start_zazen:
                startCountDown();
                break;
        }
    }

    /**
     * Returns to idle: it restores the start controls, stops animation and music, reverses the
     * raise animation and clears all session counters, pending messages and the Timer. The host
     * title reverts to the post title and the upload option is hidden.
     */
    public void resetZazen() {
        mZazenPause.setVisibility(View.GONE);
        mZazenReset.setVisibility(View.GONE);
        llStartZazen.setVisibility(View.VISIBLE);
        if (animationView.isAnimating()) {
            animationView.cancelAnimation();
            animationView.setProgress(0);
        }
        if (soundOpen && mp != null) {
            mp.stop();
        }
        mPostMainLl.setVisibility(View.VISIBLE);
        zazen_bg_1.setVisibility(View.VISIBLE);
        animationView.setVisibility(View.GONE);
        playAnimalDown();
        sliderAble = true;
        selectTime = 0;
        progress = 0;
        handler.removeCallbacksAndMessages(null);
        isPause = false;
        curTime = 0;
        firstTime = 0;
        uploadData = 0;
        mTimer.cancel();
        context.setUploadVisible(false);
        context.upgradeTitleText(sqPost.getTitle());
    }

    /**
     * 开始禅修的倒计时
     */
    private void startCountDown() {
        // Asks for whole minutes, up to six digits. Empty input and 0 start nothing. For example,
        // 30 gives delayTime 5000 ms, firstTime 1800 s and a first title of the countdown for 1800
        // s.
        new MaterialDialog.Builder(context)
                .title(R.string.zazen_input_time)
                .negativeText(R.string.cancel)
                .inputType(InputType.TYPE_CLASS_NUMBER)
                .inputRangeRes(0, 6, R.color.red)
                .input("", null, new MaterialDialog.InputCallback() {
                    @Override
                    public void onInput(@NonNull MaterialDialog dialog, CharSequence input) {
                        if (!TextUtils.isEmpty(input)) {
                            selectTime = Integer.valueOf(input.toString());
                            if (selectTime > 0) {
                                playGif();
                                llStartZazen.setVisibility(View.GONE);
                                mZazenPause.setVisibility(View.VISIBLE);
                                mZazenReset.setVisibility(View.VISIBLE);
                                sliderAble = false;
                                if (!isPause)
                                    mZazenPause.setImageResource(R.drawable.icon_zazen_pause);
                                progress = 0;
                                // 360 steps spread over selectTime minutes
                                delayTime = selectTime * 500 / 3;
                                handler.sendEmptyMessageDelayed(UPGRADE_ANI, delayTime);
                                firstTime = selectTime * 60;
                                destroyTimer();
                                initTimer(firstTime);
                                mTimer.schedule(mTimerTask, 0, 1000);
                                context.upgradeTitleText(DateUtils.getCountTimeByLong(firstTime));
                            }
                        }
                    }
                }).show();
    }


    /**
     * Same start sequence as the dialog, but the minutes come from the device control and
     * deviceStart is set. A count of 0 or less leaves the screen idle.
     */
    private void deviceNotifyStart() {
        selectTime = SQDeviceControl.getInstance().getZazenNotifyCount();
        if (selectTime > 0) {
            deviceStart = true;
            playGif();
            llStartZazen.setVisibility(View.GONE);
            mZazenPause.setVisibility(View.VISIBLE);
            mZazenReset.setVisibility(View.VISIBLE);
            sliderAble = false;
            if (!isPause)
                mZazenPause.setImageResource(R.drawable.icon_zazen_pause);
            progress = 0;
            delayTime = selectTime * 500 / 3;
            handler.sendEmptyMessageDelayed(UPGRADE_ANI, delayTime);
            firstTime = selectTime * 60;
            destroyTimer();
            initTimer(firstTime);
            mTimer.schedule(mTimerTask, 0, 1000);
            context.upgradeTitleText(DateUtils.getCountTimeByLong(firstTime));
        }
    }

    /**
     * num  以分钟为单位
     *
     * @param num
     */
    private void syncToServer(final long num, boolean upload) {
        // Posts the access token, post hpid and minute count as JSON. A count of 0 sends nothing.
        // On a success flag it adds num to the day and task counters and re-renders. Only calls
        // with upload true add num to uploadData. The progress dialog closes on success, failure
        // flag and network error alike.
        if (num != 0) {
            showProgressDialog("");
            VolleySingleton.getVolleySingleton().addJsonObjectRequest(context, Request.Method.POST, "https://api.zazen-app.example/separate/device/manual-add",
                    JsonFilter.parseObject("{\"access_token\":\"TOKEN\",\"hpid\":\"HPID\",\"number\":\"NUMBER\"}".replace("TOKEN", Global.getG().getAToken())
                            .replace("HPID", sqPost.getHpid_str())
                            .replace("NUMBER", num + "")),
                    new Response.Listener<JSONObject>() {
                        @Override
                        public void onResponse(JSONObject response) {
                            Logger.e("OTHER_COUNT:" + response.toString());
                            if (JsonFilter.getIsSuccess(response)) {
                                sqPost.updateDayNum(num);
                                sqPost.updateTaskCurr(num, 0);
                                Logger.e("sqPost.getManual_add " + sqPost.getManual_add());
                                init();
                                if (upload) {
                                    uploadData += num;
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
        }
    }

    /**
     * 上传已禅修的状态
     */
    public void uploadZazenData() {
        // Elapsed whole minutes are (firstTime - curTime) / 60. For example, 1800 - 1500 = 300 s
        // gives 5 minutes, all sent when nothing was uploaded before. Later, 1800 - 1080 = 720 s
        // gives 12 minutes, and since 12 > 5, 7 are sent.
        long syntoNum = (firstTime - curTime);
        long minute = syntoNum / 60;

        if (minute > 0) {
            if (uploadData > 0) {
                // When the elapsed minutes do not exceed what was already sent, nothing is posted
                // and a toast explains it.
                if (minute > uploadData)
                    syncToServer(minute - uploadData, true);
                else {
                    T.showLong(context, "未上传禅坐的时间不满一分钟");
                }
            } else {
                syncToServer(minute, true);
            }

        } else {
            T.showLong(context, "禅坐时间不满一分钟");
        }
    }
}
