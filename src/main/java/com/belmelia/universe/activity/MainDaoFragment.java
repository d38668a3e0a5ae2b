/*
 * Builds the course home tab: a banner carousel, a temple header with its first lecturer, a
 * three-column grid of listen courses and a pull-to-refresh list of recommended course modes.
 * ButterKnife binds the views in onCreateView. onActivityCreated then sizes the banner, reads the
 * user's temple id and calls initData, which wires listeners and adapters and calls requestData.
 * requestData sends three POST requests whose callbacks refill the shared lists (bannerList,
 * recommendGurus, listenList, dataList) and notify their adapters. The isRefresh flag links a
 * pull-to-refresh or a call to refresh() to the config callback or noNetWork, which close the
 * refresh indicator; onPause and onResume stop and restart banner paging.
 */
package com.belmelia.universe.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.widget.NestedScrollView;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SimpleItemAnimator;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.alibaba.fastjson.JSON;
import com.github.jdsjlzx.interfaces.OnLoadMoreListener;
import com.github.jdsjlzx.interfaces.OnRefreshListener;
import com.github.jdsjlzx.recyclerview.LRecyclerView;
import com.github.jdsjlzx.recyclerview.LRecyclerViewAdapter;
import com.github.siyamed.shapeimageview.CircularImageView;
import com.orhanobut.logger.Logger;
import com.belmelia.universe.GlideApp;
import com.belmelia.universe.R;
import com.belmelia.universe.activity.dao.CourseDetailActivity;
import com.belmelia.universe.activity.dao.DaoFoundActivity;
import com.belmelia.universe.activity.dao.DaoMsgActivity;
import com.belmelia.universe.activity.dao.GuruDetailActivity;
import com.belmelia.universe.activity.dao.ListenCoursesActivity;
import com.belmelia.universe.activity.dao.MyCoursesActivity;
import com.belmelia.universe.activity.dao.RecommendGuruActivity;
import com.belmelia.universe.activity.dao.RecommendPlanActivity;
import com.belmelia.universe.activity.dao.SearchCourseActivity;
import com.belmelia.universe.activity.dao.TempleDetailActivity;
import com.belmelia.universe.activity.webview.WebViewActivity;
import com.belmelia.universe.adapter.RecommendCoursesAdapter;
import com.belmelia.universe.adapter.RecommendModesAdapter;
import com.belmelia.universe.control.Global;
import com.belmelia.universe.entity.CourseBean;
import com.belmelia.universe.entity.GuruBean;
import com.belmelia.universe.entity.ModeCourseBean;
import com.belmelia.universe.entity.SQShop;
import com.belmelia.universe.entity.TempleBean;
import com.belmelia.universe.utils.DensityUtil;
import com.belmelia.universe.utils.JsonFilter;
import com.belmelia.universe.utils.NetworkUtils;
import com.belmelia.universe.utils.T;
import com.belmelia.universe.utils.Tools;
import com.belmelia.universe.view.banner.BannerBean;
import com.belmelia.universe.view.banner.BannerGoodsHolderView;
import com.belmelia.universe.view.banner.CBViewHolderCreator;
import com.belmelia.universe.view.banner.ConvenientBanner;
import com.belmelia.universe.view.banner.OnBannerItemClickListener;
import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.builder.PostFormBuilder;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements View.OnClickListener so a single onClick, switching on the view id, serves every view
 * that initData and onActivityCreated register with this.
 */
public class MainDaoFragment extends Fragment implements View.OnClickListener {


    @BindView(R.id.search_view)
    RelativeLayout searchView;
    @BindView(R.id.dao_msg)
    FrameLayout mDaoMsg;
    @BindView(R.id.tv_dao_msg_num)
    TextView mDaoMsgNum;
    @BindView(R.id.scrollview)
    NestedScrollView mScrollView;
    @BindView(R.id.temple_logo)
    CircularImageView temple_logo;
    @BindView(R.id.temple_name)
    TextView mTempleName;
    @BindView(R.id.temple_guru_head)
    CircularImageView temple_guru_head;
    @BindView(R.id.temple_guru_name)
    TextView temple_guru_name;
    @BindView(R.id.ll_temple)
    LinearLayout llTemple;
    @BindView(R.id.ll_temple_guru)
    LinearLayout llTempleGuru;
    @BindView(R.id.ll_audio_course)
    LinearLayout llTempleCourses;

