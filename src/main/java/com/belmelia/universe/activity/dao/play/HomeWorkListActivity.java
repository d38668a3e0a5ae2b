/*
 * Lists classmates' homework for one assignment, page by page, and leads to the user's own
 * submission form. onCreate shows the task from the "HomeWorkItem" extra, sets up the list and
 * loads the first page. Pull-to-refresh, scrolling to the end and a RESULT_OK from
 * HomeWorkActivity all call requestData. On success, requestData appends items and updates the
 * paging counters, the count label, the lecturer id, the course bean and the visibility of the
 * submit button. The isRefresh and isrequest flags are shared by these callers to restart a load
 * or to guard one.
 */
package com.belmelia.universe.activity.dao.play;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SimpleItemAnimator;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.alibaba.fastjson.JSON;
import com.github.jdsjlzx.interfaces.OnItemClickListener;
import com.github.jdsjlzx.interfaces.OnRefreshListener;
import com.github.jdsjlzx.recyclerview.LRecyclerView;
import com.github.jdsjlzx.recyclerview.LRecyclerViewAdapter;
import com.orhanobut.logger.Logger;
import com.belmelia.universe.BaseActivity;
import com.belmelia.universe.R;
import com.belmelia.universe.control.Global;
import com.belmelia.universe.entity.AfterCourseTaskBean;
import com.belmelia.universe.entity.CourseBean;
import com.belmelia.universe.entity.HomeWorkBean;
import com.belmelia.universe.utils.JsonFilter;
import com.belmelia.universe.view.SongTitleTextView;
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
 * 同学作业列表
 */
public class HomeWorkListActivity extends BaseActivity {


    /**
     * The page size, sent as per-page; it is also used to judge when the list has been scrolled
     * far enough to need the next page.
     */
    private static final int REQUEST_COUNT = 10;

    private HomeWorkListActivity context;

    private LRecyclerViewAdapter mLRecyclerViewAdapter = null;

    private HomeWorkListAdapter postAdapter;

    /**
     * isRefresh makes the next requestData clear the list and start from page 0; isrequest stops a
     * second request while one is still pending.
     */
    boolean isRefresh = true;
    boolean isrequest = false;
    private List<HomeWorkBean> dataList = new ArrayList<>();
    /**
     * mCurrentCounter is the page number from data._meta.currentPage in the last reply, and it is
     * sent as start_page; TOTAL_COUNTER comes from data._meta.pageCount.
     */
    private int mCurrentCounter = 0;
    private int TOTAL_COUNTER = 0; //总页数
    /**
     * The adapter position of the last visible row, updated on every scroll and read when
     * scrolling stops.
     */
    private int lastVisibleItem;

