/*
 * Shows a paged, sortable list of courses for category "2", fetched by POST from the course-list
 * endpoint and shown in an LRecyclerView that wraps ListenCourseFoundAdapter. onCreate wires the
 * list, item clicks, pull-to-refresh and load-more, then calls requestData. requestData builds the
 * query from the sort state (mRecommend, order_type, ascend, keyWord) and the paging counter, and
 * appends the parsed CourseBean items to postList. The sort buttons in onClick change that state,
 * set isRefresh and call mRecyclerView.refresh(), so the next request starts from an empty list.
 * The progress dialog doubles as a request lock: showProgressDialog sets isrequest and
 * hideProgressDialog clears it.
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
import com.belmelia.universe.activity.dao.adapter.ListenCourseFoundAdapter;
import com.belmelia.universe.control.Global;
import com.belmelia.universe.entity.CourseBean;
import com.belmelia.universe.utils.JsonFilter;
import com.belmelia.universe.view.ProgressDialog;
import com.belmelia.universe.view.SongTitleTextView;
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
 * Relies on BaseActivity for getAppManager() and exit(), used when the screen is created and when
 * back is pressed.
 */
public class ListenCoursesActivity extends BaseActivity{
    public static final String TAG = "ListenCoursesActivity";

    /**
     * Sent as the per-page parameter and passed to refreshComplete, so the page size and the
     * refresh bookkeeping agree.
     */
    private static final int REQUEST_COUNT = 20;          //每次加载的条数

    /** 当前页的index */
    private int mCurrentCounter = 0;
    /** 总页数 */
    private int TOTAL_COUNTER = 0;

    /**
     * Set by the refresh listener and by every sort button. While true, requestData empties
     * postList and resets mCurrentCounter to 0. It returns to false once a refresh response
     * succeeds or noNetWork handles a refresh failure.
     */
    private boolean isRefresh = false;                //是否请求刷新
    /**
     * Holds the activity itself and is used as the Context for the adapter, intents, colors and
     * the progress dialog.
     */
    private ListenCoursesActivity context = null;

    private LRecyclerViewAdapter mLRecyclerViewAdapter = null;
    private ListenCourseFoundAdapter postAdapter;
    /**
     * The same list instance is shared with postAdapter, so appending and clearing here changes
     * what the adapter shows. Item clicks index into it directly.
     */
    private List<CourseBean> postList = new ArrayList<>();
    /**
     * Every assignment in this class sets it to the empty string, so the keyword parameter is
     * always sent empty from here.
     */
    private String keyWord = "";
    /**
     * Null until a sort button sets it to "name", "time" or "hot"; the recommend button sets it to
     * "". It is sent only when mRecommend is 0.
     */
    private String order_type;//	string	非	排序类型（hot=>热度，time=>时间，name=>名称）
    /**
     * When 1, only is_recommend is sent and sort/order_type are omitted. When 0, the sort
     * direction and order_type are sent instead.
     */
    private int mRecommend = 1;//	false	非	是否开启推荐排序，0=》关，1=》开 默认是开的
    /**
     * Mapped to "ASC" or "DESC" in requestData. A repeat tap on the name or time header flips it;
     * every other button resets it to true.
     */
    private boolean ascend = true;                      //是否升序
    /**
     * 0 means the single-column linear list and 1 means the two-column grid; changeListStyle flips
     * it.
     */
    private  int goodsType = 0;

