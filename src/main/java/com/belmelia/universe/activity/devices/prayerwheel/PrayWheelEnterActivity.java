/*
 * Hosts two ranking tabs for a practice post passed in the intent under "sqPostData". onCreate
 * binds views, registers with the app manager, adds the two tab titles, styles the tab strip, and
 * creates one ChildEnterFragment per tab that the pager adapter returns by position.
 * setupWithViewPager then links tabs and pages, taking labels from getPageTitle. Back, from the
 * system key or the header icon, runs the base handling and then calls exit.
 */
package com.belmelia.universe.activity.devices.prayerwheel;

import android.graphics.Color;
import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.google.android.material.tabs.TabLayout;
import com.belmelia.universe.BaseWhiteTitleActivity;
import com.belmelia.universe.R;
import com.belmelia.universe.entity.SQPostPractice;

import java.util.ArrayList;
import java.util.List;

public class PrayWheelEnterActivity extends BaseWhiteTitleActivity {


    @BindView(R.id.tabs)
    TabLayout tabs;
    @BindView(R.id.pager)
    ViewPager mPager;
    private SQPostPractice mSQPost;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_prayer_wheel_enter);
        ButterKnife.bind(this);
        getAppManager().addActivity(this);

        // May be null if the extra is absent; each fragment then calls back into onBackPressed.
        mSQPost = getIntent().getParcelableExtra("sqPostData");

        String[] titles = new String[]{"今日精进", "精进总榜"};
        for (int i = 0; i < 2; i++) {
            tabs.addTab(tabs.newTab().setText(titles[i]));
        }

        //选中指示器的颜色
        tabs.setSelectedTabIndicatorColor(Color.parseColor("#F8BA00"));
        //设置普通状态和选中状态下TabLayout中字体颜色。参数1：普通状态字体颜色，参数2：选中状态字体颜色
        tabs.setTabTextColors(Color.parseColor("#555555"), Color.parseColor("#000000"));
        tabs.setTabIndicatorFullWidth(false);

        final List<Fragment> fragments = new ArrayList<>();
        // A fragment's index in the list equals its type, so tab 0 is the daily list and tab 1 the
        // total list.
        ChildEnterFragment firstFragment = new ChildEnterFragment(mSQPost,0);
        ChildEnterFragment secondFragment = new ChildEnterFragment(mSQPost,1);
        fragments.add(firstFragment);
        fragments.add(secondFragment);

        mPager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager()) {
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
        });

        // setupWithViewPager rebuilds the tabs from the adapter's getPageTitle, which reads the
        // same titles array, so the labels match those added above.
        tabs.setupWithViewPager(mPager);

    }

    /**
     * Runs the base back handling first, then calls exit with this activity.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        exit(this);
    }

    /**
     * The header back icon takes the same path as the system back key.
     */
    @OnClick(R.id.iv_back)
    public void onClick() {
        onBackPressed();
    }
}
