/*
 * Lets a user edit a meditation group. onCreate reads groupId and group_version from the intent,
 * requestData fetches the group, and initData copies the parsed GroupBean into the views and
 * switches. Name and initiator are edited through input dialogs and the description inline, while
 * a new cover is picked through PictureSelector, cropped 2:1, and its local path kept in imgUrl
 * until confirm. On confirm, filterLaunch checks the fields, uploads the cover first when imgUrl
 * is set, and requestChangeNotice posts the update. On success it broadcasts a refresh over RxBus,
 * sets RESULT_OK and leaves. mGroupBean, imgUrl, is_open and is_audio are the state these steps
 * share.
 */
package com.belmelia.universe.activity.meditations.group;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.afollestad.materialdialogs.MaterialDialog;
import com.alibaba.fastjson.JSON;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.config.PictureConfig;
import com.luck.picture.lib.config.PictureMimeType;
import com.luck.picture.lib.entity.LocalMedia;
import com.orhanobut.logger.Logger;
import com.belmelia.universe.BaseActivity;
import com.belmelia.universe.GlideApp;
import com.belmelia.universe.R;
import com.belmelia.universe.activity.meditations.MeditationMineFragment;
import com.belmelia.universe.control.Global;
import com.belmelia.universe.control.VolleySingleton;
import com.belmelia.universe.entity.GroupBean;
import com.belmelia.universe.entity.RxNotifyRefreshGroup;
import com.belmelia.universe.utils.GlideEngine;
import com.belmelia.universe.utils.JsonFilter;
import com.belmelia.universe.utils.RxBus;
import com.belmelia.universe.utils.T;
import com.belmelia.universe.view.AlwaysMarqueeTextView;
import com.belmelia.universe.view.CustomDialog;
import com.belmelia.universe.view.ProgressDialog;
import com.belmelia.universe.view.SongTitleTextView;
import com.belmelia.universe.view.SwitchButton;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.io.File;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

public class ChangeGroupInfoActivity extends BaseActivity {

    @BindView(R.id.sw_group_visible)
    SwitchButton mIvGroupVisible;
    @BindView(R.id.group_name)
    AlwaysMarqueeTextView mGroupName;
    @BindView(R.id.group_launcher)
    AlwaysMarqueeTextView mGroupLauncher;
    @BindView(R.id.group_desc)
    EditText mGroupDesc;
    @BindView(R.id.group_mantra)
    TextView mGroupMantra;
    @BindView(R.id.meditation_image_file)
    ImageView mMeditationImageFile;
    @BindView(R.id.group_code)
    TextView mGroupCode;
    @BindView(R.id.sw_into_group)
    SwitchButton mGroupInto;
    @BindView(R.id.tv_change_confirm)
    TextView mTvChangeConfirm;
    @BindView(R.id.title_text)
    SongTitleTextView mTitleText;

