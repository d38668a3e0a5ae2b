/*
 * Shows the messages left on a course chapter in a paging list with pull-to-refresh, and lets a
 * manager reply to a message that has none yet. onActivityCreated wires the list, adapter and
 * listeners and starts the first load; requestData, requestToServer and their callbacks then share
 * the page cursor, the refresh flag and a request counter. A refresh clears the list and restarts
 * at cursor 0, load-more continues only while the server's current page is below its page count,
 * and responses to superseded requests are dropped. A successful reply triggers a refresh.
 */
package com.belmelia.universe.activity.dao.play;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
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
import com.belmelia.universe.entity.LeftMsgBean;
import com.belmelia.universe.utils.JsonFilter;
import com.belmelia.universe.utils.NetworkUtils;
import com.belmelia.universe.utils.RecycleViewDivider;
import com.belmelia.universe.utils.T;
import com.belmelia.universe.view.LeftMsgDialog;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

public class LeaveMsgFragment extends Fragment {

    @BindView(R.id.left_msg_list)
    LRecyclerView mLeftMsgs;
    @BindView(R.id.empty_view)
    View emptyView;

    /**
     * Page cursor sent as start_page; a refresh resets it to 0, and each successful response
     * replaces it with the currentPage the server reports.
     */
    private int mCurrentCounter = 0;
    private static final int REQUEST_COUNT = 20;
    /**
     * Page count the server reports; load-more asks for more only while the cursor is below it.
     */
    private int TOTAL_COUNTER = 0;
    /**
     * Set from each response; a value of 1 enables the reply dialog on messages without a reply.
     */
    private int is_manager = 0;
    private LeaveMsgAdapter postAdapter;
    private LRecyclerViewAdapter mLRecyclerViewAdapter = null;
    private List<LeftMsgBean> dataList = new ArrayList<>();
    /**
     * Marks the next request as a refresh; it is cleared when a successful response or noNetWork
     * finishes the refresh.
     */
    boolean isRefresh = false;
    boolean isrequest = false;
    /**
     * Incremented for each request sent; a callback whose captured number differs belongs to a
     * superseded request and is ignored.
     */
    private int requestSeq = 0;
    private Activity context;
    private int chapterId;

    public LeaveMsgFragment(){}

