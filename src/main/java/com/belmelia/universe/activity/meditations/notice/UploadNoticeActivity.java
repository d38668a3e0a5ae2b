/*
 * Composes a group notice from a title, a pinned flag and either one audio clip or up to nine
 * images, uploads any media, then posts the notice form. imageList backs the draggable grid and
 * always ends with a placeholder item whose real path is "add", while images mirrors the chosen
 * pictures without it and is fed back to the picker as its preselection. Pressing confirm runs
 * filterLaunch, which uploads the voice file or the images one at a time, gathers the returned
 * URLs and hands them to releaseNotice. Failures put the placeholder back and reset the upload
 * counters so a later confirm starts over.
 */
package com.belmelia.universe.activity.meditations.notice;

import android.Manifest;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Environment;
import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckedTextView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.config.PictureConfig;
import com.luck.picture.lib.config.PictureMimeType;
import com.luck.picture.lib.entity.LocalMedia;
import com.orhanobut.logger.Logger;
import com.belmelia.universe.BaseActivity;
import com.belmelia.universe.R;
import com.belmelia.universe.activity.meditations.adapter.DragAdapter;
import com.belmelia.universe.activity.meditations.audio.AndroidAudioRecorder;
import com.belmelia.universe.activity.meditations.audio.AudioChannel;
import com.belmelia.universe.activity.meditations.audio.AudioSampleRate;
import com.belmelia.universe.activity.meditations.audio.AudioSource;
import com.belmelia.universe.control.Global;
import com.belmelia.universe.entity.RxTransmit;
import com.belmelia.universe.utils.AppUtils;
import com.belmelia.universe.utils.DateUtils;
import com.belmelia.universe.utils.GlideEngine;
import com.belmelia.universe.utils.JsonFilter;
import com.belmelia.universe.utils.RxBus;
import com.belmelia.universe.utils.T;
import com.belmelia.universe.view.MyCallBack;
import com.belmelia.universe.view.OnRecyclerItemClickListener;
import com.belmelia.universe.view.ProgressDialog;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.builder.PostFormBuilder;
import com.zhy.http.okhttp.callback.StringCallback;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * View fields are filled by the binding class during ButterKnife.bind, so they are null until
 * onCreate has called it.
 */
public class UploadNoticeActivity extends BaseActivity {

    @BindView(R.id.back)
    LinearLayout iv_back;
    @BindView(R.id.edit_title)
    EditText edit_title;
    @BindView(R.id.recy)
    RecyclerView rcvImg;
    @BindView(R.id.tv)
    TextView tv;
    @BindView(R.id.iv_picture)
    ImageView mIvPicture;
    @BindView(R.id.rl_picture)
    RelativeLayout mRlPicture;
    @BindView(R.id.iv_audio)
    ImageView mIvAudio;
    @BindView(R.id.rl_voice)
    RelativeLayout mRlVoice;
    @BindView(R.id.ll_chosen_type)
    LinearLayout mLlChosenType;
    @BindView(R.id.rl_chosen_pics)
    RelativeLayout mRlChosenPics;
    @BindView(R.id.ck_pinned)
    CheckedTextView mCkPinned;
    @BindView(R.id.btn_launch_confirm)
    TextView mBtnLaunchConfirm;
    @BindView(R.id.audio_file_name)
    TextView mAudioFileName;
    @BindView(R.id.audio_file_duration)
    TextView mAudioFileDuration;
    @BindView(R.id.chosen_audio)
    RelativeLayout mChosenAudio;

    /**
     * Activity reference used inside the anonymous listeners, where this would point at the
     * listener rather than the screen.
     */
    private UploadNoticeActivity mContext;