    /**
     * Null until the detail request succeeds. filterLaunch refuses to submit while it is null, and
     * requestChangeNotice reads the group id and current thumb from it.
     */
    private GroupBean mGroupBean;
    private CustomDialog mCustomDialog;
    /**
     * Local path of the cropped cover chosen in onActivityResult. When non-empty, confirm uploads
     * it before updating, and a successful update clears it.
     */
    private String imgUrl;
    /**
     * Sent as is_audit and is_open in the update. The defaults 0 and 1 only matter until initData
     * overwrites both from the loaded group.
     */
    private int is_audio = 0, is_open = 1;
    private ProgressDialog progressDialog;
    private static final int MAINACTIVUTY_PERMISSION = 801;
    private static final int READ_PERMISSION = 802;
    private static final int USE_CAMERA = 804;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_change_group_info);
        getAppManager().addActivity(this);
        ButterKnife.bind(this);

        mTitleText.setText(R.string.group_info);

        // Both extras come from the launching screen.
        String groupId = getIntent().getStringExtra("groupId");

        // requestData calls equals on this value, so the extra must be present.
        String group_version = getIntent().getStringExtra("group_version");

        requestData(groupId, group_version);

        // Rejects any inserted chunk that contains a double quote: returning an empty string drops
        // the whole insertion, so pasting a"b adds nothing, while returning source keeps the text
        // as typed.
        InputFilter inputFilter = new InputFilter() {
            @Override
            public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
                Pattern emoji = Pattern.compile("[\"\"]");
                Matcher decoEmoji = emoji.matcher(source.toString());
                if (decoEmoji.find())
                    return "";
                return source;
            }
        };

        // setFilters replaces whatever filters the EditText had before, so this quote filter is
        // the only one on the description.
        mGroupDesc.setFilters(new InputFilter[]{inputFilter});
        // Asks the parent not to intercept touches so dragging inside the description goes to the
        // EditText; returning false still lets the EditText handle the event normally.
        mGroupDesc.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                v.getParent().requestDisallowInterceptTouchEvent(true);
                return false;
            }
        });

    }

    /**
     * 请求网络
     *
     * @param groupId
     */
    public void requestData(String groupId, String version) {
        Map<String, String> pramas = new HashMap<>();
        pramas.put("access_token", Global.getG().getAToken());
        pramas.put("group_id", groupId);
        // A version of "0" leaves group_version out of the request entirely; any other value is
        // sent as given.
        if (!version.equals("0"))
            pramas.put("group_version", version);
        OkHttpUtils
                .post()
                .url("https://api.example/group/index/detail")
                .params(pramas)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        T.showLong(getApplicationContext(), R.string.net_connection_erro);
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        Logger.e("GROUP_DETAIL:" + response);
                        // initData touches views and starts Glide with this activity, so a
                        // response that arrives after destruction is dropped.
                        if (isDestroyed()) return;
                        try {
                            JSONObject jsonObject = new JSONObject(response);
                            // The group is parsed from data.group only on a successful reply;
                            // otherwise nothing changes and mGroupBean stays as it was.
                            if (JsonFilter.getIsSuccess(jsonObject)) {
                                GroupBean groupBean = JSON.parseObject(JsonFilter.getString(jsonObject, "data", "group"), GroupBean.class);
                                mGroupBean = groupBean;
                                initData();
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                    }
                });
    }

    private void initData() {
        mGroupName.setText(mGroupBean.getGroup_name().toString().trim());
        mGroupDesc.setText(mGroupBean.getGroup_desc());
        mGroupLauncher.setText(mGroupBean.getInitiator());
        mGroupCode.setText(mGroupBean.getGroup_num());

        // With no thumb the image view keeps whatever the layout shows; a failed load falls back
        // to the jgsdtemp drawable.
        if (!TextUtils.isEmpty(mGroupBean.getThumb())) {
            GlideApp.with(this)
                    .load(mGroupBean.getThumb())
                    .error(R.drawable.jgsdtemp)
                    .into(mMeditationImageFile);
        }

        // setChecked with the inverted test followed by toggle leaves the switch on exactly when
        // is_open is non-zero: for is_open 1, setChecked(false), then toggle turns it on.
        mIvGroupVisible.setChecked(mGroupBean.getIs_open() == 0);
        mIvGroupVisible.toggle();
        mIvGroupVisible.setShadowEffect(true);

        // The listener is registered after the initial setChecked and toggle, so those calls
        // cannot reach it. is_open keeps the group's value until the user flips the switch.
        is_open = mGroupBean.getIs_open();
        mIvGroupVisible.setOnCheckedChangeListener(new SwitchButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(SwitchButton view, boolean isChecked) {
                if (isChecked) {
                    is_open = 1;
                } else {
                    is_open = 0;
                }
            }
        });

        // Same pattern as above: the switch ends up on when is_audit is non-zero, and is_audio
        // keeps the group's value until the user flips it.
        is_audio = mGroupBean.getIs_audit();
        mGroupInto.setChecked(mGroupBean.getIs_audit() == 0);
        mGroupInto.toggle();
        mGroupInto.setShadowEffect(true);

        mGroupInto.setOnCheckedChangeListener(new SwitchButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(SwitchButton view, boolean isChecked) {
                if (isChecked) {
                    is_audio = 1;
                } else {
                    is_audio = 0;
                }
            }
        });
    }

    /**
     * Single handler for every clickable id; the binding class forwards each click here through a
     * debouncing listener.
     */
    @OnClick({R.id.tv_change_confirm, R.id.back, R.id.group_launcher, R.id.group_name, R.id.meditation_image_file, R.id.iv_camera})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.back:
                onBackPressed();
                break;
            case R.id.tv_change_confirm:
                filterLaunch();
                break;
            case R.id.group_name:
                // The name is limited to 0 to 20 characters, with the counter shown in red. Double
                // quotes are stripped, and a result that is empty after stripping leaves the name
                // unchanged, so typing "" changes nothing.
                new MaterialDialog.Builder(this)
                        .title(R.string.meditation_group_name)
                        .negativeText(R.string.cancel)
                        .inputRange(0, 20, Color.RED)
                        .input(null, null, new MaterialDialog.InputCallback() {
                            @Override
                            public void onInput(MaterialDialog dialog, CharSequence input) {
                                if (!TextUtils.isEmpty(input.toString().replace("\"", "")))
                                    mGroupName.setText(input.toString().replace("\"", ""));
                            }
                        }).show();
                break;
            case R.id.group_launcher:
                // Same as the name dialog but with no length range. The initiator text is later
                // escaped into the update JSON.
                new MaterialDialog.Builder(this)
                        .title(R.string.meditation_group_launcher)
                        .negativeText(R.string.cancel)
                        .input(null, null, new MaterialDialog.InputCallback() {
                            @Override
                            public void onInput(MaterialDialog dialog, CharSequence input) {
                                if (!TextUtils.isEmpty(input.toString().replace("\"", "")))
                                    mGroupLauncher.setText(input.toString().replace("\"", ""));
                            }
                        }).show();
                break;
            case R.id.meditation_image_file:
                // Tapping the cover asks for confirmation through showDialog, while the camera
                // icon below opens the picker directly; both use CHOOSE_REQUEST, so
                // onActivityResult handles either.
                showDialog();
                break;
            case R.id.iv_camera:
                // Single image, cropped to a 2:1 aspect ratio, so onActivityResult can read the
                // crop path of the first item.
                PictureSelector.create(this)
                        .openGallery(PictureMimeType.ofImage())
                        .imageEngine(GlideEngine.createGlideEngine())
                        .selectionMode(PictureConfig.SINGLE)
                        .isEnableCrop(true)
                        .withAspectRatio(2, 1)
                        .forResult(PictureConfig.CHOOSE_REQUEST);
                break;
        }
    }

    /**
     * 校验输入，有新封面时先上传再提交修改
     */
    private void filterLaunch() {
        // All three values are trimmed, so whitespace-only input counts as empty and blocks the
        // submit.
        String group_name = mGroupName.getText().toString().trim();
        String desc = mGroupDesc.getText().toString().trim();
        String launch = mGroupLauncher.getText().toString().trim();

        // Without the loaded group there is no group id to update.
        if (mGroupBean == null || TextUtils.isEmpty(group_name) || TextUtils.isEmpty(desc) || TextUtils.isEmpty(launch)) {
            T.showShort(getApplicationContext(), R.string.please_complete_info);
        } else {
            // With no new cover the update is sent at once with a null thumb, which
            // requestChangeNotice swaps for the current one. Otherwise the update waits for the
            // upload callback.
            if (TextUtils.isEmpty(imgUrl)) {
                requestChangeNotice(null);
            } else
                uploadResource(imgUrl);
        }
    }

    /**
     * 提交群信息修改
     *
     * @param thumb 修改封面
     */
    private void requestChangeNotice(String thumb) {
        // The JSON is built by replacing placeholders in a template. group_id, is_audit and
        // is_open go in unquoted, so they must be numeric text. User-typed fields pass through
        // JsonFilter.escape so their quotes and backslashes stay inside the string.
        VolleySingleton.getVolleySingleton().addJsonObjectRequest(this, Request.Method.POST,
                "https://api.example/group/index/do-update", JsonFilter.parseObject(("{\"access_token\":\"TOKEN\"," +
                        "\"group_id\":GROUD_ID," +
                        "\"group_name\":\"GNAME\"," +
                        "\"group_desc\":\"GDESC\"," +
                        "\"thumb\":\"THUMB\"," +
                        "\"is_audit\":AUDIT," +
                        "\"is_open\":OPEN," +
                        "\"initiator\":\"INITIATOR\"}").replace("TOKEN", Global.getG().getAToken())
                .replace("GROUD_ID", mGroupBean.getId())
                .replace("GNAME", JsonFilter.escape(mGroupName.getText().toString().trim()))
                .replace("GDESC", JsonFilter.escape(mGroupDesc.getText().toString().trim()))
                .replace("THUMB", (TextUtils.isEmpty(thumb) ? mGroupBean.getThumb() : thumb))
                .replace("AUDIT", String.valueOf(is_audio))
                .replace("OPEN", String.valueOf(is_open))
                .replace("INITIATOR", JsonFilter.escape(mGroupLauncher.getText().toString().trim()))),
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        Logger.e("UPGRADE_GROUP:" + response.toString());
                        // Safe to call even though no progress dialog may have been shown, since
                        // hideProgressDialog checks for null.
                        hideProgressDialog();
                        // On success imgUrl is cleared so a repeat confirm does not upload the
                        // same file again. A refresh event goes to listeners tagged
                        // MeditationMineFragment.TAG, the result is set before leaving, and an
                        // unsuccessful reply leaves the screen open with no message.
                        if (JsonFilter.getIsSuccess(response)) {
                            imgUrl = null;
                            T.showShort(getApplicationContext(), "修改成功");
                            RxBus.getDefault().post(new RxNotifyRefreshGroup(),MeditationMineFragment.TAG);
                            setResult(Activity.RESULT_OK);
                            onBackPressed();

                        }
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        T.showLong(getApplicationContext(), R.string.net_connection_erro);
                    }
                }
        );
    }

    private void uploadResource(String path) {
        if (!TextUtils.isEmpty(path)) {
            // The file part is named imageFile, and its filename is whatever follows the last
            // slash: /a/b/crop.jpg is sent as crop.jpg, and a path with no slash is sent whole.
            OkHttpUtils.post().addFile("imageFile", path.substring(path.lastIndexOf("/") + 1), new File(path))
                    .url("https://api.example/store/ossupload/index")
                    .build().execute(new StringCallback() {
                @Override
                public void onError(Call call, Exception e, int id) {
                    // A failed upload only prints the stack trace, and no update request is sent.
                    e.printStackTrace();
                }

                @Override
                public void onResponse(String response, int id) {
                    Logger.e(response);
                    // The URL is read from data.url; if it comes back null or empty,
                    // requestChangeNotice falls back to the group's current thumb.
                    String url = JsonFilter.getString(response, "data", "url");
                    requestChangeNotice(url);
                }
            });
        }
    }

    public void hideProgressDialog() {
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
    }

    /**
     * Any open dialog is dismissed first, so progressDialog only ever refers to the newest one.
     */
    public void showProgressDialog(String message) {
        hideProgressDialog();
        progressDialog = new ProgressDialog.Builder(this).content(message).build();
        progressDialog.show(false);
    }

    public void showDialog() {
        // Created once on first use and reused, so the click listener is attached only once.
        if (mCustomDialog == null) {
            mCustomDialog = new CustomDialog(this, R.layout.dialog_only_text, R.id.tv_change_img, R.string.replace_image_file, new int[]{R.id.tv_change_img});
            mCustomDialog.setOnCenterItemClickListener(new CustomDialog.OnCenterItemClickListener() {
                @Override
                public void OnCenterItemClick(CustomDialog dialog, View view) {
                    switch (view.getId()) {
                        case R.id.tv_change_img:
                            PictureSelector.create(ChangeGroupInfoActivity.this)
                                    .openGallery(PictureMimeType.ofImage())
                                    .imageEngine(GlideEngine.createGlideEngine())
                                    .selectionMode(PictureConfig.SINGLE)
                                    .isEnableCrop(true)
                                    .withAspectRatio(2, 1)
                                    .forResult(PictureConfig.CHOOSE_REQUEST);
                            break;
                    }
                }
            });
        }
        mCustomDialog.show();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        exit(ChangeGroupInfoActivity.this);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled pick leaves imgUrl and the shown image untouched.
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case PictureConfig.CHOOSE_REQUEST:
                    // 图片选择结果回调
                    List<LocalMedia> selectList = PictureSelector.obtainMultipleResult(data);
                    // Selection mode is single, so only the first entry is read, and its crop path
                    // is used because cropping is enabled.
                    LocalMedia localMedia = selectList.get(0);
                    imgUrl = localMedia.getCutPath();
                    // The preview updates at once, but the file is only uploaded when the user
                    // confirms.
                    GlideApp.with(this).load(imgUrl).error(R.drawable.jgsdtemp).into(mMeditationImageFile);
                    break;
            }
        }
    }
}
