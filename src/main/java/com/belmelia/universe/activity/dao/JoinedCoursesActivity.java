/*
 * Shows the joined courses in a paged pull-to-refresh list and opens a course's list screen when a
 * row is tapped. onCreate wires postList into the adapter, fetches the first page and registers
 * the click, refresh and load-more listeners. Fetching always goes through requestData, which
 * posts the access token and paging fields and appends the returned items. The isrequest flag is
 * set by showProgressDialog and cleared by hideProgressDialog, so only one request runs at a time.
 * isRefresh tells requestData and the response paths to reset the list and to finish the refresh
 * indicator.
 */
package com.belmelia.universe.activity.dao;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.SimpleItemAnimator;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.alibaba.fastjson.JSON;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.github.jdsjlzx.interfaces.OnItemClickListener;
import com.github.jdsjlzx.interfaces.OnLoadMoreListener;
import com.github.jdsjlzx.interfaces.OnNetWorkErrorListener;
import com.github.jdsjlzx.interfaces.OnRefreshListener;
import com.github.jdsjlzx.recyclerview.LRecyclerView;
import com.github.jdsjlzx.recyclerview.LRecyclerViewAdapter;
import com.orhanobut.logger.Logger;
import com.belmelia.universe.BaseActivity;
import com.belmelia.universe.R;
import com.belmelia.universe.activity.dao.adapter.JoinedCoursesAdapter;
import com.belmelia.universe.control.Global;
import com.belmelia.universe.control.VolleySingleton;
import com.belmelia.universe.entity.CourseBean;
import com.belmelia.universe.utils.JsonFilter;
import com.belmelia.universe.utils.RecycleViewDivider;
import com.belmelia.universe.utils.T;
import com.belmelia.universe.view.ProgressDialog;
import com.belmelia.universe.view.SongTitleTextView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class JoinedCoursesActivity extends BaseActivity {
    public static final String TAG = "JoinedCoursesActivity";

    /**
     * Page size sent as per-page in each request, and also the count passed to refreshComplete
     * when a refresh ends.
     */
    private static final int REQUEST_COUNT = 20;

    @BindView(R.id.title_text)
    SongTitleTextView mTitleText;

    /**
     * Page number the server last reported as currentPage; it is sent back as start_page and reset
     * to 0 on refresh.
     */
    private int mCurrentCounter = 0;

    /**
     * Page count from the last successful response; load more only requests while mCurrentCounter
     * is below it, so before any success (both 0) load more reports no more.
     */
    private int TOTAL_COUNTER = 0;

    /**
     * Set by pull-to-refresh and cleared once the refresh indicator is finished, either on success
     * or in noNetWork.
     */
    private boolean isRefresh = false;

    private JoinedCoursesActivity context = null;

    @BindView(R.id.recommend_guru_list)
    LRecyclerView mRecyclerView;

    private LRecyclerViewAdapter mLRecyclerViewAdapter = null;

    private JoinedCoursesAdapter postAdapter;

    /**
     * Backing list shared with the adapter by reference; responses append to it and a refresh
     * clears it.
     */
    private List<CourseBean> postList = new ArrayList<>();

    /**
     * True while a request is in flight; requestData returns at once while it is set.
     */
    private boolean isrequest = false;

    private ProgressDialog progressDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getAppManager().addActivity(this);
        setContentView(R.layout.activity_recommend_guru);
        ButterKnife.bind(this);
        context = this;

        mTitleText.setText("我的作业");

        postAdapter = new JoinedCoursesAdapter(context, postList);

        LinearLayoutManager layoutManager = new LinearLayoutManager(context);
        mRecyclerView.setLayoutManager(layoutManager);
        mRecyclerView.setItemAnimator(new DefaultItemAnimator());
        mRecyclerView.addItemDecoration(new RecycleViewDivider(context, LinearLayoutManager.HORIZONTAL));

        // The cast holds because the animator set just above is a DefaultItemAnimator; with change
        // animations off, rows are rebound without the change animation.
        SimpleItemAnimator animator = (SimpleItemAnimator) mRecyclerView.getItemAnimator();
        animator.setSupportsChangeAnimations(false);

        mLRecyclerViewAdapter = new LRecyclerViewAdapter(postAdapter);
        mRecyclerView.setAdapter(mLRecyclerViewAdapter);

        // Runs before the listeners below are set, with isRefresh false and mCurrentCounter 0, so
        // this first call only appends.
        requestData();

        mLRecyclerViewAdapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // 列表选项被点击，进入课程版块
                if (position < postList.size()) {
                    Intent intent = new Intent(context, UserCourseListActivity.class);
                    intent.putExtra("CourseId", String.valueOf(postList.get(position).getCourse_id()));
                    intent.putExtra("CourseTitle", postList.get(position).getTitle());
                    startActivity(intent);
                }
            }
        });

        mRecyclerView.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh() {
                isRefresh = true;
                requestData();

            }
        });

        mRecyclerView.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                // For example currentPage 2 of pageCount 5 asks for more and re-enables loading,
                // while 5 of 5 shows the no-more footer.
                if (mCurrentCounter < TOTAL_COUNTER) {
                    requestData();
                    mRecyclerView.setNoMore(false);
                } else {
                    mRecyclerView.setNoMore(true);
                }
            }
        });
    }

    // 没网时或请求有问题时处理事件
    private void noNetWork() {
        // A failed refresh still ends the refresh indicator so the list is not left spinning; on a
        // failed initial or load-more request a reload listener is installed instead, which calls
        // requestData again.
        if (isRefresh) {
            isRefresh = false;
            mRecyclerView.refreshComplete(REQUEST_COUNT);
            mLRecyclerViewAdapter.notifyDataSetChanged();
        } else {
            mRecyclerView.setOnNetWorkErrorListener(new OnNetWorkErrorListener() {
                @Override
                public void reload() {
                    requestData();
                }
            });
        }
    }

    // 请求课程数据
    private void requestData() {
        // A refresh or load more triggered while a request is pending is dropped here.
        if (isrequest) {
            return;
        }
        showProgressDialog(context);
        // A refresh starts again from an empty list and counter 0 so the response replaces the old
        // items instead of being appended after them.
        if (isRefresh) {
            postAdapter.notifyDataSetChanged();
            postList.clear();
            mCurrentCounter = 0;
        }

        String json = "{" +
                "\"access_token\":\"TOKEN\"," +
                "\"start_page\":\"START\"," +
                "\"per-page\":PAGE" +
                "}";

        // Placeholders are filled by text replacement: the token goes in raw inside its quotes,
        // START becomes the counter inside quotes (0 gives "start_page":"0") and PAGE becomes a
        // bare number ("per-page":20).
        json = json.replace("TOKEN", Global.getG().getAToken())
                .replace("START", JSON.toJSONString(mCurrentCounter))
                .replace("PAGE", JSON.toJSONString(REQUEST_COUNT));
        //请求课程
        VolleySingleton.getVolleySingleton().addJsonObjectRequest(context, Request.Method.POST
                , "https://api.example/course/index/my-course", JsonFilter.parseObject(json)
                , new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        Logger.e("DAO_MINE_MORE:" + response.toString());
                        // Hiding the dialog first clears isrequest, so later requests are allowed
                        // whether or not the body reports success.
                        hideProgressDialog();
                        // 获取课程列表
                        if (JsonFilter.getIsSuccess(response)) {
                            List<CourseBean> data = JSON.parseArray(JsonFilter.getString(response, "data", "items"), CourseBean.class);
                            postList.addAll(data);
                            postAdapter.notifyDataSetChanged();
                            // Both paging values come from data._meta and drive the load-more
                            // check in onCreate.
                            mCurrentCounter = JsonFilter.getInt(response, "data", "_meta", "currentPage");
                            TOTAL_COUNTER = JsonFilter.getInt(response, "data", "_meta", "pageCount");
                            // The refresh indicator is finished here on a successful response. On
                            // a failed one noNetWork finishes it and clears isRefresh.
                            if (isRefresh) {
                                isRefresh = false;
                                mRecyclerView.refreshComplete(REQUEST_COUNT);
                                mLRecyclerViewAdapter.notifyDataSetChanged();
                            }
                        } else {
                            // A response without success is handled like a network failure, but no
                            // toast is shown.
                            noNetWork();
                        }
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        hideProgressDialog();
                        // Only transport errors show the connection toast.
                        T.showLong(context, R.string.net_connection_erro);
                        noNetWork();
                    }
                }

        );
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Dismisses a dialog still showing if the activity closes mid-request, and clears
        // isrequest.
        hideProgressDialog();
    }

    public void showProgressDialog(Context c) {
        // Hiding first dismisses any earlier dialog, so at most one dialog is referenced at a
        // time.
        hideProgressDialog();
        progressDialog = new ProgressDialog.Builder(c).build();
        progressDialog.show(false);
        isrequest = true;
    }

    public void hideProgressDialog() {
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
        // isrequest is cleared even when no dialog exists.
        isrequest = false;
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        exit(this);
    }

    @OnClick({R.id.back})
    public void onViewClicked(View v) {
        if (v.getId() == R.id.back) {
            onBackPressed();
        }

    }
}
