/*
 * Loads courses with category_id 1 from the my-course endpoint into a paged, pull-to-refresh list,
 * where tapping a row opens CourseDetailActivity with that course's id. onCreateView inflates and
 * binds the list, then onActivityCreated sets up the adapters and listeners and fires the first
 * request. requestData posts the token and paging values, and its callback appends parsed
 * CourseBean items to postList, which the adapter shows. The callback also stores the server's
 * page counters for load-more. The isrequest flag, set while the progress dialog is open, lets
 * only one request run at a time.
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
import androidx.recyclerview.widget.DefaultItemAnimator;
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
import com.belmelia.universe.activity.dao.MyCoursesActivity;
import com.belmelia.universe.activity.dao.adapter.MyCourseAdapter;
import com.belmelia.universe.control.Global;
import com.belmelia.universe.entity.CourseBean;
import com.belmelia.universe.utils.JsonFilter;
import com.belmelia.universe.utils.RecycleViewDivider;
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

public class MyDaoCoursesFragment extends Fragment {
    public static final String TAG = MyCoursesActivity.class.getSimpleName();

    @BindView(R.id.recycler_view)
    LRecyclerView mRecyclerView;

    private MyCourseAdapter postAdapter;
    private ProgressDialog progressDialog;
    /**
     * Static, so every instance shares one context: each newInstance call replaces it, and
     * onDestroy of any instance sets it to null.
     */
    private static Context context;
    private static final int REQUEST_COUNT = 20;
    /**
     * Current page as reported in data._meta.currentPage; it starts at 0 and is sent as start_page
     * on the next request.
     */
    private int mCurrentCounter = 0;
    /**
     * Page count from data._meta.pageCount; load-more sends a request only while mCurrentCounter
     * is below it.
     */
    private int TOTAL_COUNTER = 0;
    /**
     * Pull-to-refresh sets this so the next requestData empties the list and restarts paging at 0;
     * both callbacks reset it.
     */
    private boolean isRefresh = false;
    private LRecyclerViewAdapter mLRecyclerViewAdapter = null;
    private List<CourseBean> postList = new ArrayList<>();
    /**
     * True from showProgressDialog until hideProgressDialog; while it is set, requestData returns
     * without sending anything.
     */
    private boolean isrequest = false;

    /**
     * Takes no arguments; myContext goes into the static field that the adapter, dialog, click
     * intents and toasts use.
     */
    public static MyDaoCoursesFragment newInstance(Context myContext) {
        MyDaoCoursesFragment fragment = new MyDaoCoursesFragment();
        context = myContext;
        return fragment;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        //set data and list adapter
        postAdapter = new MyCourseAdapter(postList, context);
        LinearLayoutManager layoutManager = new LinearLayoutManager(context);
        mRecyclerView.setLayoutManager(layoutManager);
        mRecyclerView.setItemAnimator(new DefaultItemAnimator());
        mRecyclerView.addItemDecoration(new RecycleViewDivider(context, LinearLayoutManager.HORIZONTAL));
        // 解决动画执行的时候调用 onBindViewHolder 导致闪烁问题
        ((SimpleItemAnimator) mRecyclerView.getItemAnimator()).setSupportsChangeAnimations(false);
        mLRecyclerViewAdapter = new LRecyclerViewAdapter(postAdapter);
        mRecyclerView.setAdapter(mLRecyclerViewAdapter);
        requestData();
        mLRecyclerViewAdapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // Positions at or past postList.size() are ignored, which keeps postList.get in
                // range.
                if (position < postList.size()) {
                    Intent intent = new Intent(context, CourseDetailActivity.class);
                    intent.putExtra("CourseId", postList.get(position).getCourse_id());
                    startActivity(intent);
                }

            }
        });
        //refresh and load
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
                // Example: after a reply with currentPage 2 and pageCount 3, 2 < 3 so another
                // request goes out with start_page 2; once currentPage reaches 3, the list is
                // marked as having no more items.
                if (mCurrentCounter < TOTAL_COUNTER) {
                    requestData();
                    mRecyclerView.setNoMore(false);
                } else {
                    mRecyclerView.setNoMore(true);
                }

            }
        });

    }

    private void requestData() {

        if (isrequest) {
            return;
        }
        showProgressDialog(context);
        // The list and counter are reset before the parameters are built, so a refresh always
        // sends start_page as 0.
        if (isRefresh) {
            postAdapter.notifyDataSetChanged();
            postList.clear();
            mCurrentCounter = 0;
        }
        Map<String, String> params = new HashMap<>();
        params.put("access_token", Global.getG().getAToken());
        params.put("start_page", String.valueOf(mCurrentCounter));
        params.put("per-page", String.valueOf(REQUEST_COUNT));
        params.put("category_id",String.valueOf(1));

        String url = "https://courses-api.example/course/index/my-course";
        OkHttpUtils
                .post()
                .url(url)
                .params(params)
                .build()
                .execute(new StringCallback() {
                    // On a network failure nothing is appended and the counters stay as they were.
                    // The refresh state is ended, and a toast is shown only while the static
                    // context is still set.
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        hideProgressDialog();
                        isRefresh = false;
                        mRecyclerView.refreshComplete(REQUEST_COUNT);
                        if (context != null) {
                            Toast.makeText(context, R.string.net_connection_erro, Toast.LENGTH_SHORT).show();
                        }
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        Logger.e("DAO_MINE_MORE   " + response);
                        hideProgressDialog();
                        try {
                            // Items are appended only when the success check passes; any other
                            // reply adds nothing, leaves the paging counters unchanged and ends
                            // the refresh.
                            JSONObject result = new JSONObject(response);
                            if (JsonFilter.getIsSuccess(result)) {
                                List<CourseBean> homeBeans = JSON.parseArray(JsonFilter.getString(result, "data", "items"), CourseBean.class);
                                postList.addAll(homeBeans);
                                postAdapter.notifyDataSetChanged();

                                // The counters come from the server rather than from
                                // postList.size(), so paging follows data._meta even when a page
                                // returns fewer than 20 items.
                                mCurrentCounter = JsonFilter.getInt(result, "data", "_meta", "currentPage");
                                TOTAL_COUNTER = JsonFilter.getInt(result, "data", "_meta", "pageCount");
                                // Only a refresh has to end the refresh state and notify the
                                // wrapping adapter; a load-more reply just appends.
                                if (isRefresh) {
                                    isRefresh = false;
                                    mRecyclerView.refreshComplete(REQUEST_COUNT);
                                    mLRecyclerViewAdapter.notifyDataSetChanged();

                                }
                            } else {
                                isRefresh = false;
                                mRecyclerView.refreshComplete(REQUEST_COUNT);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                });
    }

    /**
     * Closes any earlier dialog first so only one is on screen, then opens a new one and sets
     * isrequest.
     */
    public void showProgressDialog(Context context) {
        hideProgressDialog();
        progressDialog = new ProgressDialog.Builder(context).build();
        progressDialog.show(false);
        isrequest = true;
    }

    /**
     * Works when no dialog exists; it always clears isrequest, and that is what lets the next
     * requestData through.
     */
    public void hideProgressDialog() {
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
        isrequest = false;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_only_list, container, false);
        ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void onDestroy() {
        // Closes any open dialog and drops the shared static context, so a later network-error
        // callback skips its toast.
        super.onDestroy();
        hideProgressDialog();
        context = null;
    }
}
