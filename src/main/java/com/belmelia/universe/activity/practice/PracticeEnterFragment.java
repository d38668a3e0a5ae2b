/*
 * Shows a practice's daily or annual ranking as a paged, pull-to-refresh list, with a header for
 * the current user's rank, name, head image and total. The host calls setSqPost before
 * onActivityCreated, which picks the adapter from the user's is_third flag, wires the tab, share,
 * refresh and load-more listeners, then calls onHiddenChanged(false) to fill the header and
 * refresh. requestData checks the network and hands off to requestToServer, which posts the offset
 * and page size to the URL in serverInterface; onResponse fills the header and appends a page.
 * isRefresh, isLoading and mCurrentCounter are shared between listeners and callbacks to keep one
 * request in flight and to track the offset.
 */
package com.belmelia.universe.activity.practice;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.alibaba.fastjson.JSON;
import com.github.jdsjlzx.interfaces.OnLoadMoreListener;
import com.github.jdsjlzx.interfaces.OnRefreshListener;
import com.github.jdsjlzx.recyclerview.LRecyclerView;
import com.github.jdsjlzx.recyclerview.LRecyclerViewAdapter;
import com.github.siyamed.shapeimageview.CircularImageView;
import com.orhanobut.logger.Logger;
import com.belmelia.universe.R;
import com.belmelia.universe.activity.post.PostMainActivity;
import com.belmelia.universe.adapter.PostEnterItemAdapter;
import com.belmelia.universe.adapter.PostEnterItemThirdAdapter;
import com.belmelia.universe.control.Global;
import com.belmelia.universe.control.VolleySingleton;
import com.belmelia.universe.entity.SQPostEnter;
import com.belmelia.universe.entity.SQPostPractice;
import com.belmelia.universe.utils.DateUtils;
import com.belmelia.universe.utils.JsonFilter;
import com.belmelia.universe.utils.NetworkUtils;
import com.belmelia.universe.utils.T;
import com.belmelia.universe.view.RecyclerViewDivider;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

public class PracticeEnterFragment extends Fragment{
    private static final String TAG = "PracticeEnterFragment";

    private static final String DAILY_RANKING_URL = "https://api.example/post/index/daily-ranking";
    private static final String ANNUAL_RANKING_URL = "https://api.example/post/index/annual-ranking";

    @BindView(R.id.post_enter_detail)
    TextView detailText;//详情样式
    @BindView(R.id.recycler_list)
    LRecyclerView mRecyclerView;//列表
    @BindView(R.id.post_enter_today)
    ImageView todayTextBtn;//日排行
    @BindView(R.id.post_enter_total)
    ImageView totalTextBtn;//年排行
    @BindView(R.id.post_enter_share)
    ImageView shareBtn;//分享按钮

    @BindView(R.id.enter_name)
    TextView nameText;//名字
    @BindView(R.id.enter_rank)
    TextView rankText;//等级
    @BindView(R.id.enter_total)
    TextView totalText;//总功德
    @BindView(R.id.enter_date)
    TextView dateText;//日期
    @BindView(R.id.post_enter_headimg)
    CircularImageView headImg;//头像

    private String headImgUrl;

    private static final int REQUEST_COUNT = 20;//加载个数
    /**
     * Item offset sent as start_page: reset to 0 on refresh and raised by REQUEST_COUNT after each
     * successful page, so successive loads send 0, 20, 40.
     */
    private int mCurrentCounter = 0;//列表总个数
    /**
     * Upper bound for load-more, compared with the item offset mCurrentCounter; starts at 50 and
     * is replaced by data.total_pages after each successful response.
     */
    private int TOTAL_COUNTER = 50 ;//加载总页数

    private int uid;
    private Context context = null;
    private PostEnterItemAdapter postAdapter;
    private PostEnterItemThirdAdapter postThirdAdapter;
    private List<SQPostEnter> dataList = new ArrayList<>();//数据列表
    private LRecyclerViewAdapter mLRecyclerViewAdapter = null;//下拉刷新

