/*
 * Plays a server-paged list of recommended course chapters through the application-wide
 * PlaylistManager and keeps this screen's controls, artwork and seek bar in step with it. Pages
 * are fetched with a Volley POST and appended to playList, and the first page that reaches the
 * requested start index fills the screen through initData and starts audio through startPlayAudio.
 * Later pages rebuild the manager's media list so it covers the new items. Three RxBus
 * subscriptions react to playback-state, loop-mode and queue-selection events, and a progress
 * listener is attached between onResume and onPause once a chapter is known. Speed and loop mode
 * are kept in private preferences so they survive across screens.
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
import com.belmelia.universe.entity.RecommendStudyBean;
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
 * Receives playback progress through UniversePlayProgressListener, while RxBus events and the view
 * handlers below move selectedPosition and mCatalogueBean as playback changes chapter.
 */
public class RecommendStudyPlayActivity extends BaseActivity implements UniversePlayProgressListener {

    @BindView(R.id.back_scriptures)
    ImageView mBackScriptures;
    @BindView(R.id.share_audio)
    ImageView mShareAudio;
    @BindView(R.id.ll_screen_all)
    LinearLayout mLlFrameAll;
    @BindView(R.id.iv_focus)
    ImageView mIvFocus;
    @BindView(R.id.iv_method_pic)
    ImageView mIvMethodPic;
    @BindView(R.id.tv_focus_num)
    TextView mFocusNum;
    @BindView(R.id.materialSeekBar)
    SeekBar mSeekBar;
    @BindView(R.id.play_complete)
    TextView mPlayComplete;
    @BindView(R.id.play_total)
    TextView mPlayTotal;
    @BindView(R.id.iv_pre_play)
    ImageView mPrePlay;
    @BindView(R.id.iv_next_play)
    ImageView mNextPlay;
    @BindView(R.id.change_play_state)
    ImageView mChangePlayState;
    @BindView(R.id.leave_msg_hint)
    TextView mLeftMsgHint;
    @BindView(R.id.btn_leave_msg)
    RelativeLayout mLeftEvaluate;
    @BindView(R.id.tv_speed)
    TextView mPlaySpeed;
    @BindView(R.id.setting_play)
    RelativeLayout mSettingPlay;
    @BindView(R.id.circulation_play)
    ImageView mCirculationPlay;
    @BindView(R.id.tablayout)
    PagerSlidingTabStrip tabs;
    @BindView(R.id.pager)
    ViewPager pager;
    @BindView(R.id.length_audio_title)
    SongTitleTextView mTitleText;
    @BindView(R.id.share)
    LinearLayout mShare;
    /**
     * Created in initView together with leftMsgFragment, and both are told about each new chapter
     * in restartLoading.
     */
    AfterCourseFragment afterCourseFragment;
    /**
     * Page size, sent as the unquoted per-page number in every list request.
     */
    private final static int REQUEST_COUNT = 20;
    private ArrayList<Fragment> fragments = new ArrayList<>();
    private String[] titles = new String[]{"精选留言", "课后作业"};
    private RecommendStudyBean mCatalogueBean;
    /**
     * Every chapter loaded so far, in server order, and only ever appended to; the index of each
     * entry matches the position of its MediaItem in the manager after setupPlaylistManager runs.
     */
    ArrayList<RecommendStudyBean> playList = new ArrayList<>();
    /**
     * True while the user drags the seek bar, so progress updates don't move the thumb away from
     * the finger.
     */
    private boolean userInteracting;
    /**
     * Copied from each non-reload play-state event and cleared once a positive duration arrives.
     */
    private boolean shouldSetDuration;
    /**
     * Raw start index from the intent, kept as given; a negative value later means "start playing"
     * in startPlayAudio, while selectedPosition clamps it to 0.
     */
    int currentItem;
    float currentSpeed = 1f;
    boolean cyclePlay = false;
    /**
     * Copied from play-state events; PlayMusic reads it to choose between restarting the chapter
     * and toggling pause.
     */
    boolean isStop = false;
    LeaveMsgFragment leftMsgFragment;
    /**
     * Chapter id of the chapter on screen, which is also the id given to its MediaItem, so
     * startPlayAudio can compare it with the manager's current item id.
     */
    public int PLAYLIST_ID = 1;
    /**
     * Index into playList of the chapter this screen shows; it is moved by restartLoading, the
     * queue event and paging, not by the previous/next buttons themselves.
     */
    private int selectedPosition = 0;
    /**
     * Last currentPage the server reported, sent back as start_page on the next request; it stays
     * 0 until the first response.
     */
    private int mCurrentCounter = 0;  //当前加载的是第几页数据
    /**
     * Server pageCount; paging continues only while mCurrentCounter is below it.
     */
    private int TOTAL_COUNTER = 0;  //总页数
    /**
     * Server totalCount, compared with playList.size() to tell "more chapters exist but aren't
     * loaded" from "this is the last chapter".
     */
    private int allItemSize = 0; //全部课程的总个数
    private PlaylistManager playlistManager;
    /**
     * In-flight guard: requestToServer returns at once while it is true, so overlapping calls are
     * dropped, not queued.
     */
    boolean isrequest = false;
    /**
     * Stays true until a response holds the start index, so initData (which adds the fragments)
     * and startPlayAudio run at most once per screen.
     */
    boolean isRefresh = true;//第一次进入页面时检测跳过去的章节是否可用
    /**
     * Set when the progress listener is registered, so onPause only unregisters after a
     * registration.
     */
    boolean isRegisted = false;
    private Subscription rxSubscription;
    private Subscription rxSubscription1;
    private Subscription rxSubscription2;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getAppManager().addActivity(this);
        setContentView(R.layout.activity_course_play_under_m);

