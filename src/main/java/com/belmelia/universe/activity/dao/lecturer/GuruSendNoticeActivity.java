/*
 * Runs the screen where a lecturer writes a course notice with a title, an optional pinned flag,
 * and either up to nine images or one audio clip taken from a library or recorded, then uploads it
 * and posts the notice. onCreate reads the course id and seeds imageList with a placeholder "add"
 * tile, and initRcv wires the draggable image grid. Picker and recorder results come back through
 * onActivityResult, which fills imageList or sets voiceUrl. On confirm, filterLaunch uploads the
 * audio file, or the images one at a time, and then calls releaseNotice, which posts the form and
 * closes the screen if the server reports success.
 */
package com.belmelia.universe.activity.dao.lecturer;

import android.Manifest;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Environment;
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
import com.belmelia.universe.activity.meditations.notice.AudioSelectorDialog;
import com.belmelia.universe.activity.meditations.notice.LocalAudioActivity;
import com.belmelia.universe.control.Global;
import com.belmelia.universe.utils.AppUtils;
import com.belmelia.universe.utils.DateUtils;
import com.belmelia.universe.utils.GlideEngine;
import com.belmelia.universe.utils.JsonFilter;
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

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

public class GuruSendNoticeActivity extends BaseActivity {

    /**
     * Used as the request code for both the write-storage permission check and the
     * LocalAudioActivity launch; a RESULT_OK under this code is handled as a picked library audio
     * file.
     */
    private static final int MAINACTIVUTY_PERMISSION = 1001;
    private static final int PERMISSIONS_REQUEST_READ_CONTACTS = 1002;
    /**
     * Given to the recorder as its request code and matched in onActivityResult to pick up the
     * recorded file.
     */
    private static final int REQUEST_RECORD_AUDIO = 1003;

    /**
     * Passed only as the request code of the RECORD_AUDIO permission check.
     */
    private static final int REQUEST_AUDIO_RECORD = 0x323;
    private static final int USE_CAMERA = 0x324;
    /**
     * The recorder always writes to this one file, so each recording replaces the last; voiceUrl
     * is set to this path after a recording.
     */
    private static final String AUDIO_FILE_PATH =
            Environment.getExternalStorageDirectory().getPath() + "/recorded_audio.wav";

    private GuruSendNoticeActivity mContext;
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
    @BindView(R.id.chosen_audio)
    RelativeLayout mChosenAudio;
    @BindView(R.id.audio_file_name)
    TextView mAudioFileName;
    @BindView(R.id.audio_file_duration)
    TextView mAudioFileDuration;