    @BindView(R.id.recycler_view)
    LRecyclerView mRecyclerView;
    private CourseBean mCourseBean;
    private AfterCourseTaskBean taskBean;
    private int lecturer_id;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getAppManager().addActivity(this);
        setContentView(R.layout.activity_home_work_list);
        ButterKnife.bind(this);
        mTitleText.setText("同学作业");
        taskBean = getIntent().getParcelableExtra("HomeWorkItem");
        context = this;
        // Without a task there is nothing to load, so the screen closes and no listeners are set
        // up.
        if (taskBean == null) {
            onBackPressed();
        } else {
            mTvCourseName.setText(taskBean.getTask_name());
            mTvCourseContent.setText(taskBean.getTask_content());
            mRecyclerView.setEmptyView(emptyView);
            postAdapter = new HomeWorkListAdapter(context, dataList);
            LinearLayoutManager linearLayoutManager = new LinearLayoutManager(context);
            mRecyclerView.setLayoutManager(linearLayoutManager);
            mRecyclerView.setItemAnimator(new DefaultItemAnimator());
            ((SimpleItemAnimator) mRecyclerView.getItemAnimator()).setSupportsChangeAnimations(false);
            mLRecyclerViewAdapter = new LRecyclerViewAdapter(postAdapter);
            mRecyclerView.setAdapter(mLRecyclerViewAdapter);
            requestData();

            mLRecyclerViewAdapter.setOnItemClickListener(new OnItemClickListener() {
                @Override
                public void onItemClick(View view, int i) {
                    // Only positions inside dataList open a detail screen, which also receives the
                    // course bean from the latest reply.
                    if (i < dataList.size()) {
                        Intent intent = new Intent(context, StudentHomeWorkDetailActivity.class);
                        intent.putExtra("StudentHomeWorkItem", dataList.get(i));
                        intent.putExtra("CourseBean", mCourseBean);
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

            mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
                @Override
                public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                    super.onScrolled(recyclerView, dx, dy);
                    lastVisibleItem = linearLayoutManager.findLastVisibleItemPosition();
                }

                @Override
                public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                    super.onScrollStateChanged(recyclerView, newState);
                    // Loads the next page once scrolling stops with the last visible row at or
                    // beyond the current page times 10, and only if more pages exist. Example: if
                    // the server reports currentPage 1 and pageCount 3, stopping at position 9
                    // gives 9 + 1 >= 10 and sends start_page 1. When mCurrentCounter reaches
                    // TOTAL_COUNTER, nothing more loads.
                    if (newState == RecyclerView.SCROLL_STATE_IDLE
                            && lastVisibleItem + 1 >= mCurrentCounter * REQUEST_COUNT
                            && mCurrentCounter < TOTAL_COUNTER) {
                        requestData();
                    }
                }
            });
        }

    }

    @BindView(R.id.empty_view)
    View emptyView;

    @BindView(R.id.tv_course_name)
    TextView mTvCourseName;
    @BindView(R.id.tv_course_content)
    TextView mTvCourseContent;
    @BindView(R.id.tv_work_num)
    TextView mTvWorkNum;
    @BindView(R.id.tv_titleBar_title)
    SongTitleTextView mTitleText;

    @BindView(R.id.btn_leave_msg)
    RelativeLayout mBtnLeaveMsg;

    private void requestData() {
        // Drops the call while a request is pending; both callbacks reset isrequest, so the next
        // load can run.
        if (isrequest) {
            return;
        }
        isrequest = true;
        // A refresh empties the list at once and restarts paging from 0, before the reply arrives.
        if (isRefresh) {
            dataList.clear();
            if (postAdapter != null) {
                postAdapter.notifyDataSetChanged();
            }
            mCurrentCounter = 0;
        }
        Map<String, String> map = new HashMap<>();
        map.put("access_token", Global.getG().getAToken());
        map.put("chapter_id", taskBean.getChapter_id());
        map.put("chapter_task_id", "" + taskBean.getId());
        map.put("start_page", String.valueOf(mCurrentCounter));
        map.put("per-page", String.valueOf(REQUEST_COUNT));
        OkHttpUtils.post().url("https://api.example/course/index/task-all")
                .params(map)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        // A network error stops the refresh indicator but leaves isRefresh set, so
                        // the next load also starts over.
                        isrequest = false;
                        if (isRefresh) {
                            mRecyclerView.refreshComplete(REQUEST_COUNT);
                        }
                        Toast.makeText(context, R.string.net_connection_erro, Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        isrequest = false;
                        Logger.e("AFTER_TASK_LIST   " + response);
                        try {
                            JSONObject jsonObject = new JSONObject(response);
                            if (JsonFilter.getIsSuccess(jsonObject)) {
                                List<HomeWorkBean> parseArray = JSON.parseArray(JsonFilter.getString(jsonObject, "data", "items"), HomeWorkBean.class);
                                // Items are appended; on a refresh the list was emptied
                                // beforehand, so only the new first page remains.
                                dataList.addAll(parseArray);
                                postAdapter.notifyDataSetChanged();
                                // The server's page number replaces the local counter, and the
                                // next request sends it back as start_page.
                                mCurrentCounter = JsonFilter.getInt(jsonObject, "data", "_meta", "currentPage");
                                int status = JsonFilter.getInt(jsonObject,"data","status");
                                // data.status 0 shows the button that opens HomeWorkActivity; any
                                // other value hides it.
                                mBtnLeaveMsg.setVisibility(status==0?View.VISIBLE:View.GONE);
                                String fahao = JsonFilter.getString(jsonObject, "data", "author");
                                lecturer_id = JsonFilter.getInt(jsonObject, "data", "lecturer_id");
                                String head_url = JsonFilter.getString(jsonObject, "data", "author_url");
                                // mCourseBean is replaced on every successful page, with the
                                // author name and avatar url copied in, and it is what each detail
                                // screen receives.
                                mCourseBean = JSON.parseObject(JsonFilter.getString(jsonObject, "data", "course"), CourseBean.class);
                                mCourseBean.setFahao(fahao);
                                mCourseBean.setHead_url(head_url);
                                TOTAL_COUNTER = JsonFilter.getInt(jsonObject, "data", "_meta", "pageCount");
                                int totalCount = JsonFilter.getInt(jsonObject, "data", "_meta", "totalCount");
                                mTvWorkNum.setText("同学作业（"+totalCount+"）");
                                // isRefresh is cleared only after a successful refresh, so later
                                // loads append to the list.
                                if (isRefresh) {
                                    isRefresh = false;
                                    mRecyclerView.refreshComplete(REQUEST_COUNT);
                                    mLRecyclerViewAdapter.notifyDataSetChanged();
                                }
                            } else if (isRefresh) {
                                mRecyclerView.refreshComplete(REQUEST_COUNT);
                            }
                        } catch (JSONException e) {
                            // Invalid JSON is only logged; isrequest was already reset at the top
                            // of onResponse.
                            e.printStackTrace();
                        }
                    }
                });
    }

    /**
     * The request code for HomeWorkActivity; onActivityResult checks for the same value.
     */
    private int TASK_START_REQUEST_CODE = 1253;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A successful submission returns RESULT_OK, which reloads the list from the first page so
        // the new count and button state show.
        if (requestCode == TASK_START_REQUEST_CODE && RESULT_OK == resultCode) {
            isRefresh = true;
            requestData();
        }
    }

    //提交作业
    @OnClick({R.id.btn_leave_msg, R.id.back})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.back:
                onBackPressed();
                break;
            case R.id.btn_leave_msg:
                Intent intent = new Intent(context, HomeWorkActivity.class);
                intent.putExtra("HomeWorkItem", taskBean);
                // The task bean holds the chapter id as a string, but HomeWorkActivity reads an
                // int extra, so it is parsed here and must be numeric.
                intent.putExtra("HomeWorkChapterId", Integer.parseInt(taskBean.getChapter_id()));
                // Stays 0 until a page has loaded, and HomeWorkActivity will not submit while it
                // is 0.
                intent.putExtra("HomeWorkLecturerId", lecturer_id);
                startActivityForResult(intent, TASK_START_REQUEST_CODE);

                break;
        }
    }

    @Override
    public void onBackPressed() {
        // Default back handling runs first, then exit(this); this is also reached when onCreate
        // finds no task.
        super.onBackPressed();
        exit(this);
    }
}