    private boolean isRefresh = false;//是否是下拉刷新
    private boolean isLoading = false;//加载状态，防止重复请求
    /**
     * Only ever holds DAILY_RANKING_URL or ANNUAL_RANKING_URL; the tab buttons switch it, and
     * initData, the detail text and the share type pick their variant from it.
     */
    private String serverInterface = DAILY_RANKING_URL;//访问接口
    /**
     * Copied from the user in onActivityCreated; nonzero selects postThirdAdapter for display,
     * clearing and unit updates, and a different annual detail string.
     */
    private int is_third = 0;
    /**
     * Set through setSqPost; supplies the hpid sent with each request plus the title, unit and day
     * and total numbers shown in the header.
     */
    private SQPostPractice mSQPost;

    public PracticeEnterFragment() {
        // Required empty public constructor
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_post_enter, container, false);
        ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        context = getActivity();
        uid = Global.getG().getSQUser().getUid();

        // Both adapters wrap the same dataList, so clearing or appending to it and notifying the
        // chosen adapter is enough to update the rows.
        postAdapter = new PostEnterItemAdapter(getActivity(), dataList);

        //is_third 用户使用单独的适配器
        if((is_third = Global.getG().getSQUser().getIs_third()) != 0) {
            postThirdAdapter = new PostEnterItemThirdAdapter(getActivity(), dataList);
            mLRecyclerViewAdapter = new LRecyclerViewAdapter(postThirdAdapter);//适配器
        } else {
            mLRecyclerViewAdapter = new LRecyclerViewAdapter(postAdapter);//适配器
        }

        mRecyclerView.setAdapter(mLRecyclerViewAdapter);//适配器
        mRecyclerView.addItemDecoration(
                new RecyclerViewDivider(context, 0, 3, android.R.color.white)
        );

        LinearLayoutManager layoutManager = new LinearLayoutManager(context);
        mRecyclerView.setLayoutManager(layoutManager);//列表样式

        mRecyclerView.setOnRefreshListener(new OnRefreshListener(){

            @Override
            public void onRefresh() {
                isRefresh = true;
                requestData(serverInterface);
            }
        });

        mRecyclerView.setOnLoadMoreListener(new OnLoadMoreListener() {

            @Override
            public void onLoadMore() {
                // Load-more is requested only while the offset is below TOTAL_COUNTER; for
                // example, with total_pages 35, loads at offsets 0 and 20 go out, and at 40 the
                // list is marked as having no more.
                if (mCurrentCounter < TOTAL_COUNTER) {
                    mRecyclerView.setNoMore(false);
                    requestData(serverInterface);
                } else {
                    mRecyclerView.setNoMore(true);
                }
            }
        });

