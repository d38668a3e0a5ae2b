/*
 * Shows a group's detail page. It reads groupId, group_version and back2Main from the intent,
 * posts a detail request, parses the group into mGroup, and fills the views from it. The join
 * button then picks a path from is_audit, is_member and group_version: a toast for existing
 * members, a direct join request (with comma-joined post ids for groups with a version above
 * zero), or the course selector dialog for an unaudited version-zero group. A successful join
 * posts a refresh event tagged for MeditationMineFragment, opens GroupMainActivity with the group
 * and exits. mGroup is set only by the network callback, so clicks before it arrives are ignored.
 */
package com.belmelia.universe.activity.meditations;

import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.afollestad.materialdialogs.MaterialDialog;
import com.alibaba.fastjson.JSON;
import com.orhanobut.logger.Logger;
import com.belmelia.universe.BaseActivity;
import com.belmelia.universe.GlideApp;
import com.belmelia.universe.R;
import com.belmelia.universe.activity.login.LoginActivity;
import com.belmelia.universe.activity.meditations.group.GroupMainActivity;
import com.belmelia.universe.control.Global;
import com.belmelia.universe.entity.GroupBean;
import com.belmelia.universe.entity.MantraPostBean;
import com.belmelia.universe.entity.RxNotifyRefreshGroup;
import com.belmelia.universe.utils.DateUtils;
import com.belmelia.universe.utils.JsonFilter;
import com.belmelia.universe.utils.RxBus;
import com.belmelia.universe.view.SongTitleTextView;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.builder.PostFormBuilder;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * group details
 */
public class GroupInfoActivity extends BaseActivity {

    @BindView(R.id.group_picture)
    ImageView mGroupPicture;
    @BindView(R.id.found_group_name)
    TextView mGroupName;
    @BindView(R.id.meditation_create)
    TextView mMeditationCreate;
    @BindView(R.id.meditation_laun)
    TextView mMeditationLaun;
    @BindView(R.id.meditation_mana)
    TextView mMeditationMana;
    @BindView(R.id.meditation_member)
    TextView mMeditationMember;
    @BindView(R.id.meditation_today_num)
    TextView mMeditationTodayNum;
    @BindView(R.id.meditation_history_total)
    TextView mMeditationHistoryTotal;
    @BindView(R.id.group_desc)
    TextView mGroupDesc;
    @BindView(R.id.add_group)
    TextView mAddGroup;
    @BindView(R.id.meditation_course)
    TextView meditation_course;
    @BindView(R.id.iv_lock)
    ImageView mIvLock;
    @BindView(R.id.tv_need_audit)
    TextView mNeedAudit;
    @BindView(R.id.new_type)
    TextView newGroupType;
    @BindView(R.id.title_text)
    SongTitleTextView mTitleText;

