/*
 * Shows the pending member list of one group, page by page, in a pull-to-refresh list. onCreate
 * reads the group id from the intent, attaches an adapter over postList and triggers the first
 * requestData. Refresh and load-more both go through requestData. The response handler overwrites
 * mCurrentCounter and TOTAL_COUNTER from the server's page metadata, and load-more compares the
 * two to decide whether another page exists. isRefresh is set by pull-to-refresh, cleared on every
 * response path, and makes the next request start from zero.
 */
package com.belmelia.universe.activity.meditations;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.LinearLayout;

import com.belmelia.universe.R;
import androidx.recyclerview.widget.LinearLayoutManager;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.alibaba.fastjson.JSON;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.github.jdsjlzx.interfaces.OnLoadMoreListener;
import com.github.jdsjlzx.interfaces.OnRefreshListener;
import com.github.jdsjlzx.recyclerview.LRecyclerView;
import com.github.jdsjlzx.recyclerview.LRecyclerViewAdapter;
import com.orhanobut.logger.Logger;
import com.belmelia.universe.BaseActivity;
import com.belmelia.universe.activity.meditations.adapter.GroupAuditAdapter;
import com.belmelia.universe.control.AppManager;
import com.belmelia.universe.control.Global;
import com.belmelia.universe.control.VolleySingleton;
import com.belmelia.universe.entity.UserBean;
import com.belmelia.universe.utils.JsonFilter;
import com.belmelia.universe.utils.RecycleViewDivider;
import com.belmelia.universe.utils.T;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * 分组审核页面
 */
public class GroupAuditActivity extends BaseActivity {

    public static final String TAG = "GroupAuditActivity";

    @BindView(R.id.back)
    LinearLayout mBack;
    @BindView(R.id.group_audit_recycler)
    LRecyclerView mRecyclerView;
    private Context context;

    /**
     * Set by pull-to-refresh so requestData restarts from zero; reset in every response callback.
     */
    private boolean isRefresh = false;
    private GroupAuditAdapter mAuditAdapter;
    private LRecyclerViewAdapter mLRecyclerViewAdapter = null;

    /**
     * Holds the server's currentPage after each successful response, or 0 before the first one or
     * after a refresh; it doubles as the start_page sent with the next request.
     */
    private int mCurrentCounter = 0;
    private static final int REQUEST_COUNT = 20;
    /**
     * Server pageCount from the last successful response. It is 0 until then, so a load-more
     * before any response is answered with no more.
     */
    private int TOTAL_COUNTER = 0;
    /**
     * Backing list handed to the adapter; responses change it in place and then notify the
     * adapter.
     */
    private List<UserBean> postList = new ArrayList<>();
    private String groupId ;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_audit);
        ButterKnife.bind(this);
        AppManager.getInstance().addActivity(this);

        context = this;
        Intent intent = getIntent();
        // groupId must be present, because String.replace in requestData throws on a null
        // replacement. It is also inserted unquoted, so it must already be valid JSON text such as
        // a number.
        groupId = intent.getStringExtra("groupId");

        mAuditAdapter = new GroupAuditAdapter(this, postList,groupId);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        mLRecyclerViewAdapter = new LRecyclerViewAdapter(mAuditAdapter);
        mRecyclerView.setAdapter(mLRecyclerViewAdapter);
        mRecyclerView.addItemDecoration(new RecycleViewDivider(context, LinearLayoutManager.HORIZONTAL));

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
                // Example: after a response with currentPage 2 and pageCount 5, 2 < 5, so the next
                // page is requested with start_page 2; with 5 and 5 the list is marked as having
                // no more.
                if(mCurrentCounter < TOTAL_COUNTER){
                    mRecyclerView.setNoMore(false);
                    requestData();
                }else{
                    mRecyclerView.setNoMore(true);
                }
            }
        });
        // The first load runs with isRefresh false and mCurrentCounter 0, so its success also
        // takes the clear-then-fill path.
        requestData();
    }
    private void requestData() {
        if (isRefresh) {
            mCurrentCounter = 0;
        }
        // The body is built by text substitution. START and PAGE go through JSON serialization so
        // the integers appear unquoted, e.g. start_page 0 and pages 20 on the first call.
        String params = "{\"access_token\":\"TOKEN\",\"group_id\":GROUD_ID,\"start_page\":START,\"pages\":PAGE}";
        params = params.replace("TOKEN", Global.getG().getAToken()).replace("GROUD_ID",groupId).
                replace("START", JSON.toJSONString(mCurrentCounter)).replace("PAGE",JSON.toJSONString(REQUEST_COUNT));
        VolleySingleton.getVolleySingleton().addJsonObjectRequest(context, Request.Method.POST,
                "https://api.groupapp.example/group/manager/review-users", JsonFilter.parseObject(params), new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        Logger.e("GROUP_UNAUDIO_LIST:"+response.toString());
                        boolean isSuccess = JsonFilter.getIsSuccess(response);
                        if (isSuccess) {
                            // Clearing only while the counter is still 0 makes a refresh replace
                            // the list, while later pages append to it.
                            if (mCurrentCounter == 0) {
                                postList.clear();
                            }
                            mCurrentCounter = JsonFilter.getInt(response, "data", "_meta","currentPage");
                            TOTAL_COUNTER = JsonFilter.getInt(response, "data", "_meta", "pageCount");
                            String items = JsonFilter.getString(response, "data", "items");
                            List<UserBean> mPostBeans = JSON.parseArray(items, UserBean.class);
                            postList.addAll(mPostBeans);
                            if (isRefresh) {
                                isRefresh = false;
                            }
                            // Ends the refresh or load-more spinner; the failure paths end it as
                            // well.
                            mRecyclerView.refreshComplete(REQUEST_COUNT);
                            mAuditAdapter.notifyDataSetChanged();
                        } else {
                            isRefresh = false;
                            mRecyclerView.refreshComplete(REQUEST_COUNT);
                        }
                    }

                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        T.showLong(context, R.string.net_connection_erro);
                        // Counters are left unchanged on failure. A failed refresh has already
                        // reset mCurrentCounter to 0, so the next successful load replaces the
                        // list.
                        isRefresh = false;
                        mRecyclerView.refreshComplete(REQUEST_COUNT);
                    }
                });
    }

    // 返回按钮
    @OnClick(R.id.back)
    public void onClick() {
        onBackPressed();
    }

    @Override
    public void onBackPressed() {
        // Closes the screen through AppManager, which it joined in onCreate, instead of using the
        // default back handling.
        AppManager.getInstance().finishActivity(this);
    }
}
