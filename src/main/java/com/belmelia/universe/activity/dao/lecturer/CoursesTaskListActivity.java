/*
 * Shows one chapter task's submitted users as a paged list and opens the review screen for a
 * tapped user. onCreate reads the chapter and task ids, wires postList through CheckMemberAdapter
 * and the LRecyclerViewAdapter wrapper, and makes the first request. Pull-to-refresh, load-more,
 * network-error reload and an RxBus "refreshTaskList" event all end in requestData. The isrequest
 * flag is set by showProgressDialog and cleared by hideProgressDialog, so only one request runs at
 * a time. Each successful response appends items and stores the server's page counters, which
 * load-more compares to decide whether to fetch again.
 */
package com.belmelia.universe.activity.dao.lecturer;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.SimpleItemAnimator;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.alibaba.fastjson.JSON;
import com.github.jdsjlzx.interfaces.OnLoadMoreListener;
import com.github.jdsjlzx.interfaces.OnNetWorkErrorListener;
import com.github.jdsjlzx.interfaces.OnRefreshListener;
import com.github.jdsjlzx.recyclerview.LRecyclerView;
import com.github.jdsjlzx.recyclerview.LRecyclerViewAdapter;
import com.orhanobut.logger.Logger;
import com.belmelia.universe.BaseActivity;
import com.belmelia.universe.R;
import com.belmelia.universe.control.Global;
import com.belmelia.universe.entity.ReplyUserBean;
import com.belmelia.universe.entity.RxRefrshList;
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

public class CoursesTaskListActivity extends BaseActivity {

    public static final String TAG = CoursesTaskListActivity.class.getSimpleName();

    @BindView(R.id.recommend_guru_list)
    LRecyclerView mRecyclerView;
    @BindView(R.id.title_text)
    SongTitleTextView mTitleText;

    /**
     * Built on the same postList instance, so adding to or clearing the list is what the adapter
     * shows after a notify.
     */
    private CheckMemberAdapter postAdapter;
    /**
     * Holds the server's _meta.currentPage from the last success and is sent back as start_page; a
     * refresh resets it to 0.
     */
    private int mCurrentCounter = 0;
    /**
     * Holds _meta.pageCount; it is 0 until the first success, so load-more before then only marks
     * the list as having no more.
     */
    private int TOTAL_COUNTER = 0;
    /**
     * Set before requestData to make that request clear the list and restart from page 0; it is
     * cleared once the refresh spinner is closed.
     */
    private boolean isRefresh = false;
    private CoursesTaskListActivity context = null;
    private ProgressDialog progressDialog;
    //最后抽象出来的包装类
    private LRecyclerViewAdapter mLRecyclerViewAdapter = null;
    /**
     * Indexes match the positions handed to accessJoined, which reads from this list.
     */
    private List<ReplyUserBean> postList = new ArrayList<>();
    /**
     * While true, requestData returns at once, so overlapping triggers start no second request.
     */
    private boolean isrequest = false;
    /**
     * Sent as per-page and also passed to refreshComplete.
     */
    private static final int REQUEST_COUNT = 20;

    /**
     * Kept so onDestroy can unsubscribe and the bus stops calling into this activity.
     */
    Subscription rxSubscription;
    int chapterId;
    int chapterTaskId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getAppManager().addActivity(this);
        setContentView(R.layout.activity_recommend_guru);
        // Binding must happen before mTitleText and mRecyclerView are used below, since they are
        // null until bound.
        ButterKnife.bind(this);
        context = this;
        // Both ids come from CoursesWorkActivity's row click; a missing extra gives 0, which is
        // then sent to the server as is.
        chapterId = getIntent().getIntExtra("ChapterId", 0);
        chapterTaskId = getIntent().getIntExtra("ChapterTaskId", 0);
        mTitleText.setText("点评作业");
        //适配器
        postAdapter = new CheckMemberAdapter(context, postList, 0, 1);
        //设置线性布局
        LinearLayoutManager mLayoutManager = new LinearLayoutManager(context);
        mRecyclerView.setLayoutManager(mLayoutManager);
        mRecyclerView.setItemAnimator(new DefaultItemAnimator());//设置ItemAnimator
        mRecyclerView.addItemDecoration(new RecycleViewDivider(context, LinearLayoutManager.HORIZONTAL));
        //关闭item变化动画
        ((SimpleItemAnimator) mRecyclerView.getItemAnimator()).setSupportsChangeAnimations(false);
        mLRecyclerViewAdapter = new LRecyclerViewAdapter(postAdapter);
        mRecyclerView.setAdapter(mLRecyclerViewAdapter);
        //第一次请求数据
        requestData();

        postAdapter.setOnReplyUserJoinListener(new CheckMemberAdapter.OnReplyUserJoinListener() {
            @Override
            public void accessJoined(int position) {
                Intent intent = new Intent(context, ReviewUserTaskActivity.class);
                // The whole selected bean travels as the "GuruReviewUser" extra rather than an id.
                intent.putExtra("GuruReviewUser", postList.get(position));
                startActivity(intent);
            }
        });

