/*
 * Hosts the statistics pages for a group, one ViewPager page per post in the group's my_posts
 * list, with a tab strip above them. Day, week and month buttons set a sort type of 1, 2 or 3 and
 * pass it to the current page through StatPagerAdapter. When a new page is selected, the same type
 * is applied to that page. In edit mode the bottom bar is swapped for a select-all and confirm
 * row. Confirm leaves edit mode on the current page, tells the activity to stop editing and calls
 * its editMsgClick.
 */
package com.belmelia.universe.activity.meditations.group;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckedTextView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.gxz.PagerSlidingTabStrip;
import com.belmelia.universe.R;
import com.belmelia.universe.activity.meditations.adapter.StatPagerAdapter;
import com.belmelia.universe.entity.GroupBean;
import com.belmelia.universe.entity.MantraPostBean;

import java.util.ArrayList;

public class GroupStatTotalFragment extends Fragment implements View.OnClickListener{

    @BindView(R.id.tv_confirm_edit)
    TextView confirmEdit;
    /**
     * Set in onCreateView and used in onDestroyView to null the bound views.
     */
    Unbinder unbinder;
    @BindView(R.id.mtabs)
    PagerSlidingTabStrip tabs;
    @BindView(R.id.mpager)
    ViewPager pager;
    @BindView(R.id.stat_week)
    TextView mWeekStat;
    @BindView(R.id.stat_month)
    TextView mMonthStat;
    @BindView(R.id.stat_day)
    TextView mDayStat;
    @BindView(R.id.tv_select_all)
    CheckedTextView mTvSelectAll;
    @BindView(R.id.ll_selected)
    LinearLayout ll_selected;
    @BindView(R.id.ll_group_stat_bottom)
    LinearLayout mStatBottom;

    private GroupBean mGroupBean;
    private ArrayList<MantraPostBean> mantraPostBeans=new ArrayList<>();
    private GroupMainActivity mContext;
    private StatPagerAdapter mStatPagerAdapter;

    public GroupStatTotalFragment() {
        // Required empty public constructor
    }
    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The host must be a GroupMainActivity, or this cast throws.
        mContext= (GroupMainActivity) getActivity();
        mMonthStat.setOnClickListener(this);
        mDayStat.setOnClickListener(this);
        mWeekStat.setOnClickListener(this);
        confirmEdit.setOnClickListener(this);
        mTvSelectAll.setOnClickListener(this);

