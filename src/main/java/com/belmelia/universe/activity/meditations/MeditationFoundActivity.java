/*
 * Shows a pageable list of groups fetched by a POST request, and lets the user switch between a
 * recommended feed and name, time or hot ordering, toggle between a list and a two-column grid,
 * open a group, or go to search. onCreate wires the LRecyclerView, its wrapping adapter and
 * listeners, then makes the first requestData call. Pull-to-refresh, the sort taps and load-more
 * all lead into requestData. Shared fields carry the query state (mRecommend, order_type, ascend,
 * keyWord) and the paging state (mCurrentCounter, TOTAL_COUNTER, isRefresh). The response handler
 * appends items and copies the server's paging numbers, and the error handler passes control to
 * noNetWork.
 */
package com.belmelia.universe.activity.meditations;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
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
import com.belmelia.universe.activity.meditations.adapter.MeditationFoundAdapter;
import com.belmelia.universe.control.Global;
import com.belmelia.universe.control.VolleySingleton;
import com.belmelia.universe.entity.GroupBean;
import com.belmelia.universe.utils.JsonFilter;
import com.belmelia.universe.utils.RecycleViewDivider;
import com.belmelia.universe.utils.T;
import com.belmelia.universe.view.ProgressDialog;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class MeditationFoundActivity extends BaseActivity{
    public static final String TAG = "MeditationFoundActivity";

    @BindView(R.id.recycler_list)
    LRecyclerView mRecyclerView;
    @BindView(R.id.search_view)
    RelativeLayout mSearchView;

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

    private MeditationFoundActivity context = null;
    private LRecyclerViewAdapter mLRecyclerViewAdapter = null;
    private MeditationFoundAdapter postAdapter;

    //加载一次请求返回20条资料
    private static final int REQUEST_COUNT = 20;
    //当前页数
    private int mCurrentCounter = 0;
    /**
     * Page count copied from the server's _meta.pageCount. Load-more fetches only while
     * mCurrentCounter is below it, and because it starts at 0, no load-more can fetch before the
     * first successful response.
     */
    private int TOTAL_COUNTER = 0;
    /**
     * Set before a request that should replace the list rather than append to it. requestData then
     * empties postList and resets paging, and the response handler or noNetWork clears the flag
     * and closes the pull indicator.
     */
    private boolean isRefresh = false;

    /**
     * The same instance is handed to postAdapter and read by the item click handler, so it is only
     * mutated in place and never reassigned.
     */
    private List<GroupBean> postList = new ArrayList<>();

    /**
     * Sent as the keyword field in both request templates, and each sort button resets it to an
     * empty string.
     */
    private String keyWord = "";
    private int mRecommend = 1;//1是推荐，0是排序
    //排序
    private boolean ascend = true;

    /**
     * Starts as null, but mRecommend only becomes 0 in onClick branches that also set this to hot,
     * name or time, so the sort template never replaces ORDER_TYPE with null.
     */
    private String order_type;

    private int goodsType = 0; //0是列表，1是网格

    private ProgressDialog progressDialog;

    /**
     * True from showProgressDialog until hideProgressDialog. While it is set, requestData returns
     * at once, so a refresh or load-more triggered during a pending request is dropped, not
     * queued.
     */
    private boolean isrequest = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getAppManager().addActivity(this);
        setContentView(R.layout.fragment_meditation_index);
        ButterKnife.bind(this);
        context = this;
        llBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MeditationFoundActivity.this.onBackPressed();
            }
        });


        // The adapter shares postList, which is why every later change is followed by
        // notifyDataSetChanged rather than by handing the adapter a new list.
        postAdapter = new MeditationFoundAdapter(context, postList);

        LinearLayoutManager layoutManager = new LinearLayoutManager(context);
        mRecyclerView.setLayoutManager(layoutManager);
        mRecyclerView.setItemAnimator(new DefaultItemAnimator());
        // Change animations are switched off on the next line, so a full notifyDataSetChanged
        // redraws rows without a cross-fade.
        mRecyclerView.addItemDecoration(new RecycleViewDivider(context, LinearLayoutManager.HORIZONTAL));
        ((SimpleItemAnimator) mRecyclerView.getItemAnimator()).setSupportsChangeAnimations(false);
        mLRecyclerViewAdapter = new LRecyclerViewAdapter(postAdapter);
        mRecyclerView.setAdapter(mLRecyclerViewAdapter);


        // First load, made before the listeners are attached. With mCurrentCounter at 0 the body
        // carries "start_page":"0".
        requestData();


        mLRecyclerViewAdapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // Positions at or beyond the size of postList are ignored, so get never goes out
                // of range.
                if (position < postList.size()) {
                    Intent intent = new Intent(MeditationFoundActivity.this, GroupInfoActivity.class);
                    intent.putExtra("groupId", postList.get(position).getId());
                    // The version is sent as a String extra, so the receiving screen must read it
                    // as a string.
                    intent.putExtra("group_version", String.valueOf(postList.get(position).getGroup_version()));
                    startActivity(intent);
                }
            }
        });

        mRecyclerView.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Setting the flag before the call makes requestData clear the list and restart
                // paging at 0.
                isRefresh = true;
                requestData();

            }
        });

        mRecyclerView.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                // Example: after a response with currentPage 2 and pageCount 3, this branch sends
                // start_page "2". After currentPage 3 it marks the footer as having no more items.
                if (mCurrentCounter < TOTAL_COUNTER) {
                    requestData();
                    mRecyclerView.setNoMore(false);
                }
                else {
                    mRecyclerView.setNoMore(true);
                }
            }
        });

        mSearchView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(MeditationFoundActivity.this, SearchActivity.class));
            }
        });

    }

    private void noNetWork() {
        // A failed refresh only closes the pull header. A failed first load or load-more instead
        // arms the footer's network-error retry.
        if (isRefresh) {
            isRefresh = false;
            mRecyclerView.refreshComplete(REQUEST_COUNT);
            mLRecyclerViewAdapter.notifyDataSetChanged();
        }
        else {
            // The retry calls requestData with the current state, so it asks again from
            // mCurrentCounter and appends to the list.
            mRecyclerView.setOnNetWorkErrorListener(new OnNetWorkErrorListener() {
                @Override
                public void reload() {
                    requestData();

                }
            });
        }
    }

    /**
     * Flips goodsType between 0 and 1, switching the adapter's row type and the layout manager
     * together. The grid uses two columns. Any other goodsType value does nothing, but only 0 and
     * 1 are ever assigned.
     */
    private void changeListStyle(){
        if (goodsType == 0){
            mIvChangeItem.setImageResource(R.drawable.icon_list);
            postAdapter.setType(1);
            mRecyclerView.setLayoutManager(new GridLayoutManager(context, 2));
            mRecyclerView.setAdapter(mLRecyclerViewAdapter);
            goodsType = 1;
        }else if (goodsType == 1){
            mIvChangeItem.setImageResource(R.drawable.icon_grid);
            postAdapter.setType(0);
            mRecyclerView.setLayoutManager(new LinearLayoutManager(context));
            goodsType = 0;
        }
    }

    private void requestData() {

        // Drops the call while a request is still pending. Otherwise the dialog is shown, and
        // showing it also sets isrequest.
        if (isrequest){
            return;
        }else {
            showProgressDialog(context);
        }

        // On refresh, existing rows are discarded and paging restarts, so the response below
        // appends to an empty list.
        if (isRefresh) {
            postAdapter.notifyDataSetChanged();
            postList.clear();
            mCurrentCounter = 0;
        }

        // The body is built by swapping placeholders into one of two JSON templates. Example: with
        // mRecommend 1, token abc and counter 0 it becomes
        // {"access_token":"abc","keyword":"","is_recommend":1,"start_page":"0","per-page":20}.
        // start_page is quoted, and per-page is a bare number. The sort template sends SORT as
        // "ASC" when ascend is true and "DESC" otherwise.
        VolleySingleton.getVolleySingleton().addJsonObjectRequest(
                context,
                Request.Method.POST,
                "https://api.meditation.example/group/index/list",
                JsonFilter.parseObject(mRecommend == 1
                        ? "{\"access_token\":\"TOKEN\",\"keyword\":\"KEYWORD\",\"is_recommend\":RECOMMEND,\"start_page\":\"START\",\"per-page\":PAGE}"
                        .replace("TOKEN", Global.getG().getAToken())
                        .replace("KEYWORD", keyWord)
                        .replace("RECOMMEND", String.valueOf(mRecommend))
                        .replace("START", JSON.toJSONString(mCurrentCounter))
                        .replace("PAGE", JSON.toJSONString(REQUEST_COUNT))
                        : "{\"access_token\":\"TOKEN\",\"keyword\":\"KEYWORD\",\"order_type\":\"ORDER_TYPE\",\"sort\":\"SORT\",\"start_page\":\"START\",\"per-page\":PAGE}"
                        .replace("TOKEN", Global.getG().getAToken())
                        .replace("KEYWORD", keyWord)
                        .replace("ORDER_TYPE", order_type)
                        .replace("SORT", ascend ? "ASC" : "DESC")
                        .replace("START", JSON.toJSONString(mCurrentCounter))
                        .replace("PAGE", JSON.toJSONString(REQUEST_COUNT))),
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        Logger.e("ADD_GROUP:" + response.toString());
                        hideProgressDialog();
                        // A response flagged as unsuccessful hides the dialog and leaves the list
                        // and page counters unchanged; a pending pull indicator is closed.
                        if (JsonFilter.getIsSuccess(response)) {
                            // Items come from data.items and are appended, never replacing
                            // postList, so paging builds the list up across calls.
                            List<GroupBean> list = JSON.parseArray(JsonFilter.getString(response, "data", "items"), GroupBean.class);
                            postList.addAll(list);
                            postAdapter.notifyDataSetChanged();

                            // Paging is taken from the server's _meta, not counted locally, and
                            // load-more compares these two values.
                            mCurrentCounter = JsonFilter.getInt(response, "data", "_meta", "currentPage");
                            TOTAL_COUNTER = JsonFilter.getInt(response, "data", "_meta", "pageCount");

                            if (isRefresh) {
                                isRefresh = false;
                                // Closes the pull-to-refresh header only when this response
                                // answered a refresh.
                                mRecyclerView.refreshComplete(REQUEST_COUNT);
                                mLRecyclerViewAdapter.notifyDataSetChanged();
                            }
                        } else if (isRefresh) {
                            isRefresh = false;
                            mRecyclerView.refreshComplete(REQUEST_COUNT);
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // The error path hands over to noNetWork, which closes a pending refresh
                        // or sets the reload hook for the footer.
                        hideProgressDialog();
                        T.showLong(context, R.string.net_connection_erro);
                        noNetWork();
                    }
                }
        );
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Dismisses a dialog still showing when the screen goes away, and resets isrequest.
        hideProgressDialog();
    }


    /**
     * Dismisses any earlier dialog first, so the field always holds the one on screen. It also
     * marks a request as pending for requestData's guard.
     */
    public void showProgressDialog(Context context) {
        hideProgressDialog();
        progressDialog = new ProgressDialog.Builder(context).build();
        progressDialog.show(false);
        isrequest = true;
    }

    /**
     * Null-safe, and it clears isrequest even when no dialog was ever shown, so both Volley
     * listeners can call it unconditionally.
     */
    public void hideProgressDialog() {
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
        isrequest = false;
    }


    /**
     * Reached through the binding class's listeners on five views. Each sort branch sets isRefresh
     * before calling mRecyclerView.refresh(), so the load it starts replaces the list.
     */
    @OnClick({R.id.tv_recommend, R.id.iv_change_item, R.id.tv_hot, R.id.rl_name, R.id.rl_time})
    public void onClick(View view) {
        switch (view.getId()) {
            // Returns to the recommended template with an empty keyword and no order type, and
            // greys out all four sort arrows.
            case R.id.tv_recommend://推荐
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
            case R.id.iv_change_item://切换列表样式
                //根据 type 区分列表和九宫格
                changeListStyle();
                break;
            // Hot ordering always restarts in ascending order, and all arrows are shown as
            // unselected.
            case R.id.tv_hot://最热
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
            case R.id.rl_name://组名
                // A repeat tap on name only flips the direction. Example: first tap sends "ASC"
                // with the up arrow selected, and the next tap sends "DESC" with the down arrow
                // selected. A first tap from another mode selects name in ascending order.
                if ("name".equals(order_type)) {
                    ascend = !ascend;
                    isRefresh = true;
                    //上下选择
                    mTvNameUp.setImageResource(ascend ? R.drawable.ic_up_select : R.drawable.ic_up_no_select);
                    mTvNameDown.setImageResource(ascend ? R.drawable.ic_down_no_select_ : R.drawable.ic_down_select);

                    mRecyclerView.refresh();
                }
                else {
                    order_type = "name";
                    //上选择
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
            case R.id.rl_time://时间
                // Same toggle rule as name: a repeat tap on time flips ascend, and a first tap
                // selects time in ascending order and resets the name arrows.
                if ("time".equals(order_type)) {
                    ascend = !ascend;
                    isRefresh = true;

                    //上下选择
                    mTvTimeUp.setImageResource(ascend ? R.drawable.ic_up_select : R.drawable.ic_up_no_select);
                    mTvTimeDown.setImageResource(ascend ? R.drawable.ic_down_no_select_ : R.drawable.ic_down_select);

                    mRecyclerView.refresh();
                }
                else {
                    //上选择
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
            default:
                break;
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // The layout's back view also routes through here, so both ways of leaving run exit.
        exit(this);
    }
}
