/*
 * Shows a group's sent messages in a paged pull-to-refresh list and lets the user select and
 * delete them. requestSMSList posts the access token, group id, page counter and page size to the
 * send-list endpoint, appends the returned items to postList, and keeps the response's currentPage
 * and pageCount for the load-more check. A long press enters select mode; taps then toggle rows in
 * deleteList, and select-all copies every loaded row into it. Remove asks for confirmation, posts
 * the joined ids to the delete endpoint and reloads from the start on success. setGroupBean must
 * be called before onActivityCreated, because the first request reads the group id, and the host
 * must be a GroupMessageActivity for the cast there.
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

public class MessageOutboxFragment extends Fragment {
    /**
     * Host activity, used for the adapter, dialogs, requests, the selector bar and opening a
     * message.
     */
    private GroupMessageActivity context;

    /**
     * Wraps postAdapter for LRecyclerView; the positions its listeners receive are used directly
     * as indexes into postList.
     */
    private LRecyclerViewAdapter mLRecyclerViewAdapter = null;

    /**
     * Sent as per-page and also passed to refreshComplete.
     */
    private static final int REQUEST_COUNT = 20;

    /**
     * Loaded messages in display order, shared with postAdapter, so every change here is followed
     * by notifyDataSetChanged.
     */
    private List<GroupMessageBean> postList = new ArrayList<>();

    /**
     * Set before a reload from the start; requestSMSList clears the list while it is set, and each
     * response path resets it.
     */
    private boolean isRefresh = false;

    @BindView(R.id.group_sms_recycle)
    LRecyclerView mGroupSmsRecycler;

    @BindView(R.id.ll_notice_manage_bottom3)
    LinearLayout mSelectorBottom;

    @BindView(R.id.notice_cancle)
    TextView mNoticeCancle;

    @BindView(R.id.tv_select_remove)
    TextView mNoticeRemove;

    @BindView(R.id.tv_select_all)
    TextView mSelectAll;

    private MeditationGroupMSGAdapter postAdapter;

    private GroupBean mGroupBean;

    /**
     * Set by a long press; while true a tap toggles selection instead of opening the message.
     */
    private boolean selectState = false;
    // Set by select-all until select mode is left; while set, newly loaded pages are selected too.
    private boolean selectAll = false;

    /**
     * Sent as start_page; after each successful load it holds the server's currentPage, and a
     * refresh resets it to 0.
     */
    private int mCurrentCounter = 0;

    /**
     * Server's pageCount; load-more requests only while mCurrentCounter is below it, e.g.
     * currentPage 2 of 3 requests again, 3 of 3 reports no more.
     */
    private int TOTAL_COUNTER = 0;

    /**
     * Messages chosen for deletion, holding the same objects as postList so contains and remove
     * find them.
     */
    private List<GroupMessageBean> deleteList = new ArrayList<>();

    /**
     * Runs after onCreateView has bound the views, so the bound fields are usable here.
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        context = (GroupMessageActivity) getActivity();
        postAdapter = new MeditationGroupMSGAdapter(context, postList);

        mGroupSmsRecycler.setLayoutManager(new LinearLayoutManager(context));
        mGroupSmsRecycler.setItemAnimator(new DefaultItemAnimator());
        mGroupSmsRecycler.addItemDecoration(new RecycleViewDivider(context, 0));
        ((SimpleItemAnimator) mGroupSmsRecycler.getItemAnimator()).setSupportsChangeAnimations(true);

        mLRecyclerViewAdapter = new LRecyclerViewAdapter(postAdapter);
        mGroupSmsRecycler.setAdapter(mLRecyclerViewAdapter);

        mLRecyclerViewAdapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                if (selectState){
                    // Recolours the tapped row through a holder built on its view, without
                    // rebinding the adapter: gray when it leaves the selection, red when it joins.
                    MeditationGroupMSGAdapter.ViewHolder vh = new MeditationGroupMSGAdapter.ViewHolder(view);
                    if (deleteList.contains(postList.get(position))){
                        deleteList.remove(postList.get(position));
                        vh.messageDate.setTextColor(getResources().getColor(R.color.primary_gray_text_color));
                        vh.messageTitle.setTextColor(getResources().getColor(R.color.primary_gray_text_color));
                        vh.messageTip.setTextColor(getResources().getColor(R.color.primary_gray_text_color));
                        vh.messageContent.setTextColor(getResources().getColor(R.color.primary_gray_text_color));
                        vh.need_pinned.setTextColor(getResources().getColor(R.color.press_gray));
                        vh.need_pinned.setBackgroundResource(R.color.primary_gray_text_color);

                    }else{
                        deleteList.add(postList.get(position));
                        vh.messageDate.setTextColor(getResources().getColor(R.color.red));
                        vh.messageTitle.setTextColor(getResources().getColor(R.color.red));
                        vh.messageTip.setTextColor(getResources().getColor(R.color.red));
                        vh.messageContent.setTextColor(getResources().getColor(R.color.red));
                        vh.need_pinned.setTextColor(getResources().getColor(R.color.red));
                        vh.need_pinned.setBackgroundResource(R.color.red);
                    }


                }else{
                    // Outside select mode a tap opens the message.
                    goMessageInfoFragment(position);
                }
            }
        });

        mLRecyclerViewAdapter.setOnItemLongClickListener(new OnItemLongClickListener() {
            @Override
            public void onItemLongClick(View view, int position) {
                // A long press always enters select mode and adds the row unless it is already
                // selected, so a later tap on it unselects it.
                selectState=true;
                if (!deleteList.contains(postList.get(position))){
                    deleteList.add(postList.get(position));
                }
                MeditationGroupMSGAdapter.ViewHolder vh = new MeditationGroupMSGAdapter.ViewHolder(view);
                vh.messageDate.setTextColor(getResources().getColor(R.color.red));
                vh.messageTitle.setTextColor(getResources().getColor(R.color.red));
                vh.messageTip.setTextColor(getResources().getColor(R.color.red));
                vh.messageContent.setTextColor(getResources().getColor(R.color.red));
                vh.need_pinned.setTextColor(getResources().getColor(R.color.red));
                vh.need_pinned.setBackgroundResource(R.color.red);
                // Shows the cancel, remove and select-all bar.
                mSelectorBottom.setVisibility(View.VISIBLE);
                context.hideSelector(false,true);
            }
        });

        mGroupSmsRecycler.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh() {
                // The flag makes the request clear the list and start again from page 0.
                isRefresh=true;
                requestSMSList();
            }
        });

        mGroupSmsRecycler.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                if (mCurrentCounter < TOTAL_COUNTER) {
                    requestSMSList();
                    mGroupSmsRecycler.setNoMore(false);
                } else {
                    mGroupSmsRecycler.setNoMore(true);
                }
            }
        });

        mNoticeCancle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Leaves select mode: clears both flags, resets each selected bean's mark, empties
                // the selection and rebinds every row so the red colouring is redrawn.
                selectState=false;
                selectAll=false;
                mSelectAll.setTextColor(getResources().getColor(R.color.post_tab_normal_text));
                if (deleteList!=null&&deleteList.size()>0){
                    for (GroupMessageBean  bean:deleteList){
                        bean.setSeleted(0);
                    }
                    deleteList.clear();
                    postAdapter.notifyDataSetChanged();
                }
                mLRecyclerViewAdapter.notifyDataSetChanged();
                postAdapter.notifyDataSetChanged();
                mSelectorBottom.setVisibility(View.GONE);
                context.hideSelector(false,false);
            }
        });

        mNoticeRemove.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Deletion runs only after the positive button of the confirmation dialog.
                new MaterialDialog.Builder(context)
                        .title(R.string.dialog_hint)
                        .content(R.string.meditation_group_message_removed_confirm_again)
                        .positiveText(R.string.confirm_true)
                        .negativeText(R.string.cancel_false)
                        .onPositive(new MaterialDialog.SingleButtonCallback() {
                            @Override
                            public void onClick(MaterialDialog dialog, DialogAction which) {
                                deleteMSG();
                            }
                        })
                        .show();
            }
        });


        mSelectAll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // From here selectAll also pulls later pages into the selection.
                mSelectAll.setTextColor(getResources().getColor(R.color.primary_gray_text_color));
                selectAll=true;
                // Clearing first keeps rows already selected from being added twice.
                deleteList.clear();
                deleteList.addAll(postList);
                for (int i=0; i<postList.size();i++){
                    postList.get(i).setSeleted(1);
                }
                postAdapter.notifyDataSetChanged();
            }
        });

        requestSMSList();

    }


    private void deleteMSG() {

        // With an empty selection no request is sent, but select mode still ends below.
        if (deleteList!=null&&deleteList.size()>0){
            StringBuffer sb = new StringBuffer();
            // Joins the ids with commas, e.g. ids 5, 8 and 13 give "5,8,13".
            for (int i=0;i<deleteList.size();i++){
                if (i==0){
                    sb.append(deleteList.get(i).getMsg_id());
                }else{
                    sb.append(","+deleteList.get(i).getMsg_id());
                }
            }

            String msgIds = sb.toString();
            // Cleared before the request, so the selection is dropped whether or not the delete
            // succeeds.
            deleteList.clear();
            String mobileUrl = "https://service.example/group/message/delete-msg";

            // Built by replacing placeholders in a template; msg_id is sent as one quoted string
            // and type is fixed at "2".
            String data = "{\"access_token\":\"TOKEN\",\"msg_id\":\"MSGID\",\"type\":\"TYPE\"}"
                    .replace("TOKEN", Global.getG().getAToken())
                    .replace("MSGID", msgIds)
                    .replace("TYPE", "2");

            VolleySingleton.getVolleySingleton().addJsonObjectRequest(context, Request.Method.POST, mobileUrl,
                    JsonFilter.parseObject(data),
                    new Response.Listener<JSONObject>() {
                        @Override
                        public void onResponse(JSONObject response) {
                            Logger.e("DELETE_NOTICE:" + response.toString());
                            // If the view is gone by the time the response arrives, no view is
                            // touched.
                            if (getView() == null) return;
                            if (JsonFilter.getIsSuccess(response)) {
                                mSelectAll.setTextColor(getResources().getColor(R.color.post_tab_normal_text));
                                // On success the list reloads from the first page, so deleted rows
                                // disappear.
                                refreshingData();
                            }
                        }
                    }, new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError error) {
                            T.showLong(context, R.string.net_connection_erro);
                        }
                    });
        }
        // Select mode ends at once, before the response arrives.
        selectState=false;
        selectAll=false;
        mSelectorBottom.setVisibility(View.GONE);
        context.hideSelector(false,false);

    }

    private void goMessageInfoFragment(int position) {
        // Hands the tapped message to the activity under the outbox-detail key.
        context.setChooseItem(GroupMessageActivity.MESSAGE_OUT_INFO,postList.get(position));
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflating and binding here gives onActivityCreated its bound views.
        View view = inflater.inflate(R.layout.fragment_group_message, container, false);
        ButterKnife.bind(this, view);
        return view;
    }

    /**
     * Allows one list request at a time; a call made while it is set is dropped, not queued.
     */
    private boolean isrequest = false;

    private void requestSMSList() {
        if (isrequest)return;
        isrequest=true;
        if (isRefresh) {
            // A refresh empties the list before the request so the new first page replaces the old
            // rows.
            postList.clear();
            postAdapter.notifyDataSetChanged();
            mCurrentCounter = 0;
        }
        String mobileUrl = "https://service.example/group/message/send-list";

        // group_id and per-page are inserted unquoted as numbers, start_page as a quoted string;
        // JSON.toJSONString(20) yields 20.
        String data = "{\"access_token\":\"TOKEN\",\"group_id\":GROUD_ID,\"start_page\":\"START\",\"per-page\":PAGE}"
                .replace("TOKEN", Global.getG().getAToken())
                .replace("GROUD_ID", String.valueOf(mGroupBean.getId()))
                .replace("START", String.valueOf(mCurrentCounter))
                .replace("PAGE", JSON.toJSONString(REQUEST_COUNT));

        VolleySingleton.getVolleySingleton().addJsonObjectRequest(context, Request.Method.POST, mobileUrl,
                JsonFilter.parseObject(data),
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        if (JsonFilter.getIsSuccess(response)) {
                            Logger.e("MY_OUTBOX:" + response.toString());
                            // Items sit under data.items in the response.
                            List<GroupMessageBean> postBeans = JSON.parseArray(JsonFilter.getString(response,
                                    "data", "items"), GroupMessageBean.class);
                            // Pages that arrive after select-all are pre-marked and added to the
                            // selection, so select-all also covers rows loaded later.
                            if (selectState && selectAll){
                                for (int i=0;i<postBeans.size();i++){
                                    postBeans.get(i).setSeleted(1);
                                }
                                deleteList.addAll(postBeans);
                            }
                            postList.addAll(postBeans);
                            postAdapter.notifyDataSetChanged();
                            // Page meta from data._meta drives the next start_page and the
                            // load-more check.
                            mCurrentCounter = JsonFilter.getInt(response, "data", "_meta", "currentPage");
                            TOTAL_COUNTER = JsonFilter.getInt(response, "data", "_meta", "pageCount");

                            // refreshComplete is only called for refresh loads. A failed refresh
                            // is ended below and in the error listener.
                            if (isRefresh) {
                                isRefresh = false;
                                mGroupSmsRecycler.refreshComplete(REQUEST_COUNT);
                                mLRecyclerViewAdapter.notifyDataSetChanged();
                            }
                        } else if (isRefresh) {
                            isRefresh = false;
                            mGroupSmsRecycler.refreshComplete(REQUEST_COUNT);
                        }
                        // Released only after the response is handled, so load-more cannot start
                        // while a page is being appended.
                        isrequest=false;
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        T.showLong(context, R.string.net_connection_erro);
                        isrequest=false;
                        if (isRefresh) {
                            isRefresh = false;
                            mGroupSmsRecycler.refreshComplete(REQUEST_COUNT);
                        }
                    }
                });
    }

    /**
     * Returns this so the group can be set while the fragment is created; it must come before
     * onActivityCreated.
     */
    public MessageOutboxFragment setGroupBean(GroupBean groupBean) {
        this.mGroupBean = groupBean;
        return this;
    }


    /**
     * Full reload from the first page; deleteMSG calls it after a successful delete.
     */
    public void refreshingData() {
        isRefresh=true;
        requestSMSList();
    }
}
