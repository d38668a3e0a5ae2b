/*
 * Shows one lecturer's courses in a pull-to-refresh, load-more list and opens the course detail
 * screen when a row is tapped. onActivityCreated wires the adapters and listeners and starts the
 * first fetch. requestToServer sends one page request at a time, guarded by isRefresh, and its
 * callback replaces or appends dataList and updates the page counters. noNetWork is the shared end
 * path for offline, server failure and parse errors.
 */
package com.belmelia.universe.activity.dao.fragments;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.SimpleItemAnimator;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.alibaba.fastjson.JSON;
import com.github.jdsjlzx.interfaces.OnItemClickListener;
import com.github.jdsjlzx.interfaces.OnLoadMoreListener;
import com.github.jdsjlzx.interfaces.OnRefreshListener;
import com.github.jdsjlzx.recyclerview.LRecyclerView;
import com.github.jdsjlzx.recyclerview.LRecyclerViewAdapter;
import com.orhanobut.logger.Logger;
import com.belmelia.universe.R;
import com.belmelia.universe.activity.dao.CourseDetailActivity;
import com.belmelia.universe.adapter.GuruCoursesAdapter;
import com.belmelia.universe.control.Global;
import com.belmelia.universe.entity.CourseBean;
import com.belmelia.universe.utils.JsonFilter;
import com.belmelia.universe.utils.NetworkUtils;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

public class GuruCoursesFragment extends Fragment {
    /**
     * Sent as per-page and passed to refreshComplete after a successful load.
     */
    private static final int REQUEST_COUNT = 20;
    @BindView(R.id.meditation_group_notice_recycler)
    LRecyclerView mRecommendCourses;
    /**
     * Page value sent as start_page in the next request. It starts at 0, is reset to 0 by
     * pull-to-refresh and is otherwise overwritten with the server's currentPage.
     */
    private int mCurrentCounter = 0;
    /**
     * Page count from the server's _meta. While it is still 0, before any successful response,
     * load-more reports that there is no more data.
     */
    private int TOTAL_COUNTER = 0;
    private LRecyclerViewAdapter mLRecyclerViewAdapter = null;
    private List<CourseBean> dataList = new ArrayList<>();
    private static Context context;
    private GuruCoursesAdapter postAdapter;
    /**
     * True from sending a request until its callback finishes. A refresh or load-more that arrives
     * in between is ignored instead of sending a duplicate request.
     */
    boolean isRefresh = false;

