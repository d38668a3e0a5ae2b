/*
 * Shows the currently selected audio item from a list (cover, title, elapsed and total time, seek
 * bar, speed and loop settings) and controls playback through the single PlaylistManager held by
 * BaseApplication. The hosting PlayerActivity fills playList through refreshList.
 * setupPlaylistManager turns that list into MediaItems for the manager. startPlayAudio then
 * decides whether to reinitialise, resume or only reattach the seek listener. Three RxBus streams
 * are subscribed in onActivityCreated and released in onDestroy: play-state changes, requests to
 * play another index, and refresh or removal requests. selectedPosition is the index shared by
 * playList and the manager, and PLAYLIST_ID holds the post id of the bean on screen.
 */
package com.belmelia.universe.activity.player;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.devbrackets.android.exomedia.util.TimeFormatUtil;
import com.devbrackets.android.playlistcore.data.MediaProgress;
import com.devbrackets.android.playlistcore.data.PlaybackState;
import com.devbrackets.android.playlistcore.data.PlaylistItemChange;
import com.belmelia.universe.BaseApplication;
import com.belmelia.universe.GlideApp;
import com.belmelia.universe.R;
import com.belmelia.universe.entity.PlayerListBean;
import com.belmelia.universe.exoplayer.RxPlayItemChange;
import com.belmelia.universe.exoplayer.RxPlayStateChange;
import com.belmelia.universe.exoplayer.data.MediaItem;
import com.belmelia.universe.exoplayer.data.MediaSampleBean;
import com.belmelia.universe.exoplayer.manager.PlaylistManager;
import com.belmelia.universe.exoplayer.playlist.AudioApi;
import com.belmelia.universe.utils.RxBus;
import com.belmelia.universe.utils.SPPrivateUtils;
import com.belmelia.universe.utils.T;
import com.belmelia.universe.utils.Tools;
import com.belmelia.universe.view.iosdialog.BottomSheetDialog;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import rx.Subscription;
import rx.functions.Action1;

/**
 * Must be attached to a PlayerActivity: onAttach casts the attaching context to that type when no
 * activity was passed to the constructor.
 */
public class PlayerMainFragment extends Fragment {

    @BindView(R.id.iv_method_pic)
    ImageView mIvMethodPic;

    @BindView(R.id.tv_scripture_name)
    TextView mScriptureName;

    @BindView(R.id.change_play_state)
    ImageView mChangePlayState;

    @BindView(R.id.play_complete)
    TextView mPlayComplete;

    @BindView(R.id.materialSeekBar)
    SeekBar mSeekBar;

    @BindView(R.id.tv_speed)
    TextView mTvSpeed;

    @BindView(R.id.play_total)
    TextView mPlayTotal;

    @BindView(R.id.audio_player_screen)
    LinearLayout mCurrentScreen;

    @BindView(R.id.iv_pre_play)
    ImageView mPrePlay;

    @BindView(R.id.iv_next_play)
    ImageView mNextPlay;

    @BindView(R.id.circulation_play)
    ImageView mCirculationPlay;

    /**
     * Bean currently on screen, set by the first refreshList fill or by restartLoading; initData
     * and updateCurrentPlaybackInformation read it, so one of those must have run first.
     */
    private PlayerListBean mPlayerListBean;

    /**
     * Playback rate chosen from the speed sheet (0.5 to 2.0), restored from and saved under
     * "daoCoursePlaySpeed".
     */
    float currentSpeed = 1.0f;

    /**
     * Loop flag toggled by the circulation button and stored under "daoCoursePlayCycle"; within
     * this fragment it only drives the icon and the stored value.
     */
    boolean cyclePlay = false;

    private PlayerActivity context;
    /**
     * Handles for the three RxBus streams, kept so onDestroy can unsubscribe each one.
     */
    private Subscription rxSubscription;
    private Subscription rxSubscription1;
    private Subscription rxSubscription2;
    /**
     * Copied from the last RxPlayStateChange; PlayMusic uses it to choose between restarting the
     * current item and toggling pause.
     */
    boolean isStop = false;

