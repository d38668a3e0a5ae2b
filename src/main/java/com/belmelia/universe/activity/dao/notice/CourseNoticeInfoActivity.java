/*
 * Shows one course notice, passed as the "noticeBean" extra, and reports it as read to the server
 * as soon as the screen opens. setData picks a single media form: a grid of comma-separated
 * images, otherwise an audio row, otherwise neither. For audio, the notice id becomes the playlist
 * id, so a later tap on the player pauses or resumes the shared playlist manager instead of
 * restarting. An RxBus subscription swaps the player icon on play-state events until onDestroy
 * unsubscribes. When "isManager" is 1 a delete icon appears; confirming it posts the delete,
 * signals the notice list to reload and closes the screen.
 */
package com.belmelia.universe.activity.dao.notice;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.orhanobut.logger.Logger;
import com.belmelia.universe.BaseActivity;
import com.belmelia.universe.BaseApplication;
import com.belmelia.universe.R;
import com.belmelia.universe.activity.dao.CourseReply;
import com.belmelia.universe.control.Global;
import com.belmelia.universe.entity.GroupNoticeBean;
import com.belmelia.universe.entity.RxTransmit;
import com.belmelia.universe.exoplayer.RxPlayStateChange;
import com.belmelia.universe.exoplayer.data.MediaItem;
import com.belmelia.universe.exoplayer.data.MediaSampleBean;
import com.belmelia.universe.exoplayer.manager.PlaylistManager;
import com.belmelia.universe.utils.RxBus;
import com.belmelia.universe.utils.T;
import com.belmelia.universe.view.SongTitleTextView;
import com.belmelia.universe.view.ninegridview.ImageInfo;
import com.belmelia.universe.view.ninegridview.NineGridView;
import com.belmelia.universe.view.ninegridview.preview.NineGridViewClickAdapter;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import okhttp3.Call;

import org.json.JSONObject;

import rx.Subscription;
import rx.functions.Action1;

/**
 * 课程公告详情：标题、内容、时间，若干图片或一段音频；讲师可删除本公告。打开即标记为已读。
 */
public class CourseNoticeInfoActivity extends BaseActivity implements View.OnClickListener {
    private GroupNoticeBean mNoticeBean;
    private String courseId;
    /**
     * Used as the artist of the audio item; a missing value becomes an empty string.
     */
    private String groupManager;
    private TextView mNoticeTitle;
    private TextView mNoticeContent;
    private TextView mNoticeDate;
    private NineGridView mNineGrid;
    private View llVoice;
    private ImageView mAudioPlayer;
    private ImageView mIvDelete;
    private PlaylistManager playlistManager;
    private Subscription rxSubscription;
    /**
     * Defaults to 1 and is replaced by the notice id when the notice has audio; playVoice compares
     * it with the playlist manager's id.
     */
    private int PLAYLIST_ID = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getAppManager().addActivity(this);
        setContentView(R.layout.activity_course_notice_info);
        mNoticeBean = getIntent().getParcelableExtra("noticeBean");
        int isManager = getIntent().getIntExtra("isManager", 0);
        groupManager = getIntent().getStringExtra("groupManager");
        courseId = getIntent().getStringExtra("course_id");

        ((SongTitleTextView) findViewById(R.id.title_text)).setText(R.string.meditation_group_notice);
        findViewById(R.id.back).setOnClickListener(this);
        mNoticeTitle = findViewById(R.id.notice_title);
        mNoticeContent = findViewById(R.id.notice_content);
        mNoticeDate = findViewById(R.id.group_notice_date);
        mNineGrid = findViewById(R.id.nineGrid);
        llVoice = findViewById(R.id.ll_voice);
        mAudioPlayer = findViewById(R.id.iv_audio_player);
        mAudioPlayer.setOnClickListener(this);
        mIvDelete = findViewById(R.id.iv_notice_delete);
        mIvDelete.setOnClickListener(this);
        // Only the course's lecturer (is_manager 1 in the notice list) may delete the notice.
        mIvDelete.setVisibility(isManager == 1 ? View.VISIBLE : View.GONE);

