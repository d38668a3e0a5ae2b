/*
 * Shows one group notice with its title, text, date, like and comment counts, and either a grid of
 * images or a single audio clip, above a paged list of comments. The notice arrives as a
 * Parcelable intent extra, and comment pages come from a form POST sent through OkHttpUtils.
 * Posting and deleting comments, liking the notice and deleting the notice go through Volley JSON
 * requests; a comment change reloads the list from the first page and adjusts the counter locally.
 * Audio uses the application-wide PlaylistManager: init builds a one-item playlist keyed by the
 * notice id, an RxBus subscription drives the play button, and a Timer stores the position in
 * private preferences so it can be restored on the next visit. The progress listener is registered
 * in onResume and removed in onPause only when the notice has a voice URL.
 */
package com.belmelia.universe.activity.meditations.notice;

import android.annotation.SuppressLint;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.alibaba.fastjson.JSON;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.devbrackets.android.exomedia.util.TimeFormatUtil;
import com.devbrackets.android.playlistcore.data.MediaProgress;
import com.devbrackets.android.playlistcore.data.PlaybackState;
import com.devbrackets.android.playlistcore.data.PlaylistItemChange;
import com.devbrackets.android.playlistcore.listener.ProgressListener;
import com.github.jdsjlzx.interfaces.OnItemClickListener;
import com.github.jdsjlzx.interfaces.OnLoadMoreListener;
import com.github.jdsjlzx.recyclerview.LRecyclerView;
import com.github.jdsjlzx.recyclerview.LRecyclerViewAdapter;
import com.orhanobut.logger.Logger;
import com.belmelia.universe.BaseActivity;
import com.belmelia.universe.BaseApplication;
import com.belmelia.universe.R;
import com.belmelia.universe.control.Global;
import com.belmelia.universe.control.VolleySingleton;
import com.belmelia.universe.entity.GroupNoticeBean;
import com.belmelia.universe.entity.RxTransmit;
import com.belmelia.universe.exoplayer.RxPlayStateChange;
import com.belmelia.universe.exoplayer.data.MediaItem;
import com.belmelia.universe.exoplayer.data.MediaSampleBean;
import com.belmelia.universe.exoplayer.manager.PlaylistManager;
import com.belmelia.universe.exoplayer.playlist.AudioApi;
import com.belmelia.universe.utils.DateUtils;
import com.belmelia.universe.utils.JsonFilter;
import com.belmelia.universe.utils.RxBus;
import com.belmelia.universe.utils.SPPrivateUtils;
import com.belmelia.universe.utils.T;
import com.belmelia.universe.view.ninegridview.ImageInfo;
import com.belmelia.universe.view.ninegridview.NineGridView;
import com.belmelia.universe.view.ninegridview.preview.NineGridViewClickAdapter;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;
import java.util.Timer;
import java.util.TimerTask;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

import rx.Subscription;
import rx.functions.Action1;

/**
 * 群公告详情（包含评论）
 *   一个群公告只有一个音频，或者若干图片
 */

public class GroupNoticeInfoActivity extends BaseActivity implements View.OnClickListener,ProgressListener{
    /**
     * Holds the activity for use inside anonymous listeners, where this would refer to the
     * listener instead.
     */
    private GroupNoticeInfoActivity mContext;
    /** 群公告实体类 */
    private GroupNoticeBean mGroupNoticeBean;
    /** 公告标题 */
    TextView mNoticeTitle;
    /** 公告内容 */
    TextView mNoticeContent;
    /** 图片区域 */
    NineGridView mNineGrid;
    /** 点赞数 */
    TextView mTvLikes;
    ImageView iv_comment;
    ImageView iv_suixi;
    /** 评论数 */
    TextView mTvComments;
    /** 公告时间 */
    TextView mGroupNoticeDate;
    /**
     * Audio row. It is hidden for image or plain notices and INVISIBLE while the clip loads, and
     * loadCompleted shows it on the first playback event.
     */
    LinearLayout  llVoice;
    /**
     * Delete button for the notice itself, shown only when the launching intent passed a non-zero
     * isManager.
     */
    ImageView mIvDelete;
    /** 音频播放按钮 */
    ImageView mAudioPlayer;
    SeekBar mSeekBar;
    TextView mPlayComplete;
    TextView mPlayTotal;

