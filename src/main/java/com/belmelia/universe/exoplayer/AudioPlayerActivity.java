/*
 * Screen that plays a single audio item through the application-wide PlaylistManager, using the
 * URL, thumbnail, title and id passed in the intent extras. onCreate compares that id with what
 * the shared manager already holds, and from that decides whether to build and start a new
 * one-item playlist or to reattach to audio that is already loaded. Play-state events arrive over
 * RxBus and update the play button and the isStop and shouldSetDuration flags. Progress arrives
 * through the UniversePlayProgressListener callback, which is registered in onResume and removed
 * in onPause. The chosen playback speed and the loop setting are stored in SPPrivateUtils and
 * restored on the next launch.
 */
package com.belmelia.universe.exoplayer;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.devbrackets.android.exomedia.util.TimeFormatUtil;
import com.devbrackets.android.playlistcore.data.MediaProgress;
import com.devbrackets.android.playlistcore.data.PlaybackState;
import com.devbrackets.android.playlistcore.data.PlaylistItemChange;
import com.belmelia.universe.BaseActivity;
import com.belmelia.universe.BaseApplication;
import com.belmelia.universe.GlideApp;
import com.belmelia.universe.R;
import com.belmelia.universe.adapter.ShareSignIn;
import com.belmelia.universe.exoplayer.data.MediaItem;
import com.belmelia.universe.exoplayer.data.MediaSampleBean;
import com.belmelia.universe.exoplayer.manager.PlaylistManager;
import com.belmelia.universe.exoplayer.playlist.AudioApi;
import com.belmelia.universe.utils.RxBus;
import com.belmelia.universe.utils.SPPrivateUtils;
import com.belmelia.universe.utils.T;
import com.belmelia.universe.utils.Tools;
import com.belmelia.universe.view.SongTitleTextView;
import com.belmelia.universe.view.iosdialog.BottomSheetDialog;
import com.wonderkiln.blurkit.BlurLayout;

import java.util.LinkedList;
import java.util.List;

import rx.Subscription;
import rx.functions.Action1;

public class AudioPlayerActivity extends BaseActivity implements UniversePlayProgressListener {
    @BindView(R.id.materialSeekBar)
    SeekBar mSeekBar;
    @BindView(R.id.change_play_state)
    ImageView mChangePlayState;
    @BindView(R.id.back)
    LinearLayout mBack;
    @BindView(R.id.play_complete)
    TextView mPlayComplete;
    @BindView(R.id.play_total)
    TextView mPlayTotal;
    @BindView(R.id.tv_title)
    SongTitleTextView mTitleText;
    @BindView(R.id.iv_method_pic)
    ImageView mIvMethodPic;
    @BindView(R.id.iv_bg)
    ImageView mIvBg;
    @BindView(R.id.blurLayout)
    BlurLayout mBlurLayout;
    @BindView(R.id.tv_speed)
    TextView mPlaySpeed;
    @BindView(R.id.share_audio)
    ImageView mShareAudio;
    @BindView(R.id.audio_player_screen)
    LinearLayout mCurrentScreen;
    /**
     * Replaced in onCreate by the saved "methodPlaySpeed" value, and changed by the speed sheet
     * before changeSpeed pushes it to the player.
     */
    float currentSpeed = 1.0f;
    /**
     * Within this class it only drives the loop icon and the saved "methodPlayCycle" preference.
     */
    boolean cyclePlay = false;
    @BindView(R.id.circulation_play)
    ImageView mCirculationPlay;

