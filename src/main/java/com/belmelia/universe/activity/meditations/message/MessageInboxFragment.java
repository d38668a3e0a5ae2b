/*
 * Shows a group's inbox messages in a paged, pull-to-refresh list and lets the user pick messages
 * to delete. onActivityCreated sets up the list, its tap, long-press, refresh and load-more
 * listeners and the bottom-bar buttons, then asks for the first page. requestNoticeList appends
 * each page to postList and reads the paging counters from the response. A long press turns on
 * select mode, in which taps add rows to deleteList or take them out instead of opening the
 * message. deleteMSG posts the chosen ids and, on success, reloads from the first page.
 * setGroupBean must run before onActivityCreated, since every request and detail view reads
 * mGroupBean.
 */
package com.belmelia.universe.activity.meditations.message;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.SimpleItemAnimator;

import butterknife.BindView;
import butterknife.ButterKnife;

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
import com.belmelia.universe.R;
import com.belmelia.universe.activity.meditations.adapter.MeditationGroupMSGAdapter;
import com.belmelia.universe.control.Global;
import com.belmelia.universe.control.VolleySingleton;
import com.belmelia.universe.entity.GroupBean;
import com.belmelia.universe.entity.GroupMessageBean;
import com.belmelia.universe.utils.JsonFilter;
import com.belmelia.universe.utils.RecycleViewDivider;
import com.belmelia.universe.utils.T;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class MessageInboxFragment extends Fragment{
    /**
     * Page size sent as per-page, and the count passed to refreshComplete when a refresh ends.
     */
    private static final int REQUEST_COUNT = 20;
    /**
     * Host activity, cast in onActivityCreated; it shows message details through setChooseItem and
     * switches its own selector through hideSelector.
     */
    private GroupMessageActivity context;
    private LRecyclerViewAdapter mLRecyclerViewAdapter = null;
    private MeditationGroupMSGAdapter postAdapter;
    /**
     * Backing list shared with postAdapter; click positions index straight into it, so changes to
     * it go with a notify call.
     */
    private List<GroupMessageBean> postList = new ArrayList<>();
    @BindView(R.id.group_sms_recycle)
    LRecyclerView mGroupSmsRecycler;
    /**
     * Set before a request that should restart from the first page; cleared when that request
     * answers or fails.
     */
    private boolean isRefresh = false;
    @BindView(R.id.ll_notice_manage_bottom3)
    LinearLayout mSelectorBottom;
    @BindView(R.id.notice_cancle)
    TextView mNoticeCancle;
    @BindView(R.id.tv_select_remove)
    TextView mNoticeRemove;
    @BindView(R.id.tv_select_all)
    TextView mSelectAll;
    //是否开启多选
    private boolean selectState = false;
    // Set by select-all until select mode is left; while set, newly loaded pages are selected too.
    private boolean selectAll = false;
    /**
     * currentPage from the last successful response, sent as start_page on the next request; reset
     * to 0 on refresh.
     */
    private int mCurrentCounter = 0;
    /**
     * pageCount from the last response. Load-more stops once mCurrentCounter reaches it; before
     * any answer both are 0, so load-more reports no more.
     */
    private int TOTAL_COUNTER = 0;
    /**
     * Messages chosen for deletion, shared by the tap, long-press, select-all, cancel and delete
     * handlers.
     */
    private List<GroupMessageBean> deleteList = new ArrayList<>();
    private GroupBean mGroupBean;
    /**
     * Blocks overlapping list requests: a call made while one is pending returns at once. If that
     * call had set isRefresh, the pending answer clears the flag.
     */
    private boolean isrequest = false;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_group_message, container, false);
        // Fills the @BindView fields from this layout; they stay null until this runs.
        ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Throws ClassCastException if the fragment is hosted by any other activity type.
        context = (GroupMessageActivity) getActivity();
        postAdapter = new MeditationGroupMSGAdapter(context, postList);
        mGroupSmsRecycler.setLayoutManager(new LinearLayoutManager(context));
        mGroupSmsRecycler.setItemAnimator(new DefaultItemAnimator());
        mGroupSmsRecycler.addItemDecoration(new RecycleViewDivider(
                context, 0));
        ((SimpleItemAnimator) mGroupSmsRecycler.getItemAnimator()).setSupportsChangeAnimations(true);
        // Wraps postAdapter for LRecyclerView; the positions this wrapper reports are used
        // directly as postList indices.
        mLRecyclerViewAdapter = new LRecyclerViewAdapter(postAdapter);
        mGroupSmsRecycler.setAdapter(mLRecyclerViewAdapter);
        mLRecyclerViewAdapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // In select mode a tap toggles the row in deleteList and recolors the tapped view,
                // red when added and gray when removed. The colors go onto a new ViewHolder over
                // that view, and setSeleted is not called here.
                if (selectState) {
                    //选中
                    MeditationGroupMSGAdapter.ViewHolder holder = new MeditationGroupMSGAdapter.ViewHolder(view);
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
                    // Outside select mode a tap opens the message details.
                    goMessageInfoFragment(position);
                }
            }
        });
