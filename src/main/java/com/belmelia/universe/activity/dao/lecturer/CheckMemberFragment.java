/*
 * One tab of the member-review screen. It lists a course's applicants that have one status (0
 * pending, 1 approved, 2 rejected), one page at a time, and on the pending list a dialog approves
 * or rejects an applicant. onCreateView inflates and binds the list. onActivityCreated builds the
 * adapter chain over dataList, wires pull-to-refresh, load-more and the row-tap dialog, and starts
 * the first load. requestData routes to requestToServer or noNetWork. The isrequest and isRefresh
 * flags decide whether a load is skipped, or clears the list and restarts at page 0. onDestroy
 * nulls context, and every network callback checks it before touching the screen.
 */
package com.belmelia.universe.activity.dao.lecturer;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.SimpleItemAnimator;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.alibaba.fastjson.JSON;
import com.github.jdsjlzx.interfaces.OnLoadMoreListener;
import com.github.jdsjlzx.interfaces.OnRefreshListener;
import com.github.jdsjlzx.recyclerview.LRecyclerView;
import com.github.jdsjlzx.recyclerview.LRecyclerViewAdapter;
import com.orhanobut.logger.Logger;
import com.belmelia.universe.R;
import com.belmelia.universe.control.Global;
import com.belmelia.universe.entity.ReplyUserBean;
import com.belmelia.universe.utils.JsonFilter;
import com.belmelia.universe.utils.NetworkUtils;
import com.belmelia.universe.utils.RecycleViewDivider;
import com.belmelia.universe.utils.T;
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
 * 审核成员
 */
public class CheckMemberFragment extends Fragment {
    /**
     * Assigned in onCreateView, so it is only usable from onActivityCreated onward.
     */
    @BindView(R.id.left_msg_list)
    LRecyclerView mRecommendCourses;
    /**
     * Set only through the argument constructor; a fragment made with the empty constructor has a
     * null context and courseId, so CheckMemberActivity removes the pages the system restores.
     */
    private CheckMemberActivity context;
    /**
     * 课程id
     */
    private String courseId;

    /**
     * Sent as per-page in each list request and also passed to refreshComplete after a successful
     * response.
     */
    private static final int REQUEST_COUNT = 20;
    /**
     * Sent as start_page. A refresh resets it to 0, and each successful response replaces it with
     * the server's currentPage. For example, a response with currentPage 1 and pageCount 3 makes
     * the next load-more send start_page=1.
     */
    private int mCurrentCounter = 0;
    /**
     * Holds pageCount from the last successful response; it starts at 0, so a load-more before any
     * response reports no more data.
     */
    private int TOTAL_COUNTER = 0;

    //刷新控件
    private LRecyclerViewAdapter mLRecyclerViewAdapter = null;
    //适配器
    private CheckMemberAdapter postAdapter;
    //0待审核 1已通过 2已拒绝
    private int status;
    //数据
    private List<ReplyUserBean> dataList = new ArrayList<>();
    //刷新标志
    boolean isRefresh = false;
    //请求标志
    boolean isrequest = false;

    /**
     * 空构造函数
     */
    public CheckMemberFragment() {
    }