        ButterKnife.bind(this);
        // Taken from the application, so the player and its queue outlive this activity and may
        // already be playing when the screen opens.
        playlistManager = ((BaseApplication) getApplicationContext()).getPlaylistManager();
        currentItem = getIntent().getIntExtra("CurrentPartItem", 0);
        // Negative start indexes clamp to 0, e.g. -1 selects the first chapter.
        selectedPosition = currentItem <= 0 ? 0 : currentItem;
        // Loads the first page; the screen stays mostly empty until its response, because
        // mCatalogueBean is still null.
        requestData(0);
        // Playback-state events: a reload means the manager moved to another item and the screen
        // must follow, and any other event ends loading, updates the play/pause icon and may ask
        // for the next chapter.
        rxSubscription = RxBus.getDefault().toObservable(RxPlayStateChange.class).subscribe(new Action1<RxPlayStateChange>() {
            @Override
            public void call(RxPlayStateChange rxPlayStateChange) {
                // restartLoading hides the transport controls; they come back with the next
                // non-reload event through doneLoading.
                if (rxPlayStateChange.reloadSource) {
                    restartLoading();
                } else {
                    doneLoading(rxPlayStateChange.isPlaying);
                    isStop = rxPlayStateChange.isStop;
                    shouldSetDuration = rxPlayStateChange.shouldSetDuration;
                    // Same three-way choice as the next button: advance if a later chapter is
                    // loaded, prompt to buy the course if the server reports more chapters than
                    // are loaded, otherwise say this is the last chapter.
                    if (rxPlayStateChange.playNext) {
                        if (selectedPosition < playList.size() - 1) {
                            playlistManager.invokeNext();
                            BaseApplication.getInstance().setCurrentPlayComplete(false);
                            // Prefetch one step early: with 20 loaded chapters, moving on from
                            // index 18 requests the next page before index 19 finishes.
                            if (selectedPosition == playList.size() - 2 && mCurrentCounter < TOTAL_COUNTER) {
                                requestData(0);
                            }
                        } else if (playList.size() < allItemSize) {
                            T.showLong(getApplicationContext(), "请购买课程！");
                        } else {
                            T.showLong(getApplicationContext(), "已经是最后一节了");
                        }
                    }
                }

            }
        });

        // Loop-mode changes posted from elsewhere; the icon, toast and stored value match the
        // toggle in onViewClicked.
        rxSubscription2 = RxBus.getDefault().toObservable(RxPlayrecycleChange.class).subscribe(new Action1<RxPlayrecycleChange>() {
            @Override
            public void call(RxPlayrecycleChange result) {
                cyclePlay = result.isRecycle();
                if (cyclePlay) {
                    mCirculationPlay.setImageResource(R.drawable.icon_recycle_play_selected);
                    T.showLong(getApplicationContext(), "已设置为单曲循环");
                } else {
                    mCirculationPlay.setImageResource(R.drawable.icon_recycle_play);
                    T.showLong(getApplicationContext(), "已切换成列表循环");
                }
                // Saved under the same key that initData reads, so the mode is restored when the
                // screen opens again.
                SPPrivateUtils.put(getApplicationContext(), "daoCoursePlayCycle", cyclePlay);
            }
        });

