/*
 * Plays a course's chapters as an audio playlist and mirrors playback on screen. onCreate resolves
 * a course id from the intent or the last stored one, fetches course details, then pages through
 * the chapter list with requestToServer. The first page that reaches selectedPosition sets
 * mCatalogueBean, fills the header through initData and starts audio through startPlayAudio, init,
 * setupPlaylistManager and startPlayback. Later pages rebuild the shared PlaylistManager from the
 * growing playList. Three RxBus subscriptions react to play-state, loop-mode and item-selection
 * events. restartLoading syncs the header to the player's current item, onUniverseProgressUpdated
 * drives the seek bar, and playback speed and loop mode persist through SPPrivateUtils.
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
import android.view.WindowManager;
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
import com.belmelia.universe.entity.CourseBean;
import com.belmelia.universe.entity.CourseCatalogueBean;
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
 * Receives progress callbacks as a UniversePlayProgressListener. It registers itself in
 * startPlayAudio and onResume, and unregisters in onPause once isRegisted is set.
 */
public class CoursePlayActivity extends BaseActivity implements UniversePlayProgressListener {


    @BindView(R.id.iv_method_pic)
    ImageView mIvMethodPic;
    @BindView(R.id.share)
    LinearLayout mShare;
    @BindView(R.id.back_scriptures)
    ImageView mBackScriptures;
    @BindView(R.id.iv_focus)
    ImageView mIvFocus;
    @BindView(R.id.tv_focus_num)
    TextView mFocusNum;
    @BindView(R.id.share_audio)
    ImageView mShareAudio;
    @BindView(R.id.title_text)
    SongTitleTextView mTitleText;
    @BindView(R.id.btn_leave_msg)
    RelativeLayout mLeftEvaluate;
    @BindView(R.id.leave_msg_hint)
    TextView mLeftMsgHint;
    @BindView(R.id.pager)
    ViewPager pager;
    @BindView(R.id.tablayout)
    PagerSlidingTabStrip tabs;
    /**
     * Holds the two pager pages in the same order as titles. Index 0 is the message page, and
     * selecting it shows the leave-message button.
     */
    private ArrayList<Fragment> fragments = new ArrayList<>();
    /**
     * getPageTitle indexes this array with the same position it uses for fragments, so both must
     * keep the same length.
     */
    private String[] titles = {"精选留言", "课后作业"};
    @BindView(R.id.iv_pre_play)
    ImageView mPrePlay;
    @BindView(R.id.change_play_state)
    ImageView mChangePlayState;
    @BindView(R.id.iv_next_play)
    ImageView mNextPlay;
    @BindView(R.id.tv_speed)
    TextView mPlaySpeed;
    @BindView(R.id.setting_play)
    RelativeLayout mSettingPlay;
    @BindView(R.id.materialSeekBar)
    SeekBar mSeekBar;
    @BindView(R.id.play_complete)
    TextView mPlayComplete;
    @BindView(R.id.play_total)
    TextView mPlayTotal;
    @BindView(R.id.circulation_play)
    ImageView mCirculationPlay;
    @BindView(R.id.ll_screen_all)
    LinearLayout mLlFrameAll;
    /**
     * Set by requestDetail before the first chapter page is requested. requestToServer reads its
     * free and pay status on every page, so pages must never be fetched before it arrives.
     */
    private CourseBean courseBean;

    String courseId;
    /**
     * Chapters collected across all pages, keeping only those this user may play. Positions here
     * match the MediaItem positions handed to the playlist manager.
     */
    ArrayList<CourseCatalogueBean> playList = new ArrayList<>();

    float currentSpeed = 1.0f;//播放速度
    boolean cyclePlay = false;//单曲循环
    /**
     * Copied from each RxPlayStateChange. When true, PlayMusic restarts the selected chapter
     * instead of toggling pause.
     */
    boolean isStop = false;//是否已经结束
    /**
     * The chapter currently shown. It stays null until the first page containing selectedPosition
     * arrives, and most click handlers dereference it.
     */
    private CourseCatalogueBean mCatalogueBean;
    /**
     * The raw intent extra. selectedPosition is clamped from it, but this keeps the original
     * value, and startPlayAudio tests it for being below zero.
     */
    int currentItem;
    /**
     * Set to the shown chapter's id and passed to playlistManager.setId. startPlayAudio compares
     * it with the player's current item id to decide whether to rebuild the playlist.
     */
    public int PLAYLIST_ID = 1;

    private PlaylistManager playlistManager;
    /**
     * Copied from play-state events and cleared by the first progress update with a positive
     * duration. It has no other effect in this class.
     */
    private boolean shouldSetDuration;
    /**
     * True while the user drags the seek bar, so progress callbacks do not move the thumb or time
     * label under the finger.
     */
    private boolean userInteracting;
    private String courseName;
    /**
     * Index into playList of the chapter to play or being played.
     */
    private int selectedPosition = 0;
    /**
     * Page size sent as per-page with each chapter-list request.
     */
    private static final int REQUEST_COUNT = 20;
    /**
     * currentPage from the last chapter-list response, sent back as start_page. Paging continues
     * only while this is below TOTAL_COUNTER.
     */
    private int mCurrentCounter = 0;
    private int TOTAL_COUNTER = 0;
    /**
     * Counts every chapter received, including those filtered out for an unpaid course. When
     * playList is shorter than this, pressing next on the last chapter shows the purchase message
     * instead of the last-chapter one.
     */
    private int allItemSize = 0;

