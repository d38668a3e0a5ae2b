/*
 * Lets the user manage the courses attached to one group. The courses appear in a RecyclerView
 * whose last row is a placeholder with post_id -1, which the adapter draws as an "add" row.
 * Deletes go out through OkHttpUtils, while edits and additions go out as Volley JSON requests. In
 * each case chosenCourseList changes only after JsonFilter.getIsSuccess accepts the response, and
 * then the adapter is refreshed and needSave is set. When the user leaves by back or swipe,
 * needSave decides whether an "upgradeCourse" RxTransmit is posted on the RxBus with the tag
 * "MeditationManageActivity".
 */
package com.belmelia.universe.activity.meditations.group.newchange;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.belmelia.universe.R;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SimpleItemAnimator;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.alibaba.fastjson.JSON;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.orhanobut.logger.Logger;
import com.belmelia.universe.BaseActivity;
import com.belmelia.universe.control.Global;
import com.belmelia.universe.control.VolleySingleton;
import com.belmelia.universe.entity.GroupAddPostBean;
import com.belmelia.universe.entity.GroupChangePostBean;
import com.belmelia.universe.entity.MantraPostBean;
import com.belmelia.universe.entity.RxTransmit;
import com.belmelia.universe.utils.JsonFilter;
import com.belmelia.universe.utils.RecycleViewDivider;
import com.belmelia.universe.utils.RxBus;
import com.belmelia.universe.utils.T;
import com.belmelia.universe.view.ProgressDialog;
import com.belmelia.universe.view.SongTitleTextView;
import com.belmelia.universe.view.iosdialog.BottomSheetDialog;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Name: 选中的冥想群修早功课列表管理
 */

public class CourseCMnewActivity  extends BaseActivity{

    /**
     * Assigned by ButterKnife.bind in onCreate; these views are null before that call.
     */
    @BindView(R.id.back)
    LinearLayout mBack;
    @BindView(R.id.change_course)
    TextView mChangeCourse;
    @BindView(R.id.title_text)
    SongTitleTextView mTitleText;
    @BindView(R.id.choose_courses)
    RecyclerView mChooseCourses;