        // Queue selection events carry an index into the full chapter list, which may lie beyond
        // the pages loaded so far.
        rxSubscription1 = RxBus.getDefault().toObservable(RxPlayItemChange.class).subscribe(new Action1<RxPlayItemChange>() {
            @Override
            public void call(RxPlayItemChange result) {
                // A loaded index is played at once from its start; the play-complete flag in the
                // application is cleared first.
                if (result.getPlayCurrentItem() < playList.size()) {
                    selectedPosition = result.getPlayCurrentItem();
                    BaseApplication.getInstance().setCurrentPlayComplete(false);
                    playlistManager.setCurrentPosition(selectedPosition);
                    playlistManager.play(0, false);
                    // Unlike the next button this checks the last two slots with >=, because a tap
                    // can land on any index.
                    if (selectedPosition >= playList.size() - 2 && mCurrentCounter < TOTAL_COUNTER) {
                        requestData(0);
                    }
                } else {
                    // For an unloaded index the target travels into requestToServer, which plays
                    // it once a page containing it arrives or asks for another page.
                    if (mCurrentCounter < TOTAL_COUNTER) {
                        requestData(result.getPlayCurrentItem());
                    }
                }
            }
        });
        mShare.setVisibility(View.VISIBLE);
    }

    /**
     * Fills the header from mCatalogueBean and must only run after it is set; it also builds the
     * tab pages through initView, which is why requestToServer calls it only once.
     */
    private void initData() {
        mTitleText.setText(mCatalogueBean.getChapter_title());
        if (mCatalogueBean.getIs_click() == 1) {
            mIvFocus.setImageResource(R.drawable.icon_dao_suixi);
        } else {
            mIvFocus.setImageResource(R.drawable.icon_dao_unsuixi);
        }
        if (mCatalogueBean.getIs_content() == 1) {
            mBackScriptures.setVisibility(View.VISIBLE);
        } else {
            mBackScriptures.setVisibility(View.GONE);
        }
        // initView appends to fragments, so calling initData twice would add duplicate tab pages.
        initView();
        GlideApp.with(this).load(mCatalogueBean.getImg_url()).error(R.drawable.jgsdtemp).into(mIvMethodPic);
        mFocusNum.setText(String.valueOf(mCatalogueBean.getFabulous_num()));
        // Later compared with the manager's current item id in startPlayAudio, since item ids are
        // chapter ids.
        PLAYLIST_ID = mCatalogueBean.getChapter_id();

        // Restores stored speed (default 1.0) and loop mode (default off); the speed only reaches
        // the player when changeSpeed runs.
        currentSpeed = SPPrivateUtils.getFloat(getApplicationContext(), "daoCoursePlaySpeed", 1f);
        cyclePlay = SPPrivateUtils.getBoolean(getApplicationContext(), "daoCoursePlayCycle", false);
        mPlaySpeed.setText(String.valueOf(currentSpeed));
        mCirculationPlay.setImageResource(cyclePlay ? R.drawable.icon_recycle_play_selected : R.drawable.icon_recycle_play);

    }

    /**
     * Reports that the chapter on screen has started; restartLoading calls it only when the
     * chapter's is_start is 0. The response is only logged and a failure shows a network toast.
     */
    private void startListen() {
        OkHttpUtils.post().url("https://api.app.example/course/index/start-listen")
                .addParams("access_token", Global.getG().getAToken())
                .addParams("course_id", String.valueOf(mCatalogueBean.getCourse_id()))
                .addParams("chapter_id", String.valueOf(mCatalogueBean.getChapter_id()))
                .addParams("lecturer_id", mCatalogueBean.getLecturer_id())
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        Toast.makeText(getApplicationContext(), R.string.net_connection_erro, Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onResponse(String content, int id) {
                        Logger.e("COURSE_PART_START   " + content);
                    }
                });
    }

    /*
     * 上报推荐课程的收听
     * */
    private void startRecListen() {
        // Called from restartLoading when recommend_listen is 0; only the recommend id is sent,
        // and the reply is only logged.
        OkHttpUtils.post().url("https://api.app.example/course/index/recommend-listen")
                .addParams("access_token", Global.getG().getAToken())
                .addParams("recommend_id", String.valueOf(mCatalogueBean.getRecommend_id()))
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        Toast.makeText(getApplicationContext(), R.string.net_connection_erro, Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onResponse(String content, int id) {
                        Logger.e("RECOMMENDLISTEN   " + content);
                    }
                });
    }

    /**
     * Sizes the artwork to full screen width at half that height, e.g. a 1080-pixel-wide screen
     * gives 1080×540, then builds the two tab pages for the current chapter.
     */
    private void initView() {
        DisplayMetrics outMetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(outMetrics);
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) mIvMethodPic.getLayoutParams();
        params.width = outMetrics.widthPixels;
        params.height = outMetrics.widthPixels / 2;
        mIvMethodPic.setLayoutParams(params);

        // Both fragments start on the chapter that opened the screen; restartLoading switches them
        // later with changeItem.
        leftMsgFragment = new LeaveMsgFragment(this, mCatalogueBean.getChapter_id());
        fragments.add(leftMsgFragment);
        afterCourseFragment = new AfterCourseFragment(RecommendStudyPlayActivity.this, mCatalogueBean.getChapter_id());
        afterCourseFragment.setOnChildNeedGoNextActivityListener(new AfterCourseFragment.OnChildNeedGoNextActivityListener() {
            @Override
            public void goNext(AfterCourseTaskBean homeWorkItem) {
                // A task picked on the homework tab opens its own list screen, with the task
                // passed as an extra.
                Intent intent = new Intent(RecommendStudyPlayActivity.this, HomeWorkListActivity.class);
                intent.putExtra("HomeWorkItem", homeWorkItem);
                startActivity(intent);
            }
        });
        fragments.add(afterCourseFragment);
        // Tab pages come straight from the fragments list and titles array, so both must have the
        // same order and length.
        FragmentPagerAdapter adapter = new FragmentPagerAdapter(getSupportFragmentManager()) {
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
        pager.setAdapter(adapter);
        tabs.setViewPager(pager);
        setTabsValue();
        // The listener is set on the tab strip; page 0 is the comments tab.
        tabs.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrollStateChanged(int state) {

            }

            @Override
            public void onPageSelected(int arg0) {
                if (arg0 == 0) {  // 判断当前页面，不是精选页面隐藏输入框
                    mLeftEvaluate.setVisibility(View.VISIBLE);
                } else {
                    mLeftEvaluate.setVisibility(View.GONE);
                }
            }

            @Override
            public void onPageScrolled(int arg0, float arg1, int arg2) {
            }
        });

    }

    /*
     * 设置Tabs属性
     * */
    private void setTabsValue() {
        // Converts design sizes to pixels for this display, e.g. 2.5 dp at density 3.0 gives a
        // 7.5-pixel indicator.
        final DisplayMetrics metrics = getResources().getDisplayMetrics();
        tabs.setIndicatorHeight(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 2.5f, metrics));
        tabs.setIndicatorColorResource(R.color.colorPrimary);
        tabs.setIndicatorinFollowerTv(true);
        tabs.setTextSize((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 15, metrics));
        tabs.setSelectedTextColorResource(R.color.black);
        tabs.setUnderlineHeight(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 1, metrics));
        tabs.setTabBackground(0);
        tabs.setShouldExpand(true);

    }

    /**
     * One click handler for the bound views; cases guarded by Tools.isClick() do nothing when it
     * returns false.
     */
    @OnClick({R.id.back, R.id.change_play_state, R.id.share_audio, R.id.share, R.id.iv_play_list,
            R.id.circulation_play, R.id.setting_play, R.id.btn_leave_msg, R.id.back_scriptures, R.id.iv_focus})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.back:
                onBackPressed();
                break;
            case R.id.back_scriptures:
                // Opens the chapter's text screen, reached only through the button that initData
                // and restartLoading show when is_content is 1.
                Intent intent = new Intent(this, CourseTextDetailActivity.class);
                intent.putExtra("CourseName", mCatalogueBean.getChapter_title());
                intent.putExtra("chapter_id", mCatalogueBean.getChapter_id());
                startActivity(intent);
                break;
            case R.id.share_audio:
            case R.id.share:
                showSharePopup();
                break;
            case R.id.iv_play_list:
                // The final argument 3 matches the audio type this screen sets in startPlayAudio.
                PlayQueueFragment playQueueFragment = new PlayQueueFragment(this, null, null, 3);
                playQueueFragment.show(getSupportFragmentManager(), "playlistframent");
                break;
            case R.id.iv_focus:
                if (!Tools.isClick()) {
                    return;
                }
                // Liking happens once: an already liked chapter (is_click 1) sends no request.
                if (mCatalogueBean.getIs_click() == 0) {
                    clickStar();
                }
                break;
            case R.id.circulation_play:
                if (!Tools.isClick()) {
                    return;
                }
                // The icon and toast show the new mode, so they are chosen from the old value
                // before it is flipped.
                if (cyclePlay) {
                    mCirculationPlay.setImageResource(R.drawable.icon_recycle_play);
                    T.showLong(getApplicationContext(), "已切换成列表循环");
                } else {
                    mCirculationPlay.setImageResource(R.drawable.icon_recycle_play_selected);
                    T.showLong(getApplicationContext(), "已设置为单曲循环");
                }
                // Saved under the same key that initData and the RxBus loop handler use.
                cyclePlay = !cyclePlay;
                SPPrivateUtils.put(getApplicationContext(), "daoCoursePlayCycle", cyclePlay);
                break;
            case R.id.setting_play:
                if (!Tools.isClick()) {
                    return;
                }
                choosePlaySpeed();
                break;
            case R.id.change_play_state:
                PlayMusic();
                break;
            case R.id.btn_leave_msg:
                if (!Tools.isClick()) {
                    return;
                }
                LeftMsgDialog leftMsgDialog = new LeftMsgDialog(this, "发布留言", false, new LeftMsgDialog.OnCommintListener() {
                    @Override
                    public void clickCommint(String msg, int star) {
                        // The star rating from the dialog is not sent; only the text is posted.
                        userLeftMsg(msg);
                    }
                });
                leftMsgDialog.show();
                break;
        }
    }

    /**
     * Posts a comment for the chapter on screen; a success reply shows "操作成功", and a reply that is
     * not JSON is only printed.
     */
    private void userLeftMsg(String msg) {
        Map<String, String> maps = new HashMap<String, String>();
        maps.put("access_token", Global.getG().getAToken());
        maps.put("course_id", String.valueOf(mCatalogueBean.getCourse_id()));
        maps.put("chapter_id", String.valueOf(mCatalogueBean.getChapter_id()));
        maps.put("lecturer_id", String.valueOf(mCatalogueBean.getLecturer_id()));
        maps.put("content", msg);
        OkHttpUtils.post().url("https://api.app.example/course/index/chapter-message")
                .params(maps)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        Toast.makeText(RecommendStudyPlayActivity.this.getApplicationContext(), R.string.net_connection_erro, Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onResponse(String content, int id) {
                        Logger.e("USET_LEFT_MSG   " + content);
                        try {
                            JSONObject jo = new JSONObject(content);
                            boolean isSuccess = JsonFilter.getIsSuccess(jo);
                            if (isSuccess) {
                                T.showLong(getApplicationContext(), "操作成功");
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                });
    }


    /**
     * Offers seven fixed rates from 0.5x to 2.0x; each item stores its rate in currentSpeed, then
     * changeSpeed updates the label, the preference and the player.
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
        // Skips unregistering when no chapter ever loaded, since registration happens only after
        // mCatalogueBean is set.
        if (isRegisted) {
            unRegisterProgressListener(this);
        }

    }

    @Override
    public void onBackPressed() {
        exit(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        // On the first resume the bean is still null because the list request has not answered;
        // startPlayAudio registers instead. Later resumes register here and refresh the views from
        // the manager.
        if (mCatalogueBean != null) {
            registerProgressListener(this);
            updateCurrentPlaybackInformation();
            isRegisted = true;
        }
    }

    @Override
    public void onPointerCaptureChanged(boolean hasCapture) {

    }

    /*
     * 修改播放倍速
     * */
    public void changeSpeed() {
        // Label and preference change even when no player exists, so the rate is applied the next
        // time this runs.
        mPlaySpeed.setText(String.valueOf(currentSpeed));
        SPPrivateUtils.put(getApplicationContext(), "daoCoursePlaySpeed", currentSpeed);
        if (playlistManager != null) {
            try {
                // Only the first media player gets the rate, and a cast or lookup failure is
                // caught so the label and preference still stick.
                if (playlistManager.getMediaPlayers().size() > 0) {
                    AudioApi audioApi = (AudioApi) playlistManager.getMediaPlayers().get(0);
                    audioApi.setAudioPlayerSpeed(currentSpeed);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }


    /*
     * 分享
     * */
    public void showSharePopup() {
        // Share link and card text come from the chapter on screen; the popup is anchored to the
        // root layout.
        String web_url = "https://home.app.example/listen/listen?chapter_id=" + mCatalogueBean.getChapter_id();
        SharePopupWindow window = new SharePopupWindow(this, web_url, mCatalogueBean.getCourse_title(),
                mCatalogueBean.getChapter_title(), mCatalogueBean.getImg_url());
        window.showAtLocation(mLlFrameAll, Gravity.TOP, 0, 0);
    }

    /**
     * Sends the like for the chapter on screen; on success the chapter is marked liked and its
     * count goes up by one.
     */
    private void clickStar() {
        OkHttpUtils.post().url("https://api.app.example/course/index/set-fabulous")
                .addParams("access_token", Global.getG().getAToken())
                .addParams("chapter_id", String.valueOf(mCatalogueBean.getChapter_id()))
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        Toast.makeText(RecommendStudyPlayActivity.this.getApplicationContext(), R.string.net_connection_erro, Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onResponse(String content, int id) {
                        Logger.e("CLICK_PART_STAR   " + content);
                        try {
                            JSONObject jo = new JSONObject(content);
                            boolean isSuccess = JsonFilter.getIsSuccess(jo);
                            if (isSuccess) {
                                mCatalogueBean.setIs_click(1);
                                // The count is a decimal string, so it is parsed and rebuilt: "12"
                                // becomes "13".
                                mCatalogueBean.setFabulous_num(String.valueOf(Integer.parseInt(mCatalogueBean.getFabulous_num()) + 1));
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
     * Seek bar units are milliseconds; the duration is narrowed to int for setMax.
     */
    private void setDuration(long duration) {
        mSeekBar.setMax((int) duration);
        mPlayTotal.setText(TimeFormatUtil.formatMs(duration));
    }

    @Override
    public void onUniverseProgressUpdated(MediaProgress progress) {
        //总时长>0时设置总时长
        if (progress.getDuration() > 0) {
            // Zero or negative durations are skipped, so an unknown length leaves the old maximum
            // and total label.
            setDuration(progress.getDuration());

            if (shouldSetDuration) {
                shouldSetDuration = false;
            }
        }

        //正在拖动或更改seekbar进度，则不更新
        if (userInteracting) {
            // The duration above still updates while dragging; only the thumb, buffer bar and
            // elapsed text freeze.
            return;
        }
        //设置缓存进度
        mSeekBar.setSecondaryProgress((int) (progress.getDuration() * progress.getBufferPercentFloat()));
        mSeekBar.setProgress((int) progress.getPosition());
        mPlayComplete.setText(TimeFormatUtil.formatMs(progress.getPosition()));
    }


    /**
     * Turns a drag into a single seek: moves only update the elapsed label, and the seek is sent
     * when the finger lifts.
     */
    private class SeekBarChanged implements SeekBar.OnSeekBarChangeListener {
        /**
         * -1 means no drag is in progress.
         */
        private int seekPosition = -1;

        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            // Changes made by setProgress in onUniverseProgressUpdated are ignored, so they never
            // count as a seek target.
            if (!fromUser) {
                return;
            }
            //拖动给seekPosition赋值，实时播放时间
            seekPosition = progress;
            mPlayComplete.setText(TimeFormatUtil.formatMs(progress));
        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {
            //用户正在拖动更改进度
            userInteracting = true;
            // Starting from the current progress means a touch with no movement seeks to where the
            // thumb already is.
            seekPosition = seekBar.getProgress();
            playlistManager.invokeSeekStarted();
        }

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {
            //用户不拖动更改进度
            userInteracting = false;
            //更新播放seek位置
            playlistManager.invokeSeekEnded(seekPosition);
            // Reset to the no-drag marker once the seek has been handed to the manager.
            seekPosition = -1;
        }
    }


    //获取当前播放状态
    private void updateCurrentPlaybackInformation() {
        //获得当前正在播放的item
        PlaylistItemChange itemChange = playlistManager.getCurrentItemChange();
        // The item change is null until the manager has an item; the state and progress below are
        // still read in that case.
        if (itemChange != null) {
            Logger.e("itemChange == " + ((MediaItem) itemChange.getCurrentItem()).getAlbum());
            // Playlist state is pushed to the application only when the playing item's id is
            // this chapter's id. Otherwise another list's item is playing and the method stops
            // before the state and progress updates.
            if (((MediaItem) itemChange.getCurrentItem()).getId() != mCatalogueBean.getChapter_id()) {
                return;
            }
            // Replays the current item to the application so listeners on this screen redraw as if
            // the item had just changed.
            BaseApplication.getInstance().onPlaylistItemChanged((MediaItem) itemChange.getCurrentItem(), itemChange.getHasNext(), itemChange.getHasPrevious());

        }
        //获得当前正在播放的状态playing
        PlaybackState playbackState = playlistManager.getCurrentPlaybackState();
        // STOPPED is not forwarded; every other state is pushed again so the play/pause icon
        // matches the player.
        if (playbackState != PlaybackState.STOPPED) {
            BaseApplication.getInstance().onPlaybackStateChanged(playbackState);

        }

        //获得当前播放的进度
        MediaProgress progress = playlistManager.getCurrentProgress();
        // Feeds the stored progress through the listener method so the seek bar and time labels
        // are right before the next update.
        if (progress != null) {
            onUniverseProgressUpdated(progress);
        }
    }

    /*
     * 初始化播放列表并从上次的位置开始播放
     * */
    private void init() {
        // Records the course id of the chapter that starts playback under lastTimeCourseId.
        SPPrivateUtils.put(getApplicationContext(), "lastTimeCourseId", mCatalogueBean.getCourse_id());
        // The result is always true, so startPlayback always repositions and plays from the start.
        boolean shouldRestartPlayback = setupPlaylistManager();
        setupListeners();
        // Playback must start before the seek below, which reads the manager's current item.
        startPlayback(shouldRestartPlayback);
        try {
            // Resumes from the stored position for this chapter id under "Dao" plus the id,
            // defaulting to 0; any exception here is ignored so setup still finishes.
            long currentId = playlistManager.getCurrentItem().getId();
            long continuePosition = SPPrivateUtils.getLong(getApplicationContext(), "Dao" + currentId, 0L);
            playlistManager.invokeSeekEnded(continuePosition);
        } catch (Exception e) {
        }
        // Shows the controls and the pause icon at once, before any state event arrives.
        doneLoading(true);
        BaseApplication.getInstance().setShowQuick(true);
    }

    /**
     * Runs for every non-reload state event and after each start, undoing what restartLoading hid.
     */
    private void doneLoading(boolean Playing) {
        loadCompleted();
        updatePlayPauseImage(Playing);
    }


    //当前播放状态设置为初始状态
    private void loadCompleted() {
        mNextPlay.setVisibility(View.VISIBLE);
        mPrePlay.setVisibility(View.VISIBLE);
        mChangePlayState.setVisibility(View.VISIBLE);
    }

    //当前音频播放完毕，应该是加载下一首歌曲或下一个片段
    private void restartLoading() {
        // Controls stay hidden until a non-reload state event calls doneLoading, even when the
        // check below returns early.
        mNextPlay.setVisibility(View.INVISIBLE);
        mPrePlay.setVisibility(View.INVISIBLE);
        mChangePlayState.setVisibility(View.INVISIBLE);
        // Follows the manager only when its position is inside the loaded list and its item has
        // the same chapter id as that list entry; otherwise the screen keeps the old chapter.
        int currentPosition = playlistManager.getCurrentPosition();
        if (currentPosition < 0 || currentPosition >= playList.size()
                || playlistManager.getCurrentItem() == null
                || playlistManager.getCurrentItem().getId() != playList.get(currentPosition).getChapter_id()) {
            return;
        }
        // From here the screen redraws for the new chapter, much as initData does, but without
        // rebuilding the tab pages.
        selectedPosition = currentPosition;
        mCatalogueBean = playList.get(selectedPosition);
        mTitleText.setText(mCatalogueBean.getChapter_title());
        PLAYLIST_ID = mCatalogueBean.getChapter_id();
        // Listen reports go out only for chapters whose flags are still 0.
        if (mCatalogueBean.getIs_start() == 0) {
            startListen();
        }
        if (mCatalogueBean.getRecommend_listen() == 0) {
            startRecListen();
        }
        if (mCatalogueBean.getIs_click() == 1) {
            mIvFocus.setImageResource(R.drawable.icon_dao_suixi);
        } else {
            mIvFocus.setImageResource(R.drawable.icon_dao_unsuixi);
        }
        if (mCatalogueBean.getIs_content() == 1) {
            mBackScriptures.setVisibility(View.VISIBLE);
        } else {
            mBackScriptures.setVisibility(View.GONE);
        }
        GlideApp.with(this).load(mCatalogueBean.getImg_url()).error(R.drawable.jgsdtemp).into(mIvMethodPic);
        // Null checks cover a reload event that arrives before initView has built the fragments.
        if (leftMsgFragment != null) {
            leftMsgFragment.changeItem(mCatalogueBean.getChapter_id());
        }
        if (afterCourseFragment != null) {
            afterCourseFragment.changeItem(mCatalogueBean.getChapter_id());
        }
        mFocusNum.setText(String.valueOf(mCatalogueBean.getFabulous_num()));
    }


    //根据播放状态改变切换播放暂停按钮
    private void updatePlayPauseImage(boolean isPlaying) {
        if (isPlaying) {
            mChangePlayState.setImageResource(R.drawable.icon_method_pause);
        } else {
            mChangePlayState.setImageResource(R.drawable.icon_method_play);
        }
    }

    /**
     * Rebuilds the manager's whole queue from playList and places it at selectedPosition; it needs
     * mCatalogueBean set, because its course title is used as the album.
     */
    private boolean setupPlaylistManager() {
        if (playlistManager == null) {
            playlistManager = ((BaseApplication) getApplicationContext()).getPlaylistManager();
        }

        List<MediaItem> mediaItems = new LinkedList<>();
        for (int i = 0; i < playList.size(); i++) {
            RecommendStudyBean catalogBean = playList.get(i);
            MediaSampleBean sampleBean = new MediaSampleBean(catalogBean.getChapter_title(), catalogBean.getAudio_url(), catalogBean.getImg_url());
            MediaItem mediaItem = new MediaItem(sampleBean, true);

            // The album is the course title of the chapter on screen, applied to every item, not
            // each item's own course.
            if (!TextUtils.isEmpty(mCatalogueBean.getCourse_title())) {
                mediaItem.setAlbum(mCatalogueBean.getCourse_title());
            }
            mediaItem.setArtist("");
            // The MediaItem id is the chapter id, which restartLoading and
            // updateCurrentPlaybackInformation compare against.
            mediaItem.setId(catalogBean.getChapter_id());
            mediaItems.add(mediaItem);
        }

        // Called again after each later page, so the queue grows with playList.
        playlistManager.setParameters(mediaItems, selectedPosition);
        playlistManager.setId(PLAYLIST_ID);
        // Always true, so callers never keep the previous queue position.
        return true;
    }

    private void startPlayback(boolean shouldStartPlayback) {
        // Also restarts when the manager sits at another index, e.g. manager at 3 and
        // selectedPosition 5 plays index 5 from 0 ms.
        if (shouldStartPlayback || playlistManager.getCurrentPosition() != selectedPosition) {
            playlistManager.setCurrentPosition(selectedPosition);
            playlistManager.play(0, false);
            mChangePlayState.setImageResource(R.drawable.icon_method_pause);
        }
    }

    /**
     * Play button: after a stop it replays the selected chapter from the start and reapplies the
     * speed 300 ms later; otherwise it toggles pause and clears the play-complete flag.
     */
    public void PlayMusic() {
        if (isStop) {
            playlistManager.setCurrentPosition(selectedPosition);
            playlistManager.play(0, false);
            doneLoading(true);
            // changeSpeed only acts when the manager holds a media player, so it is deferred until
            // after the play call has been handled.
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
     * Attaches the seek bar and previous/next handlers; it runs from init or startPlayAudio, after
     * the list exists.
     */
    private void setupListeners() {
        mSeekBar.setOnSeekBarChangeListener(new SeekBarChanged());

        mPrePlay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!Tools.isClick()) {
                    return;
                }
                // The first chapter of the list cannot go back; selectedPosition itself changes
                // later in restartLoading when the manager reports the move.
                if (selectedPosition > 0) {
                    playlistManager.invokePrevious();
                    BaseApplication.getInstance().setCurrentPlayComplete(false);
                } else {
                    T.showLong(getApplicationContext(), "已经是第一节了");
                }
            }
        });
        mNextPlay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!Tools.isClick()) {
                    return;
                }
                // Same three outcomes and the same one-step-early prefetch as the playNext branch
                // of the state subscription.
                if (selectedPosition < playList.size() - 1) {
                    playlistManager.invokeNext();
                    BaseApplication.getInstance().setCurrentPlayComplete(false);
                    if (selectedPosition == playList.size() - 2 && mCurrentCounter < TOTAL_COUNTER) {
                        requestData(0);
                    }
                } else if (playList.size() < allItemSize) {
                    T.showLong(getApplicationContext(), "请购买课程！");
                } else {
                    T.showLong(getApplicationContext(), "已经是最后一节了");
                }
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Ends all three RxBus subscriptions so their handlers stop touching this screen's views
        // after it is destroyed.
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

    /*
     *
     * 请求数据之前检查网络，有网络才请求服务器
     * */
    private void requestData(int position) {
        // Without a network connection nothing is sent and no message is shown; the caller simply
        // gets no data.
        if (NetworkUtils.isNetAvailable(this)) {
            requestToServer(position);
        }

    }

    /*
     *
     * 请求服务器，设置当前页数，获取数据加入到集合中
     * */
    private void requestToServer(final int playItemPosition) {
        // The flag is cleared in both callbacks before any follow-up request, so chained page
        // requests from onResponse are not blocked.
        if (isrequest) {
            return;
        }
        isrequest = true;
        String url = "https://api.app.example/course/index/recommend-list";
        // Builds the JSON body by replacing placeholders; per-page becomes the bare number 20 and
        // start_page the quoted last reported page.
        final String param = "{\"access_token\":\"TOKEN\",\"start_page\":\"START\",\"per-page\":PAGE}"
                .replace("TOKEN", Global.getG().getAToken())
                .replace("START", String.valueOf(mCurrentCounter))
                .replace("PAGE", JSON.toJSONString(REQUEST_COUNT));
        VolleySingleton.getVolleySingleton().addJsonObjectRequest(this, Request.Method.POST, url,
                JsonFilter.parseObject(param), new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                // Cleared before parsing so the recursive requestData calls below can send the
                // next page.
                isrequest = false;
                if (JsonFilter.getIsSuccess(response)) {
                    Logger.e("RECOMMEND_STUDY_LIST:" + response.toString());
                    // A missing or empty item array adds nothing, but the page counters are still
                    // updated.
                    List<RecommendStudyBean> items = JSON.parseArray(JsonFilter.getString(response, "data", "items"), RecommendStudyBean.class);

                    if (items != null && items.size() > 0) {
                        playList.addAll(items);
                    }
                    // Counters come from the reply's _meta block and control every later "more
                    // pages?" check.
                    mCurrentCounter = JsonFilter.getInt(response, "data", "_meta", "currentPage");
                    TOTAL_COUNTER = JsonFilter.getInt(response, "data", "_meta", "pageCount");
                    allItemSize = JsonFilter.getInt(response, "data", "_meta", "totalCount");
                    // First load: paging continues until the start index is covered, e.g. start
                    // index 25 with 20 per page takes two pages, then item 25 becomes the chapter
                    // on screen.
                    if (isRefresh) { //判断第一次加载页面时跳转的播放章节是否可用
                        if (selectedPosition < playList.size()) {
                            isRefresh = false;
                            mCatalogueBean = playList.get(selectedPosition);
                            initData();
                            startPlayAudio();
                        } else {
                            // Stops when pageCount is reached without covering the start index,
                            // leaving the screen without a chapter.
                            if (mCurrentCounter < TOTAL_COUNTER) {
                                requestData(playItemPosition);
                            }
                        }
                    } else {
                        // Later pages grow the manager's queue; setupPlaylistManager keeps the
                        // queue at selectedPosition.
                        setupPlaylistManager();
                        // Prefetch calls pass 0, so a target of 0 or the current index means no
                        // jump; only a queue pick past the loaded pages gets here with a real
                        // target.
                        if (playItemPosition > 0 && playItemPosition != selectedPosition) { //点击上一集和下一集
                            if (playItemPosition < playList.size()) { //没有播放完章节刷新数据
                                selectedPosition = playItemPosition;
                                playlistManager.setCurrentPosition(selectedPosition);
                                playlistManager.play(0, false);
                            } else {
                                if (mCurrentCounter < TOTAL_COUNTER) {
                                    requestData(playItemPosition);
                                }
                            }
                        }

                    }
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Clears the guard so the next trigger can try again; the toast is the only
                // feedback.
                isrequest = false;
                T.showLong(getApplicationContext(), R.string.net_connection_erro);
            }
        });
    }

    /**
     * Chooses how to attach to the shared player: reload the queue when another audio type or
     * another chapter is loaded, otherwise reuse what is playing. In every case it then registers
     * for progress and refreshes the views.
     */
    private void startPlayAudio() {
        // Default used when the manager has no current item.
        long currentId = 1;
        try {
            currentId = playlistManager.getCurrentItem().getId();
        } catch (Exception e) {
        }
        // Audio type 3 marks this screen's list in the application; any other type means another
        // list owns the player, so the queue is rebuilt.
        if (BaseApplication.getInstance().getAudioType() != 3) {
            BaseApplication.getInstance().setAudioType(3);
            BaseApplication.getInstance().setCurrentPlayComplete(false);
            init();
            // Reapplies the stored speed 300 ms after playback starts, as PlayMusic does.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    changeSpeed();
                }
            }, 300);
        } else if (currentId != PLAYLIST_ID) {
            // Same audio type but another chapter is loaded, so the queue is rebuilt and starts at
            // selectedPosition.
            BaseApplication.getInstance().setCurrentPlayComplete(false);
            init();
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    changeSpeed();
                }
            }, 300);
        } else {

            // The chosen chapter is already playing: only the handlers are attached and nothing
            // restarts.
            if (playlistManager.getCurrentPlaybackState() == PlaybackState.PLAYING) {
                setupListeners();
            } else {
                // Loaded but not playing: a negative intent index starts playback, and any other
                // index toggles pause through invokePausePlay.
                if (currentItem < 0) {
                    //开始播放，手动触发
                    startPlayback(true);
                    BaseApplication.getInstance().setCurrentPlayComplete(false);
                } else {     //重新切回初始播放界面，手动触发暂停
                    playlistManager.invokePausePlay();
                    BaseApplication.getInstance().setCurrentPlayComplete(false);
                }
                setupListeners();

            }
            // Set here for the reuse branch; init sets it for the rebuild branches.
            BaseApplication.getInstance().setShowQuick(true);
        }

        // The first registration for this screen happens here, since onResume ran before
        // mCatalogueBean existed.
        registerProgressListener(this);
        updateCurrentPlaybackInformation();
        isRegisted = true;
    }
}