    /**
     * RxBus subscription for playback state events, created in init and released in onDestroy.
     */
    private Subscription rxSubscription;
    private AnimationDrawable animationDrawable;
    /**
     * Periodic position saver. At most one runs, because updatePlayPauseImage cancels the previous
     * one before scheduling another.
     */
    private Timer mTimer;

    /**
     * Input panel for new comments and replies. Its send callback goes to publishComment.
     */
    @BindView(R.id.comment_notice_dialog)
    CommentNoticeDialog mCommentDialog;
    @BindView(R.id.back)
    LinearLayout mBack;
    @BindView(R.id.comment_recycler)
    LRecyclerView commentsRecycler;//列表控件

    /**
     * Page size, sent as per-page on every comment request.
     */
    private static final int REQUEST_COUNT = 20; // 每次刷新请求20个数据

    /**
     * When set, the next accepted requestCommentsData call empties the list and starts again from
     * page 0. It is set after a comment is posted or deleted.
     */
    private boolean isRefresh = false;
    /**
     * Page counter: 0 before the first response, then the server's currentPage, which is sent back
     * as start_page.
     */
    private int mCurrentCounter = 0;
    /**
     * The server's pageCount. Load more continues only while mCurrentCounter is below it.
     */
    private int TOTAL_COUNTER = 0;

