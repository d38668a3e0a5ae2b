/*
 * Loads the shop goods from one POST request and shows them in two places: a header with up to two
 * recommended items and a three-column grid of items. Views are bound in onCreateView, and
 * onActivityCreated then calls initData, which sets up the grid and starts the first request. That
 * call order is needed because initData uses the bound views. refresh() scrolls to the top, sets
 * isRefresh and requests again, so the next server load first empties both lists. isLoading is
 * shared between the request and its callbacks, so only one request runs at a time.
 */
package com.belmelia.universe.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;
import androidx.core.widget.NestedScrollView;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.alibaba.fastjson.JSON;
import com.orhanobut.logger.Logger;
import com.belmelia.universe.CornerTransform;
import com.belmelia.universe.GlideApp;
import com.belmelia.universe.R;
import com.belmelia.universe.activity.shop.GoodDetailActivity;
import com.belmelia.universe.activity.shop.ShopFoundActivity;
import com.belmelia.universe.adapter.GoodItemAdapter;
import com.belmelia.universe.control.Global;
import com.belmelia.universe.entity.SQGood;
import com.belmelia.universe.utils.DensityUtil;
import com.belmelia.universe.utils.JsonFilter;
import com.belmelia.universe.utils.NetworkUtils;
import com.belmelia.universe.view.Width2HeighImageView;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Shop tab: a recommended header of up to two items (hot_1, hot_2) above a three-column grid of
 * goods, both filled from one server call. The hosting MainActivity is taken in onAttach and
 * is used as the context everywhere.
 */
public class MainShopFragment extends Fragment {
    /**
     * The fields from here to mScrollView are filled by ButterKnife.bind in onCreateView and are
     * null before that call.
     */
    @BindView(R.id.shop_list)
    RecyclerView mRecyclerView;
    @BindView(R.id.rl_mine_course)
    RelativeLayout mRlMineCourse;   //可以没有精选
    @BindView(R.id.hot_1)
    Width2HeighImageView mHot1;
    @BindView(R.id.hot_2)
    Width2HeighImageView mHot2;
    @BindView(R.id.tv_dao_more)
    TextView mTvDaoMore;
    @BindView(R.id.empty_view)
    View emptyView;
    @BindView(R.id.rl_dao_more)
    RelativeLayout mRlDaoMore;
    @BindView(R.id.scrollview)
    NestedScrollView mScrollView;
    /**
     * Built in initData over dataList itself, so appends and clears on dataList reach the grid
     * once notifyDataSetChanged is called.
     */
    private GoodItemAdapter postAdapter;
    /**
     * Grid items in response order. A successful response appends to it, and only a load that
     * follows refresh() clears it.
     */
    private List<SQGood> dataList = new ArrayList<>();
    /**
     * Recommended items. Only indexes 0 and 1 are ever drawn or clicked, even if a response holds
     * more.
     */
    private List<SQGood> headerList = new ArrayList<>();
    /**
     * Set by refresh(). While it is set, each server load clears both lists first. noNetWork
     * resets it.
     */
    private boolean isRefresh = false;
    /**
     * Set just before the request. It is cleared in onError and at the end of onResponse, so a
     * second call in between is dropped.
     */
    private boolean isLoading = false;
    /**
     * The hosting activity. It is set by the one-argument constructor or, at the latest, by
     * onAttach.
     */
    private MainActivity context;

    public MainShopFragment(MainActivity context) {
        this.context = context;
    }

    public MainShopFragment() {
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host must be a MainActivity, because any other activity makes this cast throw
        // ClassCastException.
        this.context = (MainActivity) context;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // This runs after onCreateView, so the bound views used by initData already exist.
        initData();
    }

    /**
     * The adapter must exist before requestData, because the response callback and noNetWork both
     * call notifyDataSetChanged on it.
     */
    private void initData() {
        postAdapter = new GoodItemAdapter(context, dataList);
        mRecyclerView.setAdapter(postAdapter);

         /*设置分割线*/
        DividerItemDecoration decoration = new DividerItemDecoration(context, DividerItemDecoration.VERTICAL);
        decoration.setDrawable(ContextCompat.getDrawable(context,R.drawable.custom_divider));
        mRecyclerView.addItemDecoration(decoration);

        // Three columns per row. The divider added above is drawn between rows.
        mRecyclerView.setLayoutManager(new GridLayoutManager(context, 3));  //九宫格布局
        postAdapter.setOnGoodItemClickListener(new GoodItemAdapter.OnGoodItemClickListener() {
            @Override
            public void onItemClick(int position) {
                // The adapter position is used as a direct index into dataList, so both must keep
                // the same order.
                goDetailPage(dataList.get(position));
            }
        });

        requestData();
    }

    private void goDetailPage(SQGood item) {
        Intent courseDetailIntent = new Intent(context, GoodDetailActivity.class);
        // The detail screen gets only the goods id, under the key "goodId".
        courseDetailIntent.putExtra("goodId",item.getGoods_id());
        startActivity(courseDetailIntent);
    }

    private void requestData() {
        // When offline, no request is sent. noNetWork only ends a pending refresh, so the lists
        // shown stay as they are.
        boolean networkAvailable = NetworkUtils.isNetAvailable(context);
        if (networkAvailable) {
            requestToServer();
        } else {
            noNetWork();
        }
    }

