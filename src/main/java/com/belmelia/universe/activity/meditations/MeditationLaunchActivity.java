/*
 * Collects the fields for a new group in one form: a cover image, a name, details, an initiator,
 * two switches and a list of courses. Launching checks the form, uploads the image, then posts the
 * group with the returned image URL. Leaving the page can write the form to a draft under the key
 * "launchGroupMemory", and the next visit reads it back. The course list always ends with a
 * placeholder row whose post id is -1, which the adapter shows as the add button. Every step that
 * builds or sends courses skips that row by testing the post id.
 */
package com.belmelia.universe.activity.meditations;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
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
import com.belmelia.universe.activity.meditations.adapter.GroupAddCourseAdapter;
import com.belmelia.universe.activity.meditations.group.newchange.MeditationPostListNCActivity;
import com.belmelia.universe.control.Global;
import com.belmelia.universe.control.VolleySingleton;
import com.belmelia.universe.entity.GroupBean;
import com.belmelia.universe.entity.MantraPostBean;
import com.belmelia.universe.entity.MantraPostBeanServer;
import com.belmelia.universe.entity.MantraPostBeanServerBase;
import com.belmelia.universe.entity.RxNotifyRefreshGroup;
import com.belmelia.universe.utils.GlideEngine;
import com.belmelia.universe.utils.JsonFilter;
import com.belmelia.universe.utils.RxBus;
import com.belmelia.universe.utils.SPObject;
import com.belmelia.universe.utils.T;
import com.belmelia.universe.view.AlwaysMarqueeTextView;
import com.belmelia.universe.view.CustomDialog;
import com.belmelia.universe.view.ProgressDialog;
import com.belmelia.universe.view.SwitchButton;
import com.belmelia.universe.view.iosdialog.AlertDialog;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import okhttp3.Call;

import org.json.JSONObject;

/**
 * 创建组页面
 */
