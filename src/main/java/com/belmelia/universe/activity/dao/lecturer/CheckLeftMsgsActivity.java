/*
 * Lists one course's pending items for the lecturer to approve or reject, using the "CourseId" and
 * "CheckType" extras. A CheckType of 0 selects the evaluation endpoints; any other value selects
 * the chapter message endpoints. requestData loads pages of status-0 items into dataList.
 * Pull-to-refresh sets isRefresh so the next successful reply replaces the list, and load-more
 * asks again only while the current page is below the page count. Tapping a row opens a dialog,
 * and review posts 1 for pass or 2 for reject, then removes the item locally once the server
 * reports success. The isrequest flag keeps at most one list request in flight.
 */
package com.belmelia.universe.activity.dao.lecturer;

import android.os.Bundle;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.alibaba.fastjson.JSON;
import com.github.jdsjlzx.interfaces.OnLoadMoreListener;
import com.github.jdsjlzx.interfaces.OnRefreshListener;
import com.github.jdsjlzx.recyclerview.LRecyclerView;
import com.github.jdsjlzx.recyclerview.LRecyclerViewAdapter;
import com.orhanobut.logger.Logger;
import com.belmelia.universe.BaseActivity;
import com.belmelia.universe.R;
import com.belmelia.universe.control.Global;
import com.belmelia.universe.entity.ReplyUserBean;
import com.belmelia.universe.utils.JsonFilter;
import com.belmelia.universe.utils.T;
import com.belmelia.universe.view.SongTitleTextView;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 讲师审核：CheckType 0 审核课程评价，1 审核章节留言。列出待审核的条目，逐条通过或拒绝。
 */
