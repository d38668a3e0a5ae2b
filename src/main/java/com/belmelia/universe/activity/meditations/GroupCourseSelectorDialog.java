/*
 * Dialog that lets a user pick shared practice courses from a group's posts and then join the
 * group. A tap on an unselected course asks the server to approve it, and the course is marked
 * selected and added to myCourse only on success. A tap on a selected course removes it locally.
 * The cancel button joins at once through addGroup, while the add button passes the chosen courses
 * to CourseSeletedContinueDialog and closes this dialog when that one reports a join.
 */
package com.belmelia.universe.activity.meditations;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.alibaba.fastjson.JSON;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.orhanobut.logger.Logger;
import com.belmelia.universe.R;
import com.belmelia.universe.activity.meditations.adapter.GroupCourseSeletedAdapter;
import com.belmelia.universe.activity.meditations.group.GroupMainActivity;
import com.belmelia.universe.control.Global;
import com.belmelia.universe.control.VolleySingleton;
import com.belmelia.universe.entity.GroupBean;
import com.belmelia.universe.entity.MantraPostBean;
import com.belmelia.universe.entity.RxNotifyRefreshGroup;
import com.belmelia.universe.utils.JsonFilter;
import com.belmelia.universe.utils.RxBus;
import com.belmelia.universe.utils.T;
import com.belmelia.universe.view.CourseSeletedContinueDialog;
import com.belmelia.universe.view.ProgressDialog;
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
 * 添加新分组进入分组选课弹窗
 */
public class GroupCourseSelectorDialog extends Dialog {

    @BindView(R.id.recycler_course_list)
    RecyclerView mRecyclerView;
    @BindView(R.id.tv_cancel)
    TextView mTvCancel;
    @BindView(R.id.add_group)
    TextView mAddGroup;

    /**
     * Typed as GroupInfoActivity because onCreate reads its window manager and addGroup starts an
     * activity from it.
     */
    private GroupInfoActivity context;
    private GroupCourseSeletedAdapter courseAdapter;

    /**
     * Replaced in the constructor by the group's post list. The adapter and the click handler both
     * index into this same list, so positions line up.
     */
    private List<MantraPostBean> mPostBeans = new ArrayList<>();
    /**
     * Courses the server has approved: items are added after a successful check and removed on
     * deselect, matched by equals.
     */
    private List<MantraPostBean> myCourse = new ArrayList<>();

    private GroupBean mGroup;
    private ProgressDialog progressDialog;

    public GroupCourseSelectorDialog(GroupInfoActivity context, GroupBean mGroup) {
        super(context, R.style.dialog_custom1);
        this.context = context;
        this.mGroup = mGroup;
        mPostBeans = mGroup.getPosts();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setGravity(Gravity.CENTER);
        setContentView(R.layout.dialog_group_course_seletor);
        ButterKnife.bind(this);

        Display d = context.getWindowManager().getDefaultDisplay();
        // 为获取屏幕宽、高
        WindowManager.LayoutParams p = getWindow().getAttributes();
        // 获取对话框当前的参数值
        p.width = (int) (d.getWidth() * 5.0 / 6.0);
        p.height = (int) (d.getHeight() * 8.0 / 10.0);
        // The sizes above scale the display: on 1080 x 1920 the dialog gets width 900 (1080 * 5 /
        // 6) and height 1536 (1920 * 8 / 10), with fractions truncated.
        getWindow().setAttributes(p);

        setCanceledOnTouchOutside(true);

        courseAdapter = new GroupCourseSeletedAdapter(context, mPostBeans);
        LinearLayoutManager mLayoutManager = new LinearLayoutManager(context);
        mRecyclerView.setLayoutManager(mLayoutManager);
        mRecyclerView.setItemAnimator(new DefaultItemAnimator());
        mRecyclerView.setAdapter(courseAdapter);
        courseAdapter.setListener(new GroupCourseSeletedAdapter.OnSelectorClickListener() {
            @Override
            public void onItemClick(int position) {
                final MantraPostBean bean = mPostBeans.get(position);
                // 0 means unselected. Selecting needs the server check, while deselecting is local
                // only and sends no request.
                if (bean.getSeleted() == 0) {
                    checkPost(bean);
                } else {
                    bean.setSeleted(0);
                    myCourse.remove(bean);
                    courseAdapter.notifyDataSetChanged();
                }
            }
        });
    }