    @BindView(R.id.ll_recommend)
    LinearLayout mLlRecommend;
    @BindView(R.id.ll_listen)
    LinearLayout mLlListen;
    @BindView(R.id.ll_study_plan)
    LinearLayout mLlStudyPlan;
    @BindView(R.id.ll_mine_course)
    LinearLayout mLlMineCourse;

    @BindView(R.id.listen_courses)
    RecyclerView mListenCourses;
    @BindView(R.id.recommend_courses)
    LRecyclerView mRecommendCourses;
    @BindView(R.id.tv_change)
    TextView mChange;

    @BindView(R.id.banner)
    ConvenientBanner mBanner;
    /**
     * Shows listenList in the three-column grid; requestListenList replaces that list's contents
     * and notifies this adapter.
     */
    private RecommendCoursesAdapter listenAdapter;

    /**
     * mCurrentCounter is sent as start_page by requestToServer, and the load-more listener asks
     * for data only while it is below TOTAL_COUNTER.
     */
    private int mCurrentCounter = 0;
    private int TOTAL_COUNTER = 0;
    private RecommendModesAdapter postAdapter;
    /**
     * Backing list of postAdapter; each successful config response clears it before adding the new
     * items.
     */
    private List<ModeCourseBean> dataList = new ArrayList<>();
    /**
     * Filled from the lecturer array by requestBanner; onClick opens only its first entry, so the
     * guru tap does nothing while it is empty.
     */
    private List<GuruBean> recommendGurus = new ArrayList<>();
    private List<CourseBean> listenList = new ArrayList<>();
    private List<BannerBean> bannerList = new ArrayList<>();
    /**
     * Wraps postAdapter so LRecyclerView can drive its refresh and load-more behaviour around the
     * mode items.
     */
    private LRecyclerViewAdapter mLRecyclerViewAdapter = null;
    /**
     * Hosting activity cast to MainActivity; it stays null until onActivityCreated, and the
     * adapters, toasts and unread badge all read from it.
     */
    private MainActivity context = null;

    /**
     * Set by pull-to-refresh and refresh(), and cleared by whichever path ends that refresh: a
     * config success, a config error or noNetWork.
     */
    private boolean isRefresh = false;
    /**
     * Taken from the global user; the value 1 hides the temple header and makes requestBanner skip
     * the temple object.
     */
    int temple_id;

