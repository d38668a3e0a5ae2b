/*
 * Shows the applicants of one course in three swipeable tabs (pending, approved, rejected). Each
 * tab is a CheckMemberFragment that gets this activity, the course id from the launching intent
 * and a status code of 0, 1 or 2. onCreate binds the views, registers the activity with the app
 * manager and reads the "CourseId" extra. initData then builds the fragments, attaches them to the
 * pager through a FragmentPagerAdapter, links the tab strip and styles it. The on-screen back
 * button and the system back key both end in exit(this).
 */
package com.belmelia.universe.activity.dao.lecturer;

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
 * 审核成员
 */
public class CheckMemberActivity extends BaseActivity {

    /**
     * 数据
     */
    private ArrayList<Fragment> fragments = new ArrayList<>();
    /**
     * Indexed by pager position, so the order must match the status codes 0, 1, 2 that initData
     * gives the fragments at the same positions.
     */
    private String[] titles = {"待审核", "已通过", "已拒绝"};
    /**
     * 课程id
     */
    private String courseId;
    @BindView(R.id.tablayout)
    PagerSlidingTabStrip tabs;
    @BindView(R.id.pager)
    ViewPager pager;
    @BindView(R.id.title_text)
    SongTitleTextView mTitleText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_check_member);
        ButterKnife.bind(this);
        getAppManager().addActivity(this);
        mTitleText.setText("审核学员");
        // Must be read before initData, because each fragment copies the id in its constructor; if
        // the extra is absent, getStringExtra returns null and the fragments send that as the
        // course.
        courseId = getIntent().getStringExtra("CourseId");
        // Pages the system restored on a recreate have no course, so they go and the pager makes these.
        removeRestoredPages(savedInstanceState, R.id.pager);

        initData();
    }

    /**
     * 设置数据
     */
    private void initData() {

        //0待审核 1已通过 2已拒绝
        CheckMemberFragment fragment = new CheckMemberFragment(CheckMemberActivity.this, courseId, 0);
        fragments.add(fragment);
        fragment = new CheckMemberFragment(CheckMemberActivity.this, courseId, 1);
        fragments.add(fragment);
        fragment = new CheckMemberFragment(CheckMemberActivity.this, courseId, 2);
        fragments.add(fragment);

        // Returns the same three instances from the fragments list on every call; getCount is 3,
        // and getPageTitle shares its index with titles.
        FragmentPagerAdapter adapter = new FragmentPagerAdapter(getSupportFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                return fragments.get(position);
            }

            @Override
            public int getCount() {
                return fragments.size(); // 页卡数
            }

            @Override
            public CharSequence getPageTitle(int position) {
                return titles[position]; // 页卡标题
            }
        };
        pager.setAdapter(adapter);
        tabs.setViewPager(pager);

        setTabsValue();
    }

    /**
     * 对PagerSlidingTabStrip的各项属性进行赋值。
     */
    private void setTabsValue() {
        DisplayMetrics dm = getResources().getDisplayMetrics();
        // 2.5dp is converted to pixels for the current density, for example 5px on a density-2.0
        // screen; text size and underline height below are converted the same way.
        tabs.setIndicatorHeight(TypedValue
                .applyDimension(TypedValue.COMPLEX_UNIT_DIP, 2.5f, dm));
        tabs.setIndicatorColorResource(R.color.colorPrimary);

        tabs.setIndicatorinFollowerTv(true);
        tabs.setMsgToastPager(false);
        // 设置Tab标题文字的大小
        tabs.setTextSize((int) TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_SP, 15, dm));
        // 设置选中Tab标题文字的颜色
        tabs.setSelectedTextColorResource(R.color.colorPrimary);
        // 设置Tab的底部线条高度
        tabs.setUnderlineHeight(TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP, 1, dm));
        // 设置tab选择的时候的背景色
        tabs.setTabBackground(0);
        // 设置Tab是自动填充满屏幕的
        tabs.setShouldExpand(true);
    }

    /**
     * 返回上一层
     */
    @Override
    public void onBackPressed() {
        exit(this);
    }

    /**
     * The id check means only the back view leads to onBackPressed, even if more views are later
     * bound to this method.
     */
    @OnClick(R.id.back)
    public void onViewClicked(View view) {
        int id = view.getId();
        if (id == R.id.back) {
            onBackPressed();
        }
    }

}
