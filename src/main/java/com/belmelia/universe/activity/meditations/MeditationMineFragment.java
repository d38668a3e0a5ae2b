/*
 * Shows the user's own meditation groups as a paged list with pull-to-refresh and load-more,
 * fetched with OkHttpUtils and parsed with fastjson into GroupBean items. onActivityCreated builds
 * the list and adapter and requests the first page. A swipe, an RxNotifyRefreshGroup event on
 * RxBus and refreshingData all set isRefresh and go through requestData, which checks the network
 * before calling requestList. The isLoading flag keeps one list request running at a time, while
 * isRefresh and the page counters tell each response whether to replace or extend postList.
 * Tapping a row opens a group screen, and the adapter's add action posts a show flag through
 * Volley.
 */
package com.belmelia.universe.activity.meditations;

import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Parcelable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SimpleItemAnimator;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.alibaba.fastjson.JSON;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.orhanobut.logger.Logger;
import com.belmelia.universe.R;
import com.belmelia.universe.activity.MainHomeFragment;
import com.belmelia.universe.activity.meditations.adapter.MeditationHomeAdapter;
import com.belmelia.universe.activity.meditations.group.GroupMainActivity;
import com.belmelia.universe.activity.meditations.monlam.MonlamActivity;
import com.belmelia.universe.control.Global;
import com.belmelia.universe.control.VolleySingleton;
import com.belmelia.universe.database.entity.SQPost;
import com.belmelia.universe.entity.GroupBean;
import com.belmelia.universe.entity.RxNotifyRefreshGroup;
import com.belmelia.universe.utils.DensityUtil;
import com.belmelia.universe.utils.JsonFilter;
import com.belmelia.universe.utils.NetworkUtils;
import com.belmelia.universe.utils.RxBus;
import com.belmelia.universe.utils.T;
import com.belmelia.universe.utils.Tools;
import com.belmelia.universe.view.ProgressDialog;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

import rx.Subscription;
import rx.functions.Action1;

/**
 * A simple {@link Fragment} subclass.
 */
public class MeditationMineFragment extends Fragment {
    public static final String TAG = "MeditationMineFragment";

    @BindView(R.id.refresh_layout)
    SwipeRefreshLayout mRefreshLayout;
    @BindView(R.id.recycler_list)
    RecyclerView mRecyclerView;

    private Context context;

    /**
     * Page size sent as per-page on every list request.
     */
    private static final int REQUEST_COUNT = 6;
    /**
     * Last currentPage reported by the server, sent back as start_page; a refresh resets it to 0.
     */
    private int mCurrentCounter = 0;
    /**
     * pageCount from the last successful response. Load-more runs only while mCurrentCounter is
     * below it, so with both at 0 before the first response, scrolling loads nothing.
     */
    private int TOTAL_COUNTER = 0;
    private MeditationHomeAdapter postAdapter;
    private List<GroupBean> postList = new ArrayList<>();
    private Subscription rxSubscription;
    private ProgressDialog progressDialog;
    /**
     * Position of the last visible row, updated on each scroll and read when scrolling stops.
     */
    private int lastVisibleItem;
    /**
     * Set by every refresh trigger and cleared only when a refresh response is applied or the
     * network is found missing. A request sent while it is set replaces the list instead of
     * appending.
     */
    private boolean isRefresh = false;
    /**
     * True from the moment a list request is sent until its response or error comes back.
     */
    private boolean isLoading = false;
    /**
     * Passed to the adapter; it stays false when the fragment is made with the no-argument
     * constructor.
     */
    private boolean showAdd = false;
    /**
     * Set on the first list response, whether or not that response parsed.
     */
    private boolean refreshed = false;

    /**
     * Used when the system recreates the fragment; context is then taken from the host activity in
     * onActivityCreated.
     */
    public MeditationMineFragment() {
    }

    /**
     * @param c context
     */
    public MeditationMineFragment(Context c, boolean showAdd) {
        context = c;
        this.showAdd = showAdd;
    }

    /**
     * 是否刷新过
     */
    public boolean isRefreshed() {
        return refreshed;
    }

