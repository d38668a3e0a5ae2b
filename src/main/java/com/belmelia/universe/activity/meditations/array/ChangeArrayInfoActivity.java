/*
 * Loads one practice team from the server by the "arrayId" extra and shows its picture, name,
 * initiator, description and number for editing. requestData fills mArrayBean, and initData copies
 * it into the views; most actions wait until mArrayBean is set. A save with no new picture posts
 * the edits straight to Global.ARRAY_UPGRADE. Otherwise it first uploads the cropped file and then
 * posts the returned url as the thumb. A successful save sets RESULT_OK and leaves the screen.
 */
package com.belmelia.universe.activity.meditations.array;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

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
import com.belmelia.universe.control.Global;
import com.belmelia.universe.control.VolleySingleton;
import com.belmelia.universe.entity.ArrayBean;
import com.belmelia.universe.entity.GroupBean;
import com.belmelia.universe.utils.GlideEngine;
import com.belmelia.universe.utils.JsonFilter;
import com.belmelia.universe.utils.T;
import com.belmelia.universe.view.AlwaysMarqueeTextView;
import com.belmelia.universe.view.SongTitleTextView;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Edits a practice team (array): picture, name, initiator and description, and manages the
 * member groups; saving sends group/team/update and answers RESULT_OK.
 */
public class ChangeArrayInfoActivity extends BaseActivity {
    /**
     * These view fields have no initializer. ButterKnife.bind in onCreate assigns them, so they
     * must stay non-private and are null before that call.
     */
    LinearLayout mBack;
    SongTitleTextView mTitleText;
    ImageView mMeditationImageFile;
    AlwaysMarqueeTextView mGroupName;
    AlwaysMarqueeTextView mGroupLauncher;
    EditText mGroupDetails;
    LinearLayout mArrayGroups;
    TextView mTvNum;
    TextView mGpCreate;

