/*
 * Shows a course's notices in a pull-to-refresh, load-more list: it fetches pages from the
 * notice-list endpoint, lets managers delete notices and opens a detail screen on tap.
 * onCreateView binds the views. onActivityCreated then builds the adapters, wires the listeners,
 * subscribes to the event bus and issues the first request. Refresh, load-more and bus events all
 * fetch through requestNoticeList, whose isrequest and isRefresh flags, shared with its callbacks,
 * decide whether a request starts and whether the list is replaced or extended. The course id,
 * manager name and host activity live in static fields that getInstance must set before the
 * fragment is shown.
 */
package com.belmelia.universe.activity.dao.notice;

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
import com.belmelia.universe.activity.dao.CourseDetailActivity;
import com.belmelia.universe.control.Global;
import com.belmelia.universe.control.VolleySingleton;
import com.belmelia.universe.entity.GroupNoticeBean;
import com.belmelia.universe.entity.RxTransmit;
import com.belmelia.universe.utils.JsonFilter;
import com.belmelia.universe.utils.RxBus;
import com.belmelia.universe.utils.T;
import com.belmelia.universe.view.ninegridview.NineGridView;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

import rx.Subscription;
import rx.functions.Action1;

public class CourseNoticeFragment extends Fragment {

    /**
     * Host activity, used as the Context for the adapter, dialogs, requests and toasts, and told
     * when a notice is opened; cleared in onDestroy.
     */
    private static CourseDetailActivity context;

    private static String guruName;
    private static String courseId;


    private CourseNoticeAdapter postAdapter;

    /**
     * Page number from the last successful response (currentPage); sent back as start_page and
     * reset to 0 on refresh.
     */
    private int mCurrentCounter = 0;
    /**
     * Page count from the last successful response (pageCount); load-more fetches only while
     * mCurrentCounter is below it.
     */
    private int TOTAL_COUNTER = 0;
    /**
     * The server sends 1 when the user manages the course; it shows the delete buttons and is
     * passed on to the detail screen.
     */
    private int is_manager = 0;

    private static final int REQUEST_COUNT = 20;


    @BindView(R.id.meditation_group_notice_recycler)
    LRecyclerView mNoticeRecycler;
    @BindView(R.id.empty_view)
    View emptyView;

