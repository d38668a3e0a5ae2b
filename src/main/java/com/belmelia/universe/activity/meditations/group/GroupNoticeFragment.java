/*
 * Shows a paged, pull-to-refresh list of a group's notices, loading pages by POSTing JSON through
 * Volley and appending the parsed GroupNoticeBean items to postList, which backs the adapter.
 * Pull-to-refresh and an RxBus "uploadNotice" event both set isRefresh, which makes the next
 * successful response clear the list before filling it. Load-more asks for further pages while the
 * page reported by the server is below its page count. The progress dialog calls also set and
 * clear the in-flight flag, so only one list request runs at a time. setGroupBean must be called
 * before the activity is created, since setup and every request read the group.
 */
package com.belmelia.universe.activity.meditations.group;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.fragment.app.Fragment;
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
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.github.jdsjlzx.interfaces.OnItemClickListener;
import com.github.jdsjlzx.interfaces.OnLoadMoreListener;
import com.github.jdsjlzx.interfaces.OnRefreshListener;
import com.github.jdsjlzx.recyclerview.LRecyclerView;
import com.github.jdsjlzx.recyclerview.LRecyclerViewAdapter;
import com.orhanobut.logger.Logger;
import com.belmelia.universe.GlideApp;
import com.belmelia.universe.R;
import com.belmelia.universe.activity.meditations.adapter.GroupNoticeAdapter;
import com.belmelia.universe.activity.meditations.notice.GroupNoticeInfoActivity;
import com.belmelia.universe.control.Global;
import com.belmelia.universe.control.VolleySingleton;
import com.belmelia.universe.entity.GroupBean;
import com.belmelia.universe.entity.GroupNoticeBean;
import com.belmelia.universe.entity.RxTransmit;
import com.belmelia.universe.utils.JsonFilter;
import com.belmelia.universe.utils.RecycleViewDivider;
import com.belmelia.universe.utils.RxBus;
import com.belmelia.universe.utils.T;
import com.belmelia.universe.view.ProgressDialog;
import com.belmelia.universe.view.ninegridview.NineGridView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

import rx.Subscription;
import rx.functions.Action1;

public class GroupNoticeFragment extends Fragment {

    /**
     * Page size sent as per-page on every list request and passed to refreshComplete; 20 becomes
     * the unquoted JSON number 20 in the body.
     */
    private static final int REQUEST_COUNT = 20;
    /**
     * Page position: reset to 0 on refresh, sent as start_page, then overwritten by the response's
     * _meta.currentPage and compared with TOTAL_COUNTER to decide whether more can load.
     */
    private int mCurrentCounter = 0;
    /**
     * Page count from the last successful response's _meta.pageCount; it stays 0 until then, so a
     * load-more before any data arrives marks the list as having no more.
     */
    private int TOTAL_COUNTER = 0;

    @BindView(R.id.meditation_group_notice_recycler)
    LRecyclerView mNoticeRecycler;
    /**
     * Wraps postAdapter to add the refresh header and load-more footer; its item click listener
     * receives the row taps.
     */
    private LRecyclerViewAdapter mLRecyclerViewAdapter = null;
    private GroupNoticeAdapter postAdapter;
    /**
     * Backing list shared by the adapter and every callback; rows are addressed by their index
     * here.
     */
    private List<GroupNoticeBean> postList = new ArrayList<>();

    /**
     * Set by pull-to-refresh or the bus event and read by the next response, which ends the
     * refresh animation and resets the flag on success, failure or network error.
     */
    private boolean isRefresh = false;
    private ProgressDialog progressDialog;
    /**
     * True from showProgressDialog until hideProgressDialog; requestNoticeList returns at once
     * while it is set, so overlapping pulls or scrolls do not start a second list request.
     */
    private boolean isrequest = false;
    private Subscription rxSubscription;
    private GroupBean mGroupBean;
    /**
     * Host activity, cast in onActivityCreated, so attaching the fragment to any other activity
     * throws ClassCastException; nulled in onDestroy.
     */
    private GroupMainActivity context;

