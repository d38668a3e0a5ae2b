/*
 * Shows a paged, sortable list of courses fetched from a course-list endpoint, with
 * pull-to-refresh, load-more, a switch between a one-column list and a two-column grid, and taps
 * that open a course's detail page. onCreate wires up the list and makes the first request. Every
 * later load goes through requestData, whose response appends items to postList and records the
 * current page and page count for the load-more check. The sort buttons in onClick set the query
 * fields and isRefresh before asking the list to refresh, and requestData uses isRefresh to clear
 * the list and start again from page 0. The isrequest flag is set while the progress dialog shows
 * and allows only one request in flight at a time.
 */
package com.belmelia.universe.activity.dao;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.SimpleItemAnimator;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.alibaba.fastjson.JSON;
import com.github.jdsjlzx.interfaces.OnItemClickListener;
import com.github.jdsjlzx.interfaces.OnLoadMoreListener;
import com.github.jdsjlzx.interfaces.OnNetWorkErrorListener;
import com.github.jdsjlzx.interfaces.OnRefreshListener;
import com.github.jdsjlzx.recyclerview.LRecyclerView;
import com.github.jdsjlzx.recyclerview.LRecyclerViewAdapter;
import com.orhanobut.logger.Logger;
import com.belmelia.universe.BaseActivity;
import com.belmelia.universe.R;
import com.belmelia.universe.activity.dao.adapter.DaoCourseFoundAdapter;
import com.belmelia.universe.control.Global;
import com.belmelia.universe.entity.CourseBean;
import com.belmelia.universe.utils.JsonFilter;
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

/**
 * 道课发现页面
 */

public class DaoFoundActivity extends BaseActivity {

    @BindView(R.id.recycler_list)
    LRecyclerView mRecyclerView;//列表

    /**
     * Sent as per-page, and passed to refreshComplete after each load.
     */
    private static final int REQUEST_COUNT = 20;//每加载一页20条数据
    /**
     * Page number last reported by the server in data._meta.currentPage; a refresh resets it to 0,
     * and it is sent as start_page.
     */
    private int mCurrentCounter = 0;//当前加载到第几页
    /**
     * Page count last reported in data._meta.pageCount. Load-more fetches only while
     * mCurrentCounter is below it, so while both are 0 before any response, load-more only marks
     * the list as having no more.
     */
    private int TOTAL_COUNTER = 0;//总页数

    public final static String TAG = "DaoFoundActivity";
    /**
     * True while a refresh is pending; requestData clears the list when it is set, and a
     * successful response or noNetWork resets it.
     */
    private boolean isRefresh;
    private DaoFoundActivity context = null;
    private LRecyclerViewAdapter mLRecyclerViewAdapter = null;
    /**
     * Backing list shared with postAdapter; responses append to it and refreshes clear it, so
     * item-click positions index into it.
     */
    private List<CourseBean> postList = new ArrayList<>();
    private DaoCourseFoundAdapter postAdapter;
    @BindView(R.id.search_view)
    RelativeLayout mSearchView;
    private String keyWord = "";
    /**
     * 推荐 1  默认0
     */
    private int mRecommend = 1;
    @BindView(R.id.back)
    LinearLayout llBack;
    @BindView(R.id.tv_recommend)
    TextView mTvRecommend;
    @BindView(R.id.tv_name)
    TextView mTvName;
    @BindView(R.id.iv_change_item)
    ImageView mIvChangeItem;
    @BindView(R.id.tv_name_up)
    ImageView mTvNameUp;
    @BindView(R.id.tv_name_down)
    ImageView mTvNameDown;
    @BindView(R.id.tv_time)
    TextView mTvTime;
    @BindView(R.id.tv_time_up)
    ImageView mTvTimeUp;
    @BindView(R.id.tv_time_down)
    ImageView mTvTimeDown;
    @BindView(R.id.tv_hot)
    TextView mTvHot;

