/*
 * Shows a group's notices in a pull-to-refresh, load-more list, fetched page by page with JSON
 * POST requests and parsed with fastjson into postList, which the adapter renders.
 * onActivityCreated wires the adapter, the click, delete, refresh and load-more callbacks and the
 * RxBus subscription, then sends the first request. Refresh, load-more and an "uploadNotice" bus
 * event all go through requestNoticeList. The isrequest flag lets only one list request run at a
 * time, and isRefresh tells the response to clear the list first and end the refresh spinner. The
 * group and host activity come from static fields set by getInstance, so getInstance must run
 * before onActivityCreated.
 */
package com.belmelia.universe.activity.meditations.monlam;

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
import com.belmelia.universe.view.ninegridview.NineGridView;

import java.util.ArrayList;
import java.util.List;

import rx.Subscription;
import rx.functions.Action1;

public class MonlamNoticeFragment extends Fragment {


    /**
     * Page size sent as per-page and passed to refreshComplete; JSON.toJSONString turns 20 into
     * the unquoted text 20.
     */
    private static final int REQUEST_COUNT = 20;

    @BindView(R.id.meditation_group_notice_recycler)
    LRecyclerView mNoticeRecycler;

    /**
     * Static, so every instance shares the value from the latest getInstance call; onDestroy sets
     * it to null.
     */
    private static MonlamActivity context;

    private GroupNoticeAdapter postAdapter;

    /**
     * Static like context, but onDestroy does not clear it; read for the group id, manager flag
     * and manager user.
     */
    private static GroupBean mGroupBean;

    /**
     * Sent as start_page; reset to 0 on refresh, otherwise replaced by the server's
     * _meta.currentPage after each successful response.
     */
    private int mCurrentCounter = 0;
    /**
     * The server's _meta.pageCount; it starts at 0, so load-more reports no more until the first
     * response arrives.
     */
    private int TOTAL_COUNTER = 0;

    private LRecyclerViewAdapter mLRecyclerViewAdapter = null;
    private Subscription rxSubscription;
    /**
     * Passed to GroupNoticeAdapter; this class appends to it, clears it and removes from it,
     * calling notifyDataSetChanged after each change.
     */
    private List<GroupNoticeBean> postList = new ArrayList<>();
    /**
     * Set before a request that should replace the list; every response and error path that sees
     * it true resets it and ends the refresh.
     */
    private boolean isRefresh = false;
    /**
     * While true, requestNoticeList returns without sending; every response and error path sets it
     * back to false.
     */
    private boolean isrequest = false;


