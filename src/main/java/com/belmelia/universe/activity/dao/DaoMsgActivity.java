/*
 * Shows a paged list of messages fetched by POST, with pull-to-refresh, load-more and a
 * multi-select mode for deleting messages. requestNoticeList() sends the access token, a start
 * page and a page size, then appends the returned items to postList, which backs SystemMSGAdapter
 * inside an LRecyclerViewAdapter. The paging metadata in each reply sets mCurrentCounter and
 * TOTAL_COUNTER, which decide whether load-more asks for another page. A long press turns on
 * select mode. Taps then toggle messages in deleteList, and select-all copies every loaded message
 * into it. deleteMSG() sends the joined ids and reloads the list from page 0. The isrequest flag
 * allows only one list request at a time, and isRefresh makes the next request clear the list
 * first.
 */
package com.belmelia.universe.activity.dao;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.SimpleItemAnimator;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.alibaba.fastjson.JSON;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.github.jdsjlzx.interfaces.OnItemClickListener;
import com.github.jdsjlzx.interfaces.OnItemLongClickListener;
import com.github.jdsjlzx.interfaces.OnLoadMoreListener;
import com.github.jdsjlzx.interfaces.OnRefreshListener;
import com.github.jdsjlzx.recyclerview.LRecyclerView;
import com.github.jdsjlzx.recyclerview.LRecyclerViewAdapter;
import com.orhanobut.logger.Logger;
import com.belmelia.universe.BaseActivity;
import com.belmelia.universe.R;
import com.belmelia.universe.activity.mine.MessageInfoActivity;
import com.belmelia.universe.activity.mine.adapter.SystemMSGAdapter;
import com.belmelia.universe.control.Global;
import com.belmelia.universe.control.VolleySingleton;
import com.belmelia.universe.entity.SystemMsgBean;
import com.belmelia.universe.utils.JsonFilter;
import com.belmelia.universe.utils.RecycleViewDivider;
import com.belmelia.universe.utils.T;
import com.belmelia.universe.view.SongTitleTextView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class DaoMsgActivity extends BaseActivity {

    @BindView(R.id.title_text)
    SongTitleTextView mTitleText;
    @BindView(R.id.group_sms_recycle)
    LRecyclerView mGroupSmsRecycler;
    @BindView(R.id.notice_cancle)
    TextView mNoticeCancle;
    @BindView(R.id.tv_select_remove)
    TextView mSelectRemove;
    @BindView(R.id.tv_select_all)
    TextView mSelectAll;
    @BindView(R.id.ll_notice_manage_bottom3)
    LinearLayout mSelectorBottom;
    /**
     * Wraps postAdapter to provide the refresh header, load-more footer and the item click
     * callbacks. The positions those callbacks receive are used directly as postList indexes.
     */
    private LRecyclerViewAdapter mLRecyclerViewAdapter = null;
    private SystemMSGAdapter postAdapter;
    /**
     * Given to the adapter at creation. It is only changed in place with clear and addAll and
     * never reassigned, so any reference the adapter holds is still this list.
     */
    private List<SystemMsgBean> postList = new ArrayList<>();
    /**
     * Set before requestNoticeList() to make it clear the list and start again from page 0.
     * Cleared once the response or an error arrives.
     */
    private boolean isRefresh = false;//刷新
    /**
     * Set just before a list request is sent and cleared in both the success and error listeners.
     * While it is true, requestNoticeList() returns at once, so pull-to-refresh or load-more
     * during a request sends nothing.
     */
    private boolean isrequest = false;//请求中
    /**
     * While true, item clicks toggle selection instead of opening the detail screen.
     */
    private boolean selectState = false;//长按选择
    /**
     * Set by select-all until select mode is left; while set, newly loaded pages are selected too.
     */
    private boolean selectAll = false;
    private DaoMsgActivity context;
    /**
     * Sent as start_page. It starts at 0, is reset to 0 on refresh, and after each successful
     * reply takes the server's currentPage.
     */
    private int mCurrentCounter = 0;//当前页
    /**
     * Taken from the server's pageCount. For example, after a reply with currentPage 1 and
     * pageCount 3, load-more keeps requesting until currentPage reaches 3. While both counters are
     * 0, load-more only shows the no-more state.
     */
    private int TOTAL_COUNTER = 0;//总页数
    /**
     * Sent as per-page in each list request and also passed to refreshComplete.
     */
    private static final int REQUEST_COUNT = 20;//条数
    /**
     * Messages marked for deletion. It holds the same bean objects taken from postList, so
     * membership checks compare beans from that list.
     */
    private List<SystemMsgBean> deleteList = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getAppManager().addActivity(this);
        setContentView(R.layout.activity_dao_msg);
        // Must run before any bound view is used. It fills the @BindView fields and attaches the
        // @OnClick handler.
        ButterKnife.bind(this);
        mTitleText.setText("论道消息");
        context = this;
        // The same value 4 is later sent as msgType to the detail screen.
        postAdapter = new SystemMSGAdapter(this, postList, 4);
        mGroupSmsRecycler.setLayoutManager(new LinearLayoutManager(context));
        mGroupSmsRecycler.setItemAnimator(new DefaultItemAnimator());
        mGroupSmsRecycler.addItemDecoration(new RecycleViewDivider(context, LinearLayoutManager.HORIZONTAL));
        ((SimpleItemAnimator) mGroupSmsRecycler.getItemAnimator()).setSupportsChangeAnimations(true);
        mLRecyclerViewAdapter = new LRecyclerViewAdapter(postAdapter);
        mGroupSmsRecycler.setAdapter(mLRecyclerViewAdapter);
        mLRecyclerViewAdapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(View v, int position) {
                // In select mode a tap toggles the message in deleteList. The tapped row is
                // recolored directly: red when the message is added, gray when it is removed.
                // Wrapping the row view in a new ViewHolder only gives access to its child views.
                if (selectState) {
                    SystemMSGAdapter.ViewHolder holder = new SystemMSGAdapter.ViewHolder(v);
                    if (deleteList.contains(postList.get(position))) {
                        deleteList.remove(postList.get(position));
                        holder.messageDate.setTextColor(getResources().getColor(R.color.primary_gray_text_color));
                        holder.messageTitle.setTextColor(getResources().getColor(R.color.primary_gray_text_color));
                        holder.messageTip.setTextColor(getResources().getColor(R.color.primary_gray_text_color));
                        holder.messageContent.setTextColor(getResources().getColor(R.color.primary_gray_text_color));
                        holder.need_pinned.setTextColor(getResources().getColor(R.color.press_gray));
                        holder.need_pinned.setBackgroundResource(R.color.primary_gray_text_color);
                    } else {
                        deleteList.add(postList.get(position));
                        holder.messageDate.setTextColor(getResources().getColor(R.color.red));
                        holder.messageTitle.setTextColor(getResources().getColor(R.color.red));
                        holder.messageTip.setTextColor(getResources().getColor(R.color.red));
                        holder.messageContent.setTextColor(getResources().getColor(R.color.red));
                        holder.need_pinned.setTextColor(getResources().getColor(R.color.red));
                        holder.need_pinned.setBackgroundResource(R.color.red);
                    }
                } else {
                    goMessageInfoFragment(position);
                }
            }
        });
        mLRecyclerViewAdapter.setOnItemLongClickListener(new OnItemLongClickListener() {
            @Override
            public void onItemLongClick(View view, int position) {
                // A long press enters select mode and adds the message at most once, because of
                // the contains check. It then colors the row red and shows the bottom bar with
                // cancel, delete and select-all.
                selectState = true;
                if (!deleteList.contains(postList.get(position)))
                    deleteList.add(postList.get(position));
                SystemMSGAdapter.ViewHolder holder = new SystemMSGAdapter.ViewHolder(view);
                holder.messageDate.setTextColor(getResources().getColor(R.color.red));
                holder.messageTitle.setTextColor(getResources().getColor(R.color.red));
                holder.messageTip.setTextColor(getResources().getColor(R.color.red));
                holder.messageContent.setTextColor(getResources().getColor(R.color.red));
                holder.need_pinned.setTextColor(getResources().getColor(R.color.red));
                holder.need_pinned.setBackgroundResource(R.color.red);
                mSelectorBottom.setVisibility(View.VISIBLE);
            }
        });
        mGroupSmsRecycler.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Makes the next request clear the list and start again at page 0.
                isRefresh = true;
                requestNoticeList();
            }
        });
        mGroupSmsRecycler.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                // Requests another page only while the last reply's currentPage is below
                // pageCount. Otherwise the footer is switched to its no-more state.
                if (mCurrentCounter < TOTAL_COUNTER) {
                    requestNoticeList();
                    mGroupSmsRecycler.setNoMore(false);
                } else {
                    mGroupSmsRecycler.setNoMore(true);
                }
            }
        });
        // First load. isRefresh is false and mCurrentCounter is 0, so start_page is sent as 0.
        requestNoticeList();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        //消息详情返回成功后刷新列表
        if (requestCode == 1001&&resultCode==RESULT_OK){
            refreshData();
        }
    }

    //打开消息详情
    private void goMessageInfoFragment(int position) {
        // Passes the message's id, content and add time, plus type 4, to MessageInfoActivity. It
        // starts that screen for a result so onActivityResult() can reload the list.
        Intent intent = new Intent(context, MessageInfoActivity.class);
        intent.putExtra("msgId", postList.get(position).getId());
        intent.putExtra("msgConten", postList.get(position).getContent());
        intent.putExtra("msgDate", postList.get(position).getAdd_time());
        intent.putExtra("msgType", 4);
        startActivityForResult(intent,1001);
    }

    //删除选中的消息
    private void deleteMSG() {
        // Joins the selected ids with commas, with no leading comma. For example, ids 5, 9 and 12
        // become "5,9,12".
        if (deleteList != null && deleteList.size() > 0) {
            StringBuffer buffer = new StringBuffer();
            for (int i = 0; i < deleteList.size(); i++) {
                if (i == 0) {
                    buffer.append(deleteList.get(i).getId());
                } else {
                    buffer.append("," + deleteList.get(i).getId());
                }
            }
            String deleteIds = buffer.toString();
            // The selection is emptied before the request is sent, so it is gone whether the
            // delete succeeds or fails.
            deleteList.clear();
            String url = "https://api.app.example/course/index/message-news-set";
            // Builds the JSON body by replacing placeholders in a template. ID becomes the joined
            // id string and TYPE becomes "2".
            String post_data = "{\"access_token\":\"TOKEN\",\"id\":\"ID\",\"type\":\"TYPE\"}".replace("TOKEN", Global.getG().getAToken())
                    .replace("ID", deleteIds).replace("TYPE", "2");
            VolleySingleton.getVolleySingleton().addJsonObjectRequest(context, Request.Method.POST, url, JsonFilter.parseObject(post_data), new Response.Listener<JSONObject>() {
                @Override
                public void onResponse(JSONObject response) {
                    Logger.e("DELETE_SYSTEM_MSG:" + response.toString());
                    // On success, resets the select-all label color and reloads the list from page
                    // 0, so deleted rows disappear.
                    if (JsonFilter.getIsSuccess(response)) {
                        mSelectAll.setTextColor(getResources().getColor(R.color.post_tab_normal_text));
                        isRefresh = true;
                        requestNoticeList();
                    }
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    T.showLong(context, R.string.net_connection_erro);
                }
            });
        }
        // Select mode ends and the bottom bar hides right away. This happens even when nothing was
        // selected and before any server reply.
        selectState = false;
        selectAll = false;
        mSelectorBottom.setVisibility(View.GONE);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    //刷新
    public void refreshData() {
        isRefresh = true;
        requestNoticeList();
    }

    //获取论道消息列表
    private void requestNoticeList() {
        // Drops the call if a list request is already in flight.
        if (isrequest)
            return;
        isrequest = true;
        // On refresh, the rows are cleared and the adapter notified before sending, so old rows
        // disappear while the first page loads.
        if (isRefresh) {
            postList.clear();
            postAdapter.notifyDataSetChanged();
            mCurrentCounter = 0;
        }
        String msgUrl = "https://api.app.example/course/index/message-news-list";
        // start_page is inserted inside quotes, while per-page goes in bare as a number. On the
        // first page this gives "start_page":"0" and "per-page":20.
        String message = "{\"access_token\":\"TOKEN\",\"start_page\":\"START\",\"per-page\":PAGE}".replace("TOKEN", Global.getG().getAToken())
                .replace("START", String.valueOf(mCurrentCounter))
                .replace("PAGE", JSON.toJSONString(REQUEST_COUNT));
        VolleySingleton.getVolleySingleton().addJsonObjectRequest(context, Request.Method.POST, msgUrl, JsonFilter.parseObject(message), new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                if (JsonFilter.getIsSuccess(response)) {
                    Logger.e("Dao_MSG:" + response.toString());
                    // Reads the message array from data.items in the reply.
                    List<SystemMsgBean> items = JSON.parseArray(JsonFilter.getString(response, "data", "items"), SystemMsgBean.class);
                    // Keeps select-all consistent across paging: rows arriving after select-all
                    // are marked and added to deleteList.
                    if (selectState && selectAll) {
                        for (int i = 0; i < items.size(); i++) {
                            items.get(i).setSeleted(1);
                        }
                        deleteList.addAll(items);
                    }
                    postList.addAll(items);
                    postAdapter.notifyDataSetChanged();
                    // Both counters come from data._meta and drive the next load-more decision.
                    mCurrentCounter = JsonFilter.getInt(response, "data", "_meta", "currentPage");
                    TOTAL_COUNTER = JsonFilter.getInt(response, "data", "_meta", "pageCount");
                    // After a refresh, clears the flag, ends the refresh loading state and
                    // notifies the wrapper adapter as well.
                    if (isRefresh) {
                        isRefresh = false;
                        mGroupSmsRecycler.refreshComplete(REQUEST_COUNT);
                        mLRecyclerViewAdapter.notifyDataSetChanged();
                    }
                } else {
                    // When the server reports failure, the flag is cleared and loading ends so a
                    // later pull can start fresh. Rows already shown are kept.
                    isRefresh = false;
                    mGroupSmsRecycler.refreshComplete(REQUEST_COUNT);
                }
                // Cleared only after the reply is handled, so requests cannot overlap.
                isrequest = false;
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                T.showLong(context, R.string.net_connection_erro);
                // The same reset as a failed reply, so a pending refresh flag does not carry into
                // the next load-more request.
                isRefresh = false;
                mGroupSmsRecycler.refreshComplete(REQUEST_COUNT);
                isrequest = false;
            }
        });
    }

    @OnClick({R.id.back, R.id.notice_cancle, R.id.tv_select_remove, R.id.tv_select_all})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.back:
                onBackPressed();
                break;
            case R.id.notice_cancle:
                // Cancel leaves select mode, unmarks every selected bean and empties deleteList.
                // It then notifies both adapters so all rows redraw with their normal colors.
                selectState = false;
                selectAll = false;
                mSelectAll.setTextColor(getResources().getColor(R.color.post_tab_normal_text));
                //取消长按选中的条目
                if (deleteList != null && deleteList.size() > 0) {
                    for (SystemMsgBean postTepicBean : deleteList
                            ) {
                        postTepicBean.setSeleted(0);
                    }
                    deleteList.clear();
                }
                mLRecyclerViewAdapter.notifyDataSetChanged();
                postAdapter.notifyDataSetChanged();
                mSelectorBottom.setVisibility(View.GONE);
                break;
            case R.id.tv_select_remove:
                //删除
                new MaterialDialog.Builder(context)
                        .title(R.string.dialog_hint)
                        .content(R.string.delete_msg_confirm)
                        .positiveText(R.string.confirm_true)
                        .negativeText(R.string.cancel_false)
                        .onPositive(new MaterialDialog.SingleButtonCallback() {
                            @Override
                            public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                                // Deletion runs only when the dialog's positive button is pressed.
                                // Choosing cancel changes nothing.
                                deleteMSG();
                            }
                        }).show();
                break;
            case R.id.tv_select_all:
                //全选
                mSelectAll.setTextColor(getResources().getColor(R.color.primary_gray_text_color));
                // Clears first so that no item appears twice in deleteList. Only the pages loaded
                // so far are selected; later pages join through the select-all branch in
                // requestNoticeList().
                selectAll = true;
                deleteList.clear();
                deleteList.addAll(postList);
                for (int i = 0; i < postList.size(); i++) {
                    postList.get(i).setSeleted(1);
                }
                postAdapter.notifyDataSetChanged();
                break;
        }
    }

    @Override
    public void onBackPressed() {
        // Both the system back key and the back view in the title bar end up in exit(this).
        exit(this);
    }
}
