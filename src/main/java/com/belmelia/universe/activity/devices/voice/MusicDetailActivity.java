/*
 * Shows the now-playing screen: title, elapsed and total time, a seek bar, a volume bar and
 * buttons for previous, play/pause, next and play mode. It owns a MusicDetailController that
 * forwards button and seek-bar actions to the PlayControlImpl singleton. The controller calls back
 * into this activity's package-private change methods to update the views. The controller is
 * created in onCreate, started in onResume, paused in onPause and released in onDestroy. Mode 3
 * hides the track-specific controls and leaves play/pause and volume.
 */
package com.belmelia.universe.activity.devices.voice;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.gyf.immersionbar.ImmersionBar;
import com.jieli.audio.media_player.Music;
import com.belmelia.universe.R;
import com.belmelia.universe.activity.devices.voice.playcontroller.PlayControlImpl;

public class MusicDetailActivity extends AppCompatActivity implements View.OnClickListener {
    private final static String TAG = "MusicDetailActivity";

    private MusicDetailController mMusicDetailController;
    SeekBar musicSeekBar;
    SeekBar voiceSeekBar;
    TextView tvMusicStartPosition;
    TextView tvMusicEndPosition;
    RelativeLayout llPlayTimeText;
    TextView tvMusicTitle;
    ImageView ivMusicPlayPrev;
    ImageView ivMusicPlayNext;
    ImageView ivPlayOrPause;
    ImageView ivPlayMode;
    LinearLayout voiceControl;
    LinearLayout playControl;
    ImageView voiceInc;
    ImageView voiceDec;

    private boolean adjustPos = false;