    /**
     * Required; an empty value closes the page before any request is made.
     */
    private String groupId;
    /**
     * Sent as group_version unless it equals "0"; the extra must be present because equals is
     * called on it directly.
     */
    private String group_version;
    /**
     * Null until a successful detail reply; the join click and addGroup read it.
     */
    private GroupBean mGroup;
    /**
     * Created on first use and reused, so later clicks show the same dialog instance.
     */
    private GroupCourseSelectorDialog mSelectorDialog;
    /**
     * When true, leaving the page opens LoginActivity before exiting.
     */
    private boolean back2Main;
    /**
     * Parallel arrays filled in initData: index i holds the title and post id of the group's i-th
     * post.
     */
    private String[] courseSeleted;
    private int[] seletedId;

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.activity_group_info);
        getAppManager().addActivity(this);
        ButterKnife.bind(this);
        mTitleText.setText(R.string.group_info);

        groupId = getIntent().getStringExtra("groupId");
        group_version = getIntent().getStringExtra("group_version");
        back2Main = getIntent().getBooleanExtra("back2Main", false);
        // With no group id there is nothing to load, so the page backs out at once.
        if (TextUtils.isEmpty(groupId)) {
            this.onBackPressed();
        } else {
            requestGroupDetails();
        }

    }

    private void requestGroupDetails() {
        Map<String, String> params = new HashMap<>();
        params.put("access_token", Global.getG().getAToken());
        params.put("group_id", groupId);
        if (!group_version.equals("0")) {
            params.put("group_version", group_version);
        }
        OkHttpUtils
                .post()
                .url("https://api.sample-service.example/group/index/detail")
                .params(params)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int i) {
                        // A network failure only shows a toast; mGroup keeps its earlier value,
                        // null on first load.
                        com.belmelia.universe.utils.T.showLong(getApplicationContext(), R.string.net_connection_erro);
                    }

                    @Override
                    public void onResponse(String data, int i) {
                        Logger.e("GROUP_DETAIL:" + data);
                        try {
                            JSONObject json = new JSONObject(data);
                            boolean access = JsonFilter.getIsSuccess(json);
                            // A non-success reply leaves mGroup null and the views unfilled, so
                            // the add_group click then does nothing.
                            if (!access) return;
                            // The group object is read through the keys data and group and parsed
                            // with fastjson; initData runs only after mGroup is set.
                            mGroup = JSON.parseObject(JsonFilter.getString(json, "data", "group"), GroupBean.class);
                            initData();
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                });
    }

    /**
     * Must run after mGroup is set; it fills every detail view and rebuilds the course arrays from
     * the current post list.
     */
    private void initData() {
        mGroupName.setText(mGroup.getGroup_name());
        mMeditationCreate.setText(DateUtils.getDateByLong(mGroup.getCreate_time()));
        mMeditationLaun.setText(mGroup.getInitiator());
        mMeditationMana.setText(mGroup.getManager_user());
        mMeditationMember.setText(mGroup.getPeople_count() + "人");
        mMeditationTodayNum.setText(mGroup.getDay_num() + "遍");
        mMeditationHistoryTotal.setText(mGroup.getTotal_num() + "遍");
        mGroupDesc.setText(mGroup.getGroup_desc());
        // The version label shows only for groups with a version above zero, matching the
        // new-style join path in onViewClicked.
        newGroupType.setVisibility(mGroup.getGroup_version() > 0 ? View.VISIBLE : View.GONE);
        // An is_audit of 0 hides the lock and audit hint and labels the button as join; any other
        // value shows them and uses the meditation_add label, which the join-failure path later
        // checks.
        if (mGroup.getIs_audit() == 0) {
            mIvLock.setVisibility(View.GONE);
            mNeedAudit.setVisibility(View.GONE);
            mAddGroup.setText(R.string.join);
        } else {
            mIvLock.setVisibility(View.VISIBLE);
            mNeedAudit.setVisibility(View.VISIBLE);
            mAddGroup.setText(R.string.meditation_add);
        }

        List<MantraPostBean> posts = mGroup.getPosts();
        StringBuilder sb = new StringBuilder();
        courseSeleted = new String[posts.size()];
        seletedId = new int[posts.size()];
        // Entries are separated by a blank line, and each title is followed by a bracketed line
        // with the target count, start and end; a single post yields just the title and its one
        // bracketed line.
        for (int i = 0; i < posts.size(); i++) {
            MantraPostBean bean = posts.get(i);
            courseSeleted[i] = bean.getPost_title();
            seletedId[i] = bean.getPost_id();
            if (i > 0) {
                sb.append("\n\n" + bean.getPost_title());
                sb.append("\n(发愿 " + bean.getTask_target() + " | " + bean.getTask_st() + "——" + bean.getTask_end() + ")");
            } else {
                sb.append(bean.getPost_title());
                sb.append("\n(发愿 " + bean.getTask_target() + " | " + bean.getTask_st() + "——" + bean.getTask_end() + ")");
            }
        }
        meditation_course.setText(sb.toString());

        // The image is loaded only when a thumbnail URL exists, with jgsdtemp shown if loading
        // fails.
        if (!TextUtils.isEmpty(mGroup.getThumb())) {
            GlideApp.with(this).load(mGroup.getThumb()).error(R.drawable.jgsdtemp).into(mGroupPicture);
        }
    }

    /**
     * useNewParams adds comma-joined id lists in post order, e.g. posts with post ids 3 and 7 and
     * group-post ids 11 and 12 send posts "3,7" and gposts "11,12"; without it only the token and
     * group id are sent.
     */
    private void addGroup(boolean useNewParams) {
        Map<String, String> map = new HashMap<>();
        map.put("access_token", Global.getG().getAToken());
        map.put("group_id", mGroup.getId());
        if (useNewParams) {
            StringBuilder sb_post = new StringBuilder();
            StringBuilder sb_gpost = new StringBuilder();
            for (int i = 0; i < mGroup.getPosts().size(); i++) {
                if (i > 0) {
                    sb_post.append("," + mGroup.getPosts().get(i).getPost_id());
                    sb_gpost.append("," + mGroup.getPosts().get(i).getId());
                } else {
                    sb_post.append(mGroup.getPosts().get(i).getPost_id() + "");
                    sb_gpost.append(mGroup.getPosts().get(i).getId() + "");
                }
            }
            map.put("posts", sb_post.toString());
            map.put("gposts", sb_gpost.toString());
        }
        PostFormBuilder postFormBuilder = OkHttpUtils
                .post()
                .url("https://api.sample-service.example/group/index/join-group");
        postFormBuilder
                .params(map)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int i) {
                        com.belmelia.universe.utils.T.showLong(getApplicationContext(), R.string.net_connection_erro);
                    }

                    @Override
                    public void onResponse(String data, int i) {
                        Logger.e("JOIN_GROUP:" + data);
                        try {
                            JSONObject json = new JSONObject(data);
                            boolean isSuccess = JsonFilter.getIsSuccess(json);
                            if (isSuccess) {
                                // Signals the tagged fragment to refresh its group list before
                                // this page closes.
                                RxBus.getDefault().post(new RxNotifyRefreshGroup(), MeditationMineFragment.TAG);
                                Intent intent = new Intent(GroupInfoActivity.this, GroupMainActivity.class);
                                // GroupBean must implement Parcelable, or this cast throws before
                                // the new page opens.
                                intent.putExtra("GroupBean", (Parcelable) mGroup);
                                startActivity(intent);
                                exit(GroupInfoActivity.this);
                            } else {
                                // The failure dialog appears only when the button shows the
                                // meditation_add label, i.e. for audited groups; a failed join to
                                // an open group shows nothing.
                                if (mAddGroup.getText().toString().equals(getString(R.string.meditation_add))) {
                                    new MaterialDialog.Builder(GroupInfoActivity.this)
                                            .title(R.string.dialog_hint)
                                            .content(R.string.apply_for_feedback)
                                            .positiveText(R.string.confirm_true)
                                            .cancelable(false)
                                            .show();
                                }
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                });
    }

    @Override
    public void onBackPressed() {
        // Starts LoginActivity before exit when back2Main was passed, so the user lands there
        // instead of the previous screen.
        if (back2Main) {
            startActivity(new Intent(this, LoginActivity.class));
        }
        exit(this);
    }

    @OnClick({R.id.add_group, R.id.back})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.add_group:
                // Ignores taps until the detail request has filled mGroup.
                if (mGroup == null) break;
                // Members always get the already-joined toast; otherwise a version above zero
                // joins directly with post lists, an open version-zero group opens the course
                // selector, and an audited version-zero group joins without post lists.
                if (mGroup.getIs_audit() == 0) {
                    if (mGroup.getIs_member() == 1) {
                        com.belmelia.universe.utils.T.showLong(getApplicationContext(), R.string.you_already_joined);
                    } else {
                        if (mGroup.getGroup_version() > 0) {//new
                            addGroup(true);
                        } else {
                            // The selector dialog is built from mGroup on the first tap and reused
                            // afterwards.
                            if (null == mSelectorDialog) {
                                mSelectorDialog = new GroupCourseSelectorDialog(GroupInfoActivity.this, mGroup);
                            }
                            mSelectorDialog.show();
                        }
                    }
                } else {
                    if (mGroup.getIs_member() == 1) {
                        com.belmelia.universe.utils.T.showLong(getApplicationContext(), R.string.you_already_joined);
                    } else {
                        if (mGroup.getGroup_version() > 0) {//new
                            addGroup(true);
                        } else {
                            // Audited version-zero groups send only the token and group id.
                            addGroup(false);
                        }
                    }
                }
                break;
            case R.id.back:
                this.onBackPressed();
                break;
        }
    }
}
