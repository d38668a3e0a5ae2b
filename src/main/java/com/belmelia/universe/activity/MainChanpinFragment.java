/*
 * Shows two product lists in one scrolling screen: a header list loaded once through OkHttp, and a
 * main list loaded page by page through Volley as the user scrolls to the bottom. Views are bound
 * in onCreateView. onActivityCreated then wires the click handlers, adapters and scroll listener,
 * and starts both requests. mCurrentCounter, TOTAL_COUNTER, isLoading and isRefresh are shared by
 * the scroll listener, refresh and the Volley callbacks. Together they set the next start offset
 * and keep a single page request in flight. Item clicks open a web view or a public-account
 * screen, depending on the user's is_third flag.
 */
package com.belmelia.universe.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.widget.NestedScrollView;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.alibaba.fastjson.JSON;
import com.android.volley.Request;
import com.android.volley.Response;
import com.orhanobut.logger.Logger;
import com.belmelia.universe.R;
import com.belmelia.universe.activity.mine.WxPublicActivity;
import com.belmelia.universe.activity.mine.WxZTPublicActivity;
import com.belmelia.universe.activity.webview.WebViewActivity;
import com.belmelia.universe.adapter.ShopItemAdapter;
import com.belmelia.universe.control.Global;
import com.belmelia.universe.control.VolleySingleton;
import com.belmelia.universe.entity.SQShop;
import com.belmelia.universe.utils.JsonFilter;
import com.belmelia.universe.utils.NetworkUtils;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

public class MainChanpinFragment extends Fragment {

    @BindView(R.id.shop_list)
    RecyclerView mRecyclerView;
    @BindView(R.id.tv_hot_more)
    TextView mTvHotMore;
    @BindView(R.id.rl_mine_course)
    RelativeLayout mRlMineCourse;
    @BindView(R.id.hot_chanpins)
    RecyclerView mHotChanpins;
    @BindView(R.id.tv_haowai_more)
    TextView mTvHaowaiMore;
    @BindView(R.id.scrollview)
    NestedScrollView mScrollView;
    /**
     * Adapter over headerList, shown in the hot_chanpins list.
     */
    ShopItemAdapter headerAdapter;
    /**
     * Page size, sent to the server as the pages value of every main list request.
     */
    private static final int REQUEST_COUNT = 20;
    /**
     * Start offset sent as start_page; after each non-empty page it becomes the list size, e.g. 40
     * after two full pages of 20.
     */
    private int mCurrentCounter = 0;
    /**
     * Taken from data.total_pages of each non-empty page response; the scroll listener keeps
     * requesting only while dataList is shorter than this.
     */
    private int TOTAL_COUNTER = 0;
    private ShopItemAdapter shopAdapter;
    private MainActivity context;
    private List<SQShop> dataList = new ArrayList<>();
    private List<SQShop> headerList = new ArrayList<>();
    /**
     * Set by refresh so the next request starts at offset 0 with an emptied list; cleared by the
     * success listener or by noNetWork.
     */
    private boolean isRefresh = false;
    private boolean isLoading = false;

    /**
     * The fragment holds the activity directly and takes it as a constructor argument. The
     * framework re-creates fragments through the no-argument constructor, and the activity is then
     * taken from the host.
     */
    public MainChanpinFragment(MainActivity context) {
        this.context = context;
    }

    public MainChanpinFragment() {
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Falls back to the host activity when the no-argument constructor was used; the cast
        // assumes the host is a MainActivity.
        if (context == null) {
            context = (MainActivity) getActivity();
        }
        // Runs after onCreateView, so the ButterKnife-bound views that initData touches are
        // already set.
        initData();
    }

