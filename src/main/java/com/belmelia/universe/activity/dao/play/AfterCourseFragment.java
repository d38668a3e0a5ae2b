/*
 * Lists the after-course tasks of one chapter, fetched page by page from a server and appended to
 * dataList, which the adapter renders inside an LRecyclerView wrapper. Pull-to-refresh, a chapter
 * switch through changeItem, and an RxBus event from "uploadChapterHomeWork" all set isRefresh and
 * refetch from the start; load-more fetches again while currentPage is below pageCount. Every
 * fetch goes through requestData, which checks connectivity, then requestToServer, which drops
 * calls while one is in flight and tags each with a sequence number so stale callbacks are
 * ignored. onCreateView must bind the views before onActivityCreated wires them.
 */
package com.belmelia.universe.activity.dao.play;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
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
import com.belmelia.universe.R;
import com.belmelia.universe.control.Global;
import com.belmelia.universe.entity.AfterCourseTaskBean;
import com.belmelia.universe.entity.RxTransmit;
import com.belmelia.universe.utils.JsonFilter;
import com.belmelia.universe.utils.NetworkUtils;
import com.belmelia.universe.utils.RxBus;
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

public class AfterCourseFragment extends Fragment {
    /**
     * Page size, sent as per-page and also passed to refreshComplete.
     */
    private static final int REQUEST_COUNT = 20;
    @BindView(R.id.recycler_view)
    LRecyclerView mLeftMsgs;
    @BindView(R.id.empty_view)
    View emptyView;
    private AfterCourseAdapter postAdapter;
    /**
     * Sent as start_page; reset to 0 on refresh and then overwritten by the server's currentPage.
     */
    private int mCurrentCounter = 0;
    /**
     * The server's pageCount. Load-more keeps fetching while mCurrentCounter is below it: after a
     * response with currentPage 2 and pageCount 3 another request sends start_page=2, while
     * currentPage 3 marks the list as having no more.
     */
    private int TOTAL_COUNTER = 0;
    private int is_manager = 0;
    private LRecyclerViewAdapter mLRecyclerViewAdapter = null;
    /**
     * Shared by reference with postAdapter, so it is only cleared and appended in place, never
     * reassigned.
     */
    private List<AfterCourseTaskBean> dataList = new ArrayList<>();
    /**
     * True means the next request empties the list first, and completion code must end the
     * pull-to-refresh state.
     */
    boolean isRefresh = true;
    private Subscription rxSubscription;
    private Context context;
    /**
     * In-flight guard: set when a request starts and cleared only by the callback whose seq is
     * still current.
     */
    boolean isrequest = false;
    private int chapterId;
    /**
     * Bumped for each request. A callback whose captured seq no longer matches belongs to a
     * superseded request.
     */
    private int requestSeq = 0;
    private OnChildNeedGoNextActivityListener mOnChildNeedGoNextActivityListener;

    public AfterCourseFragment() {
    }

    /**
     * Android recreates fragments through the no-arg constructor, which leaves context and
     * chapterId unset until onActivityCreated restores them.
     */
    public AfterCourseFragment(Context context, int chapterId) {
        this.context = context;
        this.chapterId = chapterId;
    }

