/*
 * Shows the user's practice entries in a pull-to-refresh, load-more list backed by dataList, which
 * the adapter, the callbacks here and the owning PracticeListActivity all share. onResume calls
 * refresh on the list view, and its refresh listener sets isRefresh and calls requestData, which
 * replaces the list with the first REQUEST_COUNT rows. Scrolling to the end calls loadingMore,
 * which appends the next batch starting at the number of rows held. Swipe actions from the adapter
 * either delete an entry on the server after a confirmation dialog or hand the entry to the
 * activity to show the list fragment. onActivityCreated must run after onCreateView, because it
 * configures the view bound there.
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
import com.android.volley.Request;
import com.android.volley.Response;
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

/**
 * Practice index
 */
public class PracticeIndexFragment extends Fragment {

    private static final String TAG = "PracticeIndexFragment";

    /**
     * Assigned by the generated binding when onCreateView calls ButterKnife.bind.
     */
    @BindView(R.id.recycler_list)
    LRecyclerView mRecyclerView;

    private PracticeJingAdapter postAdapter;

    /**
     * Owning activity, cast in onActivityCreated and null until then; the requests, dialogs and
     * listeners all use it.
     */
    private PracticeListActivity context = null;

    /**
     * Row count asked for in each request and passed to refreshComplete.
     */
    private static final int REQUEST_COUNT = 15;
    /**
     * Rows currently held: after each successful load or delete it equals dataList.size(), and
     * loadingMore sends it as the start of the next request.
     */
    private int mCurrentCounter = 0;
    /**
     * Upper bound for load more, replaced on each successful load by the response's total_pages
     * value; it starts at 50 so load more is allowed before any response arrives.
     */
    private int TOTAL_COUNTER = 50;

    /**
     * Shared list: the adapter renders it, the activity reads it through getDataList, and the
     * callbacks clear, append and remove in place, so this instance must never be replaced.
     */
    private List<SQPostPractice> dataList = new ArrayList<SQPostPractice>();
    private LRecyclerViewAdapter mLRecyclerViewAdapter = null;

    /**
     * Set only by the refresh listener so that requestData's success path closes the refresh
     * header; a direct call from the activity leaves it false.
     */
    private boolean isRefresh = false;
    /**
     * Keeps a single load-more request in flight; cleared on both response and error.
     */
    private boolean isLoading = false;

    private ViewGroup mView;

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        context = (PracticeListActivity) getActivity();

        postAdapter = new PracticeJingAdapter(this, context, dataList);

        mRecyclerView.setLayoutManager(new LinearLayoutManager(context));

        mRecyclerView.setHasFixedSize(true);
        mRecyclerView.setItemAnimator(new DefaultItemAnimator());