    /**
     * 选定共修课程
     */
    private void checkPost(final MantraPostBean postBean) {
        // Replaces any earlier progress dialog; every callback path below hides it again.
        showProgressDialog(context);
        final Map<String, String> params = new HashMap<>();
        params.put("access_token", Global.getG().getAToken());
        params.put("post_id", String.valueOf(postBean.getPost_id()));
        OkHttpUtils.post().url("https://api.groupapp.example/group/setting/check-post").params(params).build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        hideProgressDialog();
                        T.showLong(context, R.string.net_connection_erro);
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        Logger.e("GROUP_CHECK_POST:" + response);
                        try {
                            JSONObject result = new JSONObject(response);
                            // Hidden before parsing checks success; a JSONException raised before
                            // this line is handled in the catch below.
                            hideProgressDialog();
                            boolean isSuccess = JsonFilter.getIsSuccess(result);
                            // On a failed check nothing is shown and the course stays unselected.
                            if (isSuccess) {
                                postBean.setSeleted(1);
                                myCourse.add(postBean);
                                courseAdapter.notifyDataSetChanged();
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            hideProgressDialog();
                            T.showLong(context, R.string.net_connection_erro);
                        }
                    }
                });
    }

    public void showProgressDialog(Context context) {
        // Dismisses the previous dialog first so at most one from this method is showing.
        hideProgressDialog();
        progressDialog = new ProgressDialog.Builder(context).build();
        progressDialog.show(false);

    }

    public void hideProgressDialog() {
        // Null only before the first show; afterwards the field keeps the dismissed dialog.
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
    }

    /**
     * 进入分组
     */
    private void addGroup() {
        String params = "{\"access_token\":\"TOKEN\",\"group_id\":GROUD_ID}";
        // The id is serialized with JSON.toJSONString, so a numeric id is written as is and a
        // string id gets quotes, keeping the body valid JSON.
        params = params.replace("TOKEN", Global.getG().getAToken()).replace("GROUD_ID",
                JSON.toJSONString(mGroup.getId()));
        VolleySingleton.getVolleySingleton().addJsonObjectRequest(context, Request.Method.POST,
                "https://api.groupapp.example/group/index/join-group", JsonFilter.parseObject(params), new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        Logger.e("JOIN_GROUP:" + response.toString());
                        boolean isSuccess = JsonFilter.getIsSuccess(response);
                        // A failed join leaves the dialog open with no message; only a network
                        // error shows a toast.
                        if (isSuccess) {
                            Intent intent = new Intent(context, GroupMainActivity.class);
                            intent.putExtra("GroupBean", (Parcelable) mGroup);
                            context.startActivity(intent);
                            // Dismissed after the next screen is started; the refresh event then
                            // goes to subscribers registered under MeditationMineFragment.TAG.
                            dismiss();
                            // 通知列表刷新
                            RxBus.getDefault().post(new RxNotifyRefreshGroup(), MeditationMineFragment.TAG);
                        }
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        T.showLong(context, R.string.net_connection_erro);
                    }
                });
    }

    @OnClick({R.id.tv_cancel, R.id.add_group})
    public void onClick(View view) {
        switch (view.getId()) {
            // The cancel button does more than close the dialog: it joins the group without any
            // course selection.
            case R.id.tv_cancel:
                // 加入分组
                addGroup();
                break;

            case R.id.add_group:
                // Needs at least one server-approved course. The follow-up dialog receives the
                // myCourse list itself and closes this dialog through onJoinGroup.
                if (myCourse.size() > 0) {
                    new CourseSeletedContinueDialog(context,mGroup, myCourse,new CourseSeletedContinueDialog.OnJoinGroupListener() {
                        @Override
                        public void onJoinGroup() {
                            dismiss();
                        }
                    }).show();
                } else {
                    // With no selection only a short prompt is shown, and the dialog stays open.
                    T.showShort(context, "请选择共修功课");
                }
                break;
        }
    }
}