    private String arrayId;
    private ArrayBean mArrayBean;
    /**
     * This is the list handed to ManageArrayGroupDialog. initData refills it in place, so the
     * dialog keeps pointing at the same list object.
     */
    private ArrayList<GroupBean> groups = new ArrayList<>();
    /**
     * Local path of a newly cropped picture, set in onActivityResult. A non-empty value means the
     * next save uploads it first; a successful save clears it.
     */
    private String imgUrl;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_change_array_info);
        getAppManager().addActivity(this);
        ButterKnife.bind(this);
        mTitleText.setText(R.string.group_info);
        // requestData substitutes this id into the request text with String.replace, which throws
        // on null, so the extra must be present.
        arrayId = getIntent().getStringExtra("arrayId");
        requestData();
    }

    private void requestData() {
        String request = "{\"access_token\":\"TOKEN\",\"id\":\"ID\"}".replace("TOKEN", Global.getG().getAToken())
                .replace("ID", arrayId);
        VolleySingleton.getVolleySingleton().addJsonObjectRequest(this, Request.Method.POST,
                "https://api.app-server.example/group/team/info", JsonFilter.parseObject(request), new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                Logger.e("ARRAY_INFO:" + response.toString());
                // A reply without the success flag is dropped with no message, which leaves the
                // views empty and mArrayBean null.
                if (JsonFilter.getIsSuccess(response)) {
                    mArrayBean = JSON.parseObject(JsonFilter.getString(response, "data"), ArrayBean.class);
                    initData();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                T.showLong(getApplicationContext(), R.string.net_connection_erro);
            }
        });
    }

    private void initData() {
        mGroupName.setText(mArrayBean.getT_name());
        mGroupLauncher.setText(mArrayBean.getInitiator());
        mGroupDetails.setText(mArrayBean.getDesc());
        mTvNum.setText(mArrayBean.getT_num());
        // Clearing before addAll keeps a repeated load from duplicating groups. A null group list
        // from the server leaves the list empty.
        groups.clear();
        if (mArrayBean.getGroups() != null) {
            groups.addAll(mArrayBean.getGroups());
        }
        if (!TextUtils.isEmpty(mArrayBean.getThumb())) {
            GlideApp.with(this).load(mArrayBean.getThumb()).error(R.drawable.jgsdtemp).into(mMeditationImageFile);
        }
    }

    /**
     * Called by ManageArrayGroupDialog after the server removed the group at pos.
     */
    public void removePos(int pos) {
        // Edits only the bean's own list, not groups. The size check ignores a pos past the end.
        if (mArrayBean != null && mArrayBean.getGroups() != null && pos < mArrayBean.getGroups().size()) {
            mArrayBean.getGroups().remove(pos);
        }
    }

    /**
     * Handles the screen's clickable views by id. Edits stay in the views until gp_create saves
     * them.
     */
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.back:
                onBackPressed();
                break;
            case R.id.edit_group_name:
                // inputRange caps the name at 20 characters and marks an overrun in red; cancel
                // keeps the old text.
                new MaterialDialog.Builder(this)
                        .title(R.string.meditation_group_name)
                        .negativeText(R.string.cancel)
                        .inputRange(0, 20, Color.RED)
                        .input(null, null, (dialog, input) -> {
                            // Double quotes are stripped before the empty check, so input made
                            // only of quotes is ignored. For example, He said "ok" becomes He said
                            // ok.
                            if (!TextUtils.isEmpty(input.toString().replace("\"", "")))
                                mGroupName.setText(input.toString().replace("\"", ""));
                        }).show();
                break;
            case R.id.group_launcher:
                new MaterialDialog.Builder(this)
                        .title(R.string.meditation_group_launcher)
                        .negativeText(R.string.cancel)
                        .input(null, null, (dialog, input) -> {
                            // Same quote stripping as for the name, but the initiator has no
                            // length limit.
                            if (!TextUtils.isEmpty(input.toString().replace("\"", "")))
                                mGroupLauncher.setText(input.toString().replace("\"", ""));
                        }).show();
                break;
            case R.id.array_groups:
                // The dialog gets groups, which stays empty until the info request has succeeded,
                // so the dialog opens only after that.
                if (mArrayBean != null) {
                    new ManageArrayGroupDialog(this, groups, arrayId).show();
                }
                break;
            case R.id.tv_num:
                ClipboardManager cmb = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
                cmb.setPrimaryClip(ClipData.newPlainText("Universe", mTvNum.getText().toString()));
                T.showLong(getApplicationContext(), "复制成功");
                break;
            case R.id.meditation_image_file:
            case R.id.iv_camera:
                // Picks a single image and forces a 2:1 crop; the result returns to
                // onActivityResult under CHOOSE_REQUEST.
                PictureSelector.create(this)
                        .openGallery(PictureMimeType.ofImage())
                        .imageEngine(GlideEngine.createGlideEngine())
                        .selectionMode(PictureConfig.SINGLE)
                        .isEnableCrop(true)
                        .withAspectRatio(2, 1)
                        .forResult(PictureConfig.CHOOSE_REQUEST);
                break;
            case R.id.gp_create:
                // requestChange reads mArrayBean for the old thumb, so a save is ignored until the
                // info load has succeeded.
                if (mArrayBean == null) break;
                // Name and description must be non-blank; the initiator may be empty.
                if (TextUtils.isEmpty(mGroupName.getText().toString().trim())
                        || TextUtils.isEmpty(mGroupDetails.getText().toString().trim())) {
                    T.showShort(getApplicationContext(), R.string.please_complete_info);
                } else if (TextUtils.isEmpty(imgUrl)) {
                    requestChange(null);
                } else {
                    uploadResource(imgUrl);
                }
                break;
        }
    }

    private void requestChange(String thumb) {
        JSONObject object = new JSONObject();
        try {
            object.put("access_token", Global.getG().getAToken());
            object.put("id", arrayId);
            object.put("t_name", mGroupName.getText().toString().trim());
            object.put("initiator", mGroupLauncher.getText().toString().trim());
            object.put("desc", mGroupDetails.getText().toString().trim());
            // An empty thumb, whether the null passed for "no new picture" or an empty url from
            // the upload, falls back to the loaded bean's thumb.
            object.put("thumb", TextUtils.isEmpty(thumb) ? mArrayBean.getThumb() : thumb);
        } catch (JSONException e) {
            Logger.e(e.toString());
        }
        VolleySingleton.getVolleySingleton().addJsonObjectRequest(this, Request.Method.POST,
                Global.ARRAY_UPGRADE, object, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                Logger.e("ARRAY_UPDATE:" + response.toString());
                if (JsonFilter.getIsSuccess(response)) {
                    // Clearing imgUrl stops a later save from uploading the same file again.
                    imgUrl = null;
                    T.showShort(getApplicationContext(), "修改成功");
                    setResult(Activity.RESULT_OK);
                    // setResult runs first because onBackPressed finishes the activity and hands
                    // back whatever result is set at that moment.
                    onBackPressed();
                } else {
                    T.showShort(getApplicationContext(), JsonFilter.getString(response, "errmsg"));
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                T.showLong(getApplicationContext(), R.string.net_connection_erro);
            }
        });
    }

    private void uploadResource(String path) {
        // The part name is the text after the last slash, so /storage/Pictures/crop.jpg gives
        // crop.jpg. With no slash, lastIndexOf is -1 and the whole path is used.
        OkHttpUtils.post().addFile("imageFile", path.substring(path.lastIndexOf("/") + 1), new File(path))
                .url("https://api.app-server.example/store/ossupload/index")
                .build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                // An upload error shows a message and sends no update, and imgUrl stays set for
                // the next try.
                T.showLong(getApplicationContext(), R.string.net_connection_erro);
            }

            @Override
            public void onResponse(String response, int id) {
                // Reads data.url from the upload reply and goes on to the update; this step makes
                // no separate success check.
                requestChange(JsonFilter.getString(response, "data", "url"));
            }
        });
    }

    @Override
    public void onBackPressed() {
        // Both the back button and a successful save end here, so exit(this) runs on either way
        // out.
        super.onBackPressed();
        exit(this);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == Activity.RESULT_OK && requestCode == PictureConfig.CHOOSE_REQUEST) {
            // SINGLE mode makes the first entry the chosen image, and getCutPath gives its cropped
            // copy because cropping is on.
            List<LocalMedia> selectList = PictureSelector.obtainMultipleResult(data);
            imgUrl = selectList.get(0).getCutPath();
            // This only previews the file; the upload happens when the user saves.
            GlideApp.with(this).load(imgUrl).error(R.drawable.jgsdtemp).into(mMeditationImageFile);
        }
    }
}