        mRecyclerView.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Setting the flag first makes requestData clear old rows and ask for page 0.
                isRefresh = true;
                requestData();
            }
        });

        mRecyclerView.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                // Example: after a response with currentPage 1 and pageCount 3, 1 < 3 so another
                // request goes out with start_page 1; once currentPage reaches 3 the footer is set
                // to no more.
                if (mCurrentCounter < TOTAL_COUNTER) {
                    //加载数据
                    requestData();
                    mRecyclerView.setNoMore(false);
                } else {
                    //没有更多数据了
                    mRecyclerView.setNoMore(true);
                }
            }
        });

        //刷新
        rxSubscription = RxBus.getDefault().toObservable(RxRefrshList.class).subscribe(new Action1<RxRefrshList>() {
            @Override
            public void call(RxRefrshList rxPost) {
                // Events from other sources are ignored; the literal is on the left, so a null
                // getFromWhere gives false.
                if ("refreshTaskList".equals(rxPost.getFromWhere())) {
                    isRefresh = true;
                    requestData();
                }
            }
        });
    }

    /**
     * During a refresh it closes the spinner; otherwise it registers a reload that reruns
     * requestData with the unchanged mCurrentCounter.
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

    private void requestData() {
        // A refresh dropped here leaves isRefresh true, so the next request that does run will
        // still clear the list.
        if (isrequest) {
            return;
        }
        // Sets isrequest before the call goes out; every response path hides the dialog again.
        showProgressDialog(context);
        if (isRefresh) {
            // Refresh path: the list is emptied and paging starts over, so start_page below
            // becomes 0.
            postAdapter.notifyDataSetChanged();
            postList.clear();
            mCurrentCounter = 0;
        }
        /**
         postData{
         "access_token":"String",
         "chapter_id":"Int", 点击跳转过来
         "chapter_task_id":"Int",
         "start_page":"String",
         "per-page":"String"
         }
         */
        //提交的数据
        Map<String, String> params = new HashMap<>();
        params.put("access_token", Global.getG().getAToken());
        params.put("chapter_id", String.valueOf(chapterId));
        params.put("chapter_task_id", String.valueOf(chapterTaskId));
        // start_page is the currentPage last returned, not an item offset.
        params.put("start_page", String.valueOf(mCurrentCounter));
        params.put("per-page", String.valueOf(REQUEST_COUNT));

        OkHttpUtils
                .post()
                .url("https://api.campus.example/course/index/lecturer-task-list")
                .params(params)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        // Hiding the dialog also clears isrequest, which lets the reload or a
                        // later trigger run.
                        hideProgressDialog();
                        Toast.makeText(context, R.string.net_connection_erro, Toast.LENGTH_SHORT).show();
                        noNetWork();
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        Logger.e("CHECK_TASK_LIST   " + response);
                        hideProgressDialog();
                        try {
                            JSONObject jsonObject = new JSONObject(response);
                            if (JsonFilter.getIsSuccess(jsonObject)) {
                                // The items array under data is parsed into beans and appended
                                // after any rows already shown.
                                List<ReplyUserBean> dataList = JSON.parseArray(JsonFilter.getString(jsonObject, "data", "items"), ReplyUserBean.class);
                                postList.addAll(dataList);
                                postAdapter.notifyDataSetChanged();

                                // Both counters are taken from the response every time,
                                // overwriting the local values.
                                mCurrentCounter = JsonFilter.getInt(jsonObject, "data", "_meta", "currentPage");
                                TOTAL_COUNTER = JsonFilter.getInt(jsonObject, "data", "_meta", "pageCount");

                                // The refresh spinner is closed here on success; on error or a
                                // failed status noNetWork closes it.
                                if (isRefresh) {
                                    isRefresh = false;
                                    mRecyclerView.refreshComplete(REQUEST_COUNT);
                                    mLRecyclerViewAdapter.notifyDataSetChanged();
                                }
                            } else {
                                // A failed status gets the same message as a network error and
                                // then the same recovery as onError.
                                Toast.makeText(context, R.string.net_connection_erro, Toast.LENGTH_SHORT).show();
                                noNetWork();
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Dismisses a dialog still showing when the activity goes away.
        hideProgressDialog();
        // Guarded so an already ended subscription is not unsubscribed again.
        if (rxSubscription != null && !rxSubscription.isUnsubscribed()) {
            rxSubscription.unsubscribe();
        }
    }

    public void showProgressDialog(Context context) {
        // Any earlier dialog is dismissed first so only one is held in progressDialog.
        hideProgressDialog();
        progressDialog = new ProgressDialog.Builder(context).build();
        progressDialog.show(false);
        this.isrequest = true;
    }

    /**
     * Safe to call when no dialog was created; it always clears isrequest.
     */
    public void hideProgressDialog() {
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
        this.isrequest = false;
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        exit(this);
    }

    @OnClick(R.id.back)
    public void onViewClicked(View view) {
        // Only the back view is routed here, through the binding's click listener.
        switch (view.getId()) {
            case R.id.back:
                onBackPressed();
                break;
        }
    }

}
