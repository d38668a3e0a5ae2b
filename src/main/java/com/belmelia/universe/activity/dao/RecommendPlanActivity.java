/*
 * Shows a paged list of recommended study items fetched from a remote endpoint, with
 * pull-to-refresh, load-more, taps that open a player screen, and a share button. onCreate wires
 * the list, registers the listeners and issues the first request. requestData is the single path
 * for every load and shares the isRefresh, isrequest, mCurrentCounter and TOTAL_COUNTER fields
 * with the refresh, load-more and resume handlers. Each successful response appends to dataList,
 * which the adapter reads directly, then updates the header texts, page counters and share button
 * visibility. Two event-bus subscriptions made in onCreate hide the quick control and redraw the
 * rows, and onDestroy releases them.
 */
package com.belmelia.universe.activity.dao;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.SimpleItemAnimator;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.alibaba.fastjson.JSON;
import com.github.jdsjlzx.interfaces.OnItemClickListener;
import com.github.jdsjlzx.interfaces.OnLoadMoreListener;
import com.github.jdsjlzx.interfaces.OnRefreshListener;
import com.github.jdsjlzx.recyclerview.LRecyclerView;
import com.github.jdsjlzx.recyclerview.LRecyclerViewAdapter;
import com.orhanobut.logger.Logger;
import com.belmelia.universe.BaseActivity;
import com.belmelia.universe.BaseApplication;
import com.belmelia.universe.R;
import com.belmelia.universe.activity.dao.adapter.RecommendStudyAdapter;
import com.belmelia.universe.activity.dao.play.RecommendStudyPlayActivity;
import com.belmelia.universe.control.Global;
import com.belmelia.universe.entity.RecommendStudyBean;
import com.belmelia.universe.entity.RxFragmentHide;
import com.belmelia.universe.exoplayer.RxPlayStateChange;
import com.belmelia.universe.exoplayer.manager.PlaylistManager;
import com.belmelia.universe.utils.JsonFilter;
import com.belmelia.universe.utils.RxBus;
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

import rx.Subscription;
import rx.functions.Action1;

public class RecommendPlanActivity extends BaseActivity {

    @BindView(R.id.title_text)
    SongTitleTextView mTitleText;
    @BindView(R.id.tv_recommend_title)
    TextView mTvRecommendTitle;
    @BindView(R.id.tv_recommend_content)
    TextView mTvRecommendContent;
    @BindView(R.id.recycler_view)
    LRecyclerView mRecyclerView;
    @BindView(R.id.ll_go_share)
    LinearLayout mGoShare;

    /**
     * Set in onCreate and cleared in onDestroy; onError checks it before showing a toast, so a
     * response that arrives after destruction shows nothing.
     */
    private RecommendPlanActivity context;
    private  Subscription rxSubscription;
    private  Subscription rxSubscription1;
    private RecommendStudyAdapter postAdapter;
    private static final int REQUEST_COUNT = 10;
    private LRecyclerViewAdapter mLRecyclerViewAdapter = null;
    /**
     * When true, the next requestData empties dataList and restarts from page 0; it starts true so
     * the first request in onCreate behaves as a refresh.
     */
    boolean isRefresh = true;  //是否刷新
    /**
     * Set before each call and cleared in both callbacks, so a refresh, load-more or resume load
     * fired while a request is pending is dropped rather than queued.
     */
    boolean isrequest = false;
    //当前第几页
    private int mCurrentCounter = 0;
    /**
     * Page count reported by the server; with it and mCurrentCounter both 0 before any response,
     * load-more reports no more pages.
     */
    private int TOTAL_COUNTER = 0;
    /**
     * Set when an item is opened, so returning to this screen makes onResume reload the list from
     * the first page.
     */
    private boolean needRefresh = false;
    /**
     * The adapter is given this same list instance, so clearing or appending here changes the rows
     * once notifyDataSetChanged runs.
     */
    private List<RecommendStudyBean> dataList = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getAppManager().addActivity(this);
        setContentView(R.layout.activity_recommend_plan);
        ButterKnife.bind(this);
        context = this;
        mTitleText.setText("推荐学习");
        postAdapter = new RecommendStudyAdapter(context, dataList);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(context);
        mRecyclerView.setLayoutManager(linearLayoutManager);
        mRecyclerView.setItemAnimator(new DefaultItemAnimator());
        ((SimpleItemAnimator) mRecyclerView.getItemAnimator()).setSupportsChangeAnimations(false);
        // The wrapper adds the refresh header and load-more footer around the rows served by
        // postAdapter, and it is what the RecyclerView talks to.
        mLRecyclerViewAdapter = new LRecyclerViewAdapter(postAdapter);
        mRecyclerView.setAdapter(mLRecyclerViewAdapter);
        // Because isRefresh starts true, this first load clears the list and asks for page 0.
        requestData();

        mLRecyclerViewAdapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // Comparing with dataList.size() ignores taps on positions past the loaded data.
                if (position < dataList.size()) {
                    needRefresh = true;
                    Intent intent = new Intent(context,RecommendStudyPlayActivity.class);
                    // Only the index into the list is passed to the player screen, not the item
                    // itself.
                    intent.putExtra("CurrentPartItem",position);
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
                // Example: after a response with currentPage 1 and pageCount 3, 1 < 3, so the next
                // page is requested; once currentPage reaches 3 the footer switches to no more.
                if (mCurrentCounter < TOTAL_COUNTER) {
                    requestData();
                    mRecyclerView.setNoMore(false);
                } else {
                    mRecyclerView.setNoMore(true);
                }
            }
        });

        mGoShare.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context,DaoShareActivity.class);
                // Checked before starting the share screen because the batch id is read from the
                // first item.
                if (dataList.isEmpty()) {
                    return;
                }
                // The batch id sent to the share screen comes from the first loaded item only.
                intent.putExtra("recommend_batch",dataList.get(0).getRecommend_batch());
                startActivity(intent);
            }
        });
        rxSubscription = RxBus.getDefault().toObservable(RxFragmentHide.class)
                .subscribe(new Action1<RxFragmentHide>() {
                    @Override
                    public void call(RxFragmentHide rxFragmentHide) {
                        boolean hidden = rxFragmentHide.isHide();
                        // Only a hide event acts here; showing the quick control again is left to
                        // onResume.
                        if(hidden){
                            showQuickControl(false);
                        }
                    }
                });
        rxSubscription1 = RxBus.getDefault().toObservable(RxPlayStateChange.class)
                .subscribe(new Action1<RxPlayStateChange>() {
                    @Override
                    public void call(RxPlayStateChange rxPlayStateChange) {
                        if(rxPlayStateChange.reloadSource){
                            // Redraws every row one second after a reload-source event rather than
                            // at once.
                            Handler mHandler = new Handler();
                            mHandler.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    if(postAdapter!=null)
                                    postAdapter.notifyDataSetChanged();
                                }
                            }, 1000);
                        }
                    }
                });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The flag is reset right after the reload is issued, so it triggers one reload per return
        // from the player screen.
        if (needRefresh){
            isRefresh = true;
            requestData();
            needRefresh = false;
        }
        PlaylistManager plm = BaseApplication.getInstance().getPlaylistManager();
        try {
            // The quick control is shown only when the playlist has a current item and the
            // application flag allows it; any exception is swallowed, leaving the control as it
            // was.
            if (plm.getCurrentItem()!=null && BaseApplication.getInstance().isShowQuick()) {
                showQuickControl(true);
            }else {
                showQuickControl(false);
            }
        } catch (Exception e) { }
    }

    /**
     * Builds a POST with the access token, the page to start from and the page size, and handles
     * first load, refresh, load-more and resume reloads alike.
     */
    private void requestData(){
        if(isrequest){
            return;
        }
        isrequest = true;
        // On refresh the old rows are removed at once, before the response arrives, and paging
        // restarts from 0.
        if (isRefresh){
            dataList.clear();
            if(postAdapter!=null)
                postAdapter.notifyDataSetChanged();
            mCurrentCounter = 0;
        }

        Map<String,String> params =new HashMap<>();
        //访问令牌
        params.put("access_token", Global.getG().getAToken());
        // mCurrentCounter holds the currentPage value from the last response, so each load-more
        // sends the page number the server last returned.
        params.put("start_page", String.valueOf(mCurrentCounter));
        params.put("per-page",String.valueOf(REQUEST_COUNT));
        OkHttpUtils.post()
                .url("https://api.example/course/index/recommend-list")
                .params(params)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        // Cleared first so a later refresh or load-more can still go out after a
                        // failure.
                        isrequest = false;
                        if (isRefresh){
                            isRefresh = false;
                            // refreshComplete ends the pull-to-refresh spinner; it is only needed
                            // when this request was a refresh.
                            mRecyclerView.refreshComplete(REQUEST_COUNT);
                        }
                        if (context != null)
                            Toast.makeText(context,R.string.net_connection_erro, Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        isrequest = false;
                        Logger.e("RECOMMEND_STUDY_LIST   "+response);
                        try {
                            JSONObject result1 = new JSONObject(response);
                            boolean isSuccess = JsonFilter.getIsSuccess(result1);
                            if(isSuccess){
                                // Items come from data.items and are appended; on a refresh
                                // requestData has already emptied the list, so the new page
                                // replaces the old rows.
                                List<RecommendStudyBean> list = JSON.parseArray(JsonFilter.getString(result1, "data", "items"), RecommendStudyBean.class);
                                dataList.addAll(list);
                                postAdapter.notifyDataSetChanged();
                                // Both page counters come from data._meta and drive the load-more
                                // check.
                                mCurrentCounter = JsonFilter.getInt(result1, "data","_meta","currentPage");
                                String title = JsonFilter.getString(result1, "data","title");
                                String content = JsonFilter.getString(result1, "data","content");
                                mTvRecommendTitle.setText(title);
                                mTvRecommendContent.setText(content);
                                TOTAL_COUNTER = JsonFilter.getInt(result1, "data","_meta", "pageCount" );
                                // Example: a page whose recommend_listen values are 0, 1, 0 gives
                                // n = 1, so the share button is shown; all zeros hide it, and an
                                // empty page leaves it unchanged.
                                if(list.size()>0){
                                    int n = 0;
                                    for (int i=0;i<list.size();i++){
                                       if(list.get(i).getRecommend_listen()==1){
                                            n++;
                                       }
                                    }
                                    if(n>0){
                                        mGoShare.setVisibility(View.VISIBLE);
                                    }else {
                                        mGoShare.setVisibility(View.GONE);
                                    }
                                }
                                // Refresh completion is signalled here on success and in onError. A
                                // failed response leaves isRefresh true, so the next load-more also
                                // clears the list.
                                if (isRefresh){
                                    isRefresh = false;
                                    mRecyclerView.refreshComplete(REQUEST_COUNT);
                                    // The wrapping adapter is notified too so its header and
                                    // footer are redrawn with the new rows.
                                    mLRecyclerViewAdapter.notifyDataSetChanged();
                                }
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                });

    }

    @OnClick(R.id.back)
    public void onClick() {
        // The back view is wired through the generated binding, so the toolbar button and the
        // system back key both end in exit.
        onBackPressed();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // exit runs after the framework has started finishing the activity.
        exit(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Lets late network callbacks see that the screen is gone and skip the toast.
        context = null;
        // Both subscriptions are released so the event bus no longer calls into this activity.
        if(rxSubscription!=null && !rxSubscription.isUnsubscribed()) {
            rxSubscription.unsubscribe();
        }
        if(rxSubscription1!=null && !rxSubscription1.isUnsubscribed()) {
            rxSubscription1.unsubscribe();
        }
    }
}
