/*
 * Shows a paged list of RecentlyListenBean items fetched from a remote endpoint, with
 * pull-to-refresh, load-more, and a tap that opens a playback screen at the tapped row.
 * requestData is the single fetch path: onCreate, the refresh listener and the load-more listener
 * all call it, and it appends each successful page to postList before notifying the adapter. The
 * isrequest flag is set by showProgressDialog and cleared by hideProgressDialog, and any call made
 * while a request is pending is dropped. Paging state lives in mCurrentCounter and TOTAL_COUNTER,
 * and both are overwritten from each reply's metadata. onResume and an RxBus subscription decide
 * whether the player's quick control is visible.
 */
package com.belmelia.universe.activity.dao;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.belmelia.universe.R;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.SimpleItemAnimator;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.alibaba.fastjson.JSON;
import com.github.jdsjlzx.interfaces.OnItemClickListener;
import com.github.jdsjlzx.interfaces.OnLoadMoreListener;
import com.github.jdsjlzx.interfaces.OnRefreshListener;
import com.github.jdsjlzx.recyclerview.LRecyclerView;
import com.github.jdsjlzx.recyclerview.LRecyclerViewAdapter;
import com.orhanobut.logger.Logger;
import com.belmelia.universe.BaseActivity;
import com.belmelia.universe.BaseApplication;
import com.belmelia.universe.activity.dao.adapter.RecentlyListenAdapter;
import com.belmelia.universe.activity.dao.play.RecentlyListenPlayActivity;
import com.belmelia.universe.control.Global;
import com.belmelia.universe.entity.RecentlyListenBean;
import com.belmelia.universe.entity.RxFragmentHide;
import com.belmelia.universe.exoplayer.manager.PlaylistManager;
import com.belmelia.universe.utils.JsonFilter;
import com.belmelia.universe.utils.RecycleViewDivider;
import com.belmelia.universe.utils.RxBus;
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

import rx.Subscription;
import rx.functions.Action1;

/**
 * 类说明：最近收听
 
 */
public class RecentlyListenActivity extends BaseActivity {
    /**
     * Page size. It is sent as per-page and passed to refreshComplete after every reply or error.
     */
    private static final int REQUEST_COUNT = 20;

    @BindView(R.id.back)
    LinearLayout mBack;
    @BindView(R.id.recycler_view)
    LRecyclerView mRecyclerView;
    @BindView(R.id.title_text)
    SongTitleTextView mTitleText;
    /**
     * Self-reference used as the Context for the adapter, dialogs, toasts and intents. onDestroy
     * sets it to null.
     */
    RecentlyListenActivity context;

    /**
     * Set by the refresh listener. It tells requestData to empty postList and restart paging from
     * 0.
     */
    private boolean isRefresh = false;
    /**
     * Holds the currentPage from the last successful reply and is sent as start_page in the next
     * request. Example: the first request sends 0; if the reply reports currentPage 1 and
     * pageCount 3, load-more sends 1, because 1 < 3.
     */
    private int mCurrentCounter = 0;
    /**
     * Holds the pageCount from the last reply. It starts at 0, so a load-more before the first
     * page arrives finds 0 < 0 false and only shows the no-more state.
     */
    private int TOTAL_COUNTER = 0;

    private LRecyclerViewAdapter mLRecyclerViewAdapter = null;
    private RecentlyListenAdapter postAdapter;
    private ProgressDialog progressDialog;

    /**
     * Rows shown in the list. This same object is given to the adapter's constructor and is later
     * added to and cleared in place.
     */
    private List<RecentlyListenBean> postList = new ArrayList<>();

    /**
     * True between showProgressDialog and hideProgressDialog. While it is true, requestData
     * returns at once, so a refresh or load-more during a pending request sends nothing.
     */
    private boolean isrequest = false;

    /**
     * Kept so onDestroy can unsubscribe from RxBus.
     */
    private Subscription rxSubscription;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getAppManager().addActivity(this);
        setContentView(R.layout.activity_recently_listen);
        ButterKnife.bind(this);

        context = this;
        mTitleText.setText("最近在听");

        mBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
               onBackPressed();
            }
        });
        // postList must already exist here, because the adapter receives it at construction.
        postAdapter = new RecentlyListenAdapter(context, postList);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(context);
        mRecyclerView.setLayoutManager(linearLayoutManager);
        mRecyclerView.setItemAnimator(new DefaultItemAnimator());
        mRecyclerView.addItemDecoration(new RecycleViewDivider(context, 0));//LinearLayoutManager.HORIZONTAL

        ((SimpleItemAnimator) mRecyclerView.getItemAnimator()).setSupportsChangeAnimations(false);

        //mLRecyclerViewAdapter设置给LRecyclerView
        mLRecyclerViewAdapter = new LRecyclerViewAdapter(postAdapter);
        mRecyclerView.setAdapter(mLRecyclerViewAdapter);

        // Initial load, made before any listener is attached. With isRefresh false and
        // mCurrentCounter 0, it asks for page 0.
        requestData();

        mLRecyclerViewAdapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // Only positions inside postList open the player. The row index, not the bean, is
                // passed as CurrentPartItem.
                if(position<postList.size()){
                    Intent intent = new Intent(context, RecentlyListenPlayActivity.class);
                    intent.putExtra("CurrentPartItem", position);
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
                // Fetches another page only while the server reported more pages than the current
                // one. Otherwise it marks the list as exhausted.
                if (mCurrentCounter < TOTAL_COUNTER) {
                    requestData();
                    mRecyclerView.setNoMore(false);
                } else {
                    mRecyclerView.setNoMore(true);
                }
            }
        });

        // Hides the quick control whenever an RxFragmentHide with isHide true is posted. A false
        // value leaves the control unchanged.
        rxSubscription = RxBus.getDefault().toObservable(RxFragmentHide.class).subscribe(new Action1<RxFragmentHide>() {
            @Override
            public void call(RxFragmentHide rxData) {
                if (rxData.isHide()){
                    showQuickControl(false);
                }
            }
        });
    }


    /**
     * Sends one page request and, on success, appends its items. On refresh it first empties
     * postList and resets the counter, so the request asks for page 0.
     */
    private void requestData() {
        if(isrequest){
            return;
        }

        // Sets isrequest before the request goes out. Both callbacks call hideProgressDialog
        // first, which clears the flag again.
        showProgressDialog(context);

        if (isRefresh) {
            postAdapter.notifyDataSetChanged();
            postList.clear();
            mCurrentCounter = 0;
        }
        String url = "https://api.example/course/index/listen";
        Map<String, String> params = new HashMap<>();
        params.put("access_token", Global.getG().getAToken());
        params.put("start_page",String.valueOf(mCurrentCounter));
        params.put("per-page",String.valueOf(REQUEST_COUNT));

        OkHttpUtils.post().url(url).params(params).build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                hideProgressDialog();
                // Closes the pull or load indicator even when the request fails.
                mRecyclerView.refreshComplete(REQUEST_COUNT);
                // context is null after onDestroy, so a late failure shows no toast.
                if (context != null) {
                    Toast.makeText(context, R.string.net_connection_erro, Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onResponse(String response, int id) {
                Logger.e("RECENTLY_LISTEN   " + response);
                hideProgressDialog();
                try {
                    JSONObject obj = new JSONObject(response);
                    // If the success check fails or parsing throws JSONException, postList and
                    // both counters keep their old values. refreshComplete after the try still
                    // runs.
                    if (JsonFilter.getIsSuccess(obj)) {
                        List<RecentlyListenBean> items = JSON.parseArray(JsonFilter.getString(obj,"data","items"), RecentlyListenBean.class);
                        postList.addAll(items);
                        postAdapter.notifyDataSetChanged();

                        // Both counters are replaced rather than incremented, so paging follows
                        // the server's metadata.
                        mCurrentCounter = JsonFilter.getInt(obj, "data", "_meta", "currentPage");
                        TOTAL_COUNTER = JsonFilter.getInt(obj, "data", "_meta", "pageCount");

                        // The refresh flag is only reset on success; on a network error
                        // isRefresh stays true and the next request clears the list again.
                        if (isRefresh) {
                            isRefresh = false;
                            // After a refresh has repopulated the list, the wrapping adapter is
                            // notified as well.
                            mLRecyclerViewAdapter.notifyDataSetChanged();
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // Runs on every reply, successful or not, to stop the indicator.
                mRecyclerView.refreshComplete(REQUEST_COUNT);
            }
        });
    }

    /**
     * Shows the quick control only when the playlist has a current item and the application flag
     * allows it. Any exception raised during the check is caught and ignored, which leaves the
     * control as it was.
     */
    @Override
    protected void onResume() {
        super.onResume();
        //播放器控制UI
        PlaylistManager playlistManager = BaseApplication.getInstance().getPlaylistManager();
        try {
            if (playlistManager.getCurrentItem() != null
                    && BaseApplication.getInstance().isShowQuick()) {
                showQuickControl(true);
            } else {
                showQuickControl(false);
            }
        }catch (Exception e){

        }
    }


    /**
     * Dismisses any open dialog before building a new one, so progressDialog holds at most one at
     * a time. It then marks a request as pending.
     */
    public void showProgressDialog(Context context) {
        hideProgressDialog();
        progressDialog = new ProgressDialog.Builder(context).build();
        progressDialog.show(false);
        isrequest =true;
    }

    /**
     * Clears isrequest even when no dialog exists, so requestData can run again.
     */
    public void hideProgressDialog() {
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
        isrequest = false;
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        this.exit(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Dismisses a dialog left open by a pending request.
        hideProgressDialog();
        context = null;
        // Stops RxBus events from reaching this activity after it is destroyed.
        if (rxSubscription != null && !rxSubscription.isUnsubscribed()) {
            rxSubscription.unsubscribe();
        }
    }
}
