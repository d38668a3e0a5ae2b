/*
 * Shows one ranking list of participants for a practice post, either daily (type 0) or overall
 * (any other type), with a summary header, the current user's own row, a share button and a paged
 * list. onActivityCreated wires the adapter, pull-to-refresh and load-more, then calls
 * requestData, which checks the network and posts a paged request to one of two ranking endpoints.
 * The response callback fills the header text and the user row, and appends entries to dataList,
 * which the adapter reads directly. isLoading, isRefresh and mCurrentCounter are shared by every
 * path and decide whether a request is skipped, whether the list is cleared first, and which
 * offset is sent.
 */
package com.belmelia.universe.activity.devices.prayerwheel;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.alibaba.fastjson.JSON;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.github.jdsjlzx.interfaces.OnLoadMoreListener;
import com.github.jdsjlzx.interfaces.OnRefreshListener;
import com.github.jdsjlzx.recyclerview.LRecyclerView;
import com.github.jdsjlzx.recyclerview.LRecyclerViewAdapter;
import com.github.siyamed.shapeimageview.CircularImageView;
import com.orhanobut.logger.Logger;
import com.belmelia.universe.R;
import com.belmelia.universe.adapter.SharePopupWindow;
import com.belmelia.universe.control.Global;
import com.belmelia.universe.control.VolleySingleton;
import com.belmelia.universe.entity.SQPostEnter;
import com.belmelia.universe.entity.SQPostPractice;
import com.belmelia.universe.utils.DateUtils;
import com.belmelia.universe.utils.JsonFilter;
import com.belmelia.universe.utils.NetworkUtils;
import com.belmelia.universe.utils.T;
import com.belmelia.universe.view.ProgressDialog;
import com.belmelia.universe.view.RecyclerViewDivider;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class ChildEnterFragment extends Fragment {

    /**
     * Page size sent as the pages field. It is also the amount added to mCurrentCounter after each
     * successful response and the value passed to refreshComplete.
     */
    private static final int REQUEST_COUNT = 20;
    private static final String TAG = "ChildEnterFragment";
    /**
     * 0 selects the daily endpoint, share flag 1 and the post's day count; any other value selects
     * the annual endpoint, flag 2 and the total count.
     */
    private int type;
    /**
     * Offset sent as start_page. It is reset to 0 on refresh and advanced by REQUEST_COUNT per
     * successful page, so after two pages it is 40.
     */
    private int mCurrentCounter = 0;
    /**
     * Load-more threshold. It starts at 50 and is replaced by the response's total_pages on each
     * success; load-more requests again only while mCurrentCounter is below it.
     */
    private int TOTAL_COUNTER = 50;
    private Activity context = null;
    private SQPostPractice mSQPost;

    /**
     * Passed by reference to EnterItemAdapter, so changes here appear after a notify call.
     */
    private List<SQPostEnter> dataList = new ArrayList<>();

    private EnterItemAdapter postAdapter;
    private LRecyclerViewAdapter mLRecyclerViewAdapter = null;
    /**
     * Set by pull-to-refresh. It makes the next request clear the list and reset the offset, and
     * it is cleared on every response, error and offline path.
     */
    private boolean isRefresh = false;
    /**
     * True between showProgressDialog and hideProgressDialog. requestToServer returns at once
     * while it is set, so overlapping scroll events do not send duplicate pages.
     */
    private boolean isLoading = false;

    private SharePopupWindow sharePopupWindow;
    private ProgressDialog progressDialog;

    @BindView(R.id.post_enter_detail)
    TextView detailText;
    @BindView(R.id.recycler_list)
    LRecyclerView mRecyclerView;
    @BindView(R.id.post_enter_share)
    ImageView shareBtn;

    @BindView(R.id.enter_name)
    TextView nameText;
    @BindView(R.id.enter_rank)
    TextView rankText;
    @BindView(R.id.enter_total)
    TextView totalText;
    @BindView(R.id.post_enter_headimg)
    CircularImageView headImg;


    /**
     * Used by PrayWheelEnterActivity to pass the post and list type, which are kept only in
     * fields.
     */
    public ChildEnterFragment(SQPostPractice mSQPost, int type) {
        this.type = type;
        this.mSQPost = mSQPost;
    }

    /**
     * Leaves mSQPost null and type 0, so onActivityCreated asks the host activity to go back.
     */
    public ChildEnterFragment() {
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        context = getActivity();

        // The inner adapter is wrapped in LRecyclerViewAdapter, which adds the refresh header;
        // EnterItemAdapter's like handler subtracts one from positions to account for it.
        postAdapter = new EnterItemAdapter(getActivity(), dataList);
        mLRecyclerViewAdapter = new LRecyclerViewAdapter(postAdapter);
        mRecyclerView.setAdapter(mLRecyclerViewAdapter);
        mRecyclerView.addItemDecoration(new RecyclerViewDivider(context,
                LinearLayoutManager.HORIZONTAL, 3, android.R.color.white));
        mRecyclerView.setLayoutManager(new LinearLayoutManager(context));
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
                // Example: with 50 total and 20 per page, loads at offsets 20 and 40 are allowed.
                // Once the offset reaches 60, setNoMore(true) stops the footer.
                if (mCurrentCounter < TOTAL_COUNTER) {
                    mRecyclerView.setNoMore(false);
                    requestData();
                } else {
                    mRecyclerView.setNoMore(true);
                }
            }
        });
        // Without a post there is nothing to request. The cast sits inside try, so a different
        // host only prints the exception and setup continues.
        if (mSQPost == null) {
            try {
                ((PrayWheelEnterActivity) getActivity()).onBackPressed();
                return;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        shareBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showSharePopup();
            }
        });
        requestData();

    }

    /**
     * Builds the share link from the post's hpid with flag 1 for the daily list and 2 otherwise.
     * The title is the post title plus the rank string, and the popup is anchored to the top of
     * the list view.
     */
    public void showSharePopup() {
        String url;
        if (type == 0) {
            url = "https://portal.example/site/rank?flag=1&hpid=" + mSQPost.getHpid();
        } else {
            url = "https://portal.example/site/rank?flag=2&hpid=" + mSQPost.getHpid();
        }
        sharePopupWindow = new SharePopupWindow(context, url,
                mSQPost.getTitle()+"-"+getString(R.string.post_title_enter_rank));
        sharePopupWindow.showAtLocation(mRecyclerView, Gravity.TOP, 0, 0);
    }

    /**
     * When offline no request is sent; noNetWork only closes a pending refresh header.
     */
    private void requestData() {
        if (NetworkUtils.isNetAvailable(context)) {
            requestToServer();
        } else {
            noNetWork();
        }
    }

    private void requestToServer() {
        // A skipped refresh keeps isRefresh set, so the next request that does run still clears
        // the list.
        if (isLoading) {
            return;
        }
        showProgressDialog();
        // The list is cleared before sending rather than in the response, so it stays empty while
        // the first page loads.
        if (isRefresh) {
            dataList.clear();
            mCurrentCounter = 0;
            postAdapter.notifyDataSetChanged();
        }
        JSONObject jo;
        String url;
        // Both branches fill the same body template by string replacement with the access token,
        // the post's hpid_str, the offset and the page size; only the endpoint differs.
        if (type == 0) {
            url = "https://service.example/post/index/daily-ranking";
            jo = JsonFilter.parseObject("{\"access_token\":\"TOKEN\",\"hpid\":\"HPID\",\"start_page\":\"START\",\"pages\":\"PAGES\"}".replace("TOKEN",
                    Global.getG().getAToken()).replace("HPID", mSQPost.getHpid_str())
                    .replace("START", String.valueOf(mCurrentCounter)).replace("PAGES",
                            String.valueOf(REQUEST_COUNT)));
        } else {
            url = "https://service.example/post/index/annual-ranking";
            jo = JsonFilter.parseObject("{\"access_token\":\"TOKEN\",\"hpid\":\"HPID\",\"start_page\":\"START\",\"pages\":\"PAGES\"}".replace("TOKEN",
                    Global.getG().getAToken()).replace("HPID", mSQPost.getHpid_str())
                    .replace("START", String.valueOf(mCurrentCounter)).replace("PAGES",
                            String.valueOf(REQUEST_COUNT)));
        }
        VolleySingleton.getVolleySingleton().addJsonObjectRequest(context, Request.Method.POST, url,
                jo, new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        // Both success and a non-null context are required. Otherwise the refresh
                        // header is closed and nothing is added.
                        if (JsonFilter.getIsSuccess(response) && context != null) {
                            Logger.e("GET_POST_ENTER_LIST_:" + response.toString());

                            // The header text combines today's date, total_pages as the
                            // participant count, the post title and total_counts as the number of
                            // turns.
                            String date = DateUtils.getChinaDateByLong(System.currentTimeMillis());
                            detailText.setText(date + "\n" + "云帆平台共计" +
                                    JsonFilter.getInt(response, "data", "total_pages") + "人\n" +
                                    "共同修行\""
                                    + mSQPost.getTitle() + "\"转经" +
                                    JsonFilter.getLong(response, "data", "total_counts") + "圈。\n" +
                                    "功德不计其数，随喜赞叹！");

                            updateUserInfo(response);

                            // Entries are appended in server order. EnterItemAdapter numbers rows
                            // by position, so that order becomes the displayed rank.
                            dataList.addAll(JSON.parseArray(JsonFilter
                                    .getString(response, "data", "list"), SQPostEnter.class));
                            postAdapter.notifyDataSetChanged();

                            // Advanced by the requested page size, not the number received, so a
                            // short last page still moves the offset by 20.
                            mCurrentCounter += REQUEST_COUNT;
                            TOTAL_COUNTER = JsonFilter.getInt(response, "data", "total_pages");

                            // The refresh header is closed here on success and in the failure
                            // paths below.
                            if (isRefresh) {
                                isRefresh = false;
                                mRecyclerView.refreshComplete(REQUEST_COUNT);
                                mLRecyclerViewAdapter.notifyDataSetChanged();
                            }
                        } else {
                            isRefresh = false;
                            mRecyclerView.refreshComplete(REQUEST_COUNT);
                        }
                        // Runs on both outcomes and releases isLoading, so the next scroll or
                        // refresh can request again.
                        hideProgressDialog();
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // On a network or server error the offset is left unchanged, so the next
                        // load-more asks for the same page again.
                        T.showShort(context, R.string.net_connection_erro);
                        isRefresh = false;
                        mRecyclerView.refreshComplete(REQUEST_COUNT);
                        hideProgressDialog();
                    }
                });

    }

    /**
     * Fills the current user's row. An is_visible of "0" hides the rank. Rank and name are set
     * only when present and not the literal "null", otherwise earlier text stays. The total comes
     * from the post rather than the response: the day count for type 0, the total count otherwise.
     */
    private void updateUserInfo(JSONObject response) {
        if ("0".equals(mSQPost.getIs_visible())) {
            rankText.setText("排名已隐藏");
        } else {
            String rank =
                    JsonFilter.getString(response, "data", "user_info", "rank");
            if (!TextUtils.isEmpty(rank) && !"null".equals(rank)) {
                rankText.setText(rank);
            }
        }
        String fahao =
                JsonFilter.getString(response, "data", "user_info", "fahao");
        if (!TextUtils.isEmpty(fahao) && !"null".equals(fahao)) {
            nameText.setText(fahao);
        }
        String headUrl =
                JsonFilter.getString(response, "data", "user_info", "head_url");
        if (!TextUtils.isEmpty(headUrl)) {
            VolleySingleton.getVolleySingleton().addBitmapRequest(headUrl,
                    headImg, 200, 200, R.drawable.icon_headimg);
        }
        if (type == 0) {
            totalText.setText(mSQPost.getDay_num_str());
        } else {
            totalText.setText(mSQPost.getTotal_num_str());
        }

    }

    /**
     * Dismisses any existing dialog first, so only one is held in the field, then sets isLoading.
     */
    public void showProgressDialog() {
        hideProgressDialog();
        this.progressDialog = new ProgressDialog.Builder(context).build();
        this.progressDialog.show();
        isLoading = true;
    }

    public void hideProgressDialog() {
        if (this.progressDialog != null) {
            this.progressDialog.dismiss();
        }
        isLoading = false;
    }

    /**
     * Closes a pending refresh header; an offline load-more attempt changes nothing.
     */
    private void noNetWork() {
        if (isRefresh) {
            isRefresh = false;
            mRecyclerView.refreshComplete(REQUEST_COUNT);
            mLRecyclerViewAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Binds the annotated fields to the inflated layout, which onActivityCreated relies on.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_child_enter,
                container, false);
        ButterKnife.bind(this, v);
        return v;
    }

}