    public List<GroupBean> getPostList() {
        return postList;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // The no-argument constructor leaves context null, and the adapter, toasts, network check
        // and intents below all depend on it.
        if (null == context) {
            context = getActivity();
        }

        postAdapter = new MeditationHomeAdapter(context, postList, showAdd);
        LinearLayoutManager layoutManager = new LinearLayoutManager(context);
        mRecyclerView.setLayoutManager(layoutManager);
        mRecyclerView.setItemAnimator(new DefaultItemAnimator());
        // Every row except the first gets a 1 dp gap below it, converted to pixels for the screen
        // density.
        mRecyclerView.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                if (parent.getChildAdapterPosition(view) != 0) {
                    outRect.bottom = DensityUtil.dip2px(context, 1F);
                }
            }
        });
        ((SimpleItemAnimator) mRecyclerView.getItemAnimator()).setSupportsChangeAnimations(false);
        mRecyclerView.setAdapter(postAdapter);
        mRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // A swipe starts a refresh: the counter goes back to 0 and the response replaces
                // the list.
                isRefresh = true;
                requestData();
            }
        });

        postAdapter.setAddItemToHomeListener(new MeditationHomeAdapter.AddItemToHomeListener() {
            @Override
            public void onAdd(final int pos) {
                // Taps that Tools.isClick rejects are ignored, and no request is sent for them.
                if (!Tools.isClick()) {
                    return;
                }
                // The placeholders in the body template are replaced with the token, type 2,
                // is_show 1 and the tapped group's id; pos must still index postList when the
                // response returns.
                VolleySingleton.getVolleySingleton().addJsonObjectRequest(context, Request.Method.POST,
                        "https://api.meditation.example/post/index/update-show",
                        JsonFilter.parseObject("{\"access_token\":\"TOKEN\",\"type\":TYPE,\"is_show\":IS_SHOW,\"id\":ID}"
                                .replace("TOKEN", Global.getG().getAToken())
                                .replace("TYPE", "2").replace("IS_SHOW", "1").replace("ID", postList.get(pos).getId())),
                        new Response.Listener<JSONObject>() {
                            @Override
                            public void onResponse(JSONObject response) {
                                Logger.e("ADD_PRACTICE2_HOME:" + response.toString());
                                // On success the home list is told to reload through RxBus under
                                // MainHomeFragment's tag, and only the tapped row is redrawn with
                                // its new show flag. A response not marked successful shows
                                // nothing.
                                if (JsonFilter.getIsSuccess(response)) {
                                    RxBus.getDefault().post(new SQPost().init(Global.REFRESH_HOME_MEDITATION_LIST), MainHomeFragment.TAG);
                                    postList.get(pos).setIs_show(1);
                                    postAdapter.notifyItemChanged(pos);
                                    T.showLong(context, R.string.add_success);
                                }
                            }
                        }, new Response.ErrorListener() {
                            @Override
                            public void onErrorResponse(VolleyError error) {
                                T.showLong(context, R.string.net_connection_erro);
                            }
                        });
            }

            @Override
            public void onItemClick(int position) {
                goGroupMain(position);
            }
        });

        // First page load; isRefresh is still false here, so the response appends to the empty
        // list.
        requestData();

        // 接收刷新数据通知
        rxSubscription = RxBus.getDefault().toObservable(RxNotifyRefreshGroup.class)
                .subscribe(new Action1<RxNotifyRefreshGroup>() {
                    @Override
                    public void call(RxNotifyRefreshGroup s) {
                        isRefresh = true;
                        requestData();
                    }
                });

        mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // Tracked on every scroll so the idle check below can tell whether the end of the
                // list is near.
                lastVisibleItem = layoutManager.findLastVisibleItemPosition();
            }

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                if (!isLoading && newState == RecyclerView.SCROLL_STATE_IDLE) {
                    // More is loaded when the last visible row is within two of the end: with 6
                    // rows, index 4 gives 4 + 2 >= 6. Nothing is sent once mCurrentCounter reaches
                    // TOTAL_COUNTER, for example currentPage 3 of pageCount 3.
                    if (lastVisibleItem + 2 >= postList.size()) {
                        if (mCurrentCounter < TOTAL_COUNTER)
                            requestData();
                    }
                }
            }
        });
    }

    /**
     * 请求数据
     */
    private void requestList() {
        // A call made while a request is in flight is dropped, not queued; a refresh left pending
        // by a page request is sent once that page's response arrives.
        if (isLoading) return;
        // Set before the call so that scroll and refresh triggers arriving during the request are
        // dropped.
        isLoading = true;

        if (isRefresh) {
            // A refresh starts again from start_page 0, whatever has already been loaded.
            mCurrentCounter = 0;
        }
        // Snapshot of the refresh flag for this request, since another trigger may set isRefresh
        // again while the call is out.
        final boolean refreshing = isRefresh;
        OkHttpUtils.post().url("https://api.meditation.example/group/index/index")
                .addParams("access_token", Global.getG().getAToken())
                .addParams("lang", Locale.getDefault().getLanguage() + Locale.getDefault().getCountry())
                .addParams("start_page", JSON.toJSONString(mCurrentCounter))
                .addParams("per-page", JSON.toJSONString(REQUEST_COUNT))
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        // On a network error the spinner stops and loading is allowed again, while
                        // isRefresh is left as it was.
                        notifyChangedOk();
                        isLoading = false;
                        Toast.makeText(context, R.string.net_connection_erro, Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        Logger.e("MINE_GROUP   index" + response);
                        refreshed = true;
                        try {
                            JSONObject m = new JSONObject(response);
                            // A response not marked successful leaves the list and counters
                            // unchanged.
                            if (JsonFilter.getIsSuccess(m)) {
                                // The items array under data is parsed into GroupBeans; only a
                                // refresh response clears the old rows first.
                                List<GroupBean> tempList = JSON.parseArray(JsonFilter.getString(m, "data", "items"), GroupBean.class);
                                if (refreshing) {
                                    isRefresh = false;
                                    postList.clear();
                                    postAdapter.notifyDataSetChanged();
                                }
                                postList.addAll(tempList);
                                // Paging state is read from data, _meta: currentPage becomes the
                                // next start_page, and pageCount caps load-more.
                                mCurrentCounter = JsonFilter.getInt(m, "data", "_meta", "currentPage");
                                TOTAL_COUNTER = JsonFilter.getInt(m, "data", "_meta", "pageCount");

                                notifyChangedOk();
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        // Reached after a JSON error too, so a bad response does not block later
                        // loads, and the refresh spinner is stopped in that case as well.
                        isLoading = false;
                        mRefreshLayout.setRefreshing(false);
                        if (!refreshing && isRefresh) {
                            requestData();
                        }
                    }
                });
    }

    /**
     * 没有网络
     */
    private void noNetWork() {
        // Without network nothing is fetched; a pending refresh is just cancelled, its spinner
        // stopped and the current list redrawn.
        if (isRefresh) {
            isRefresh = false;
            notifyChangedOk();
        }
    }

    private void requestData() {
        // Every trigger goes through here, so requestList runs only when a connection is
        // available.
        if (NetworkUtils.isNetAvailable(context)) {
            requestList();
        } else {
            noNetWork();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        hideProgressDialog();
        // Unsubscribing stops RxBus refresh events from reaching this fragment once it is
        // destroyed.
        if (rxSubscription != null && !rxSubscription.isUnsubscribed())
            rxSubscription.unsubscribe();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_meditation_list, container, false);
        // Fills mRefreshLayout and mRecyclerView, which are first used in onActivityCreated after
        // this returns.
        ButterKnife.bind(this, view);
        return view;
    }

    /**
     * 调转修行界面
     */
    public void goGroupMain(int position) {
        // position must be a valid index into postList.
        GroupBean groupBean = postList.get(position);
        // A group with a positive group_version opens GroupMainActivity. Otherwise it opens
        // MonlamActivity only when is_activity is 1, passing the group id and the post id of its
        // first post, which must exist.
        if (groupBean.getGroup_version() > 0) {
            Intent intent = new Intent(context, GroupMainActivity.class);
            intent.putExtra("GroupBean", (Parcelable) groupBean);
            context.startActivity(intent);
        } else {
            if (groupBean.getIs_activity() == 1) {
                Intent intent = new Intent(context, MonlamActivity.class);
                intent.putExtra("group_id", groupBean.getId());
                intent.putExtra("post_id", String.valueOf(groupBean.getPosts().get(0).getPost_id()));
                context.startActivity(intent);
            } else {
                Intent intent = new Intent(context, GroupMainActivity.class);
                intent.putExtra("GroupBean", (Parcelable) groupBean);
                context.startActivity(intent);
            }
        }
    }

    public void showProgressDialog(Context context) {
        // Any dialog already shown is dismissed first, so progressDialog tracks only the newest
        // one.
        hideProgressDialog();
        ProgressDialog.Builder builder = new ProgressDialog.Builder(context);
        progressDialog = builder.build();
        progressDialog.show(false);
    }

    public void hideProgressDialog() {
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
    }

    /**
     * Shared final step for the success, error and no-network paths: redraws all rows and stops
     * the swipe spinner.
     */
    public void notifyChangedOk() {
        postAdapter.notifyDataSetChanged();
        mRefreshLayout.setRefreshing(false);
    }

    /**
     * Lets the host force a full reload, the same as a swipe.
     */
    public void refreshingData() {
        isRefresh = true;
        requestData();
    }

    @OnClick({R.id.tv_found, R.id.tv_create})
    public void onClick(View view) {
        // Opens MeditationFoundActivity or MeditationLaunchActivity from the host activity,
        // depending on which bound button was tapped.
        switch (view.getId()) {
            case R.id.tv_found:
                startActivity(new Intent(getActivity(), MeditationFoundActivity.class));
                break;
            case R.id.tv_create:
                startActivity(new Intent(getActivity(), MeditationLaunchActivity.class));
                break;
            default:
                break;
        }
    }
}