        // setGroupBean must be called before the activity is created, or this line throws. With no
        // posts, no adapter is set up, and later calls skip mStatPagerAdapter.
        mantraPostBeans=mGroupBean.getMy_posts();
        if(mantraPostBeans!=null&&mantraPostBeans.size()>0){
            mStatPagerAdapter= new StatPagerAdapter(mContext,mContext.getSupportFragmentManager(),mantraPostBeans,mGroupBean.getId(),mGroupBean.getGroup_version());
            pager.setAdapter(mStatPagerAdapter);
            tabs.setViewPager(pager);
            pager.setCurrentItem(0);
            pager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                @Override
                public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) { }
                @Override
                public void onPageSelected(int position) {
                    // The sort type picked on one page is passed on to the page the user moves to.
                    mStatPagerAdapter.setChangeType(position,currentSortType);
                }
                @Override
                public void onPageScrollStateChanged(int state) { }
            });
            setTabsValue();

        }
    }

 /*设置是否进入编辑界面*/
    public void setBottomChange(boolean isEdit){
        // Edit mode swaps the bottom stat bar for the selection row; only the current page enters
        // or leaves select mode, with confirm passed as false.
        if(isEdit){
            mStatBottom.setVisibility(View.GONE);
            ll_selected.setVisibility(View.VISIBLE);
            if(mStatPagerAdapter!=null) mStatPagerAdapter.setEditMoudle(true,pager.getCurrentItem(),false);
        }else {
            ll_selected.setVisibility(View.GONE);
            mStatBottom.setVisibility(View.VISIBLE);
            if(mStatPagerAdapter!=null) mStatPagerAdapter.setEditMoudle(false,pager.getCurrentItem(),false);
        }
    }
    private void setTabsValue() {
        tabs.setShouldExpand(true);
        tabs.setDividerColor(getResources().getColor(R.color.gray_30));
        tabs.setDividerPaddingTopBottom(12);
        tabs.setUnderlineHeight(1);
        tabs.setUnderlineColor(getResources().getColor(R.color.black_31));
        tabs.setIndicatorHeight(4);
        tabs.setIndicatorColor(getResources().getColor(R.color.white));
        tabs.setTextSize(14);
        tabs.setSelectedTextColor(getResources().getColor(R.color.white));
        tabs.setTextColor(getResources().getColor(R.color.white_31));
        tabs.setFadeEnabled(true);
        tabs.setZoomMax(0.2f);
        tabs.setTabPaddingLeftRight(4);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_viewpager, container, false);
        unbinder = ButterKnife.bind(this, view);
        return view;
    }

    /**
     * Returns this so it can be chained right after construction.
     */
    public GroupStatTotalFragment setGroupBean(GroupBean bean){
        this.mGroupBean=bean;
        return this;
    }
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        unbinder.unbind();
    }
    public void setStatBottomVisible(boolean isVisible){
        mStatBottom.setVisibility(isVisible?View.VISIBLE:View.GONE);
    }

    /**
     * The flag is held by this fragment, not per page, so it carries over when the user switches
     * pages.
     */
    private boolean isSeletedAll=false;
    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.tv_confirm_edit:
                // The activity is told to leave edit mode before the adapter confirms, and
                // editMsgClick runs last.
                mContext.setEdit(false);
                ll_selected.setVisibility(View.GONE);
                mStatBottom.setVisibility(View.VISIBLE);
                // Passing true as the last argument marks this as a confirm rather than a plain
                // exit from edit mode.
                if(mStatPagerAdapter!=null) mStatPagerAdapter.setEditMoudle(false,pager.getCurrentItem(),true);
               mContext.editMsgClick();
                break;
            case R.id.tv_select_all:
                isSeletedAll=!isSeletedAll;
                mTvSelectAll.setChecked(isSeletedAll);
                // Select-all is applied only to the page now on screen.
                if(mStatPagerAdapter!=null) mStatPagerAdapter.setSeleted(pager.getCurrentItem(),isSeletedAll);
                break;
            case R.id.stat_month:  // 按月统计
                currentSortType=3;
                if(mStatPagerAdapter!=null) mStatPagerAdapter.setChangeType(pager.getCurrentItem(),currentSortType);
                mDayStat.setTextColor(getResources().getColor(R.color.post_tab_normal_text));
                mWeekStat.setTextColor(getResources().getColor(R.color.post_tab_normal_text));
                mMonthStat.setTextColor(getResources().getColor(R.color.primary_gray_text_color));
                break;
            case R.id.stat_week: // 按周统计
                currentSortType=2;
                if(mStatPagerAdapter!=null) mStatPagerAdapter.setChangeType(pager.getCurrentItem(),currentSortType);
                mDayStat.setTextColor(getResources().getColor(R.color.post_tab_normal_text));
                mMonthStat.setTextColor(getResources().getColor(R.color.post_tab_normal_text));
                mWeekStat.setTextColor(getResources().getColor(R.color.primary_gray_text_color));
                break;
            case R.id.stat_day:
                currentSortType=1;
                if(mStatPagerAdapter!=null) mStatPagerAdapter.setChangeType(pager.getCurrentItem(),currentSortType);
                mWeekStat.setTextColor(getResources().getColor(R.color.post_tab_normal_text));
                mMonthStat.setTextColor(getResources().getColor(R.color.post_tab_normal_text));
                mDayStat.setTextColor(getResources().getColor(R.color.primary_gray_text_color));
                break;
        }
    }
    /**
     * Starts at 1, the by-day type, to match the day button and the pages' initial type.
     */
    private int currentSortType=1;
}
