/*
 * Plays a paged, server-supplied list of recently listened chapters through the app-wide
 * PlaylistManager and mirrors playback on this screen's seek bar, buttons and header. onCreate
 * reads the requested index and calls requestToServer; each response appends a page to playList.
 * The first response that reaches selectedPosition binds mCatalogueBean, builds the two tab
 * fragments in initData and starts audio through startPlayAudio and init. RxBus subscriptions
 * handle reloads, next-item requests, loop-mode changes and jumps chosen elsewhere, and fetch more
 * pages near the end of the list. playList, selectedPosition, the paging counters and the
 * isrequest flag are shared by every path, and the progress listener is registered only after
 * mCatalogueBean exists.
 */
package com.belmelia.universe.activity.dao.play;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.alibaba.fastjson.JSON;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.devbrackets.android.exomedia.util.TimeFormatUtil;
import com.devbrackets.android.playlistcore.data.MediaProgress;
import com.devbrackets.android.playlistcore.data.PlaybackState;
import com.devbrackets.android.playlistcore.data.PlaylistItemChange;
import com.longsh.longshlibrary.PagerSlidingTabStrip;
import com.orhanobut.logger.Logger;
import com.belmelia.universe.BaseActivity;
import com.belmelia.universe.BaseApplication;
import com.belmelia.universe.GlideApp;
import com.belmelia.universe.R;
import com.belmelia.universe.adapter.SharePopupWindow;
import com.belmelia.universe.control.Global;
import com.belmelia.universe.control.VolleySingleton;
import com.belmelia.universe.entity.AfterCourseTaskBean;
import com.belmelia.universe.entity.RecentlyListenBean;
import com.belmelia.universe.exoplayer.RxPlayItemChange;
import com.belmelia.universe.exoplayer.RxPlayStateChange;
import com.belmelia.universe.exoplayer.RxPlayrecycleChange;
import com.belmelia.universe.exoplayer.UniversePlayProgressListener;
import com.belmelia.universe.exoplayer.data.MediaItem;
import com.belmelia.universe.exoplayer.data.MediaSampleBean;
import com.belmelia.universe.exoplayer.manager.PlaylistManager;
import com.belmelia.universe.exoplayer.playlist.AudioApi;
import com.belmelia.universe.utils.JsonFilter;
import com.belmelia.universe.utils.NetworkUtils;
import com.belmelia.universe.utils.RxBus;
import com.belmelia.universe.utils.SPPrivateUtils;
import com.belmelia.universe.utils.T;
import com.belmelia.universe.utils.Tools;
import com.belmelia.universe.view.LeftMsgDialog;
import com.belmelia.universe.view.SongTitleTextView;
import com.belmelia.universe.view.iosdialog.BottomSheetDialog;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

import rx.Subscription;
import rx.functions.Action1;

/**
 * 事实倾听播放界面
 */
public class RecentlyListenPlayActivity extends BaseActivity implements UniversePlayProgressListener {
    /**
     * Page size sent as per-page in every list request; JSON.toJSONString turns 20 into the bare
     * number 20 in the request body.
     */
    private static final int REQUEST_COUNT = 20;
    AfterCourseFragment afterCourseFragment;
    /**
     * Raw CurrentPartItem extra, kept unclamped; startPlayAudio treats a negative value as
     * "restart the chapter" instead of toggling pause and play.
     */
    int currentItem;
    LeaveMsgFragment leftMsgFragment;
    @BindView(R.id.back_scriptures)
    ImageView mBackScriptures;
    /**
     * Chapter currently shown in the header; it stays null until a response covers
     * selectedPosition, which is why onResume checks it before touching the player.
     */
    private RecentlyListenBean mCatalogueBean;
    @BindView(R.id.change_play_state)
    ImageView mChangePlayState;
    @BindView(R.id.circulation_play)
    ImageView mCirculationPlay;
    @BindView(R.id.tv_focus_num)
    TextView mFocusNum;
    @BindView(R.id.iv_focus)
    ImageView mIvFocus;
    @BindView(R.id.iv_method_pic)
    ImageView mIvMethodPic;
    @BindView(R.id.btn_leave_msg)
    RelativeLayout mLeftEvaluate;
    @BindView(R.id.leave_msg_hint)
    TextView mLeftMsgHint;
    @BindView(R.id.ll_screen_all)
    LinearLayout mLlFrameAll;
    @BindView(R.id.iv_next_play)
    ImageView mNextPlay;
    @BindView(R.id.play_complete)
    TextView mPlayComplete;
    @BindView(R.id.tv_speed)
    TextView mPlaySpeed;
    @BindView(R.id.play_total)
    TextView mPlayTotal;
    @BindView(R.id.iv_pre_play)
    ImageView mPrePlay;
    @BindView(R.id.materialSeekBar)
    SeekBar mSeekBar;
    @BindView(R.id.setting_play)
    RelativeLayout mSettingPlay;
    @BindView(R.id.share)
    LinearLayout mShare;
    @BindView(R.id.share_audio)
    ImageView mShareAudio;
    @BindView(R.id.title_text)
    SongTitleTextView mTitleText;
    @BindView(R.id.pager)
    ViewPager pager;
    /**
     * Shared player owned by BaseApplication, so playback and its current item outlive this
     * activity.
     */
    private PlaylistManager playlistManager;
    /**
     * The three RxBus subscriptions below are released in onDestroy so events stop reaching a
     * destroyed activity.
     */
    private Subscription rxSubscription;
    private Subscription rxSubscription1;
    private Subscription rxSubscription2;
    private boolean shouldSetDuration;
    @BindView(R.id.tablayout)
    PagerSlidingTabStrip tabs;
    /**
     * True while the seek bar is being dragged; progress updates then leave the bar and elapsed
     * time alone so the drag is not overwritten.
     */
    private boolean userInteracting;
    /**
     * Index-aligned with titles: position 0 is the message fragment and position 1 the
     * after-course fragment; getPageTitle reads titles by the same position, so both must keep the
     * same length.
     */
    private ArrayList<Fragment> fragments = new ArrayList<>();
    private String[] titles = {"精选留言", "课后作业"};
    /**
     * Every loaded page in server order, only ever appended to; an index here equals the player's
     * index because setupPlaylistManager builds the media list from it one to one.
     */
    ArrayList<RecentlyListenBean> playList = new ArrayList<>();
    /**
     * Restored from and saved to the daoCoursePlaySpeed preference, and applied to the player by
     * changeSpeed.
     */
    float currentSpeed = 1.0f;
    /**
     * Loop mode saved under daoCoursePlayCycle; in this class it only sets the loop icon and the
     * stored value.
     */
    boolean cyclePlay = false;
    /**
     * Copied from the latest state event; PlayMusic restarts the current item when it is true and
     * toggles pause and play when it is false.
     */
    boolean isStop = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getAppManager().addActivity(this);
        setContentView(R.layout.activity_course_play_under_m);
        ButterKnife.bind(this);
        playlistManager = ((BaseApplication) getApplicationContext()).getPlaylistManager();
        // Defaults to 0 when the extra is absent.
        int radioItem = getIntent().getIntExtra("CurrentPartItem",0);
        currentItem = radioItem;
        // Negative indexes are clamped to 0 for playback, while currentItem keeps the raw value.
        selectedPosition = radioItem<=0 ? 0 : radioItem;
        // Loads the first page; 0 means no jump target, so the response only binds and starts the
        // chapter at selectedPosition.
        requestData(0);

