/*
 * Shows a paged list of the user's SQPostPractice posts inside CopyPracticeActivity, loaded by
 * POSTing to the personal-list endpoint with type 20. Pull-to-refresh reloads from offset 0, and
 * load-more appends from the current item count. A swipe delete asks for confirmation, calls the
 * delete endpoint and drops the item. dataList is the same list object the adapter renders, so
 * every response edits it and then notifies. mCurrentCounter, TOTAL_COUNTER and isRefresh are
 * shared between the listeners and the response handlers.
 */
package com.belmelia.universe.activity.practice;

import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.alibaba.fastjson.JSON;
import com.android.volley.VolleyError;
import com.github.jdsjlzx.interfaces.OnLoadMoreListener;
import com.github.jdsjlzx.interfaces.OnRefreshListener;
import com.github.jdsjlzx.recyclerview.LRecyclerView;
import com.github.jdsjlzx.recyclerview.LRecyclerViewAdapter;
import com.orhanobut.logger.Logger;
import com.belmelia.universe.R;
import com.belmelia.universe.activity.practice.adapter.PracticeJingAdapter;
import com.belmelia.universe.control.Global;
import com.belmelia.universe.control.VolleySingleton;
import com.belmelia.universe.entity.SQPostPractice;
import com.belmelia.universe.utils.JsonFilter;
import com.belmelia.universe.utils.T;
import com.belmelia.universe.view.ProgressDialog;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class CopyIndexFragment extends Fragment {

    /**
     * Request code used when goPracticeMainFragment starts PracticeMainActivity; the result
     * arrives at the host activity, because the activity starts it.
     */
    public static final int PTACTICE_TO_MAIN = 1003;

    private static final String TAG = "CopyIndexFragment";
    @BindView(R.id.recycler_list)
    LRecyclerView mRecyclerView;

    private PracticeJingAdapter postAdapter;

    private ProgressDialog progressDialog;
    private static final int REQUEST_COUNT = 15;//每次请求数目
    /**
     * Always reset to dataList.size() after a load or delete, and used as the start offset of the
     * next load-more request.
     */
    private int mCurrentCounter = 0;
    private int TOTAL_COUNTER = 50;//总页数

    /**
     * Holds the host activity, cast in onActivityCreated.
     */
    private CopyPracticeActivity context = null;
    /**
     * The adapter receives this exact list, so changes here appear after a notifyDataSetChanged
     * call.
     */
    private List<SQPostPractice> dataList = new ArrayList<>();
    private LRecyclerViewAdapter mLRecyclerViewAdapter = null;
    private boolean isRefresh = false;//刷新动作

    private ViewGroup mView;

    /**
     * 初始化列表、刷新与加载更多监听以及删除/置顶回调
     * @param savedInstanceState 保存实例信息
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Throws ClassCastException unless the host activity is a CopyPracticeActivity.
        context = (CopyPracticeActivity) getActivity();
        postAdapter = new PracticeJingAdapter(this,context, dataList);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(context));
        mRecyclerView.setHasFixedSize(true);
        mRecyclerView.setItemAnimator(new DefaultItemAnimator());
        mRecyclerView.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                // Every item except adapter position 0 gets a dp_2 bottom gap.
                if(parent.getChildAdapterPosition(view) != 0) {
                    outRect.bottom = getResources().getDimensionPixelSize(R.dimen.dp_2);
                }
            }
        });

        // The list widget is given this wrapper around postAdapter, so list-level refreshes notify
        // through it.
        mLRecyclerViewAdapter = new LRecyclerViewAdapter(postAdapter);
        mRecyclerView.setAdapter(mLRecyclerViewAdapter);
        //设置下拉刷新监听
        mRecyclerView.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Marks the next successful response as a pull-refresh, so that it ends the
                // refresh state and clears this flag.
                isRefresh = true;
                requestData();
            }
        });
        //设置加载更多监听
        mRecyclerView.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                // For example, after a first page of 15 items with TOTAL_COUNTER at 50, 15 < 50,
                // so the next request starts at 15; once the count reaches TOTAL_COUNTER, the
                // no-more footer is shown.
                if(mCurrentCounter < TOTAL_COUNTER) {
                    mRecyclerView.setNoMore(false);
                    requestData(mCurrentCounter);
                }else {
                    mRecyclerView.setNoMore(true);
                }
            }
        });
        postAdapter.setOnDelListener(new PracticeJingAdapter.onSwipeListener() {
            @Override
            public void onDel(final int pos) {
                // The item object is captured, not the position, so the later remove(Object)
                // targets this post even if the list changes while the dialog is open.
                final SQPostPractice delPost = dataList.get(pos);
                new MaterialDialog.Builder(context)
                        .title(R.string.app_name)
                        .content(R.string.delete_work_confirm)
                        .positiveText(R.string.confirm_true)
                        .negativeText(R.string.cancel_false)
                        .cancelable(false)
                        .onNegative(new MaterialDialog.SingleButtonCallback() {
                            @Override
                            public void onClick(MaterialDialog dialog, DialogAction which) {
                                dialog.dismiss();
                            }
                        })
                        .onPositive(
                                new MaterialDialog.SingleButtonCallback() {
                                    @Override
                                    public void onClick(MaterialDialog dialog, DialogAction which) {
                                        dialog.dismiss();
                                        // The progress dialog stays up until one of the two
                                        // listeners below hides it.
                                        showProgressDialog(context);
                                        VolleySingleton.getVolleySingleton().
                                                addJsonObjectRequest(context,
                                                        com.android.volley.Request.Method.POST,
                                                        "https://api.app.example/post/index/delete",
                                                        JsonFilter.parseObject("{\"access_token\":\"TOKEN\",\"hpid\":\"HPID\"}".replace("TOKEN",
                                                                Global.getG().getAToken()).replace("HPID", delPost.getHpid_str())
                                                        ),
                                                        new com.android.volley.Response.Listener<JSONObject>() {
                                                            @Override
                                                            public void onResponse(JSONObject response) {
                                                                if (JsonFilter.getIsSuccess(response)) {
                                                                    Logger.e("POST_DELETE:" + response.toString());
                                                                    // The list is only changed when the server reports
                                                                    // success.
                                                                    dataList.remove(delPost);
                                                                    // Keeps the load-more offset in step with the list,
                                                                    // for example 30 loaded minus one deleted gives 29.
                                                                    mCurrentCounter = dataList.size();
                                                                    postAdapter.notifyDataSetChanged();
                                                                }
                                                                // The progress dialog is hidden whether the server
                                                                // reports success or failure.
                                                                hideProgressDialog();
                                                            }
                                                        },
                                                        new com.android.volley.Response.ErrorListener() {
                                                            @Override
                                                            public void onErrorResponse(VolleyError error) {
                                                                hideProgressDialog();
                                                                T.showShort(context, R.string.net_connection_erro);

                                                            }
                                                        });
                                    }
                                }).show();
            }

            @Override
            public void onTop(int position) {
                // Hands the chosen post to the host activity.
                context.setChooseItem(dataList.get(position));
            }
        });
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        if (!hidden) {
            // Redraws the list when the fragment is shown again, since the data may have changed
            // while it was hidden.
            mLRecyclerViewAdapter.notifyDataSetChanged();
        }
        super.onHiddenChanged(hidden);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Refreshes the list on every resume, including the first, which performs the initial
        // load.
        mRecyclerView.refresh();
    }

    /**
     * 创建Fragment的View
     *
     * @param inflater  用于加载布局
     * @param container 父容器
     * @param savedInstanceState 保存实例信息
     * @return 返回Fragment的View
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_practice_index, container, false);
        // mRecyclerView is filled here, so it is ready before onActivityCreated uses it.
        ButterKnife.bind(this, view);
        this.mView = container;
        return view;
    }

    public void goPracticeMainFragment(SQPostPractice item){
        // Row 9 of Global.PRACTICE_UNITS holds string resource ids for the unit name and the unit;
        // type 11 is set before the post is passed on.
        item.setUnitName(getString(Global.PRACTICE_UNITS[9][0]));
        item.setUnit(getString(Global.PRACTICE_UNITS[9][1]));
        item.setType(11);
        Intent intent = new Intent(context,PracticeMainActivity.class);
        Bundle bundle = new Bundle();
        bundle.putParcelable("SQPostPractice", item);
        intent.putExtras(bundle);
        // Started from the activity, not the fragment, so the result goes to the activity's
        // onActivityResult.
        context.startActivityForResult(intent,PTACTICE_TO_MAIN);
    }


    //显示进度对话框
    public void showProgressDialog(Context context) {
        // Dismisses any earlier dialog first, so repeated calls never leave an old one on screen
        // when the reference is replaced.
        hideProgressDialog();
        progressDialog = new ProgressDialog.Builder(context).build();
        progressDialog.show();
    }
    //隐藏进度对话框
    public void hideProgressDialog() {
        // progressDialog is null until the first call to showProgressDialog.
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
    }

    public List<SQPostPractice> getDataList(){
        // Returns the live list shared with the adapter, not a copy.
        return dataList;
    }

    /**
     * Fetches REQUEST_COUNT items with type 20 from start_page 0 and replaces the list.
     */
    public void requestData() {
        // Offset 0 makes the response replace the list instead of appending.
        requestData(0);
    }

    /**
     * start_page is the number of items already loaded: 0 replaces the list, load-more appends.
     */
    private void requestData(final int start) {

        VolleySingleton.getVolleySingleton().
                addJsonObjectRequest(context,
                        com.android.volley.Request.Method.POST,
                        "https://api.app.example/post/index/personal-list",
                        JsonFilter.parseObject("{\"access_token\":\"TOKEN\",\"type\":\"TYPE\",\"start_page\":\"START\",\"pages\":\"PAGES\"}".replace("TOKEN",
                                Global.getG().getAToken()).replace("TYPE","20").
                                replace("START",String.valueOf(start)).replace("PAGES",String.valueOf(REQUEST_COUNT))
                        ),
                        new com.android.volley.Response.Listener<JSONObject>() {
                            @Override
                            public void onResponse(JSONObject response) {
                                Logger.e("GET_POST_PERSONAL_LIST:" + response.toString());
                                if (JsonFilter.getIsSuccess(response)) {
                                    // Clearing happens only after a successful response, so a
                                    // failed refresh keeps the old items.
                                    if (start == 0) {
                                        dataList.clear();
                                    }
                                    // The data.list array of the response is parsed into
                                    // SQPostPractice objects and appended.
                                    dataList.addAll(JSON.parseArray(JsonFilter.getString(response, "data", "list"), SQPostPractice.class));
                                    mCurrentCounter = dataList.size();
                                    // Overwritten on every success and read by the load-more
                                    // check.
                                    TOTAL_COUNTER = JsonFilter.getInt(response, "data", "total_pages");
                                    mLRecyclerViewAdapter.notifyDataSetChanged();
                                    // Only a pull-refresh success ends the refresh state here and
                                    // clears the flag; a load-more success leaves both as they
                                    // are.
                                    if(isRefresh){
                                        isRefresh = false;
                                        mRecyclerView.refreshComplete(REQUEST_COUNT);
                                        mLRecyclerViewAdapter.notifyDataSetChanged();
                                    }
                                } else {
                                    // A response without the success flag still ends the refresh
                                    // state, but leaves the list and counters unchanged.
                                    mRecyclerView.refreshComplete(REQUEST_COUNT);
                                }
                            }
                        },
                        new com.android.volley.Response.ErrorListener() {
                            @Override
                            public void onErrorResponse(VolleyError error) {
                                // A failed request shows a toast and ends the refresh header;
                                // isRefresh stays true until a success.
                                T.showShort(context, R.string.net_connection_erro);
                                // The refresh state is ended with REQUEST_COUNT, the same value
                                // the success path uses.
                                mRecyclerView.refreshComplete(REQUEST_COUNT);

                            }
                        });
    }
}