    LeaveMsgFragment leftMsgFragment;
    AfterCourseFragment afterCourseFragment;
    /**
     * The three bus subscriptions created in onCreate. onDestroy unsubscribes each one that is
     * still active.
     */
    private Subscription rxSubscription;
    private Subscription rxSubscription1;
    private Subscription rxSubscription2;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getAppManager().addActivity(this);
        setContentView(R.layout.activity_course_play_under_m);
        ButterKnife.bind(this);
        playlistManager = ((BaseApplication) getApplicationContext()).getPlaylistManager();
        // Position of the chapter to start at. A negative value is clamped to 0 for
        // selectedPosition; for example, -1 gives selectedPosition 0 while currentItem keeps -1.
        currentItem = getIntent().getIntExtra("CurrentPartItem", 0);
        courseId = getIntent().getStringExtra("CurrentCourseId");
        selectedPosition = currentItem > 0 ? currentItem : 0;
        // Falls back to the course saved by init on the last playback.
        if (TextUtils.isEmpty(courseId)) {
            courseId = SPPrivateUtils.getString(getApplicationContext(), "lastTimeCourseId", "");
        }
        // With no id from the intent or from storage, the screen closes at once, and no request or
        // subscription is made.
        if (courseId == null || courseId.length() <= 0) {
            onBackPressed();
            return;
        }

        // Starts the chain detail, then chapter pages, then initData and playback. Nothing else on
        // screen is filled until it completes.
        requestDetail(courseId);

