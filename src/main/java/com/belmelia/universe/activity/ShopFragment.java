/*
 * Builds the shop screen: a banner sized to the screen width, above a pager of two child fragments
 * with a tab strip. onActivityCreated takes the host MainActivity, sizes the banner, builds the
 * pager, then requests the banner list from the get-product endpoint. A non-empty result replaces
 * bannerList and rebuilds the banner pages. Tapping a clickable banner opens WebViewActivity on
 * its link, with the access token appended when the banner asks for it. refresh reloads the banner
 * and both child fragments and expands a scrolled app bar.
 */
package com.belmelia.universe.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.android.volley.Request;
import com.android.volley.Response;
import com.google.android.material.appbar.AppBarLayout;
import com.longsh.longshlibrary.PagerSlidingTabStrip;
import com.orhanobut.logger.Logger;
import com.belmelia.universe.R;
import com.belmelia.universe.activity.webview.WebViewActivity;
import com.belmelia.universe.control.Global;
import com.belmelia.universe.control.VolleySingleton;
import com.belmelia.universe.entity.SQShop;
import com.belmelia.universe.entity.SpreadVideoBean;
import com.belmelia.universe.utils.JSONUtil;
import com.belmelia.universe.view.ProgressDialog;
import com.belmelia.universe.view.banner.BannerBean;
import com.belmelia.universe.view.banner.BannerGoodsHolderView;
import com.belmelia.universe.view.banner.CBViewHolderCreator;
import com.belmelia.universe.view.banner.ConvenientBanner;
import com.belmelia.universe.view.banner.OnBannerItemClickListener;

import java.util.ArrayList;
import java.util.List;

public class ShopFragment extends Fragment {

    /**
     * Assigned from getActivity() in onActivityCreated, so it is null before that, and initView
     * and the web view intent depend on it.
     */
    MainActivity context;

    @BindView(R.id.tablayout)
    PagerSlidingTabStrip tabs;

    @BindView(R.id.pager)
    ViewPager pager;

    @BindView(R.id.banner)
    ConvenientBanner mBanner;

    @BindView(R.id.app_bar)
    AppBarLayout mAppBarLayout;

    private List<BannerBean> bannerList = new ArrayList<>();
    /**
     * The creator in setBannerData returns this same instance for every call.
     */
    private BannerGoodsHolderView mHolderView = new BannerGoodsHolderView();

    private ProgressDialog progressDialog;

    /**
     * Created in initView and refreshed by refresh(); null until initView has run, which refresh
     * checks.
     */
    MainChanpinFragment chanpinFragment;