    private List<LocalMedia> imageList = new ArrayList<>();
    private DragAdapter adapter;
    private ItemTouchHelper itemTouchHelper;
    /**
     * Shared add tile; it is removed and re-added by identity, so this same instance must be used
     * for every insert.
     */
    private LocalMedia mediaBean;
    private ProgressDialog progressDialog;
    /**
     * Group id read from the launching intent and sent as group_id; null if the extra was not
     * supplied.
     */
    private String groupBeanId;
    /**
     * Path of the chosen or recorded audio; once set, confirm uploads it instead of any images.
     */
    private String voiceUrl;
    private static final int PERMISSIONS_REQUEST_READ_CONTACTS = 1002;
    /**
     * Also reused as the request code for LocalAudioActivity, so that picker's result is read in
     * onActivityResult under this value.
     */
    private static final int MAINACTIVUTY_PERMISSION = 1001;
    /**
     * Request code given to the recorder; distinct from REQUEST_AUDIO_RECORD, which only tags the
     * record permission request.
     */
    private static final int REQUEST_RECORD_AUDIO = 1003;
    private static final int REQUEST_AUDIO_RECORD = 803;
    private static final int USE_CAMERA = 804;

    /**
     * Pinned flag, toggled by the checkbox and sent as is_top "1" or "0".
     */
    private boolean isTop = false;

