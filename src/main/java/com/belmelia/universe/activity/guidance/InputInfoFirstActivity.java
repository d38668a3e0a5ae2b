/*
 * Runs the first onboarding step, where the user enters a name and picks a cropped square avatar
 * before moving on. onCreate checks storage permissions and installs an input filter on the name
 * field. Tapping the avatar opens a gallery picker whose result comes back through
 * onActivityResult under request code 188 and is kept in imagePath. Tapping next validates both
 * inputs, then chains two requests: uploadImg posts the image file, and its success handler passes
 * the returned URL to changeUserInfo, which saves the profile. One progress dialog spans both
 * requests, and only a successful settings reply opens InputInfoSecondActivity.
 */
package com.belmelia.universe.activity.guidance;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.config.PictureConfig;
import com.luck.picture.lib.config.PictureMimeType;
import com.luck.picture.lib.entity.LocalMedia;
import com.orhanobut.logger.Logger;
import com.belmelia.universe.BaseActivity;
import com.belmelia.universe.CircleTransform;
import com.belmelia.universe.GlideApp;
import com.belmelia.universe.R;
import com.belmelia.universe.control.Global;
import com.belmelia.universe.control.VolleySingleton;
import com.belmelia.universe.utils.AppUtils;
import com.belmelia.universe.utils.GlideEngine;
import com.belmelia.universe.utils.JsonFilter;
import com.belmelia.universe.utils.T;
import com.belmelia.universe.view.ProgressDialog;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.io.File;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import okhttp3.Call;

import org.json.JSONObject;

public class InputInfoFirstActivity extends BaseActivity {

    @BindView(R.id.iv_head)
    ImageView mIvHead;
    @BindView(R.id.iv_head_show)
    ImageView mIvHeadShow;
    @BindView(R.id.et_input_fahao)
    EditText mEtInputFahao;
    @BindView(R.id.tv_next)
    TextView mTvNext;

    /**
     * Local path of the cropped avatar; it stays null until a picture is chosen, and the next
     * button will not proceed while it is empty.
     */
    private String imagePath;
    /**
     * The dialog currently on screen, if any; showProgressDialog replaces it and
     * hideProgressDialog dismisses it.
     */
    private ProgressDialog progressDialog;

    // 主页面需要的权限
    public static final int RC_MAINACTIVUTY_PERMISSION = 12;