    /**
     * When the system recreates the fragment with the empty constructor, the activity and chapter
     * are restored in onActivityCreated and onCreate.
     */
    public LeaveMsgFragment(Activity context,int chapterId){
        this.context = context;
        this.chapterId = chapterId;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Keeps the activity passed to the constructor and falls back to the hosting one when the
        // empty constructor was used.
        if (context == null) {
            context = getActivity();
        }
        mLeftMsgs.setEmptyView(emptyView);
        postAdapter = new LeaveMsgAdapter(context, dataList);
        mLeftMsgs.setLayoutManager(new LinearLayoutManager(context));
        mLeftMsgs.setHasFixedSize(true);
        ((SimpleItemAnimator) mLeftMsgs.getItemAnimator()).setSupportsChangeAnimations(false);
        mLRecyclerViewAdapter = new LRecyclerViewAdapter(postAdapter);
        mLeftMsgs.addItemDecoration(new RecycleViewDivider(context, LinearLayoutManager.HORIZONTAL));
        mLeftMsgs.setAdapter(mLRecyclerViewAdapter);
        mLeftMsgs.setRefreshProgressStyle(22);
        mLeftMsgs.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Setting the flag before requestData makes requestToServer clear the list and
                // restart from cursor 0.
                isRefresh = true;
                requestData();
            }
        });
        mLRecyclerViewAdapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // The reply dialog opens only for a manager and only on a message whose reply list
                // is null or empty; other clicks do nothing.
                if (is_manager == 1 && (dataList.get(position).getReply() == null
                        || dataList.get(position).getReply().size() <= 0)){
                    new LeftMsgDialog(context, "回复" + dataList.get(position).getFahao(), false,
                            new LeftMsgDialog.OnCommintListener() {
                                @Override
                                public void clickCommint(String content, int star) {
                                    reviewLeftMsg(content,dataList.get(position).getUser_id(),
                                            dataList.get(position).getId());
                                }
                            }).show();
                }
            }
        });
        mLeftMsgs.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                // Example: after a response with currentPage 1 and pageCount 3, reaching the end
                // sends start_page 1; once currentPage equals pageCount, say 3 and 3, the footer
                // switches to its no-more state.
                if (mCurrentCounter < TOTAL_COUNTER) {
                    mLeftMsgs.setNoMore(false);
                    requestData();
                } else {
                    mLeftMsgs.setNoMore(true);
                }
            }
        });
        requestData();
    }

    /**
     * Switches the list to another chapter by forcing a refresh, which also supersedes a load-more
     * still in flight.
     */
    public void changeItem(int chapterId){
        this.chapterId = chapterId;
        isRefresh = true;
        requestData();
    }

    /**
     * Posts a lecturer reply with the current access token; on success the list is refreshed,
     * after which that message has a reply and no longer opens the dialog.
     */
    private void reviewLeftMsg(String content,int userId,int messageId){
        Map<String, String> params = new HashMap<>();
        params.put("access_token", Global.getG().getAToken());
        params.put("user_id", String.valueOf(userId));
        params.put("message_id",String.valueOf(messageId));
        params.put("reply_content", content);
        String url = "https://api.example/course/index/chapter-reply";
        OkHttpUtils.post()
                .url(url)
                .params(params)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        // Callbacks can arrive after onDestroy has cleared context, so they return
                        // early instead of showing a toast.
                        if (context == null) {
                            return;
                        }
                        Toast.makeText(context, R.string.net_connection_erro, Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        if (context == null) {
                            return;
                        }
                        Logger.e("GURU_REVIEW_MSG   " + response);
                        JSONObject jObj = null;
                        try {
                            jObj = new JSONObject(response);

                            if (JsonFilter.getIsSuccess(jObj)) {
                                T.showLong(context,"操作成功");
                                isRefresh = true;
                                requestData();
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                });
    }


    private void requestData() {
        boolean isNetAva = NetworkUtils.isNetAvailable(context);
        if (isNetAva) {
            requestToServer();
        } else {
            noNetWork();
        }
    }

    private void requestToServer() {
        // A call made while a request is in flight is dropped, unless it is a refresh, which supersedes it.
        if(isrequest && !isRefresh){
            return;
        }
        isrequest = true;
        // The number captured here identifies this request in its callbacks; a later call, such as
        // a refresh, raises requestSeq and makes them return early.
        final int seq = ++requestSeq;
        if (isRefresh){
            dataList.clear();
            // postAdapter is null until onActivityCreated has run, so a chapter change made
            // earlier skips the notify.
            if (postAdapter != null)
            postAdapter.notifyDataSetChanged();
            mCurrentCounter = 0;
        }
        Map<String, String> params = new HashMap<>();
        params.put("access_token", Global.getG().getAToken());
        params.put("chapter_id", String.valueOf(chapterId));
        params.put("start_page", String.valueOf(mCurrentCounter));
        params.put("per-page",String.valueOf(REQUEST_COUNT));
        String url = "https://api.example/course/index/message-list";
        OkHttpUtils.post()
                .url(url)
                .params(params)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        // A superseded request must not touch the flags, because the newer request
                        // still owns them.
                        if (seq != requestSeq) {
                            return;
                        }
                        isrequest = false;
                        noNetWork();
                        if (context == null) {
                            return;
                        }
                        Toast.makeText(context, R.string.net_connection_erro, Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        if (seq != requestSeq) {
                            return;
                        }
                        // The flag is cleared before parsing, so a malformed response does not
                        // block later load-more calls.
                        isrequest = false;
                        Logger.e("COURSE_LEFT_MSG   " + response);
                        JSONObject jObj = null;
                        try {
                            jObj = new JSONObject(response);

                            if (JsonFilter.getIsSuccess(jObj)) {
                                String posts = JsonFilter.getString(jObj, "data", "items");
                                List<LeftMsgBean> singleList = JSON.parseArray(posts, LeftMsgBean.class);
                                dataList.addAll(singleList);
                                postAdapter.notifyDataSetChanged();
                                // Cursor, manager flag and page count are read after the rows are
                                // appended, and every successful response overwrites them.
                                mCurrentCounter = JsonFilter.getInt(jObj, "data", "_meta", "currentPage");
                                is_manager = JsonFilter.getInt(jObj, "data","is_manager");
                                TOTAL_COUNTER = JsonFilter.getInt(jObj, "data", "_meta", "pageCount");
                                if (isRefresh){
                                    isRefresh = false;
                                    mLeftMsgs.refreshComplete(REQUEST_COUNT);
                                    mLRecyclerViewAdapter.notifyDataSetChanged();

                                }
                            } else {
                                // A response the filter does not report as successful is handled
                                // like a lost connection: only a pending refresh is ended.
                                noNetWork();
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                });
    }

    private void noNetWork() {
        // Only a refresh has anything to finish: the indicator is stopped with a count of 0 and
        // the already cleared list is redrawn.
        if (isRefresh) {
            isRefresh = false;
            mLeftMsgs.refreshComplete(0);
            postAdapter.notifyDataSetChanged();
        }

    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // On recreation the saved chapter replaces the field; the current value stays when the key
        // is absent.
        if (savedInstanceState != null) {
            chapterId = savedInstanceState.getInt("chapter_id", chapterId);
        }
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt("chapter_id", chapterId);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_leave_msg, container, false);
        // Fills mLeftMsgs and emptyView, which onActivityCreated needs, since it runs after this
        // method.
        ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The activity is released here; callbacks still in flight check context before using it.
        context = null;
    }
}