    private ProgressDialog progressDialog;
    /**
     * One of name, time or hot, sent only when mRecommend is 0.
     */
    private String order_type;
    /**
     * 0  线形 1 网格图
     */
    private int goodsType = 0;
    /**
     * Sort direction, sent as ASC or DESC outside recommend mode.
     */
    private boolean ascend = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getAppManager().addActivity(this);
        setContentView(R.layout.activity_dao_found);
        ButterKnife.bind(this);
        context = this;

        llBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        postAdapter = new DaoCourseFoundAdapter(context, postList);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(context);
        mRecyclerView.setLayoutManager(linearLayoutManager);
        mRecyclerView.setItemAnimator(new DefaultItemAnimator());
        ((SimpleItemAnimator) mRecyclerView.getItemAnimator()).setSupportsChangeAnimations(false);
        mLRecyclerViewAdapter = new LRecyclerViewAdapter(postAdapter);
        mRecyclerView.setAdapter(mLRecyclerViewAdapter);
        // The first load runs with isRefresh false, so it starts from page 0 with the still-empty
        // list.
        requestData();

        mLRecyclerViewAdapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // Skips any position past the end of postList, so only loaded courses open a
                // detail page, keyed by their id.
                if (position < postList.size()) {
                    Intent intent = new Intent(context, CourseDetailActivity.class);
                    intent.putExtra("CourseId", postList.get(position).getId());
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
                // Example: after a response with currentPage 2 and pageCount 5, another page is
                // requested; with 5 and 5, the list is marked as having no more.
                if (mCurrentCounter < TOTAL_COUNTER) {
                    requestData();
                    mRecyclerView.setNoMore(false);
                } else {
                    mRecyclerView.setNoMore(true);
                }
            }
        });

        mSearchView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(DaoFoundActivity.this, SearchCourseActivity.class);
                intent.putExtra("category_id", "1");
                startActivity(intent);
            }
        });
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        exit(this);
    }

    /**
     * Ends a failed load. During a refresh it clears the flag, stops the refresh indicator and
     * redraws. Otherwise it installs a network-error listener whose reload reruns requestData with
     * the current paging.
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

    @Override
    public void onDestroy() {
        super.onDestroy();
        hideProgressDialog();
    }

    /**
     * Guards requestData against overlapping calls; it is true from showProgressDialog until
     * hideProgressDialog, which both response callbacks call.
     */
    private boolean isrequest = false;

    public void showProgressDialog(Context mContext) {
        // Dismisses any earlier dialog first, so only one is shown.
        hideProgressDialog();
        progressDialog = new ProgressDialog.Builder(mContext).build();
        progressDialog.show(false);
        isrequest = true;
    }

    public void hideProgressDialog() {
        if (progressDialog != null)
            progressDialog.dismiss();
        isrequest = false;
    }

    /**
     * 切换列表样式
     */
    private void changeListStyle() {
        // goodsType 0 switches to a two-column grid with adapter type 1 and the list icon; 1
        // switches back to a single-column list with type 0 and the grid icon. Only the grid
        // branch sets the adapter again after changing the layout manager.
        if (goodsType == 0) {
            mIvChangeItem.setImageResource(R.drawable.icon_list);

            postAdapter.setType(1);
            mRecyclerView.setLayoutManager(new GridLayoutManager(context, 2));
            mRecyclerView.setAdapter(mLRecyclerViewAdapter);
            goodsType = 1;
        } else if (goodsType == 1) {
            mIvChangeItem.setImageResource(R.drawable.icon_grid);

            postAdapter.setType(0);
            LinearLayoutManager linearLayoutManager = new LinearLayoutManager(context);
            mRecyclerView.setLayoutManager(linearLayoutManager);
            goodsType = 0;
        }
    }


    /**
     * 获取课程列表
     */
    private void requestData() {
        // A call made while another request is pending returns at once, so a refresh or load-more
        // in that window sends nothing.
        if (isrequest)
            return;
        showProgressDialog(context);
        // A refresh empties postList and restarts paging at page 0 before the parameters are
        // built.
        if (isRefresh) {
            postAdapter.notifyDataSetChanged();
            postList.clear();
            mCurrentCounter = 0;
        }

        Map<String, String> params = new HashMap<>();
        params.put("access_token", Global.getG().getAToken());
        params.put("keyword", keyWord);
        params.put("temple_id", String.valueOf(Global.getG().getSQUser().getTemple_id()));
        // start_page carries the last page number returned, or 0 after a refresh.
        params.put("start_page", String.valueOf(mCurrentCounter));
        params.put("per-page", String.valueOf(REQUEST_COUNT));
        // Recommend mode sends only is_recommend=1; the sort modes send sort and order_type
        // instead.
        if (mRecommend == 1) {
            params.put("is_recommend", String.valueOf(mRecommend));
        } else {
            params.put("sort", ascend ? "ASC" : "DESC");
            params.put("order_type", order_type);
        }
        OkHttpUtils.post()
                .url("https://course-api.example/course/index/course-list")
                .params(params)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        // A failed request hides the dialog, shows a toast and ends a refresh
                        // through noNetWork; paging is left unchanged.
                        hideProgressDialog();
                        Toast.makeText(context, R.string.net_connection_erro, Toast.LENGTH_SHORT).show();
                        noNetWork();
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        Logger.e("DAO_COURSES_ALL   " + response);
                        hideProgressDialog();
                        try {
                            JSONObject responseJson = new JSONObject(response);
                            if (JsonFilter.getIsSuccess(responseJson)) {
                                // data.items is parsed as a CourseBean array and appended, so each
                                // page adds to what is already shown.
                                List<CourseBean> itemList = JSON.parseArray(
                                        JsonFilter.getString(responseJson, "data", "items"), CourseBean.class);
                                postList.addAll(itemList);
                                postAdapter.notifyDataSetChanged();
                                // Paging state comes from data._meta rather than from counting
                                // items, and it drives the load-more check set up in onCreate.
                                mCurrentCounter = JsonFilter.getInt(responseJson, "data", "_meta", "currentPage");
                                TOTAL_COUNTER = JsonFilter.getInt(responseJson, "data", "_meta", "pageCount");

                                // A successful response ends the refresh or the page load; a
                                // failure reported by the server ends them through noNetWork.
                                if (isRefresh) {
                                    isRefresh = false;
                                    mRecyclerView.refreshComplete(REQUEST_COUNT);
                                    mLRecyclerViewAdapter.notifyDataSetChanged();
                                } else {
                                    mRecyclerView.refreshComplete(REQUEST_COUNT);
                                }
                            } else {
                                noNetWork();
                            }


                        } catch (JSONException e) {
                            // A malformed body is only logged; the list and paging stay as they
                            // were.
                            e.printStackTrace();
                        }
                    }
                })
        ;
    }

    /**
     * Each sort button sets the query fields and isRefresh before calling refresh, then recolors
     * the labels so the chosen one is black and the others gray.
     */
    @OnClick({R.id.tv_recommend, R.id.rl_name, R.id.rl_time, R.id.iv_change_item, R.id.tv_hot})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tv_recommend:
                // Recommend mode clears the keyword and sort fields and greys all four arrows.
                mRecommend = 1;
                isRefresh = true;
                keyWord = "";
                ascend = true;
                order_type = "";
                mRecyclerView.refresh();
                mTvNameUp.setImageResource(R.drawable.ic_up_no_select);
                mTvNameDown.setImageResource(R.drawable.ic_down_no_select_);
                mTvTimeUp.setImageResource(R.drawable.ic_up_no_select);
                mTvTimeDown.setImageResource(R.drawable.ic_down_no_select_);
                mTvRecommend.setTextColor(ContextCompat.getColor(context, R.color.black));
                mTvName.setTextColor(ContextCompat.getColor(context, R.color.primary_gray_text_color));
                mTvTime.setTextColor(ContextCompat.getColor(context, R.color.primary_gray_text_color));
                mTvHot.setTextColor(ContextCompat.getColor(context, R.color.primary_gray_text_color));
                break;
            case R.id.rl_name:
                // A second tap on the active name sort flips the direction, lighting the up arrow
                // for ascending or the down arrow for descending; a first tap switches to name,
                // ascending.
                if ("name".equals(order_type)) {
                    ascend = !ascend;
                    isRefresh = true;
                    mTvNameUp.setImageResource(ascend ? R.drawable.ic_up_select : R.drawable.ic_up_no_select);
                    mTvNameDown.setImageResource(ascend ? R.drawable.ic_down_no_select_ : R.drawable.ic_down_select);
                    mRecyclerView.refresh();
                } else {
                    order_type = "name";
                    mRecommend = 0;
                    keyWord = "";
                    isRefresh = true;
                    ascend = true;
                    mTvNameUp.setImageResource(R.drawable.ic_up_select);
                    mTvNameDown.setImageResource(R.drawable.ic_down_no_select_);
                    mTvTimeUp.setImageResource(R.drawable.ic_up_no_select);
                    mTvTimeDown.setImageResource(R.drawable.ic_down_no_select_);
                    mRecyclerView.refresh();
                }
                mTvName.setTextColor(ContextCompat.getColor(context, R.color.black));
                mTvRecommend.setTextColor(ContextCompat.getColor(context, R.color.primary_gray_text_color));
                mTvTime.setTextColor(ContextCompat.getColor(context, R.color.primary_gray_text_color));
                mTvHot.setTextColor(ContextCompat.getColor(context, R.color.primary_gray_text_color));
                break;
            case R.id.rl_time:
                // Same rule as the name button, applied to the time sort and its arrows.
                if ("time".equals(order_type)) {
                    ascend = !ascend;
                    isRefresh = true;
                    mTvTimeUp.setImageResource(ascend ? R.drawable.ic_up_select : R.drawable.ic_up_no_select);
                    mTvTimeDown.setImageResource(ascend ? R.drawable.ic_down_no_select_ : R.drawable.ic_down_select);
                    mRecyclerView.refresh();
                } else {
                    order_type = "time";
                    mRecommend = 0;
                    keyWord = "";
                    isRefresh = true;
                    ascend = true;
                    mTvNameUp.setImageResource(R.drawable.ic_up_no_select);
                    mTvNameDown.setImageResource(R.drawable.ic_down_no_select_);
                    mTvTimeUp.setImageResource(R.drawable.ic_up_select);
                    mTvTimeDown.setImageResource(R.drawable.ic_down_no_select_);
                    mRecyclerView.refresh();
                }
                mTvTime.setTextColor(ContextCompat.getColor(context, R.color.black));
                mTvRecommend.setTextColor(ContextCompat.getColor(context, R.color.primary_gray_text_color));
                mTvName.setTextColor(ContextCompat.getColor(context, R.color.primary_gray_text_color));
                mTvHot.setTextColor(ContextCompat.getColor(context, R.color.primary_gray_text_color));
                break;
            case R.id.iv_change_item:
                changeListStyle();
                break;
            case R.id.tv_hot:
                // Hot has no direction toggle: every tap restarts it ascending and greys both
                // arrow pairs.
                order_type = "hot";
                mRecommend = 0;
                keyWord = "";
                isRefresh = true;
                ascend = true;
                mTvNameUp.setImageResource(R.drawable.ic_up_no_select);
                mTvNameDown.setImageResource(R.drawable.ic_down_no_select_);
                mTvTimeUp.setImageResource(R.drawable.ic_up_no_select);
                mTvTimeDown.setImageResource(R.drawable.ic_down_no_select_);
                mRecyclerView.refresh();
                mTvHot.setTextColor(ContextCompat.getColor(context, R.color.black));
                mTvRecommend.setTextColor(ContextCompat.getColor(context, R.color.primary_gray_text_color));
                mTvName.setTextColor(ContextCompat.getColor(context, R.color.primary_gray_text_color));
                mTvTime.setTextColor(ContextCompat.getColor(context, R.color.primary_gray_text_color));
                break;
        }
    }
}