public class CheckLeftMsgsActivity extends BaseActivity {
    /**
     * Sent as per-page and also passed to refreshComplete after each successful page.
     */
    private static final int REQUEST_COUNT = 20;
    private String courseId;
    private int checkType;
    private LRecyclerView mRecyclerView;
    private LRecyclerViewAdapter mLRecyclerViewAdapter;
    private CheckMemberAdapter postAdapter;
    private final List<ReplyUserBean> dataList = new ArrayList<>();
    /**
     * Holds the last "currentPage" from the reply's _meta and is sent back as start_page; refresh
     * resets it to 0.
     */
    private int mCurrentCounter = 0;
    /**
     * Holds the last "pageCount" from _meta and is compared with mCurrentCounter on load-more.
     */
    private int TOTAL_COUNTER = 0;
    /**
     * Set by pull-to-refresh. The next successful reply clears dataList before adding rows, then
     * resets the flag.
     */
    private boolean isRefresh = false;
    /**
     * True while a list request is pending; both error and response clear it.
     */
    private boolean isrequest = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getAppManager().addActivity(this);
        setContentView(R.layout.activity_check_left_msgs);
        courseId = getIntent().getStringExtra("CourseId");
        checkType = getIntent().getIntExtra("CheckType", 0);
        ((SongTitleTextView) findViewById(R.id.title_text)).setText(checkType == 0 ? "审核评价" : "审核留言");
        findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        mRecyclerView = findViewById(R.id.recycler_view);
        // Status 0: every row is pending and shows the review button.
        postAdapter = new CheckMemberAdapter(this, dataList, 0, 1);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        mLRecyclerViewAdapter = new LRecyclerViewAdapter(postAdapter);
        mRecyclerView.setAdapter(mLRecyclerViewAdapter);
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
                // With currentPage 2 and pageCount 3, another page is requested. With 3 and 3, the
                // test fails and setNoMore(true) stops further loading.
                if (mCurrentCounter < TOTAL_COUNTER) {
                    mRecyclerView.setNoMore(false);
                    requestData();
                } else {
                    mRecyclerView.setNoMore(true);
                }
            }
        });
        postAdapter.setOnReplyUserJoinListener(new CheckMemberAdapter.OnReplyUserJoinListener() {
            @Override
            public void accessJoined(final int position) {
                // The bean is captured now, so the dialog's choice acts on this item even if
                // positions change before the user answers.
                final ReplyUserBean bean = dataList.get(position);
                new MaterialDialog.Builder(CheckLeftMsgsActivity.this)
                        .title(bean.getFahao())
                        .content(bean.getContent() == null ? "" : bean.getContent())
                        .positiveText("通过")
                        .negativeText("拒绝")
                        .onPositive(new MaterialDialog.SingleButtonCallback() {
                            @Override
                            public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                                review(bean, 1);
                            }
                        })
                        .onNegative(new MaterialDialog.SingleButtonCallback() {
                            @Override
                            public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                                review(bean, 2);
                            }
                        })
                        .show();
            }
        });
        requestData();
    }

    /** 审核一条，status=1通过 2拒绝 */
    private void review(final ReplyUserBean bean, int status) {
        // checkType picks the audit endpoint that pairs with the list endpoint used in
        // requestData.
        OkHttpUtils.post()
                .url(checkType == 0 ? Global.CHECK_MSG_ADUIT : Global.CHECK_LEFT_MSG_ADUIT)
                .addParams("access_token", Global.getG().getAToken())
                .addParams("course_id", String.valueOf(courseId))
                .addParams("id", String.valueOf(bean.getId()))
                .addParams("status", String.valueOf(status))
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        T.showShort(CheckLeftMsgsActivity.this, R.string.net_connection_erro);
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        Logger.e("CHECK_LEFT_MSG_ADUIT   " + response);
                        try {
                            JSONObject jsonObject = new JSONObject(response);
                            if (JsonFilter.getIsSuccess(jsonObject)) {
                                T.showShort(CheckLeftMsgsActivity.this, "操作成功");
                                // Removed by object rather than position, so the row disappears
                                // without reloading the page.
                                dataList.remove(bean);
                                mLRecyclerViewAdapter.notifyDataSetChanged();
                            } else {
                                // On a failed audit the row stays in the list and the server's
                                // errmsg is shown.
                                T.showShort(CheckLeftMsgsActivity.this, JsonFilter.getString(jsonObject, "errmsg"));
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                });
    }

    /** 待审核列表 */
    private void requestData() {
        // A refresh or load-more that starts while a request is pending is dropped. isRefresh
        // stays set, so the pending reply, if it succeeds, is the one that clears the list.
        if (isrequest) {
            return;
        }
        isrequest = true;
        if (isRefresh) {
            // A refresh always starts again from start_page 0.
            mCurrentCounter = 0;
        }
        OkHttpUtils.post()
                .url(checkType == 0 ? Global.CHECK_MSG_LIST : Global.CHECK_LEFT_MSG_LIST)
                .addParams("access_token", Global.getG().getAToken())
                .addParams("course_id", String.valueOf(courseId))
                .addParams("status", "0")
                .addParams("start_page", String.valueOf(mCurrentCounter))
                .addParams("per-page", String.valueOf(REQUEST_COUNT))
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        // Clearing the flag on error as well keeps later refreshes and load-mores
                        // possible.
                        isrequest = false;
                        mRecyclerView.refreshComplete(0);
                        T.showShort(CheckLeftMsgsActivity.this, R.string.net_connection_erro);
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        // Cleared before parsing, so a malformed reply does not block later
                        // requests.
                        isrequest = false;
                        Logger.e("CHECK_LEFT_MSG_LIST   " + response);
                        try {
                            JSONObject jsonObject = new JSONObject(response);
                            if (JsonFilter.getIsSuccess(jsonObject)) {
                                // Rows come from data.items; a null result adds nothing but still
                                // updates the paging values.
                                List<ReplyUserBean> result = JSON.parseArray(JsonFilter.getString(jsonObject, "data", "items"), ReplyUserBean.class);
                                if (isRefresh) {
                                    // Cleared only on a successful reply, so a failed refresh
                                    // keeps the old rows on screen.
                                    dataList.clear();
                                    isRefresh = false;
                                }
                                if (result != null) {
                                    dataList.addAll(result);
                                }
                                mCurrentCounter = JsonFilter.getInt(jsonObject, "data", "_meta", "currentPage");
                                TOTAL_COUNTER = JsonFilter.getInt(jsonObject, "data", "_meta", "pageCount");
                                mRecyclerView.refreshComplete(REQUEST_COUNT);
                                mLRecyclerViewAdapter.notifyDataSetChanged();
                            } else {
                                // Ends the refresh indicator without new rows when the server
                                // reports failure.
                                mRecyclerView.refreshComplete(0);
                                T.showShort(CheckLeftMsgsActivity.this, JsonFilter.getString(jsonObject, "errmsg"));
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                });
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        exit(this);
    }
}