    @BindView(com.belmelia.universe.R.id.recycler_list)
    LRecyclerView mRecyclerView;
    @BindView(com.belmelia.universe.R.id.search_view)
    RelativeLayout mSearchView;
    @BindView(com.belmelia.universe.R.id.back)
    LinearLayout llBack;
    @BindView(com.belmelia.universe.R.id.tv_recommend)
    TextView mTvRecommend;
    @BindView(com.belmelia.universe.R.id.tv_name)
    TextView mTvName;
    @BindView(com.belmelia.universe.R.id.iv_change_item)
    ImageView mIvChangeItem;
    @BindView(com.belmelia.universe.R.id.tv_name_up)
    ImageView mTvNameUp;
    @BindView(com.belmelia.universe.R.id.tv_name_down)
    ImageView mTvNameDown;
    @BindView(com.belmelia.universe.R.id.tv_time)
    TextView mTvTime;
    @BindView(com.belmelia.universe.R.id.tv_time_up)
    ImageView mTvTimeUp;
    @BindView(com.belmelia.universe.R.id.tv_time_down)
    ImageView mTvTimeDown;
    @BindView(com.belmelia.universe.R.id.tv_hot)
    TextView mTvHot;
    @BindView(com.belmelia.universe.R.id.title_text)
    SongTitleTextView mTitleText;
    @BindView(com.belmelia.universe.R.id.iv_play)
    ImageView mIvPlay;
    @BindView(com.belmelia.universe.R.id.tv_recently)
    TextView mTvRecently;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registers the activity with the app manager; onBackPressed later passes it to exit().
        getAppManager().addActivity(this);
        setContentView(com.belmelia.universe.R.layout.activity_listen_found);
        // Must follow setContentView, because binding looks views up in the inflated layout.
        ButterKnife.bind(this);
        context = this;
        mTitleText.setText("叁仟读书");


        llBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        //这里用线性显示 类似于ListView
        postAdapter = new ListenCourseFoundAdapter(context,postList);

        // Starts in linear mode to match the initial goodsType of 0.
        LinearLayoutManager mLayoutManager = new LinearLayoutManager(context);