    private void initData() {
        mTvHotMore.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Uses the type of the first loaded header item, and does nothing until the header
                // request has returned items.
                if (headerList.size() > 0) {
                    goWebViewActivity(headerList.get(0).getType());
                }
            }
        });
        mTvHaowaiMore.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (dataList.size() > 0) {
                    goWebViewActivity(dataList.get(0).getType());
                }
            }
        });

        headerAdapter = new ShopItemAdapter(context, headerList);
        mHotChanpins.setLayoutManager(new LinearLayoutManager(context));
        mHotChanpins.setAdapter(headerAdapter);
        headerAdapter.setOnShopItemClickListener(new ShopItemAdapter.OnShopItemClickListener() {
            @Override
            public void onItemClick(int position) {
                // For users whose is_third is 1, only position 1 opens that item's link. Every
                // other position opens WxZTPublicActivity with the position as the content extra,
                // e.g. tapping the third row sends 2.
                if (Global.getG().getSQUser().getIs_third() == 1) {
                    if (position == 1) {
                        goWebViewActivity(headerList.get(position));
                    } else {
                        Intent intent = new Intent(context, WxZTPublicActivity.class);
                        intent.putExtra("content", position);
                        startActivity(intent);
                    }


                } else {
                    goWebViewActivity(headerList.get(position));
                }
            }
        });

        shopAdapter = new ShopItemAdapter(context, dataList);
        mRecyclerView.setAdapter(shopAdapter);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(context));
        shopAdapter.setOnShopItemClickListener(new ShopItemAdapter.OnShopItemClickListener() {
            @Override
            public void onItemClick(int position) {
                // Same rule as the header list, applied to positions in dataList.
                if (Global.getG().getSQUser().getIs_third() == 1) {
                    if (position == 1) {
                        goWebViewActivity(dataList.get(position));
                    } else {
                        Intent intent = new Intent(context, WxZTPublicActivity.class);
                        intent.putExtra("content", position);
                        startActivity(intent);
                    }


                } else {
                    goWebViewActivity(dataList.get(position));
                }
            }
        });
        // Both requests start together; the main list request goes out with mCurrentCounter still
        // 0.
        requestData();
        requestHeader();

        // Load the next page once the scroll view reaches its bottom
        mScrollView.setOnScrollChangeListener((NestedScrollView.OnScrollChangeListener) (view, scrollX, scrollY, oldScrollX, oldScrollY) -> {
            // The scroll offset equals content height minus viewport height only at the very
            // bottom, e.g. 3000 px of content in a 1200 px view reaches it at scrollY 1800.
            if (scrollY == (view.getChildAt(0).getMeasuredHeight() - view.getMeasuredHeight())) {
                if (dataList.size() < TOTAL_COUNTER && !isLoading) {
                    // Resyncs the offset to the current item count before asking for the next
                    // page.
                    mCurrentCounter = dataList.size();
                    requestData();
                }
            }
        });
    }

    /**
     * Passes the item's link as web_url and its title under the SQShop key.
     */
    private void goWebViewActivity(SQShop sQShop) {
        Intent intent = new Intent(context, WebViewActivity.class);
        intent.putExtra("web_url", sQShop.getLink());
        intent.putExtra("SQShop", sQShop.getTitle());
        startActivity(intent);
    }

    /**
     * Type 1 opens WxPublicActivity; any other type opens the web view at a fixed shop URL.
     */
    private void goWebViewActivity(int type) {
        if (type == 1) {
            Intent intent = new Intent(context, WxPublicActivity.class);
            startActivity(intent);
        } else {
            Intent intent = new Intent(context, WebViewActivity.class);
            intent.putExtra("web_url", "https://shop.example/v2/showcase/homepage?kdt_id=0");
            startActivity(intent);
        }
    }

    private void requestData() {
        if (NetworkUtils.isNetAvailable(context)) {
            requestToServer();
        } else {
            noNetWork();
        }
    }

    private void requestHeader() {
        // Posts the access token as a form parameter; a transport error only shows a toast.
        OkHttpUtils.post()
                .url("https://api.universe.example/shipment/index/chan-pin")
                .addParams("access_token", Global.getG().getAToken())
                .build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                Toast.makeText(context, R.string.net_connection_erro, Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onResponse(String response, int id) {
                Logger.e("CHAN_PIN   " + response);
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    // On success the data field is parsed as an SQShop array and appended to
                    // headerList. A false success flag leaves the list unchanged, and a malformed
                    // body is only logged.
                    if (JsonFilter.getIsSuccess(jsonObject)) {
                        String data = JsonFilter.getString(jsonObject, "data");
                        List<SQShop> sQShops = JSON.parseArray(data, SQShop.class);
                        headerList.addAll(sQShops);
                        headerAdapter.notifyDataSetChanged();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });

    }

    private void requestToServer() {
        // isLoading is cleared at the end of the Volley success listener and by the error
        // listener, so a failed request does not block later pages and refreshes.
        if (isLoading) {
            return;
        }
        isLoading = true;
        // A refresh empties the list and restarts at offset 0 before the request is built.
        if (isRefresh) {
            dataList.clear();
            shopAdapter.notifyDataSetChanged();
            mCurrentCounter = 0;
        }
        // Placeholders are replaced as text, e.g. offset 20 and page size 20 produce start_page
        // "20" and pages "20".
        String jsonString = "{\"access_token\":\"TOKEN\",\"start_page\":\"START\",\"pages\":\"PAGES\"}";
        jsonString = jsonString.replace("TOKEN", Global.getG().getAToken())
                .replace("START", String.valueOf(mCurrentCounter))
                .replace("PAGES", String.valueOf(REQUEST_COUNT));
        VolleySingleton.getVolleySingleton().addJsonObjectRequest(context, Request.Method.POST, "https://api.universe.example/shipment/index/index",
                JsonFilter.parseObject(jsonString), new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        if (JsonFilter.getIsSuccess(response)) {
                            Logger.e("GET_SHOP_LIST:" + response.toString());
                            // Empties the list once more before the refreshed first page is added,
                            // then clears the flag so later pages append.
                            if (isRefresh) {
                                isRefresh = false;
                                dataList.clear();
                                shopAdapter.notifyDataSetChanged();
                            }
                            List<SQShop> sQShops = JSON.parseArray(JsonFilter.getString(response, "data", "list"), SQShop.class);
                            // An empty or missing list leaves the items, total and offset
                            // unchanged.
                            if (null == sQShops || sQShops.isEmpty()) {
                            } else {
                                dataList.addAll(sQShops);
                                TOTAL_COUNTER = JsonFilter.getInt(response, "data", "total_pages");
                                // Reports the inserted range from the old offset: 20 new items
                                // after 20 existing ones are positions 20 to 39, and then the
                                // offset moves to 40.
                                shopAdapter.notifyItemRangeInserted(mCurrentCounter, sQShops.size());
                                mCurrentCounter = dataList.size();
                            }
                        }
                        // Cleared on every response, successful or not, so the next scroll to the
                        // bottom can request again.
                        isLoading = false;
                    }
                }, error -> isLoading = false);
    }

    /**
     * Without network only a pending refresh is ended; the list keeps what it already showed.
     */
    private void noNetWork() {
        if (isRefresh) {
            isRefresh = false;
            shopAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Lets the host reload: scrolls to the top when the views exist and requests the first page.
     * If a page request is in flight, requestToServer returns at once and the refresh flag stays
     * set for the next request.
     */
    public void refresh() {
        if (mScrollView != null) {
            mScrollView.smoothScrollTo(0, 0);
        }
        isRefresh = true;
        requestData();
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Binds the annotated fields to views in this layout before the view is returned.
        View view = inflater.inflate(R.layout.fragment_sanqianqijian, container, false);
        ButterKnife.bind(this, view);
        return view;
    }
}