    private List<PlayerListBean> playList = new ArrayList<>();
    private int refreshCount = 0;
    /**
     * Post id of the shown bean; handed to playlistManager.setId and compared with the manager's
     * current item id in startPlayAudio to tell whether the manager already holds this track.
     */
    public int PLAYLIST_ID = 1;
    /**
     * Set from play-state events; progressUpgrated clears it once a positive duration arrives.
     */
    private boolean shouldSetDuration;
    /**
     * True while the user drags the seek bar, so progressUpgrated stops moving the thumb and the
     * elapsed-time text under the finger.
     */
    private boolean userInteracting;

    /**
     * Used when the framework recreates the fragment; the activity then comes from onAttach.
     */
    public PlayerMainFragment() {
    }

    public PlayerMainFragment(PlayerActivity context) {
        this.context = context;
    }

    @Override
    public void onAttach(Context ctx) {
        super.onAttach(ctx);
        // An activity given to the constructor wins; the attaching context is only used when none
        // was given.
        if (context == null) {
            context = (PlayerActivity) ctx;
        }
    }

    public List<PlayerListBean> getPlayList() {
        return playList;
    }

    public PlayerListBean getPlayerListBean() {
        return mPlayerListBean;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_player_main, container, false);
        ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Persisted speed (default 1.0) and loop flag (default false) are loaded before the speed
        // label and loop icon are set from them.
        currentSpeed = SPPrivateUtils.getFloat(context.getApplicationContext(), "daoCoursePlaySpeed", 1.f);
        cyclePlay = SPPrivateUtils.getBoolean(context.getApplicationContext(), "daoCoursePlayCycle", false);

        mTvSpeed.setText(String.valueOf(currentSpeed));
        mCirculationPlay.setImageResource(cyclePlay?R.drawable.icon_recycle_play_selected:R.drawable.icon_recycle_play);

        //使用此方式来初始化获得PlaylistManager 可以保证所有需要控制播放的地方使用的是同一个实例
        playlistManager = ((BaseApplication) context.getApplicationContext()).getPlaylistManager();

        //监听播放状态
        rxSubscription = RxBus.getDefault().toObservable(RxPlayStateChange.class).subscribe(new Action1<RxPlayStateChange>() {
                    @Override
                    public void call(RxPlayStateChange s) {
                        // reloadSource means the manager moved to another item, so the controls
                        // are hidden and the UI is rebound to the manager's position; any other
                        // event refreshes the controls and copies the stop and duration flags.
                        if (s.reloadSource) {
                            //重新加载UI
                            restartLoading();
                        } else {
                            doneLoading(s.isPlaying);
                            isStop = s.isStop;
                            shouldSetDuration = s.shouldSetDuration;
                            if(s.playNext) {//自动下一曲
                                // selectedPosition still holds the old index here, because
                                // restartLoading updates it only on the next reloadSource event.
                                // Example with 10 items: at 8 the manager steps to 9 and the
                                // activity is asked for more items; at 9 only the "last item"
                                // toast shows.
                                if (selectedPosition < playList.size() - 1) {
                                    playlistManager.invokeNext();
                                    BaseApplication.getInstance().setCurrentPlayComplete(false);
                                    if (selectedPosition == playList.size() - 2) {
                                        //加载课程列表
                                        context.requestOtherData(0);
                                    }
                                } else {
                                    T.showLong(context, "已经是最后一节了");
                                }
                            }
                        }
                    }
                }
        );

        rxSubscription1 = RxBus.getDefault().toObservable(RxPlayItemChange.class).subscribe(new Action1<RxPlayItemChange>() {
            @Override
            public void call(RxPlayItemChange rxPlayItemChange) {
                // An index inside the loaded list is played from the start. Example with 10 items:
                // a request for 8 or 9 also asks the activity for more, while a request for 12 is
                // passed straight to requestOtherData(12) without playing.
                if (rxPlayItemChange.getPlayCurrentItem() < playList.size()) {
                    //change course
                    selectedPosition  = rxPlayItemChange.getPlayCurrentItem();
                    BaseApplication.getInstance().setCurrentPlayComplete(false);
                    playlistManager.setCurrentPosition(selectedPosition);
                    playlistManager.play(0, false);
                    if (selectedPosition >= playList.size() - 2) {
                        //load course
                        context.requestOtherData(0);
                    }
                }else{
                    //not contain this course

                    context.requestOtherData(rxPlayItemChange.getPlayCurrentItem());
                }
            }
        });