        // Rows other than position 0 get a bottom gap of R.dimen.dp_2; the position is counted in
        // the adapter set on the view, which is the LRecyclerViewAdapter wrapper.
        mRecyclerView.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                int position = parent.getChildAdapterPosition(view);
                if (position != 0) {
                    outRect.bottom = getResources().getDimensionPixelSize(R.dimen.dp_2);
                }
            }
        });

        // The wrapper lets LRecyclerView add its refresh header and load-more footer; list loads
        // notify the wrapper, while the delete path notifies postAdapter.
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
                // Example: with 30 rows held and a bound of 50 another batch is fetched; once the
                // held count reaches the bound, the footer is set to show that there is no more.
                if (mCurrentCounter < TOTAL_COUNTER) {
                    mRecyclerView.setNoMore(false);
                    loadingMore();
                } else {
                    mRecyclerView.setNoMore(true);
                }
            }
        });

        postAdapter.setOnDelListener(new PracticeJingAdapter.onSwipeListener() {
            @Override
            public void onDel(final int pos) {
                final SQPostPractice delPost = dataList.get(pos);
                // cancelable(false) means the dialog closes only through one of its two buttons.
                new MaterialDialog.Builder(context).title(R.string.app_name).content(R.string.delete_work_confirm)
                        .positiveText(R.string.confirm_true)
                        .negativeText(R.string.cancel_false)
                        .cancelable(false)
                        .onNegative(new MaterialDialog.SingleButtonCallback() {
                            @Override
                            public void onClick(MaterialDialog dialog, DialogAction which) {
                                dialog.dismiss();
                            }
                        })
                        .onPositive(new MaterialDialog.SingleButtonCallback() {
                            @Override
                            public void onClick(MaterialDialog dialog, DialogAction which) {
                                dialog.dismiss();
                                // The progress dialog stays up until the response or error
                                // callback hides it.
                                showProgressDialog(context);

                                // The entry is taken when delete is tapped, so the hpid sent is that
                                // of the row the user confirmed even if the list was refreshed since.
                                VolleySingleton.getVolleySingleton().addJsonObjectRequest(context, Request.Method.POST,
                                        "https://service.example/post/index/delete", JsonFilter.parseObject("{\"access_token\":\"TOKEN\",\"hpid\":\"HPID\"}"
                                                .replace("TOKEN", Global.getG().getAToken())
                                                .replace("HPID", delPost.getHpid_str())),
                                        new Response.Listener<JSONObject>() {
                                            @Override
                                            public void onResponse(JSONObject jsonObject) {
                                                // If the body reports failure, the list is left as
                                                // it is and only the progress dialog is hidden.
                                                if (JsonFilter.getIsSuccess(jsonObject)) {
                                                    Logger.e("POST_DELETE:" + jsonObject.toString());
                                                    // The deleted entry itself is removed, and the next
                                                    // page starts after the rows still held.
                                                    dataList.remove(delPost);
                                                    mCurrentCounter = dataList.size();
                                                    postAdapter.notifyDataSetChanged();
                                                }
                                                hideProgressDialog();
                                            }
                                        }, new Response.ErrorListener() {
                                            @Override
                                            public void onErrorResponse(VolleyError volleyError) {
                                                hideProgressDialog();
                                                T.showShort(context, R.string.net_connection_erro);
                                            }
                                        });
                            }
                        }).show();
            }

            @Override
            public void onTop(int position) {
                // Hands the row to the activity, which switches to the list fragment for that
                // entry.
                context.setChooseItem(dataList.get(position));
            }
        });
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        if (!hidden) {
            // Redraws from the shared dataList when the fragment is shown again after being hidden
            // by the activity.
            mLRecyclerViewAdapter.notifyDataSetChanged();
        }
        super.onHiddenChanged(hidden);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Each return to the foreground reloads the first batch.
        mRecyclerView.refresh();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_practice_index, container, false);
        ButterKnife.bind(this, view);
        mView = container;
        return view;
    }

    /**
     * Request code for the launch below; PracticeListActivity.onActivityResult closes itself when
     * this code comes back with RESULT_OK.
     */
    public static final int PTACTICE_TO_MAIN = 1003;

    /**
     * Fills the unit name, unit and type into the entry, then starts PracticeMainActivity through
     * the activity, so the result is delivered to PracticeListActivity, not to this fragment.
     */
    public void goPracticeMainFragment(SQPostPractice practice) {
        // Row 1 of Global.PRACTICE_UNITS holds string resource ids: column 0 for the unit name,
        // column 1 for the unit.
        practice.setUnitName(getString(Global.PRACTICE_UNITS[1][0]));
        practice.setUnit(getString(Global.PRACTICE_UNITS[1][1]));
        // Type 2 is the same value sent as type in the list requests below.
        practice.setType(Integer.valueOf("2"));

        // 跳转到填写的页面
        Intent complete = new Intent(context, PracticeMainActivity.class);
        Bundle bundle = new Bundle();
        // The receiving activity must read the entry under the key "SQPostPractice".
        bundle.putParcelable("SQPostPractice", practice);
        complete.putExtras(bundle);
        context.startActivityForResult(complete, PTACTICE_TO_MAIN);
    }

    private ProgressDialog progressDialog;

    public void showProgressDialog(Context context) {
        // Any earlier dialog is dismissed first, so that only the newest one is held.
        hideProgressDialog();
        progressDialog = new ProgressDialog.Builder(context).build();
        progressDialog.show();
    }

    public void hideProgressDialog() {
        // The reference is kept after dismissal, so a later hide dismisses the same dialog again.
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
    }

    /**
     * Returns the live list, not a copy; callers see and change the same rows.
     */
    public List<SQPostPractice> getDataList() {
        return dataList;
    }

    // personal index
    public void requestData() {
        // Asks for the first batch (start 0, REQUEST_COUNT rows, type 2) by filling the
        // placeholders of a JSON template. Example: a successful response with 15 rows and
        // total_pages 40 leaves mCurrentCounter at 15 and TOTAL_COUNTER at 40.
        VolleySingleton.getVolleySingleton().addJsonObjectRequest(context, Request.Method.POST,
                "https://service.example/post/index/personal-list", JsonFilter.parseObject("{\"access_token\":\"TOKEN\",\"type\":\"TYPE\",\"start_page\":\"START\",\"pages\":\"PAGES\"}"
                        .replace("TOKEN", Global.getG().getAToken())
                        .replace("TYPE", "2")
                        .replace("START", "0")
                        .replace("PAGES", String.valueOf(REQUEST_COUNT))),
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject jsonObject) {
                        Logger.e("GET_POST_PERSONAL_LIST:" + jsonObject.toString());
                        if (JsonFilter.getIsSuccess(jsonObject)) {
                            // Clear and addAll, rather than a new list, keep the instance shared
                            // with the adapter and the activity.
                            dataList.clear();
                            dataList.addAll(JSON.parseArray(JsonFilter.getString(jsonObject, "data", "list"), SQPostPractice.class));
                            mCurrentCounter = dataList.size();
                            TOTAL_COUNTER = JsonFilter.getInt(jsonObject, "data", "total_pages");
                            mLRecyclerViewAdapter.notifyDataSetChanged();

                            // Only a pull-to-refresh closes the header here; a call from the
                            // activity skips this block.
                            if (isRefresh) {
                                isRefresh = false;
                                mRecyclerView.refreshComplete(REQUEST_COUNT);
                                mLRecyclerViewAdapter.notifyDataSetChanged();
                            }
                        } else {
                            // A failure flag closes the header but keeps the old rows, and
                            // isRefresh stays as it was.
                            mRecyclerView.refreshComplete(REQUEST_COUNT);
                        }
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError volleyError) {
                        // On error the list keeps its old contents and isRefresh stays true; the
                        // refresh header is ended.
                        T.showShort(context, R.string.net_connection_erro);
                        mRecyclerView.refreshComplete(REQUEST_COUNT);
                    }
                });
    }

    /**
     * load more work list data
     */
    private void loadingMore() {
        // Scrolling can fire load more repeatedly; later calls are dropped while a request is
        // pending.
        if (isLoading) {
            return;
        }

        T.showShort(context, R.string.main_loading);

        isLoading = true;

        // The start field carries the number of rows held, so after a first batch of 15 rows the
        // next request starts at 15.
        VolleySingleton.getVolleySingleton().addJsonObjectRequest(context, Request.Method.POST,
                "https://service.example/post/index/personal-list", JsonFilter.parseObject("{\"access_token\":\"TOKEN\",\"type\":\"TYPE\",\"start_page\":\"START\",\"pages\":\"PAGES\"}"
                        .replace("TOKEN", Global.getG().getAToken())
                        .replace("TYPE", "2")
                        .replace("START", String.valueOf(mCurrentCounter))
                        .replace("PAGES", String.valueOf(REQUEST_COUNT))),
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject jsonObject) {
                        Logger.e("GET_POST_PERSONAL_LIST:" + jsonObject.toString());
                        if (JsonFilter.getIsSuccess(jsonObject)) {
                            // Rows are appended as received, without a check for entries already
                            // held.
                            dataList.addAll(JSON.parseArray(JsonFilter.getString(jsonObject, "data", "list"), SQPostPractice.class));
                            mCurrentCounter = dataList.size();
                            TOTAL_COUNTER = JsonFilter.getInt(jsonObject, "data", "total_pages");
                            mLRecyclerViewAdapter.notifyDataSetChanged();
                        }
                        // Cleared whether or not the body reports success, so a later scroll can
                        // try again.
                        isLoading = false;
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError volleyError) {
                        T.showShort(context, R.string.net_connection_erro);
                        isLoading = false;
                    }
                });
    }
}