    private List<CommentBean> commentList = new ArrayList<>();
    private LRecyclerViewAdapter mLRecyclerViewAdapter = null;
    private NoticeCommentAdapter postAdapter = null;
    /**
     * Set from playback events. onProgressUpdated uses it once to size the seek bar when a
     * positive duration arrives.
     */
    private boolean shouldSetDuration;
    /**
     * True while the seek bar is being dragged, so playback updates do not move the thumb under
     * the user's finger.
     */
    private boolean userInteracting;
    /**
     * Overwritten in init with the numeric notice id. It is also the suffix of the preference key
     * for the saved position.
     */
    public int PLAYLIST_ID = 1;
    /**
     * Index of the notice's clip in its playlist. The playlist has one item and nothing assigns
     * this field, so it stays 0.
     */
    private int selectedPosition = 0;
    public static final String EXTRA_INDEX = "EXTRA_INDEX";
    private PlaylistManager playlistManager;
    /**
     * Last seek bar progress in milliseconds. SeekBarChanged updates it for user and programmatic
     * changes alike, and the timer saves it.
     */
    private int currentProgress = 0;
    /**
     * Parent comment id for the next post. "0" means a top-level comment and a comment id means a
     * reply.
     */
    String pid = "0";
    String groupManager;
    /**
     * Guard so only one comment request runs at a time. It is cleared in both the error and the
     * response callback.
     */
    private boolean isrequest = false;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getAppManager().addActivity(this);
        setContentView(R.layout.activity_group_notice_info);
        ButterKnife.bind(this);
        mContext = this;
        mBack.setOnClickListener(this);
        // May be absent, in which case setData is skipped.
        mGroupNoticeBean = getIntent().getParcelableExtra("noticeBean");
        int isManager = getIntent().getIntExtra("isManager", 0);
        groupManager = getIntent().getStringExtra("groupManager");
        postAdapter = new NoticeCommentAdapter(mContext,commentList);
        commentsRecycler.setLayoutManager(new LinearLayoutManager(mContext));
        mLRecyclerViewAdapter = new LRecyclerViewAdapter(postAdapter);
        commentsRecycler.setAdapter(mLRecyclerViewAdapter);
        // Pull-to-refresh is off, so the list reloads only through isRefresh after a comment
        // change.
        commentsRecycler.setPullRefreshEnabled(false);
        mLRecyclerViewAdapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {

                // Compares the comment's uid with the signed-in user's uid as strings. A match
                // offers deletion of that comment; any other comment opens the reply panel
                // instead.
                if (commentList.get(position).getUid().equals(String.valueOf(Global.getG().getSQUser().getUid()))){
                    final CommentBean comment = commentList.get(position);
                    new MaterialDialog.Builder(mContext)
                            .title(R.string.dialog_hint)
                            .content(R.string.delete_comments_confirm)
                            .positiveText(R.string.confirm_true)
                            .negativeText(R.string.cancel_false)
                            .onPositive(new MaterialDialog.SingleButtonCallback() {
                                @Override
                                public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                                    deleteUserComment(comment);
                                }
                            })
                            .show();
                }else{
                    mCommentDialog.showEmojiPanel(getString(R.string.comment_reply)+"："+commentList.get(position).getUsername());
                    // Remembers the reply target so publishComment sends it as pid. It stays set
                    // until the comment icon or count resets it to "0".
                    pid = commentList.get(position).getId();
                }

            }
        });

        // Inflated with the content view as parent so its layout params resolve, but not attached.
        // It becomes the list header below.
        View view = LayoutInflater.from(this).inflate(R.layout.activity_group_notice_info_head, (ViewGroup) findViewById(android.R.id.content),
                false);
        mNoticeTitle = view.findViewById(R.id.notice_title);
        mNoticeContent = view.findViewById(R.id.notice_content);
        mNineGrid = view.findViewById(R.id.nineGrid);
        mTvLikes = view.findViewById(R.id.tv_likes);
        mTvLikes.setOnClickListener(this);
        iv_comment = view.findViewById(R.id.iv_comment);
        iv_suixi = view.findViewById(R.id.iv_suixi);
        iv_comment.setOnClickListener(this);
        iv_suixi.setOnClickListener(this);
        mTvComments = view.findViewById(R.id.tv_comments);
        mTvComments.setOnClickListener(this);
        mGroupNoticeDate = view.findViewById(R.id.group_notice_date);
        llVoice = view.findViewById(R.id.ll_voice);
        mIvDelete = view.findViewById(R.id.iv_notice_delete);
        mIvDelete.setOnClickListener(this);
        mAudioPlayer = view.findViewById(R.id.iv_audio_player);
        mSeekBar = view.findViewById(R.id.materialSeekBar);
        mPlayComplete = view.findViewById(R.id.play_complete);
        mPlayTotal = view.findViewById(R.id.play_total);

        if (isManager != 0){
            mIvDelete.setVisibility(View.VISIBLE);
        }else{
            mIvDelete.setVisibility(View.GONE);
        }
        if (mGroupNoticeBean != null){
            setData();
        }

        //第一次加载数据
        requestCommentsData();
        // The first page request runs asynchronously, so adding the header after starting it still
        // puts the header above the comment rows.
        mLRecyclerViewAdapter.addHeaderView(view);

        //设置上拉加载更多
        commentsRecycler.setOnLoadMoreListener(new OnLoadMoreListener() {

            @Override
            public void onLoadMore() {
                // Example: after a response with currentPage 1 and pageCount 3, another page is
                // requested. At 3 of 3, setNoMore(true) ends loading.
                if(mCurrentCounter < TOTAL_COUNTER) {

                    requestCommentsData();
                    commentsRecycler.setNoMore(false);

                } else {

                    commentsRecycler.setNoMore(true);

                }
            }
        });
        mCommentDialog.setOnCommentSendListener(new CommentNoticeDialog.OnCommentSendListener() {
            @Override
            public void onSend(String commentText) {
                publishComment(commentText);
            }
        });
    }

    /** 删除评论 */
    private void deleteUserComment(CommentBean bean) {
        // Fills the JSON template by replacing TOKEN and COMMENT_ID as text, then parses it into
        // the request body.
        VolleySingleton.getVolleySingleton().addJsonObjectRequest(this, Request.Method.POST,
                "https://app-backend.example/group/notice/delete-comment",
                JsonFilter.parseObject("{\"access_token\":\"TOKEN\",\"comment_id\":\"COMMENT_ID\"}"
                        .replace("TOKEN",Global.getG().getAToken())
                        .replace("COMMENT_ID",bean.getId())),
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        Logger.e("COMMENT_DELETE:"+response.toString());
                        if (JsonFilter.getIsSuccess(response)){
                            // Reloads from the first page instead of removing the row locally. The
                            // visible count is decremented without waiting for a server total.
                            isRefresh = true;
                            requestCommentsData();
                            mGroupNoticeBean.setComment_count(mGroupNoticeBean.getComment_count()-1);
                            mTvComments.setText(String.valueOf(mGroupNoticeBean.getComment_count()));
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                T.showLong(mContext, R.string.net_connection_erro);
            }
        });

    }

    /** 发布评论 */
    private void publishComment(String commentText) {
        // 转义评论内容，避免破坏请求的 JSON 结构
        String escapedText = JsonFilter.escape(commentText);
        // CONTENT is replaced last, so a comment containing the words TOKEN, NOTICE_ID or PID
        // reaches the server unchanged.
        VolleySingleton.getVolleySingleton().addJsonObjectRequest(this, Request.Method.POST,
                "https://app-backend.example/group/notice/comment",
                JsonFilter.parseObject("{\"access_token\":\"TOKEN\",\"notice_id\":\"NOTICE_ID\",\"content\":\"CONTENT\",\"pid\":\"PID\"}"
                        .replace("TOKEN",Global.getG().getAToken())
                        .replace("NOTICE_ID",mGroupNoticeBean.getId())
                        .replace("PID",pid)
                        .replace("CONTENT",escapedText)),
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        Logger.e("NOTICE_COMMENT:"+response.toString());
                        if (JsonFilter.getIsSuccess(response)){
                            // As with deletion, a success reloads the list from the start and
                            // raises the displayed count by one locally.
                            isRefresh = true;
                            requestCommentsData();
                            mGroupNoticeBean.setComment_count(mGroupNoticeBean.getComment_count()+1);
                            mTvComments.setText(String.valueOf(mGroupNoticeBean.getComment_count()));
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                T.showLong(mContext, R.string.net_connection_erro);
            }
        });
    }

    /** 获取评论数据 */
    public void requestCommentsData() {

        // A call made while another request is in flight returns here. isRefresh stays set, so a
        // pending clear happens on the next call that gets through.
        if (isrequest){
            return;
        }
        isrequest = true;
        if(isRefresh) {
            // Clears and notifies before the request so fresh rows are not appended to stale ones.
            commentList.clear();
            mCurrentCounter = 0;
            postAdapter.notifyDataSetChanged();
            isRefresh = false;
        }
        // Sends the locale as language plus country, for example "en" and "US" give "enUS".
        // start_page and per-page are the ints as JSON text, for example "0" and "20".
        OkHttpUtils
                .post()
                .url("https://app-backend.example/group/notice/get-comments")
                .addParams("access_token", Global.getG().getAToken())
                .addParams("lang", Locale.getDefault().getLanguage()+Locale.getDefault().getCountry())
                .addParams("notice_id",mGroupNoticeBean.getId())
                .addParams("start_page", JSON.toJSONString(mCurrentCounter))
                .addParams("per-page", JSON.toJSONString(REQUEST_COUNT))
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        isrequest = false;
                        Toast.makeText(mContext, R.string.net_connection_erro, Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        Logger.e("GET_COMMENTS"+response);
                        try {
                            JSONObject ret =  new JSONObject(response);
                            if (JsonFilter.getIsSuccess(ret)){
                                List<CommentBean> returnList = JSON.parseArray(JsonFilter.getString(ret, "data", "item"),
                                        CommentBean.class);
                                // The page counters are updated even when the item list is empty,
                                // so load more stops once currentPage reaches pageCount.
                                mCurrentCounter = JsonFilter.getInt(ret,"data","_meta","currentPage");
                                TOTAL_COUNTER = JsonFilter.getInt(ret,"data","_meta","pageCount");
                                // A null or empty item list leaves the displayed comments
                                // unchanged.
                                if (returnList!=null && returnList.size()>0){
                                    commentList.addAll(returnList);
                                    postAdapter.notifyDataSetChanged();
                                }
                            }
                        } catch (JSONException e) {
                            // A malformed body is only logged. isrequest is still cleared below,
                            // so later requests are not blocked.
                            e.printStackTrace();
                        }
                        isrequest = false;
                    }
                });

    }
    /** 设置数据 */
    private void setData() {
        mNoticeTitle.setText(mGroupNoticeBean.getTitle());
        mNoticeContent.setText(mGroupNoticeBean.getContent());
        mGroupNoticeDate.setText(DateUtils.getDateByLong(mGroupNoticeBean.getCreate_time()));
        mTvLikes.setText(String.valueOf(mGroupNoticeBean.getAlike_count()));
        mTvComments.setText(String.valueOf(mGroupNoticeBean.getComment_count()));
        // alike equal to 1 marks the notice as liked by the current user, and the icon follows it.
        if (mGroupNoticeBean.getAlike() ==1){
            iv_suixi.setImageResource(R.drawable.meditation_suixi);
        }else{
            iv_suixi.setImageResource(R.drawable.meditation_unsuixi);
        }
        ArrayList<ImageInfo> imageInfo = new ArrayList<>();
        String thumb = mGroupNoticeBean.getThumb();
        // Images take priority: when thumb is non-empty, any voice URL is ignored and the audio
        // row stays hidden.
        if (!TextUtils.isEmpty(thumb)){
            llVoice.setVisibility(View.GONE);
            // Example: "a.jpg,b.jpg" gives two ImageInfo entries, each using the same URL for both
            // the thumbnail and the full image.
            String[] split = thumb.split(",");
            for (int i = 0;i<split.length;i++){

                ImageInfo imgInfo = new ImageInfo();
                imgInfo.setThumbnailUrl(split[i]);
                imgInfo.setBigImageUrl(split[i]);
                imageInfo.add(imgInfo);
            }
            mNineGrid.setAdapter(new NineGridViewClickAdapter(this, imageInfo));
        }else if (!TextUtils.isEmpty(mGroupNoticeBean.getVoice())){
            // INVISIBLE keeps the row's space while its controls stay hidden until the first
            // playback event.
            llVoice.setVisibility(View.INVISIBLE);
            init();
        }else{
            llVoice.setVisibility(View.GONE);
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        exit(this);
    }

    @SuppressLint("NonConstantResourceId")
    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.back:
                onBackPressed();
                break;
            // The comment icon and the count both start a top-level comment by resetting pid.
            case R.id.iv_comment://编辑评论
            case R.id.tv_comments://编辑评论
                pid = "0";
                mCommentDialog.showEmojiPanel(getString(R.string.comments_edit));
                break;
            case R.id.iv_suixi://公告点赞
            case R.id.tv_likes://公告点赞
                giveLikeTag();
                break;
            // Removing the notice needs confirmation, and deleteNotice runs only on the positive
            // button.
            case R.id.iv_notice_delete://删除本公告
                new MaterialDialog.Builder(mContext)
                        .title(R.string.dialog_hint)
                        .content(R.string.delete_notice_confirm)
                        .positiveText(R.string.confirm_true)
                        .negativeText(R.string.cancel_false)
                        .onPositive(new MaterialDialog.SingleButtonCallback() {
                            @Override
                            public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                               deleteNotice();
                            }
                        })
                        .show();

                break;
        }
    }

    /** 删除本公告 */
    private void deleteNotice() {
            VolleySingleton.getVolleySingleton().addJsonObjectRequest(mContext, Request.Method.POST,
                    "https://app-backend.example/group/notice/delete-item",
                    JsonFilter.parseObject("{\"access_token\":\"TOKEN\",\"ids\":\"IDS\"}"
                            .replace("TOKEN",Global.getG().getAToken())
                            .replace("IDS",mGroupNoticeBean.getId())),
                    new Response.Listener<JSONObject>() {
                        @Override
                        public void onResponse(JSONObject response) {
                            Logger.e("DELETE_NOTICE:"+response.toString());
                            if (JsonFilter.getIsSuccess(response)){
                                /** 通知刷新公告列表 */
                                RxBus.getDefault().post(new RxTransmit("uploadNotice"),"GroupNoticeFragment");
                                // Closes the detail screen after the list screen has been told to
                                // reload.
                                exit(GroupNoticeInfoActivity.this);
                            }
                        }
                    }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    T.showLong(mContext, R.string.net_connection_erro);
                }
            });

    }

    /** 公告点赞 */
    private void giveLikeTag() {
        VolleySingleton.getVolleySingleton().addJsonObjectRequest(mContext, Request.Method.POST,
                "https://app-backend.example/group/notice/alike",
                JsonFilter.parseObject("{\"access_token\":\"TOKEN\",\"notice_id\":\"NOTICE_ID\"}"
                        .replace("TOKEN",Global.getG().getAToken())
                        .replace("NOTICE_ID",mGroupNoticeBean.getId())),
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        Logger.e("COMMENT_ALIKE:"+response.toString());
                        if (JsonFilter.getIsSuccess(response)){
                            // The local state is toggled only after the server confirms. With
                            // alike 1 and count 5 the result is alike 0 and count 4; with alike 0,
                            // count 5 becomes 6 and alike becomes 1.
                            if (mGroupNoticeBean.getAlike()==1){
                                mGroupNoticeBean.setAlike_count(mGroupNoticeBean.getAlike_count()-1);
                                mGroupNoticeBean.setAlike(0);
                                iv_suixi.setImageResource(R.drawable.meditation_unsuixi);
                            }else{
                                mGroupNoticeBean.setAlike_count(mGroupNoticeBean.getAlike_count()+1);
                                mGroupNoticeBean.setAlike(1);
                                iv_suixi.setImageResource(R.drawable.meditation_suixi);
                            }
                            mTvLikes.setText(String.valueOf(mGroupNoticeBean.getAlike_count()));
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                T.showLong(mContext, R.string.net_connection_erro);
            }
        });

    }

    @Override
    protected void onDestroy() {

        super.onDestroy();
        // Stops playback only for voice notices, because only they assign playlistManager, in init
        // and onResume.
        if (mGroupNoticeBean != null && !TextUtils.isEmpty(mGroupNoticeBean.getVoice())) {
            playlistManager.invokeStop();
        }
        if (rxSubscription != null && !rxSubscription.isUnsubscribed()) {
            rxSubscription.unsubscribe();
        }
        if (mTimer != null) {
            // Cancels the position saver so no preference writes follow destruction.
            mTimer.cancel();
        }
    }

    @Override
    public void onPointerCaptureChanged(boolean hasCapture) {

    }

    public void restartLoading(){
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (mGroupNoticeBean != null && !TextUtils.isEmpty(mGroupNoticeBean.getVoice())) {
            // Mirrors onResume, which registers the listener under the same condition.
            playlistManager.unRegisterProgressListener(this);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (mGroupNoticeBean != null && !TextUtils.isEmpty(mGroupNoticeBean.getVoice())) {
            // Registers for progress callbacks and replays the current state, so the controls are
            // correct after returning to the screen.
            playlistManager = ((BaseApplication) getApplicationContext()).getPlaylistManager();
            playlistManager.registerProgressListener(this);
            updateCurrentPlaybackInformation();
        }
    }
    @Override
    public boolean onProgressUpdated(MediaProgress mediaProgress) {

        // Example: a duration of 180000 ms sets the bar maximum to 180000 and formats the total
        // label. The flag is cleared so this happens once until another event sets it.
        if (shouldSetDuration && mediaProgress.getDuration() > 0) {
            shouldSetDuration = false;
            setDuration(mediaProgress.getDuration());
        }
        if (!userInteracting) {
            // Secondary progress is the duration times the buffered fraction, for example 180000 ×
            // 0.5 = 90000.
            mSeekBar.setSecondaryProgress((int) (mediaProgress.getDuration() * mediaProgress.getBufferPercentFloat()));
            // This programmatic change also reaches SeekBarChanged.onProgressChanged, which copies
            // it into currentProgress for the timer.
            mSeekBar.setProgress((int) mediaProgress.getPosition());
            mPlayComplete.setText(TimeFormatUtil.formatMs(mediaProgress.getPosition()));
        }
        return true;
    }

    private boolean isStop = false;
    private void updateCurrentPlaybackInformation() {

        // Pushes the last item change, and any state other than STOPPED, to the application so its
        // handlers catch up with the shared player.
        PlaylistItemChange<MediaItem> lastChange = playlistManager.getCurrentItemChange();
        if (lastChange != null) {
            BaseApplication.getInstance().onPlaylistItemChanged(lastChange.getCurrentItem(), lastChange.getHasNext(), lastChange.getHasPrevious());
        }
        PlaybackState currentState = playlistManager.getCurrentPlaybackState();
        if (currentState != PlaybackState.STOPPED) {
            BaseApplication.getInstance().onPlaybackStateChanged(currentState);
        }
        // Applies the latest progress now instead of waiting for the next callback.
        MediaProgress currentProgress = playlistManager.getCurrentProgress();
        if (currentProgress != null) {
            onProgressUpdated(currentProgress);
        }
    }
    private void init(){

        BaseApplication.getInstance().setAudioType(1);
        // Each playback event refreshes the play button, shows the audio row, and records isStop
        // and shouldSetDuration for playMusic, startPlayback and onProgressUpdated.
        rxSubscription = RxBus.getDefault().toObservable(RxPlayStateChange.class).subscribe(new Action1<RxPlayStateChange>() {
            @Override
            public void call(RxPlayStateChange rxPlayStateChange) {
                doneLoading(rxPlayStateChange.isPlaying);
                isStop = rxPlayStateChange.isStop;
                shouldSetDuration = rxPlayStateChange.shouldSetDuration;
            }
        });
        // The notice id is parsed as an int. It identifies the playlist in the shared manager and
        // keys the saved position.
        PLAYLIST_ID = Integer.parseInt(mGroupNoticeBean.getId());
        setupListeners();
        // setupPlaylistManager runs first, so startPlayback knows whether the playlist was
        // replaced.
        startPlayback(setupPlaylistManager());
        // Restores the position saved under "Notice" plus the id, or 0 if none, and seeks there.
        currentProgress = SPPrivateUtils.getInt(getApplicationContext(),"Notice"+PLAYLIST_ID, 0);
        playlistManager.invokeSeekEnded(currentProgress);
        // After 300 ms, sets the first player's speed to 1.0 if it is an AudioApi. Any exception
        // is only logged.
        new Handler().postDelayed(
                new Runnable() {
                    public void run() {
                        try {
                            if (playlistManager.getMediaPlayers().size()>0){
                                ((AudioApi) playlistManager.getMediaPlayers().get(0)).setAudioPlayerSpeed(1.0f);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                },
                300);
    }
    /**
     * Runs for every playback event and from playMusic after a restart. It shows the audio row and
     * updates the button.
     */
    private void doneLoading(boolean isPlaying){
        loadCompleted();
        updatePlayPauseImage(isPlaying);
    }
    private void updatePlayPauseImage(boolean isPlaying) {
        //First make sure the timer isn't already scheduled
        if (mTimer != null) {
            mTimer.cancel();
        }
        if (isPlaying) {
            mAudioPlayer.setImageResource(R.drawable.audio_player);
            // getDrawable returns the AnimationDrawable only after the animated resource has been
            // set on the view.
            animationDrawable = (AnimationDrawable) mAudioPlayer.getDrawable();
            animationDrawable.start();

            //Schedule the timer to save the current playback progress
            mTimer = new Timer();
            // Runs every 3000 ms while playback continues, and stores currentProgress only if it is
            // above 0, so a fresh start at 0 never overwrites a saved position.
            mTimer.schedule(new TimerTask() {
                @Override
                public void run() {
                    if (currentProgress > 0) {
                        SPPrivateUtils.put(getApplicationContext(),"Notice"+PLAYLIST_ID,currentProgress);
                    }
                }
            }, 3000, 3000);

        } else {
            // Stopping is skipped when no animation was ever started.
            if (animationDrawable != null) {
                animationDrawable.stop();
            }
            mAudioPlayer.setImageResource(R.drawable.icon_audio_play3);
        }
    }
    public void loadCompleted() {
        llVoice.setVisibility(View.VISIBLE);
    }

    private void setDuration(long duration) {
        // The duration in milliseconds is cast to int, so the bar's units match the positions set
        // in onProgressUpdated.
        mSeekBar.setMax((int) duration);
        mPlayTotal.setText(TimeFormatUtil.formatMs(duration));
    }

    private boolean setupPlaylistManager() {
        playlistManager = ((BaseApplication) getApplicationContext()).getPlaylistManager();
        // If the shared manager already holds this notice's playlist, nothing is rebuilt and false
        // is returned, so a clip that is already playing keeps running.
        if (playlistManager.getId() == PLAYLIST_ID){
            return false;
        }
        List<MediaItem> mediaItems = new LinkedList<>();
        // Builds one item from the localized label, the voice URL and a fixed icon. The album is
        // the notice title and the artist is the group manager name, or an empty string when none
        // was passed.
        MediaSampleBean data = new MediaSampleBean(getString(R.string.meditation_group_notice),
                mGroupNoticeBean.getVoice(),
                "http://static-files.example/ic_launcher.png");
        final MediaItem mediaItem = new MediaItem(data, true);
        mediaItem.setAlbum(mGroupNoticeBean.getTitle());
        mediaItem.setArtist(TextUtils.isEmpty(groupManager)?"":groupManager);
        mediaItems.add(mediaItem);
        playlistManager.setParameters(mediaItems, selectedPosition);
        // The id is set after the items, which marks the manager as holding this notice for the
        // check above.
        playlistManager.setId(PLAYLIST_ID);
        return true;
    }
    public void playMusic() {
        // After a stop, playback restarts at the clip's position and the button switches to
        // playing at once. Otherwise the click toggles between pause and play.
        if(isStop){
            playlistManager.setCurrentPosition(selectedPosition);
            playlistManager.play(0, false);
            doneLoading(true);
        }else {
            playlistManager.invokePausePlay();
        }
    }
    private void setupListeners() {
        mSeekBar.setOnSeekBarChangeListener(new SeekBarChanged());
        mAudioPlayer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                playMusic();
            }
        });
    }

    private void startPlayback(boolean changed) {
        // Playback is restarted only when the playlist was replaced or the manager points at
        // another position. A clip already set on this notice is left alone.
        if (changed || playlistManager.getCurrentPosition() != selectedPosition) {
            playlistManager.setCurrentPosition(selectedPosition);
            // isStop is cleared after use, so the next start takes the other branch unless a new
            // event sets it again.
            if(isStop){
                playlistManager.play(0, false);
                isStop = false;
            }else {
                playlistManager.play(0, true);
            }
        }
    }
    /**
     * A [@link SeekBar.OnSeekBarChangeListener] to detect when the user is interacting with the [@link SeekBar].
     */
    private class SeekBarChanged implements SeekBar.OnSeekBarChangeListener  {
        /**
         * Holds -1 between drags. It is set from the bar at touch start and on each user move.
         */
        private int seekPosition = -1;

        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            // Recorded before the fromUser check, so programmatic updates also feed the saved
            // position.
            currentProgress = progress;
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
            // Tells the manager a seek is starting. The final position is sent only when the touch
            // ends.
            playlistManager.invokeSeekStarted();
        }

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {
            userInteracting = false;
            // Sends the last dragged position, or the starting one if the thumb never moved.
            playlistManager.invokeSeekEnded(seekPosition);
            seekPosition = -1;
        }
    }
}