    MainShopFragment wandouFragment;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_main_shop,container,false);
        ButterKnife.bind(this,view);
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        context = (MainActivity) getActivity();

        // The banner takes the full display width and half of it as height; a 1080 px wide display
        // gives a 1080 by 540 banner.
        Display display = context.getWindowManager().getDefaultDisplay();
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) mBanner.getLayoutParams();
        layoutParams.width = display.getWidth();
        layoutParams.height = display.getWidth() / 2;
        mBanner.setLayoutParams(layoutParams);

        // The pager is built before the banner request, so the tabs appear without waiting for the
        // network.
        initView();
        getBannerContent();
    }

    private void initView(){
        // Titles line up by index with shopfragments: position 0 is chanpinFragment and position 1
        // is wandouFragment.
        String[] titles = {"官方旗舰", "豌豆商城"};
        final List<Fragment> shopfragments = new ArrayList<Fragment>();

        chanpinFragment = new MainChanpinFragment(context);
        shopfragments.add(chanpinFragment);

        wandouFragment = new MainShopFragment(context);
        shopfragments.add(wandouFragment);

        // The child fragment manager is used because the pages live inside this fragment rather
        // than directly in the activity.
        FragmentPagerAdapter mFragmentAdapter = new FragmentPagerAdapter(this.getChildFragmentManager()) {
            @Override
            public int getCount() {
                return shopfragments.size();
            }

            @Override
            public Fragment getItem(int position) {
                return shopfragments.get(position);
            }
            @Override
            public CharSequence getPageTitle(int position) {
                return titles[position];
            }
        };

        pager.setAdapter(mFragmentAdapter);
        // The tab strip is bound only after the pager has its adapter, since it reads pages and
        // titles from it.
        tabs.setViewPager(pager);
        setTabsValue();
    }

    private void getBannerContent(){
        // Plain GET with no parameters. The body is parsed into SpreadVideoBean, and a null body
        // or a failed parse changes nothing.
        VolleySingleton.getVolleySingleton().useGetMethod(getActivity(), Request.Method.GET, "https://api.app.example/post/index/get-product", new Response.Listener<String>() {
            @Override
            public void onResponse(String s) {
                if (s!=null) {
                    Logger.e("GET_SPREAD_VIDEO:" + s);
                    SpreadVideoBean spreadVideoBean = JSONUtil.parseJsonToBean(s, SpreadVideoBean.class);
                    if (spreadVideoBean != null && spreadVideoBean.getData() != null) {
                        // A parsed body without data is skipped and leaves the banners as they are.
                        List<BannerBean> result = spreadVideoBean.getData().getBanner();
                        // An empty or missing banner list keeps the current banners instead of
                        // clearing them.
                        if (result != null && result.size() > 0) {
                            bannerList.clear();
                            bannerList.addAll(result);
                            setBannerData();
                        }
                    }
                }
            }
        });
    }

    @Override
    public void onPause() {
        super.onPause();
        // Stops the banner from turning pages while the fragment is not visible; onResume starts
        // it again.
        if (mBanner != null) mBanner.stopTurning();
    }

    @Override
    public void onResume() {
        super.onResume();
        if (mBanner != null) mBanner.startTurning(6000);
    }

    /**
     * Builds the banner pages from bannerList with two indicator drawables. The loop, dot and
     * swipe settings below depend on how many banners arrived.
     */
    private void setBannerData(){
        mBanner.setPages(
                new CBViewHolderCreator<BannerGoodsHolderView>() {
                    @Override
                    public BannerGoodsHolderView createHolder() {
                        return mHolderView;
                    }
                }, bannerList)
                .setPageIndicator(new int[]{R.drawable.shape_circle_cccccc, R.drawable.shape_circle_white});

        mBanner.setOnItemClickListener(new OnBannerItemClickListener() {
            @Override
            public void onItemClick(int position) {
                // position indexes bannerList. Only banners with clickable equal to 1 and a
                // non-empty imageVisited open anything.
                if (bannerList!= null && bannerList.size()>0){
                    BannerBean bannerBean = bannerList.get(position);
                    if (bannerBean.getClickable() == 1){
                        if (!TextUtils.isEmpty(bannerBean.getImageVisited())){
                            SQShop sqShop = new SQShop();
                            sqShop.setTitle(bannerBean.getImageTitle());
                            // When need_parameter is 1, the link is the imageVisited value
                            // followed by "?access_token=" and the current token; otherwise it is
                            // used as given.
                            if (bannerBean.getNeed_parameter() == 1) {
                                sqShop.setLink(bannerBean.getImageVisited() + "?access_token=" +Global.getG().getAToken());
                            } else {
                                sqShop.setLink(bannerBean.getImageVisited());
                            }
                            goWebViewActivity(sqShop);
                        }
                    }
                }

            }
        });

        // With two or more banners, looping, dots and manual swiping are on and turning starts
        // unless it is already running. With a single banner all three are off.
        if (bannerList.size() > 1) {
            mBanner.setCanLoop(true).setPointViewVisible(true).setManualPageable(true);
            if (!mBanner.isTurning()) {
                mBanner.startTurning(6000);
            }
        } else {
            mBanner.setCanLoop(false).setPointViewVisible(false).setManualPageable(false);

        }
    }

    /**
     * The link travels under "web_url" and the title under "SQShop".
     */
    private void goWebViewActivity(SQShop sqShop){
        Intent intent = new Intent(context, WebViewActivity.class);
        intent.putExtra("web_url",sqShop.getLink());
        intent.putExtra("SQShop",sqShop.getTitle());
        startActivity(intent);
    }


    private void setTabsValue() {
        // applyDimension turns dp and sp values into pixels with these metrics; for example 2.5 dp
        // at density 2.0 gives 5 px for the indicator height.
        DisplayMetrics dm = getResources().getDisplayMetrics();
        // 设置Tab底部线的高度
        tabs.setIndicatorHeight(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 2.5f, dm));
        // 设置Tab Indicator的颜色
        tabs.setIndicatorColorResource(R.color.D28D3F_color);
        tabs.setIndicatorinFollowerTv(true);
        // 设置tab的字体大小
        tabs.setTextSize((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 15, dm));
        // 设置选中Tab的文字颜色
        tabs.setSelectedTextColorResource(R.color.black);
        // 设置分割线的高度
        tabs.setUnderlineHeight(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 1, dm));
        tabs.setTabBackground(0);
        // 设置Tab是自动填充满屏幕的
        tabs.setShouldExpand(true);
    }

    /**
     * 显示ProgressDialog
     */

    public void showProgressDialog(Context context) {
        // Any dialog still shown is dismissed first, so only one is tracked in progressDialog at a
        // time.
        hideProgressDialog();
        progressDialog = new ProgressDialog.Builder(context).build();
        progressDialog.show(false);
    }

    /**
     * 隐藏ProgressDialog
     */
    public void hideProgressDialog() {
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
    }

    /**
     * 显示ProgressDialog
     *
     */
    public void showProgressDialog(String content) {
        // Same as the Context overload, but builds on the host activity and shows the given
        // content.
        hideProgressDialog();
        progressDialog = new ProgressDialog.Builder(getActivity())
                .content(content)
                .build();
        progressDialog.show(false);
    }

    /**
     * Reloads the banner and both child lists; each child is refreshed only if initView has
     * already created it.
     */
    public void refresh() {
        getBannerContent();

        if (chanpinFragment != null) {
            chanpinFragment.refresh();
        }
        if (wandouFragment != null) {
            wandouFragment.refresh();
        }

        // Expand the app bar again if it was scrolled
        CoordinatorLayout.LayoutParams params = (CoordinatorLayout.LayoutParams) mAppBarLayout.getLayoutParams();
        CoordinatorLayout.Behavior behavior = params.getBehavior();
        if (behavior instanceof AppBarLayout.Behavior) {
            AppBarLayout.Behavior appBarBehavior = (AppBarLayout.Behavior) behavior;
            // Only a scrolled app bar has a non-zero offset. Resetting it to 0 and calling
            // setExpanded(true, true) brings the banner back into view with an animation.
            if (appBarBehavior.getTopAndBottomOffset() != 0) {
                appBarBehavior.setTopAndBottomOffset(0);
                mAppBarLayout.setExpanded(true, true);
            }
        }
    }
}
