/*
 * Lets a user view a practice group's details and choose which of its courses to join, then saves
 * the choice when they leave. setGroup fills the course list and header from a GroupBean and must
 * come after onActivityCreated, because it writes to the adapter and header views built there.
 * Tapping a row toggles its selection through confirm dialogs, and group_version decides whether a
 * pick or drop stays local or goes to the server at once. Local picks and drops only set flags and
 * edit myCoursess. saveChange later sends the whole selection through selectCourse, which closes
 * the host activity once a reply parses.
 */
package com.belmelia.universe.activity.meditations.group;

import android.os.Bundle;
import android.text.InputType;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.alibaba.fastjson.JSON;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.github.jdsjlzx.interfaces.OnItemClickListener;
import com.github.jdsjlzx.recyclerview.LRecyclerView;
import com.github.jdsjlzx.recyclerview.LRecyclerViewAdapter;
import com.orhanobut.logger.Logger;
import com.belmelia.universe.R;
import com.belmelia.universe.activity.meditations.adapter.MeditationCourseItemAdapter;
import com.belmelia.universe.control.Global;
import com.belmelia.universe.control.VolleySingleton;
import com.belmelia.universe.entity.GroupBean;
import com.belmelia.universe.entity.MantraPostBean;
import com.belmelia.universe.entity.RxTransmit;
import com.belmelia.universe.utils.DateUtils;
import com.belmelia.universe.utils.JsonFilter;
import com.belmelia.universe.utils.RxBus;
import com.belmelia.universe.utils.T;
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

public class MeditationManageFragment extends Fragment {
    @BindView(R.id.course_recy)
    LRecyclerView mCourseRecy;

    /**
     * Backs the adapter and holds every course of the group, with each row marked by seleted 1 or
     * 0. It is handed to the adapter at creation and later cleared and refilled in place, never
     * reassigned.
     */
    private List<MantraPostBean> groupCourses = new ArrayList<>();
    /**
     * The courses currently chosen, in the order they were picked, which saveChange joins into the
     * request. Entries are the same objects held in groupCourses, and remove(courses) matches
     * against those.
     */
    private List<MantraPostBean> myCoursess = new ArrayList<>();

    private MeditationCourseItemAdapter mCourseItemAdapter;
    private LRecyclerViewAdapter mLRecyclerViewAdapter;

    private MeditationManageActivity context;
    private GroupBean mGroupBean;
    private ProgressDialog progressDialog;
    /**
     * courseChange marks any local pick or drop since load and makes saveChange send the full
     * selection. courseDelete marks a server-side cancel through deletePost and only triggers a
     * refresh event on exit.
     */
    private boolean courseChange = false, courseDelete = false;
    /**
     * Ids of the courses already chosen when the group was loaded. Dropping one of these must go
     * through deletePost on the server, while dropping a course picked in this session only edits
     * local state.
     */
    private List<Long> gpostList = new ArrayList<>();

    /**
     * Header views, looked up in the inflated header rather than bound by ButterKnife, since the
     * header is not part of the fragment's own layout.
     */
    TextView mGroupName;
    TextView mGroupDesc;
    TextView mTvGroupChange;
    TextView mMeditationCreate;
    TextView mMeditationLaun;
    TextView mMeditationMana;
    TextView mMeditationMember;

    private Unbinder unbinder;

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The cast throws ClassCastException unless the host is a MeditationManageActivity, whose
        // exit method saveChange and selectCourse use to close the screen.
        context = (MeditationManageActivity) getActivity();
        mCourseRecy.setLayoutManager(new LinearLayoutManager(context));
        mCourseItemAdapter = new MeditationCourseItemAdapter(context, groupCourses);
        mLRecyclerViewAdapter = new LRecyclerViewAdapter(mCourseItemAdapter);
        mCourseRecy.setAdapter(mLRecyclerViewAdapter);
        // The list is a fixed set taken from the GroupBean, so paging and pull-to-refresh are
        // switched off.
        mCourseRecy.setLoadMoreEnabled(false);
        mCourseRecy.setPullRefreshEnabled(false);

        mLRecyclerViewAdapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(View view, final int position) {
                final MantraPostBean courses = groupCourses.get(position);
                // seleted 0 means the course is not chosen, so the user is asked to confirm a
                // pick. With group_version above 0 the pick stays local until saveChange. With 0
                // the text warns that it cannot be undone, and the server is asked first through
                // checkPost.
                if (courses.getSeleted() == 0) {
                    new MaterialDialog.Builder(context)
                            .title(R.string.app_name)
                            .content(mGroupBean.getGroup_version() > 0 ? "确定要添加 " + courses.getPost_title() + " 的发愿吗？" : courses.getPost_title() + "\n参加共修后不得取消，是否继续添加？")
                            .positiveText(R.string.confirm_true)
                            .negativeText(R.string.cancel_false)
                            .cancelable(false)
                            .onNegative(new MaterialDialog.SingleButtonCallback() {
                                @Override
                                public void onClick(@NonNull MaterialDialog materialDialog, @NonNull DialogAction dialogAction) {
                                    materialDialog.dismiss();
                                }
                            })
                            .onPositive(new MaterialDialog.SingleButtonCallback() {
                                @Override
                                public void onClick(@NonNull MaterialDialog materialDialog, @NonNull DialogAction dialogAction) {
                                    materialDialog.dismiss();
                                    if (mGroupBean.getGroup_version() > 0) {
                                        courses.setSeleted(1);
                                        myCoursess.add(courses);
                                        courseChange = true;
                                        mCourseItemAdapter.notifyDataSetChanged();
                                    } else {
                                        checkPost(courses);
                                    }
                                }
                            })
                            .show();
                } else {
                    // A chosen course with a task target above 0 and a task_st set is a vow under
                    // way. It can be dropped only when group_version is above 0; otherwise a
                    // notice says it cannot be cancelled. A chosen course lacking either of these
                    // is dropped silently, with no dialog.
                    if (courses.getTask_target() > 0 && !TextUtils.isEmpty(courses.getTask_st())) {
                        if (mGroupBean.getGroup_version() > 0) {//可取消发愿
                            new MaterialDialog.Builder(context)
                                    .title(R.string.app_name)
                                    .content("确定要取消 " + courses.getPost_title() + " 的发愿吗？")
                                    .positiveText(R.string.confirm_true)
                                    .negativeText(R.string.cancel_false)
                                    .cancelable(false)
                                    .onNegative(new MaterialDialog.SingleButtonCallback() {
                                        @Override
                                        public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                                            dialog.dismiss();
                                        }
                                    })
                                    .onPositive(new MaterialDialog.SingleButtonCallback() {
                                        @Override
                                        public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                                            dialog.dismiss();
                                            // A course saved on the server at load must be
                                            // cancelled there. One picked in this session is just
                                            // unmarked, and courseChange makes saveChange resend
                                            // the remaining set.
                                            if (gpostList.contains(courses.getId())) {
                                                deletePost(courses);
                                            } else {
                                                courses.setSeleted(0);
                                                courseChange = true;
                                                myCoursess.remove(courses);
                                                mCourseItemAdapter.notifyDataSetChanged();
                                            }
                                        }
                                    })
                                    .show();
                        } else {//选择后无法取消
                            new MaterialDialog.Builder(context)
                                    .title(R.string.dialog_hint)
                                    .content(courses.getPost_title() + "\n已参加发愿，不得取消")
                                    .positiveText(R.string.confirm_true)
                                    .cancelable(false)
                                    .show();
                        }
                    } else {
                        courses.setSeleted(0);
                        myCoursess.remove(courses);
                        courseChange = true;
                    }
                    // Repaints for the silent drop above. The dialog branches have not run yet
                    // when this line executes, and they repaint again from their own callbacks.
                    mCourseItemAdapter.notifyDataSetChanged();
                }
            }
        });

        // Inflated against the activity's content view only to get layout params. With
        // attachToRoot false the header is not added to the activity, only to the list through
        // addHeaderView at the end.
        View headerView = LayoutInflater.from(context).inflate(R.layout.fragment_meditation_manage_head, (ViewGroup) context.findViewById(android.R.id.content), false);
        mTvGroupChange = headerView.findViewById(R.id.tv_group_change);
        mMeditationCreate = headerView.findViewById(R.id.meditation_create);
        mMeditationLaun = headerView.findViewById(R.id.meditation_laun);
        mMeditationMana = headerView.findViewById(R.id.meditation_mana);
        mMeditationMember = headerView.findViewById(R.id.meditation_member);
        mGroupDesc = headerView.findViewById(R.id.group_desc);
        mGroupName = headerView.findViewById(R.id.group_name);
        mTvGroupChange.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Does nothing until setGroup has supplied a group.
                if (mGroupBean != null) {
                    new MaterialDialog.Builder(context)
                            .title(R.string.meditation_fahao_setting)
                            .negativeText(R.string.cancel)
                            .inputType(InputType.TYPE_CLASS_TEXT) //普通输入模式
                            .inputRangeRes(0, 16, R.color.red)
                            .input("", TextUtils.isEmpty(mGroupBean.getFahao()) ? null : mGroupBean.getFahao(), new MaterialDialog.InputCallback() {
                                @Override
                                public void onInput(@NonNull MaterialDialog dialog, CharSequence input) {
                                    // Double quotes are stripped, and input that is empty after
                                    // stripping sends no request. For example, a typed "" leaves
                                    // nothing and is ignored.
                                    if (!TextUtils.isEmpty(input.toString().replace("\"", ""))) {
                                        changeFahao(input.toString().replace("\"", ""));
                                    }
                                }
                            }).show();
                }
            }
        });
        mLRecyclerViewAdapter.addHeaderView(headerView);
    }

    /**
     * Asks the server, by post_id, whether the user may join a course in a group_version 0 group.
     * Only a success reply marks the course chosen and adds it to myCoursess. A failure reply
     * leaves it unchosen with no message, and a network error shows a toast.
     */
    private void checkPost(final MantraPostBean courses) {
        showProgressDialog("");
        Map<String, String> params = new HashMap<>();
        params.put("access_token", Global.getG().getAToken());
        params.put("post_id", String.valueOf(courses.getPost_id()));
        OkHttpUtils
                .post()
                .url("https://api.example/group/setting/check-post")
                .params(params)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        hideProgressDialog();
                        T.showLong(context, R.string.net_connection_erro);
                        Logger.e("GROUP_CHECK_POST:" + e.getMessage());
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        Logger.e("GROUP_CHECK_POST:" + response);
                        try {
                            JSONObject jsonObject = new JSONObject(response);
                            // The progress dialog is hidden once the reply parses; a reply that
                            // is not JSON hides it in the catch below.
                            hideProgressDialog();
                            if (JsonFilter.getIsSuccess(jsonObject)) {
                                courses.setSeleted(1);
                                myCoursess.add(courses);
                                courseChange = true;
                                mCourseItemAdapter.notifyDataSetChanged();
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            hideProgressDialog();
                            T.showLong(context, R.string.net_connection_erro);
                        }
                    }
                });
    }

    /**
     * Cancels a course saved at load, sending its id (not its post_id) as posts. On success the
     * main group list is told to refresh, the course is unmarked and taken out of both myCoursess
     * and gpostList, and courseDelete is set. courseChange is left unchanged because the server
     * already holds the change.
     */
    private void deletePost(final MantraPostBean courses) {
        showProgressDialog("");
        Map<String, String> params = new HashMap<>();
        params.put("access_token", Global.getG().getAToken());
        params.put("posts", String.valueOf(courses.getId()));
        params.put("group_id", mGroupBean.getId());
        OkHttpUtils
                .post()
                .url("https://api.example/group/index/ordinary-delete-post")
                .params(params)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        hideProgressDialog();
                        T.showLong(context, R.string.net_connection_erro);
                        Logger.e("GROUP_ORDDEL_POST:" + e.getMessage());
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        Logger.e("GROUP_ORDDEL_POST:" + response);
                        try {
                            JSONObject jsonObject = new JSONObject(response);
                            hideProgressDialog();
                            if (JsonFilter.getIsSuccess(jsonObject)) {
                                RxBus.getDefault().post(new RxTransmit("refreshTotalList"), "GroupMainFragment");
                                courses.setSeleted(0);
                                myCoursess.remove(courses);
                                // Boxing to Long makes remove match this value instead of treating
                                // it as an index.
                                gpostList.remove(Long.valueOf(courses.getId()));
                                courseDelete = true;
                                mCourseItemAdapter.notifyDataSetChanged();
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            hideProgressDialog();
                            T.showLong(context, R.string.net_connection_erro);
                        }
                    }
                });
    }


    /**
     * Sends the full chosen set as comma-joined strings, with postIds built from post_id and
     * gpostIds from id. Managers (is_manager 1) go to the elective-course endpoint and others to
     * change-post. The gpost ids and group_version are sent only when group_version is above 0.
     */
    private void selectCourse(String postIds, String gpostIds) {
        showProgressDialog("");
        Map<String, String> params = new HashMap<>();
        params.put("access_token", Global.getG().getAToken());
        params.put("group_id", mGroupBean.getId());
        params.put("posts", postIds);
        if (mGroupBean.getGroup_version() > 0) {
            params.put("gposts", gpostIds);
            params.put("group_version", String.valueOf(mGroupBean.getGroup_version()));
        }
        Logger.e("GROUP_COURSE_SETTING:" + params.toString());
        OkHttpUtils
                .post()
                .url(mGroupBean.getIs_manager() == 1 ? "https://api.example/group/setting/elective-course" : "https://api.example/group/index/change-post")
                .params(params)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        hideProgressDialog();
                        T.showLong(context, R.string.net_connection_erro);
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        Logger.e("GROUP_COURSE_SETTING:" + response);
                        hideProgressDialog();
                        try {
                            JSONObject jsonObject = new JSONObject(response);
                            if (JsonFilter.getIsSuccess(jsonObject)) {
                                T.showShort(context, "设置成功");
                                hideProgressDialog();
                                RxBus.getDefault().post(new RxTransmit("refreshTotalList"), "GroupMainFragment");
                            } else {
                                T.showLong(context, "设置失败");
                            }
                            // The activity closes after any reply that parses, whether the save
                            // worked or not. A reply that is not JSON, or a network error, leaves
                            // the user on the screen to try again.
                            context.exit(context);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                });
    }

    /**
     * Rebuilds the rows from the group's posts and marks as chosen each one whose id appears in
     * my_posts, adding it to myCoursess and gpostList. For example, posts with ids 4, 7 and 9 and
     * my_posts with id 7 give one chosen row, with myCoursess holding course 7 and gpostList
     * holding 7.
     */
    private void initData() {
        groupCourses.clear();
        groupCourses.addAll(mGroupBean.getPosts());

        List<MantraPostBean> mMyCourses = mGroupBean.getMy_posts();
        if (groupCourses.size() > 0 && mMyCourses != null && mMyCourses.size() > 0) {
            for (int i = 0; i < groupCourses.size(); i++) {
                MantraPostBean group = groupCourses.get(i);
                for (int j = 0; j < mMyCourses.size(); j++) {
                    // Matches on the group-course id, not on post_id.
                    if (mMyCourses.get(j).getId() == group.getId()) {
                        group.setSeleted(1);
                        myCoursess.add(group);
                        gpostList.add(Long.valueOf(group.getId()));
                    }
                }
            }
        }

        // Passes group_version to the adapter before the repaint so the rows are drawn with it.
        mCourseItemAdapter.setGroup_version(mGroupBean.getGroup_version());
        mCourseItemAdapter.notifyDataSetChanged();

        // The suffix means "tap to change" and marks this text as the fahao editor; changeFahao
        // rewrites it the same way.
        mTvGroupChange.setText(mGroupBean.getFahao() + "(点击修改)");
        mMeditationCreate.setText(DateUtils.getDateByLong(mGroupBean.getCreate_time()));
        mMeditationLaun.setText(mGroupBean.getInitiator());
        mMeditationMana.setText(mGroupBean.getManager_user());
        // Appends the unit for people to people_count.
        mMeditationMember.setText(mGroupBean.getPeople_count() + "人");
        mGroupName.setText(mGroupBean.getGroup_name());
        mGroupDesc.setText(mGroupBean.getGroup_desc());

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_meditation_manage, container, false);
        // Binds mCourseRecy, which onActivityCreated expects to be set already and onDestroyView
        // releases through unbinder.
        unbinder = ButterKnife.bind(this, view);
        return view;
    }

    /**
     * Stores the group, fills the screen from it at once and returns this for chaining. It must
     * come after onActivityCreated, because initData writes to the adapter and header views
     * created there.
     */
    public MeditationManageFragment setGroup(GroupBean group) {
        this.mGroupBean = group;
        initData();
        return this;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        unbinder.unbind();
    }

    /**
     * Does nothing when no dialog was ever shown; the field keeps the last dialog even after it is
     * dismissed.
     */
    public void hideProgressDialog() {
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
    }

    public void showProgressDialog(String content) {
        // Any open dialog is dismissed first, so at most one progress dialog is on screen.
        hideProgressDialog();
        progressDialog = new ProgressDialog.Builder(getActivity())
                .content(content)
                .build();
        progressDialog.show(true);
    }


    /**
     * Sends a new group nickname (fahao) through Volley. On success the header text shows the new
     * value; on error only a toast appears and the old text stays.
     */
    private void changeFahao(final String fahao) {
        // group_id and the fahao go in as JSON text, so the fahao's own quotes and backslashes are
        // escaped.
        VolleySingleton.getVolleySingleton().addJsonObjectRequest(context, Request.Method.POST, "https://api.example/group/index/change-nickname",
                JsonFilter.parseObject("{\"access_token\":\"TOKEN\",\"group_id\":GROUD_ID,\"fahao\":FAHAO}".replace("TOKEN", Global.getG().getAToken()).replace("GROUD_ID", JSON.toJSONString(mGroupBean.getId())).replace("FAHAO", JSON.toJSONString(fahao))),
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        Logger.e("GROUP_FAHAO:" + response.toString());
                        if (JsonFilter.getIsSuccess(response)) {
                            T.showShort(context, "群法号设置成功");
                            mTvGroupChange.setText(fahao + "(点击修改)");
                        }
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        T.showLong(context, R.string.net_connection_erro);
                    }
                });
    }

    /**
     * Runs when the user leaves. With group_version 0, the whole selection is sent only if it
     * changed. Otherwise a save is sent only when a local pick or drop was made.
     * Cancellations already went out through deletePost, and a refresh is posted if any did.
     */
    public void saveChange() {
        if (mGroupBean.getGroup_version() == 0) {
            if (courseChange) {
                // Joins the chosen courses in list order. With post_ids 5 and 9 and ids 12 and 30,
                // postsId becomes "5,9" and gpostsId "12,30". An empty selection gives two empty
                // strings.
                StringBuilder postsId = new StringBuilder();
                StringBuilder gpostsId = new StringBuilder();
                for (int i = 0; i < myCoursess.size(); i++) {
                    MantraPostBean course = myCoursess.get(i);
                    if (i > 0) {
                        postsId.append("," + course.getPost_id());
                        gpostsId.append("," + course.getId());
                    } else {
                        postsId.append(String.valueOf(course.getPost_id()));
                        gpostsId.append(String.valueOf(course.getId()));
                    }
                }
                selectCourse(postsId.toString(), gpostsId.toString());
            } else {
                // Nothing changed, so the screen closes without a request.
                context.exit(context);
            }
        } else {
            Logger.e("  ~~~~~~ gpostList.size =" + gpostList.size() + " myCoursess.size() =" + myCoursess.size());
            // Any local pick or local drop since load is sent as the full selection.
            if (courseChange) {
                StringBuilder postsId = new StringBuilder();
                StringBuilder gpostsId = new StringBuilder();
                for (int i = 0; i < myCoursess.size(); i++) {
                    MantraPostBean course = myCoursess.get(i);
                    if (i > 0) {
                        postsId.append("," + course.getPost_id());
                        gpostsId.append("," + course.getId());
                    } else {
                        postsId.append(course.getPost_id());
                        gpostsId.append(course.getId());
                    }
                }
                selectCourse(postsId.toString(), gpostsId.toString());
            } else {
                if (courseDelete) {
                    // A cancel already went to the server, so the group list is told to refresh
                    // before leaving.
                    RxBus.getDefault().post(new RxTransmit("refreshTotalList"), "GroupMainFragment");
                }
                context.exit(context);
            }

        }
    }
}