    private ShareSignIn sharePopupWindow;
    String voiceUrl;
    String mSQTitle;
    String thumbImgUrl;
    //是否停止播放中
    boolean isStop = false;
    /**
     * Overwritten from the "SQId" extra, falling back to 1. It is compared with both the first
     * playlist item's id and the manager's own id to tell whether the loaded audio belongs to this
     * page.
     */
    public int PLAYLIST_ID = 1;
    private PlaylistManager playlistManager;
    /**
     * Never reassigned in this class, so playback always targets index 0 of the one-item list
     * built in setupPlaylistManager.
     */
    private int selectedPosition = 0;
    /**
     * Copied from each RxBus event and cleared by the first progress update that reports a
     * positive duration.
     */
    private boolean shouldSetDuration;
    /**
     * True while the user drags the seek bar, so progress callbacks do not move the thumb under
     * their finger.
     */
    private boolean userInteracting;
    private Subscription rxSubscription;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getAppManager().addActivity(this);
        setContentView(R.layout.activity_audio_player);
        ButterKnife.bind(this);

        voiceUrl = getIntent().getStringExtra("AudioUrl");
        thumbImgUrl = getIntent().getStringExtra("ThumbImgUrl");
        mSQTitle = getIntent().getStringExtra("SQTitle");
        PLAYLIST_ID = getIntent().getIntExtra("SQId", 1);
        currentSpeed = SPPrivateUtils.getFloat(getApplicationContext(), "methodPlaySpeed", 1);
        cyclePlay = SPPrivateUtils.getBoolean(getApplicationContext(), "methodPlayCycle", false);

        mPlaySpeed.setText(String.valueOf(currentSpeed));
        mTitleText.setText(mSQTitle);
        mCirculationPlay.setImageResource(cyclePlay ? R.drawable.icon_recycle_play_selected : R.drawable.icon_recycle_play);
        GlideApp.with(this)
                .load(thumbImgUrl)
                .error(R.drawable.jgsdtemp)
                .into(mIvBg);
        GlideApp.with(this)
                .load(thumbImgUrl)
                .error(R.drawable.jgsdtemp)
                .into(mIvMethodPic);

        // Shared through the application object, so audio started here keeps its playlist after
        // this activity is gone.
        playlistManager = ((BaseApplication) getApplicationContext()).getPlaylistManager();
        // Each event refreshes the play/pause icon and copies isStop and shouldSetDuration. The
        // subscription is dropped in onDestroy.
        rxSubscription = RxBus.getDefault().toObservable(RxPlayStateChange.class)
                .subscribe(new Action1<RxPlayStateChange>() {
                    @Override
                    public void call(RxPlayStateChange state) {
                        doneLoading(state.isPlaying);
                        isStop = state.isStop;
                        shouldSetDuration = state.shouldSetDuration;
                    }
                });