//        多选
        mLRecyclerViewAdapter.setOnItemLongClickListener(new OnItemLongClickListener() {
            @Override
            public void onItemLongClick(View view, int position) {
                // A long press always turns select mode on and adds the row only if it is missing,
                // so pressing a chosen row again keeps it chosen.
                selectState = true;
                if (!deleteList.contains(postList.get(position))) {
                    deleteList.add(postList.get(position));
                }
                MeditationGroupMSGAdapter.ViewHolder holder = new MeditationGroupMSGAdapter.ViewHolder(view);
                holder.messageDate.setTextColor(getResources().getColor(R.color.red));
                holder.messageTitle.setTextColor(getResources().getColor(R.color.red));
                holder.messageTip.setTextColor(getResources().getColor(R.color.red));
                holder.messageContent.setTextColor(getResources().getColor(R.color.red));
                holder.need_pinned.setTextColor(getResources().getColor(R.color.red));
                holder.need_pinned.setBackgroundResource(R.color.red);
                mSelectorBottom.setVisibility(View.VISIBLE);
                // The second argument is true while select mode is on; the cancel handler and
                // deleteMSG pass false when it ends.
                context.hideSelector(true, true);
            }
        });
        mGroupSmsRecycler.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Marks this as a restart, so requestNoticeList clears the list and the page
                // counter first.
                isRefresh = true;
                requestNoticeList();
            }
        });
        mGroupSmsRecycler.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                // Example: after an answer reports currentPage 1 and pageCount 3, load-more sends
                // start_page 1. Once currentPage reaches 3, the footer shows no more.
                if (mCurrentCounter < TOTAL_COUNTER) {
                    requestNoticeList();
                    mGroupSmsRecycler.setNoMore(false);
                } else {
                    mGroupSmsRecycler.setNoMore(true);
                }
            }
        });
//   取消选中
        mNoticeCancle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Leaves select mode: clears both flags, resets setSeleted on each chosen bean and
                // empties deleteList. It then redraws, so rows recolored by a tap or long press go
                // back to normal.
                selectState = false;
                selectAll = false;
                mSelectAll.setTextColor(getResources().getColor(R.color.post_tab_normal_text));
                if (deleteList != null && deleteList.size() > 0) {
                    for (GroupMessageBean bean : deleteList) {
                        bean.setSeleted(0);
                    }
                    deleteList.clear();
                    postAdapter.notifyDataSetChanged();
                }
                mLRecyclerViewAdapter.notifyDataSetChanged();
                postAdapter.notifyDataSetChanged();
                mSelectorBottom.setVisibility(View.GONE);
                context.hideSelector(true, false);
            }
        });
//        删除
        mNoticeRemove.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Deletion runs only after the user confirms; the cancel button leaves the
                // selection as it is.
                new MaterialDialog.Builder(context).title(R.string.dialog_hint).content(R.string.meditation_group_message_removed_confirm_again).positiveText(R.string.confirm_true).negativeText(R.string.cancel_false).onPositive(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(MaterialDialog dialog, DialogAction which) {
                        deleteMSG();
                    }
                }).show();
            }
        });
