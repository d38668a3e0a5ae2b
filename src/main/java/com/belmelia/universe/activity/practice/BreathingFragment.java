/*
 * Runs one timed breathing session. It plays a looping background track and a repeating cue sound
 * according to the loaded BreathBean flags, loops a Lottie animation, and counts down from a
 * chosen number of minutes. A java.util.Timer task ticks once a second on its own thread and posts
 * the remaining seconds to a Handler, which updates the label and ends the session at zero. The
 * timer task, the pause button and resetZazen share curTime, so pausing cancels the timer and
 * resuming builds a new one that continues from curTime. The host BreathingActivity supplies the
 * bean and switches pages when a session is cancelled or finished.
 */
package com.belmelia.universe.activity.practice;

import android.content.Context;
import android.media.AudioAttributes;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.SoundPool;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Vibrator;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.airbnb.lottie.LottieAnimationView;
import com.orhanobut.logger.Logger;
import com.belmelia.universe.GlideApp;
import com.belmelia.universe.R;
import com.belmelia.universe.activity.mine.SettingActivity;
import com.belmelia.universe.entity.BreathBean;
import com.belmelia.universe.entity.RxNotifyZazenAdd;
import com.belmelia.universe.utils.DateUtils;
import com.belmelia.universe.utils.RxBus;
import com.belmelia.universe.utils.SPPrivateUtils;
import com.belmelia.universe.view.iosdialog.AlertDialog;

import java.util.Timer;
import java.util.TimerTask;

public class BreathingFragment extends Fragment {

    /**
     * Message code for one countdown tick.
     */
    private static final int CUNT_DOWN = 103;
    /**
     * Host activity, set in onActivityCreated and cleared in onDestroy; startPlay reads the bean
     * through it.
     */
    private BreathingActivity context;
    private Timer mTimer;
    private TimerTask mTimerTask;
    private boolean isPause = false; //是否暂停
    /**
     * Seconds remaining. Zero means no tick has run yet, so the next tick loads the start value
     * instead of decrementing.
     */
    private long curTime = 0;//当前计时
    /**
     * Session length in seconds: selectTime times 60.
     */
    private long firstTime = 0;//最初传过来的时间

    /**
     * Session length in minutes as given by the activity; it is also posted to the event bus when
     * a session ends.
     */
    private int selectTime;

    private SoundPool mSoundPool  = null; //声音池