    public static MonlamNoticeFragment getInstance(GroupBean groupBean, MonlamActivity activity) {

        MonlamNoticeFragment fragment = new MonlamNoticeFragment();

        // These go into statics, not arguments, so a fragment recreated by the system without this
        // factory finds whatever values are left, and null after onDestroy; MonlamActivity
        // removes the pages the system restores.
        mGroupBean = groupBean;
        context = activity;

        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View fragmentView = inflater.inflate(R.layout.fragment_group_notice, container, false);

        //绑定ButterKnife
        ButterKnife.bind(this, fragmentView);

        return fragmentView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        //设置Glide图片加载器
        NineGridView.setImageLoader(new GlideImageLoader());

        //初始化公告适配器
        postAdapter = new GroupNoticeAdapter(context, postList);

        mNoticeRecycler.setLayoutManager(new LinearLayoutManager(context));
        mNoticeRecycler.addItemDecoration(new RecycleViewDivider(context, 0));
        ((SimpleItemAnimator) mNoticeRecycler.getItemAnimator()).setSupportsChangeAnimations(true);
        mLRecyclerViewAdapter = new LRecyclerViewAdapter(postAdapter);
        mNoticeRecycler.setAdapter(mLRecyclerViewAdapter);
        mLRecyclerViewAdapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {

                // Positions at or beyond postList.size() are ignored, so a click that doesn't map
                // to a notice opens nothing.
                if (position < postList.size()) {

                    goNoticeInfoFragment(position);
                }
            }
        });

        //设置布局是否显示删除按钮
        postAdapter.setDeleteVisible(mGroupBean.getIs_manager() == 1);

        postAdapter.setOnNoticeItemClickListener(new GroupNoticeAdapter.OnNoticeItemClickListener() {

            @Override
            public void onImageItemClick(int position) {

                //点击进入公告信息页
                Intent intent = new Intent(context, GroupNoticeInfoActivity.class);
                //发送公告实体、圈主ID、是否圈主（0,1）
                intent.putExtra("noticeBean", postList.get(position));
                // This image-click path sends groupManager; the row click in goNoticeInfoFragment
                // does not.
                intent.putExtra("groupManager", mGroupBean.getManager_user());
                intent.putExtra("isManager", mGroupBean.getIs_manager());
                context.startActivity(intent);
            }

            @Override
            public void onEditItem(int position) {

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
                            public void onClick(MaterialDialog dialog, DialogAction which) {

                                // The item was looked up when the dialog was opened, so a list
                                // change while the dialog is open does not change which notice is
                                // deleted.
                                deleteNotice(notice);

                            }
                        })
                        .show();
            }
        });

        mNoticeRecycler.setOnRefreshListener(new OnRefreshListener() {

            @Override
            public void onRefresh() {

                // Set before the call so the request starts again at page 0 and the response
                // replaces the list instead of appending to it.
                isRefresh = true;

                //刷新重载数据列表
                requestNoticeList();
            }
        });

        mNoticeRecycler.setOnLoadMoreListener(new OnLoadMoreListener() {

            @Override
            public void onLoadMore() {

                // For example, currentPage 2 of pageCount 3 requests another page, while 3 of 3
                // sets no-more and sends nothing.
                if (mCurrentCounter < TOTAL_COUNTER) {
                    //网络请求数据
                    requestNoticeList();
                    mNoticeRecycler.setNoMore(false);
                } else {
                    mNoticeRecycler.setNoMore(true);
                }
            }
        });

        // Subscribed before the first request; onDestroy unsubscribes.
        initRxSp();

        //网络请求数据
        requestNoticeList();
    }

    /**
     * Listens on the RxBus for RxTransmit events and reloads from the first page when one comes
     * from "uploadNotice"; events from other sources are ignored.
     */
    private void initRxSp() {

        rxSubscription = RxBus.getDefault().toObservable(RxTransmit.class)
                .subscribe(new Action1<RxTransmit>() {
                    @Override
                    public void call(RxTransmit rxTransmit) {

                        if ("uploadNotice".equals(rxTransmit.getFromWhere())) {

                            isRefresh = true;

                            //刷新重载数据列表
                            requestNoticeList();
                        }

                    }
                });
    }

    /**
     * 删除公告
     */
    private void deleteNotice(final GroupNoticeBean bean) {

        // Body built by replacing the TOKEN and IDS placeholders in a JSON template, so the notice
        // id goes into ids as a quoted string.
        String deletReq = "{\"access_token\":\"TOKEN\",\"ids\":\"IDS\"}"
                .replace("TOKEN", Global.getG().getAToken())
                .replace("IDS", bean.getId());

        VolleySingleton.getVolleySingleton().addJsonObjectRequest(context, Request.Method.POST, "https://api.meditation.example/group/notice/delete-item", JsonFilter.parseObject(deletReq),
                new Response.Listener<org.json.JSONObject>() {
                    @Override
                    public void onResponse(org.json.JSONObject response) {

                        Logger.e("DELETE_NOTICE:" + response.toString());


                        // On a reply that isn't a success nothing changes and no message is shown.
                        if (JsonFilter.getIsSuccess(response)) {

                            //删除公告列表该索引信息
                            postList.remove(bean);
                            postAdapter.notifyDataSetChanged();
                        }

                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {

                        // Only a toast; the list is left as it was.
                        T.showLong(context, R.string.net_connection_erro);
                    }
                });
    }

    private void requestNoticeList() {

        if (isrequest) return;

        isrequest = true;

        // A refresh restarts from start_page 0.
        if (isRefresh) {
            mCurrentCounter = 0;
        }

        // group_id and per-page go in as bare numbers and start_page as a quoted string; e.g.
        // group 7 on a refresh gives "group_id":7,"start_page":"0","per-page":20.
        String indexReq = "{\"access_token\":\"TOKEN\",\"group_id\":GROUD_ID,\"start_page\":\"START\",\"per-page\":PAGE}"
                .replace("TOKEN", Global.getG().getAToken())
                .replace("GROUD_ID", String.valueOf(mGroupBean.getId()))
                .replace("START", String.valueOf(mCurrentCounter))
                .replace("PAGE", JSON.toJSONString(REQUEST_COUNT));

        VolleySingleton.getVolleySingleton().addJsonObjectRequest(context, Request.Method.POST, "https://api.meditation.example/group/notice/index", JsonFilter.parseObject(indexReq),
                new Response.Listener<org.json.JSONObject>() {
                    @Override
                    public void onResponse(org.json.JSONObject response) {

                        if (JsonFilter.getIsSuccess(response)) {

                            Logger.e("NOTICE_INDEX:" + response.toString());

                            // The list is cleared only after a successful reply, so a failed
                            // refresh leaves the old notices on screen.
                            if (isRefresh) {
                                postList.clear();
                                postAdapter.notifyDataSetChanged();
                            }

                            //增加数据返回
                            List<GroupNoticeBean> noticeBeanList = JSON.parseArray(JsonFilter.getString(response, "data", "items"), GroupNoticeBean.class);
                            postList.addAll(noticeBeanList);
                            postAdapter.notifyDataSetChanged();

                            // Both counters are overwritten from data._meta, so paging and the
                            // load-more check follow what the server reports.
                            mCurrentCounter = JsonFilter.getInt(response, "data", "_meta", "currentPage");
                            TOTAL_COUNTER = JsonFilter.getInt(response, "data", "_meta", "pageCount");

                            if (isRefresh) {

                                isRefresh = false;

                                // Refresh state is cleared here, and also when the request
                                // fails.
                                mNoticeRecycler.refreshComplete(REQUEST_COUNT);
                                mLRecyclerViewAdapter.notifyDataSetChanged();
                            }
                        } else if (isRefresh) {

                            isRefresh = false;
                            mNoticeRecycler.refreshComplete(REQUEST_COUNT);
                        }

                        // Cleared last, after the reply is handled, so the next refresh, load-more
                        // or bus event can send again.
                        isrequest = false;
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {

                        // Cleared first, so a network error never leaves the fragment unable to
                        // send another request.
                        isrequest = false;

                        if (isRefresh) {

                            isRefresh = false;
                            mNoticeRecycler.refreshComplete(REQUEST_COUNT);
                        }

                        T.showLong(context, R.string.net_connection_erro);
                    }
                });
    }

    /**
     * 点击进入公告信息页
     */
    private void goNoticeInfoFragment(int position) {

        // Its only caller has already checked the position against postList.size().
        Intent intent = new Intent(context, GroupNoticeInfoActivity.class);
        intent.putExtra("noticeBean", postList.get(position));
        intent.putExtra("isManager", mGroupBean.getIs_manager());
        context.startActivity(intent);

    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // Only the static activity reference is cleared here; mGroupBean keeps its value.
        context = null;

        // Stops bus events from reloading this fragment's list after it is destroyed.
        if (rxSubscription != null && !rxSubscription.isUnsubscribed()) {
            rxSubscription.unsubscribe();
        }

    }


    /**
     * Installed on NineGridView as its image loader; loads each URL with Glide, shows ic_logo
     * while loading and on failure, and caches on disk with DiskCacheStrategy.ALL.
     */
    private class GlideImageLoader implements NineGridView.ImageLoader {

        @Override
        public void onDisplayImage(Context context, ImageView imageView, String url) {

            GlideApp.with(context).load(url)
                    .placeholder(R.drawable.ic_logo)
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