//        全选按钮
        mSelectAll.setOnClickListener(new View.OnClickListener() {
            // Select-all copies the whole loaded list into deleteList. Pages loaded later are
            // added by requestNoticeList.
            @Override
            public void onClick(View v) {
                mSelectAll.setTextColor(getResources().getColor(R.color.primary_gray_text_color));
                selectAll = true;
                // Replacing the list instead of appending to it keeps rows picked earlier by tap
                // from appearing twice.
                deleteList.clear();
                deleteList.addAll(postList);
                for (int i = 0; i < postList.size(); i++) {
                    postList.get(i).setSeleted(1);
                }
                postAdapter.notifyDataSetChanged();
            }
        });
        requestNoticeList();
    }

    //    删除信息
    private void deleteMSG() {
        // With nothing chosen no request is sent, but select mode still ends below.
        if (deleteList != null && deleteList.size() > 0) {
            //删除
            StringBuffer stringBuffer = new StringBuffer();
            // Joins the ids with commas; for example, ids 7, 9 and 12 become 7,9,12.
            for (int i = 0; i < deleteList.size(); i++) {
                if (i == 0) {
                    stringBuffer.append(deleteList.get(i).getMsg_id());
                } else {
                    stringBuffer.append("," + deleteList.get(i).getMsg_id());
                }
            }
            String data = stringBuffer.toString();
            // Emptied before sending; the setSeleted marks stay on the beans until a reload
            // replaces them.
            deleteList.clear();
            // Fills the template by text replacement; type is always 1 here.
            JSONObject postJson = JsonFilter.parseObject("{\"access_token\":\"TOKEN\",\"msg_id\":\"MSGID\",\"type\":\"TYPE\"}".replace("TOKEN", Global.getG().getAToken()).replace("MSGID", data).replace("TYPE", String.valueOf(1)));
            VolleySingleton.getVolleySingleton().addJsonObjectRequest(
                    context, Request.Method.POST, "https://api.meditation-app.example/group/message/delete-msg", postJson,
                    new Response.Listener<JSONObject>() {
                        @Override
                        public void onResponse(JSONObject response) {
                            Logger.e("DELETE_NOTICE:" + response.toString());
                            // Skips UI work if the fragment's view is gone by the time the answer
                            // arrives.
                            if (getView() == null) return;
                            if (JsonFilter.getIsSuccess(response)) {
                                mSelectAll.setTextColor(getResources().getColor(R.color.post_tab_normal_text));
                                // A successful delete reloads the list from the first page.
                                refreshingData();
                            }
                        }
                    },
                    new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError error) {
                            T.showLong(context, R.string.net_connection_erro);
                        }
                    }
            );
        }
        // Select mode ends as soon as the dialog is confirmed, without waiting for the server's
        // answer.
        selectState = false;
        selectAll = false;
        mSelectorBottom.setVisibility(View.GONE);
        context.hideSelector(true, false);
    }

    private void goMessageInfoFragment(int position) {
        // Stamps the current group's id onto the message before passing it to the activity.
        postList.get(position).setGroup_id(mGroupBean.getId());
        context.setChooseItem(2, postList.get(position));//选择详情
    }


    /**
     * 请求通知初始化数据
     */
    private void requestNoticeList() {
        if (isrequest) {
            return;
        }
        isrequest = true;
        // A refresh empties the list and restarts paging at 0 before sending, so the first page
        // replaces the old rows.
        if (isRefresh) {
            postList.clear();
            postAdapter.notifyDataSetChanged();
            mCurrentCounter = 0;
        }
        // start_page carries mCurrentCounter and per-page carries REQUEST_COUNT as JSON text, for
        // example 20. The group id goes in unquoted.
        JSONObject postJson = JsonFilter.parseObject("{\"access_token\":\"TOKEN\",\"group_id\":GROUD_ID,\"start_page\":\"START\",\"per-page\":PAGE}".replace("TOKEN", Global.getG().getAToken()).replace("GROUD_ID", String.valueOf(mGroupBean.getId())).replace("START", String.valueOf(mCurrentCounter)).replace("PAGE", JSON.toJSONString(REQUEST_COUNT)));
        VolleySingleton.getVolleySingleton().addJsonObjectRequest(
                context, Request.Method.POST, "https://api.meditation-app.example/group/message/access-list", postJson,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        if (JsonFilter.getIsSuccess(response)) {
                            Logger.e("MY_INBOX:" + response.toString());
                            // Items are read from data.items; paging values come from data._meta
                            // below.
                            List<GroupMessageBean> getList = JSON.parseArray(JsonFilter.getString(response, "data", "items"), GroupMessageBean.class);
                            // Items arriving after select-all are marked and added to
                            // deleteList, so a select-all stays complete across pages.
                            if (selectState && selectAll) {
                                for (int i = 0; i < getList.size(); i++) {
                                    getList.get(i).setSeleted(1);
                                }
                                deleteList.addAll(getList);
                            }
                            postList.addAll(getList);
                            //最后回调更新
                            postAdapter.notifyDataSetChanged();
                            // Both counters come from the server, not from the list size, so the
                            // next start_page is the currentPage the server reported.
                            mCurrentCounter = JsonFilter.getInt(response, "data", "_meta", "currentPage");
                            TOTAL_COUNTER = JsonFilter.getInt(response, "data", "_meta", "pageCount");
                            // Ends a pending pull-to-refresh once its page has been added.
                            if (isRefresh) {
                                isRefresh = false;
                                mGroupSmsRecycler.refreshComplete(REQUEST_COUNT);
                                mLRecyclerViewAdapter.notifyDataSetChanged();
                            }
                        } else if (isRefresh) {
                            isRefresh = false;
                            mGroupSmsRecycler.refreshComplete(REQUEST_COUNT);
                        }
                        // Released only after the answer is handled, so the next refresh or
                        // load-more can run.
                        isrequest = false;
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        T.showLong(context, R.string.net_connection_erro);
                        // Errors also release the guard and end a pending refresh, so later
                        // requests are not blocked.
                        isrequest = false;
                        if (isRefresh) {
                            isRefresh = false;
                            mGroupSmsRecycler.refreshComplete(REQUEST_COUNT);
                        }
                    }
                }
        );
    }

    /**
     * Returns this so it can be chained after construction; call it before onActivityCreated.
     */
    public MessageInboxFragment setGroupBean(GroupBean groupBean) {
        this.mGroupBean = groupBean;//获取当前详情群组
        return this;
    }

    /**
     * Public way to run a full reload from the first page; also used after a successful delete.
     */
    public void refreshingData() {
        isRefresh = true;
        requestNoticeList();
    }
}