        mRecyclerView.setLayoutManager(mLayoutManager);
        mRecyclerView.setItemAnimator(new DefaultItemAnimator());
        ((SimpleItemAnimator)mRecyclerView.getItemAnimator()).setSupportsChangeAnimations(false);
        // The wrapper, not postAdapter, is set on the view, and it is the one that receives the
        // item click listener.
        mLRecyclerViewAdapter = new LRecyclerViewAdapter(postAdapter);
        mRecyclerView.setAdapter(mLRecyclerViewAdapter);
        // First load: isRefresh is false, mCurrentCounter is 0 and mRecommend is 1, so it asks for
        // start_page 0 with is_recommend=1.
        requestData();
        /*
         * 点击回调
         */
        mLRecyclerViewAdapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {

                // Guards against positions past the end of postList, such as after the list was
                // cleared for a refresh.
                if (position < postList.size()) {
                    Intent intent = new Intent(context, CourseDetailActivity.class);
                    // The detail screen receives the course id under the "CourseId" extra.
                    intent.putExtra("CourseId",postList.get(position).getId());
                    startActivity(intent);
                }

            }
        });


        /*
         * 刷新回调
         */
        mRecyclerView.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Makes requestData clear the list and restart paging at 0 instead of appending.
                isRefresh = true;
                requestData();
            }
        });

        /*
         * 加载更多回调
         */
        mRecyclerView.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                // Both counters come from the server's _meta. For example, currentPage 2 with
                // pageCount 5 loads more, while 5 of 5 marks the end. Before the first successful
                // response both are 0, so nothing more loads.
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
            public void onClick(View view) {
                Intent intent = new Intent(ListenCoursesActivity.this, SearchCourseActivity.class);
                // Passes the same category id that requestData queries.
                intent.putExtra("category_id","2");
                startActivity(intent);
            }
        });

    }

    /**
     * For a refresh, it ends the refresh indicator and redraws. Otherwise it registers a reload
     * callback that retries requestData.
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
     * Toggles between linear and grid. It swaps the layout manager, the icon and the adapter's
     * item type together so all three stay in step.
     */
    private void changeListStyle(){
        if (goodsType == 0){
            mIvChangeItem.setImageResource(com.belmelia.universe.R.drawable.icon_list);
            postAdapter.setType(1);
            // Two columns per row in grid mode.
            GridLayoutManager gridLayoutManager =new GridLayoutManager(context,2);
            mRecyclerView.setLayoutManager(gridLayoutManager);
            // Reattaches the wrapper adapter after the grid layout manager is installed.
            mRecyclerView.setAdapter(mLRecyclerViewAdapter);
            goodsType = 1;
        }else if (goodsType == 1){
            mIvChangeItem.setImageResource(com.belmelia.universe.R.drawable.icon_grid);
            postAdapter.setType(0);
            LinearLayoutManager mLinearLayoutManager =new LinearLayoutManager(context);
            mRecyclerView.setLayoutManager(mLinearLayoutManager);
            goodsType = 0;
        }
    }

    private void requestData() {
        // isrequest is true from showProgressDialog until hideProgressDialog, so a call made while
        // a request is in flight returns here. Such a dropped call leaves isRefresh unchanged.
        if (isrequest){
            return;
        }

        // Shows the dialog and sets the lock checked above.
        showProgressDialog(context);
        // On refresh, paging restarts before the parameters are built, so start_page is sent as 0.
        if (isRefresh) {
            postAdapter.notifyDataSetChanged();
            postList.clear();
            mCurrentCounter = 0;
        }

        Map<String, String> params = new HashMap<>();
        params.put("access_token", Global.getG().getAToken());
        params.put("category_id","2");
        params.put("keyword",keyWord);
        params.put("temple_id",String.valueOf(Global.getG().getSQUser().getTemple_id()));
        // After a successful response, mCurrentCounter holds the server's currentPage, and that
        // value is what goes out as start_page.
        params.put("start_page",String.valueOf(mCurrentCounter));
        params.put("per-page",String.valueOf(REQUEST_COUNT));
        // Recommend mode and explicit sorting are exclusive: one sends is_recommend, the other
        // sends sort and order_type.
        if (mRecommend == 1){
            params.put("is_recommend",String.valueOf(mRecommend));
        }else {
            params.put("sort",ascend ? "ASC" : "DESC");
            params.put("order_type",order_type);
        }

        OkHttpUtils.post().url("https://api.example/course/index/course-list").params(params).build().execute(new StringCallback(){

            @Override
            public void onError(Call call, Exception e, int id) {
                // Releases the lock first, so a reload triggered through noNetWork can call
                // requestData again.
                hideProgressDialog();
                Toast.makeText(context, com.belmelia.universe.R.string.net_connection_erro, Toast.LENGTH_SHORT).show();
                noNetWork();
            }

            @Override
            public void onResponse(String response, int id) {
                Logger.e("DAO_COURSES_ALL   "+response);
                hideProgressDialog();

                try {
                    JSONObject retJSON = new JSONObject(response);
                    // Items are appended only when the server reports success. On failure or a
                    // JSONException the list and the counters are left as they were.
                    boolean isSuccess = JsonFilter.getIsSuccess(retJSON);

                    // Only a successful response appends items and updates the paging counters.
                    if (isSuccess){
                        List<CourseBean> postList1 = JSON.parseArray(
                                JsonFilter.getString(retJSON,
                                        "data", "items"), CourseBean.class);
                        // On a refresh, the list was already emptied in requestData, so the
                        // response replaces the old contents.
                        postList.addAll(postList1);
                        postAdapter.notifyDataSetChanged();
                        //当前页面数
                        mCurrentCounter = JsonFilter.getInt(retJSON, "data", "_meta", "currentPage");
                        //总页数
                        TOTAL_COUNTER = JsonFilter.getInt(retJSON, "data", "_meta", "pageCount");

                        // Ends the pull-to-refresh indicator only for requests that started as
                        // refreshes.
                        if (isRefresh) {
                            isRefresh = false;
                            mRecyclerView.refreshComplete(REQUEST_COUNT);
                            mLRecyclerViewAdapter.notifyDataSetChanged();
                        }
                    } else {
                        // A server-reported failure takes the same path as a network error.
                        noNetWork();
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                    noNetWork();
                }
            }

        });


    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        // Dismisses any showing dialog when the activity is destroyed.
        hideProgressDialog();
    }


    private ProgressDialog progressDialog;
    private boolean isrequest = false;
    public void showProgressDialog(Context context){
        // Dismisses any earlier dialog before creating a new one, so only one is shown.
        hideProgressDialog();
        progressDialog = new ProgressDialog.Builder(context).build();
        progressDialog.show(false);
        isrequest = true;
    }

    public void hideProgressDialog(){
        if(progressDialog != null){
            progressDialog.dismiss();
        }
        // Clears the lock even when no dialog was ever created.
        isrequest = false;
    }

    /**
     * Each of these ids has a listener attached in ListenCoursesActivity_ViewBinding that forwards
     * to this method.
     */
    @OnClick({com.belmelia.universe.R.id.tv_recommend, com.belmelia.universe.R.id.rl_name, com.belmelia.universe.R.id.tv_hot,
            com.belmelia.universe.R.id.iv_change_item,com.belmelia.universe.R.id.tv_recently,com.belmelia.universe.R.id.rl_time,
            com.belmelia.universe.R.id.iv_play})
    public void onClick(View view) {
        switch (view.getId()) {
            case com.belmelia.universe.R.id.tv_recommend:

                // Switches back to recommend mode and resets direction, keyword and order_type,
                // along with the arrows and header colors below.
                mRecommend = 1;
                isRefresh = true;
                keyWord = "";
                ascend = true;
                order_type = "";
                // Triggers the list's refresh while isRefresh is true, so the list reloads from
                // page 0 with the new state.
                mRecyclerView.refresh();

                mTvNameUp.setImageResource(com.belmelia.universe.R.drawable.ic_up_no_select);
                mTvNameDown.setImageResource(com.belmelia.universe.R.drawable.ic_down_no_select_);
                mTvTimeUp.setImageResource(com.belmelia.universe.R.drawable.ic_up_no_select);
                mTvTimeDown.setImageResource(com.belmelia.universe.R.drawable.ic_down_no_select_);

                mTvRecommend.setTextColor(ContextCompat.getColor(context,com.belmelia.universe.R.color.black));
                mTvName.setTextColor(ContextCompat.getColor(context,com.belmelia.universe.R.color.primary_gray_text_color));
                mTvTime.setTextColor(ContextCompat.getColor(context,com.belmelia.universe.R.color.primary_gray_text_color));
                mTvHot.setTextColor(ContextCompat.getColor(context,com.belmelia.universe.R.color.primary_gray_text_color));

                break;
            case com.belmelia.universe.R.id.rl_name:

                // A repeat tap on the active column only flips the direction. For example, the
                // first tap sets name ascending with the up arrow lit; the second sets descending
                // with the down arrow lit.
                if ("name".equals(order_type)){
                    ascend = !ascend;
                    isRefresh = true;
                    mTvNameUp.setImageResource(ascend ? com.belmelia.universe.R.drawable.ic_up_select : com.belmelia.universe.R.drawable.ic_up_no_select);
                    mTvNameDown.setImageResource(ascend ? com.belmelia.universe.R.drawable.ic_down_no_select_ : com.belmelia.universe.R.drawable.ic_down_select);
                    mRecyclerView.refresh();
                }else {
                    // A first tap switches to name ordering, turns recommend off and starts
                    // ascending.
                    order_type = "name";
                    mRecommend = 0;
                    keyWord = "";
                    isRefresh = true;
                    ascend = true;
                    mTvNameUp.setImageResource(com.belmelia.universe.R.drawable.ic_up_select);
                    mTvNameDown.setImageResource(com.belmelia.universe.R.drawable.ic_down_no_select_);
                    mTvTimeUp.setImageResource(com.belmelia.universe.R.drawable.ic_up_no_select);
                    mTvTimeDown.setImageResource(com.belmelia.universe.R.drawable.ic_down_no_select_);
                    mRecyclerView.refresh();
                }

                mTvName.setTextColor(ContextCompat.getColor(context,com.belmelia.universe.R.color.black));
                mTvRecommend.setTextColor(ContextCompat.getColor(context,com.belmelia.universe.R.color.primary_gray_text_color));
                mTvTime.setTextColor(ContextCompat.getColor(context,com.belmelia.universe.R.color.primary_gray_text_color));
                mTvHot.setTextColor(ContextCompat.getColor(context,com.belmelia.universe.R.color.primary_gray_text_color));
                break;
            case com.belmelia.universe.R.id.rl_time:

                // Same toggle rule as the name column, applied to time ordering.
                if ("time".equals(order_type)){
                    ascend = !ascend;
                    isRefresh = true;
                    mTvTimeUp.setImageResource(ascend ? com.belmelia.universe.R.drawable.ic_up_select : com.belmelia.universe.R.drawable.ic_up_no_select);
                    mTvTimeDown.setImageResource(ascend ? com.belmelia.universe.R.drawable.ic_down_no_select_ : com.belmelia.universe.R.drawable.ic_down_select);
                    mRecyclerView.refresh();
                }else {
                    order_type = "time";
                    mRecommend = 0;
                    keyWord = "";
                    isRefresh = true;
                    ascend = true;
                    mTvNameUp.setImageResource(com.belmelia.universe.R.drawable.ic_up_no_select);
                    mTvNameDown.setImageResource(com.belmelia.universe.R.drawable.ic_down_no_select_);
                    mTvTimeUp.setImageResource(com.belmelia.universe.R.drawable.ic_up_select);
                    mTvTimeDown.setImageResource(com.belmelia.universe.R.drawable.ic_down_no_select_);
                    mRecyclerView.refresh();
                }

                mTvTime.setTextColor(ContextCompat.getColor(context,com.belmelia.universe.R.color.black));
                mTvRecommend.setTextColor(ContextCompat.getColor(context,com.belmelia.universe.R.color.primary_gray_text_color));
                mTvName.setTextColor(ContextCompat.getColor(context,com.belmelia.universe.R.color.primary_gray_text_color));
                mTvHot.setTextColor(ContextCompat.getColor(context,com.belmelia.universe.R.color.primary_gray_text_color));
                break;
            case com.belmelia.universe.R.id.tv_hot:

                // Hot ordering has no direction toggle: every tap sends ascending and clears both
                // arrow pairs.
                order_type = "hot";
                mRecommend = 0;
                keyWord = "";
                isRefresh = true;
                ascend = true;
                mTvNameUp.setImageResource(com.belmelia.universe.R.drawable.ic_up_no_select);
                mTvNameDown.setImageResource(com.belmelia.universe.R.drawable.ic_down_no_select_);
                mTvTimeUp.setImageResource(com.belmelia.universe.R.drawable.ic_up_no_select);
                mTvTimeDown.setImageResource(com.belmelia.universe.R.drawable.ic_down_no_select_);
                mRecyclerView.refresh();

                mTvHot.setTextColor(ContextCompat.getColor(context,com.belmelia.universe.R.color.black));
                mTvRecommend.setTextColor(ContextCompat.getColor(context,com.belmelia.universe.R.color.primary_gray_text_color));
                mTvName.setTextColor(ContextCompat.getColor(context,com.belmelia.universe.R.color.primary_gray_text_color));
                mTvTime.setTextColor(ContextCompat.getColor(context,com.belmelia.universe.R.color.primary_gray_text_color));
                break;
            case com.belmelia.universe.R.id.iv_change_item:
                changeListStyle();
                break;
            // The play icon and the recently-listened label open the same screen.
            case com.belmelia.universe.R.id.iv_play:
            case com.belmelia.universe.R.id.tv_recently:
                startActivity(new Intent(context, RecentlyListenActivity.class));
                break;
            default:
                break;
        }
    }

    @Override
    public void onBackPressed() {
        // Runs the default back handling, then passes the activity to exit().
        super.onBackPressed();
        exit(this);
    }
}