    private DragAdapter adapter;
    /**
     * Placeholder whose real path is "add"; it is kept as the last item of imageList so the grid
     * shows an add tile, taken out before the images upload and put back afterwards.
     */
    private LocalMedia mediaBean;
    /**
     * Data backing the adapter: the chosen images followed by the placeholder, so a size of 1
     * means no image is chosen.
     */
    private List<LocalMedia> imageList=new ArrayList<>();
    private String courseId;
    private ProgressDialog progressDialog;
    /**
     * Toggled by the pinned check and sent as "1" or "0" in is_top.
     */
    private boolean isTop = false;
    /**
     * Holds a local file path, either from the library pick or AUDIO_FILE_PATH; when it is
     * non-empty the notice is sent with audio and any images are skipped.
     */
    private String voiceUrl;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_upload_notice);
        ButterKnife.bind(this);
        mContext = this;
        courseId = getIntent().getStringExtra("CourseId");
        // Seeds the list with only the add tile, so the grid is never empty.
        mediaBean = new LocalMedia();
        mediaBean.setRealPath("add");
        imageList.add(mediaBean);
        initRcv();
    }

    private void initRcv() {
        adapter = new DragAdapter(this, imageList);
        // Four columns, scrolling vertically.
        rcvImg.setLayoutManager(new StaggeredGridLayoutManager(4, StaggeredGridLayoutManager.VERTICAL));
        rcvImg.setAdapter(adapter);
        // The callback gets the same list as the adapter, so dragging reorders imageList itself.
        MyCallBack myCallBack = new MyCallBack(adapter, imageList);
        itemTouchHelper = new ItemTouchHelper(myCallBack);
        itemTouchHelper.attachToRecyclerView(rcvImg);
        rcvImg.addOnItemTouchListener(new OnRecyclerItemClickListener(rcvImg) {

            @Override
            public void onItemLongClick(RecyclerView.ViewHolder vh) {
                //拖拽和滑动仅针对不为图片添加按钮的item生效
                if (vh.getLayoutPosition() != imageList.size() - 1) {
                    itemTouchHelper.startDrag(vh);
                }
            }

            @Override
            public void onItemClick(RecyclerView.ViewHolder vh) {

            }
        });
        adapter.setOnDeleteOrAddPicListener(new DragAdapter.OnDeleteOrAddPicListener() {
            @Override
            public void deletePosition(int position) {
                // Removes the entry from images, the list handed to the picker as its preselected
                // data.
                images.remove(position);
            }

            @Override
            public void addPic2Activity() {
                addPic();
            }
        });
        // While a drag is running, tv serves as a drop zone: it shows red with one text when the
        // item is over it and light red with the other when it is not.
        myCallBack.setDragListener(new MyCallBack.DragListener() {
            @Override
            public void deleteState(boolean state) {
                if (state) {//拖拽到删除处，显示删除小时图标
                    tv.setBackgroundResource(R.color.red);
                    tv.setText(getResources().getString(R.string.post_delete_tv_s));
                } else {
                    tv.setText(getResources().getString(R.string.post_delete_tv_d));
                    tv.setBackgroundResource(R.color.light_red);
                }
            }

            @Override
            public void dragState(boolean state) {
                if (state) {//没有拖拽完成
                    tv.setVisibility(View.VISIBLE);
                } else {//拖拽完成
                    tv.setVisibility(View.GONE);
                }
            }

            @Override
            public void clearView() {
                refreshLayout();
            }
        });
    }

    /**
     * Works out the number of rows of three, rounding up; for example 7 items gives 7 / 3 = 2 with
     * remainder 1, so 3 rows. It then reads the spacing dimensions.
     */
    private void refreshLayout() {
        int line = adapter.getItemCount() / 3;
        if (adapter.getItemCount() % 3 != 0) {
            line++;
        }
        int space = getResources().getDimensionPixelSize(R.dimen.dp_10);
        int sideMargin = getResources().getDimensionPixelSize(R.dimen.dp_70);
        int extraHeight = getResources().getDimensionPixelSize(R.dimen.dp_100);
    }
    private ItemTouchHelper itemTouchHelper;
    /**
     * Last result from the picker; it is passed back through selectionData so the gallery reopens
     * with these images already selected.
     */
    List<LocalMedia> images=new ArrayList<>();
    /**
     * 图片选择
     */
    public void addPic() {
        // Multiple selection capped at 9 images; the result arrives in onActivityResult under
        // CHOOSE_REQUEST.
        PictureSelector.create(this)
                .openGallery(PictureMimeType.ofImage())
                .imageEngine(GlideEngine.createGlideEngine())
                .selectionMode(PictureConfig.MULTIPLE)
                .maxSelectNum(9)
                .selectionData(images)
                .forResult(PictureConfig.CHOOSE_REQUEST);

    }

    /* Progress Dialog*/
    public void showProgressDialog(String message) {
        // Dismisses any open dialog before building a new one, so repeated calls do not stack
        // dialogs.
        hideProgressDialog();

        ProgressDialog.Builder builder = new ProgressDialog.Builder(this)
                .content(message);
        progressDialog = builder.build();
        progressDialog.show(false);
    }

    public void hideProgressDialog() {
        if (progressDialog != null)
            progressDialog.dismiss();
    }

    private void filterLaunch() {
        // A blank or whitespace-only title stops here, before any upload begins.
        if (TextUtils.isEmpty(edit_title.getText().toString().trim())) {
            T.showShort(getApplicationContext(), R.string.please_compelete_info);
            return;
        }
        // Audio takes priority: if both a voice path and images are set, only the audio is
        // uploaded and the notice carries no thumb.
        if (!TextUtils.isEmpty(voiceUrl)) {
            showProgressDialog(getString(R.string.uploading_waiting));
            uploadResourceVoice();
        } else if (imageList.size() > 1) {
            // imageList.size() > 1 means at least one real image sits besides the placeholder;
            // removing the placeholder lets the upload loop run over real images only.
            imageList.remove(mediaBean);
            showProgressDialog(getString(R.string.uploading_waiting));
            uploadResourceImg();
        } else {
            releaseNotice(null, false);
        }
    }

    /**
     * Index of the next image to upload, and the comma-joined addresses gathered so far; the
     * upload callbacks update both.
     */
    private int currentId = 0;
    private String imgUrl = "";

    /**
     * Uploads one image per request and chains on: each onResponse advances currentId and calls
     * this method again. With 3 images there are three posts, then imgUrl "a,b,c" goes to
     * releaseNotice as thumb.
     */
    private void uploadResourceImg() {
        if (currentId >= imageList.size()) {
            // All images are uploaded: put back the add tile and reset the counters so a later
            // confirm starts again from the first image.
            imageList.add(mediaBean);
            String urls = imgUrl;
            imgUrl = "";
            currentId = 0;
            releaseNotice(urls, true);
        } else {
            String path = imageList.get(currentId).getRealPath();
            // The upload name is the part of the path after the last slash, or the whole path if
            // it has no slash.
            String fileName = path.substring(path.lastIndexOf("/") + 1);
            OkHttpUtils.post()
                    .addFile("imageFile", fileName, new File(path))
                    .url("https://api.notice-app.example/store/ossupload/index")
                    .build()
                    .execute(new StringCallback() {
                        @Override
                        public void onError(Call call, Exception e, int id) {
                            e.printStackTrace();
                            hideProgressDialog();
                            T.showLong(getApplicationContext(), R.string.upload_fail);
                            // On failure the placeholder goes back and both counters reset, so the
                            // next confirm starts again from the first image.
                            imageList.add(mediaBean);
                            imgUrl = "";
                            currentId = 0;
                        }

                        @Override
                        public void onResponse(String response, int id) {
                            Logger.e(response);
                            currentId++;
                            // The address is read from the data.url field of the upload response.
                            String temp = JsonFilter.getString(response, "data", "url");
                            // The first address is stored without a leading comma, and later ones
                            // are appended after a comma.
                            if (TextUtils.isEmpty(imgUrl))
                                imgUrl = temp;
                            else
                                imgUrl = imgUrl + "," + temp;
                            uploadResourceImg();
                        }
                    });
        }
    }

    /**
     * Sends the single audio file to the same upload endpoint under the same "imageFile" field,
     * then posts its returned address as the voice.
     */
    private void uploadResourceVoice() {
        String path = voiceUrl;
        String fileName = path.substring(path.lastIndexOf("/") + 1);
        OkHttpUtils.post()
                .addFile("imageFile", fileName, new File(path))
                .url("https://api.notice-app.example/store/ossupload/index")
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
                        releaseNotice(JsonFilter.getString(response, "data", "url"), false);
                    }
                });
    }

    /**
     * Sends the address string as thumb when isThumb is true and as voice otherwise; a null or
     * empty string adds neither key.
     */
    private void releaseNotice(String imgAddresses, boolean isThumb) {
        Map<String, String> map = new HashMap<>();
        map.put("access_token", Global.getG().getAToken());
        map.put("course_id", courseId);
        map.put("title", edit_title.getText().toString().trim());
        if (!TextUtils.isEmpty(imgAddresses)) {
            if (isThumb)
                map.put("thumb", imgAddresses);
            else
                map.put("voice", imgAddresses);
        }
        map.put("is_top", isTop ? "1" : "0");
        OkHttpUtils.post()
                .url("https://api.notice-app.example/course/index/add-notice")
                .params(map)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        hideProgressDialog();
                        Toast.makeText(getApplicationContext(), R.string.net_connection_erro, Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        // The dialog closes on every response, but the screen closes only when the
                        // body parses and reports success; otherwise it stays open.
                        hideProgressDialog();
                        Logger.e("COURSE_ADD_NOTICE   " + response);
                        JSONObject jsonObject = null;
                        try {
                            jsonObject = new JSONObject(response);
                            boolean success = JsonFilter.getIsSuccess(jsonObject);
                            if (success) {
                                onBackPressed();
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                    }
                });

    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        exit(this);
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Cancelled or failed results are ignored for every request code.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case PictureConfig.CHOOSE_REQUEST:
                    // An empty selection leaves the current images and grid unchanged.
                    images = PictureSelector.obtainMultipleResult(data);
                    if (images.size() > 0) {
                        // The first pick swaps the type chooser for the picture grid.
                        if (mLlChosenType.getVisibility() == View.VISIBLE) {
                            mLlChosenType.setVisibility(View.GONE);
                            mRlChosenPics.setVisibility(View.VISIBLE);
                        }
                        // Rebuilds the list so the placeholder stays last after the new selection.
                        imageList.clear();
                        imageList.addAll(images);
                        imageList.add(mediaBean);
                        adapter.notifyDataSetChanged();
                    }
                    break;
                case MAINACTIVUTY_PERMISSION:
                    mLlChosenType.setVisibility(View.GONE);
                    mChosenAudio.setVisibility(View.VISIBLE);
                    // The library screen returns musicUrl, musicName and musicDuration in
                    // milliseconds; 61500 ms becomes ceil(61.5) = 62 seconds for secToTime.
                    voiceUrl = data.getStringExtra("musicUrl");
                    mAudioFileName.setText(data.getStringExtra("musicName"));
                    int musicDuration = data.getIntExtra("musicDuration", 0);
                    mAudioFileDuration.setText(String.format(getString(R.string.duration),
                            DateUtils.secToTime((int) Math.ceil((double) musicDuration / 1000))));
                    break;
                case REQUEST_RECORD_AUDIO:
                    // Great! User has recorded and saved the audio file
                    mLlChosenType.setVisibility(View.GONE);
                    mChosenAudio.setVisibility(View.VISIBLE);
                    voiceUrl = AUDIO_FILE_PATH;
                    mAudioFileName.setText("recorded_audio.mp3");

                    // Reads the recording's length by preparing a MediaPlayer on the file, then
                    // releases the player.
                    MediaPlayer player = new MediaPlayer();
                    try {
                        player.setDataSource(voiceUrl);
                        player.prepare();
                    } catch (IOException e) {
                        e.printStackTrace();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    // getDuration reports milliseconds; 2300 ms is rounded up to 3 seconds for
                    // display.
                    double duration = player.getDuration();
                    Logger.d("### duration: " + duration);
                    player.release();

                    mAudioFileDuration.setText(String.format(getString(R.string.duration),
                            DateUtils.secToTime((int) Math.ceil(duration / 1000))));
                    break;
            }
        }
    }

    @OnClick({R.id.back, R.id.ck_pinned, R.id.btn_launch_confirm, R.id.rl_picture, R.id.rl_voice})
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back:
                onBackPressed();
                break;

            case R.id.btn_launch_confirm:
                filterLaunch();
                break;

            case R.id.ck_pinned:
                // Flips the flag and keeps the check mark in step with it.
                isTop = !isTop;
                mCkPinned.setChecked(isTop);
                break;

            case R.id.rl_picture:
                addPic();
                break;

            case R.id.rl_voice:
                // Read storage, record audio and write storage are checked in that order, each
                // with its own request code; the chooser dialog opens only when all three checks
                // pass.
                if (!AppUtils.checkSelfPermission(mContext,
                        Manifest.permission.READ_EXTERNAL_STORAGE,
                        PERMISSIONS_REQUEST_READ_CONTACTS)) {
                    return;
                }
                if (!AppUtils.checkSelfPermission(mContext,
                        Manifest.permission.RECORD_AUDIO,
                        REQUEST_AUDIO_RECORD)) {
                    return;
                }
                if (!AppUtils.checkSelfPermission(mContext,
                        Manifest.permission.WRITE_EXTERNAL_STORAGE,
                        MAINACTIVUTY_PERMISSION)) {
                    return;
                }

                AudioSelectorDialog dialog = new AudioSelectorDialog(
                        mContext, R.drawable.icon_audio_lib, R.drawable.icon_audio_record,
                        new AudioSelectorDialog.OnDialogClickListener() {
                            @Override
                            public void onSeletedLib() {
                                // The library pick comes back under MAINACTIVUTY_PERMISSION.
                                startActivityForResult(new Intent(GuruSendNoticeActivity.this, LocalAudioActivity.class),
                                        MAINACTIVUTY_PERMISSION);
                            }

                            @Override
                            public void onSeletedRecord() {
                                // Records stereo microphone audio at 48 kHz into AUDIO_FILE_PATH
                                // without starting on its own; the result returns under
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
                                        // Start recording
                                        .record();
                            }
                        });
                dialog.show();
                break;
        }
    }
}