public class MeditationLaunchActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Views bound by ButterKnife.bind in onCreate; none of them can be used before that call.
     */
    @BindView(R.id.iv_camera)
    ImageView mIvCamera;
    @BindView(R.id.sw_group_visible)
    SwitchButton mIvGroupVisible;
    @BindView(R.id.sw_into_group)
    SwitchButton mGroupInto;
    @BindView(R.id.edit_group_name)
    AlwaysMarqueeTextView mGroupName;
    @BindView(R.id.edit_group_details)
    EditText mGroupDetails;
    @BindView(R.id.group_launcher)
    AlwaysMarqueeTextView mGroupLauncher;
    @BindView(R.id.recycler_course)
    RecyclerView mRecyclerCourses;
    @BindView(R.id.btn_launch_confirm)
    TextView mLaunchConfirm;
    @BindView(R.id.meditation_image_file)
    ImageView mImageFile;

    /**
     * Shows the mantra list itself, so each change to mantra is followed by notifyDataSetChanged.
     */
    private GroupAddCourseAdapter mCourseAdapter;// 课程适配器
    private ProgressDialog progressDialog;
    private CustomDialog mCustomDialog;

    @BindView(R.id.back_button)
    TextView titleText;
    @BindView(R.id.back)
    LinearLayout ll_back;
    @BindView(R.id.title_paly_music)
    ImageView toolbar_menu;
    /**
     * The activity itself, kept for building dialogs, intents and toasts from inside anonymous
     * callbacks.
     */
    private MeditationLaunchActivity context;
    /**
     * Audit flag from the mGroupInto switch, 1 when on; it is sent and saved as is_audit.
     */
    private int is_audio = 0;
    private int is_open = 1;  // 0: 私有,1: 公开
    /**
     * Courses shown in the list, always followed by emptyBean; every rebuild adds the placeholder
     * back last.
     */
    private ArrayList<MantraPostBean> mantra = new ArrayList<>();

    /**
     * Request code for the course picker; its result is handled in onActivityResult.
     */
    public static final int JUMP_ADD_WORK = 1002;

    /**
     * One shared placeholder instance with post id -1, added at the end of mantra.
     */
    private MantraPostBean emptyBean; // 数据数组的填充作用的课程
    /**
     * Local path of the chosen cropped image or of the restored draft image; it is the file
     * uploaded on launch.
     */
    private String imgUrl;

    /**
     * The draft read at startup. saveEdit updates this object, so fields left empty keep their
     * earlier draft values.
     */
    private GroupBean preSaveGroupData;
    /**
     * Set by the switches, the name and initiator dialogs, image picking and course changes. The
     * details field does not set it; isNeedSave compares that text on its own.
     */
    private boolean needSave = false; // 如果有更改成为true

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The switch states are set before their listeners are attached, so this setup does not
        // mark the form as changed. The draft is restored last, after the adapter exists.
        super.onCreate(savedInstanceState);
        getAppManager().addActivity(this);
        setContentView(R.layout.fragment_meditation_launch);
        ButterKnife.bind(this);
        context = this;
        titleText.setText(R.string.meditation_main_launch_group);
        toolbar_menu.setImageResource(R.drawable.icon_camera_gray);
        emptyBean = new MantraPostBean();
        emptyBean.setPost_id(-1);
        mantra.add(emptyBean);
        ll_back.setOnClickListener(this);
        toolbar_menu.setOnClickListener(this);
        mGroupName.setOnClickListener(this);
        mImageFile.setOnClickListener(this);

        mIvCamera.setOnClickListener(this);

        mGroupInto.setChecked(true);
        mGroupInto.toggle();
        mGroupInto.setShadowEffect(true);
        mGroupInto.setOnCheckedChangeListener(new SwitchButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(SwitchButton button, boolean isChecked) {
                // Each switch writes its flag and marks the form changed, so backing out then asks
                // whether to keep the edit.
                if (isChecked) {
                    is_audio=1;
                } else {
                    is_audio=0;
                }
                needSave = true;
            }
        });
        mIvGroupVisible.setChecked(false);
        mIvGroupVisible.toggle();
        mIvGroupVisible.setShadowEffect(true);
        mIvGroupVisible.setOnCheckedChangeListener(new SwitchButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(SwitchButton button, boolean isChecked) {
                if (isChecked) {
                    is_open = 1;
                } else {
                    is_open = 0;
                }
                needSave = true;
            }
        });
        mLaunchConfirm.setOnClickListener(this);
        mGroupLauncher.setOnClickListener(this);

        mRecyclerCourses.setLayoutManager(new LinearLayoutManager(context));
        mRecyclerCourses.computeVerticalScrollRange();
        mCourseAdapter = new GroupAddCourseAdapter(context, mantra);
        mRecyclerCourses.setAdapter(mCourseAdapter);

        // 加号点击事件
        mCourseAdapter.setOnAddCourseItemClickListener(new GroupAddCourseAdapter.OnAddCourseItemClickListener() {
            @Override
            public void onAddItemClick() {
                // Only real courses (post id above 0) are passed to the picker as already
                // selected, so the placeholder never leaves this page.
                ArrayList<MantraPostBean> selectWorks = new ArrayList<>();
                //把选择的作业传过去
                for (int i = 0; i < mantra.size(); i++) {
                    if (mantra.get(i).getPost_id() > 0) {
                        selectWorks.add(mantra.get(i));
                    }

                }
                Intent intent = new Intent(context, MeditationPostListNCActivity.class);
                intent.putParcelableArrayListExtra("selectedCourse", selectWorks);
                startActivityForResult(intent, MeditationLaunchActivity.JUMP_ADD_WORK);
            }
        });

        InputFilter filter = new InputFilter() {
            @Override
            public CharSequence filter(CharSequence charSequence, int i, int i1, Spanned spanned, int i2, int i3) {
                String regexStr="[\"\"]";
                Pattern pattern = Pattern.compile(regexStr);
                Matcher matcher = pattern.matcher(charSequence.toString());
                if (matcher.find()){
                    return "";
                }
                return charSequence;
            }
        };
        mGroupDetails.setFilters(new InputFilter[]{filter});//组详情限制
        getPreGroupData();

    }

    //自动填充之前保存的信息
    private void getPreGroupData() {
        // Returns with the defaults when no draft is stored. The restored post list includes the
        // saved placeholder, because saveEdit stores mantra as it is.
        preSaveGroupData = (GroupBean) SPObject.readObject(context, "launchGroupMemory");
        if (preSaveGroupData == null) {
            return;
        }
        try {
            if (!TextUtils.isEmpty(preSaveGroupData.getGroup_desc())) {
                mGroupDetails.setText(preSaveGroupData.getGroup_desc());
            }
            if (!TextUtils.isEmpty(preSaveGroupData.getGroup_name())) {
                mGroupName.setText(preSaveGroupData.getGroup_name());
            }
            if (!TextUtils.isEmpty(preSaveGroupData.getInitiator())) {
                mGroupLauncher.setText(preSaveGroupData.getInitiator());
            }
            if (preSaveGroupData.getPosts() != null && preSaveGroupData.getPosts().size() > 0) {
                mantra.clear();
                mantra.addAll(preSaveGroupData.getPosts());
            }
            if (!TextUtils.isEmpty(preSaveGroupData.getThumb())) {
                // The draft thumb is a local file path; it is used only if that file still exists,
                // otherwise imgUrl stays null and launch asks for an image.
                File imageFile = new File(preSaveGroupData.getThumb());
                if (imageFile.exists()) {
                    imgUrl = preSaveGroupData.getThumb();
                    GlideApp.with(this).load(imgUrl).error(R.drawable.jgsdtemp).into(mImageFile);
                }
            }
            // An empty draft, saved by a discard or a launch, has no course list; the switches
            // then keep the page's defaults.
            if (preSaveGroupData.getPosts() == null) {
                return;
            }
            // needSave is cleared after the switches are set, so restoring a draft does not count
            // as an edit. Any exception stops the restore, and fields filled before it stay
            // filled.
            is_open = preSaveGroupData.getIs_open();// 是否公开
            is_audio = preSaveGroupData.getIs_audit();// 是否登录审核
            mIvGroupVisible.setChecked(is_open == 1);
            mGroupInto.setChecked(is_audio == 1);
            needSave = false;

        } catch (Exception e) {

        }
    }


    // 清空所有的数据
    private void cleanData() {
        // Resets the form to the startup state. It also overwrites the draft with an empty
        // GroupBean; its posts are null, so the next getPreGroupData returns before touching the
        // switches.
        imgUrl = null;
        mImageFile.setImageResource(R.drawable.jgsdtemp);
        mGroupDetails.setText("");
        mGroupName.setText("");
        mGroupLauncher.setText("");
        mantra.clear();
        mantra.add(emptyBean);
        mCourseAdapter.notifyDataSetChanged();
        needSave = false;
        GroupBean groupBean = new GroupBean();
        SPObject.saveObject(context, "launchGroupMemory", groupBean);
    }

    @Override
    public void onClick(View v) {
        // Both the camera icon and the change-image dialog open the same single-image picker with
        // a 2:1 crop; its result arrives in onActivityResult as CHOOSE_REQUEST.
        switch (v.getId()) {
            case R.id.iv_camera:
                //选图片
                PictureSelector.create(this)
                        .openGallery(PictureMimeType.ofImage())
                        .imageEngine(GlideEngine.createGlideEngine())
                        .selectionMode(PictureConfig.SINGLE)
                        .isEnableCrop(true)
                        .withAspectRatio(2, 1)
                        .forResult(PictureConfig.CHOOSE_REQUEST);
                break;
            case R.id.edit_group_name://编辑组名字
                // The name input allows up to 20 characters. Double quotes are removed, and input
                // that is empty after removing them leaves the old name unchanged; for example,
                // typing "" changes nothing.
                new MaterialDialog.Builder(context)
                        .title(R.string.meditation_group_name)
                        .negativeText(R.string.cancel)
                        .inputRange(0, 20, Color.RED)
                        .input(null, null, new MaterialDialog.InputCallback() {
                            @Override
                            public void onInput(MaterialDialog dialog, CharSequence input) {
                                if (!TextUtils.isEmpty(input.toString().replace("\"",""))) {
                                    mGroupName.setText(input.toString().replace("\"",""));
                                    needSave = true;
                                }
                            }
                        }).show();
                break;
            case R.id.group_launcher://发起者
                // The initiator works like the name but has no length limit.
                new MaterialDialog.Builder(context)
                        .title(R.string.meditation_group_launcher)
                        .negativeText(R.string.cancel)
                        .input(null, null, new MaterialDialog.InputCallback() {
                            @Override
                            public void onInput(MaterialDialog dialog, CharSequence input) {
                                if (!TextUtils.isEmpty(input.toString().replace("\"",""))) {
                                    mGroupLauncher.setText(input.toString().replace("\"",""));
                                    needSave = true;
                                }
                            }
                        }).show();
                break;

            case R.id.back:
                onBackPressed();
                break;
            // The image view and the toolbar camera both open the change-image dialog instead of
            // the picker directly.
            case R.id.meditation_image_file:
                showDialog();
                break;
            case R.id.btn_launch_confirm:
                filterLaunch(); //发起
                break;
            case R.id.title_paly_music:
                showDialog();
                break;
        }
    }


    /**
     * urlPath is the server URL returned by the upload, not the local file. Only courses with a
     * post id above 0 are sent. A course with a task target above 0 is sent with its target, start
     * and end; otherwise it is sent with id and title only.
     */
    private void requestLaunch(String urlPath) {

        List list = new ArrayList();

        for (int i = 0; i < mantra.size(); i++) {
            MantraPostBean item = mantra.get(i);
            if (item.getPost_id() <= 0) {
                continue;
            }
            if(item.getTask_target()>0){
                MantraPostBeanServer taskItem = new MantraPostBeanServer(item.getPost_id(),item.getPost_title());
                taskItem.setTask_target(item.getTask_target());
                taskItem.setTask_st(item.getTask_st());
                taskItem.setTask_end(item.getTask_end());
                list.add(taskItem);
            }else{
                MantraPostBeanServerBase item1 = new MantraPostBeanServerBase(item.getPost_id(),item.getPost_title());
                list.add(item1);
            }
        }

        // The body is built as a JSON object, so the serializer escapes every string value. Group
        // name and initiator have double quotes stripped, and the details field rejects any input
        // containing one.
        com.alibaba.fastjson.JSONObject body = new com.alibaba.fastjson.JSONObject(true);
        // The ordered JSONObject keeps keys in insertion order in the serialized body.
        body.put("access_token", Global.getG().getAToken());
        body.put("group_name", mGroupName.getText().toString().trim());
        body.put("group_desc", mGroupDetails.getText().toString().trim());
        body.put("thumb", urlPath);
        body.put("initiator", mGroupLauncher.getText().toString().trim());
        body.put("is_audit", is_audio);
        body.put("is_open", is_open);
        body.put("posts", list);
        body.put("group_version", 1);
        String par = body.toJSONString();

        // The progress dialog opened by uploadResource is still showing here; both callbacks hide
        // it.
        VolleySingleton.getVolleySingleton().addJsonObjectRequest(context, Request.Method.POST,
                "https://api.meditation-app.example/group/index/add-group", JsonFilter.parseObject(par), new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        hideProgressDialog();
                        Logger.e("ADD_GROUP:" + response.toString());
                        // On a failed result only the progress dialog is hidden, and the form
                        // stays filled. On success cleanData clears the flag and the details, so
                        // isNeedSave is false and onBackPressed exits without a prompt.
                        if (JsonFilter.getIsSuccess(response)) {
                            //发起之后该页面关闭
                            RxBus.getDefault().post(new RxNotifyRefreshGroup(), MeditationMineFragment.TAG);
                            cleanData(); // 发起成功之后清空所有数据
                            onBackPressed();
                        }
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        hideProgressDialog();
                        T.showLong(context, R.string.net_connection_erro);
                    }
                });
    }


    /**
     * The checks run in a fixed order and stop at the first failure: name, details, initiator, at
     * least one real course, image, then a remark on every course. Nothing is uploaded unless all
     * of them pass.
     */
    private void filterLaunch() {
        String gName = mGroupName.getText().toString().trim();
        String detail = mGroupDetails.getText().toString().trim();
        String launcher = mGroupLauncher.getText().toString().trim();
        if (TextUtils.isEmpty(gName)) {
            T.showShort(context, "请填写群名称。");
            return;
        }
        if (TextUtils.isEmpty(detail)) {
            T.showShort(context, "请填写群详情。");
            return;
        }
        if (TextUtils.isEmpty(launcher)) {
            T.showShort(context, "请填写群发起者。");
            return;
        }
        if (mantra.size() < 1) {
            T.showShort(context, "请添加功课");
            return;
        }else if(mantra.size()==1&&mantra.get(0).getPost_id()<0){
            T.showShort(context, "请添加功课");
            return;
        }
        if (TextUtils.isEmpty(imgUrl)) {
            T.showShort(context, "请选择图片作为群形象");
            return;
        }

        List<MantraPostBean> mantraPostBeanList = new ArrayList<>();
        List<String> mantraPostBeanStringList = new ArrayList<>();
        // Remarks must be unique among real courses; for example, remarks A, B, A stop at the
        // third course. The i > 0 test does not affect the result, because the list is still empty
        // at index 0.
        for (int i = 0; i < mantra.size(); i++) {
            MantraPostBean thisMantra = mantra.get(i);
            if (thisMantra.getPost_id() > 0) {
                if (TextUtils.isEmpty(thisMantra.getRemark())) {
                    T.showShort(context, "请完善发愿的功课备注");
                    return;
                } else if (i > 0 && mantraPostBeanStringList.contains(mantra.get(i).getRemark())) {
                    T.showShort(context, "发愿的功课备注不能重复！");
                    return;
                }
                mantraPostBeanStringList.add(mantra.get(i).getRemark());
                mantraPostBeanList.add(mantra.get(i));
            }
        }

        // Rows without a real course are dropped here and the placeholder is added back last, so
        // mantra holds the real courses to submit followed by the add row.
        mantra.clear();
        // The remark list is only used for the duplicate check above.
        mantraPostBeanStringList.clear();
        mantra.addAll(mantraPostBeanList);
        mantra.add(emptyBean);
        mCourseAdapter.notifyDataSetChanged();

        // The image must be uploaded first, because the launch request needs its server URL.
        // 现将图片上传之后才能去发起组
        uploadResource(imgUrl);
    }

    // 上传图片
    private void uploadResource(String urlPath) {
        // The progress dialog opens here and stays open through requestLaunch; only the upload
        // error path hides it in this method.
        showProgressDialog(getResources().getString(R.string.uploading_waiting));
        // The file is sent in the field imageFile under the last segment of its path; for example,
        // /sdcard/x/crop.jpg is sent as crop.jpg.
        OkHttpUtils.post()
                .addFile("imageFile", urlPath.substring(urlPath.lastIndexOf("/") + 1), new File(urlPath))
                .url("https://api.meditation-app.example/store/ossupload/index")
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        hideProgressDialog();
                        T.showLong(getApplicationContext(), "上传图片错误，请稍后再试！");
                        e.printStackTrace();
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        Logger.e(response);
                        // The image URL is read from data.url in the response and handed straight
                        // to requestLaunch.
                        String url = JsonFilter.getString(response, "data", "url");
                        requestLaunch(url);
                    }
                });
    }

    // 更换图片对话框
    public void showDialog() {
        // The dialog is built on first use and reused after that; its single item opens the same
        // picker as the camera icon.
        if (mCustomDialog == null) {
            mCustomDialog = new CustomDialog(context, R.layout.dialog_only_text, R.id.tv_change_img, R.string.replace_image_file, new int[]{R.id.tv_change_img});
            mCustomDialog.setOnCenterItemClickListener(new CustomDialog.OnCenterItemClickListener() {
                @Override
                public void OnCenterItemClick(CustomDialog dialog, View view) {

                    switch (view.getId()) {
                        case R.id.tv_change_img:
                            //选图片
                            PictureSelector.create(MeditationLaunchActivity.this)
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

    //改变添加的功课
    public void changeAddWork(List<MantraPostBean> mantraPostBeans) {
        // A null or empty result from the picker leaves the current list unchanged. Otherwise the
        // list is replaced by the returned courses, and the placeholder is added back at the end.
        if (mantraPostBeans != null && mantraPostBeans.size() > 0) {
            mantra.clear();
            mantra.addAll(mantraPostBeans);
            mantra.add(emptyBean);
            mCourseAdapter.notifyDataSetChanged();
            needSave = true;
        }
    }

    public void hideProgressDialog() {
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
    }

    public void showProgressDialog(String content) {
        // An open progress dialog is dismissed first, so at most one is showing at a time.
        hideProgressDialog();
        progressDialog = new ProgressDialog.Builder(context)
                .content(content)
                .build();
        progressDialog.show(false);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results other than RESULT_OK, such as a cancelled picker, are ignored.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case PictureConfig.CHOOSE_REQUEST:
                    // 图片选择结果回调
                    List<LocalMedia> selectList = PictureSelector.obtainMultipleResult(data);
                    if (selectList.size() > 0) {
                        // Only the first selected item is used, and its cropped path is taken
                        // because cropping is on in the picker.
                        imgUrl = selectList.get(0).getCutPath();
                        needSave = true;
                        GlideApp.with(this).load(imgUrl).error(R.drawable.jgsdtemp).into(mImageFile);
                    }
                    break;
                case JUMP_ADD_WORK:
                    // The picker returns the full course list under addworks, which replaces the
                    // current one.
                    changeAddWork(data.<MantraPostBean>getParcelableArrayListExtra("addworks"));
                    break;
            }
        }
    }

    /**
     * When need is true, both switches and the course list (placeholder included) are always
     * stored. Text fields and the image are stored only when not empty, so an empty field keeps
     * the earlier draft value. When need is false, an empty draft is written. Either way the page
     * then exits.
     */
    public void saveEdit(boolean need) {
        if (need) {
            if (preSaveGroupData == null) {
                preSaveGroupData = new GroupBean();
            }
            preSaveGroupData.setIs_audit(is_audio);
            preSaveGroupData.setIs_open(is_open);
            preSaveGroupData.setPosts(mantra);

            final String gName = mGroupName.getText().toString().trim();
            final String detail = mGroupDetails.getText().toString().trim();
            final String launcher = mGroupLauncher.getText().toString().trim();
            if (!TextUtils.isEmpty(gName)) {
                preSaveGroupData.setGroup_name(gName);
            }
            if (!TextUtils.isEmpty(detail)) {
                preSaveGroupData.setGroup_desc(detail);
            }
            if (!TextUtils.isEmpty(launcher)) {
                preSaveGroupData.setInitiator(launcher);
            }

            if (!TextUtils.isEmpty(imgUrl)) {
                preSaveGroupData.setThumb(imgUrl);
            }
        } else {
            preSaveGroupData = new GroupBean();
        }
        SPObject.saveObject(context, "launchGroupMemory", preSaveGroupData);
        exit(context);
    }


    /**
     * The details EditText has no listener that sets needSave, so its text is compared to the
     * draft. For example, with the draft holding abc: abc gives false, abcd gives true, and an
     * empty field gives false.
     */
    public boolean isNeedSave() {
        if (needSave) {
            return true;
        }
        String detail = mGroupDetails.getText().toString().trim();
        if (!TextUtils.isEmpty(detail)) {
            if (preSaveGroupData == null || TextUtils.isEmpty(preSaveGroupData.getGroup_desc()) || !preSaveGroupData.getGroup_desc().equals(detail)) {
                return true;
            }
        }

        return false;
    }

    //按返回按钮做提示
    @Override
    public void onBackPressed() {
        // If anything changed, a dialog asks whether to keep the edit, and saveEdit then writes
        // the draft and exits. With no changes the page exits at once and the stored draft stays
        // as it was.
        if (isNeedSave()) {
            new AlertDialog(this).init().setMsg("是否保留此次编辑？")
                    .setNegativeButton("不保留", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            saveEdit(false);
                        }
                    }).setPositiveButton("保留", new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    saveEdit(true);
                }
            }).show();

        } else {
            exit(this);
        }
    }


    @Override
    public boolean isSupportSwipeBack() {
        return false;
    }

}
