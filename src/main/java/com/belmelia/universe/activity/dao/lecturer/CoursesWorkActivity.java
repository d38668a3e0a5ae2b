/*
 * Lists one course's chapter tasks for a lecturer, paging through a Volley POST; a tapped row
 * opens CoursesTaskListActivity for that chapter and task. onCreate reads the course id, wires the
 * adapter and makes the first request; pull-to-refresh, load-more and network-error reload call
 * requestData. isrequest, set by showProgressDialog and cleared by hideProgressDialog, keeps
 * requests from overlapping. Each success appends rows and stores the server's currentPage and
 * pageCount for the next load-more check.
 */
package com.belmelia.universe.activity.dao.lecturer;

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
import com.belmelia.universe.control.Global;
import com.belmelia.universe.control.VolleySingleton;
import com.belmelia.universe.entity.CourseCatalogueBean;
import com.belmelia.universe.utils.JsonFilter;
import com.belmelia.universe.utils.RecycleViewDivider;
import com.belmelia.universe.utils.T;
import com.belmelia.universe.view.ProgressDialog;
import com.belmelia.universe.view.SongTitleTextView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class CoursesWorkActivity extends BaseActivity {

    public static final String TAG = CoursesWorkActivity.class.getSimpleName();

    @BindView(R.id.recommend_guru_list)
    LRecyclerView mRecyclerView;
    @BindView(R.id.title_text)
    SongTitleTextView mTitleText;

    private CourseWorkAdapter postAdapter;
    /**
     * Server's _meta.currentPage from the last success, sent back as start_page; reset to 0 on
     * refresh.
     */
    private int mCurrentCounter = 0;
    /**
     * Server's _meta.pageCount; load-more fetches only while mCurrentCounter is below it.
     */
    private int TOTAL_COUNTER = 0;
    private boolean isRefresh = false;
    private CoursesWorkActivity context = null;
    private ProgressDialog progressDialog;
    //最后抽象出来的包装类
    private LRecyclerViewAdapter mLRecyclerViewAdapter = null;
    /**
     * Shared with postAdapter; the row click checks its size before reading.
     */
    private List<CourseCatalogueBean> postList = new ArrayList<>();
    private boolean isrequest = false;
    private static final int REQUEST_COUNT = 20;

    /**
     * Read as a string and pasted unquoted into the JSON body, so it must already be a valid JSON
     * value.
     */
    String courseId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getAppManager().addActivity(this);
        setContentView(R.layout.activity_recommend_guru);
        ButterKnife.bind(this);
        context = this;
        courseId = getIntent().getStringExtra("CourseId");
        mTitleText.setText("点评作业");
        //适配器
        postAdapter = new CourseWorkAdapter(context, postList);
        //设置线性布局
        LinearLayoutManager mLayoutManager = new LinearLayoutManager(context);
        mRecyclerView.setLayoutManager(mLayoutManager);
        mRecyclerView.setItemAnimator(new DefaultItemAnimator());//设置ItemAnimator
        mRecyclerView.addItemDecoration(new RecycleViewDivider(context, LinearLayoutManager.HORIZONTAL));
        //关闭item变化动画
        ((SimpleItemAnimator) mRecyclerView.getItemAnimator()).setSupportsChangeAnimations(false);
        mLRecyclerViewAdapter = new LRecyclerViewAdapter(postAdapter);
        mRecyclerView.setAdapter(mLRecyclerViewAdapter);
        //第一次请求数据
        requestData();

        mLRecyclerViewAdapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // The bound check keeps positions at or past postList.size() from reaching get.
                if (position < postList.size()) {
                    Intent intent = new Intent(context, CoursesTaskListActivity.class);
                    // These keys match the ones CoursesTaskListActivity reads with getIntExtra.
                    intent.putExtra("ChapterId", postList.get(position).getChapter_id());
                    intent.putExtra("ChapterTaskId", postList.get(position).getChapter_task_id());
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
                // Example: currentPage 2 and pageCount 2 give 2 < 2 false, so the footer is set to
                // no more and nothing is sent.
                if (mCurrentCounter < TOTAL_COUNTER) {
                    //加载数据
                    requestData();
                    mRecyclerView.setNoMore(false);
                } else {
                    //没有更多数据了
                    mRecyclerView.setNoMore(true);
                }
            }
        });
    }

    /**
     * During a refresh it closes the spinner; otherwise it registers a reload that repeats
     * requestData with the same page.
     */
    private void noNetWork() {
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

    private void requestData() {
        // A trigger that arrives mid-request is dropped, though a pending isRefresh still applies
        // to the next request.
        if (isrequest) {
            return;
        }
        showProgressDialog(context);
        if (isRefresh) {
            postAdapter.notifyDataSetChanged();
            // Refresh empties the list and restarts paging, so START becomes 0.
            postList.clear();
            mCurrentCounter = 0;
        }
        /**
         postData{
         "access_token":"String",
         "course_id":"Int",
         "start_page":"String",
         "per-page":"String"
         }
         */
        //提交的数据
        String json = "{\"access_token\":\"TOKEN\",\"course_id\":COURSE_ID,\"start_page\":\"START\",\"per-page\":PAGE}";
        // Example: courseId "15" and mCurrentCounter 2 give "course_id":15, "start_page":"2",
        // "per-page":20.
        json = json.replace("TOKEN", Global.getG().getAToken()).replace("COURSE_ID", courseId)
                .replace("START", JSON.toJSONString(mCurrentCounter))
                .replace("PAGE", JSON.toJSONString(REQUEST_COUNT));
        // The finished text is parsed into the JSONObject that Volley sends as the body.
        JSONObject jsonObject = JsonFilter.parseObject(json);


        VolleySingleton.getVolleySingleton().addJsonObjectRequest(context,
                Request.Method.POST, "https://api.campus.example/course/index/lecturer-work-list", jsonObject, new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        Logger.e("CHECK_TASK_LIST:" + response.toString());
                        hideProgressDialog();
                        // Success appends the items array under data and takes both counters from
                        // data._meta.
                        if (JsonFilter.getIsSuccess(response)) {
                            List<CourseCatalogueBean> dataList = JSON.parseArray(JsonFilter.getString(response, "data", "items"), CourseCatalogueBean.class);
                            postList.addAll(dataList);
                            postAdapter.notifyDataSetChanged();

                            mCurrentCounter = JsonFilter.getInt(response, "data", "_meta", "currentPage");
                            TOTAL_COUNTER = JsonFilter.getInt(response, "data", "_meta", "pageCount");

                            // Ends the pull-to-refresh spinner or the load-more footer.
                            isRefresh = false;
                            mRecyclerView.refreshComplete(REQUEST_COUNT);
                            mLRecyclerViewAdapter.notifyDataSetChanged();
                        } else {
                            // A failed status shows no message here, unlike the error listener.
                            noNetWork();
                        }
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // Hiding the dialog clears isrequest before noNetWork, so a reload can
                        // start.
                        hideProgressDialog();
                        noNetWork();
                        T.showLong(context, R.string.net_connection_erro);
                    }
                });

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Only the dialog needs releasing here, since this activity holds no bus subscription.
        hideProgressDialog();
    }

    public void showProgressDialog(Context context) {
        // An earlier dialog is dismissed first so only one is referenced.
        hideProgressDialog();
        progressDialog = new ProgressDialog.Builder(context).build();
        progressDialog.show(false);
        this.isrequest = true;
    }

    /**
     * Works when no dialog exists and always clears isrequest.
     */
    public void hideProgressDialog() {
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
        this.isrequest = false;
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        exit(this);
    }

    @OnClick(R.id.back)
    public void onViewClicked(View view) {
        // Only the back view is routed here by the binding's listener.
        switch (view.getId()) {
            case R.id.back:
                onBackPressed();
                break;
        }
    }

}
