/*
 * Plays one audio item through the application-wide PlaylistManager and shows its progress, speed
 * and loop setting. onCreate reads the title, URLs and id from the intent and the speed and loop
 * flag from private preferences. It then either builds and starts a one-item playlist, or reuses
 * what the manager already holds, based on the stored audio type, the first item's id and the
 * current playback state. An RxBus subscription keeps the play/pause icon and the isStop and
 * shouldSetDuration flags up to date. The progress listener is registered in onResume and removed
 * in onPause to drive the seek bar. The seek bar's own listener pauses those updates while the
 * user drags.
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

import com.belmelia.universe.R;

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

import java.util.LinkedList;
import java.util.List;

import rx.Subscription;
import rx.functions.Action1;

public class AudioPlayerUnderMActivity extends BaseActivity implements UniversePlayProgressListener {
    /**
     * Defaults to 1 and is overwritten by the "SQId" extra. It serves as both the playlist id and
     * the id of its single item, and it is compared with the first loaded item's id to decide
     * whether to rebuild.
     */
    public int PLAYLIST_ID = 1;
    private PlaylistManager playlistManager;
    @BindView(R.id.materialSeekBar)
    SeekBar mSeekBar;
    @BindView(R.id.tv_speed)
    TextView mPlaySpeed;
    @BindView(R.id.play_complete)
    TextView mPlayComplete;
    @BindView(R.id.play_total)
    TextView mPlayTotal;
    @BindView(R.id.back)
    LinearLayout mBack;
    @BindView(R.id.circulation_play)
    ImageView mCirculationPlay;
    @BindView(R.id.share_audio)
    ImageView mShareAudio;
    @BindView(R.id.audio_player_screen)
    LinearLayout mCurrentScreen;
    @BindView(R.id.iv_method_pic)
    ImageView mIvMethodPic;
    @BindView(R.id.title_text)
    SongTitleTextView mTitleText;
    String mSQTitle;
    String voiceUrl;
    String thumbImgUrl;
    @BindView(R.id.change_play_state)
    ImageView mChangePlayState;

    /**
     * True while the user drags the seek bar; onUniverseProgressUpdated then leaves the thumb and
     * elapsed time alone.
     */
    private boolean userInteracting;
    private boolean shouldSetDuration;
    /**
     * Only ever 0 in this class, so the single item built by setupPlaylistManager is always the
     * one selected and played.
     */
    private int selectedPosition = 0;
    float currentSpeed = 1;
    boolean cyclePlay = false;
    /**
     * Copied from each RxPlayStateChange event; when true, PlayMusic restarts the item instead of
     * toggling pause.
     */
    boolean isStop = false;
    private ShareSignIn sharePopupWindow;
    private Subscription rxSubscription;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getAppManager().addActivity(this);
        setContentView(R.layout.activity_audio_player_under_m);
        ButterKnife.bind(this);

        voiceUrl = getIntent().getStringExtra("AudioUrl");
        thumbImgUrl = getIntent().getStringExtra("ThumbImgUrl");
        mSQTitle = getIntent().getStringExtra("SQTitle");
        PLAYLIST_ID = getIntent().getIntExtra("SQId", 1);
        // Speed and loop flag persist across launches under these keys; the defaults are 1.0x and
        // no loop.
        currentSpeed = SPPrivateUtils.getFloat(getApplicationContext(), "methodPlaySpeed", 1);
        cyclePlay = SPPrivateUtils.getBoolean(getApplicationContext(), "methodPlayCycle", false);
        mPlaySpeed.setText(String.valueOf(currentSpeed));
        mTitleText.setText(mSQTitle);
        mCirculationPlay.setImageResource(cyclePlay ? R.drawable.icon_recycle_play_selected : R.drawable.icon_recycle_play);
        GlideApp.with(this)
                .load(thumbImgUrl)
                .error(R.drawable.jgsdtemp)
                .into(mIvMethodPic);
        playlistManager = ((BaseApplication) getApplicationContext()).getPlaylistManager();
        // Every play state event re-renders the play/pause icon and refreshes isStop and
        // shouldSetDuration; the subscription is released in onDestroy.
        rxSubscription = RxBus.getDefault()
                .toObservable(RxPlayStateChange.class)
                .subscribe(new Action1<RxPlayStateChange>() {
                    @Override
                    public void call(RxPlayStateChange object) {
                        doneLoading(object.isPlaying);
                        isStop = object.isStop;
                        shouldSetDuration = object.shouldSetDuration;
                    }
                });
        long audioId = 0;
        try {
            // audioId stays 0 if the manager has no first item or the lookup throws, so it then
            // differs from any nonzero PLAYLIST_ID and the item is rebuilt.
            audioId = playlistManager.getItem(0).getId();
        } catch (Exception ignored) {
        }
        // A nonzero audio type means other audio was set up last; it is reset to 0 and this item
        // is loaded and started. The speed is applied 300 ms after playback was started.
        if (BaseApplication.getInstance().getAudioType() != 0) {
            BaseApplication.getInstance().setAudioType(0);
            init();
            new Handler().postDelayed(new Runnable() {
                public void run() {
                    changeSpeed();
                }
            }, 300);
        } else if (audioId != PLAYLIST_ID) {
            BaseApplication.getInstance().setAudioType(0);
            init();
            new Handler().postDelayed(new Runnable() {
                public void run() {
                    changeSpeed();
                }
            }, 300);
        } else {
            // The same item is already loaded. While it plays, only the seek bar listener is
            // needed, because onResume fills in the progress.
            if (playlistManager.getCurrentPlaybackState() == PlaybackState.PLAYING) {
                setupListeners();
            } else if (playlistManager.getCurrentPlaybackState() == PlaybackState.PAUSED) {
                setupListeners();
                // invokePausePlay toggles the state, so a paused item resumes on opening the
                // screen.
                playlistManager.invokePausePlay();
            } else if (playlistManager.getCurrentPlaybackState() == PlaybackState.STOPPED) {
                // init() would keep the loaded playlist and skip playing it, so the stopped item
                // is started here.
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

    @OnClick({R.id.back, R.id.back_scriptures, R.id.share_audio, R.id.circulation_play, R.id.setting_play, R.id.change_play_state})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.back:
                onBackPressed();
                break;
            case R.id.back_scriptures:
                onBackPressed();
                break;
            case R.id.change_play_state:
                PlayMusic();
                break;
            case R.id.circulation_play:
                // The icon and toast reflect the new state before the flag flips; the new value is
                // then saved so the next launch starts with it.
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
            case R.id.setting_play:
                // The speed sheet opens only when Tools.isClick() returns true for this tap.
                if (Tools.isClick()) {
                    choosePlaySpeed();
                }
                break;
            case R.id.share_audio:
                showPopWindow();
                break;
            default:
        }
    }

    private void showPopWindow() {
        // The bitmap passed to the share popup is the drawing cache of the whole screen layout.
        mCurrentScreen.buildDrawingCache();
        Bitmap bitmap = mCurrentScreen.getDrawingCache();
        if (bitmap != null) {
            // The popup is created once with the first captured bitmap and reused on later taps.
            if (sharePopupWindow == null) {
                sharePopupWindow = new ShareSignIn(this, false, bitmap, null);
            }
            if (!isFinishing()) {
                sharePopupWindow.showAtLocation(mCurrentScreen, Gravity.TOP, 0, 0);
            }
        }
        if (sharePopupWindow != null && !isFinishing()) {
            sharePopupWindow.showAtLocation(mCurrentScreen, Gravity.TOP, 0, 0);
        }
    }

    private void choosePlaySpeed() {
        // Seven fixed speeds from 0.5x to 2.0x; each choice sets currentSpeed and calls
        // changeSpeed, which shows, stores and applies it.
        new BottomSheetDialog(this)
                .init()
                .setCancelable(true)
                .setTitle("播放倍速")
                .setCanceledOnTouchOutside(true)
                .addSheetItem("0.5x", new BottomSheetDialog.OnSheetItemClickListener() {
                    @Override
                    public void onClick(int which) {
                        currentSpeed = (float) 0.5;
                        changeSpeed();
                    }
                })
                .addSheetItem("0.75x", new BottomSheetDialog.OnSheetItemClickListener() {
                    @Override
                    public void onClick(int which) {
                        currentSpeed = (float) 0.75;
                        changeSpeed();
                    }
                })
                .addSheetItem("1.0x", new BottomSheetDialog.OnSheetItemClickListener() {
                    @Override
                    public void onClick(int which) {
                        currentSpeed = (float) 1;
                        changeSpeed();
                    }
                })
                .addSheetItem("1.25x", new BottomSheetDialog.OnSheetItemClickListener() {
                    @Override
                    public void onClick(int which) {
                        currentSpeed = (float) 1.25;
                        changeSpeed();
                    }
                })
                .addSheetItem("1.5x", new BottomSheetDialog.OnSheetItemClickListener() {
                    @Override
                    public void onClick(int which) {
                        currentSpeed = (float) 1.5;
                        changeSpeed();
                    }
                })
                .addSheetItem("1.75x", new BottomSheetDialog.OnSheetItemClickListener() {
                    @Override
                    public void onClick(int which) {
                        currentSpeed = (float) 1.75;
                        changeSpeed();
                    }
                })
                .addSheetItem("2.0x", new BottomSheetDialog.OnSheetItemClickListener() {
                    @Override
                    public void onClick(int which) {
                        currentSpeed = (float) 2.0;
                        changeSpeed();
                    }
                }).show();
    }

    @Override
    public void onPointerCaptureChanged(boolean hasCapture) {

    }

    @Override
    public void onPause() {
        super.onPause();
        unRegisterProgressListener(this);
    }

    @Override
    public void onBackPressed() {
        exit(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        registerProgressListener(this);
        updateCurrentPlaybackInformation();
    }

    /**
     * Shows and saves the speed, then applies it only to the first media player, cast to AudioApi.
     * If that player is of another type, the cast fails and the exception is caught and printed,
     * so the speed is stored but not applied.
     */
    public void changeSpeed() {
        mPlaySpeed.setText(String.valueOf(currentSpeed));
        SPPrivateUtils.put(getApplicationContext(), "methodPlaySpeed", currentSpeed);
        if (playlistManager != null) {
            try {
                if (playlistManager.getMediaPlayers().size() > 0)
                    ((AudioApi) playlistManager
                            .getMediaPlayers()
                            .get(0))
                            .setAudioPlayerSpeed(currentSpeed);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    private void setDuration(long duration) {
        // The seek bar's range is the duration in milliseconds, so progress values and seek
        // positions are milliseconds too.
        mSeekBar.setMax((int) duration);
        mPlayTotal.setText(TimeFormatUtil.formatMs(duration));
    }

    @Override
    public void onUniverseProgressUpdated(MediaProgress mediaProgress) {
        // A duration of 0 or less means it is not yet known, so the range and total label are left
        // unchanged.
        if (mediaProgress.getDuration() > 0) {
            setDuration(mediaProgress.getDuration());
            if (shouldSetDuration) {
                shouldSetDuration = false;
            }
        }
        if (!userInteracting) {
            // Secondary progress is the buffered part: a 200000 ms item at 0.5 buffered gives
            // 100000.
            mSeekBar.setSecondaryProgress((int) (mediaProgress.getDuration() * mediaProgress.getBufferPercentFloat()));
            mSeekBar.setProgress((int) mediaProgress.getPosition());
            mPlayComplete.setText(TimeFormatUtil.formatMs(mediaProgress.getPosition()));
        }
    }

    /**
     * Brings the screen up to date on resume without waiting for the next callback. If the
     * manager's current item has a different title, it returns early, so neither the state nor the
     * progress is forwarded.
     */
    private void updateCurrentPlaybackInformation() {
        PlaylistItemChange<MediaItem> itemChange = playlistManager.getCurrentItemChange();
        if (itemChange != null) {
            if (!mSQTitle.equals(itemChange.getCurrentItem().getTitle())) return;
            BaseApplication.getInstance()
                    .onPlaylistItemChanged(
                            itemChange.getCurrentItem(),
                            itemChange.getHasNext(),
                            itemChange.getHasPrevious()
                    );
        }
        PlaybackState playbackState = playlistManager.getCurrentPlaybackState();
        // A stopped state is not forwarded to the application.
        if (playbackState != PlaybackState.STOPPED) {
            BaseApplication.getInstance()
                    .onPlaybackStateChanged(playbackState);
        }
        MediaProgress latestProgress = playlistManager.getCurrentProgress();
        if (latestProgress != null) {
            this.onUniverseProgressUpdated(latestProgress);
        }
    }

    private void init() {
        // The seek bar listener is attached before playback starts. The icon is set to pause right
        // away instead of waiting for the first RxBus event.
        boolean isNewPlaylist = setupPlaylistManager();
        setupListeners();
        startPlayback(isNewPlaylist);
        doneLoading(true);
        BaseApplication.getInstance().setShowQuick(true);
    }

    private void doneLoading(boolean isPlaying) {
        updatePlayPauseImage(isPlaying);
    }

    private void updatePlayPauseImage(boolean isPlaying) {
        if (isPlaying) {
            mChangePlayState.setImageResource(R.drawable.icon_method_pause);
        } else {
            mChangePlayState.setImageResource(R.drawable.icon_method_play);
        }
    }

    /**
     * Returns false and keeps the loaded playlist when the manager already carries PLAYLIST_ID.
     * Otherwise it builds a one-item list with that id, hands it to the manager and records the
     * id, returning true.
     */
    private boolean setupPlaylistManager() {
        playlistManager = ((BaseApplication) getApplicationContext()).getPlaylistManager();
        if (playlistManager.getId() == PLAYLIST_ID) {
            return false;
        }
        List<MediaItem> mediaItems = new LinkedList<>();

        MediaSampleBean sampleBean = new MediaSampleBean(mSQTitle,
                voiceUrl,
                thumbImgUrl);
        MediaItem mediaItem = new MediaItem(sampleBean, true);
        mediaItem.setAlbum(getString(R.string.post_title_method));
        mediaItem.setArtist("");
        mediaItem.setId(PLAYLIST_ID);
        mediaItems.add(mediaItem);

        playlistManager.setParameters(mediaItems, selectedPosition);
        playlistManager.setId(PLAYLIST_ID);
        return true;
    }

    private void startPlayback(boolean isNewPlaylist) {
        // Starts playback only for a new playlist or when the manager sits on another position, so
        // an unchanged playlist is not restarted.
        if (isNewPlaylist || playlistManager.getCurrentPosition() != selectedPosition) {
            playlistManager.setCurrentPosition(selectedPosition);
            playlistManager.play(0, false);
        }
    }

    public void PlayMusic() {
        // After a stop, the item is played again from selectedPosition and the speed is reapplied
        // 300 ms later; otherwise playback is toggled between playing and paused.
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

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Unsubscribing stops later events from touching the views of a destroyed activity.
        if (rxSubscription != null && !rxSubscription.isUnsubscribed()) {
            rxSubscription.unsubscribe();
        }
    }

    private class SeekBarChanged implements SeekBar.OnSeekBarChangeListener {
        /**
         * Holds the dragged position in milliseconds during a drag and is -1 outside one.
         */
        private int seekPosition = -1;

        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            if (!fromUser) {
                // We're not interested in programmatically generated changes to
                // the progress bar's position.
                return;
            }
            // Only user drags reach this point; the elapsed label follows the thumb while playback
            // progress updates are suspended.
            seekPosition = progress;
            mPlayComplete.setText(TimeFormatUtil.formatMs(progress));
        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {
            userInteracting = true;
            // Starting from the current progress means a touch released without moving seeks to
            // the position already shown.
            seekPosition = seekBar.getProgress();
            playlistManager.invokeSeekStarted();
        }

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {
            userInteracting = false;
            // The seek goes to the manager only on release, so a drag produces one seek instead of
            // one per move.
            playlistManager.invokeSeekEnded(seekPosition);
            seekPosition = -1;
        }
    }
}