    /**
     * Fixed output file for in-app recordings; each recording overwrites the previous one and this
     * path becomes voiceUrl.
     */
    private static final String AUDIO_FILE_PATH =
            Environment.getExternalStorageDirectory().getPath() + "/recorded_audio.wav";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_upload_notice);
        ButterKnife.bind(this);
        mContext = this;
        groupBeanId = getIntent().getStringExtra("groupBeanId");
        // Seed the list with the add tile so the grid shows it before any picture is chosen; later
        // code assumes it stays last.
        mediaBean = new LocalMedia();
        mediaBean.setRealPath("add");
        imageList.add(mediaBean);

        initRcv();
        // Rejects any inserted text that contains a double quote: returning an empty result drops
        // the whole insertion, not just the quote, so pasting a phrase with one quote in it
        // inserts nothing.
        InputFilter filter = new InputFilter() {
            @Override
            public CharSequence filter(CharSequence charSequence, int i, int i1, Spanned spanned, int i2, int i3) {
                Pattern pattern = Pattern.compile("[\"\"]");
                Matcher matcher = pattern.matcher(charSequence.toString());
                if(matcher.find()){
                    return "";
                }
                return charSequence;
            }
        };
        edit_title.setFilters(new InputFilter[]{filter});

    }

    /**
     * Chosen pictures without the add tile, kept in display order and passed to the picker as
     * selectionData so current picks appear preselected.
     */
    List<LocalMedia> images = new ArrayList<>();
    private void initRcv() {
        adapter = new DragAdapter(this, imageList);
        // Four-column vertical staggered grid.
        rcvImg.setLayoutManager(new StaggeredGridLayoutManager(4, StaggeredGridLayoutManager.VERTICAL));
        rcvImg.setAdapter(adapter);
        // MyCallBack works on the same imageList as the adapter, so drag reordering changes the
        // list that confirm later uploads.
        final MyCallBack callBack = new MyCallBack(adapter, imageList);
        itemTouchHelper = new ItemTouchHelper(callBack);
        itemTouchHelper.attachToRecyclerView(rcvImg);

        rcvImg.addOnItemTouchListener(new OnRecyclerItemClickListener(rcvImg) {
            @Override
            public void onItemClick(RecyclerView.ViewHolder vh) {
            }

            @Override
            public void onItemLongClick(RecyclerView.ViewHolder vh) {
                // The last item is the "add" button and cannot be dragged
                if (vh.getLayoutPosition() != imageList.size() - 1) {
                    itemTouchHelper.startDrag(vh);
                }
            }
        });

        adapter.setOnDeleteOrAddPicListener(new DragAdapter.OnDeleteOrAddPicListener() {
            @Override
            public void deletePosition(int pos) {
                // Keeps images in step with a removal in the grid; the index lines up because the
                // add tile is the last entry of imageList, after every picture.
                images.remove(pos);
            }

            @Override
            public void addPic2Activity() {
                addPic();
            }
        });

        callBack.setDragListener(new MyCallBack.DragListener() {

            @Override
            public void deleteState(boolean delete) {

                // Switches the bottom bar between the strong red delete text while delete is true
                // and the light red text otherwise.
                if (delete) {
                    tv.setBackgroundResource(R.color.red);
                    tv.setText(getResources().getString(R.string.post_delete_tv_s));
                } else {
                    tv.setText(getResources().getString(R.string.post_delete_tv_d));
                    tv.setBackgroundResource(R.color.light_red);
                }
            }

            @Override
            public void dragState(boolean start) {
                // The bar is visible only while a drag is in progress.
                if (start) {
                    tv.setVisibility(View.VISIBLE);
                } else {
                    tv.setVisibility(View.GONE);
                }
            }

            @Override
            public void clearView() {
                refreshLayout();
                // Rebuilds images from the final order once a drag ends, dropping the add tile by
                // identity, so the next picker launch preselects in the rearranged order.
                images = new ArrayList<>(imageList);
                images.remove(mediaBean);

            }
        });
    }

    /**
     * Computes the grid height; the result is currently not applied.
     */
    private void refreshLayout() {

        // Rounds the item count up to whole rows of three: 7 items give 7 / 3 = 2 plus 1 for the
        // remainder, so 3 rows.
        int line = adapter.getItemCount() / 3 + ((adapter.getItemCount() % 3 != 0) ? 1 : 0);
        // Per-row height is the sum of three dimension resources; with 3 rows the total is three
        // times that sum.
        int itemHeight = getResources().getDimensionPixelSize(R.dimen.dp_10) + getResources().getDimensionPixelSize(R.dimen.dp_70) + getResources().getDimensionPixelSize(R.dimen.dp_100);
        int totalHeight = line * itemHeight;

    }

    /**
     * Opens the multi-image gallery capped at 9 picks; the result comes back under CHOOSE_REQUEST
     * and replaces the whole selection.
     */
    public void addPic() {
        PictureSelector.create(this)
                .openGallery(PictureMimeType.ofImage())
                .imageEngine(GlideEngine.createGlideEngine())
                .selectionMode(PictureConfig.MULTIPLE)
                .maxSelectNum(9)
                .selectionData(images)
                .forResult(PictureConfig.CHOOSE_REQUEST);
    }

    public void showProgressDialog(String msg) {
        // Dismisses any dialog still showing first, so a second call does not leave an older one
        // on screen.
        hideProgressDialog();
        progressDialog = new ProgressDialog.Builder(this).content(msg).build();
        progressDialog.show(false);
    }

    public void hideProgressDialog() {
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
    }

    @OnClick({R.id.back, R.id.ck_pinned, R.id.btn_launch_confirm, R.id.rl_voice, R.id.rl_picture})
    public void onClick(View view) {

        switch (view.getId()) {

            case R.id.back:
                onBackPressed();
                break;
            case R.id.ck_pinned:

                // Toggle the local flag and mirror it to the checkbox, since a CheckedTextView
                // does not check itself on click.
                isTop = !isTop;
                mCkPinned.setChecked(isTop);

                break;

            case R.id.btn_launch_confirm:

                filterLaunch();
                break;

            case R.id.rl_picture:
                addPic();
                break;

            case R.id.rl_voice:
                // Each check returns early when AppUtils reports the permission missing, so the
                // chooser opens only once storage read, record audio and storage write all pass.
                if (!AppUtils.checkSelfPermission(mContext, Manifest.permission.READ_EXTERNAL_STORAGE, PERMISSIONS_REQUEST_READ_CONTACTS))
                    return;
                if (!AppUtils.checkSelfPermission(mContext, Manifest.permission.RECORD_AUDIO, REQUEST_AUDIO_RECORD))
                    return;
                if (!AppUtils.checkSelfPermission(mContext, Manifest.permission.WRITE_EXTERNAL_STORAGE, MAINACTIVUTY_PERMISSION))
                    return;

                new AudioSelectorDialog(mContext, R.drawable.icon_audio_lib, R.drawable.icon_audio_record,
                        new AudioSelectorDialog.OnDialogClickListener() {
                            @Override
                            public void onSeletedLib() {
                                // The chosen track comes back under MAINACTIVUTY_PERMISSION with
                                // musicUrl, musicName and musicDuration extras.
                                startActivityForResult(new Intent(UploadNoticeActivity.this, LocalAudioActivity.class),
                                        MAINACTIVUTY_PERMISSION);
                            }

                            @Override
                            public void onSeletedRecord() {
                                // Records stereo microphone audio at 48 kHz into AUDIO_FILE_PATH
                                // without starting automatically; the result arrives under
                                // REQUEST_RECORD_AUDIO.
                                AndroidAudioRecorder.with(mContext)
                                        .setFilePath(AUDIO_FILE_PATH)
                                        .setColor(ContextCompat.getColor(mContext, R.color.primary_gray_bg))
                                        .setRequestCode(REQUEST_RECORD_AUDIO)
                                        .setSource(AudioSource.MIC)
                                        .setChannel(AudioChannel.STEREO)
                                        .setSampleRate(AudioSampleRate.HZ_48000)
                                        .setAutoStart(false)
                                        .setKeepDisplayOn(true)
                                        .record();
                            }
                        }).show();

                break;

        }
    }

    /**
     * Comma-joined URLs of the images uploaded so far.
     */
    private String imgUrl = "";
    /**
     * Index of the next image to upload, which also counts the uploads already completed.
     */
    private int currentId = 0;

    /**
     * Validates the title, then picks one media path: voice wins when both voice and images exist,
     * and with neither the notice posts at once with no media field.
     */
    private void filterLaunch() {

        if (TextUtils.isEmpty(edit_title.getText().toString().trim())) {
            T.showShort(getApplicationContext(), R.string.please_compelete_info);
            return;
        }

        if (!TextUtils.isEmpty(voiceUrl)) {
            showProgressDialog(getString(R.string.uploading_waiting));
            uploadResourceVoice();
        } else if (imageList.size() > 1) { //添加按钮也加在了list中，所以至少需要两个item
            // Drop the add tile so currentId walks only real images; every failure path puts it
            // back.
            imageList.remove(mediaBean);
            showProgressDialog(getString(R.string.uploading_waiting));
            uploadResourceImg();
        } else { //没有传资源
            releaseNotice(null,false);
        }

    }

    //上传图片，循环异步调用
    private void uploadResourceImg() {
        // Recursive chain: each success bumps currentId and calls back in, so uploads run strictly
        // one after another; with 3 images the calls see currentId 0, 1, 2 and then 3, which posts
        // the notice with "u0,u1,u2".
        if (currentId < imageList.size()) {
            String base64 = imageList.get(currentId).getRealPath();
            OkHttpUtils.post()
                    .addFile("imageFile", base64.substring(base64.lastIndexOf("/") + 1), new File(base64))
                    .url("https://api.example/store/ossupload/index")
                    .build()
                    .execute(new StringCallback() {
                        @Override
                        public void onError(Call call, Exception e, int id) {
                            e.printStackTrace();
                            hideProgressDialog();
                            T.showLong(getApplicationContext(), R.string.upload_fail);
                            // Undo filterLaunch's removal and clear progress so the next confirm
                            // re-uploads every image from the first one.
                            imageList.add(mediaBean);
                            currentId = 0;
                            imgUrl = "";
                        }

                        @Override
                        public void onResponse(String response, int id) {
                            Logger.e(response);
                            currentId++;
                            // Reads the url field nested under data in the upload reply.
                            String url = JsonFilter.getString(response, "data", "url");
                            if (TextUtils.isEmpty(imgUrl)) {
                                imgUrl = url;
                            } else {
                                imgUrl = imgUrl + "," + url;
                            }
                            uploadResourceImg();
                        }
                    });
        } else {
            // All images are stored, so post the notice with the joined list as thumb.
            releaseNotice(imgUrl,true);
        }
    }

    private void uploadResourceVoice() {
        // Same endpoint and imageFile field as the image upload, sending the single audio file.
        OkHttpUtils.post()
                .addFile("imageFile", voiceUrl.substring(voiceUrl.lastIndexOf("/") + 1), new File(voiceUrl))
                .url("https://api.example/store/ossupload/index")
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        e.printStackTrace();
                        hideProgressDialog();
                        T.showLong(getApplicationContext(), R.string.upload_fail);
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        Logger.e(response);
                        String url = JsonFilter.getString(response, "data", "url");
                        // A voice notice goes out as soon as its one file is stored.
                        releaseNotice(url,false);
                    }
                });
    }

    /**
     * Posts the notice form; url goes to thumb when isImage and to voice otherwise, and is left
     * out when empty, which is how the no-media path sends no attachment.
     */
    private void releaseNotice(String url, boolean isImage) {
        Map<String, String> map = new HashMap<>();
        map.put("access_token", Global.getG().getAToken());
        map.put("group_id", groupBeanId);
        map.put("title", edit_title.getText().toString().trim());
        if (!TextUtils.isEmpty(url)) {
            if (isImage) map.put("thumb", url);
            else map.put("voice", url);
        }
        map.put("is_top", isTop ? "1" : "0");

        PostFormBuilder builder = OkHttpUtils.post();
        builder.url("https://api.example/group/notice/add").params(map).build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                hideProgressDialog();
                Toast.makeText(getApplicationContext(), R.string.net_connection_erro, Toast.LENGTH_SHORT).show();
                // Only the image path changed imageList, so only it needs restoring; voiceUrl
                // stays set for a retry.
                if (isImage) restoreImageUpload();
            }

            @Override
            public void onResponse(String response, int id) {
                hideProgressDialog();
                Logger.e("ADD_NOTICE   " + response);
                try {
                    JSONObject obj = new JSONObject(response);
                    if (JsonFilter.getIsSuccess(obj)) {
                        // 刷新界面
                        RxBus.getDefault().post(new RxTransmit("uploadNotice"),
                                "GroupNoticeFragment");
                        onBackPressed();
                    } else if (isImage) {
                        restoreImageUpload();
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Reset for server failures after the images were uploaded; same steps as the reset in the
     * image upload error handler.
     */
    private void restoreImageUpload() {
        imageList.add(mediaBean);
        currentId = 0;
        imgUrl = "";
    }

    @Override
    public void onBackPressed() {
        // Runs the base class exit helper after the normal back handling.
        super.onBackPressed();
        exit(this);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Cancelled pickers and recordings change nothing.
        if (resultCode != RESULT_OK) return;

        switch (requestCode) {
            case PictureConfig.CHOOSE_REQUEST:
                images = PictureSelector.obtainMultipleResult(data);
                // An empty selection leaves the current grid untouched.
                if (images.size() > 0) {
                    // The first pick swaps the type chooser for the picture panel; later picks
                    // keep the panel.
                    if (mLlChosenType.getVisibility() == View.VISIBLE) {
                        mLlChosenType.setVisibility(View.GONE);
                        mRlChosenPics.setVisibility(View.VISIBLE);
                    }
                    // Rebuild the list with the add tile last, the order the long-press guard and
                    // deletePosition rely on.
                    imageList.clear();
                    imageList.addAll(images);
                    imageList.add(mediaBean);
                    adapter.notifyDataSetChanged();
                }

                break;
            case MAINACTIVUTY_PERMISSION:
                mLlChosenType.setVisibility(View.GONE);
                mChosenAudio.setVisibility(View.VISIBLE);
                voiceUrl = data.getStringExtra("musicUrl");
                mAudioFileName.setText(data.getStringExtra("musicName"));
                // Duration arrives in milliseconds and is rounded up to whole seconds: 61500 ms
                // gives 61.5 and then 62.
                int duration = data.getIntExtra("musicDuration",0);
                mAudioFileDuration.setText(String.format(getString(R.string.duration),
                        DateUtils.secToTime((int)Math.ceil(duration/1000.))));

                break;
            case REQUEST_RECORD_AUDIO:
                mLlChosenType.setVisibility(View.GONE);
                mChosenAudio.setVisibility(View.VISIBLE);
                // Recordings always land at the fixed path.
                voiceUrl = AUDIO_FILE_PATH;
                mAudioFileName.setText("recorded_audio.mp3");

                //duration
                MediaPlayer mp = new MediaPlayer();
                // Measures the clip by preparing a MediaPlayer on the file; errors are only
                // logged.
                try {
                    mp.setDataSource(voiceUrl);
                    mp.prepare();
                } catch (IOException e) {
                    e.printStackTrace();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Milliseconds held as a double, so dividing by 1000 keeps the fraction: 2300
                // gives 2.3, rounded up to 3 seconds.
                double duration1 = mp.getDuration();

                Logger.d("### duration: " + duration1);
                // Released right after the length is read, since the player is used for nothing
                // else.
                mp.release();
                mAudioFileDuration.setText(String.format(getString(R.string.duration),
                        DateUtils.secToTime((int) Math.ceil(duration1/1000))));


                break;
        }

    }
}