        rxSubscription = RxBus.getDefault().toObservable(RxPlayStateChange.class).subscribe(new Action1<RxPlayStateChange>() {
            @Override
            public void call(RxPlayStateChange rxPlayStateChange) {
                // A source reload hides the controls and re-syncs the header with whatever item
                // the player is now on.
                if (rxPlayStateChange.reloadSource) {
                    restartLoading();
                } else {
                    doneLoading(rxPlayStateChange.isPlaying);
                    isStop = rxPlayStateChange.isStop;
                    shouldSetDuration = rxPlayStateChange.shouldSetDuration;

                    // Advances only when another item is loaded. Moving on from the second-to-last
                    // item prefetches the next page, e.g. 20 items and selectedPosition 18 calls
                    // invokeNext and requestData(0).
                    if (rxPlayStateChange.playNext) {
                        if (selectedPosition < playList.size() - 1) {
                            playlistManager.invokeNext();
                            BaseApplication.getInstance().setCurrentPlayComplete(false);
                            if (selectedPosition == playList.size() - 2) {
                                if (mCurrentCounter < TOTAL_COUNTER) {
                                    requestData(0);
                                }

                            }
                        } else {
                            // allItemSize is the server's totalCount, so fewer loaded items than
                            // that shows a purchase prompt; otherwise it shows the last-item
                            // message.
                            if (playList.size() < allItemSize)
                                T.showLong(getApplicationContext(), "请购买课程！");
                            else
                                T.showLong(getApplicationContext(), "已经是最后一节了");
                        }
                    }
                }
            }
        });

        // Loop mode changed from another screen: update the icon, show a toast and save the choice
        // so initData restores it next time.
        rxSubscription2 = RxBus.getDefault().toObservable(RxPlayrecycleChange.class).subscribe(new Action1<RxPlayrecycleChange>() {
            @Override
            public void call(RxPlayrecycleChange rxPlayrecycleChange) {
                cyclePlay = rxPlayrecycleChange.isRecycle();
                if (cyclePlay) {
                    mCirculationPlay.setImageResource(R.drawable.icon_recycle_play_selected);
                    T.showLong(getApplicationContext(), "已设置为单曲循环");
                } else {
                    mCirculationPlay.setImageResource(R.drawable.icon_recycle_play);
                    T.showLong(getApplicationContext(), "已切换成列表循环");
                }
                SPPrivateUtils.put(getApplicationContext(), "daoCoursePlayCycle", cyclePlay);
            }
        });

        // A jump to an already loaded item plays it from 0 and prefetches if it is one of the last
        // two. A jump beyond playList asks for the next page with the target index, e.g. 20 items
        // and target 25 calls requestData(25), which jumps once the item has arrived.
        rxSubscription1 = RxBus.getDefault().toObservable(RxPlayItemChange.class).subscribe(new Action1<RxPlayItemChange>() {
            @Override
            public void call(RxPlayItemChange rxPlayItemChange) {
                if (rxPlayItemChange.getPlayCurrentItem() < playList.size()) {
                    selectedPosition = rxPlayItemChange.getPlayCurrentItem();
                    BaseApplication.getInstance().setCurrentPlayComplete(false);
                    playlistManager.setCurrentPosition(selectedPosition);
                    playlistManager.play(0, false);
                    if (selectedPosition >= playList.size() - 2) {
                        if (mCurrentCounter < TOTAL_COUNTER) {
                            requestData(0);

                        }
                    }

                } else {
                    if (mCurrentCounter < TOTAL_COUNTER) {
                        requestData(rxPlayItemChange.getPlayCurrentItem());
                    }
                }


            }
        });