    /**
     * Clearing isrequest lets the new chapter's request start even if an older one is pending. The
     * bumped requestSeq then makes the older response be discarded.
     */
    public void changeItem(int chapterId) {
        this.chapterId = chapterId;
        isRefresh = true;
        isrequest = false;
        requestData();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        if (context == null) context = getActivity();
        // The constructor's chapterId serves as the default, so it is kept when the bundle lacks
        // the key.
        if (savedInstanceState != null) chapterId = savedInstanceState.getInt("chapterId", chapterId);
        mLeftMsgs.setEmptyView(emptyView);
        // The adapter receives dataList itself, and showStatus true makes each row show its
        // participant count.
        postAdapter = new AfterCourseAdapter(context, dataList, true);
        mLeftMsgs.setLayoutManager(new LinearLayoutManager(context));
        mLeftMsgs.setHasFixedSize(true);
        ((SimpleItemAnimator)mLeftMsgs.getItemAnimator()).setSupportsChangeAnimations(false);
        //setAdapter
        mLRecyclerViewAdapter = new LRecyclerViewAdapter(postAdapter);
        mLeftMsgs.setAdapter(mLRecyclerViewAdapter);

        //设置头部加载样式
        mLeftMsgs.setRefreshProgressStyle(22);
        mLeftMsgs.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh() {
                // A pull-to-refresh reloads from the first page, and the list empties at once.
                isRefresh = true;
                requestData();
            }
        });
        mLRecyclerViewAdapter.setOnItemClickListener(new OnItemClickListener() {

            @Override
            public void onItemClick(View view, int position) {
                // Taps before a listener is set are ignored. The position indexes dataList
                // directly.
                if(mOnChildNeedGoNextActivityListener != null) {
                    mOnChildNeedGoNextActivityListener.goNext(dataList.get(position));
                }
            }
        });
        mLeftMsgs.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                if (mCurrentCounter < TOTAL_COUNTER) {
                    // setNoMore(false) resets the footer before the next page is requested.
                    mLeftMsgs.setNoMore(false);
                    requestData();
                } else {
                    mLeftMsgs.setNoMore(true);
                }
            }
        });
        // The first fetch goes out before the bus subscription exists, so the two cannot overlap
        // on creation.
        requestData();
        initRxSp();
    }

    private void initRxSp() {
        // The subscription stays active until onDestroy unsubscribes it.
        rxSubscription = RxBus.getDefault().toObservable(RxTransmit.class)
                .subscribe(new Action1<RxTransmit>() {
                    @Override
                    public void call(RxTransmit push) {
                        // The constant comes first, so an event with a null origin simply does not
                        // match.
                        if ("uploadChapterHomeWork".equals(push.getFromWhere())) {
                            isRefresh = true;
                            requestData();
                        }
                    }
                });
    }

    /**
     * Offline, no request is made; noNetWork only ends a pending refresh.
     */
    private void requestData() {
        if (NetworkUtils.isNetAvailable(context)) {
            requestToServer();
        } else {
            noNetWork();
        }
    }

    private void requestToServer() {

        // A call made while a request is in flight is dropped, not queued; changeItem clears the
        // guard so a new chapter is always fetched.
        if (isrequest) return;
        isrequest = true;
        final int seq = ++requestSeq;
        // On refresh the old rows vanish before the response arrives, and paging restarts at
        // start_page 0. postAdapter can still be null when changeItem runs before
        // onActivityCreated.
        if (isRefresh) {
            dataList.clear();
            if (postAdapter != null) postAdapter.notifyDataSetChanged();
            mCurrentCounter = 0;
        }
        Map<String, String> params = new HashMap<>();
        params.put("access_token", Global.getG().getAToken());
        params.put("chapter_id", String.valueOf(chapterId));
        params.put("status", "3");
        params.put("start_page", String.valueOf(mCurrentCounter));
        params.put("per-page", String.valueOf(REQUEST_COUNT));
        OkHttpUtils.post()
                .url("https://api.courses.example/course/index/task-list")
                .params(params)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        // A superseded response returns without touching isrequest, because the
                        // newer request owns the guard.
                        if (seq != requestSeq) return;
                        isrequest = false;
                        noNetWork();
                        // context is null after onDestroy, so a late failure shows no toast.
                        if (context != null) Toast.makeText(context, R.string.net_connection_erro, Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        if (seq != requestSeq) return;
                        isrequest = false;
                        Logger.e("AFTER_COURSE_LIST   " + response);
                        try {
                            JSONObject res = new JSONObject(response);
                            if (JsonFilter.getIsSuccess(res)) {
                                // Items are read from data.items in the response.
                                List<AfterCourseTaskBean> items = JSON.parseArray(
                                        JsonFilter.getString(res, "data", "items"), AfterCourseTaskBean.class);
                                // After a refresh the list was already emptied when the request
                                // started, so this fills the first page; otherwise it extends the
                                // list.
                                dataList.addAll(items);
                                postAdapter.notifyDataSetChanged();
                                // The paging state is taken from data._meta and drives the next
                                // load-more decision.
                                mCurrentCounter = JsonFilter.getInt(res, "data", "_meta", "currentPage");
                                TOTAL_COUNTER= JsonFilter.getInt(res, "data", "_meta", "pageCount");
                                mLeftMsgs.refreshComplete(REQUEST_COUNT);
                                // Once the first page has arrived, isRefresh is cleared so later
                                // load-more responses append instead of wiping the list.
                                if (isRefresh) {
                                    isRefresh = false;
                                    mLRecyclerViewAdapter.notifyDataSetChanged();
                                }
                            } else {
                                // An unsuccessful response is handled like a lost connection: the
                                // refresh state ends and the list is unchanged.
                                noNetWork();
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            noNetWork();
                        }
                    }
                });
    }

    /**
     * Acts only while a refresh is pending: it ends the pull-to-refresh indicator with zero new
     * items and redraws the already-emptied list. A failed load-more changes nothing here.
     */
    private void noNetWork() {
        if (isRefresh) {
            isRefresh = false;
            mLeftMsgs.refreshComplete(0);
            postAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_only_list, container, false);
        // Binding here fills mLeftMsgs and emptyView before onActivityCreated uses them.
        ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Saves chapterId so a fragment recreated through the no-arg constructor can reload the
        // same chapter.
        outState.putInt("chapterId", chapterId);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Nulling context stops late network callbacks from showing toasts. Unsubscribing stops
        // bus events from starting new fetches.
        context = null;
        if (rxSubscription != null && !rxSubscription.isUnsubscribed()) {
            rxSubscription.unsubscribe();
        }
    }

    public void setOnChildNeedGoNextActivityListener(OnChildNeedGoNextActivityListener mOnChildNeedGoNextActivityListener) {
        this.mOnChildNeedGoNextActivityListener = mOnChildNeedGoNextActivityListener;
    }

    /**
     * The host receives the bean of the tapped row.
     */
    public interface OnChildNeedGoNextActivityListener{
        void goNext(AfterCourseTaskBean bean);
    }
}
