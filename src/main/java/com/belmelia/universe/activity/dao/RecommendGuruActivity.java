/*
 * Shows a paged list of GuruBean entries that can switch between a one-column list and a
 * two-column grid. The boolean intent extra RequestRecommend, true by default, chooses the title,
 * which of two endpoints requestData posts to, and which id is passed on when a row opens
 * GuruDetailActivity. requestData sends a JSON body through VolleySingleton and appends each
 * successful page to postList. The isrequest flag drops any call made while a request is pending.
 * Paging state lives in mCurrentCounter and TOTAL_COUNTER, which are refreshed from each reply's
 * metadata, and noNetWork decides how a failure is handled.
 */
package com.belmelia.universe.activity.dao;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.GridLayoutManager;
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
import com.belmelia.universe.activity.dao.adapter.DaoFoundAdapter;
import com.belmelia.universe.control.Global;
import com.belmelia.universe.control.VolleySingleton;
import com.belmelia.universe.entity.GuruBean;
import com.belmelia.universe.utils.JsonFilter;
import com.belmelia.universe.utils.RecycleViewDivider;
import com.belmelia.universe.utils.T;
import com.belmelia.universe.view.ProgressDialog;
import com.belmelia.universe.view.SongTitleTextView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * 类说明：推荐讲师
 
 */
public class RecommendGuruActivity extends BaseActivity {
    public static final String TAG = "RecommendGuruActivity";

    /**
     * Page size. It is sent as per-page and passed to refreshComplete.
     */
    private static final int REQUEST_COUNT = 20;
    @BindView(R.id.title_text)
    SongTitleTextView mTitleText;
    @BindView(R.id.recommend_guru_list)
    LRecyclerView mRecyclerView;
    @BindView(R.id.toolbar_menu)
    ImageView mToolbarMenu;

    /**
     * Holds the currentPage from the last successful reply and is sent as start_page in the next
     * request. It is reset to 0 when a refresh starts.
     */
    private int mCurrentCounter = 0;
    /**
     * Holds the pageCount from the last reply. It starts at 0, so load-more shows the no-more
     * state until the first page has arrived.
     */
    private int TOTAL_COUNTER = 0;
    private boolean isRefresh = false;
    private RecommendGuruActivity context = null;
    private LRecyclerViewAdapter mLRecyclerViewAdapter = null;
    private DaoFoundAdapter postAdapter;
    private ProgressDialog progressDialog;

    private List<GuruBean> postList = new ArrayList<>();

    /**
     * Current layout: 0 is the linear list and 1 is the two-column grid. changeListStyle flips it.
     */
    private int goodsType = 0;

    /**
     * True while a request is pending. requestData returns at once when it is set.
     */
    private boolean isrequest = false;

    /**
     * Fixed in onCreate from the intent. It selects the endpoint, the title, and which id goes to
     * the detail screen.
     */
    private boolean requestRecommend;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getAppManager().addActivity(this);
        setContentView(R.layout.activity_recommend_guru);

        ButterKnife.bind(this);

        context = this;

        // A missing extra counts as true.
        requestRecommend = getIntent().getBooleanExtra("RequestRecommend",true);

        mToolbarMenu.setVisibility(View.VISIBLE);
        mTitleText.setText(requestRecommend?"推荐讲师":"我的关注");

        postAdapter = new DaoFoundAdapter(context, postList);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(context);
        mRecyclerView.setLayoutManager(linearLayoutManager);
        mRecyclerView.setItemAnimator(new DefaultItemAnimator());
        mRecyclerView.addItemDecoration(new RecycleViewDivider(context, LinearLayoutManager.HORIZONTAL));
        ((SimpleItemAnimator) mRecyclerView.getItemAnimator()).setSupportsChangeAnimations(false);
        //mLRecyclerViewAdapter设置给LRecyclerView
        mLRecyclerViewAdapter = new LRecyclerViewAdapter(postAdapter);
        mRecyclerView.setAdapter(mLRecyclerViewAdapter);

        // Initial load of page 0, made before the listeners are attached.
        requestData();

        mLRecyclerViewAdapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                if (position < postList.size()) {
                    Intent intent = new Intent(context, GuruDetailActivity.class);
                    // In recommend mode the detail screen gets the bean's uid. In the other mode
                    // it gets lecturer_id.
                    intent.putExtra("GuruId", requestRecommend?postList.get(position).getUid():postList.get(position).getLecturer_id());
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
                // Requests the next page only while currentPage is below pageCount. Otherwise it
                // shows the no-more state.
                if (mCurrentCounter < TOTAL_COUNTER) {
                    requestData();
                    mRecyclerView.setNoMore(false);
                } else {
                    mRecyclerView.setNoMore(true);
                }
            }
        });
    }


    /**
     * A failed refresh ends the refresh indicator and clears isRefresh, so the next request does
     * not empty the list again. A failed load-more instead installs a reload callback that retries
     * requestData with the unchanged counter.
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

    /**
     * 切换列表样式
     */
    private void changeListStyle() {
        // Switching to grid sets adapter type 1, installs a two-column GridLayoutManager and sets
        // the adapter again. Switching back sets type 0 and only swaps in a LinearLayoutManager.
        if (goodsType == 0) {
            mToolbarMenu.setImageResource(R.drawable.icon_list);
            //切换为网格样式
            postAdapter.setType(1);
            mRecyclerView.setLayoutManager(new GridLayoutManager(context, 2));
            mRecyclerView.setAdapter(mLRecyclerViewAdapter);
            goodsType = 1;
        } else if (goodsType == 1) {
            mToolbarMenu.setImageResource(R.drawable.icon_grid);
            //切换为列表样式
            postAdapter.setType(0);
            mRecyclerView.setLayoutManager(new LinearLayoutManager(context));
            goodsType = 0;
        }
    }


    /**
     * Drops the call while isrequest is true. On refresh it first empties postList and resets the
     * counter, so page 0 is requested.
     */
    private void requestData() {
        if (isrequest) {
            return;
        }
        showProgressDialog(context);

        if (isRefresh) {
            postAdapter.notifyDataSetChanged();
            postList.clear();
            mCurrentCounter = 0;
        }

        // The body is a template whose TOKEN, START and PAGE markers are replaced as plain text.
        // START sits inside quotes and PAGE does not. So with mCurrentCounter 2, start_page is
        // sent as the string "2" and per-page as the number 20.
        String post = "{\"access_token\":\"TOKEN\",\"start_page\":\"START\",\"per-page\":PAGE}";

        // The endpoint depends on requestRecommend.
        String url = requestRecommend?"https://api.example/course/index/lecturer-list":"https://api.example/course/index/collection-list";
        post = post.replace("TOKEN", Global.getG().getAToken());
        post = post.replace("START", JSON.toJSONString(mCurrentCounter));
        post = post.replace("PAGE", JSON.toJSONString(REQUEST_COUNT));
        VolleySingleton.getVolleySingleton().addJsonObjectRequest(context, Request.Method.POST, url, JsonFilter.parseObject(post), new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                Logger.e("DAO_GURU_MORE:" + response.toString());
                hideProgressDialog();
                // If a reply fails the success check, the list, the counters and isRefresh all
                // stay unchanged.
                if (JsonFilter.getIsSuccess(response)) {
                    List<GuruBean> items = JSON.parseArray(JsonFilter.getString(response, "data", "items"), GuruBean.class);
                    postList.addAll(items);
                    postAdapter.notifyDataSetChanged();
                    // Counters are overwritten from the reply's metadata rather than incremented.
                    mCurrentCounter = JsonFilter.getInt(response, "data", "_meta", "currentPage");
                    TOTAL_COUNTER = JsonFilter.getInt(response, "data", "_meta", "pageCount");

                    // Only a refresh closes the indicator and clears isRefresh here.
                    if (isRefresh) {
                        isRefresh = false;
                        mRecyclerView.refreshComplete(REQUEST_COUNT);
                        mLRecyclerViewAdapter.notifyDataSetChanged();
                    }
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // On error noNetWork closes the refresh indicator and clears isRefresh.
                hideProgressDialog();
                noNetWork();
                T.showLong(context, R.string.net_connection_erro);
            }
        });
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        // Dismisses a dialog left open by a pending request.
        hideProgressDialog();
    }


    /**
     * Replaces any open dialog and marks a request as pending. Both Volley callbacks call
     * hideProgressDialog first, which clears the flag.
     */
    public void showProgressDialog(Context context) {
        hideProgressDialog();
        progressDialog = new ProgressDialog.Builder(context).build();
        progressDialog.show(false);
        isrequest = true;
    }

    public void hideProgressDialog() {
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
        // Cleared even when there is no dialog, so later requests can run.
        isrequest = false;
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        this.exit(this);
    }

    @OnClick({R.id.toolbar_menu, R.id.back})
    public void onViewClicked(View view) {
        // Dispatches the toolbar-menu and back clicks by view id.
        switch (view.getId()) {
            case R.id.toolbar_menu:
                changeListStyle();
                break;
            case R.id.back:
                onBackPressed();
                break;
        }
    }
}