        mShare.setVisibility(View.VISIBLE);
    }
    /**
     * Binds header, like state and scripture button from mCatalogueBean, builds the tab fragments
     * and restores speed and loop mode. It runs once, from the first response that covers
     * selectedPosition, because isRefresh is cleared just before it.
     */
    private void initData() {
        mTitleText.setText(mCatalogueBean.getChapter_title());
        if (mCatalogueBean.getIs_click() == 1) {
            mIvFocus.setImageResource(R.drawable.icon_dao_suixi);
        } else {
            mIvFocus.setImageResource(R.drawable.icon_dao_unsuixi);
        }
        if(mCatalogueBean.getIs_content()==1){
            mBackScriptures.setVisibility(View.VISIBLE);
        }else{
            mBackScriptures.setVisibility(View.GONE);
        }
        initView();
        GlideApp.with(RecentlyListenPlayActivity.this).load(mCatalogueBean.getChapter_url()).error(R.drawable.jgsdtemp).into(mIvMethodPic);
        mFocusNum.setText(String.valueOf(mCatalogueBean.getFabulous_num()));
        // The chapter id becomes the playlist id; setupPlaylistManager hands it to the player and
        // startPlayAudio compares the player's current item id with it.
        PLAYLIST_ID = mCatalogueBean.getChapter_id();
        currentSpeed = SPPrivateUtils.getFloat(getApplicationContext(), "daoCoursePlaySpeed", 1.0f);
        cyclePlay = SPPrivateUtils.getBoolean(getApplicationContext(), "daoCoursePlayCycle", false);
        mPlaySpeed.setText(String.valueOf(currentSpeed));
        mCirculationPlay.setImageResource(cyclePlay ? R.drawable.icon_recycle_play_selected : R.drawable.icon_recycle_play);
    }



    /**
     * Reports to the server that this chapter's listening has started, using the course, chapter
     * and lecturer ids; the response is only logged and failures show a network toast.
     */
    private void startListen() {
        OkHttpUtils.post().url("https://api.course-app.example/course/index/start-listen").addParams("access_token", Global.getG().getAToken()).addParams("course_id", String.valueOf(mCatalogueBean.getCourse_id())).addParams("chapter_id", String.valueOf(mCatalogueBean.getChapter_id())).addParams("lecturer_id", mCatalogueBean.getLecturer_id()).build().execute(new StringCallback() {
            public void onError(Call arg0, Exception arg1, int arg2) {
                Toast.makeText(getApplicationContext(), R.string.net_connection_erro, Toast.LENGTH_SHORT).show();
            }

            public void onResponse(String result, int arg1) {
                Logger.e("COURSE_PART_START   " + result);
            }
        });
    }

    /**
     * Sizes the cover image to the screen and wires the two fragments into the pager and tab
     * strip.
     */
    private void initView() {
        //获取屏幕分辨率
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        //动态设置图片尺寸
        LinearLayout.LayoutParams linearParams = (LinearLayout.LayoutParams) mIvMethodPic.getLayoutParams();
        // Full screen width with a 2:1 aspect ratio, e.g. 1080 px wide gives 540 px high.
        linearParams.width = dm.widthPixels;
        linearParams.height = dm.widthPixels / 2;
        mIvMethodPic.setLayoutParams(linearParams);

        // Both fragments start on this chapter id; restartLoading later calls changeItem on them
        // when the player moves to another chapter.
        leftMsgFragment = new LeaveMsgFragment(this, mCatalogueBean.getChapter_id());
        fragments.add(leftMsgFragment);
        afterCourseFragment = new AfterCourseFragment(this, mCatalogueBean.getChapter_id());
        // A tapped homework item opens HomeWorkListActivity with the bean passed as the
        // HomeWorkItem extra.
        afterCourseFragment.setOnChildNeedGoNextActivityListener(new AfterCourseFragment.OnChildNeedGoNextActivityListener() {
            @Override
            public void goNext(AfterCourseTaskBean itemBean) {
                Intent intent = new Intent(RecentlyListenPlayActivity.this, HomeWorkListActivity.class);
                intent.putExtra("HomeWorkItem", itemBean);
                startActivity(intent);
            }
        });
        fragments.add(afterCourseFragment);

        FragmentPagerAdapter fragmentPagerAdapter = new FragmentPagerAdapter(getSupportFragmentManager()) {

            @Override
            public Fragment getItem(int position) {
                return fragments.get(position);
            }

            @Override
            public int getCount() {
                return fragments.size();
            }

            @Override
            public CharSequence getPageTitle(int position) {
                return titles[position];
            }

        };
        pager.setAdapter(fragmentPagerAdapter);
        tabs.setViewPager(pager);
        setTabsValue();
        // The leave-message button belongs to the message tab only, so it is hidden on every other
        // page.
        tabs.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            public void onPageSelected(int arg0) {
                if (arg0 == 0) {
                    mLeftEvaluate.setVisibility(View.VISIBLE);
                } else {
                    mLeftEvaluate.setVisibility(View.GONE);
                }
            }

            public void onPageScrolled(int arg0, float arg1, int arg2) {
            }

            public void onPageScrollStateChanged(int arg0) {
            }
        });
    }


    /**
     * Dimensions are given in dp and sp and converted to pixels with the display metrics, e.g. 2.5
     * dp at density 3 gives a 7.5 px indicator.
     */
    private void setTabsValue() {
        DisplayMetrics dm = getResources().getDisplayMetrics();
        // Bottom divider height in dp, converted below.
        float underlineHeight = 1;
        // 设置Tab Indicator的高度
        tabs.setIndicatorHeight(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 2.5f, dm));
        // 设置Tab Indicator的颜色
        tabs.setIndicatorColorResource(R.color.colorPrimary);
        // Library option on the tab strip that ties the indicator to the tab text.
        tabs.setIndicatorinFollowerTv(true);
        // 设置Tab标题文字的大小
        tabs.setTextSize((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 15, dm));
        // 设置选中Tab文字的颜色
        tabs.setSelectedTextColorResource(R.color.black);
        // 设置Tab底部分割线的高度
        tabs.setUnderlineHeight(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, underlineHeight, dm));
        // 取消点击Tab时的背景色
        tabs.setTabBackground(0);
        // 设置Tab是自动填充满屏幕的
        tabs.setShouldExpand(true);
    }

    /**
     * Seven speeds from 0.5x to 2.0x; each item sets currentSpeed and then calls changeSpeed,
     * which shows, saves and applies it.
     */
    private void choosePlaySpeed() {
        new BottomSheetDialog(this).init()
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
                        currentSpeed = 1.0f;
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
                        currentSpeed = 2.0f;
                        changeSpeed();
                    }
                })
                .show();
    }

    /**
     * Unregisters the progress listener while the screen is not visible; isRegisted stays true
     * once set, so every later pause unregisters again.
     */
    @Override
    public void onPause() {
        super.onPause();
        if (isRegisted) {
            unRegisterProgressListener(this);
        }
    }

    public void onPointerCaptureChanged(boolean hasCapture) {
    }

    @Override
    public void onBackPressed() {
        exit(this);

    }

    /**
     * Re-registers and re-syncs the UI with the player after returning to the screen. It is
     * skipped before the first page has bound mCatalogueBean, because
     * updateCurrentPlaybackInformation reads it; on first launch startPlayAudio registers instead.
     */
    @Override
    public void onResume() {
        super.onResume();
        if (mCatalogueBean != null) {
            registerProgressListener(this);
            updateCurrentPlaybackInformation();
            isRegisted = true;
        }
    }

    /**
     * Updates the label, saves the speed, then applies it to the first media player as an
     * AudioApi. Any exception from that cast or call is printed and ignored, so the label and
     * stored value still change. Callers that just started playback post this call 300 ms later.
     */
    public void changeSpeed() {
        mPlaySpeed.setText(String.valueOf(currentSpeed));
        SPPrivateUtils.put(getApplicationContext(), "daoCoursePlaySpeed", currentSpeed);
        if (playlistManager != null) {
            try {
                if (playlistManager.getMediaPlayers().size() > 0)
                    ((AudioApi) playlistManager.getMediaPlayers().get(0)).setAudioPlayerSpeed(currentSpeed);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * The seek bar works in milliseconds, cast to int for its max, and the total label shows the
     * same value formatted.
     */
    private void setDuration(long duration) {
        mSeekBar.setMax((int) duration);
        mPlayTotal.setText(TimeFormatUtil.formatMs(duration));
    }

    /**
     * Called by the player with progress and also by updateCurrentPlaybackInformation with the
     * last known progress.
     */
    public void onUniverseProgressUpdated(MediaProgress mediaProgress) {
        // A duration of 0 or less is not known yet, so the max and total label are left as they
        // were.
        if (mediaProgress.getDuration() > 0) {
            setDuration(mediaProgress.getDuration());
            if (shouldSetDuration) {
                shouldSetDuration = false;
            }
        }
        if (!userInteracting) {
            // Buffered part as a fraction of the duration, e.g. 200000 ms with a buffer fraction
            // of 0.5 gives a secondary progress of 100000.
            mSeekBar.setSecondaryProgress((int) (mediaProgress.getDuration() * mediaProgress.getBufferPercentFloat()));
            mSeekBar.setProgress((int) mediaProgress.getPosition());
            mPlayComplete.setText(TimeFormatUtil.formatMs(mediaProgress.getPosition()));
        }
    }

    /**
     * Pulls the player's current item, state and progress and feeds them to BaseApplication and
     * the progress handler, so the screen shows playback that was already running.
     */
    private void updateCurrentPlaybackInformation() {
        PlaylistItemChange itemChange = playlistManager.getCurrentItemChange();
        if (itemChange != null) {
            Logger.e("itemChange == " + ((MediaItem) itemChange.getCurrentItem()).getAlbum());
            // The player may be playing a list from some other screen. If the album of its current
            // item matches neither this chapter's title nor its course title, the item and state
            // updates below are skipped.
            if(!mCatalogueBean.getChapter_title().equals(((MediaItem) itemChange.getCurrentItem()).getAlbum())
                    && (TextUtils.isEmpty(mCatalogueBean.getTitle()) || !mCatalogueBean.getTitle().equals(((MediaItem) itemChange.getCurrentItem()).getAlbum())))
                return;
            BaseApplication.getInstance().onPlaylistItemChanged((MediaItem) itemChange.getCurrentItem(), itemChange.getHasNext(), itemChange.getHasPrevious());
        }
        // A stopped state is not forwarded, so the last forwarded state stays in place.
        PlaybackState playbackState = playlistManager.getCurrentPlaybackState();
        if (playbackState != PlaybackState.STOPPED) {
            BaseApplication.getInstance().onPlaybackStateChanged(playbackState);
        }
        MediaProgress mediaProgress = playlistManager.getCurrentProgress();
        if (mediaProgress != null) {
            onUniverseProgressUpdated(mediaProgress);
        }
    }

    /**
     * Builds the media list from playList, wires the controls, starts the selected item, then
     * seeks to the position saved under "Dao" plus the item id, 0 by default.
     */
    private void init() {
        // Remembers this course as the last one listened to.
        SPPrivateUtils.put(getApplicationContext(), "lastTimeCourseId", mCatalogueBean.getCourse_id());
        boolean wasSetup = setupPlaylistManager();
        setupListeners();
        startPlayback(wasSetup);
        // Any exception here, e.g. when the player has no current item, skips the resume seek and
        // playback keeps its start position.
        try {
            long itemId = playlistManager.getCurrentItem().getId();
            long duration = SPPrivateUtils.getLong(getApplicationContext(), "Dao" + itemId, 0);
            playlistManager.invokeSeekEnded(duration);
        } catch (Exception e) {

        }
        // Shows the controls with the pause icon because playback was just started.
        doneLoading(true);

        BaseApplication.getInstance().setShowQuick(true);
    }

    /**
     * Shows the controls again and sets the play or pause icon from the reported state.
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
     * Hides the controls while the player loads a new source; doneLoading shows them again when a
     * state event arrives.
     */
    private void restartLoading() {
        mNextPlay.setVisibility(View.INVISIBLE);
        mPrePlay.setVisibility(View.INVISIBLE);
        mChangePlayState.setVisibility(View.INVISIBLE);
        // A reload is ignored unless playList holds the player's current item at its position. The
        // media list is always built from playList, so the two indexes match as long as playList
        // is only ever appended to.
        int currentPosition = playlistManager.getCurrentPosition();
        if (currentPosition < 0 || currentPosition >= playList.size()
                || playlistManager.getCurrentItem() == null
                || playlistManager.getCurrentItem().getId() != playList.get(currentPosition).getChapter_id()) {
            return;
        }
        // Adopts the player's position and rebinds the header, cover, like count and both
        // fragments to that chapter.
        selectedPosition = currentPosition;
        mCatalogueBean = playList.get(selectedPosition);
        mTitleText.setText(mCatalogueBean.getChapter_title());
        PLAYLIST_ID = mCatalogueBean.getChapter_id();
        if (mCatalogueBean.getIs_click() == 1) {
            mIvFocus.setImageResource(R.drawable.icon_dao_suixi);
        } else {
            mIvFocus.setImageResource(R.drawable.icon_dao_unsuixi);
        }
        if(mCatalogueBean.getIs_content()==1){
            mBackScriptures.setVisibility(View.VISIBLE);
        }else{
            mBackScriptures.setVisibility(View.GONE);
        }
        GlideApp.with(RecentlyListenPlayActivity.this).load(mCatalogueBean.getChapter_url()).error(R.drawable.jgsdtemp).into(mIvMethodPic);
        if (leftMsgFragment != null)
            leftMsgFragment.changeItem(mCatalogueBean.getChapter_id());
        if (afterCourseFragment != null)
            afterCourseFragment.changeItem(mCatalogueBean.getChapter_id());
        mFocusNum.setText(String.valueOf(mCatalogueBean.getFabulous_num()));
    }

    private void updatePlayPauseImage(boolean isPlaying) {
        if (isPlaying) {
            mChangePlayState.setImageResource(R.drawable.icon_method_pause);
        } else {
            mChangePlayState.setImageResource(R.drawable.icon_method_play);
        }
    }

    public int PLAYLIST_ID = 1;
    /**
     * Rebuilds the whole media list from playList on each call, so items from newly loaded pages
     * reach the player. Each item carries the chapter title, audio url and cover url, with the
     * chapter id as its id.
     */
    private boolean setupPlaylistManager() {

        if (playlistManager == null) {
            playlistManager = ((BaseApplication) getApplicationContext()).getPlaylistManager();
        }
        List<MediaItem> mediaItems = new LinkedList<>();

        for (int i = 0; i < playList.size(); i++) {
            MediaSampleBean mediaSample = null;
            RecentlyListenBean bean = playList.get(i);
            mediaSample = new MediaSampleBean(
                    bean.getChapter_title(),
                    bean.getAudio_url(),
                    bean.getChapter_url());
            MediaItem item = new MediaItem(mediaSample, true);
            // The album falls back to whatever MediaItem already set when the bean has no title.
            // updateCurrentPlaybackInformation compares this album with the chapter and course titles.
            if (!TextUtils.isEmpty(bean.getTitle()))
                item.setAlbum(bean.getTitle());
            item.setArtist("");
            // The chapter id as item id is what restartLoading and startPlayAudio compare against.
            item.setId(bean.getChapter_id());
            mediaItems.add(item);
        }
        // The player's list starts at selectedPosition.
        playlistManager.setParameters(mediaItems, selectedPosition);
        playlistManager.setId(PLAYLIST_ID);
        // Returns true on every call, so startPlayback called from init always restarts the
        // selected item.
        return true;
    }

    /**
     * Restarts the selected item from 0 when the list was just rebuilt or the player sits on a
     * different index, and leaves it alone otherwise.
     */
    private void startPlayback(boolean wasSetup) {
        if (wasSetup || playlistManager.getCurrentPosition() != selectedPosition) {
            playlistManager.setCurrentPosition(selectedPosition);
            playlistManager.play(0, false);
            mChangePlayState.setImageResource(R.drawable.icon_method_pause);
        }
    }

    /**
     * Play and pause button handler. After a stop the current item is started again and the saved
     * speed reapplied 300 ms later; otherwise it toggles pause and play and clears the completion
     * flag.
     */
    public void PlayMusic() {
        if (isStop) {
            playlistManager.setCurrentPosition(selectedPosition);
            playlistManager.play(0, false);
            doneLoading(true);
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    changeSpeed();
                }
            }, 300);
        } else {
            playlistManager.invokePausePlay();
            BaseApplication.getInstance().setCurrentPlayComplete(false);
        }
    }

    /**
     * Index in playList of the chapter on screen; it is only set from values checked against
     * playList.size(), except the clamped start index, which isRefresh keeps from being used until
     * loaded.
     */
    private int selectedPosition = 0;

    /**
     * Can run more than once (init and startPlayAudio); each setOnClickListener call replaces the
     * earlier listener, so clicks are not handled twice. Each click is gated on Tools.isClick().
     */
    private void setupListeners() {
        mSeekBar.setOnSeekBarChangeListener(new SeekBarChanged());
        mPrePlay.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                if (Tools.isClick()) {
                    // At index 0 there is no previous item, so only the first-item message is
                    // shown.
                    if (selectedPosition > 0) {
                        playlistManager.invokePrevious();
                        BaseApplication.getInstance().setCurrentPlayComplete(false);
                    } else {
                        T.showLong(getApplicationContext(), "已经是第一节了");
                    }
                }
            }
        });
        mNextPlay.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                if (Tools.isClick()) {
                    // Same rule as the playNext event: advance when another item is loaded and
                    // prefetch a page when leaving the second-to-last item.
                    if (selectedPosition < playList.size() - 1) {
                        playlistManager.invokeNext();
                        BaseApplication.getInstance().setCurrentPlayComplete(false);
                        if (selectedPosition == playList.size() - 2) {
                            if (mCurrentCounter < TOTAL_COUNTER) {
                                requestData(0);
                            }

                        }
                    } else {
                        if (playList.size() < allItemSize)
                            T.showLong(getApplicationContext(), "请购买课程！");
                        else
                            T.showLong(getApplicationContext(), "已经是最后一节了");
                    }
                }
            }
        });
    }

    /**
     * Releases each RxBus subscription that is still active.
     */
    protected void onDestroy() {
        super.onDestroy();
        if (rxSubscription != null && !rxSubscription.isUnsubscribed()) {
            rxSubscription.unsubscribe();
        }
        if (rxSubscription1 != null && !rxSubscription1.isUnsubscribed()) {
            rxSubscription1.unsubscribe();
        }

        if (rxSubscription2 != null && !rxSubscription2.isUnsubscribed()) {
            rxSubscription2.unsubscribe();
        }
    }

    /**
     * currentPage from the last response, sent back as start_page in the next request.
     */
    private int mCurrentCounter = 0;
    /**
     * pageCount from the last response; more pages are requested only while mCurrentCounter is
     * below it. Both start at 0, and the first request from onCreate skips this check.
     */
    private int TOTAL_COUNTER = 0;
    /**
     * totalCount from the last response, used to tell a locked remainder from the real end of the
     * list.
     */
    private int allItemSize = 0;
    /**
     * Without a network the request is skipped silently and no error is shown.
     */
    private void requestData(int playItemPosition) {
        if (NetworkUtils.isNetAvailable(this)) {
            requestToServer(playItemPosition);
        }
    }

    /**
     * Allows one list request in flight; both callbacks clear it, so a later call is simply
     * dropped while one is pending.
     */
    boolean isrequest = false;
    /**
     * True until the first response that covers selectedPosition binds the screen and starts
     * audio.
     */
    boolean isRefresh = true;
    boolean isRegisted = false;

    /**
     * Fetches the next page and either finishes the first load or extends the player's list,
     * optionally jumping to a target index.
     */
    private void requestToServer(final int playItemPosition) {
        if (isrequest) {
            return;
        }
        isrequest = true;
        // Body is filled by placeholder replacement, e.g. mCurrentCounter 1 gives start_page "1"
        // and per-page 20.
        VolleySingleton.getVolleySingleton().addJsonObjectRequest(this, Request.Method.POST, "https://api.course-app.example/course/index/listen", JsonFilter.parseObject("{\"access_token\":\"TOKEN\",\"start_page\":\"START\",\"per-page\":PAGE}".replace("TOKEN", Global.getG().getAToken()).replace("START", String.valueOf(mCurrentCounter)).replace("PAGE", JSON.toJSONString(REQUEST_COUNT))), new Response.Listener<JSONObject>() {
            public void onResponse(JSONObject response) {
                // Cleared before handling the response so the recursive requestData calls below
                // are not dropped.
                isrequest = false;
                if (JsonFilter.getIsSuccess(response)) {
                    Logger.e("RECOMMEND_STUDY_LIST:" + response.toString());
                    // Items are read from data.items; a null or empty list adds nothing, but the
                    // paging values below are still updated.
                    List<RecentlyListenBean> list = JSON.parseArray(JsonFilter.getString(response, "data", "items"), RecentlyListenBean.class);
                    if (list != null && list.size() > 0) {
                        playList.addAll(list);
                    }

                    mCurrentCounter = JsonFilter.getInt(response, "data", "_meta", "currentPage");
                    TOTAL_COUNTER = JsonFilter.getInt(response, "data", "_meta", "pageCount");
                    allItemSize = JsonFilter.getInt(response, "data", "_meta", "totalCount");
                    // First load: bind and start once the wanted index is loaded, otherwise keep
                    // paging. E.g. CurrentPartItem 45 with 20 per page keeps requesting until 60
                    // items are loaded.
                    if (isRefresh) {
                        if (selectedPosition < playList.size()) {
                            isRefresh = false;
                            mCatalogueBean = playList.get(selectedPosition);
                            initData();
                            startPlayAudio();
                        } else {
                            if (mCurrentCounter < TOTAL_COUNTER) {
                                requestData(playItemPosition);
                            }
                        }
                    } else {

                        // Later pages: rebuild the media list so the player sees the new items.
                        setupPlaylistManager();
                        // A positive target that differs from the current index is a pending jump
                        // from an item-change event; 0 means a plain prefetch with no jump.
                        if(playItemPosition>0&&playItemPosition!=selectedPosition){
                            if(playItemPosition<playList.size()){
                                selectedPosition = playItemPosition;
                                playlistManager.setCurrentPosition(selectedPosition);
                                playlistManager.play(0, false);
                            }else {
                                if (mCurrentCounter < TOTAL_COUNTER) {
                                    requestData(playItemPosition);
                                }
                            }
                        }
                    }

                }
            }
        }, new Response.ErrorListener() {
            public void onErrorResponse(VolleyError error) {
                isrequest = false;
                T.showLong(getApplicationContext(), R.string.net_connection_erro);
            }
        });
    }

    /**
     * Chooses between rebuilding the player's list and reusing its running session, then registers
     * for progress. itemId stays 1 when the player has no current item.
     */
    private void startPlayAudio() {
        long itemId = 1;
        try {
            itemId = playlistManager.getCurrentItem().getId();
        } catch (Exception e) {

        }
        // Audio type 4 marks this screen's list in BaseApplication; any other type means the
        // player holds a different list, so it is rebuilt and started.
        if (BaseApplication.getInstance().getAudioType() != 4) {
            BaseApplication.getInstance().setAudioType(4);
            BaseApplication.getInstance().setCurrentPlayComplete(false);
            init();
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    changeSpeed();
                }
            }, 300);
        } else {

            // Same list type but a different chapter than this one, so the list is rebuilt and
            // started as well.
            if (itemId != PLAYLIST_ID) {
                BaseApplication.getInstance().setCurrentPlayComplete(false);
                init();
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        changeSpeed();
                    }
                }, 300);
            } else {
                // Already playing this chapter: only the controls are wired and playback
                // continues.
                if (playlistManager.getCurrentPlaybackState() == PlaybackState.PLAYING) {
                    setupListeners();
                } else {
                    // Paused on this chapter: a negative CurrentPartItem restarts the chapter, any
                    // other value resumes it through the pause and play toggle.
                    if (currentItem < 0) {
                        startPlayback(true);
                        BaseApplication.getInstance().setCurrentPlayComplete(false);
                    } else {
                        playlistManager.invokePausePlay();
                        BaseApplication.getInstance().setCurrentPlayComplete(false);
                    }
                    setupListeners();
                }
            }
        }
        registerProgressListener(this);
        updateCurrentPlaybackInformation();
        isRegisted = true;
    }

    /**
     * One handler for every tappable view in the layout; most actions are gated on
     * Tools.isClick().
     */
    @OnClick({R.id.back, R.id.circulation_play, R.id.btn_leave_msg, R.id.share, R.id.iv_focus, R.id.change_play_state, R.id.setting_play, R.id.share_audio,R.id.iv_play_list,R.id.back_scriptures})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.back:
                onBackPressed();
                break;
            case R.id.back_scriptures:
                // Opens the chapter text with its title and id.
                Intent intent = new Intent(this,CourseTextDetailActivity.class);
                intent.putExtra("CourseName",mCatalogueBean.getChapter_title());
                intent.putExtra("chapter_id",mCatalogueBean.getChapter_id());
                startActivity(intent);
                break;
            case R.id.btn_leave_msg:
                if (Tools.isClick()) {
                    // Posts the entered text through userLeftMsg; the dialog's second value is
                    // ignored.
                    new LeftMsgDialog(this, "发布留言", false, new LeftMsgDialog.OnCommintListener() {
                        @Override
                        public void clickCommint(String msg, int sel) {
                            userLeftMsg(msg);
                        }
                    }).show();
                }
                break;
            case R.id.change_play_state:
                PlayMusic();
                break;
            case R.id.circulation_play:
                if (Tools.isClick()) {
                    // Icon and toast follow the old value, which is flipped and saved afterwards.
                    if (cyclePlay) {
                        mCirculationPlay.setImageResource(R.drawable.icon_recycle_play);
                        T.showLong(getApplicationContext(), "已切换成列表循环");
                    } else {
                        mCirculationPlay.setImageResource(R.drawable.icon_recycle_play_selected);
                        T.showLong(getApplicationContext(), "已设置为单曲循环");
                    }
                    cyclePlay = !cyclePlay;
                    SPPrivateUtils.put(getApplicationContext(), "daoCoursePlayCycle", cyclePlay);
                }
                break;
            case R.id.iv_focus:
                if (Tools.isClick()) {
                    // A like is only sent while is_click is 0; clickStar sets it to 1 on success,
                    // so later taps do nothing.
                    if (mCatalogueBean.getIs_click() == 0) {
                        clickStar();
                    }
                }
                break;
            case R.id.setting_play:
                if (Tools.isClick()) {
                    choosePlaySpeed();
                }
                break;
            case R.id.iv_play_list:
                // Queue sheet opened with type 4, the same audio type startPlayAudio sets for this
                // list.
                PlayQueueFragment playQueueFragment = new PlayQueueFragment(this,null,null,4);
                playQueueFragment.show(getSupportFragmentManager(), "playlistframent");
                break;
            case R.id.share_audio:
            case R.id.share:
                showSharePopup();
                break;
        }
    }

    /**
     * Posts the message with the chapter's course, chapter and lecturer ids; success shows a
     * toast, and a response that is not JSON is printed and ignored.
     */
    private void userLeftMsg(String msg) {
        Map<String, String> params = new HashMap<>();
        params.put("access_token", Global.getG().getAToken());
        params.put("course_id", String.valueOf(mCatalogueBean.getCourse_id()));
        params.put("chapter_id", String.valueOf(mCatalogueBean.getChapter_id()));
        params.put("lecturer_id", String.valueOf(mCatalogueBean.getLecturer_id()));
        params.put("content", msg);
        OkHttpUtils.post().url("https://api.course-app.example/course/index/chapter-message").params(params).build().execute(new StringCallback() {
            public void onError(Call arg0, Exception arg1, int arg2) {
                Toast.makeText(getApplicationContext(), R.string.net_connection_erro, Toast.LENGTH_SHORT).show();
            }

            public void onResponse(String result, int arg1) {
                Logger.e("USET_LEFT_MSG   " + result);
                try {
                    JSONObject response = new JSONObject(result);
                    if (JsonFilter.getIsSuccess(response)) {
                        T.showLong(getApplicationContext(), "操作成功");
                    }
                } catch (JSONException e1) {
                    e1.printStackTrace();
                }
            }
        });
    }

    /**
     * Share link is built from the chapter id, with the course title, chapter title and cover url,
     * and the popup is anchored at the top of the root layout.
     */
    public void showSharePopup() {
        String shareUrl = "https://home.course-app.example/listen/listen?chapter_id=" + mCatalogueBean.getChapter_id();
        SharePopupWindow share = new SharePopupWindow(this, shareUrl, mCatalogueBean.getTitle(), mCatalogueBean.getChapter_title(), mCatalogueBean.getChapter_url());
        share.showAtLocation(mLlFrameAll, Gravity.TOP, 0, 0);
    }


    /**
     * On success marks the chapter liked locally and updates the icon and count without reloading.
     */
    private void clickStar() {

        OkHttpUtils.post().url("https://api.course-app.example/course/index/set-fabulous").addParams("access_token", Global.getG().getAToken()).addParams("chapter_id", String.valueOf(mCatalogueBean.getChapter_id())).build().execute(new StringCallback() {
            public void onError(Call arg0, Exception arg1, int arg2) {
                Toast.makeText(getApplicationContext(), R.string.net_connection_erro, Toast.LENGTH_SHORT).show();
            }

            public void onResponse(String result, int arg1) {
                Logger.e("CLICK_PART_STAR   " + result);
                try {
                    JSONObject response = new JSONObject(result);
                    if (JsonFilter.getIsSuccess(response)) {
                        mCatalogueBean.setIs_click(1);
                        // The like count is stored as a string and parsed to add one, e.g. "12"
                        // becomes "13".
                        mCatalogueBean.setFabulous_num(String.valueOf(Integer.parseInt(mCatalogueBean.getFabulous_num()) + 1));
                        mIvFocus.setImageResource(R.drawable.icon_dao_suixi);
                        mFocusNum.setText(String.valueOf(mCatalogueBean.getFabulous_num()));
                    }
                } catch (JSONException e1) {
                    e1.printStackTrace();
                }
            }
        });
    }

    /**
     * Drag flow: start pauses progress updates and tells the player a seek began, moves update
     * only the elapsed label, and release seeks to the last dragged position.
     */
    private class SeekBarChanged implements SeekBar.OnSeekBarChangeListener {
        /**
         * Target position in ms during a drag, -1 when no drag is in progress.
         */
        private int seekPosition = -1;

        private SeekBarChanged() {
        }

        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            // Progress set by the player itself is ignored so only real drags change the target.
            if (fromUser) {
                seekPosition = progress;
                mPlayComplete.setText(TimeFormatUtil.formatMs(progress));
            }
        }

        public void onStartTrackingTouch(SeekBar seekBar) {
            userInteracting = true;
            seekPosition = seekBar.getProgress();
            playlistManager.invokeSeekStarted();
        }

        public void onStopTrackingTouch(SeekBar seekBar) {
            userInteracting = false;
            playlistManager.invokeSeekEnded(seekPosition);
            seekPosition = -1;
        }
    }
}