    /**
     * The context is stored in a static field, so it is shared by every instance and is lost if
     * the process is recreated; the lecturer id is kept in each instance's arguments.
     */
    public static GuruCoursesFragment newInstance(Context mcontext, String gurunolytic_id) {
        GuruCoursesFragment fragment = new GuruCoursesFragment();
        context = mcontext;
        Bundle args = new Bundle();
        args.putString("GuruId", gurunolytic_id);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        postAdapter = new GuruCoursesAdapter(context, dataList);
        mRecommendCourses.setLayoutManager(new LinearLayoutManager(context));
        mRecommendCourses.setHasFixedSize(true);
        ((SimpleItemAnimator) mRecommendCourses.getItemAnimator()).setSupportsChangeAnimations(false);
        mLRecyclerViewAdapter = new LRecyclerViewAdapter(postAdapter);
        mRecommendCourses.setAdapter(mLRecyclerViewAdapter);
        mRecommendCourses.setRefreshProgressStyle(22);
        mRecommendCourses.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh() {
                mCurrentCounter = 0;
                requestData();
            }
        });

        mLRecyclerViewAdapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(View view, final int position) {
                // The tapped row's course id is passed to the detail activity under the key
                // CourseId.
                Intent intent = new Intent(context, CourseDetailActivity.class);
                intent.putExtra("CourseId", dataList.get(position).getId());
                startActivity(intent);
            }

        });

        mRecommendCourses.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                // Example: after a response with currentPage 1 and pageCount 3, load-more requests
                // again with start_page 1. Once currentPage reaches 3, it shows the no-more state
                // instead.
                if (mCurrentCounter < TOTAL_COUNTER) {
                    mRecommendCourses.setNoMore(false);
                    requestData();
                } else {
                    mRecommendCourses.setNoMore(true);
                }
            }
        });

        // The first load runs right after wiring, with mCurrentCounter at 0, so its results
        // replace the list rather than append to it.
        requestData();

    }

    private void requestData() {
        // Without a connection, nothing is requested; noNetWork only ends an in-flight state, and
        // the list stays as it is.
        if (NetworkUtils.isNetAvailable(context)) {
            requestToServer();
        } else {
            noNetWork();
        }

    }

    private void requestToServer() {
        if (isRefresh) {
            return;
        }
        isRefresh = true;
        // Captured before the asynchronous call, because pull-to-refresh can reset mCurrentCounter
        // before the response arrives. The callback uses this copy to decide between clearing and
        // appending.
        final int startPage = mCurrentCounter;
        Map<String, String> params = new HashMap<>();
        params.put("access_token", Global.getG().getAToken());
        // Reads the argument set by newInstance; a fragment built without arguments fails here.
        params.put("lecturer_id", getArguments().getString("GuruId"));
        params.put("temple_id", String.valueOf(Global.getG().getSQUser().getTemple_id()));
        params.put("start_page", String.valueOf(mCurrentCounter));
        params.put("per-page", String.valueOf(REQUEST_COUNT));

        OkHttpUtils.post().url("https://api.courses.example/course/index/course-list").params(params).build().execute(new StringCallback() {

            @Override
            public void onError(Call call, Exception e, int i) {
                // The static context can already be null after onDestroy, and then the toast is
                // skipped.
                if (context != null) {
                    Toast.makeText(context, R.string.net_connection_erro, Toast.LENGTH_SHORT).show();
                }
                // release the in-flight flag so later refreshes are not blocked
                noNetWork();
            }

            @Override
            public void onResponse(String s, int i) {
                Logger.e("DAO_COURSES_ALL   " + s);
                try {
                    JSONObject jsonObject = new JSONObject(s);
                    if (JsonFilter.getIsSuccess(jsonObject)) {
                        List<CourseBean> newDataList = JSON.parseArray(JsonFilter.getString(jsonObject, "data", "items"), CourseBean.class);
                        // Results are appended; a request from the first page replaces the rows
                        // already shown.
                        if (startPage == 0) {
                            dataList.clear();
                        }
                        dataList.addAll(newDataList);
                        postAdapter.notifyDataSetChanged();

                        // Both counters come from the response's data._meta, so the next load-more
                        // continues from the page the server reports, not from a local increment.
                        mCurrentCounter = JsonFilter.getInt(jsonObject, "data", "_meta", "currentPage");
                        TOTAL_COUNTER = JsonFilter.getInt(jsonObject, "data", "_meta", "pageCount");

                        // The flag is cleared here on success; a failed flag or a JSON error
                        // clears it through noNetWork().
                        if (isRefresh){
                            isRefresh = false;
                            mRecommendCourses.refreshComplete(REQUEST_COUNT);
                            mLRecyclerViewAdapter.notifyDataSetChanged();
                        }
                    } else {
                        noNetWork();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    noNetWork();
                }
            }
        });

    }

    /**
     * Completing with 0 tells the list that no rows arrived. When no request is in flight, it does
     * nothing, so repeated calls have no effect.
     */
    private void noNetWork() {
        if (isRefresh){
            isRefresh = false;
            mRecommendCourses.refreshComplete(0);
            postAdapter.notifyDataSetChanged();
        }

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_group_notice, container, false);
        // Views are bound here, so mRecommendCourses is set before onActivityCreated uses it.
        ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The field is static, so this clears the context for every instance; onError checks for
        // this null before showing its toast.
        context = null;
    }


}