        // Without a bean, nothing is filled in and no read report is sent.
        if (mNoticeBean != null) {
            setData();
            readNotice();
        }
    }

    private void setData() {
        mNoticeTitle.setText(mNoticeBean.getTitle());
        mNoticeContent.setText(mNoticeBean.getContent());
        mNoticeDate.setText(mNoticeBean.getAdd_time());
        String imgUrl = mNoticeBean.getImg_url();
        // Like the list row: images (comma-separated) take precedence over the voice.
        if (!TextUtils.isEmpty(imgUrl)) {
            llVoice.setVisibility(View.GONE);
            mNineGrid.setVisibility(View.VISIBLE);
            ArrayList<ImageInfo> imageInfo = new ArrayList<>();
            // For example, "a.jpg,b.jpg" gives two tiles, each using the same URL for the
            // thumbnail and the full image.
            for (String url : imgUrl.split(",")) {
                ImageInfo info = new ImageInfo();
                info.setThumbnailUrl(url);
                info.setBigImageUrl(url);
                imageInfo.add(info);
            }
            mNineGrid.setAdapter(new NineGridViewClickAdapter(this, imageInfo));
        } else if (!TextUtils.isEmpty(mNoticeBean.getAudio_url())) {
            mNineGrid.setVisibility(View.GONE);
            llVoice.setVisibility(View.VISIBLE);
            // Requires the notice id to be numeric text; otherwise parseInt throws.
            PLAYLIST_ID = Integer.parseInt(mNoticeBean.getId());
            // Kept in a field so onDestroy can end it; each event sets the icon from isPlaying.
            rxSubscription = RxBus.getDefault().toObservable(RxPlayStateChange.class).subscribe(new Action1<RxPlayStateChange>() {
                @Override
                public void call(RxPlayStateChange rxPlayStateChange) {
                    mAudioPlayer.setImageResource(rxPlayStateChange.isPlaying ? R.drawable.audio_player : R.drawable.icon_audio_play3);
                }
            });
        } else {
            mNineGrid.setVisibility(View.GONE);
            llVoice.setVisibility(View.GONE);
        }
    }

    /** 标记公告已读 */
    private void readNotice() {
        // The read report runs in the background; errors are ignored and the reply is only logged.
        OkHttpUtils.post()
                .url("https://api.example/course/index/notice-read")
                .addParams("access_token", Global.getG().getAToken())
                .addParams("course_id", String.valueOf(courseId))
                .addParams("notice_id", mNoticeBean.getId())
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        Logger.e("COURSE_NOTICE_READ   " + response);
                    }
                });
    }

    /** 播放或暂停公告音频 */
    private void playVoice() {
        // Fetched from the application, so every screen shares the same playlist manager and its
        // id.
        playlistManager = ((BaseApplication) getApplicationContext()).getPlaylistManager();
        // With notice id "17", PLAYLIST_ID is 17. The first tap loads and starts playback; a
        // second tap finds id 17 here and toggles pause and play instead.
        if (playlistManager.getId() == PLAYLIST_ID) {
            playlistManager.invokePausePlay();
            return;
        }
        BaseApplication.getInstance().setAudioType(1);
        List<MediaItem> mediaItems = new LinkedList<>();
        MediaSampleBean data = new MediaSampleBean(getString(R.string.meditation_group_notice),
                mNoticeBean.getAudio_url(),
                "http://static-files.example/ic_launcher.png");
        MediaItem mediaItem = new MediaItem(data, true);
        mediaItem.setAlbum(mNoticeBean.getTitle());
        mediaItem.setArtist(TextUtils.isEmpty(groupManager) ? "" : groupManager);
        mediaItems.add(mediaItem);
        // Builds a one-item playlist at position 0. The id is set so that the next tap takes the
        // toggle path above.
        playlistManager.setParameters(mediaItems, 0);
        playlistManager.setId(PLAYLIST_ID);
        playlistManager.setCurrentPosition(0);
        playlistManager.play(0, true);
    }

    /** 删除本公告 */
    private void deleteNotice() {
        new CourseReply(this, "COURSE_NOTICE_DELETE") {
            @Override
            public void onError(Call call, Exception e, int id) {
                T.showLong(CourseNoticeInfoActivity.this, R.string.net_connection_erro);
            }

            @Override
            protected void onSuccess(JSONObject jsonObject) {
                // The notice list refreshes on this event.
                RxBus.getDefault().post(new RxTransmit("uploadCourseNotice"), "CourseNoticeFragment");
                // The screen closes only after a successful delete, so a failed delete leaves the
                // notice open.
                exit(CourseNoticeInfoActivity.this);
            }
        }.post("https://api.example/course/index/delete-notice", "course_id", String.valueOf(courseId), "notice_id", mNoticeBean.getId());
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back:
                onBackPressed();
                break;
            case R.id.iv_audio_player:
                playVoice();
                break;
            case R.id.iv_notice_delete:
                new MaterialDialog.Builder(this)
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

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        exit(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unsubscribing stops the bus from updating this activity's views after it is destroyed.
        if (rxSubscription != null && !rxSubscription.isUnsubscribed()) {
            rxSubscription.unsubscribe();
        }
    }
}