    /**
     * 传了参数
     */
    @SuppressLint("ValidFragment")
    public CheckMemberFragment(CheckMemberActivity context, String courseId, int status) {
        // The only place context is set; onActivityCreated uses it for the adapter, layout
        // manager, divider and dialog.
        this.context = context;
        this.courseId = courseId;
        this.status = status;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Passes dataList itself with review 0, so items appended in requestToServer appear after
        // a notify.
        postAdapter = new CheckMemberAdapter(context, dataList, status, 0);
        mRecommendCourses.setLayoutManager(new LinearLayoutManager(context));
        mRecommendCourses.setHasFixedSize(true);
        ((SimpleItemAnimator) mRecommendCourses.getItemAnimator()).setSupportsChangeAnimations(false);
        //adapter
        mLRecyclerViewAdapter = new LRecyclerViewAdapter(postAdapter);
        //添加分割线
        mRecommendCourses.addItemDecoration(new RecycleViewDivider(context, 0));
        // The recycler gets the LRecyclerViewAdapter wrapper, while data changes are reported
        // mainly on postAdapter.
        mRecommendCourses.setAdapter(mLRecyclerViewAdapter);
        mRecommendCourses.setRefreshProgressStyle(22);
        //下拉刷新监听
        mRecommendCourses.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh() {
                //刷新标志
                isRefresh = true;
                // isRefresh is set before the request, so requestToServer empties the list and
                // starts again at page 0.
                requestData();
            }
        });
        postAdapter.setOnReplyUserJoinListener(new CheckMemberAdapter.OnReplyUserJoinListener() {
            @Override
            public void accessJoined(final int position) {
                // "同意" posts status 1 and "拒绝" posts status 2 for the applicant in the tapped row;
                // the user id is read from dataList when the button is pressed.
                new MaterialDialog.Builder(context)
                        .title("是否通过申请？")
                        .positiveText("同意")
                        .negativeText("拒绝")  // 拒绝按钮
                        .onPositive(new MaterialDialog.SingleButtonCallback() {
                            @Override
                            public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction
                                    which) {
                                replyCheck(dataList.get(position).getUser_id(), 1);
                            }
                        })
                        .onNegative(new MaterialDialog.SingleButtonCallback() {
                            @Override
                            public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction
                                    which) {
                                replyCheck(dataList.get(position).getUser_id(), 2);
                            }
                        })
                        .show();

            }


        });

        mRecommendCourses.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                // Loads the next page only while the current page is below the page count; at 3 of
                // 3 it marks no more and sends nothing.
                if (mCurrentCounter < TOTAL_COUNTER) {
                    mRecommendCourses.setNoMore(false);
                    //加载更多
                    requestData();
                } else {
                    mRecommendCourses.setNoMore(true);
                }
            }
        });

        // The first load runs after all listeners are set, with isRefresh false, so it appends
        // page 0 to the empty list.
        requestData();
    }

    /**
     * 审核申请，status=1通过 2拒绝
     *
     * @param position 申请用户的id
     */
    private void replyCheck(int position, int status) {
        // The parameter named position carries the user id; the parameter named status (1 or 2)
        // hides the tab's own status field, so the request sends the decision and not the tab.
        Map<String, String> map = new HashMap<>();
        map.put("access_token", Global.getG().getAToken());
        map.put("course_id", courseId);
        map.put("user_id", String.valueOf(position));
        map.put("status", String.valueOf(status));

        OkHttpUtils.post()
                .url("https://api.example/course/index/apply-review")
                .params(map)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        // context is null once onDestroy has run; returning keeps the Toast from
                        // getting a null context.
                        if (context == null) {
                            return;
                        }
                        Toast.makeText(context, R.string.net_connection_erro, Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        Logger.e("CHECK_MEMBER_ADUIT   " + response);
                        if (context == null) {
                            return;
                        }
                        try {
                            JSONObject jsonObject = new JSONObject(response);
                            // On success, the list reloads from page 0 as a refresh. On a failure
                            // reported by the server, nothing is shown.
                            if (JsonFilter.getIsSuccess(jsonObject)) {
                                T.showLong(context, "操作成功");
                                isRefresh = true;
                                requestData();
                            }

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                });
    }

    /**
     * 请求数据
     */
    private void requestData() {
        // When offline, noNetWork ends any running spinner instead of sending a request.
        if (NetworkUtils.isNetAvailable(context)) {
            requestToServer();
        } else {
            noNetWork();
        }
    }

    /**
     * 取数据
     * isrequest  请求标志，防止请求过于频繁
     */
    private void requestToServer() {
        // Calls that arrive while a list request is in flight are dropped, so overlapping pulls
        // and load-mores send only one request.
        if (isrequest) {
            return;
        }
        //标记正在请求
        isrequest = true;
        // A refresh empties the shared list and resets the page before the request goes out, so
        // the response replaces the old rows instead of adding to them.
        if (isRefresh) {
            postAdapter.notifyDataSetChanged();
            dataList.clear();
            mCurrentCounter = 0;
        }

        Map<String, String> map = new HashMap<>();
        map.put("access_token", Global.getG().getAToken());
        map.put("course_id", courseId);
        map.put("status", String.valueOf(status));
        map.put("start_page", String.valueOf(mCurrentCounter));
        map.put("per-page", String.valueOf(REQUEST_COUNT));
        OkHttpUtils.post()
                .url("https://api.example/course/index/apply-list")
                .params(map)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        // The flag is cleared before the context check, so later loads are not
                        // blocked even after the fragment is destroyed.
                        isrequest = false;
                        if (context == null) {
                            return;
                        }
                        Toast.makeText(context, R.string.net_connection_erro, Toast.LENGTH_SHORT).show();
                        isRefresh = false;
                        // Passing 0 ends the spinner without adding rows.
                        mRecommendCourses.refreshComplete(0);
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        Logger.e("CHECK_MEMBER_LIST   " + response);
                        if (context == null) {
                            // The flag is cleared on this early return too, for the same reason as
                            // in onError.
                            isrequest = false;
                            return;
                        }
                        try {
                            JSONObject jsonObject = new JSONObject(response);
                            if (JsonFilter.getIsSuccess(jsonObject)) {
                                // Items come from data.items; they are added to the end, which
                                // after a refresh means an empty list.
                                List<ReplyUserBean> result = JSON.parseArray(JsonFilter.getString(jsonObject, "data", "items"), ReplyUserBean.class);
                                dataList.addAll(result);
                                postAdapter.notifyDataSetChanged();

                                // Both counters come from data._meta in the response; load-more
                                // compares them to decide whether to fetch again.
                                mCurrentCounter = JsonFilter.getInt(jsonObject, "data", "_meta", "currentPage");
                                TOTAL_COUNTER = JsonFilter.getInt(jsonObject, "data", "_meta", "pageCount");
                                //如果是刷新，取消进度条显示
                                if (isRefresh) {
                                    isRefresh = false;
                                    // A refresh ends the pull-to-refresh spinner here.
                                    mRecommendCourses.refreshComplete(REQUEST_COUNT);
                                    // After a refresh, the wrapper is notified as well as
                                    // postAdapter.
                                    mLRecyclerViewAdapter.notifyDataSetChanged();
                                } else {
                                    mRecommendCourses.refreshComplete(REQUEST_COUNT);
                                }
                            } else {
                                // A failure reported by the server is handled like having no
                                // network: the spinner ends and the list is left as it was.
                                noNetWork();
                            }
                        } catch (JSONException e) {
                            // A body that is not valid JSON only prints the trace; the request
                            // flag is still cleared just below.
                            e.printStackTrace();
                        }
                        //清除请求标志
                        isrequest = false;
                    }
                });
    }

    /**
     * 无网络时结束刷新
     */
    private void noNetWork() {
        // Without a network, a pending refresh or load-more gets finished.
        if (isRefresh) {
            // Clearing the flag here keeps the next load from emptying the list again.
            isRefresh = false;
            mRecommendCourses.refreshComplete(0);
            postAdapter.notifyDataSetChanged();
        } else {
            mRecommendCourses.refreshComplete(0);
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Binding here makes mRecommendCourses available before onActivityCreated configures it.
        View view = inflater.inflate(R.layout.fragment_leave_msg, container, false);
        ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void onDestroy() {
        // context is cleared only after the superclass has run its own teardown.
        super.onDestroy();
        // Network callbacks that arrive after destroy find this field null and return.
        context = null;
    }
}