        rxSubscription2 = RxBus.getDefault().toObservable(RxPlayerRefreshList.class).subscribe(new Action1<RxPlayerRefreshList>() {
            @Override
            public void call(RxPlayerRefreshList rxPlayerRefreshList) {
                // A refresh request is passed to the activity; otherwise the event removes one
                // item by index, and indices outside the list are ignored.
                if (rxPlayerRefreshList.isNeedRefresh()) {
                    context.refreshData();
                }else{
                    if (rxPlayerRefreshList.getRemoveIndex() >= 0 && rxPlayerRefreshList.getRemoveIndex() < playList.size()) {
                        playList.remove(rxPlayerRefreshList.getRemoveIndex());
                        // Removing an item before the current one shifts the current index down,
                        // then it is clamped into the list. Example: 5 items, selected 3, remove 1
                        // gives selected 2 of 4; remove 4 while selected 4 gives 3; an emptied
                        // list gives 0.
                        if (rxPlayerRefreshList.getRemoveIndex() < selectedPosition) {
                            selectedPosition--;
                        }
                        selectedPosition = Math.max(0, Math.min(selectedPosition, playList.size() - 1));
                        // With no items left, a placeholder cover and text are shown, the activity
                        // is notified with null, and the time labels and seek bar are reset one
                        // second later on the UI thread.
                        if (playList.size() == 0) {
                            mIvMethodPic.setImageResource(R.drawable.listentemp);
                            mScriptureName.setText("请添加佛乐到列表播放");
                            //停止播放
                            context.notifyChangeScripture(null);
                            new Handler().postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    context.runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            mPlayComplete.setText("00:00");
                                            mPlayTotal.setText("00:00");
                                            mSeekBar.setProgress(0);
                                        }
                                    });
                                }
                            }, 1000);
                        }
                    }
                }
            }
        });

    }

    // 播放现在的音乐
    public void startPlayAudio() {

        // curId stays 1 if reading the manager's current item id throws.
        long curId = 1L;
        try {
            curId = playlistManager.getCurrentItem().getId();
        }catch (Exception e){

        }

        // An audio type other than 5 is first switched to 5 and gets a full init. For type 5, a
        // manager item id different from PLAYLIST_ID also gets a full init. The same track already
        // playing only gets the seek listener back. The same track not playing starts from
        // selectedPosition when the activity's current item is negative, and otherwise toggles
        // pause. After each init the speed is applied again 300 ms later.
        if (BaseApplication.getInstance().getAudioType() != 5) {
            BaseApplication.getInstance().setAudioType(5);
            BaseApplication.getInstance().setCurrentPlayComplete(false);
            init();
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    PlayerMainFragment.this.changeSpeed();
                }
            }, 300);

        } else {
            if (curId != PLAYLIST_ID){
                //开始播放 或重新初始化
                BaseApplication.getInstance().setCurrentPlayComplete(false);
                init();
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        PlayerMainFragment.this.changeSpeed();
                    }
                }, 300);
            }else if(playlistManager.getCurrentPlaybackState() == PlaybackState.PLAYING){
                setupListeners();
            }else{
                if (context.getCurrentItem() < 0){
                    startPlayback(true);
                    BaseApplication.getInstance().setCurrentPlayComplete(false);
                }else {
                    playlistManager.invokePausePlay();
                    BaseApplication.getInstance().setCurrentPlayComplete(false);
                }
                setupListeners();
            }
        }

        // Every path ends by registering with the activity and syncing the UI with the manager's
        // last known item, state and progress.
        context.registerPro();
        updateCurrentPlaybackInformation();
    }

    /**
     * Loads the list into the manager, attaches the seek listener, and starts at selectedPosition.
     * It then seeks to the position saved for the current item, or 0 when none is saved. Any
     * exception while reading or seeking leaves playback at its start position.
     */
    private void init() {
        boolean shouldStartPlayback = setupPlaylistManager();
        setupListeners();
        startPlayback(shouldStartPlayback);
        //找位置
        try {
            long cur = playlistManager.getCurrentItem().getId();
            // The saved position key joins the prefix and the post id, so post id 42 reads
            // "AudioPlayer42".
            long lastPos = SPPrivateUtils.getLong(context.getApplicationContext(), "AudioPlayer" + cur, 0L);

            playlistManager.invokeSeekEnded(lastPos);
        }catch (Exception e){

        }
        doneLoading(true);
        BaseApplication.getInstance().setShowQuick(true);
    }

    /**
     * Shows the three control buttons that restartLoading hides and sets the play/pause icon to
     * match isPlaying.
     */
    private void doneLoading(boolean isPlaying) {
        loadCompleted();
        updatePlayPauseImage(isPlaying);
    }

    private void loadCompleted() {
        mNextPlay.setVisibility(View.VISIBLE);
        mPrePlay.setVisibility(View.VISIBLE);
        mChangePlayState.setVisibility(View.VISIBLE);
    }

    /**
     * Reads the manager's position, so playList must already contain that index. It updates
     * mPlayerListBean, PLAYLIST_ID, title and cover, and tells the activity about the new bean.
     */
    private void restartLoading() {
        // 更改当前entity
        mNextPlay.setVisibility(View.INVISIBLE);
        mPrePlay.setVisibility(View.INVISIBLE);
        mChangePlayState.setVisibility(View.INVISIBLE);

        //设置当前播放内容
        selectedPosition = playlistManager.getCurrentPosition();
        mPlayerListBean = playList.get(selectedPosition);
        mScriptureName.setText(mPlayerListBean.getTitle());

        PLAYLIST_ID = mPlayerListBean.getPost_id();

        GlideApp.with(this).load(mPlayerListBean.getImg_url()).error(R.drawable.listentemp).into(mIvMethodPic);
        context.notifyChangeScripture(mPlayerListBean);

    }

    private void updatePlayPauseImage(boolean isPlaying) {
        if (isPlaying)
            mChangePlayState.setImageResource(R.drawable.icon_method_pause);
        else
            mChangePlayState.setImageResource(R.drawable.icon_method_play);
    }


    /**
     * Shared instance from BaseApplication, set in onActivityCreated and lazily in
     * setupPlaylistManager; every playback method here uses it without its own null check except
     * changeSpeed.
     */
    private PlaylistManager playlistManager;
    /**
     * Setup the playlist manager with the MediaEntry list
     *
     * @return always true
     */
    public boolean setupPlaylistManager() {
        if (playlistManager == null) {
            //使用此方式来初始化获得PlaylistManager 可以保证所有需要控制播放的地方使用的是同一个实例
            playlistManager = ((BaseApplication) context.getApplicationContext()).getPlaylistManager();
        }

        // Each bean becomes a MediaItem whose id is the bean's post id, so manager ids match
        // PLAYLIST_ID. The manager gets the list with selectedPosition as start index, and the
        // same list becomes its media library.
        List<MediaItem> mediaItems = new LinkedList<>();

        for (int i=0; i<playList.size(); i++) {
            PlayerListBean playListBean = playList.get(i);
            MediaSampleBean mediaSample = new MediaSampleBean(playListBean.getTitle(), playListBean.getAudio_url(), playListBean.getImg_url());
            MediaItem mediaItem = new MediaItem(mediaSample, true);
            mediaItem.setArtist("");
            mediaItem.setId(playListBean.getPost_id());
            mediaItems.add(mediaItem);
        }
        playlistManager.setParameters(mediaItems, selectedPosition);
        playlistManager.setId(PLAYLIST_ID);
        playlistManager.setMediaLibList(mediaItems);

        return true;
    }

    private void startPlayback(boolean shouldStartPlayback) {
        // Playback restarts at selectedPosition when asked to, or when the manager sits at another
        // index. Example: shouldStartPlayback false with the manager already at 3 and
        // selectedPosition 3 leaves playback untouched.
        if (shouldStartPlayback || playlistManager.getCurrentPosition() != selectedPosition) {
            playlistManager.setCurrentPosition(selectedPosition);
            playlistManager.play(0, false);
            mChangePlayState.setImageResource(R.drawable.icon_method_pause);
        }
    }

    private int selectedPosition = 0;

    /**
     * After a stop, the current item is replayed from the start with the pause icon shown and the
     * speed applied again after 300 ms; otherwise play and pause are toggled.
     */
    public void PlayMusic() {
        if (isStop){
            playlistManager.setCurrentPosition(selectedPosition);
            playlistManager.play(0, false);
            doneLoading(true);
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    PlayerMainFragment.this.changeSpeed();
                }
            }, 300);
        }else{
            playlistManager.invokePausePlay();
            BaseApplication.getInstance().setCurrentPlayComplete(false);
        }
    }

    private void setupListeners() {
        mSeekBar.setOnSeekBarChangeListener(new SeekBarChanged());
    }

    public void refreshList(List<PlayerListBean> list, int selectedPosition, boolean isRefresh) {
        // With isRefresh and an empty list this is the first fill: the items are copied and the
        // position is taken only if it is in range, without touching the manager. Example: 5 items
        // with position 7 fill the list but leave selectedPosition and mPlayerListBean unchanged.
        // A refresh of a filled list replaces its items, and a non-refresh call appends them; both
        // reload the manager at the current selectedPosition.
        if (isRefresh){
            if (playList.size() == 0) {
                playList.addAll(list);
                if (selectedPosition >= 0 && selectedPosition < playList.size()) {
                    //赋值
                    mPlayerListBean = playList.get(selectedPosition);
                    this.selectedPosition = selectedPosition;
                }

            }else {
                playList.clear();
                playList.addAll(list);
                setupPlaylistManager();
            }
        }else {
            playList.addAll(list);


            setupPlaylistManager();// 将数据倒入
        }
    }

    /**
     * Needs mPlayerListBean to be set. It updates title, cover and PLAYLIST_ID and notifies the
     * activity, but does not start playback.
     */
    public void initData(){

        //重新设置
        mScriptureName.setText(mPlayerListBean.getTitle());
        GlideApp.with(this).load(mPlayerListBean.getImg_url()).error(R.drawable.listentemp).into(mIvMethodPic);
        PLAYLIST_ID = mPlayerListBean.getPost_id();

        //传值
        context.notifyChangeScripture(mPlayerListBean);

    }

    /**
     * Each sheet entry sets currentSpeed and then calls changeSpeed to show, save and apply it;
     * the clicked index is not used.
     */
    private void choosePlaySpeed(){
        new BottomSheetDialog(context).init()
                .setCancelable(true).setTitle("播放倍速")
                .setCanceledOnTouchOutside(true).addSheetItem("0.5x", new BottomSheetDialog.OnSheetItemClickListener() {
            @Override
            public void onClick(int which) {
                currentSpeed = 0.5f;
                changeSpeed();
            }
        }).addSheetItem("0.75x", new BottomSheetDialog.OnSheetItemClickListener() {
            @Override
            public void onClick(int which) {
                currentSpeed = 0.75f;
                changeSpeed();
            }
        }).addSheetItem("1.0x", new BottomSheetDialog.OnSheetItemClickListener() {
            @Override
            public void onClick(int which) {
                currentSpeed = 1;
                changeSpeed();
            }
        }).addSheetItem("1.25x", new BottomSheetDialog.OnSheetItemClickListener() {
            @Override
            public void onClick(int which) {
                currentSpeed = 1.25f;
                changeSpeed();
            }
        }).addSheetItem("1.5x", new BottomSheetDialog.OnSheetItemClickListener() {
            @Override
            public void onClick(int which) {
                currentSpeed = 1.5f;
                changeSpeed();
            }
        }).addSheetItem("1.75x", new BottomSheetDialog.OnSheetItemClickListener() {
            @Override
            public void onClick(int which) {
                currentSpeed = 1.75f;
                changeSpeed();
            }
        }).addSheetItem("2.0x", new BottomSheetDialog.OnSheetItemClickListener() {
            @Override
            public void onClick(int which) {
                currentSpeed = 2.0f;
                changeSpeed();
            }
        }).show();
    }

    public int getSelectedPosition() {
        return selectedPosition;
    }

    /**
     * Jumps the manager to the given index and plays it from the start; the caller must keep the
     * index inside playList.
     */
    public void setSelectedPosition(int selectedPosition) {
        this.selectedPosition = selectedPosition;
        playlistManager.setCurrentPosition(selectedPosition);
        playlistManager.play(0, false);
    }

    /**
     * Updates the label and the stored value even when no player exists. Only the first media
     * player gets the rate, through a cast to AudioApi, and any failure there is printed rather
     * than thrown. init and PlayMusic call this again 300 ms after starting playback.
     */
    public void changeSpeed() {

        mTvSpeed.setText(String.valueOf(currentSpeed));

        SPPrivateUtils.put(context.getApplicationContext(), "daoCoursePlaySpeed", currentSpeed);

        //设置播放器倍速
        if (playlistManager != null) {
            try {
                if (playlistManager.getMediaPlayers().size() > 0)
                    ((AudioApi)playlistManager.getMediaPlayers().get(0)).setAudioPlayerSpeed(currentSpeed);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

    }

    @OnClick({R.id.change_play_state,
            R.id.iv_pre_play,
            R.id.iv_next_play,
            R.id.iv_play_list,
            R.id.circulation_play,
            R.id.ll_change_speed})
    public void onClick(View v) {

        // The play, previous, next and speed buttons do nothing when Tools.isClick returns false;
        // the list and loop buttons have no such check.
        switch (v.getId()) {

            case R.id.change_play_state:
                // 播放/暂停
                if (!Tools.isClick())
                    break;

                if (playList.size() > 0)
                    PlayMusic();
                else
                    T.showLong(context, "当前无佛乐，请添加音乐");

                break;
            case R.id.iv_pre_play:
                // 上一曲
                // 播放列表对应的下标 0->size-1
                if (!Tools.isClick())
                    break;

                // Stepping back is allowed only above index 0. A stopped manager goes through
                // PlayMusic first and is then told to move to the previous item.
                if (playList.size() > 0) {
                    if (selectedPosition > 0) {
                        if (playlistManager.getCurrentPlaybackState() == PlaybackState.STOPPED) {
                            PlayMusic();
                        }
                        playlistManager.invokePrevious();
                        BaseApplication.getInstance().setCurrentPlayComplete(false);
                    } else {
                        T.showLong(context, "已经是第一节了");
                    }
                }else{
                    T.showLong(context, "当前无佛乐，请添加音乐");
                }

                break;
            case R.id.iv_next_play:
                // 下一曲
                if (!Tools.isClick())
                    break;
                // Uses the same bounds as the automatic next step: moving from the second-to-last
                // item to the last also asks the activity for more items.
                if (playList.size() > 0) {
                    if (selectedPosition < playList.size() - 1) {
                        playlistManager.invokeNext();
                        BaseApplication.getInstance().setCurrentPlayComplete(false);
                        if (selectedPosition == playList.size() - 2) {
                            //加载课程列表
                            context.requestOtherData(0);
                        }
                    } else {
                        T.showLong(context, "已经是最后一节了");
                    }
                }else{
                    T.showLong(context, "当前无佛乐，请添加音乐");
                }

                break;
            case R.id.iv_play_list:
                // Opens the queue dialog on the activity's fragment manager.
                new PlayerQueueFragment().show(context.getSupportFragmentManager(), "playlistframent");
                break;
            case R.id.circulation_play:
                //切换图标并显示 - 存储标识是否循环
                cyclePlay = !cyclePlay;
                if (!cyclePlay){
                    mCirculationPlay.setImageResource(R.drawable.icon_recycle_play);
                    T.showLong(context, "播放完成后将不再循环");
                }else {
                    mCirculationPlay.setImageResource(R.drawable.icon_recycle_play_selected);
                    T.showLong(context, "已设置为循环播放");
                }

                //存储
                SPPrivateUtils.put(context.getApplicationContext(), "daoCoursePlayCycle", cyclePlay);
                break;
            case R.id.ll_change_speed:
                //防止重复点击
                if (!Tools.isClick())
                    break;

                choosePlaySpeed();
                break;
        }

    }

    /**
     * Seek bar values are milliseconds, because setDuration sets the maximum to the duration.
     * Touching the bar marks the user as dragging and tells the manager a seek began. User moves
     * only update the elapsed text, and releasing seeks to the last value and resets it to -1.
     */
    private class SeekBarChanged implements SeekBar.OnSeekBarChangeListener {

        private int seekPosition = -1;

        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            // Progress set in code by progressUpgrated is ignored, so it cannot overwrite the drag
            // target.
            if (!fromUser) {
                return;
            }
            seekPosition = progress;
            mPlayComplete.setText(TimeFormatUtil.formatMs(progress));
        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {
            userInteracting = true;
            seekPosition = seekBar.getProgress();
            playlistManager.invokeSeekStarted();
        }

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {
            userInteracting = false;
            playlistManager.invokeSeekEnded(seekPosition);
            seekPosition = -1;
        }
    }

    /**
     * If the manager reports an item change whose item id differs from the shown bean's post id,
     * nothing is updated. Otherwise the item change and any non-stopped state are forwarded to
     * BaseApplication, and the latest progress is pushed into the seek bar.
     */
    public void updateCurrentPlaybackInformation() {

        PlaylistItemChange<MediaItem> playlistItemChange = playlistManager.getCurrentItemChange();
        if (playlistItemChange != null){
            if (mPlayerListBean.getPost_id() != playlistItemChange.getCurrentItem().getId())
                return;
        }

        if (playlistItemChange != null){
            BaseApplication.getInstance().onPlaylistItemChanged(playlistItemChange.getCurrentItem(), playlistItemChange.getHasNext(), playlistItemChange.getHasPrevious());
        }

        // This will get the last known playback state
        // and progress, this way things are updated properly
        PlaybackState playbackState = playlistManager.getCurrentPlaybackState();
        if (playbackState != PlaybackState.STOPPED) {
            BaseApplication.getInstance().onPlaybackStateChanged(playbackState);
        }

        MediaProgress mediaProgress = playlistManager.getCurrentProgress();
        if (mediaProgress != null) {
            progressUpgrated(mediaProgress);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Each live subscription is released so RxBus stops calling into the fragment after it is
        // destroyed.
        if (rxSubscription !=null && !rxSubscription.isUnsubscribed()){
            rxSubscription.unsubscribe();
        }
        if (rxSubscription1 !=null && !rxSubscription1.isUnsubscribed()){
            rxSubscription1.unsubscribe();
        }
        if (rxSubscription2 !=null && !rxSubscription2.isUnsubscribed()){
            rxSubscription2.unsubscribe();
        }
    }

    /**
     * The duration in milliseconds is cast to int for the bar maximum, and the total-time label is
     * formatted from it.
     */
    private void setDuration(long duration) {
        mSeekBar.setMax((int) duration);
        mPlayTotal.setText(TimeFormatUtil.formatMs(duration));
    }

    /**
     * A duration is applied only when it is positive.
     */
    public void progressUpgrated(MediaProgress progress) {
        if (progress.getDuration() > 0) {
            setDuration(progress.getDuration());
            if (shouldSetDuration) {
                shouldSetDuration = false;
            }
        }

        // The buffered mark is the duration times the buffer fraction, e.g. 200000 ms at 0.25
        // gives 50000. The thumb and elapsed text are left alone while the user drags.
        if (!userInteracting) {
            mSeekBar.setSecondaryProgress((int) (progress.getDuration() * progress.getBufferPercentFloat()));
            mSeekBar.setProgress((int) progress.getPosition());
            mPlayComplete.setText(TimeFormatUtil.formatMs(progress.getPosition()));
        }
    }
}