    /**
     * Request code for the read-storage check, distinct from the write-storage code 12 above, so
     * the two permission results can be told apart.
     */
    public static final int RC_READ_PERMISSION = 13;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_input_info_first);
        ButterKnife.bind(this);
        getAppManager().addActivity(this);
        // 检测权限
        if (AppUtils.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE, RC_MAINACTIVUTY_PERMISSION)) {
            // The read permission is checked only when the write check returns true; otherwise
            // this second check is skipped.
            AppUtils.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE, RC_READ_PERMISSION);
        }

        //输入的有效性验证。只能是字母或汉字，不能包含数字和特殊字符
        InputFilter inputFilter = new InputFilter() {

            @Override
            public CharSequence filter(CharSequence source, int start, int end,
                                       Spanned dest, int dstart, int dend) {
                // The pattern must match the whole inserted chunk, so typing "ab" passes, while
                // pasting "ab1" is rejected as a unit rather than trimmed to "ab".
                Pattern pattern = Pattern.compile("[a-zA-Z|\u4e00-\u9fa5]+");
                Matcher matcher = pattern.matcher(source.toString());
                if (!matcher.matches()) {
                    // An empty string discards the insertion. On a deletion the source is empty
                    // and also fails the match, but replacing the deleted range with nothing still
                    // deletes, so backspace keeps working.
                    return "";
                }
                // Null tells the framework to accept the source unchanged.
                return null;
            }
        };

        // setFilters replaces any filters set earlier on this field, such as a maxLength from the
        // layout XML.
        mEtInputFahao.setFilters(new InputFilter[]{inputFilter});

    }

    @OnClick({R.id.iv_head, R.id.tv_next})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            // 188 is the request code that onActivityResult matches to pick up this selection;
            // single mode with a 1:1 crop yields one square image.
            case R.id.iv_head:
                // 打开相册
                PictureSelector.create(this)
                        .openGallery(PictureMimeType.ofImage())// 全部.PictureMimeType.ofAll()、图片.ofImage()、视频.ofVideo()、音频.ofAudio()
                        .imageEngine(GlideEngine.createGlideEngine())// 外部传入图片加载引擎
                        .selectionMode(PictureConfig.SINGLE)// 单选
                        .isEnableCrop(true)// 是否裁剪
                        .cropImageWideHigh(1, 1)// 裁剪宽高比
                        .forResult(188);
                break;
            case R.id.tv_next:
                // Both checks trim first, so a name made only of spaces counts as empty.
                if (TextUtils.isEmpty(mEtInputFahao.getText().toString().trim())) {
                    T.showLong(getApplicationContext(), "请输入您的法号");
                    return;
                }

                // Length is counted in UTF-16 chars after trimming: eight characters pass, nine
                // are rejected with a toast and no request is sent.
                if (mEtInputFahao.getText().toString().trim().length() > 8) {
                    T.showLong(getApplicationContext(), "法号请限制在八个字以内");
                    return;
                }

                // Checked last, so a missing avatar is reported only once the name is valid.
                if (TextUtils.isEmpty(imagePath)) {
                    T.showLong(getApplicationContext(), "请上传您的形象");
                    return;
                }
                // All three checks passed; the dialog opened in uploadImg stays up until
                // changeUserInfo gets its reply.
                uploadImg();
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled pick does not return RESULT_OK, so the previous imagePath and preview are
        // left as they were.
        if (resultCode == RESULT_OK) {
            if (requestCode == 188) {//头像获取
                List<LocalMedia> list = PictureSelector.obtainMultipleResult(data);
                // getCutPath is the cropped file's path, available because cropping was enabled
                // for this request; with single selection only the first entry matters.
                if (list.size() > 0) {
                    imagePath = list.get(0).getCutPath();

                    // The placeholder icon is swapped for the preview only on the first pick;
                    // later picks just reload the preview.
                    if (mIvHeadShow.getVisibility() == View.GONE) {
                        mIvHead.setVisibility(View.GONE);
                        mIvHeadShow.setVisibility(View.VISIBLE);
                    }
                    // 图片加载
                    GlideApp.with(this)
                            .load(imagePath)
                            .transform(new CircleTransform(this))
                            .placeholder(R.drawable.icon_headimg)
                            .error(R.drawable.icon_headimg)
                            .into(mIvHeadShow);

                }
            }
        }
    }

    // 上传头像
    private void uploadImg() {
        // Shown with an empty message; it is not hidden on success here, because changeUserInfo's
        // callbacks dismiss it after the second request.
        showProgressDialog("");

        // The multipart part is named "imageFile", and its file name is the part of the path after
        // the last slash; a path without a slash gives lastIndexOf -1, so the whole path is used.
        OkHttpUtils.post()
                .addFile("imageFile", imagePath.substring(imagePath.lastIndexOf("/") + 1), new File(imagePath))
                .url("https://api.app.example/store/ossupload/index")
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        e.printStackTrace();
                        // The user stays on this screen and can tap next again to retry the whole
                        // chain.
                        hideProgressDialog();
                        T.showLong(getApplicationContext(), R.string.net_connection_erro);
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        Logger.e(response);
                        // Reads the url field inside the reply's data object and hands it to the
                        // settings request.
                        String imageUrl = JsonFilter.getString(response, "data", "url");
                        // 头像上传成功
                        changeUserInfo(imageUrl);

                    }
                });
    }

    // 修改用户数据
    private void changeUserInfo(String imageUrl) {

        // The JSON body is built by substituting the access token, the uploaded image URL and the
        // name field's text into the placeholders of a template string.
        VolleySingleton.getVolleySingleton().addJsonObjectRequest(this, Request.Method.POST, "https://api.app.example/universe/index/settings",
                JsonFilter.parseObject("{\"access_token\":\"TOKEN\",\"head_url\":\"HEAD_URL\",\"fahao\":FAHAO}".replace("TOKEN", Global.getG().getAToken()).
                        replace("HEAD_URL", imageUrl).replace("FAHAO", mEtInputFahao.getText().toString())),
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        hideProgressDialog();
                        // A reply that arrives but is not a success dismisses the dialog and keeps
                        // the user here without a message.
                        if (JsonFilter.getIsSuccess(response)) {
                            Logger.e("SETTINGS:" + response.toString());
                            goNextActivity();
                        }

                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        hideProgressDialog();
                        T.showLong(getApplicationContext(), R.string.net_connection_erro);
                    }
                });
    }

    /**
     * 关闭进度条
     */
    public void hideProgressDialog() {
        // Does nothing when no dialog has been shown yet.
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
    }

    /**
     * 显示进度条
     */
    public void showProgressDialog(String msg) {
        // Dismisses any dialog still open before the field is overwritten, so an earlier one is
        // not left on screen without a reference.
        hideProgressDialog();
        progressDialog = new ProgressDialog.Builder(this)
                .content(msg)
                .build();
        progressDialog.show(false);
    }

    void goNextActivity() {
        startActivity(new Intent(this, InputInfoSecondActivity.class));
        // exit finishes this screen through the app manager, so going back from the next step does
        // not land here again.
        exit(this);
    }

    @Override
    public void exit(Activity activity) {
        // The parameter is ignored; the activity finished and dropped from the app manager is
        // always this one.
        getAppManager().finishActivity(this);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Runs after the default back handling so that the app manager also finishes and forgets
        // this screen.
        exit(this);
    }
}