        // reloadSource hides the controls and syncs the header to the player's new item. Any other
        // event restores the controls, records the stop and duration flags, and on playNext
        // advances exactly like the next button.
        rxSubscription = RxBus.getDefault().toObservable(RxPlayStateChange.class).subscribe(new Action1<RxPlayStateChange>() {
            @Override
            public void call(RxPlayStateChange rxPlayStateChange) {
                if (rxPlayStateChange.reloadSource) {
                    restartLoading();
                } else {
                    doneLoading(rxPlayStateChange.isPlaying);
                    isStop = rxPlayStateChange.isStop;
                    shouldSetDuration = rxPlayStateChange.shouldSetDuration;
                    if (rxPlayStateChange.playNext) {
                        if (selectedPosition < playList.size() - 1) {
                            playlistManager.invokeNext();
                            BaseApplication.getInstance().setCurrentPlayComplete(false);
                            // selectedPosition is not changed here, so this checks the position
                            // before invokeNext. With 20 chapters loaded and position 18, the next
                            // page is fetched while the last loaded chapter starts.
                            if (selectedPosition == playList.size() - 2 && mCurrentCounter < TOTAL_COUNTER) {
                                requestData(mCatalogueBean.getCourse_id(), 0);
                            }
                        } else {
                            // At the end of the list, a larger allItemSize means chapters were
                            // withheld, so the purchase message is shown; otherwise the
                            // last-chapter message is shown.
                            if (playList.size() < allItemSize) {
                                T.showLong(getApplicationContext(), "请购买课程！");
                            } else {
                                T.showLong(getApplicationContext(), "已经是最后一节了");
                            }
                        }
                    }
                }
            }
        });
        // Loop mode changed elsewhere. The icon and message follow the new value, which is stored
        // under the same key initData reads.
        rxSubscription2 = RxBus.getDefault().toObservable(RxPlayrecycleChange.class).subscribe(new Action1<RxPlayrecycleChange>() {
            @Override
            public void call(RxPlayrecycleChange rxPlayItemChange) {
                cyclePlay = rxPlayItemChange.isRecycle();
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

        // Another screen picked a chapter index. If it is loaded, it is played at once; if it is
        // not loaded and more pages exist, the index is passed to requestData so requestToServer
        // plays it once a page reaches it.
        rxSubscription1 = RxBus.getDefault().toObservable(RxPlayItemChange.class).subscribe(new Action1<RxPlayItemChange>() {
            @Override
            public void call(RxPlayItemChange rxPlayItemChange) {
                // With 20 loaded, index 19 plays and also prefetches because 19 >= 18. Index 25
                // triggers requestData(courseId, 25) when pages remain.
                if (rxPlayItemChange.getPlayCurrentItem() < playList.size()) {
                    selectedPosition = rxPlayItemChange.getPlayCurrentItem();
                    BaseApplication.getInstance().setCurrentPlayComplete(false);
                    playlistManager.setCurrentPosition(selectedPosition);
                    playlistManager.play(0,false);
                    if (selectedPosition >= playList.size() - 2 && mCurrentCounter < TOTAL_COUNTER) {
                        requestData(mCatalogueBean.getCourse_id(), 0);
                    }
                } else if (mCurrentCounter < TOTAL_COUNTER) {
                    requestData(mCatalogueBean.getCourse_id(), rxPlayItemChange.getPlayCurrentItem());
                }
            }
        });
    }

    /**
     * Runs once, from the first page that covers selectedPosition. It fills the header from
     * mCatalogueBean, builds the pager, and restores the stored speed and loop mode.
     */
    private void initData() {
        mTitleText.setText(mCatalogueBean.getChapter_title());
        // is_click 1 shows the liked icon, and onViewClicked then sends no further like.
        if (mCatalogueBean.getIs_click() == 1) {
            mIvFocus.setImageResource(R.drawable.icon_dao_suixi);

        } else {
            mIvFocus.setImageResource(R.drawable.icon_dao_unsuixi);

        }
        // The text-detail button appears only when is_content is 1.
        if (mCatalogueBean.getIs_content() == 1) {
            mBackScriptures.setVisibility(View.VISIBLE);
        } else {
            mBackScriptures.setVisibility(View.GONE);

        }
        // Share shows when is_free is 0 or is_quota is 1, and hides otherwise. restartLoading
        // repeats the same rule for later chapters.
        if (mCatalogueBean.getIs_free() == 0) {
            mShare.setVisibility(View.VISIBLE);
        } else {
            if (mCatalogueBean.getIs_quota() == 1) {
                mShare.setVisibility(View.VISIBLE);
            } else {
                mShare.setVisibility(View.GONE);
            }
        }
        // initView appends to fragments, so it must run only once per activity. isRefresh in
        // requestToServer ensures initData is reached once.
        initView();
        GlideApp.with(this)
                .load(mCatalogueBean.getImg_url())
                .error(R.drawable.jgsdtemp)
                .into(mIvMethodPic);
        mFocusNum.setText(String.valueOf(mCatalogueBean.getFabulous_num()));
        // From here the playlist id follows the chapter id. startPlayAudio relies on this to
        // detect whether the player already holds this chapter.
        PLAYLIST_ID = mCatalogueBean.getId();
        // Only the label is updated here. The speed reaches the player when changeSpeed runs after
        // playback starts.
        currentSpeed = SPPrivateUtils.getFloat(getApplicationContext(), "daoCoursePlaySpeed", 1.0f);
        cyclePlay = SPPrivateUtils.getBoolean(getApplicationContext(), "daoCoursePlayCycle", false);
        mPlaySpeed.setText(String.valueOf(currentSpeed));
        mCirculationPlay.setImageResource(cyclePlay ? R.drawable.icon_recycle_play_selected : R.drawable.icon_recycle_play);
    }

    /**
     * Reports to the server that listening to the current chapter has started. restartLoading
     * calls it when is_start is 0, and the response is only logged.
     */
    private void startListen() {
        OkHttpUtils.post()
                .url("https://api.course-app.example/course/index/start-listen")
                .addParams("access_token", Global.getG().getAToken())
                .addParams("course_id", mCatalogueBean.getCourse_id())
                .addParams("chapter_id", String.valueOf(mCatalogueBean.getId()))
                .addParams("lecturer_id", String.valueOf(mCatalogueBean.getLecturer_id()))
                .build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                Toast.makeText(getApplicationContext(), R.string.net_connection_erro, Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onResponse(String response, int id) {
                Logger.e("COURSE_PART_START   " + response);
            }
        });
    }

    /**
     * Sizes the cover image, creates the two pages, and links the pager to the tab strip.
     */
    private void initView() {
        WindowManager wm = this.getWindowManager();
        DisplayMetrics dm = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(dm);
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) mIvMethodPic.getLayoutParams();
        // The image spans the screen width at a 2:1 ratio; for example, 1080 px wide gives 540 px
        // high. The cast requires a LinearLayout parent.
        params.width = dm.widthPixels;
        params.height = dm.widthPixels / 2;
        mIvMethodPic.setLayoutParams(params);
        // Both pages are built with the chapter id. restartLoading later switches them with
        // changeItem instead of recreating them.
        leftMsgFragment = new LeaveMsgFragment(this, mCatalogueBean.getId());
        fragments.add(leftMsgFragment);
        afterCourseFragment = new AfterCourseFragment(this, mCatalogueBean.getId());
        // A homework item click opens HomeWorkListActivity, carrying the task bean under
        // HomeWorkItem.
        afterCourseFragment.setOnChildNeedGoNextActivityListener(new AfterCourseFragment.OnChildNeedGoNextActivityListener() {
            @Override
            public void goNext(AfterCourseTaskBean afterCourseTaskBean) {
                Intent intent = new Intent(CoursePlayActivity.this, HomeWorkListActivity.class);
                intent.putExtra("HomeWorkItem", afterCourseTaskBean);
                startActivity(intent);
            }
        });
        fragments.add(afterCourseFragment);
        FragmentPagerAdapter adapter = new FragmentPagerAdapter(getSupportFragmentManager()) {
            @Override
            public Fragment getItem(int i) {
                return fragments.get(i);
            }

            @Override
            public int getCount() {
                return fragments.size();
            }

            @Override
            public CharSequence getPageTitle(int i) {
                return titles[i];
            }
        };
        pager.setAdapter(adapter);
        tabs.setViewPager(pager);
        setTabsValue();
        // The listener is set on the tab strip rather than the pager. Page 0 shows the
        // leave-message button, and any other page hides it.
        tabs.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i1) {

            }

            @Override
            public void onPageSelected(int i) {
                if (i == 0) {
                    mLeftEvaluate.setVisibility(View.VISIBLE);
                } else {
                    mLeftEvaluate.setVisibility(View.GONE);
                }
            }

