/*
 * Lets the user review and edit the list of courses attached to a group, then sends the edited
 * list to the server when the screen is left. The starting list and the group id come from the
 * launching intent. Two actions set needSave: deleting a row after a confirm dialog, or replacing
 * the whole list from the picker started with request code 1001. Once needSave is set,
 * onBackPressed and onSwipeBackLayoutExecuted call saveCourseSeleted. That method builds a JSON
 * body from the list and posts it with Volley. A successful reply sends an RxBus event to tell
 * another screen the courses changed.
 */
package com.belmelia.universe.activity.meditations.group;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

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
import com.belmelia.universe.R;
import com.belmelia.universe.activity.meditations.MeditationPostListActivity;
import com.belmelia.universe.activity.meditations.adapter.GroupChoosenListAdapter;
import com.belmelia.universe.control.Global;
import com.belmelia.universe.control.VolleySingleton;
import com.belmelia.universe.entity.MantraPostBean;
import com.belmelia.universe.entity.MantraPostBeanServer;
import com.belmelia.universe.entity.MantraPostBeanServerBase;
import com.belmelia.universe.entity.RxTransmit;
import com.belmelia.universe.utils.JsonFilter;
import com.belmelia.universe.utils.RxBus;
import com.belmelia.universe.utils.T;
import com.belmelia.universe.view.ProgressDialog;
import com.belmelia.universe.view.SongTitleTextView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class CourseChangeManageActivity extends BaseActivity {
    @BindView(R.id.back) LinearLayout mBack;
    @BindView(R.id.title_text) SongTitleTextView mTitleText;
    @BindView(R.id.choose_courses) RecyclerView mChooseCourses;
    @BindView(R.id.change_course) TextView mChangeCourse;
    private GroupChoosenListAdapter postAdapter;
    /**
     * Handed to postAdapter when it is created; the code edits this list in place and then calls
     * notifyDataSetChanged on the adapter so the RecyclerView redraws.
     */
    private ArrayList<MantraPostBean> chosenCourseList = new ArrayList<>();
    private ProgressDialog progressDialog;
    /**
     * Taken from the intent and placed unquoted into the request body as group_id.
     */
    private String groupId;
    /**
     * Set by any confirmed delete or picker result and never reset; it decides whether leaving the
     * screen uploads the list.
     */
    private boolean needSave = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_course_change_manage);
        getAppManager().addActivity(this);

        ButterKnife.bind(this);

        mTitleText.setText(R.string.manage_course);

        // An absent or empty extra leaves chosenCourseList empty, so the screen starts with no
        // rows.
        ArrayList<MantraPostBean> choosenCourses = getIntent().getParcelableArrayListExtra("choosenCourses");
        if(choosenCourses != null && choosenCourses.size() > 0){
            chosenCourseList.addAll(choosenCourses);
        }
        groupId = getIntent().getStringExtra("groupId");

        postAdapter = new GroupChoosenListAdapter(this,chosenCourseList);
        mChooseCourses.setLayoutManager(new LinearLayoutManager(this));
        mChooseCourses.setItemAnimator(new DefaultItemAnimator());
        ((SimpleItemAnimator)mChooseCourses.getItemAnimator()).setSupportsChangeAnimations(true);
        mChooseCourses.setAdapter(postAdapter);
        postAdapter.setOnCourseDelete(new GroupChoosenListAdapter.OnCourseDelete() {
            @Override
            public void onDelete(final int pos) {
                new MaterialDialog.Builder(CourseChangeManageActivity.this)
                        .title(R.string.app_name)
                        .content(R.string.delete_work_confirm)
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
                                // A delete never takes the list below one entry. With 2 courses,
                                // deleting one leaves 1, and a further delete only shows the
                                // toast.
                                if(chosenCourseList.size()>1) {
                                    chosenCourseList.remove(pos);
                                    postAdapter.notifyDataSetChanged();
                                    needSave = true;
                                }else{
                                    T.showLong(getApplicationContext(),"共修群至少保留一门功课");
                                }
                            }
                        }).show();
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 1001 matches the request code passed to startActivityForResult in onClick, so only
        // replies from the course picker are handled here.
        if(requestCode == 1001 && resultCode == RESULT_OK){
            chosenCourseList.clear();
            // The picker's "addworks" list replaces the whole selection rather than being merged
            // into it.
            chosenCourseList.addAll(data.<MantraPostBean>getParcelableArrayListExtra("addworks"));
            postAdapter.notifyDataSetChanged();
            needSave = true;
        }
    }

    @OnClick({R.id.back, R.id.change_course})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.back:
                onBackPressed();
                break;
            case R.id.change_course:
                Intent postListIntent = new Intent(CourseChangeManageActivity.this,MeditationPostListActivity.class);
                // The current selection goes to the picker under "selectedCourse" so it can start
                // from what is already chosen.
                postListIntent.putParcelableArrayListExtra("selectedCourse",chosenCourseList);
                startActivityForResult(postListIntent, 1001);
                break;
        }
    }

    /**
     * Converts each chosen course to a server bean, builds the request body and posts it; the
     * outcome is reported only by toasts and the RxBus event.
     */
    private void saveCourseSeleted() {
        List<Object> posts = new ArrayList<>();
        for(int i=0;i<chosenCourseList.size();i++){
            MantraPostBean postBean = chosenCourseList.get(i);
            // A course with a positive task_target is sent with its target and its start and end.
            // Any other course is sent with only its id and title, as MantraPostBeanServerBase.
            if(postBean.getTask_target()>0){
                MantraPostBeanServer postBeanServer = new MantraPostBeanServer(postBean.getPost_id(),postBean.getPost_title());
                postBeanServer.setTask_target(postBean.getTask_target());
                postBeanServer.setTask_st(postBean.getTask_st());
                postBeanServer.setTask_end(postBean.getTask_end());
                posts.add(postBeanServer);
            }else{
                posts.add(new MantraPostBeanServerBase(postBean.getPost_id(),postBean.getPost_title()));
            }
        }

        // The body is built by replacing the TOKEN, GROUD_ID and POSTS placeholders in text. The
        // token sits inside quotes, but group_id does not, so groupId must be numeric text for
        // JsonFilter.parseObject to see valid JSON. For example, groupId "42" gives
        // ..."group_id":42,"posts":[...].
        String params = "{\"access_token\":\"TOKEN\",\"group_id\":GROUD_ID,\"posts\":POSTS}"
                .replace("TOKEN", Global.getG().getAToken())
                .replace("GROUD_ID",groupId)
                .replace("POSTS", JSON.toJSONString(posts));
        String requestUrl = "https://api.example/group/index/do-update";
        VolleySingleton.getVolleySingleton().addJsonObjectRequest(
                CourseChangeManageActivity.this, Request.Method.POST, requestUrl, JsonFilter.parseObject(params),
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        Logger.e("UPGRADE_GROUP_COURSE:" + response.toString());
                        // On success, an RxTransmit "upgradeCourse" is posted with the tag
                        // "MeditationManageActivity". The toasts use the application context
                        // because the activity is already finishing when the reply arrives.
                        if(JsonFilter.getIsSuccess(response)){
                            T.showShort(CourseChangeManageActivity.this.getApplicationContext(),"保存成功");
                            RxBus.getDefault().post(new RxTransmit("upgradeCourse"),"MeditationManageActivity");
                        }else{
                            T.showLong(CourseChangeManageActivity.this.getApplicationContext(),"保存失败");
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // A network error only shows a toast; the request is not retried.
                        T.showLong(getApplicationContext(),R.string.net_connection_erro);
                    }
                }
        );
    }

    @Override
    public void onBackPressed() {
        // super runs first, so the activity is already finishing when the upload starts.
        // exit(this) is called only when nothing changed.
        super.onBackPressed();
        if(needSave){
            saveCourseSeleted();
        }
        else  exit(this);
    }

    @Override
    public void onSwipeBackLayoutExecuted() {
        // The swipe-back path uploads changes the same way as back, but it never calls exit.
        super.onSwipeBackLayoutExecuted();
        if(needSave){
            saveCourseSeleted();
        }
    }

    //显示progressdialog
    public void showProgressDialog(String text) {
        // Hiding any existing dialog first keeps at most one progress dialog on screen.
        hideProgressDialog();
        progressDialog = new ProgressDialog.Builder(this)
                .content(text)
                .build();
        progressDialog.show(false);
    }

    //关闭progress
    public void hideProgressDialog() {
        // The null check covers a call made before showProgressDialog has ever run.
        if (progressDialog != null){
            progressDialog.dismiss();
        }
    }
}