        // Any exception from getItem(0) leaves itemId at 0, which is treated as a different item
        // unless PLAYLIST_ID is also 0.
        long itemId = 0;
        try {
            itemId = playlistManager.getItem(0).getId();
        } catch (Exception e) {

        }
        if (BaseApplication.getInstance().getAudioType() != 0) {
            //如果当前音频类型不是此页面的则使用以下的方法播放该页面
            BaseApplication.getInstance().setAudioType(0);
            init();
            // changeSpeed only acts once getMediaPlayers() is non-empty. It is therefore posted
            // 300 ms after init asks the manager to play, rather than called at once.
            new Handler().postDelayed(new Runnable() {
                public void run() {
                    changeSpeed();
                }
            }, 300);
        } else {
            if (itemId != PLAYLIST_ID) {
                //如果播放器ID不是此页面的则使用以下的方法播放该页面
                BaseApplication.getInstance().setAudioType(0);
                init();
                new Handler().postDelayed(new Runnable() {
                    public void run() {
                        changeSpeed();
                    }
                }, 300);
            } else {
                if (playlistManager.getCurrentPlaybackState() == PlaybackState.PLAYING) {
                    //如果为当前播放ID一致则只设置进度条监听
                    setupListeners();
                } else if (playlistManager.getCurrentPlaybackState() == PlaybackState.PAUSED) {
                    // The paused item is resumed by toggling pause/play on the shared manager.
                    setupListeners();
                    playlistManager.invokePausePlay();
                } else if (playlistManager.getCurrentPlaybackState() == PlaybackState.STOPPED) {
                    // init() would keep the loaded playlist and skip playing it, so the stopped
                    // item is started here.
                    setupListeners();
                    startPlayback(true);
                    doneLoading(true);
                    BaseApplication.getInstance().setShowQuick(true);
                    new Handler().postDelayed(new Runnable() {
                        public void run() {
                            changeSpeed();
                        }
                    }, 300);
                }
            }
        }
    }

    /**
     * Both back controls go through onBackPressed, which calls exit(this) instead of the default
     * back behaviour.
     */
    @OnClick({R.id.back, R.id.change_play_state, R.id.back_scriptures, R.id.share_audio, R.id.circulation_play, R.id.setting_play})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.back_scriptures:
            case R.id.back:
                onBackPressed();
                break;
            case R.id.change_play_state:
                PlayMusic();
                break;
            case R.id.share_audio:
                showPopWindow();
                break;
            case R.id.setting_play:
                if (Tools.isClick()) {
                    choosePlaySpeed();
                }
                break;
            // Flips the loop flag and shows the icon for the new state. The flag is saved at once
            // so onCreate restores it next time.
            case R.id.circulation_play:
                if (cyclePlay) {
                    mCirculationPlay.setImageResource(R.drawable.icon_recycle_play);
                    T.showLong(getApplicationContext(), "播放完成后将不再循环");
                } else {
                    mCirculationPlay.setImageResource(R.drawable.icon_recycle_play_selected);
                    T.showLong(getApplicationContext(), "已设置为循环播放");
                }
                cyclePlay = !cyclePlay;
                SPPrivateUtils.put(getApplicationContext(), "methodPlayCycle", cyclePlay);
                break;
        }
    }

    /**
     * Snapshots the current screen from its drawing cache and hands the bitmap to ShareSignIn. The
     * popup is created only on the first call and reused afterwards, so later shares keep the
     * bitmap captured the first time.
     */
    private void showPopWindow() {
        mCurrentScreen.buildDrawingCache();
        Bitmap bitmap = mCurrentScreen.getDrawingCache();
        if (bitmap != null) {
            if (sharePopupWindow == null)
                sharePopupWindow = new ShareSignIn(this, false, bitmap, null);
            if (!isFinishing()) {
                sharePopupWindow.showAtLocation(mCurrentScreen, Gravity.TOP, 0, 0);
            }
        }
        if (sharePopupWindow != null && !isFinishing()) {
            sharePopupWindow.showAtLocation(mCurrentScreen, Gravity.TOP, 0, 0);
        }
    }

    /**
     * Each sheet entry sets currentSpeed and calls changeSpeed, which updates the label, saves the
     * value and applies it to the player.
     */
    private void choosePlaySpeed() {
        new BottomSheetDialog(this)
                .init()
                .setCancelable(true)
                .setTitle("播放倍速")
                .setCanceledOnTouchOutside(true)
                .addSheetItem("0.5x", new BottomSheetDialog.OnSheetItemClickListener() {
                    @Override
                    public void onClick(int which) {
                        currentSpeed = 0.5f;
                        changeSpeed();
                    }
                })
                .addSheetItem("0.75x", new BottomSheetDialog.OnSheetItemClickListener() {
                    @Override
                    public void onClick(int which) {
                        currentSpeed = 0.75f;
                        changeSpeed();
                    }
                })
                .addSheetItem("1.0x", new BottomSheetDialog.OnSheetItemClickListener() {
                    @Override
                    public void onClick(int which) {
                        currentSpeed = 1f;
                        changeSpeed();

                    }
                })
                .addSheetItem("1.25x", new BottomSheetDialog.OnSheetItemClickListener() {
                    @Override
                    public void onClick(int which) {
                        currentSpeed = 1.25f;
                        changeSpeed();

                    }
                })
                .addSheetItem("1.5x", new BottomSheetDialog.OnSheetItemClickListener() {
                    @Override
                    public void onClick(int which) {
                        currentSpeed = 1.5f;
                        changeSpeed();

                    }
                })
                .addSheetItem("1.75x", new BottomSheetDialog.OnSheetItemClickListener() {
                    @Override
                    public void onClick(int which) {
                        currentSpeed = 1.75f;
                        changeSpeed();

                    }
                })
                .addSheetItem("2.0x", new BottomSheetDialog.OnSheetItemClickListener() {
                    @Override
                    public void onClick(int which) {
                        currentSpeed = 2f;
                        changeSpeed();

                    }
                })
                .show();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Paired with the registration in onResume, so progress callbacks stop touching the views
        // while the screen is in the background.
        unRegisterProgressListener(this);
    }

    @Override
    public void onPointerCaptureChanged(boolean hasCapture) {

    }

    @Override
    public void onBackPressed() {
        exit(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        registerProgressListener(this);
        // Pushes the current item, state and progress right away, so the views are correct without
        // waiting for the next progress tick.
        updateCurrentPlaybackInformation();

    }

    /**
     * Shows and saves the speed, then applies it to the first media player, cast to AudioApi.
     * Exceptions such as a failed cast are caught and printed, so the label and the saved value
     * still change even if the player keeps its old speed.
     */
    public void changeSpeed() {
        mPlaySpeed.setText(String.valueOf(currentSpeed));
        SPPrivateUtils.put(getApplicationContext(), "methodPlaySpeed", currentSpeed);
        if (playlistManager != null){
            try {
                if (playlistManager.getMediaPlayers().size() > 0){
                    ((AudioApi)playlistManager.getMediaPlayers().get(0)).setAudioPlayerSpeed(currentSpeed);
                }
            }catch (Exception e){
                e.printStackTrace();
            }

        }


    }

    /**
     * The seek bar works in milliseconds, so its max is the duration cast to int, and seek
     * positions are reported in the same unit.
     */
    private void setDuration(long duration) {
        mSeekBar.setMax((int) duration);
        mPlayTotal.setText(TimeFormatUtil.formatMs(duration));
    }

    @Override
    public void onUniverseProgressUpdated(MediaProgress progress) {
        // A duration of 0 or less is not applied, which keeps the bar's max from being set to zero
        // before the media is prepared.
        if (progress.getDuration() > 0) {
            setDuration(progress.getDuration());

            if (shouldSetDuration) {
                shouldSetDuration = false;
            }
        }

        if (!userInteracting) {
            // Buffered part as a fraction of the duration: 200000 ms at a buffer of 0.5 gives a
            // secondary progress of 100000.
            mSeekBar.setSecondaryProgress((int) (progress.getDuration() * progress.getBufferPercentFloat()));
            mSeekBar.setProgress((int) progress.getPosition());
            mPlayComplete.setText(TimeFormatUtil.formatMs(progress.getPosition()));
        }
    }

    private void updateCurrentPlaybackInformation() {
        PlaylistItemChange<MediaItem> itemChange = playlistManager.getCurrentItemChange();
        if (itemChange != null) {
            // Leaves early when the loaded item is not this page's (its id is not PLAYLIST_ID), so
            // state and progress are not pushed for audio this page does not own.
            if (itemChange.getCurrentItem().getId() != PLAYLIST_ID) {
                return;
            }
            BaseApplication.getInstance().onPlaylistItemChanged(itemChange.getCurrentItem(), itemChange.getHasNext(), itemChange.getHasPrevious());
        }

        // STOPPED is not forwarded, so a stopped player leaves the application's last known state
        // in place.
        PlaybackState state = playlistManager.getCurrentPlaybackState();
        if (state != PlaybackState.STOPPED) {
            BaseApplication.getInstance().onPlaybackStateChanged(state);
        }

        MediaProgress progress = playlistManager.getCurrentProgress();
        if (progress != null) {
            onUniverseProgressUpdated(progress);
        }
    }

    /**
     * Order matters: the playlist must be set up before startPlayback reads its position.
     * setupPlaylistManager's result tells startPlayback whether a new list was just installed.
     */
    private void init() {
        boolean emptyPlaylist = setupPlaylistManager();
        setupListeners();
        startPlayback(emptyPlaylist);
        doneLoading(true);
        BaseApplication.getInstance().setShowQuick(true);

    }

    /**
     * Only switches the button icon: pause when playing, play otherwise.
     */
    private void doneLoading(boolean isPlaying) {
        updatePlayPauseImage(isPlaying);
    }

    private void updatePlayPauseImage(boolean isButtonPlaying) {
        if (isButtonPlaying) {
            mChangePlayState.setImageResource(R.drawable.icon_method_pause);
        } else {
            mChangePlayState.setImageResource(R.drawable.icon_method_play);
        }
    }

    /**
     * Returns false when the shared manager already carries this page's id, leaving its items
     * untouched. Otherwise it replaces them with a single item tagged PLAYLIST_ID and returns
     * true.
     */
    private boolean setupPlaylistManager() {
        playlistManager = ((BaseApplication) getApplicationContext()).getPlaylistManager();
        if (playlistManager.getId() == PLAYLIST_ID) {
            return false;
        }

        List<MediaItem> mediaItems = new LinkedList<>();
        MediaSampleBean sampleBean = new MediaSampleBean(mSQTitle, voiceUrl, thumbImgUrl);
        MediaItem sampleItem = new MediaItem(sampleBean, true);
        sampleItem.setAlbum(getString(R.string.post_title_method));
        sampleItem.setArtist("");
        sampleItem.setId(PLAYLIST_ID);
        mediaItems.add(sampleItem);

        playlistManager.setParameters(mediaItems, selectedPosition);
        playlistManager.setId(PLAYLIST_ID);

        return true;
    }

    /**
     * A newly installed list, or a manager sitting at another position, is started from
     * selectedPosition. An existing list already at index 0 returns without restarting, so the
     * current position is kept.
     */
    private void startPlayback(boolean emptyPlaylist) {
        if (!emptyPlaylist && playlistManager.getCurrentPosition() == selectedPosition) {
            return;
        }

        playlistManager.setCurrentPosition(selectedPosition);
        playlistManager.play(0, false);
    }

    /**
     * When the last bus event marked playback stopped, it restarts from selectedPosition and
     * reapplies the speed after 300 ms. Otherwise it toggles pause/play.
     */
    public void PlayMusic() {
        if (isStop) {
            playlistManager.setCurrentPosition(selectedPosition);
            playlistManager.play(0, false);
            doneLoading(true);
            new Handler().postDelayed(new Runnable() {
                public void run() {
                    changeSpeed();
                }
            }, 300);

        } else {
            playlistManager.invokePausePlay();
        }
    }

    private void setupListeners() {
        mSeekBar.setOnSeekBarChangeListener(new SeekBarChanged());
    }

    /**
     * Holds the drag target in seekPosition, which is -1 between drags, and applies it only when
     * the finger lifts.
     */
    private class SeekBarChanged implements SeekBar.OnSeekBarChangeListener {
        private int seekPosition = -1;

        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            // Progress set from onUniverseProgressUpdated arrives with fromUser false and is
            // ignored here.
            if (!fromUser) {
                return;
            }

            seekPosition = progress;
            mPlayComplete.setText(TimeFormatUtil.formatMs(progress));
        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {
            // The drag starts from the current progress, so a tap without movement seeks back to
            // where playback already is.
            userInteracting = true;
            seekPosition = seekBar.getProgress();
            playlistManager.invokeSeekStarted();
        }

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {
            userInteracting = false;
            // seekPosition is in milliseconds, because the bar's max was set to the duration in
            // setDuration.
            playlistManager.invokeSeekEnded(seekPosition);
            seekPosition = -1;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops the RxBus callbacks from reaching this activity's views after it is destroyed.
        if (rxSubscription != null && !rxSubscription.isUnsubscribed()) {
            rxSubscription.unsubscribe();
        }
    }

}