    /**
     * The banner creator returns this one holder instance for every page.
     */
    private BannerGoodsHolderView mHolderView = new BannerGoodsHolderView();
    /**
     * Last temple parsed by requestBanner and handed to TempleDetailActivity; it is null until a
     * response for a temple other than 1 arrives.
     */
    TempleBean mTempleBean;

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The cast throws ClassCastException if the fragment is hosted by any other activity.
        context = (MainActivity)getActivity();
        Display display = context.getWindowManager().getDefaultDisplay();
        LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) mBanner.getLayoutParams();
        // Width is the screen width minus 8dp and height a third of that; on a 1080 px screen
        // where dip2px(8) gives 24, the banner is 1056 px wide and 352 px high.
        lp.width = display.getWidth() - DensityUtil.dip2px(8);
        lp.height = (display.getWidth() - DensityUtil.dip2px(8))/3;
        mBanner.setLayoutParams(lp);

        // Read before initData, because initData's visibility choice and the first requests both
        // use temple_id.
        temple_id = Global.getG().getSQUser().getTemple_id();
        initData();

        searchView.setOnClickListener(this);
        mDaoMsg.setOnClickListener(this);
        // Sets the badge once here; the method is public so the activity can update the badge
        // later.
        refreshUnReadMsg();
    }



    /**
     * Must run after the views are bound and context is set: it applies temple visibility,
     * registers click handlers, configures both lists and ends by sending the first requests.
     */
    private void initData() {


        // Temple 1 shows no temple name or temple row; any other id shows both, and requestBanner
        // fills them in later.
        if(temple_id == 1){
            mTempleName.setVisibility(View.GONE);
            llTemple.setVisibility(View.GONE);
        }else {
            mTempleName.setVisibility(View.VISIBLE);
            llTemple.setVisibility(View.VISIBLE);
        }
        // The logo itself, not the surrounding temple row, opens the temple detail screen.
        temple_logo.setOnClickListener(this);

        llTempleGuru.setOnClickListener(this);
        llTempleCourses.setOnClickListener(this);
        mLlRecommend.setOnClickListener(this);
        mLlListen.setOnClickListener(this);
        mLlStudyPlan.setOnClickListener(this);
        mLlMineCourse.setOnClickListener(this);
        mChange.setOnClickListener(this);
        //可以推荐的课程模块
        listenAdapter = new RecommendCoursesAdapter(context, listenList);
        mListenCourses.setLayoutManager(new GridLayoutManager(context, 3));
        listenAdapter.setType(2);
        ((SimpleItemAnimator) mListenCourses.getItemAnimator()).setSupportsChangeAnimations(false);
        mListenCourses.setAdapter(listenAdapter);
        listenAdapter.setListener(new RecommendCoursesAdapter.OnClickItemGoDetailListener() {
            @Override
            public void clickItem(int position) {
                Intent intent = new Intent(getActivity(), CourseDetailActivity.class);
                intent.putExtra("CourseId", listenList.get(position).getId());
                startActivity(intent);
            }
        });

        mRecommendCourses.setNestedScrollingEnabled(false);
        postAdapter = new RecommendModesAdapter(context, dataList);
        mRecommendCourses.setLayoutManager(new LinearLayoutManager(context));
        mRecommendCourses.setHasFixedSize(true);
        ((SimpleItemAnimator) mRecommendCourses.getItemAnimator()).setSupportsChangeAnimations(false);
        mLRecyclerViewAdapter = new LRecyclerViewAdapter(postAdapter);
        mRecommendCourses.setAdapter(mLRecyclerViewAdapter);
        mRecommendCourses.setRefreshProgressStyle(22);

        mRecommendCourses.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh() {
                isRefresh = true;
                requestData();
            }
        });

        mRecommendCourses.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                if (mCurrentCounter < TOTAL_COUNTER) {
                    mRecommendCourses.setNoMore(false);
                    requestData();
                } else {
                    mRecommendCourses.setNoMore(true);
                }
            }
        });

        // Initial load of all three sections.
        requestData();
    }

    /**
     * Posts the token and temple id and, on success, replaces listenList with the "data" array;
     * the change button calls it again to fetch another set.
     */
    private void requestListenList() {
        Map<String, String> params = new HashMap<>();
        params.put("access_token", Global.getG().getAToken());
        params.put("temple_id", String.valueOf(temple_id));
        PostFormBuilder builder = OkHttpUtils.post()
                .url("https://courses.example/course/index/read")
                .params(params);
        builder.build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                Toast.makeText(context, R.string.net_connection_erro, Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onResponse(String response, int id) {
                Logger.e("LISTEN_COURSES   " + response);
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    // Error responses and malformed JSON leave the current grid unchanged; the
                    // JSONException is only printed.
                    if (JsonFilter.getIsSuccess(jsonObject)) {
                        List<CourseBean> tempList = JSON.parseArray(JsonFilter.getString(jsonObject, "data"), CourseBean.class);
                        // The list is cleared before the null check, so a success response without
                        // data leaves it empty. The adapter is notified either way, so the grid
                        // never shows rows its list no longer holds.
                        listenList.clear();
                        if (tempList != null) {
                            listenList.addAll(tempList);
                        }
                        listenAdapter.notifyDataSetChanged();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * 去显示web界面
     */
    private void goWebViewActivity(SQShop shop) {
        // The link goes in the "web_url" extra and the title in the "SQShop" extra.
        Intent intent = new Intent(context, WebViewActivity.class);
        intent.putExtra("web_url", shop.getLink());
        intent.putExtra("SQShop", shop.getTitle());
        startActivity(intent);
    }


    /**
     * Fetches the recommended modes, 20 per page starting at mCurrentCounter, and reads them from
     * the nested data.items path.
     */
    private void requestToServer() {
        OkHttpUtils.post()
                .url("https://courses.example/course/index/new-configure")
                .addParams("access_token", Global.getG().getAToken())
                .addParams("per-page", "20")
                .addParams("start_page", String.valueOf(mCurrentCounter))
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        // Clears the flag so a later successful response is not taken as the end
                        // of this refresh.
                        T.showShort(context, R.string.net_connection_erro);
                        isRefresh = false;
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        Logger.e("MAIN_DAO_CONFIG   " + response);
                        try {
                            JSONObject jsonObject = new JSONObject(response);
                            if (JsonFilter.getIsSuccess(jsonObject)) {
                                dataList.clear();
                                // The adapter is notified right after clearing so it never reports
                                // positions for items that are gone, and again once the new items
                                // are added.
                                postAdapter.notifyDataSetChanged();
                                // A missing or empty items array leaves dataList empty after the
                                // clear above, so the list shows nothing.
                                List<ModeCourseBean> tempList = JSON.parseArray(JsonFilter.getString(jsonObject, "data", "items"), ModeCourseBean.class);
                                if (tempList != null && tempList.size() > 0) {
                                    dataList.addAll(tempList);
                                }
                                postAdapter.notifyDataSetChanged();

                                // Only a refresh-driven request closes the indicator, so an
                                // ordinary load leaves LRecyclerView's refresh state as it is.
                                if (isRefresh) {
                                    isRefresh = false;
                                    mRecommendCourses.refreshComplete(0);
                                    postAdapter.notifyDataSetChanged();
                                }
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                });
    }

    //无网络状态
    private void noNetWork() {
        // Offline, no callback will run, so this is the only place a pending refresh indicator is
        // closed.
        if (isRefresh) {
            isRefresh = false;
            mRecommendCourses.refreshComplete(0);
            postAdapter.notifyDataSetChanged();
        }
    }

    /**
     * The three requests run in parallel and their callbacks may arrive in any order; each writes
     * its own list, and only the config callback handles isRefresh.
     */
    private void requestData() {
        if (NetworkUtils.isNetAvailable(context)) {
            requestToServer();
            requestBanner();
            requestListenList();
        } else {
            noNetWork();
        }
    }

    /**
     * Called after bannerList has been replaced, so the pages, click handling and looping are
     * rebuilt from the current list each time.
     */
    private void setBannerData(){
        mBanner.setPages(
                new CBViewHolderCreator<BannerGoodsHolderView>() {
                    @Override
                    public BannerGoodsHolderView createHolder() {
                        return mHolderView;
                    }
                }, bannerList)
                .setPageIndicator(new int[]{R.drawable.shape_circle_cccccc
                        , R.drawable.shape_circle_white});
        mBanner.setOnItemClickListener(new OnBannerItemClickListener() {
            @Override
            public void onItemClick(int position) {
                // The guard keeps a click that arrives while the list is empty from indexing into
                // it.
                if (null != bannerList && bannerList.size() > 0) {
                    BannerBean bean = bannerList.get(position);
                    // Only clickable items act; jump_type 1 opens a WeChat mini program named by
                    // wx_username with imageVisited as its path, otherwise a non-empty
                    // imageVisited opens the web view and an empty one opens the course by
                    // course_id.
                    if (bean.getClickable() == 1) {
                        if (bean.getJump_type() == 1) {
                            IWXAPI api = WXAPIFactory.createWXAPI(context, "YOUR_WECHAT_APP_ID");
                            WXLaunchMiniProgram.Req req = new WXLaunchMiniProgram.Req();
                            req.userName = bean.getWx_username();
                            // 小程序的path
                            req.path = bean.getImageVisited();
                            // 打开正式版
                            req.miniprogramType = WXLaunchMiniProgram.Req.MINIPTOGRAM_TYPE_RELEASE;
                            api.sendReq(req);
                        } else {
                            if (!TextUtils.isEmpty(bean.getImageVisited())) {
                                SQShop shop = new SQShop();
                                shop.setTitle(bean.getImageTitle());
                                // With need_parameter 1 the token is appended as a query, so
                                // "/page" becomes "/page?access_token=" followed by the current
                                // token.
                                if(bean.getNeed_parameter() == 1) {
                                    shop.setLink(bean.getImageVisited() + "?access_token=" + Global.getG().getAToken());
                                }else {
                                    shop.setLink(bean.getImageVisited());
                                }
                                goWebViewActivity(shop);
                            }else {
                                Intent intent = new Intent(context,CourseDetailActivity.class);
                                intent.putExtra("CourseId", bean.getCourse_id());
                                startActivity(intent);
                            }

                        }
                    }
                }
            }
        });
        //多于一张时循环轮播
        if(bannerList.size() > 1) {
            // Two or more pages enable looping, indicator dots and swiping; the isTurning check
            // keeps a reload from restarting paging that is already running, with pages every 6000
            // ms.
            mBanner.setCanLoop(true).setPointViewVisible(true).setManualPageable(true);
            if (!mBanner.isTurning()) {//如果没有滚动就滚动
                mBanner.startTurning(6000);
            }
        }else {
            // A single page turns off looping, dots and manual swiping.
            mBanner.setCanLoop(false).setPointViewVisible(false).setManualPageable(false);
        }
    }

    //当视图变得可见和不可见的时候更新轮播图的状态
    @Override
    public void onPause() {
        super.onPause();
        // The null check covers a pause before the views have been bound.
        if (null != mBanner) {
            //停止翻页
            mBanner.stopTurning();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (null != mBanner) {
            // Restarts paging with the same 6000 ms period that setBannerData uses.
            mBanner.startTurning(6000);
        }
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The view is inflated without attaching it to container, because the fragment manager
        // attaches the returned view itself.
        View view = inflater.inflate(R.layout.fragment_dao, container, false);
        ButterKnife.bind(this, view);
        return view;
    }


    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.ll_temple_guru:
                // Does nothing until requestBanner has supplied at least one lecturer.
                if (!recommendGurus.isEmpty()) {
                    Intent intent = new Intent(context, GuruDetailActivity.class);
                    intent.putExtra("GuruId", recommendGurus.get(0).getUid());
                    startActivity(intent);
                }
                break;
            case R.id.ll_recommend:
                Intent recommendIntent = new Intent(context, RecommendGuruActivity.class);
                recommendIntent.putExtra("RequestRecommend", true);
                startActivity(recommendIntent);
                break;
            case R.id.ll_mine_course:
                startActivity(new Intent(context, MyCoursesActivity.class));
                break;
            case R.id.ll_listen:
                startActivity(new Intent(context, ListenCoursesActivity.class));
                break;
            case R.id.ll_study_plan:
                startActivity(new Intent(context, RecommendPlanActivity.class));
                break;
            case R.id.tv_change:
                // Refreshes only the listen grid and leaves the banner and mode list as they are.
                requestListenList();
                break;
            case R.id.temple_logo:
                Intent templeInfoIntent = new Intent(context, TempleDetailActivity.class);
                // Passes whatever requestBanner last stored, which is null before the first temple
                // response.
                templeInfoIntent.putExtra("templeBean", mTempleBean);
                startActivity(templeInfoIntent);
                break;
            case R.id.ll_audio_course:
                startActivity(new Intent(context, DaoFoundActivity.class));
                break;

            case R.id.search_view:
                if (Tools.isClick()) {
                    Intent intentSearch = new Intent(context, SearchCourseActivity.class);
                    // Search opens across all categories, and only when Tools.isClick() allows the
                    // tap.
                    intentSearch.putExtra("category_id", "all");
                    startActivity(intentSearch);
                }
                break;

            case R.id.dao_msg:
                startActivity(new Intent(context, DaoMsgActivity.class));
                break;

            default:
                break;
        }
    }

    //回到顶部并重新加载数据
    public void refresh() {
        // Scrolls back to the top, re-reads temple_id so a changed temple applies to the header
        // and the requests, then reloads everything with isRefresh set.
        if (null != mScrollView) {
            mScrollView.smoothScrollTo(0, 0);
        }
        temple_id =  Global.getG().getSQUser().getTemple_id();
        if(temple_id == 1){
            mTempleName.setVisibility(View.GONE);
            llTemple.setVisibility(View.GONE);
        }else {
            mTempleName.setVisibility(View.VISIBLE);
            llTemple.setVisibility(View.VISIBLE);
        }
        isRefresh = true;
        requestData();
    }

    /**
     * One response feeds three sections: banner pages from data.newbanner, lecturers from
     * data.lecturer and, for temples other than 1, the temple from data.temple.
     */
    private void requestBanner() {
        OkHttpUtils.post()
                .url("https://courses.example/course/index/index")
                .addParams("access_token", Global.getG().getAToken())
                .addParams("temple_id", String.valueOf(temple_id))
                .addParams("version", String.valueOf(2))
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        T.showShort(context, R.string.net_connection_erro);
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        Logger.e("MAIN_DAO_INFO   " + response);
                        try {
                            JSONObject jsonObject = new JSONObject(response);
                            if (JsonFilter.getIsSuccess(jsonObject)) {
                                List<BannerBean> tempList = JSON.parseArray(JsonFilter.getString(jsonObject, "data", "newbanner"), BannerBean.class);
                                // Banner pages are replaced only when the new list is non-empty,
                                // so an empty result keeps the old pages, while recommendGurus
                                // below is cleared on every successful response.
                                if(tempList != null && tempList.size() > 0) {
                                    bannerList.clear();
                                    bannerList.addAll(tempList);
                                    setBannerData();
                                }


                                recommendGurus.clear();
                                List<GuruBean> guruList = JSON.parseArray(JsonFilter.getString(jsonObject, "data", "lecturer"), GuruBean.class);
                                if (guruList != null && guruList.size() > 0) {
                                    recommendGurus.addAll(guruList);
                                }

                                if (temple_id != 1) {
                                    TempleBean templeBean = JSON.parseObject(JsonFilter.getString(jsonObject, "data", "temple"), TempleBean.class);
                                    if (templeBean != null) {
                                        mTempleBean = templeBean;
                                        mTempleName.setText(templeBean.getName());
                                        GlideApp.with(context).load(templeBean.getImg_url()).error(R.drawable.icon_headimg).into(temple_logo);
                                        // The lecturer avatar and name come from the first
                                        // lecturer and are set only when a temple object was
                                        // parsed.
                                        if (guruList != null && guruList.size() > 0) {
                                            GlideApp.with(context).load(guruList.get(0).getHead_url()).error(R.drawable.icon_headimg).into(temple_guru_head);
                                            temple_guru_name.setText(guruList.get(0).getFahao());
                                        }
                                    }
                                }

                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                });
    }

    /**
     * Counts above 9 show as "9+", so 12 gives "9+", 5 gives "5" and 0 hides the badge; any
     * exception, such as context still being null, is caught and leaves the badge unchanged.
     */
    public void refreshUnReadMsg() {
        try {
            if(context.getUnReadDaoMsgNum() > 0) {
                mDaoMsgNum.setVisibility(View.VISIBLE);
                mDaoMsgNum.setText(context.getUnReadDaoMsgNum() > 9 ?
                        "9+" : String.valueOf(context.getUnReadDaoMsgNum()));
            }else {
                mDaoMsgNum.setVisibility(View.GONE);
            }
        }catch (Exception e){
        }
    }
}