    /**
     * Id of the completion chime, loaded in onResume from the sound the user picked.
     */
    private int soundId;
    /**
     * mp plays the cue sound that restarts the animation, and mp1 plays the background track.
     */
    private MediaPlayer mp;
    private MediaPlayer mp1;
    private boolean soundOpen;
    @BindView(R.id.tv_pause)
    TextView mTvPause;
    @BindView(R.id.tv_time)
    TextView mTvTime;
    @BindView(R.id.iv_bg)
    ImageView mIvBg;
    @BindView(R.id.lottie_view)
    LottieAnimationView lottieView;

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_breathing, container, false);
        ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        context = (BreathingActivity) getActivity();
        lottieView.setAnimation("breath_data.json");
        lottieView.setImageAssetsFolder("breathing_images");
        lottieView.enableMergePathsForKitKatAndAbove(true);
        // The pool has to exist before onResume loads a sound into it, and this callback runs
        // before onResume.
        initSoundPool();
        // The first session starts here; later visits to this page go through the activity calling
        // startPlay directly.
        startPlay();
    }

    public BreathingFragment setSelectedTime(int time) {
        selectTime = time;
        return this;
    }

    /**
     * 按设置播放背景音乐、提示音和动画，并开始倒计时
     */
    public void startPlay() {
        // Every setting used below comes from the activity's bean, so it must have loaded before
        // the countdown page opens.
        BreathBean bean = context.getBreathBean();
        GlideApp.with(context)
                .load(context.getBreathBean().getImg_long())
                .error(R.drawable.listentemp)
                .into(mIvBg);

        // The background track loops for the whole session; create returns null when the source
        // cannot be prepared, and playback is then skipped.
        if (bean.getIs_play() == 1) {
            String musicPath = context.getBreathBean().getAudio_url();
            mp1 = MediaPlayer.create(context, Uri.parse(musicPath));
            if (mp1 != null) {
                mp1.setLooping(true);
                mp1.start();
            }
        }

        // The cue player is created only when is_open is 1; otherwise mp keeps its current value,
        // which is null after pausePlay or resetZazen has released it.
        if (bean.getIs_open() == 1) {
            String explodePath = context.getBreathBean().getSound_url();
            mp = MediaPlayer.create(context, Uri.parse(explodePath));
        }
        if (mp != null) {
            mp.setLooping(false);
            mp.start();
            // Each time the cue finishes, the animation is restarted from frame 0 and the cue
            // replays, keeping the two in step.
            mp.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mp) {
                    Logger.e("已经播放完毕了");
                    if (lottieView.isAnimating()) {
                        lottieView.cancelAnimation();
                        lottieView.setProgress(0);
                    }
                    lottieView.playAnimation();
                    mp.seekTo(0);
                    mp.start();
                }
            });
        }
        // The animation starts from frame 0, with or without a cue sound: MediaPlayer.create
        // returns an already prepared player, so the cue is playing by now.
        if (lottieView.isAnimating()) {
            lottieView.cancelAnimation();
            lottieView.setProgress(0);
        }
        lottieView.playAnimation();
        // The screen is kept on only when is_bright is 1; nothing here turns that flag off.
        if (context.getBreathBean().getIs_bright() == 1) {
            lottieView.setKeepScreenOn(true);
        }
        // Example: selectTime 15 gives 900 seconds. The old timer is destroyed before a new one is
        // built, so a restart never leaves two tasks ticking.
        firstTime = selectTime * 60;
        destroyTimer();
        initTimer(firstTime);
        // With zero delay, the first tick fires at once and, while curTime is 0, sets it to the
        // start value.
        mTimer.schedule(mTimerTask, 0, 1000);
        mTvTime.setText("倒计时 " + DateUtils.getCountTimeByLong(firstTime));
    }

    /**
     * 重置观呼吸时间，音乐，动效缓冲切换
     */
    public void resetZazen() {
        if (lottieView.isAnimating()) {
            lottieView.cancelAnimation();
            lottieView.setProgress(0);
        }
        // Releases both players, so the next startPlay has to create them again.
        pausePlay();
        selectTime = 0;
        mTvPause.setText("暂停");
        // Drops ticks already queued to the handler so that a late message cannot redraw the label
        // after the reset.
        handler.removeCallbacksAndMessages(null);
        isPause = false;
        curTime = 0;
        firstTime = 0;
        mTimer.cancel();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Both values are read on every resume, so changes made in the settings screen take
        // effect; the saved index selects an entry of SettingActivity.USER_AUDIO.
        soundOpen = SPPrivateUtils.getBoolean(context, "btnSound", true);
        int musicIndex = SPPrivateUtils.getInt(context, "audio", 0);
        soundId = mSoundPool.load(context, SettingActivity.USER_AUDIO[musicIndex], 1);
    }

    /**
     * 初始化声音池
     */
    private void initSoundPool() {
        // The builder API is used from API 21; older devices use the constructor. Both allow two
        // streams at once.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {//21
            SoundPool.Builder builder = new SoundPool.Builder();
            //传入最多播放音频数量,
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
             **/
            mSoundPool = new SoundPool(2, AudioManager.STREAM_SYSTEM, 5);
        }
    }

    @OnClick({R.id.tv_cancel, R.id.tv_pause})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tv_cancel:
                // Cancelling needs confirmation; the positive button resets the session and
                // returns to the main page.
                new MaterialDialog.Builder(context)
                        .positiveText(R.string.confirm_true)
                        .title("观呼吸提醒")
                        .negativeText(R.string.cancel)
                        .content("观呼吸时间将被复位，确定离开吗？")
                        .onPositive(new MaterialDialog.SingleButtonCallback() {
                            @Override
                            public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                                dialog.dismiss();
                                resetZazen();
                                context.setChooseItem(0);
                            }
                        })
                        .show();
                break;
            case R.id.tv_pause:
                // Pausing cancels the Timer outright, because a cancelled Timer cannot be
                // scheduled again; resuming builds a new one.
                if (!isPause) {
                    //暂停
                    if (mp != null) {
                        mp.pause();
                    }
                    if (mp1 != null) {
                        mp1.pause();
                    }
                    if (lottieView.isAnimating()) {
                        lottieView.pauseAnimation();
                    }
                    mTvPause.setText("继续");
                    isPause = true;
                    mTimer.cancel();
                } else {
                    //开始
                    lottieView.resumeAnimation();
                    if (mp != null) {
                        mp.start();
                    }
                    if (mp1 != null) {
                        mp1.start();
                    }
                    isPause = false;
                    mTvPause.setText("暂停");
                    destroyTimer();
                    // curTime is passed as the start value but is used only when curTime is 0;
                    // otherwise the task keeps decrementing. Example: paused at 420, the immediate
                    // first tick shows 419.
                    initTimer(curTime);
                    mTimer.schedule(mTimerTask, 0, 1000);
                }
                break;
        }
    }

    /**
     * 初始化倒计时任务
     */
    public void initTimer(long selectedTime) {
        mTimerTask = new TimerTask() {
            @Override
            public void run() {
                // Runs on the Timer thread, so the value goes to the handler rather than straight
                // into the views.
                if (curTime == 0) {
                    curTime = selectedTime;
                } else {
                    curTime--;
                }
                Message msg = new Message();
                msg.what = CUNT_DOWN;
                msg.obj = curTime;
                handler.sendMessage(msg);
            }
        };
        mTimer = new Timer();
    }

    public void destroyTimer() {
        if (mTimer != null) {
            mTimer.cancel();
            mTimer = null;
        }
        if (mTimerTask != null) {
            mTimerTask.cancel();
            mTimerTask = null;
        }
    }

    /**
     * A Handler built without a Looper uses the thread that creates the fragment, and the activity
     * creates it in setChooseItem.
     */
    private  Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            if (msg.what == CUNT_DOWN) {
                long time = (long) msg.obj;
                mTvTime.setText("倒计时 " + DateUtils.getCountTimeByLong(time));
                // At zero the timer stops, curTime is cleared for the next session, and breathEnd
                // runs.
                if (time <= 0) {
                    mTimer.cancel();
                    curTime = 0;
                    breathEnd();
                }
            }
        }
    };

    /**
     * 观呼吸完成恢复至初始界面
     */
    private void breathEnd() {
        // Posts the completed minutes under the tag "PracticeZazenFragment" before resetZazen
        // clears selectTime.
        RxBus.getDefault().post(new RxNotifyZazenAdd(selectTime), "PracticeZazenFragment");
        resetZazen();
        if (soundOpen) {
            mSoundPool.play(soundId, 1, 1, 0, 0, 1);
        }
        //执行震动
        Vibrator vibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
        // Vibrates for 200 milliseconds.
        vibrator.vibrate(200);
        // The dialog cannot be dismissed by cancelling, so its one button is the only way out, and
        // it returns to the main page.
        new AlertDialog(context)
                .init()
                .setTitle("观呼吸结束")
                .setMsg("随喜师兄精进修行！\n 愿以此功德，普及于一切。我等与众生，皆共成佛道。")
                .setCancelable(false)
                .setPositiveButton("合掌随喜，阿弥陀佛", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        context.setChooseItem(0);
                        pausePlay();
                    }
                })
                .show();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The timer and queued ticks are cleared first, so no tick reaches the handler after the
        // players are released.
        destroyTimer();
        handler.removeCallbacksAndMessages(null);
        context = null;
        //释放SoundPool
        if (mSoundPool != null)
            mSoundPool.release();
        //释放声音文件MediaPlayer
        if (mp != null) {
            if (mp.isPlaying()) {
                mp.stop();
            }
            mp.release();
            mp = null;
        }

        if (mp1 != null) {
            if (mp1.isPlaying()) {
                mp1.stop();
            }
            mp1.release();
            mp1 = null;
        }

    }

    /**
     * Stops, releases and nulls both players, so later pause or destroy calls skip them; playback
     * cannot continue from here, and startPlay creates new players.
     */
    public void pausePlay() {
        if (mp != null) {
            if (mp.isPlaying()) {
                mp.stop();
            }
            mp.release();
            mp = null;
        }

        if (mp1 != null) {
            if (mp1.isPlaying()) {
                mp1.stop();
            }
            mp1.release();
            mp1 = null;
        }
    }

}