    /**
     * Must run after setContentView, since every lookup reads the inflated layout; it also routes
     * the four playback buttons and the back button into onClick.
     */
    private void bindView() {
        musicSeekBar = findViewById(R.id.music_seek_bar);
        tvMusicStartPosition = findViewById(R.id.tv_music_start_position);
        tvMusicEndPosition = findViewById(R.id.tv_music_end_position);
        tvMusicTitle = findViewById(R.id.tv_music_title);
        ivPlayOrPause = findViewById(R.id.iv_music_play_Pause);
        ivPlayMode = findViewById(R.id.iv_play_mode);
        voiceSeekBar = findViewById(R.id.voice_seek_bar);
        llPlayTimeText = findViewById(R.id.rl_play_time_text);
        ivMusicPlayPrev = findViewById(R.id.iv_music_play_prev);
        ivMusicPlayNext = findViewById(R.id.iv_music_play_next);
        playControl = findViewById(R.id.play_control);
        voiceDec = findViewById(R.id.voice_dec);
        voiceInc = findViewById(R.id.voice_inc);
        voiceControl = findViewById(R.id.voice_control);

        ivPlayMode.setOnClickListener(this);
        ivMusicPlayPrev.setOnClickListener(this);
        ivPlayOrPause.setOnClickListener(this);
        ivMusicPlayNext.setOnClickListener(this);
        findViewById(R.id.iv_back).setOnClickListener(this);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        /** 通知栏 **/
        ImmersionBar.with(this).fitsSystemWindows(true)
                .statusBarColor(R.color.player_bg)
                .autoDarkModeEnable(true)
                .init();
        setContentView(R.layout.fragment_music_detail);
        bindView();
        musicSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // In mode 0 every progress change made by the user seeks at once; changes set by
                // code from onPositionChange do not; in other modes only the release in
                // onStopTrackingTouch seeks.
                if (fromUser && PlayControlImpl.getInstance().getMode() == 0) {
                    mMusicDetailController.adjustPosition(progress);
                } else {
                    adjustPos = true;
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // Releasing the thumb seeks in every mode, so in mode 0 the final position is sent
                // once more after the per-change seeks above.
                mMusicDetailController.adjustPosition(seekBar.getProgress());
            }
        });
        voiceSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // Volume is sent once, on release, not on every step of the drag.
                mMusicDetailController.adjustVolume(seekBar.getProgress());
            }
        });
        // Created after the listeners, which reach it only on user input; its constructor
        // registers for play-control callbacks.
        mMusicDetailController = new MusicDetailController(this);
        // Applies the current mode at once instead of waiting for the controller's first
        // onModeChange callback.
        onModeChange(PlayControlImpl.getInstance().getMode());
    }

    /**
     * Mode 3 hides the seek bar, play mode icon, title, time labels and next/previous; INVISIBLE
     * keeps their space so the remaining buttons do not move. Any other mode shows them all again.
     */
    void onModeChange(byte mode) {
        if (mode == 3) {
            musicSeekBar.setVisibility(View.INVISIBLE);
            ivPlayMode.setVisibility(View.INVISIBLE);
            tvMusicTitle.setVisibility(View.INVISIBLE);
            llPlayTimeText.setVisibility(View.INVISIBLE);
            ivMusicPlayNext.setVisibility(View.INVISIBLE);
            ivMusicPlayPrev.setVisibility(View.INVISIBLE);
        } else {
            musicSeekBar.setVisibility(View.VISIBLE);
            ivPlayMode.setVisibility(View.VISIBLE);
            tvMusicTitle.setVisibility(View.VISIBLE);
            llPlayTimeText.setVisibility(View.VISIBLE);
            ivMusicPlayNext.setVisibility(View.VISIBLE);
            ivMusicPlayPrev.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected void onResume() {
        // Starts the controller before the superclass resumes; together with onPause it brackets
        // the time the screen is in front.
        mMusicDetailController.onStart();
        super.onResume();
    }

    @Override
    protected void onPause() {
        mMusicDetailController.onPause();
        super.onPause();
    }

    void onVolumeChange(int currentVol, int max) {
        voiceSeekBar.setMax(max);
        voiceSeekBar.setProgress(currentVol);
        Log.i(TAG, " onVolumeChange  --------max" + max + "\tvolume=" + currentVol);
    }

    @Override
    protected void onDestroy() {
        // Unregisters the controller's callbacks so it stops calling into this activity.
        mMusicDetailController.release();
        super.onDestroy();
    }

    /**
     * Called by the controller on each time tick, with both values in milliseconds.
     */
    void onPositionChange(int position, int max) {
        Log.e(TAG, " --onPositionChange--------pos=" + position + "\tmax=" + max);
        tvMusicStartPosition.setText(formatTime(position));
        tvMusicEndPosition.setText(formatTime(max));
        // Max is set before progress because SeekBar clamps progress to its max, and a position
        // past the old max would otherwise be cut. These changes set by code reach
        // onProgressChanged with fromUser false.
        musicSeekBar.setMax(max);
        musicSeekBar.setProgress(position);
    }


    void onMusicChange(Music music) {
        tvMusicTitle.setText(music.getTitle());
        // Shows the track's total length until the next onPositionChange replaces it.
        tvMusicEndPosition.setText(formatTime(music.getDuration()));
        Log.e(TAG, " cover url--------" + music.getCoverUrl());
    }

    void onMusicNameChange(String musicName) {
        this.tvMusicTitle.setText(musicName);
    }

    void onPlayStateChange(boolean isPlaying) {
        ivPlayOrPause.setImageResource(isPlaying ? R.drawable.icon_player_pause_white : R.drawable.icon_player_play_white);
    }

    void onPlayModeChange(int musicPlayModeRes) {
        // Zero means getPlayRes found no icon for the mode, so the current icon stays.
        if (musicPlayModeRes == 0) return;
        ivPlayMode.setImageResource(musicPlayModeRes);
    }


    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.iv_back) {
            onBackPressed();
        } else if (view.getId() == R.id.iv_play_mode) {
            mMusicDetailController.nextPlayMode();
        } else if (view.getId() == R.id.iv_music_play_prev) {
            mMusicDetailController.playPrev();
        } else if (view.getId() == R.id.iv_music_play_Pause) {
            mMusicDetailController.playOrPause();
        } else if (view.getId() == R.id.iv_music_play_next) {
            mMusicDetailController.playNext();
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    /**
     * Same format as MusicAdapter.formatTime: 3725000 ms gives 3725 s, hour 1, minutes 125 / 60 =
     * 2 and seconds 5, so "01:02:05".
     */
    static String formatTime(int time) {
        if (time <= 0) {
            return "00:00";
        }
        StringBuilder builder = new StringBuilder();
        time /= 1000;
        int hour;
        if ((hour = time / 3600) > 0) {
            builder.append(String.format("%02d", hour));
            builder.append(":");
        }
        if (time / 60 > 0) {
            builder.append(String.format("%02d", time % 3600 / 60));
            builder.append(":");
        } else {
            builder.append("00:");
        }
        builder.append(String.format("%02d", time % 60));
        return builder.toString();
    }

    /**
     * Takes a View so it can serve as a click handler; it opens EqActivity on top of this screen.
     */
    public void toEqActivity(View view) {
        startActivity(new Intent(this, EqActivity.class));
    }

}