        // Without a post the host is asked to exit and setup stops; the cast expects a
        // PostMainActivity host, and if it fails the exception is only printed and setup carries
        // on.
        if(mSQPost == null) {
            try {
                PostMainActivity activity = (PostMainActivity)getActivity();
                activity.exit(activity);
                return;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        initData();

        todayTextBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only an actual tab change swaps the URL and refreshes the list; the icons are
                // reset either way.
                if (!serverInterface.equals(DAILY_RANKING_URL)){
                    serverInterface = DAILY_RANKING_URL;
                    mRecyclerView.refresh();
                }
                todayTextBtn.setImageResource(R.drawable.enter_icon_today_press);
                totalTextBtn.setImageResource(R.drawable.enter_icon_total);
            }
        });
        totalTextBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!serverInterface.equals(ANNUAL_RANKING_URL)){
                    serverInterface = ANNUAL_RANKING_URL;
                    mRecyclerView.refresh();
                }
                todayTextBtn.setImageResource(R.drawable.enter_icon_today);
                totalTextBtn.setImageResource(R.drawable.enter_icon_total_press);
            }
        });
        shareBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(getActivity() instanceof PostMainActivity){
                    // Comparing by reference gives the same result as equals here, since
                    // serverInterface is only ever assigned one of the two constants; share type 2
                    // is the annual ranking, 1 the daily one.
                    if(serverInterface == ANNUAL_RANKING_URL){
                        ((PostMainActivity)getActivity()).showSharePopup(mSQPost.getHpid_str(),2);
                    }else{
                        ((PostMainActivity)getActivity()).showSharePopup(mSQPost.getHpid_str(),1);
                    }
                }else{
                    if(serverInterface == ANNUAL_RANKING_URL){
                        ((PracticeMainActivity)getActivity()).showSharePopup(mSQPost.getHpid_str(),2);
                    }else{
                        ((PracticeMainActivity)getActivity()).showSharePopup(mSQPost.getHpid_str(),1);
                    }
                }

            }
        });

        // Goes through the same path as the fragment becoming visible: header filled, then the
        // list refreshed, which gives the first load.
        onHiddenChanged(false);
    }

    private void initData(){

        dateText.setText(DateUtils.getChinaDateByLong(System.currentTimeMillis()));
        // An is_visible of "0" picks the private format string; the daily tab shows day_num and
        // the annual tab total_num, each with the unit.
        if("0".equals(mSQPost.getIs_visible())){
            if(!serverInterface.equals(ANNUAL_RANKING_URL)){
                totalText.setText(String.format(getResources().getString(R.string.post_enter_rank_private),mSQPost.getDay_num(), mSQPost.getUnit()));
            } else {
                totalText.setText(String.format(getResources().getString(R.string.post_enter_rank_private),mSQPost.getTotal_num(), mSQPost.getUnit()));
            }
        }else{
            if(!serverInterface.equals(ANNUAL_RANKING_URL)){
                totalText.setText(String.format(getResources().getString(R.string.post_enter_rank),mSQPost.getDay_num(), mSQPost.getUnit()));
            } else {
                totalText.setText(String.format(getResources().getString(R.string.post_enter_rank),mSQPost.getTotal_num(), mSQPost.getUnit()));
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Each time the fragment is shown again, the header is rebuilt and the list reloaded from
        // offset 0.
        if (!hidden) {
            initData();
            mRecyclerView.refresh();
        }
    }

    private void requestData(String serverInterface) {
        if (NetworkUtils.isNetAvailable(context)) {
            requestToServer(serverInterface);
        } else {
            noNetWork();
        }
    }

    private void requestToServer(String url) {
        // Drops calls while a request is in flight; isLoading is cleared in onError and after a
        // handled response.
        if (isLoading) return;
        isLoading = true;
        // A refresh empties the list before the request is sent, so old rows vanish at once and
        // the offset restarts at 0.
        if (isRefresh) {
            dataList.clear();
            mCurrentCounter = 0;

            if(is_third != 0){
                postThirdAdapter.notifyDataSetChanged();
            } else {
                postAdapter.notifyDataSetChanged();
            }
        }

        Map<String, String> params = new HashMap<>();
        params.put("access_token", Global.getG().getAToken());
        params.put("hpid", mSQPost.getHpid_str());
        // An item offset rather than a page index, e.g. the third load asks for start_page 40 with
        // pages 20.
        params.put("start_page", String.valueOf(mCurrentCounter));//开始位置
        params.put("pages", String.valueOf(REQUEST_COUNT));//每页个数
        // Language and country joined with no separator, e.g. "zh" and "CN" give "zhCN".
        params.put("lang", Locale.getDefault().getLanguage() + Locale.getDefault().getCountry());

        OkHttpUtils
                .post()
                .url(url)
                .params(params)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        // Shows a toast and clears the loading flag; noNetWork then stops the
                        // spinner if this was a refresh.
                        T.showShort(context, R.string.net_connection_erro);
                        isLoading = false;
                        noNetWork();
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        // A reply for the tab left while it was in flight is dropped, and the
                        // refresh of the tab now shown, dropped meanwhile, is sent.
                        if (!url.equals(serverInterface)) {
                            isLoading = false;
                            if (isRefresh) requestData(serverInterface);
                            return;
                        }
                        Logger.e("GET_PRACTICE_WORSHIP   index" + response);
                        try {
                            JSONObject json = new JSONObject(response);
                            // When the response is not a success, nothing is appended and
                            // noNetWork ends a refresh.
                            if (JsonFilter.getIsSuccess(json) && context != null) {
                                Logger.e(uid + "GET_POST_ENTER_LIST_:" + json.toString());
                                // Returns before the view is touched if the fragment is no longer
                                // attached.
                                if(getContext() == null) return;
                                String text = context.getString(R.string.post_enter_detail);

                                // The daily tab keeps post_enter_detail; the annual tab uses one
                                // of two total-detail strings, chosen by is_third.
                                text = (!serverInterface.equals(DAILY_RANKING_URL)) ? ((is_third != 0 )
                                        ? getResources().getString(R.string.post_enter_total_detail_cid2)
                                        : getResources().getString(R.string.post_enter_total_detail))
                                        : text;

                                // Every variant is formatted with the same four arguments in this
                                // order: total_pages, post title, total_counts, unit.
                                text = String.format(text,
                                        JsonFilter.getInt(json, "data", "total_pages"),
                                        mSQPost.getTitle(),
                                        JsonFilter.getLong(json, "data", "total_counts"),
                                        mSQPost.getUnit());

                                // For the annual tab the literal "DATE" in the formatted text is
                                // replaced with data.start_time.
                                text = (!serverInterface.equals(DAILY_RANKING_URL))
                                        ? text.replace("DATE",JsonFilter.getString(json, "data", "start_time"))
                                        : text;
                                detailText.setText(text);

                                //用户信息
                                updateUserInfo(json);

                                // Re-run so the header total matches the tab this response was
                                // requested for.
                                initData();

                                //列表
                                dataList.addAll(
                                        JSON.parseArray(
                                                JsonFilter.getString(json, "data", "list"),
                                                SQPostEnter.class
                                        )
                                );
                                if(is_third == 0){
                                    postAdapter.setUnit(mSQPost.getUnit());
                                    postAdapter.notifyDataSetChanged();
                                }else{
                                    postThirdAdapter.setUnit(mSQPost.getUnit());
                                    postThirdAdapter.notifyDataSetChanged();
                                }
                                // The offset moves by a full REQUEST_COUNT even when the page
                                // returned fewer rows.
                                mCurrentCounter += REQUEST_COUNT;
                                TOTAL_COUNTER = JsonFilter.getInt(json, "data", "total_pages");
                                // Only a refresh stops the spinner here; the flag is cleared so
                                // later load-more pages append instead of clearing.
                                if (isRefresh) {
                                    isRefresh = false;
                                    mRecyclerView.refreshComplete(REQUEST_COUNT);
                                    mLRecyclerViewAdapter.notifyDataSetChanged();
                                }
                            } else {
                                noNetWork();
                            }
                            isLoading = false;
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                });
    }

    private void updateUserInfo(JSONObject json){
        String rank = JsonFilter.getString(json, "data", "user_info", "rank");
        // An empty value or the literal text "null" shows as blank.
        rankText.setText(TextUtils.isEmpty(rank) ? "" : "null".equals(rank)? "" : rank);

        String name = JsonFilter.getString(json, "data", "user_info", "fahao");
        nameText.setText(TextUtils.isEmpty(name) ? "" : "null".equals(name)? "" : name);

        String url =JsonFilter.getString(json, "data", "user_info", "head_url");
        // The head image is requested only when its URL changes, always on the first response
        // since headImgUrl starts null; it loads at 200 by 200 with icon_headimg as the default.
        if(headImgUrl == null || !headImgUrl.equals(url)){
            VolleySingleton.getVolleySingleton().addBitmapRequest(url, headImg, 200, 200,R.drawable.icon_headimg);
            headImgUrl = url;
        }
    }

    private void noNetWork() {
        // Stops the pull-to-refresh spinner when no request was made or it failed. Load-more gets
        // no such handling.
        if (isRefresh) {//无网状态取消刷新控件
            isRefresh = false;
            mRecyclerView.refreshComplete(REQUEST_COUNT);
            mLRecyclerViewAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Returns this so the call can be chained on construction; needed before onActivityCreated,
     * which exits the host when no post is set.
     */
    public PracticeEnterFragment setSqPost(SQPostPractice sqPost) {
        mSQPost = sqPost;
        return this;
    }
}