    public GroupNoticeFragment() {
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        //NineGridView初始化，配合Glide图片加载器
        NineGridView.setImageLoader(new GlideImageLoader());
        // The adapter, dialogs, Volley requests and intents all use this reference.
        context = (GroupMainActivity) getActivity();
        postAdapter = new GroupNoticeAdapter(context, postList);
        mNoticeRecycler.setLayoutManager(new LinearLayoutManager(this.context));
        mNoticeRecycler.addItemDecoration(new RecycleViewDivider(
                context, 0));
        ((SimpleItemAnimator) mNoticeRecycler.getItemAnimator()).setSupportsChangeAnimations(true);
        mLRecyclerViewAdapter = new LRecyclerViewAdapter(postAdapter);
        mNoticeRecycler.setAdapter(mLRecyclerViewAdapter);

        mLRecyclerViewAdapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // Ignores positions at or past the end of postList, so the get(position) in
                // goNoticeInfoFragment cannot go out of range.
                if ( position < postList.size()) {
                    goNoticeInfoFragment(position);
                }
            }
        });

        // Reads mGroupBean, so setGroupBean must have run first; delete buttons show only when
        // is_manager is 1.
        postAdapter.setDeleteVisible(mGroupBean.getIs_manager() == 1);
        postAdapter.setOnNoticeItemClickListener(new GroupNoticeAdapter.OnNoticeItemClickListener() {
            @Override
            public void onImageItemClick(int position) {
                // Image taps also pass the manager user, which the row tap in goNoticeInfoFragment
                // does not, and they do not mark the notice read.
                Intent intent = new Intent(context, GroupNoticeInfoActivity.class);
                intent.putExtra("noticeBean", postList.get(position));
                intent.putExtra("groupManager", mGroupBean.getManager_user());
                intent.putExtra("isManager", mGroupBean.getIs_manager());
                context.startActivity(intent);
            }

            @Override
            public void onDeleteItem(int position) {
                final GroupNoticeBean notice = postList.get(position);
                new MaterialDialog.Builder(context)
                        .title(R.string.dialog_hint)
                        .content("确定删除公告")
                        .positiveText(R.string.confirm_true)
                        .negativeText(R.string.cancel_false)
                        .onPositive(new MaterialDialog.SingleButtonCallback() {
                            @Override
                            public void onClick(MaterialDialog dialog,
                                                DialogAction which) {
                                // The notice was picked by position when the dialog was opened,
                                // so a refresh in between does not change which item is deleted.
                                deleteNotice(notice); //删除数据
                            }
                        }).show();
            }

            // Editing is not offered from this list; the callback does nothing.
            @Override
            public void onEditItem(int position) { }
        });

        //下拉刷新
        mNoticeRecycler.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh() {
                isRefresh = true;
                //发送请求，获取数据
                requestNoticeList();
            }
        });
        //加载更多
        mNoticeRecycler.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                // After page 1 of 3 the next page is requested and the footer stays in loading
                // mode; once currentPage reaches 3 the footer shows that there is no more data.
                if (mCurrentCounter < TOTAL_COUNTER) {
                    requestNoticeList();
                    mNoticeRecycler.setNoMore(false);
                } else {
                    mNoticeRecycler.setNoMore(true);
                }

            }
        });
        initRxSp();
        // The first load runs with mCurrentCounter 0 and isRefresh false, so nothing is cleared
        // and the list is simply filled.
        requestNoticeList();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_group_notice, container, false);
        ButterKnife.bind(this, view);
        return view;
    }

    private void initRxSp() {
        // Listens on the shared RxBus for RxTransmit events; only those from "uploadNotice"
        // trigger a refresh, and the subscription is kept so onDestroy can cancel it.
        rxSubscription = RxBus.getDefault().toObservable(RxTransmit.class).subscribe(new Action1<RxTransmit>() {
            @Override
            public void call(final RxTransmit rxTransmit) {
                if ("uploadNotice".equals(rxTransmit.getFromWhere())) {
                    isRefresh = true;
                    requestNoticeList();
                }
            }
        });
    }

    //删除数据
    private void deleteNotice(final GroupNoticeBean noticeData) {
        String url = "https://api.service.example/group/notice/delete-item";
        int type = Request.Method.POST;
        String postBody = "{\"access_token\":\"TOKEN\",\"ids\":\"IDS\"}";
        // Fills TOKEN and IDS by plain text replacement, which puts the notice id inside a quoted
        // JSON string.
        postBody = postBody.replace("TOKEN", Global.getG().getAToken())
                .replace("IDS", noticeData.getId());
        VolleySingleton.getVolleySingleton().addJsonObjectRequest(context,
                type, url, JsonFilter.parseObject(postBody), new Response.Listener<JSONObject>() {

                    @Override
                    public void onResponse(JSONObject response) {
                        Logger.e("DELETE_NOTICE:" + response.toString());
                        // Only a success response removes the row; remove(Object) drops the
                        // captured bean itself, so the right item goes even if positions have
                        // shifted. A failure response leaves the list unchanged with no message,
                        // while a network error shows a toast.
                        if (JsonFilter.getIsSuccess(response)) {
                            postList.remove(noticeData);
                            postAdapter.notifyDataSetChanged();
                        }
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        T.showLong(context, R.string.net_connection_erro);
                    }
        });
    }

    //请求数据
    private void requestNoticeList() {
        // Skipped silently while a request is in flight; isRefresh stays as the caller set it.
        if (isrequest) return;
        showProgressDialog(context);
        if (isRefresh) {
            // A refresh starts from page position 0; load-more keeps the position from the last
            // response.
            mCurrentCounter = 0;
        }
        String url = "https://api.service.example/group/notice/index";
        int type = Request.Method.POST;
        // group_id and per-page are substituted unquoted, so they become JSON numbers, while
        // start_page stays a quoted string; for group 7 at position 0 this gives
        // "group_id":7,"start_page":"0","per-page":20.
        String postBody = "{\"access_token\":\"TOKEN\",\"group_id\":GROUD_ID,\"start_page\":\"START\",\"per-page\":PAGE}";
        postBody = postBody.replace("TOKEN", Global.getG().getAToken())
                .replace("GROUD_ID", String.valueOf(mGroupBean.getId()))
                .replace("START", String.valueOf(mCurrentCounter))
                .replace("PAGE", JSON.toJSONString(REQUEST_COUNT));

        VolleySingleton.getVolleySingleton().addJsonObjectRequest(context,
                type, url,  JsonFilter.parseObject(postBody),
                new Response.Listener<JSONObject>() {

                    @Override
                    public void onResponse(JSONObject response) {
                        if (JsonFilter.getIsSuccess(response)) {
                            Logger.e("NOTICE_INDEX:" + response.toString());
                            if (isRefresh) { //刷新不清空的话数据重复
                                postList.clear();
                                postAdapter.notifyDataSetChanged();
                            }
                            // Items are read from data.items, parsed by fastjson into
                            // GroupNoticeBean objects and appended after any rows already present.
                            String itemData = JsonFilter.getString(response, "data", "items");
                            List noticeList = JSON.parseArray(itemData, GroupNoticeBean.class);
                            postList.addAll(noticeList);
                            postAdapter.notifyDataSetChanged();
                            // The next load-more sends this currentPage as start_page, and
                            // onLoadMore compares it with pageCount.
                            mCurrentCounter = JsonFilter.getInt(response, "data", "_meta", "currentPage");
                            TOTAL_COUNTER = JsonFilter.getInt(response, "data", "_meta", "pageCount");
                            if (isRefresh) {
                                isRefresh = false;
                                // Stops the pull-to-refresh header; this runs only for refreshes.
                                mNoticeRecycler.refreshComplete(REQUEST_COUNT);
                                mLRecyclerViewAdapter.notifyDataSetChanged();
                            }
                            // Clears isrequest so the next pull or scroll can request again.
                            hideProgressDialog();
                        } else {
                            // a failed response must not leave the dialog up and block further requests
                            hideProgressDialog();
                            if (isRefresh) {
                                isRefresh = false;
                                mNoticeRecycler.refreshComplete(REQUEST_COUNT);
                            }
                        }
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // The error path mirrors the failure path and adds a network error toast.
                        hideProgressDialog();
                        if (isRefresh) {
                            isRefresh = false;
                            mNoticeRecycler.refreshComplete(REQUEST_COUNT);
                        }
                        T.showLong(context, R.string.net_connection_erro);
                    }
        });
}

    private void goNoticeInfoFragment(int position) {
        // Marks the notice read locally and redraws only that row before opening the detail
        // screen; nothing here sends the read state to the server.
        postList.get(position).setIs_read(1);
        postAdapter.notifyItemChanged(position);
        Intent intent = new Intent(context, GroupNoticeInfoActivity.class);
        intent.putExtra("noticeBean", postList.get(position));
        intent.putExtra("isManager", mGroupBean.getIs_manager());
        context.startActivity(intent);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        context = null;
        // Unsubscribing stops bus events from starting requests after the fragment is destroyed.
        if (rxSubscription != null && !rxSubscription.isUnsubscribed())
            rxSubscription.unsubscribe();
    }

    public void showProgressDialog(Context context) {
        // Dismisses any earlier dialog before building a new one, then raises the in-flight flag.
        hideProgressDialog();
        progressDialog = new ProgressDialog.Builder(context).build();
        progressDialog.show(false);
        isrequest = true;
    }

    /**
     * Works even if no dialog was ever shown, and always clears the in-flight flag.
     */
    public void hideProgressDialog() {
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
        isrequest = false;
    }

    /**
     * Returns this so it can be chained after construction; it must run before onActivityCreated,
     * which reads the group.
     */
    public GroupNoticeFragment setGroupBean(GroupBean groupBean) {
        this.mGroupBean = groupBean;
        return this;
    }

    /**
     * 图片九宫格格加载器
     */
    private class GlideImageLoader implements NineGridView.ImageLoader {
        @Override
        public void onDisplayImage(Context context, ImageView imageView, String url) {
            // Loads each grid image with Glide, caching it on disk with the ALL strategy and
            // showing the app logo if loading fails.
            GlideApp.with(context).load(url)
                    .error(R.drawable.ic_logo)
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .into(imageView);
        }

        @Override
        public Bitmap getCacheImage(String url) {
            return null;
        }
    }
}