            @Override
            public void onPageScrollStateChanged(int i) {

            }
        });
    }

    /**
     * Converts dp and sp to pixels with the current display metrics. For example, 2.5 dp at
     * density 3 gives a 7.5 px indicator.
     */
    private void setTabsValue() {
        DisplayMetrics dm = getResources().getDisplayMetrics();
        tabs.setIndicatorHeight(TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP, 2.5f, dm));
        tabs.setIndicatorColorResource(R.color.colorPrimary);
        tabs.setIndicatorinFollowerTv(true);
        // The size is cast to int pixels; 15 sp at a scaled density of 3 gives 45.
        tabs.setTextSize((int) TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_SP, 15, dm));
        tabs.setSelectedTextColorResource(R.color.black);
        tabs.setUnderlineHeight(TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP, 1, dm));
        tabs.setTabBackground(0);
        // 设置Tab是自动填充满屏幕的
        tabs.setShouldExpand(true);
    }

    /**
     * Offers seven fixed speeds from 0.5x to 2.0x. Each option sets currentSpeed and calls
     * changeSpeed, which updates the label, stores the value and applies it. The which argument is
     * not used.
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

    /**
     * Set after the progress listener is registered, so onPause unregisters only what was
     * registered.
     */
    boolean isRegisted = false;

    @Override
    public void onPause() {
        super.onPause();
        if (isRegisted) {
            unRegisterProgressListener(this);
        }
    }

    /**
     * Closes through BaseActivity.exit. The same path is used when no course id exists or the
     * detail request fails.
     */
    @Override
    public void onBackPressed() {
        exit(this);
    }

    /**
     * 页面跳转过来处理
     */
    @Override
    public void onResume() {
        super.onResume();
        // Before the first chapter page arrives, nothing is registered here; startPlayAudio does
        // the registration later.
        if (mCatalogueBean != null) {
            registerProgressListener(this);
            updateCurrentPlaybackInformation();
            isRegisted = true;
        }
    }


    /**
     * Shows and stores currentSpeed, then applies it to the first media player through AudioApi.
     * Any exception, such as a failed cast, is printed and ignored, so the label may differ from
     * the real speed.
     */
    public void changeSpeed() {

        mPlaySpeed.setText(String.valueOf(currentSpeed));
        SPPrivateUtils.put(getApplicationContext(), "daoCoursePlaySpeed", currentSpeed);
        // With no media players yet, the speed is only stored. Callers therefore run this 300 ms
        // after starting playback.
        if (playlistManager != null) {
            try {
                if (playlistManager.getMediaPlayers().size() > 0) {
                    ((AudioApi) playlistManager.getMediaPlayers().get(0)).setAudioPlayerSpeed(currentSpeed);
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    }

    /**
     * The seek bar maximum is the duration in milliseconds cast to int, so progress and seek
     * positions use the same unit.
     */
    private void setDuration(long duration) {
        mSeekBar.setMax((int) duration);
        mPlayTotal.setText(TimeFormatUtil.formatMs(duration));
    }

    /**
     * 进度条
     */
    private class SeekBarChanged implements SeekBar.OnSeekBarChangeListener {
        /**
         * Holds the last dragged position, and -1 when no drag is in progress.
         */
        private int seekPosition = -1;

        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            // Ignores programmatic updates from onUniverseProgressUpdated, so they never turn into
            // seeks.
            if (!fromUser) {
                return;
            }
            seekPosition = progress;
            mPlayComplete.setText(TimeFormatUtil.formatMs(progress));
        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {
            // Blocks progress callbacks from moving the thumb until the drag ends.
            userInteracting = true;
            seekPosition = seekBar.getProgress();

            playlistManager.invokeSeekStarted();
        }

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {
            userInteracting = false;
            // The seek happens only on release, using the last position reached while dragging.
            playlistManager.invokeSeekEnded(seekPosition);
            seekPosition = -1;
        }
    }

    /**
     * 播放进度更新回调
     */
    @Override
    public void onUniverseProgressUpdated(MediaProgress mediaProgress) {
        // A duration of 0 or less leaves the previous maximum and total label in place.
        if (mediaProgress.getDuration() > 0) {
            setDuration(mediaProgress.getDuration());
            if (shouldSetDuration) {
                shouldSetDuration = false;
            }
        }
        if (!userInteracting) {
            // Buffered progress is duration times the buffer fraction; for example, 300000 ms at
            // 0.4 gives 120000.
            mSeekBar.setSecondaryProgress((int) (mediaProgress.getDuration() * mediaProgress.getBufferPercentFloat()));
            mSeekBar.setProgress((int) mediaProgress.getPosition());
            mPlayComplete.setText(TimeFormatUtil.formatMs(mediaProgress.getPosition()));
        }
    }

    private void updateCurrentPlaybackInformation() {
        // When there is no item change yet, the chapter check is skipped, and state and progress
        // are still forwarded.
        PlaylistItemChange itemChange = playlistManager.getCurrentItemChange();
        if (itemChange != null) {
            Logger.e("itemChange == " + ((MediaItem) itemChange.getCurrentItem()).getAlbum());
            // Progress and state are forwarded only when the player's current item is this
            // chapter. Otherwise the method returns early.
            if (((MediaItem) itemChange.getCurrentItem()).getId() != mCatalogueBean.getId()) {
                return;
            }
            BaseApplication.getInstance().onPlaylistItemChanged(
                    (MediaItem) itemChange.getCurrentItem(), itemChange.getHasNext(), itemChange.getHasPrevious());
        }
        PlaybackState state = playlistManager.getCurrentPlaybackState();
        // A STOPPED state is not forwarded to BaseApplication.
        if (state != PlaybackState.STOPPED) {
            BaseApplication.getInstance().onPlaybackStateChanged(state);
        }
        MediaProgress progress = playlistManager.getCurrentProgress();
        if (progress != null) {
            onUniverseProgressUpdated(progress);
        }
    }

    /**
     * 初始化曲列表
     */
    private void init() {
        // Stores the course id that onCreate falls back to when the intent carries none.
        SPPrivateUtils.put(getApplicationContext(), "lastTimeCourseId", mCatalogueBean.getCourse_id());

        // setupPlaylistManager always returns true, so startPlayback here always restarts at
        // selectedPosition.
        boolean shouldStartPlayback = setupPlaylistManager();

        setupListeners();

        startPlayback(shouldStartPlayback);
        // Resumes from the position saved under "Dao" plus the item id; for example, item 57 with
        // 42000 stored seeks to 42 s, and a missing key gives 0. Any exception, such as a missing
        // current item, skips the seek.
        try {
            long itemId = playlistManager.getCurrentItem().getId();
            long progress = SPPrivateUtils.getLong(getApplicationContext(), "Dao" + itemId, 0);
            playlistManager.invokeSeekEnded(progress);
        } catch (Exception ex) {
        }
        // Shows the controls with the pause icon, on the assumption that playback has just
        // started.
        doneLoading(true);
        BaseApplication.getInstance().setShowQuick(true);
    }

    /**
     * 初始化控件状态
     */
    private void doneLoading(boolean isPlaying) {
        // Restores the controls that restartLoading hid, then sets the button icon to match the
        // state.
        loadCompleted();
        updatePlayPauseImage(isPlaying);
    }

    /**
     * 加载状态完
     */
    private void loadCompleted() {
        mNextPlay.setVisibility(View.VISIBLE);
        mPrePlay.setVisibility(View.VISIBLE);
        mChangePlayState.setVisibility(View.VISIBLE);
    }

    /**
     * 开始加载
     */
    private void restartLoading() {
        // The controls stay hidden until the next doneLoading call. That call comes from a
        // non-reload play-state event or from init.
        mNextPlay.setVisibility(View.INVISIBLE);
        mPrePlay.setVisibility(View.INVISIBLE);
        mChangePlayState.setVisibility(View.INVISIBLE);
        int currentPosition = playlistManager.getCurrentPosition();
        // The header is adopted only when the player's current position is inside playList and
        // holds the same chapter id. Otherwise, for example when the player holds another course,
        // the header is left unchanged.
        if (currentPosition < 0 || currentPosition >= playList.size()
                || playlistManager.getCurrentItem() == null
                || playlistManager.getCurrentItem().getId() != playList.get(currentPosition).getId()) {
            return;
        }
        selectedPosition = currentPosition;
        mCatalogueBean = playList.get(currentPosition);
        mTitleText.setText(mCatalogueBean.getChapter_title());
        PLAYLIST_ID = mCatalogueBean.getId();
        // is_start 0 reports a new listen for this chapter.
        if (mCatalogueBean.getIs_start() == 0) {
            startListen();
        }
        if (mCatalogueBean.getIs_click() == 1) {
            mIvFocus.setImageResource(R.drawable.icon_dao_suixi);
        } else {
            mIvFocus.setImageResource(R.drawable.icon_dao_unsuixi);
        }
        if (mCatalogueBean.getIs_free() == 0) {
            mShare.setVisibility(View.VISIBLE);
        } else {
            if (mCatalogueBean.getIs_quota() == 1) {
                mShare.setVisibility(View.VISIBLE);
            } else {
                mShare.setVisibility(View.GONE);
            }
        }
        if (mCatalogueBean.getIs_content() == 1) {
            mBackScriptures.setVisibility(View.VISIBLE);
        } else {
            mBackScriptures.setVisibility(View.GONE);
        }
        GlideApp.with(this)
                .load(mCatalogueBean.getImg_url())
                .error(R.drawable.jgsdtemp)
                .into(mIvMethodPic);
        // The pages exist only after initView has run, so before the first initData call they are
        // skipped.
        if (leftMsgFragment != null) {
            leftMsgFragment.changeItem(mCatalogueBean.getId());
        }
        if (afterCourseFragment != null) {
            afterCourseFragment.changeItem(mCatalogueBean.getId());
        }
        mFocusNum.setText(String.valueOf(mCatalogueBean.getFabulous_num()));
    }

    /**
     * 播放/暂停按钮背景
     */
    private void updatePlayPauseImage(boolean isPlaying) {
        // The icon shows the action available: pause while playing, play otherwise.
        if (isPlaying) {
            mChangePlayState.setImageResource(R.drawable.icon_method_pause);
        } else {
            mChangePlayState.setImageResource(R.drawable.icon_method_play);
        }
    }

    /**
     * 设置曲列表
     */
    private boolean setupPlaylistManager() {
        // Converts every playList entry into a MediaItem carrying the chapter title, audio url,
        // image and chapter id, with the course name as album when known and an empty artist. The
        // manager's list is then replaced, starting at selectedPosition.
        if (playlistManager == null) {
            playlistManager = ((BaseApplication) getApplicationContext()).getPlaylistManager();
        }
        List<MediaItem> list = new LinkedList<>();

        // The list is rebuilt from the start each time, so after a later page it contains all
        // loaded chapters, not just the new ones.
        for (int i = 0; i < playList.size(); i++) {
            CourseCatalogueBean bean = playList.get(i);
            MediaSampleBean sampleBean = new MediaSampleBean(bean.getChapter_title(), bean.getAudio_url(), bean.getImg_url());
            MediaItem item = new MediaItem(sampleBean, true);
            if (!TextUtils.isEmpty(courseName)) {
                item.setAlbum(courseName);
            }
            item.setArtist("");
            item.setId(bean.getId());
            list.add(item);
        }
        // selectedPosition is expected to be inside playList; requestToServer only reaches here
        // after checking that or with a position already in use.
        playlistManager.setParameters(list, selectedPosition);
        playlistManager.setId(PLAYLIST_ID);
        return true;

    }

    /**
     * 开始播放
     */
    private void startPlayback(boolean isNewPlaylist) {
        // With a new list, or a player position different from selectedPosition, playback restarts
        // from the beginning of that chapter. Otherwise the player is left as it is.
        if (isNewPlaylist || (playlistManager.getCurrentPosition() != selectedPosition)) {
            playlistManager.setCurrentPosition(selectedPosition);
            playlistManager.play(0, false);
            mChangePlayState.setImageResource(R.drawable.icon_method_pause);
        }
    }

    /**
     * After a stop, this replays the selected chapter from the start and reapplies the speed 300
     * ms later through a Handler on the calling thread. Otherwise it toggles pause and play.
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
            BaseApplication.getInstance().setCurrentPlayComplete(false);
        }
    }

    /**
     * Wires the seek bar and the previous and next buttons. These buttons act only when
     * Tools.isClick() returns true.
     */
    private void setupListeners() {
        mSeekBar.setOnSeekBarChangeListener(new SeekBarChanged());

        mPrePlay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (Tools.isClick()) {
                    // Previous is refused on the first chapter, judged by selectedPosition rather
                    // than by the player.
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
            @Override
            public void onClick(View v) {
                if (Tools.isClick()) {
                    // Same rules as the playNext bus event: advance with a prefetch at the
                    // second-last chapter, or show the purchase or last-chapter message.
                    if (selectedPosition < playList.size() - 1) {
                        playlistManager.invokeNext();
                        BaseApplication.getInstance().setCurrentPlayComplete(false);
                        if (selectedPosition == playList.size() - 2 && mCurrentCounter < TOTAL_COUNTER) {
                            requestData(mCatalogueBean.getCourse_id(), 0);
                        }
                    } else {
                        if (playList.size() < allItemSize) {
                            T.showLong(getApplicationContext(), "请购买课程！");
                        } else {
                            T.showLong(getApplicationContext(), "已经是最后一节了");
                        }
                    }
                }
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Stops the bus events, so no handler touches this activity's views after destruction.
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
     * Without a network, the request is skipped silently and is not retried.
     */
    private void requestData(String courseId, int itemPosition) {
        if (NetworkUtils.isNetAvailable(this)) {
            requestToServer(courseId, itemPosition);
        }
    }

    /**
     * On success, stores courseBean and loads the first chapter page. On a network error, the
     * screen closes. A response whose success flag is false does nothing further.
     */
    private void requestDetail(final String courseId) {
        OkHttpUtils.post()
                .url("https://api.course-app.example/course/index/course-detail")
                .addParams("access_token", Global.getG().getAToken())
                .addParams("course_id", courseId)
                .build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                Toast.makeText(getApplicationContext(), R.string.net_connection_erro, Toast.LENGTH_SHORT).show();
                onBackPressed();
            }

            @Override
            public void onResponse(String response, int id) {
                Logger.e("COURSE_DETAIL   " + response);
                JSONObject responseData = null;
                try {
                    responseData = new JSONObject(response);
                    if (JsonFilter.getIsSuccess(responseData)) {
                        String data = JsonFilter.getString(responseData, "data");
                        courseBean = JSON.parseObject(data, CourseBean.class);
                        requestData(courseId, 0);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Allows one chapter-page request at a time. Calls made while it is true are dropped, and both
     * listeners reset it.
     */
    boolean isrequest = false;
    /**
     * True until a page covers selectedPosition. After that, each response rebuilds the player's
     * list instead of initialising the screen.
     */
    boolean isRefresh = true;

    private void requestToServer(final String courseId, final int currentPlayItem) {
        if (isrequest) {
            return;
        }
        isrequest = true;
        // The request body is built by text replacement, with the course id and page size inserted
        // unquoted. After a response with currentPage 1, the next request sends start_page 1 and
        // per-page 20.
        String json = "{\"access_token\":\"TOKEN\",\"course_id\":COURSE_ID,\"start_page\":\"START\",\"per-page\":PAGE}";
        json = json.replace("TOKEN", Global.getG().getAToken()).replace("COURSE_ID", courseId).replace("START", String.valueOf(mCurrentCounter)).replace("PAGE", JSON.toJSONString(REQUEST_COUNT));

        VolleySingleton.getVolleySingleton().addJsonObjectRequest(this, Request.Method.POST, "https://api.course-app.example/course/index/new-chapter-list", JsonFilter.parseObject(json),
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        // The flag is cleared before parsing, so the follow-up requestData calls
                        // below are not dropped.
                        isrequest = false;
                        if (JsonFilter.getIsSuccess(response)) {
                            Logger.e("COURSE_CATALOGUE:" + response.toString());
                            String catelogue = JsonFilter.getString(response, "data", "items");
                            List<CourseCatalogueBean> items = JSON.parseArray(catelogue, CourseCatalogueBean.class);
                            if (items != null && items.size() > 0) {
                                // Counted before filtering; for example, a page of 20 with 3
                                // chapters whose is_free is 0, for an unpaid course, adds 20 here
                                // but only 3 to playList.
                                allItemSize += items.size();
                                // A course with course_isfree 0, or a paid one, keeps every
                                // chapter; otherwise only chapters with is_free 0 are kept.
                                if (courseBean.getCourse_isfree() == 0) {
                                    playList.addAll(items);
                                } else {
                                    if (courseBean.getPay_status() == 1) {
                                        playList.addAll(items);
                                    } else {
                                        for (int i = 0; i < items.size(); i++) {
                                            CourseCatalogueBean catelogueBean = items.get(i);
                                            if (catelogueBean.getIs_free() == 0) {
                                                playList.add(catelogueBean);
                                            }
                                        }
                                    }
                                }

                            }
                            courseName = JsonFilter.getString(response, "data", "name");
                            mCurrentCounter = JsonFilter.getInt(response, "data", "_meta", "currentPage");
                            TOTAL_COUNTER = JsonFilter.getInt(response, "data", "_meta", "pageCount");
                            if (isRefresh) {
                                // If the start chapter is not loaded yet, for example position 25
                                // with 20 loaded, the next page is requested with the same target.
                                if (selectedPosition < playList.size()) {
                                    isRefresh = false;
                                    mCatalogueBean = playList.get(selectedPosition);
                                    initData();
                                    startPlayAudio();
                                    // When the start chapter is the last one loaded, the next page
                                    // is fetched at once so next has somewhere to go.
                                    if (selectedPosition == playList.size() - 1 && mCurrentCounter < TOTAL_COUNTER) {
                                        requestData(mCatalogueBean.getCourse_id(), 0);
                                    }
                                } else {
                                    if (mCurrentCounter < TOTAL_COUNTER) {
                                        requestData(courseId, currentPlayItem);
                                    }
                                }
                            } else {
                                // A target of 0 means no target, so index 0 cannot be requested
                                // this way. A loaded target is played; an unloaded one keeps
                                // paging while pages remain.
                                setupPlaylistManager();
                                if (currentPlayItem > 0 && currentPlayItem != selectedPosition) {
                                    if (currentPlayItem < playList.size()) {
                                        selectedPosition = currentPlayItem;
                                        playlistManager.setCurrentPosition(selectedPosition);
                                        playlistManager.play(0,false);
                                    } else {
                                        if (mCurrentCounter < TOTAL_COUNTER) {
                                            requestData(courseId, currentPlayItem);
                                        }
                                    }
                                }
                            }
                        }
                    }

                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        isrequest = false;
                        T.showLong(getApplicationContext(),R.string.net_connection_erro);
                    }
                });
    }

    private void startPlayAudio() {
        // Defaults to 1 when the player has no current item and the lookup throws.
        long audioID = 1;
        try {
            audioID = playlistManager.getCurrentItem().getId();
        } catch (Exception ex) {
        }
        // When BaseApplication's audio type is not 2, this screen sets it to 2 and rebuilds the
        // playlist from scratch. A different chapter id in the player also forces a rebuild.
        if (BaseApplication.getInstance().getAudioType() != 2) {
            BaseApplication.getInstance().setAudioType(2);
            BaseApplication.getInstance().setCurrentPlayComplete(false);
            init();
            new Handler().postDelayed(new Runnable() {
                public void run() {
                    changeSpeed();
                }
            }, 300);
        } else if (audioID != PLAYLIST_ID) {
            BaseApplication.getInstance().setCurrentPlayComplete(false);
            init();
            new Handler().postDelayed(new Runnable() {
                public void run() {
                    changeSpeed();
                }
            }, 300);
        } else if (playlistManager.getCurrentPlaybackState() == PlaybackState.PLAYING) {
            setupListeners();
        } else {
            // The raw intent value decides here; for example, -1 restarts the chapter from the
            // beginning, while 0 or more toggles the paused chapter back on.
            if (currentItem < 0) {
                startPlayback(true);
                BaseApplication.getInstance().setCurrentPlayComplete(false);
            } else {
                playlistManager.invokePausePlay();
                BaseApplication.getInstance().setCurrentPlayComplete(false);
            }
            setupListeners();
        }

        // Registration happens on every path, so progress and state appear immediately and onPause
        // knows to unregister.
        registerProgressListener(this);
        updateCurrentPlaybackInformation();
        isRegisted = true;
    }

    @OnClick({R.id.back, R.id.iv_play_list, R.id.share_audio, R.id.share, R.id.back_scriptures, R.id.btn_leave_msg, R.id.change_play_state, R.id.circulation_play, R.id.iv_focus, R.id.setting_play})
    public void onViewClicked(View view) {
        // One handler for all listed ids, bound by ButterKnife.
        switch (view.getId()) {
            case R.id.back:
                onBackPressed();
                break;
            case R.id.iv_play_list:
                // The queue cannot open until the first chapter page has set mCatalogueBean.
                if (mCatalogueBean == null) {
                    break;
                }
                PlayQueueFragment playQueueFragment = new PlayQueueFragment(this, courseBean, mCatalogueBean.getCourse_id(), 2);
                playQueueFragment.show(getSupportFragmentManager(), "playlistframent");
                break;
            case R.id.back_scriptures:
                Intent intent = new Intent(this, CourseTextDetailActivity.class);
                intent.putExtra("CourseName", mCatalogueBean.getChapter_title());
                intent.putExtra("chapter_id", mCatalogueBean.getId());
                startActivity(intent);
                break;
            case R.id.btn_leave_msg:
                if (Tools.isClick()) {
                    // The dialog's score is ignored; only the message text is posted.
                    LeftMsgDialog leftMsgDialog = new LeftMsgDialog(this, "发布留言", false, new LeftMsgDialog.OnCommintListener() {
                        @Override
                        public void clickCommint(String msg, int score) {
                            userLeftMsg(msg);
                        }
                    });
                    leftMsgDialog.show();
                }
                break;
            case R.id.change_play_state:
                PlayMusic();
                break;
            case R.id.circulation_play:
                if (Tools.isClick()) {
                    // The icon and message are chosen from the old value, which is then flipped
                    // and stored under the key that the loop-mode bus handler also writes.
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
                    // A like is sent only for a chapter not yet liked.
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
            // Both share controls open the same popup.
            case R.id.share_audio:
            case R.id.share:
                showSharePopup();
                break;
        }
    }

    public void showSharePopup() {
        String url;
        boolean isVip = false;
        // is_quota 1 selects one web path and marks the share as VIP; any other value selects the
        // other path. Either way, the chapter id is appended.
        if (mCatalogueBean.getIs_quota() == 1) {
            isVip = true;
            url = "https://home.course-app.example/listen/index?chapter_id=" + mCatalogueBean.getId();
        } else {
            isVip = false;
            url = "https://home.course-app.example/listen/listen?chapter_id=" + mCatalogueBean.getId();
        }
        SharePopupWindow sharePopupWindow = new SharePopupWindow(CoursePlayActivity.this, url, courseName, mCatalogueBean.getChapter_title(), mCatalogueBean.getImg_url(), isVip);
        sharePopupWindow.showAtLocation(mLlFrameAll, Gravity.TOP, 0, 0);
    }

    /**
     * Posts the message with the course, chapter and lecturer ids. Success only shows a
     * confirmation, and the message page is not refreshed here.
     */
    private void userLeftMsg(String msg) {
        Map<String, String> params = new HashMap<>();
        params.put("access_token", Global.getG().getAToken());
        params.put("course_id", mCatalogueBean.getCourse_id());
        params.put("chapter_id", String.valueOf(mCatalogueBean.getId()));
        params.put("lecturer_id", String.valueOf(mCatalogueBean.getLecturer_id()));
        params.put("content", msg);
        OkHttpUtils.post()
                .url("https://api.course-app.example/course/index/chapter-message")
                .params(params)
                .build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                Toast.makeText(getApplicationContext(), R.string.net_connection_erro, Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onResponse(String response, int id) {
                Logger.e("USET_LEFT_MSG   " + response);
                JSONObject jsonObject = null;
                try {
                    jsonObject = new JSONObject(response);
                    if (JsonFilter.getIsSuccess(jsonObject)) {
                        T.showLong(getApplicationContext(), "操作成功");
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * On success, marks the chapter liked locally and adds one to its count, for example 12 to 13,
     * without fetching the chapter again.
     */
    private void clickStar() {
        OkHttpUtils.post()
                .url("https://api.course-app.example/course/index/set-fabulous")
                .addParams("access_token", Global.getG().getAToken())
                .addParams("chapter_id", String.valueOf(mCatalogueBean.getId()))
                .build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                Toast.makeText(getApplicationContext(), R.string.net_connection_erro, Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onResponse(String response, int id) {
                Logger.e("CLICK_PART_STAR   " + response);
                JSONObject jsonObject = null;
                try {
                    jsonObject = new JSONObject(response);
                    if (JsonFilter.getIsSuccess(jsonObject)) {
                        mCatalogueBean.setIs_click(1);
                        mCatalogueBean.setFabulous_num(mCatalogueBean.getFabulous_num() + 1);
                        mIvFocus.setImageResource(R.drawable.icon_dao_suixi);
                        mFocusNum.setText(String.valueOf(mCatalogueBean.getFabulous_num()));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Pointer capture changes are ignored.
     */
    @Override
    public void onPointerCaptureChanged(boolean hasCapture) {

    }
}