    /**
     * Backing list shared by reference with the adapter, so every change here needs a
     * notifyDataSetChanged afterwards; the post_id -1 placeholder is kept as its last element.
     */
    private ArrayList<MantraPostBean> chosenCourseList=new ArrayList<>();
    private GroupChoosenListNCAdapter postAdapter;
    private ProgressDialog progressDialog;
    /**
     * Read from the intent and sent as group_id with every delete, edit and add request.
     */
    private String groupId;
    /**
     * Set after any server-confirmed change; back and swipe-back read it to decide whether the
     * manage screen gets the refresh signal.
     */
    private boolean needSave=false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_course_change_manage);
        getAppManager().addActivity(this);
        ButterKnife.bind(this);
        mTitleText.setText(R.string.manage_course);
        // This screen hides the change_course view.
        mChangeCourse.setVisibility(View.GONE);

        // Copies the courses passed in as "choosenCourses"; a null or empty extra leaves the list
        // holding only the placeholder row.
        ArrayList<MantraPostBean> intentStringExtra = getIntent().getParcelableArrayListExtra("choosenCourses");
        if(intentStringExtra != null && intentStringExtra.size()>0){
            chosenCourseList.addAll(intentStringExtra);
        }
        // Placeholder entry that renders the "add" row at the end of the list
        MantraPostBean mantraPostBean = new MantraPostBean();
        // The adapter tests this sign: post_id > 0 renders a course, while a negative id makes the
        // name and add icon call onAdd.
        mantraPostBean.setPost_id(-1);
        chosenCourseList.add(mantraPostBean);

        groupId = getIntent().getStringExtra("groupId");
        // The adapter stores this same list instance, so the later edits to chosenCourseList show
        // once the adapter is notified.
        postAdapter = new GroupChoosenListNCAdapter(this, chosenCourseList);

        mChooseCourses.setLayoutManager(new LinearLayoutManager(this));
        mChooseCourses.setItemAnimator(new DefaultItemAnimator());
        mChooseCourses.addItemDecoration(new RecycleViewDivider(this, LinearLayoutManager.HORIZONTAL,R.color.black_31));
        ((SimpleItemAnimator)mChooseCourses.getItemAnimator()).setSupportsChangeAnimations(true);
        mChooseCourses.setAdapter(postAdapter);

        postAdapter.setCourseChangeListener(new GroupChoosenListNCAdapter.OnCourseChangeListener() {
            @Override
            public void onEdit(int pos) {
                // Bottom sheet with two actions on the course at pos: "修改" opens
                // ChangePostTaskFragment with that position and bean, and "删除" asks for
                // confirmation before any request is sent.
                new BottomSheetDialog(CourseCMnewActivity.this)
                        .init()
                        .setCancelable(true)
                        .setTitle("修改发愿")
                        .setCanceledOnTouchOutside(true)
                        .addSheetItem("修改", new BottomSheetDialog.OnSheetItemClickListener() {
                            @Override
                            public void onClick(int which) {
                                new ChangePostTaskFragment(CourseCMnewActivity.this,pos,chosenCourseList.get(pos)).show(getSupportFragmentManager(),"changePostTaskFragment");

                            }
                        })
                        .addSheetItem("删除", new BottomSheetDialog.OnSheetItemClickListener() {
                            @Override
                            public void onClick(int which) {
                                new MaterialDialog.Builder(CourseCMnewActivity.this)
                                        .title(R.string.app_name)
                                        .content("确定删除该发愿？")
                                        .positiveText(R.string.confirm_true)
                                        .negativeText(R.string.cancel_false)
                                        .cancelable(false)
                                        .onNegative(new MaterialDialog.SingleButtonCallback() {
                                            @Override
                                            public void onClick(MaterialDialog dialog, DialogAction which) {
                                                dialog.dismiss();
                                            }
                                        })
                                        .onPositive(new MaterialDialog.SingleButtonCallback() {
                                            @Override
                                            public void onClick(MaterialDialog dialog, DialogAction which) {
                                                dialog.dismiss();
                                                // The list always ends with the "add" placeholder
                                                if(chosenCourseList.size()>2){
                                                    groupDeletePost(pos);
                                                }else{
                                                    // With one real course plus the placeholder the size
                                                    // is 2, so the delete is refused here and the group
                                                    // keeps at least one course.
                                                    T.showLong(getApplicationContext(),"共修群至少保留一门功课");
                                                }
                                            }
                                        })
                                        .show();

                            }
                        })
                        .show();
            }

            @Override
            public void onAdd() {
                // Passes the whole current list, placeholder included, as "selectedCourse"; the
                // picked courses come back in onActivityResult under request code 1001.
                Intent addCourseIntent=new Intent(CourseCMnewActivity.this,MeditationPostListNCActivity.class);
                addCourseIntent.putParcelableArrayListExtra("selectedCourse",chosenCourseList);
                startActivityForResult(addCourseIntent,1001);
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only the 1001 request with RESULT_OK is handled; new courses arrive as "addworks" and go
        // to the server before they appear in the list.
        if(requestCode == 1001 && resultCode == Activity.RESULT_OK){
            ArrayList<MantraPostBean> addworks = data.getParcelableArrayListExtra("addworks");
            if(addworks!=null && addworks.size()>0){
                groupAddPost(addworks);
            }
        }
    }

    /**
     * 删除群修功课
     * @param pos 位置
     */
    private void groupDeletePost(int pos) {
        // Form-encoded POST carrying the token, group_id and the course's getId value (not its
        // post_id) as "posts".
        Map<String,String> map=new HashMap<>();
        map.put("access_token", Global.getG().getAToken());
        map.put("group_id", groupId);
        map.put("posts", String.valueOf(chosenCourseList.get(pos).getId()));

        OkHttpUtils.post().url("https://api.example/group/index/group-delete-post")
                .params(map)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        // A network failure leaves the list and needSave unchanged.
                        T.showLong(getApplicationContext(),R.string.net_connection_erro);
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        Logger.e("GROUP_DELETE_POST:" + response);
                        try {
                            JSONObject jsonObject = new JSONObject(response);
                            // Only a success response removes the row at pos, the index passed in
                            // from onEdit.
                            if(JsonFilter.getIsSuccess(jsonObject)){
                                chosenCourseList.remove(pos);
                                postAdapter.notifyDataSetChanged();
                                needSave=true;
                            }
                        } catch (JSONException e) {
                            // A body that is not JSON is only printed; the list stays as it was.
                            e.printStackTrace();
                        }
                    }
                });
    }

    /**
     * 修改长修群发愿
     */
    public void changePostTask(MantraPostBean mantraPostBean, int pos){
        // Copies the edited fields into a GroupChangePostBean, with getId as gpost_id, and wraps
        // it in a one-element list so POSTS serializes as a JSON array.
        List<GroupChangePostBean> postList=new ArrayList<>();
        GroupChangePostBean groupChangePostBean=new GroupChangePostBean();
        groupChangePostBean.setRemark(mantraPostBean.getRemark());
        groupChangePostBean.setGpost_id(mantraPostBean.getId());
        groupChangePostBean.setTask_end(mantraPostBean.getTask_end());
        groupChangePostBean.setTask_st(mantraPostBean.getTask_st());
        groupChangePostBean.setTask_target(mantraPostBean.getTask_target());
        postList.add(groupChangePostBean);
        // The body is built by text replacement on a JSON template: TOKEN lands inside quotes,
        // GROUD_ID is inserted bare, and POSTS becomes the fastjson array. For example, group 12
        // yields {"access_token":"…","group_id":12,"posts":[{…}]} before JsonFilter.parseObject
        // turns it into an object.
        VolleySingleton.getVolleySingleton()
                .addJsonObjectRequest(this,
                        Request.Method.POST,
                        "https://api.example/group/index/group-update-post",
                        JsonFilter.parseObject("{\"access_token\":\"TOKEN\",\"group_id\":GROUD_ID,\"posts\":POSTS}".replace("TOKEN", Global.getG().getAToken())
                                .replace("GROUD_ID", groupId).replace("POSTS", JSON.toJSONString(postList))),
                        new Response.Listener<JSONObject>() {
                            @Override
                            public void onResponse(JSONObject response) {
                                Logger.e("GROUP_CHANGE_POST_TASK:" + response.toString());
                                // On success the row at pos is replaced with the bean that was
                                // passed in, not with anything read from the response.
                                if(JsonFilter.getIsSuccess(response)){
                                    //更新
                                    chosenCourseList.set(pos,mantraPostBean);
                                    postAdapter.notifyDataSetChanged();
                                    needSave=true;
                                }

                            }
                        },
                        new Response.ErrorListener() {
                            @Override
                            public void onErrorResponse(VolleyError error) {
                                // A failed request leaves the list unchanged.
                                T.showLong(getApplicationContext(),R.string.net_connection_erro);
                                Logger.e("GROUP_CHANGE_POST_TASK:" + error.getMessage());

                            }
                        });
    }

    /**
     * 添加群修功课
     */
    private void groupAddPost(ArrayList<MantraPostBean> addWorks){
        // Maps each picked MantraPostBean to a GroupAddPostBean with its post_id, title, remark,
        // and task start, end and target.
        List<GroupAddPostBean> postList=new ArrayList<>();
        for(int i=0;i<addWorks.size();i++){
            MantraPostBean addWork=addWorks.get(i);
            GroupAddPostBean addPostBean = new GroupAddPostBean();
            addPostBean.setPost_id(addWork.getPost_id());
            addPostBean.setPost_title(addWork.getPost_title());
            addPostBean.setRemark(addWork.getRemark());
            addPostBean.setTask_st(addWork.getTask_st());
            addPostBean.setTask_end(addWork.getTask_end());
            addPostBean.setTask_target(addWork.getTask_target());
            postList.add(addPostBean);
        }
        // Uses the same template substitution as changePostTask, with POSTS holding every added
        // course.
        VolleySingleton.getVolleySingleton().addJsonObjectRequest(this,
                Request.Method.POST,
                "https://api.example/group/index/group-add-post",
                JsonFilter.parseObject("{\"access_token\":\"TOKEN\",\"group_id\":GROUD_ID,\"posts\":POSTS}".replace("TOKEN", Global.getG().getAToken())
                        .replace("GROUD_ID", groupId).replace("POSTS", JSON.toJSONString(postList))),
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        Logger.e("GROUP_ADD_POST:" + response.toString());
                        if(JsonFilter.getIsSuccess(response)){
                            // Takes the placeholder off the end, appends the new courses, then
                            // adds a fresh placeholder so the add row stays last. For example, [A,
                            // add] plus [B, C] becomes [A, B, C, add].
                            int removeAdd = chosenCourseList.size()-1;
                            chosenCourseList.remove(removeAdd);
                            chosenCourseList.addAll(addWorks);
                            MantraPostBean addButton = new MantraPostBean();
                            addButton.setPost_id(-1);
                            chosenCourseList.add(addButton);
                            postAdapter.notifyDataSetChanged();
                            needSave=true;
                        }
                    }
                }, new Response.ErrorListener() {

                @Override
                public void onErrorResponse(VolleyError error) {
                    T.showLong(getApplicationContext(),R.string.net_connection_erro);
                    Logger.e("GROUP_CHANGE_POST_TASK:" + error.getMessage());

                }
        });
    }

    @OnClick(R.id.back)
    public void onClick(View view) {
        if(view.getId()==R.id.back){
            onBackPressed();
        }

    }

    @Override
    public void onBackPressed() {
        // super.onBackPressed runs first. After a confirmed change, "upgradeCourse" is posted on
        // RxBus tagged "MeditationManageActivity" so that screen can reload; otherwise exit(this)
        // is called.
        super.onBackPressed();
        if(needSave){
            RxBus.getDefault().post(new RxTransmit("upgradeCourse"),"MeditationManageActivity");
        }else{
            exit(this);
        }
       
    }

    /**
     * Does nothing when no dialog has been created yet.
     */
    public void hideProgressDialog() {
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
    }

    @Override
    public void onSwipeBackLayoutExecuted() {
        super.onSwipeBackLayoutExecuted();
        // Sends the same refresh signal as back does, but has no exit(this) branch.
        if(needSave){
            RxBus.getDefault().post(new RxTransmit("upgradeCourse"),"MeditationManageActivity");
        }
    }

    /**
     * Dismisses any earlier dialog first, so progressDialog holds just the one now shown;
     * show(false) is passed straight to ProgressDialog.
     */
    public void showProgressDialog(String text) {
        hideProgressDialog();
        progressDialog = new ProgressDialog.Builder(this).content(text)
                .build();
        progressDialog.show(false);
    }
}
