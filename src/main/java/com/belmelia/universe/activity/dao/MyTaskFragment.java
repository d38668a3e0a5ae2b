/*
 * Shows one status's homework items for a chapter as a paged list, loaded from the
 * after-course-list endpoint and appended to dataList, the same list the adapter renders.
 * Pull-to-refresh and a homework-upload event set isRefresh, which makes the next request empty
 * the list and start again at page 0. Scrolling to the end asks for more while the last reply's
 * current page is below its page count. Every load passes through requestData, which checks the
 * network first. Tapping a row opens HomeWorkActivity with the item, chapter and lecturer.
 */
package com.belmelia.universe.activity.dao;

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
import com.belmelia.universe.activity.dao.play.AfterCourseAdapter;
import com.belmelia.universe.activity.dao.play.HomeWorkActivity;
import com.belmelia.universe.control.Global;
import com.belmelia.universe.entity.AfterCourseTaskBean;
import com.belmelia.universe.entity.RxTransmit;
import com.belmelia.universe.utils.JsonFilter;
import com.belmelia.universe.utils.NetworkUtils;
import com.belmelia.universe.utils.RecycleViewDivider;
import com.belmelia.universe.utils.RxBus;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

import rx.Subscription;
import rx.functions.Action1;

/**
 * 我的作业列表 Fragment
 */
public class MyTaskFragment extends Fragment {

    @BindView(R.id.left_msg_list)
    LRecyclerView mRecommendCourses;
    /**
     * Page size sent as per-page, and also the count given to refreshComplete after a refreshed
     * first page.
     */
    private static final int REQUEST_COUNT = 20;

    private AfterCourseAdapter postAdapter;
    private MyTaskActivity context;
    /**
     * status picks which list the server returns and matches the page index in MyTaskActivity.
     */
    private int  chapterId, status;
    private Subscription rxSubscription;

    /**
     * Page number from the last reply's currentPage, sent back as start_page; reset to 0 when a
     * refresh starts.
     */
    private int mCurrentCounter = 0;
    /**
     * The last reply's pageCount; while it is 0, before any reply, load more reports no more.
     */
    private int TOTAL_COUNTER = 0;
    private LRecyclerViewAdapter mLRecyclerViewAdapter = null;

    private List<AfterCourseTaskBean> dataList = new ArrayList<>();
    /**
     * Set before a request that must replace the list; cleared once that request ends in success
     * or in noNetWork.
     */
    boolean isRefresh = false;

    /**
     * lecturer_id from the latest successful reply, passed on when a row is opened.
     */
    private int lecturer_id;

    /**
     * With this constructor, context, chapterId and status are left unset; only the three-argument
     * constructor fills them, so MyTaskActivity removes the pages the system restores.
     */
    public MyTaskFragment() {
    }

    public MyTaskFragment(MyTaskActivity context, int chapterId,int status) {
        this.context = context;
        this.chapterId = chapterId;
        this.status = status;
    }


    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The adapter gets dataList itself, so rows change by adding to or clearing that list and
        // then notifying.
        postAdapter = new AfterCourseAdapter(context, dataList,false);
        mRecommendCourses.setLayoutManager(new LinearLayoutManager(context));
        // The step after this turns off change animations so notifyDataSetChanged redraws rows
        // without a cross-fade; the cast assumes the list's animator is a SimpleItemAnimator.
        mRecommendCourses.setHasFixedSize(true);
        ((SimpleItemAnimator) mRecommendCourses.getItemAnimator()).setSupportsChangeAnimations(false);
        // The plain adapter is wrapped in LRecyclerViewAdapter, which is what the list is given
        // and where the item click listener is set.
        mLRecyclerViewAdapter = new LRecyclerViewAdapter(postAdapter);
        mRecommendCourses.addItemDecoration(new RecycleViewDivider(context, LinearLayoutManager.HORIZONTAL));
        mRecommendCourses.setAdapter(mLRecyclerViewAdapter);
        mRecommendCourses.setRefreshProgressStyle(22);
        mRecommendCourses.setOnRefreshListener(new OnRefreshListener() { // 刷新
            @Override
            public void onRefresh() {
                isRefresh = true;
                requestData();
            }
        });

        mLRecyclerViewAdapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                //课后作业
                Intent mintent = new Intent(context, HomeWorkActivity.class);
                // The position comes from the wrapping adapter and indexes dataList directly; the
                // list items must be Parcelable to go in the intent.
                mintent.putExtra("HomeWorkItem", dataList.get(position));
                mintent.putExtra("HomeWorkChapterId", chapterId);
                mintent.putExtra("HomeWorkLecturerId", lecturer_id);
                startActivity(mintent);
            }
        });

        mRecommendCourses.setOnLoadMoreListener(new OnLoadMoreListener() { // 加载
            @Override
            public void onLoadMore() {
                // Example: after a reply with currentPage 2 and pageCount 3, this sends start_page
                // 2; once currentPage reaches 3 the list shows no more and nothing is sent.
                if (mCurrentCounter < TOTAL_COUNTER) {
                    mRecommendCourses.setNoMore(false);
                    requestData();
                } else {
                    mRecommendCourses.setNoMore(true);
                }
            }
        });
        // First load once the view is ready; isRefresh is false, so it appends to the empty list
        // from page 0.
        requestData();

        // When a chapter homework upload is reported, the list reloads from its first page. The
        // pager builds this page's view again after it was swiped away, so the earlier
        // subscription goes first, else each upload reloads the list twice into the same rows.
        if (rxSubscription != null && !rxSubscription.isUnsubscribed()) {
            rxSubscription.unsubscribe();
        }
        rxSubscription = RxBus.getDefault().toObservable(RxTransmit.class).subscribe(new Action1<RxTransmit>() {
            @Override
            public void call(RxTransmit rxTransmit) {
                // Events from other sources are ignored; comparing from the literal side also
                // copes with a null getFromWhere.
                if ("uploadChapterHomeWork".equals(rxTransmit.getFromWhere())) {
                    isRefresh = true;
                    requestData();
                }
            }
        });
    }

    //检测网络
    private void requestData() {
        // Offline, no request is sent and noNetWork only ends a refresh in progress; the list
        // keeps its rows.
        if (NetworkUtils.isNetAvailable(context)) {
            requestToServer();
        } else {
            noNetWork();
        }
    }

    private void requestToServer() {
        // Clearing and notifying before the request empties the screen at once, and the counter
        // going back to 0 makes the request ask for start_page 0.
        if (isRefresh) {
            dataList.clear();
            if (postAdapter!=null){
                postAdapter.notifyDataSetChanged();
            }
            mCurrentCounter=0;
        }

        Map<String, String> params = new HashMap<>();
        // access_token comes from the app's Global state; chapter_id and status select the list
        // for this page.
        params.put("access_token", Global.getG().getAToken());
        params.put("chapter_id", String.valueOf(chapterId));
        params.put("status", String.valueOf(status));
        params.put("start_page", String.valueOf(mCurrentCounter));
        params.put("per-page", String.valueOf(REQUEST_COUNT));

        OkHttpUtils.post().url("https://api.app.example/course/index/after-course-list")
                .params(params).build().execute(new StringCallback() {
            // context is nulled in onDestroy, so a failure that arrives after the page is
            // destroyed skips the toast.
            @Override
            public void onError(Call call, Exception e, int i) {
                // On a network error noNetWork stops the refresh indicator and clears the flag.
                if (context != null) {
                    Toast.makeText(context, R.string.net_connection_erro, Toast.LENGTH_SHORT).show();
                }
                noNetWork();
            }

            @Override
            public void onResponse(String response, int i) {
                Logger.e("AFTER_COURSE_LIST_MINE" + "   " + response);
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    // JsonFilter decides success; any other reply goes to noNetWork, which ends a
                    // refresh but leaves rows and counters as they were.
                    if (JsonFilter.getIsSuccess(jsonObject)) {
                        String items = JsonFilter.getString(jsonObject, "data", "items");
                        // items is parsed as an array of AfterCourseTaskBean and appended, so load
                        // more keeps earlier pages above the new ones.
                        List<AfterCourseTaskBean> list = JSON.parseArray(items, AfterCourseTaskBean.class);
                        dataList.addAll(list);
                        postAdapter.notifyDataSetChanged();
                        //分页请求数据
                        lecturer_id = JsonFilter.getInt(jsonObject, "data", "lecturer_id");
                        // Both counters come from data._meta and drive the check in onLoadMore.
                        mCurrentCounter = JsonFilter.getInt(jsonObject, "data", "_meta", "currentPage");
                        TOTAL_COUNTER = JsonFilter.getInt(jsonObject, "data", "_meta", "pageCount");

                        if (isRefresh) {
                            isRefresh = false;
                            // A response that is not a success ends the refresh in noNetWork.
                            mRecommendCourses.refreshComplete(REQUEST_COUNT);
                            mLRecyclerViewAdapter.notifyDataSetChanged();
                        }
                    } else {
                        noNetWork();
                    }
                } catch (JSONException e) {
                    // A reply that cannot be parsed is only printed to the log.
                    e.printStackTrace();
                }

            }
        });
    }

    /**
     * Called on no network, a failed request or an unsuccessful reply; outside a refresh it does
     * nothing, and during one it stops the indicator with 0 as the count.
     */
    private void noNetWork() {
        if (isRefresh) {
            isRefresh = false;
            mRecommendCourses.refreshComplete(0);
            postAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // fragment_leave_msg supplies left_msg_list; binding here lets onActivityCreated, which
        // runs later, use mRecommendCourses.
        View view = inflater.inflate(R.layout.fragment_leave_msg, container, false);
        ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // context is nulled so late replies skip the toast in onError, and the bus subscription
        // ends so no upload event reloads a destroyed page.
        context = null;
        if (rxSubscription != null && !rxSubscription.isUnsubscribed()) {
            rxSubscription.unsubscribe();
        }
    }

}