    private LRecyclerViewAdapter mLRecyclerViewAdapter = null;
    private List<GroupNoticeBean> postList = new ArrayList<>();
    /**
     * True while a reload is pending, so the response replaces the list instead of extending it;
     * cleared on success, failure and network error.
     */
    private boolean isRefresh = false;
    /**
     * Set when a request starts and cleared in both callbacks, so calls made while a request is
     * pending are dropped rather than queued.
     */
    private boolean isrequest=false;
    /**
     * Arguments go into static fields, not a Bundle, so they are not restored if the system
     * recreates the fragment; CourseDetailActivity removes the pages the system restores.
     */
    public static CourseNoticeFragment getInstance(String course_id, String managername, CourseDetailActivity courseDetailActivity) {
        CourseNoticeFragment groupNoticeFragment = new CourseNoticeFragment();
        courseId = course_id;
        guruName = managername;
        context = courseDetailActivity;
        return groupNoticeFragment;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        NineGridView.setImageLoader(new GlideImageLoader());

        postAdapter = new CourseNoticeAdapter(context, postList);
        mNoticeRecycler.setLayoutManager(new LinearLayoutManager(context));
        ((SimpleItemAnimator) mNoticeRecycler.getItemAnimator()).setSupportsChangeAnimations(true);
        mNoticeRecycler.setEmptyView(emptyView);
        mLRecyclerViewAdapter = new LRecyclerViewAdapter(postAdapter);
        mNoticeRecycler.setAdapter(mLRecyclerViewAdapter);
        mLRecyclerViewAdapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // Positions at or beyond the notice count are ignored, so only rows backed by a
                // notice open the detail screen.
                if (position < postList.size()) {
                    goNoticeInfoFragment(position);
                }
            }
        });
        postAdapter.setOnNoticeItemClickListener(new CourseNoticeAdapter.OnNoticeItemClickListener() {
            @Override
            public void onImageItemClick(int position) {
                goNoticeInfoFragment(position);
            }

            @Override
            public void onEditItem(int position) {

            }

            @Override
            public void onDeleteItem(final int position) {
                // Asks before deleting; the notice is looked up by position only when the user
                // confirms.
                new MaterialDialog.Builder(context)
                        .title(R.string.dialog_hint)
                        .content("确定删除公告")
                        .positiveText(R.string.confirm_true)
                        .negativeText(R.string.cancel_false)
                        .onPositive(new MaterialDialog.SingleButtonCallback() {
                            @Override
                            public void onClick(MaterialDialog dialog, DialogAction which) {
                                deleteNotice(postList.get(position));
                            }
                        })
                        .show();
            }
        });
        mNoticeRecycler.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh() {
                // The refresh flag makes requestNoticeList restart at page 0 and replace the rows.
                isRefresh = true;
                requestNoticeList();
            }
        });
        mNoticeRecycler.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                // For example, after a response with currentPage 2 and pageCount 3 another page is
                // requested, while currentPage 3 of 3 marks the list as ending.
                if (mCurrentCounter < TOTAL_COUNTER) {
                    requestNoticeList();
                    mNoticeRecycler.setNoMore(false);
                } else {
                    mNoticeRecycler.setNoMore(true);
                }
            }
        });

        initRxSp();
        requestNoticeList();
    }
    private Subscription rxSubscription;

    /**
     * Reloads from page 0 whenever an RxTransmit from "uploadCourseNotice" arrives; the
     * subscription is kept so onDestroy can end it.
     */
    private void initRxSp() {
        rxSubscription = RxBus.getDefault().toObservable(RxTransmit.class).subscribe(new Action1<RxTransmit>() {
            @Override
            public void call(RxTransmit rxTransmit) {

                if ("uploadCourseNotice".equals(rxTransmit.getFromWhere())) {
                    isRefresh = true;
                    requestNoticeList();
                }
            }
        });
    }

    /**
     * On a success reply the same object is removed from postList, so the row disappears without a
     * reload; a failure reply or unparseable body leaves the list as it was, and only transport
     * errors show a toast.
     */
    private void deleteNotice(final GroupNoticeBean groupNoticeBean) {
        String url = "https://api.example/course/index/delete-notice";
        OkHttpUtils.post()
                .url(url)
                .addParams("access_token", Global.getG().getAToken())
                .addParams("course_id", courseId)
                .addParams("notice_id", groupNoticeBean.getId())
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        T.showLong(context,R.string.net_connection_erro);
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        Logger.e("COURSE_NOTICE_DELETE   "+response);
                        try {
                            if (JsonFilter.getIsSuccess(new JSONObject(response))) {
                                postList.remove(groupNoticeBean);
                                postAdapter.notifyDataSetChanged();
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                });
    }

    private void requestNoticeList() {

        if (isrequest){
            return;
        }
        isrequest=true;
        // A refresh restarts paging, so start_page goes out as "0".
        if (isRefresh) {
            mCurrentCounter = 0;
        }

        String url = "https://api.example/course/index/notice-list";
        // Placeholders are replaced as plain text, so course_id and per-page land unquoted; with
        // REQUEST_COUNT 20 and page 2 the body holds "start_page":"2","per-page":20.
        String param = "{\"access_token\":\"TOKEN\",\"course_id\":COURSE_ID,\"start_page\":\"START\",\"per-page\":PAGE}";
        param = param.replace("TOKEN", Global.getG().getAToken())
                .replace("COURSE_ID", courseId)
                .replace("START", String.valueOf(mCurrentCounter))
                .replace("PAGE", JSON.toJSONString(REQUEST_COUNT));


        VolleySingleton.getVolleySingleton().addJsonObjectRequest(context,Request.Method.POST,
                url, JsonFilter.parseObject(param),
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        if (JsonFilter.getIsSuccess(response)) {
                            Logger.e("COURSE_NOTICE:" + response.toString());
                            // The old rows are cleared only after a success reply, so a failed
                            // refresh keeps them.
                            if (isRefresh) {
                                postList.clear();
                                postAdapter.notifyDataSetChanged();
                            }
                            List<GroupNoticeBean> beans = JSON.parseArray(JsonFilter.getString(response, "data", "items"), GroupNoticeBean.class);
                            postList.addAll(beans);
                            postAdapter.notifyDataSetChanged();

                            is_manager=JsonFilter.getInt(response,"data","is_manager");
                            // The next load-more sends this currentPage back as start_page.
                            mCurrentCounter = JsonFilter.getInt(response, "data", "_meta", "currentPage");
                            TOTAL_COUNTER = JsonFilter.getInt(response, "data", "_meta", "pageCount");

                            if (isRefresh) {
                                isRefresh = false;
                                // Ends the pull-to-refresh indicator once the new rows are in.
                                mNoticeRecycler.refreshComplete(REQUEST_COUNT);
                                mLRecyclerViewAdapter.notifyDataSetChanged();
                            }

                            postAdapter.setDeleteVisible(is_manager==1);
                        } else if (isRefresh) {
                            isRefresh = false;
                            mNoticeRecycler.refreshComplete(REQUEST_COUNT);
                        }
                        // Released only after the response is handled, allowing the next fetch.
                        isrequest=false;

                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // The guard and refresh state are reset on network errors too; otherwise
                        // every later fetch would be dropped.
                        isrequest=false;
                        if (isRefresh) {
                            isRefresh = false;
                            mNoticeRecycler.refreshComplete(REQUEST_COUNT);
                        }
                        T.showLong(context, R.string.net_connection_erro);

                    }
                });
    }

    /**
     * Loads grid images with Glide, showing the app logo while loading and on failure and keeping
     * both source and transformed images in the disk cache.
     */
    private class GlideImageLoader implements NineGridView.ImageLoader{

        @Override
        public void onDisplayImage(Context context, ImageView imageView, String url) {
            GlideApp.with(context)
                    .load(url)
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
    /**
     * Passes the tapped notice, the manager flag, the manager name and the course id, and sets the
     * activity's see-notice flag before starting the detail screen.
     */
    private void goNoticeInfoFragment(int position) {
        Intent intent = new Intent(context, CourseNoticeInfoActivity.class);
        intent.putExtra("noticeBean",postList.get(position));
        intent.putExtra("isManager",is_manager);
        intent.putExtra("groupManager",guruName);
        intent.putExtra("course_id",courseId);
        context.setSeeNotice(true);
        context.startActivity(intent);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Binding happens here because onActivityCreated, which runs later, uses mNoticeRecycler
        // and emptyView.
        View rootView = inflater.inflate(R.layout.fragment_group_notice, container, false);
        ButterKnife.bind(this, rootView);
        return rootView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Clears the static activity reference and ends the bus subscription, so later upload
        // events no longer trigger requests.
        context = null;
        if (rxSubscription != null && !rxSubscription.isUnsubscribed()) {
            rxSubscription.unsubscribe();
        }
    }
}