    private void requestToServer() {
        if (isLoading) return;
        isLoading = true;

        // On refresh both lists are emptied and the grid redrawn before the response arrives.
        // isRefresh is never set back to false on this path, so every later load also clears.
        if (isRefresh) {
            dataList.clear();
            headerList.clear();
            postAdapter.notifyDataSetChanged();
        }

        //请求商城接口
        OkHttpUtils.post().url("https://api.example/course/index/goods-list")
                .addParams("access_token", Global.getG().getAToken())
                .build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                // Only the loading flag is reset here. The lists keep whatever they held, which is
                // nothing if a refresh cleared them first.
                isLoading = false;
                Toast.makeText(context, R.string.net_connection_erro, Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onResponse(String response, int id) {
                Logger.e("SHOP_LIST   " + response);
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    // When the response is not a success, every view is left unchanged, and
                    // isLoading is still cleared below.
                    if (JsonFilter.getIsSuccess(jsonObject)) {
                        // The "recommend" array under "data" is parsed by fastjson into goods. It
                        // yields null or an empty list when the array is absent.
                        List<SQGood> hotList = JSON.parseArray(JsonFilter.getString(jsonObject, "data", "recommend"), SQGood.class);
                        if (hotList != null && hotList.size() > 0) {
                            mRlMineCourse.setVisibility(View.VISIBLE);
                            // Items are appended after any earlier entries. For example, two loads
                            // of two items each give four entries, but the header shows only the
                            // first two.
                            headerList.addAll(hotList);
                            // One 8dp rounded-corner transform, converted to pixels, is shared by
                            // both header images.
                            CornerTransform transformation = new CornerTransform(context, DensityUtil.dip2px(context, 8));
                            transformation.setExceptCorner(false, false, false, false);
                            if (!TextUtils.isEmpty(headerList.get(0).getImg_url())) {
                                GlideApp.with(context).load(headerList.get(0).getImg_url())
                                        .error(R.drawable.jgsdtemp)
                                        .skipMemoryCache(true)
                                        .transform(transformation)
                                        .into(mHot1);
                                mHot1.setVisibility(View.VISIBLE);
                            } else {
                                // GONE removes the first slot, while the second slot below uses
                                // INVISIBLE. So with a single recommended item, the second slot
                                // keeps its space and stays blank.
                                mHot1.setVisibility(View.GONE);
                            }
                            if (headerList.size() > 1 && !TextUtils.isEmpty(headerList.get(1).getImg_url())) {
                                GlideApp.with(context).load(headerList.get(1).getImg_url())
                                        .error(R.drawable.jgsdtemp)
                                        .skipMemoryCache(true)
                                        .transform(transformation)
                                        .into(mHot2);
                                mHot2.setVisibility(View.VISIBLE);
                            } else {
                                mHot2.setVisibility(View.INVISIBLE);
                            }
                        } else {
                            mRlMineCourse.setVisibility(View.GONE);
                            mHot1.setVisibility(View.GONE);
                            mHot2.setVisibility(View.GONE);
                        }
                        // The "item" array under "data" feeds the grid. It is parsed the same way
                        // as the recommend array.
                        List<SQGood> dataList1 = JSON.parseArray(JsonFilter.getString(jsonObject, "data", "item"), SQGood.class);
                        if (dataList1 != null && dataList1.size() > 0) {
                            dataList.addAll(dataList1);
                            postAdapter.notifyDataSetChanged();
                            mRlDaoMore.setVisibility(View.VISIBLE);
                        } else {
                            // An empty or missing item list hides the "more" entry; the grid is
                            // redrawn from the current list.
                            mRlDaoMore.setVisibility(View.GONE);
                            postAdapter.notifyDataSetChanged();
                        }
                        // The full-page empty view only appears when both lists are empty, and is
                        // hidden again once either list has items.
                        if (dataList.size() == 0 && headerList.size() == 0) {
                            mRlMineCourse.setVisibility(View.GONE);
                            mRecyclerView.setVisibility(View.GONE);
                            mHot1.setVisibility(View.GONE);
                            mHot2.setVisibility(View.GONE);
                            emptyView.setVisibility(View.VISIBLE);
                        } else {
                            mRecyclerView.setVisibility(View.VISIBLE);
                            emptyView.setVisibility(View.GONE);
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // This is reached after a success, after a non-success response, and after a
                // JSONException that was caught above.
                isLoading = false;
            }
        });

    }

    private void noNetWork() {
        // An offline refresh clears the flag and redraws the grid from unchanged lists.
        if (isRefresh) {
            isRefresh = false;
            postAdapter.notifyDataSetChanged();
        }
    }

    public void refresh() {
        // The null check covers calls made before the views are bound.
        if (mScrollView != null) {
            mScrollView.smoothScrollTo(0, 0);
        }
        isRefresh = true;
        requestData();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The layout is inflated without attaching it to the container. bind then fills the
        // @BindView fields and wires the @OnClick handler.
        View rootView = inflater.inflate(R.layout.fragment_wandou_shop, container, false);
        ButterKnife.bind(this, rootView);
        return rootView;
    }

    @OnClick({R.id.hot_1, R.id.hot_2, R.id.tv_dao_more})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.hot_1:
                // The size checks make a click on an empty header slot do nothing.
                if (headerList.size() > 0) {
                    goDetailPage(headerList.get(0));
                }
                break;
            case R.id.hot_2:
                if (headerList.size() > 1) {
                    goDetailPage(headerList.get(1));
                }
                break;
            case R.id.tv_dao_more:
                startActivity(new Intent(context, ShopFoundActivity.class));
                break;
        }
    }
}
