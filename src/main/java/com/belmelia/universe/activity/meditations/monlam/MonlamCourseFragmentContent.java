/*
 * Shows a paged list of group members' stats for the group's first post and reports the group's
 * day and overall totals back to the hosting activity. getInstance stores the group, initView
 * builds the list and fires the first load, and requestStatDate posts a page request whose
 * response appends members and updates the paging counters that onLoadMore reads. The isLoading
 * and isRefresh flags are shared by the list callbacks, refreshData and the network callbacks: one
 * blocks overlapping requests, the other decides whether the list is cleared before a load.
 */
package com.belmelia.universe.activity.meditations.monlam;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.alibaba.fastjson.JSON;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.github.jdsjlzx.interfaces.OnLoadMoreListener;
import com.github.jdsjlzx.interfaces.OnRefreshListener;
import com.github.jdsjlzx.recyclerview.LRecyclerView;
import com.github.jdsjlzx.recyclerview.LRecyclerViewAdapter;
import com.orhanobut.logger.Logger;
import com.belmelia.universe.R;
import com.belmelia.universe.activity.meditations.adapter.GroupMainFrgmentAdapter;
import com.belmelia.universe.control.Global;
import com.belmelia.universe.control.VolleySingleton;
import com.belmelia.universe.entity.GroupBean;
import com.belmelia.universe.entity.GroupMemberStatBean;
import com.belmelia.universe.utils.JsonFilter;
import com.belmelia.universe.utils.T;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class MonlamCourseFragmentContent extends Fragment {
    /**
     * Page position and page count as last reported by the server; both start at zero, so before
     * the first response onLoadMore requests nothing.
     */
    private int mCurrentCounter = 0;
    private int TOTAL_COUNTER = 0;
    private static final int REQUEST_COUNT = 20;
    private LRecyclerView mRecyclerView;
    /**
     * The activity is held per instance. The static mGroupBean holds the last value passed to
     * getInstance, so every instance shares it and a newer call replaces it for older fragments as well.
     */
    private MonlamActivity mContext;
    private LRecyclerViewAdapter mLRecyclerViewAdapter;
    private GroupMainFrgmentAdapter postAdapter;
    /**
     * Marks the next load as a restart that clears the list; isLoading below is true from sending
     * a request until its response or error arrives.
     */
    private boolean isRefresh;
    private boolean isLoading = false;
    private List<GroupMemberStatBean> dataList = new ArrayList<>();
    private static GroupBean mGroupBean;

    /**
     * Keeps the activity on the instance and the group in the static field; the group must have at
     * least one post, because requestStatDate reads post 0.
     */
    public static MonlamCourseFragmentContent getInstance(GroupBean groupBean, MonlamActivity context) {
        MonlamCourseFragmentContent sf = new MonlamCourseFragmentContent();
        sf.mContext = context;
        mGroupBean = groupBean;
        return sf;
    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        // Replaces the activity given to getInstance with the one actually attached, when it is a
        // MonlamActivity.
        if (context instanceof MonlamActivity) mContext = (MonlamActivity) context;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragmnet_course_layout, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initView(view);

    }

    private void initView(View view) {
        mRecyclerView = view.findViewById(R.id.member_details);
        postAdapter = new GroupMainFrgmentAdapter(mContext, this.dataList);
        mLRecyclerViewAdapter = new LRecyclerViewAdapter(this.postAdapter);
        mRecyclerView.setAdapter(mLRecyclerViewAdapter);
        // Pull-to-refresh is off, so the refresh listener below fires only if it is enabled
        // elsewhere; refreshData is the other way to restart the list.
        mRecyclerView.setPullRefreshEnabled(false);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        mRecyclerView.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh() {
                isRefresh = true;
                requestStatDate();
            }
        });
        mRecyclerView.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                // Example: with currentPage 2 and pageCount 3 another page is requested starting
                // at 2; with 3 and 3 the list shows its end marker instead.
                if (mCurrentCounter < TOTAL_COUNTER) {
                    // loading more
                    mRecyclerView.setNoMore(false);
                    requestStatDate();
                } else {
                    // 显示加载到底的提示
                    mRecyclerView.setNoMore(true);
                }
            }
        });
        // The first load is a refresh, so it starts from page 0 with an empty list.
        isRefresh = true;
        requestStatDate();

    }

    public void refreshData() {
        isRefresh = true;
        requestStatDate();
    }

    private void requestStatDate() {
        // Drops any call while a request is in flight, so refreshData during a load does nothing
        // and is not queued.
        if (isLoading) return;
        isLoading = true;
        // Clearing here, before the request, empties the visible list at once and resets the start
        // page to 0.
        if (isRefresh) {
            dataList.clear();
            mCurrentCounter = 0;
            postAdapter.notifyDataSetChanged();
        }
        VolleySingleton mVolleySingleton = VolleySingleton.getVolleySingleton();
        // Placeholders are swapped in by plain text replacement; group_id, post_id, gpost_id,
        // start_page and pages are unquoted in the template, so their values go in as bare JSON
        // values, and both post fields come from the group's first post.
        JSONObject mJsonObject = JsonFilter.parseObject("{\"access_token\":\"TOKEN\",\"group_id\":GROUD_ID,\"post_id\":POST_ID,\"gpost_id\":GP_ID,\"start_page\":START,\"pages\":PAGE}".replace("TOKEN", Global.getG().getAToken()).replace("GROUD_ID",mGroupBean.getId())
                .replace("POST_ID",String.valueOf(mGroupBean.getPosts().get(0).getPost_id())).replace("GP_ID",String.valueOf(mGroupBean.getPosts().get(0).getId())).replace("START", JSON.toJSONString(mCurrentCounter)).
                        replace("PAGE", JSON.toJSONString(REQUEST_COUNT)));
        mVolleySingleton.addJsonObjectRequest(mContext, Request.Method.POST, "https://service.example/group/index/group-post", mJsonObject, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                if(JsonFilter.getIsSuccess(response)){
                    Logger.e("GROUP_COURSE_INFO:" + response.toString());
                    List<GroupMemberStatBean> userList = JSON.parseArray(JsonFilter.getString(response, "data", "userList") ,GroupMemberStatBean.class);
                    String dayNum = JsonFilter.getString(response, "data", "day_num");
                    String total_num = JsonFilter.getString(response, "data", "total_num");
                    long taskTarget = Long.parseLong(JsonFilter.getString(response, "data", "post", "task_target"));
                    // The server's page numbers replace the local counter, so the next start_page
                    // is whatever currentPage it returned.
                    mCurrentCounter = JsonFilter.getInt(response, "data", "_meta", "currentPage");
                    TOTAL_COUNTER = JsonFilter.getInt(response, "data", "_meta", "pageCount");
                    mContext.setNum(dayNum,total_num);
                    // Members are appended, not replaced, so paged loads accumulate; only a
                    // refresh clears them first.
                    if (userList != null) dataList.addAll(userList);
                    postAdapter.setTaskTarget(taskTarget);
                    postAdapter.notifyDataSetChanged();
                    // Only after a refresh is the list told its refresh finished, and the flag is
                    // cleared so later loads append.
                    if (isRefresh) {
                        isRefresh = false;
                        mRecyclerView.refreshComplete(mCurrentCounter);
                        mLRecyclerViewAdapter.notifyDataSetChanged();
                    }
                }
                // Reset both on success and on a response that reports failure, so either lets the
                // next request through.
                isLoading = false;

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // On a network error the user gets a long toast and the list keeps its current
                // contents.
                T.showLong(mContext, R.string.net_connection_erro);
                Logger.e("GROUP_COURSE_INFO:"+error.toString());
                isLoading = false;

            }
        });


    }
}
