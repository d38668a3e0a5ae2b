/*
 * Shows the homework of one chapter in three tabbed pages. The pages differ only in the status
 * passed to MyTaskFragment, which is 0, 1 or 2, and each is titled by the matching entry of
 * titles. onCreate reads the intent extras and clears restored pages. initData then builds the
 * fragments, sets the pager adapter and ties the tab strip to the pager before styling it. Back,
 * whether from the title bar or the system key, goes only through exit(this).
 */
package com.belmelia.universe.activity.dao;

import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.longsh.longshlibrary.PagerSlidingTabStrip;
import com.belmelia.universe.BaseActivity;
import com.belmelia.universe.R;
import com.belmelia.universe.view.SongTitleTextView;

import java.util.ArrayList;

/**
 * 我的作业页面
 */
public class MyTaskActivity extends BaseActivity {

    @BindView(R.id.title_text)
    SongTitleTextView mTitleText;
    @BindView(R.id.tablayout)
    PagerSlidingTabStrip tabs;
    @BindView(R.id.pager)
    ViewPager pager;
    private String courseId;
    /**
     * Filled once in initData; the adapter serves these same instances, so the list order is the
     * page order.
     */
    private ArrayList<Fragment> fragments = new ArrayList<>();
    // 每个Fragment的标题
    private String titles[] = new String[]{"未提交", "已提交", "已点评"};
    /**
     * Read from the intent with 0 as the default when the extra is missing, and handed to every
     * page.
     */
    private int chapter_id;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_check_member);
        ButterKnife.bind(this);
        getAppManager().addActivity(this);

        // getStringExtra gives null when the caller put no CourseId.
        courseId = getIntent().getStringExtra("CourseId");
        chapter_id = getIntent().getIntExtra("chapter_id", 0);

        mTitleText.setText("我的作业");
        // Pages the system restored on a recreate have no chapter, so they go and the pager makes these.
        removeRestoredPages(savedInstanceState, R.id.pager);

        initData();
    }

    private void initData() {
        // Status follows page order, so page 0 gets status 0; titles must keep the same order and
        // length, since getPageTitle indexes it directly.
        MyTaskFragment fragment1 = new MyTaskFragment(this, chapter_id, 0);
        fragments.add(fragment1);
        MyTaskFragment fragment2 = new MyTaskFragment(this, chapter_id, 1);
        fragments.add(fragment2);
        MyTaskFragment fragment3 = new MyTaskFragment(this, chapter_id, 2);
        fragments.add(fragment3);

        // FragmentPagerAdapter keeps each fragment it has made and only detaches pages swiped out
        // of range, so a returning page builds its view again on the same instance.
        FragmentPagerAdapter fragmentPagerAdapter = new FragmentPagerAdapter(
                getSupportFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                return fragments.get(position);
            }

            @Override
            public int getCount() {
                return fragments.size();
            }

            @Override
            public CharSequence getPageTitle(int position) {
                return titles[position];
            }
        };
        pager.setAdapter(fragmentPagerAdapter);

        // The strip reads the page count and titles from the pager's adapter, so it must be
        // attached after setAdapter.
        tabs.setViewPager(pager);
        setTabsValue();
    }

    /**
     * 设置Tab的属性
     */
    private void setTabsValue() {

        DisplayMetrics dm = getResources().getDisplayMetrics();

        // applyDimension turns dp into pixels by screen density: at density 3.0, 2.5 dp gives a
        // 7.5 px indicator.
        tabs.setIndicatorHeight(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 2.5f, dm));
        tabs.setIndicatorColorResource(R.color.colorPrimary);
        tabs.setIndicatorinFollowerTv(true);
        tabs.setMsgToastPager(false);
        // The sp value is cast to int, which truncates: at a scaled density of 2.75, 15 sp is
        // 41.25 and becomes 41 px.
        tabs.setTextSize((int) (TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 15, dm)));
        // 设置选中Tab文字的颜色
        tabs.setSelectedTextColorResource(R.color.colorPrimary);
        tabs.setUnderlineHeight(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 1, dm));
        // 取消点击Tab时的背景色
        tabs.setTabBackground(0);
        // 设置Tab是自动填充满屏幕的
        tabs.setShouldExpand(true);
    }


    /**
     * Does not call super, so leaving the screen depends wholly on exit(this).
     */
    @Override
    public void onBackPressed() {
        exit(this);
    }

    @OnClick({R.id.back})
    public void onViewClicked(View view) {
        // Only back is bound to this handler, so other ids do nothing.
        if (view.getId() == R.id.back) {
            onBackPressed();
        }
    }
}
