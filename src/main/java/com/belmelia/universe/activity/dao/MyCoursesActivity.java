/*
 * Shows two course lists in a swipeable pager, one fragment per page, under a pair of text tabs
 * that work as a switch. Tapping a tab moves the pager. Any page change, by tap or swipe, runs
 * onPageSelected, which gives the chosen tab black text and the rounded background and greys out
 * the other. The back control and the system back key both leave through onBackPressed. Views come
 * from ButterKnife, so setContentView must run before bind, and bind before any view field is
 * used.
 */
package com.belmelia.universe.activity.dao;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.belmelia.universe.BaseActivity;
import com.belmelia.universe.R;
import com.belmelia.universe.activity.dao.fragments.MyDaoCoursesFragment;
import com.belmelia.universe.activity.dao.fragments.MyListenCoursesFragment;
import com.belmelia.universe.view.SongTitleTextView;

import java.util.ArrayList;
import java.util.List;

public class MyCoursesActivity extends BaseActivity {

    public static final String TAG = "MyCoursesActivity";

    @BindView(R.id.pager)
    ViewPager pager;
    @BindView(R.id.tv_dao)
    TextView mTvDao;
    @BindView(R.id.tv_listen)
    TextView mTvListen;
    @BindView(R.id.title_text)
    SongTitleTextView mTitleText;

    /**
     * Index of the last selected page, kept current by onPageSelected; onCreate opens the pager at
     * its starting value 0, the first page.
     */
    private int mCurrent = 0;
    /**
     * Set to this in onCreate before the fragments are made, and used as the Context for the color
     * lookups in the page listener.
     */
    private MyCoursesActivity context = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getAppManager().addActivity(this);
        setContentView(R.layout.activity_my_courses);
        ButterKnife.bind(this);
        context = this;
        mTitleText.setText("我的功课");
        // The list is final so the anonymous adapter can read it; index 0 is the Dao courses page
        // and 1 the listen page, matching the indexes used in onClick and onPageSelected.
        final List<Fragment> fragmentList = new ArrayList<>();
        fragmentList.add(MyDaoCoursesFragment.newInstance(context));
        fragmentList.add(MyListenCoursesFragment.newInstance(context));

        FragmentStatePagerAdapter adapter = new FragmentStatePagerAdapter(
                getSupportFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                return fragmentList.get(position);
            }

            @Override
            public int getCount() {
                return fragmentList.size();
            }

            // POSITION_NONE tells the pager that no page keeps its place whenever the adapter
            // reports a change, so every page is destroyed and built again from getItem instead of
            // being reused.
            @Override
            public int getItemPosition(Object object) {
                return POSITION_NONE;
            }
        };
        pager.setAdapter(adapter);
        // Tab colors change only in onPageSelected, so the starting look of the two tabs comes
        // from the layout.
        pager.setCurrentItem(mCurrent);
        pager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i1) {

            }

            // Runs after a page becomes selected, either by a swipe or by setCurrentItem from a
            // tab tap.
            @Override
            public void onPageSelected(int i) {

                // Any index other than 0 takes the else branch; with two pages that is only index
                // 1.
                if (i == 0) {
                    mTvDao.setTextColor(ContextCompat.getColor(context, R.color.black));
                    mTvDao.setBackgroundResource(R.drawable.shape_corner_e4_content);
                    mTvListen.setTextColor(ContextCompat.getColor(context, R.color.primary_gray_text_color));
                    // A resource id of 0 clears the background, so only the selected tab keeps the
                    // rounded shape.
                    mTvListen.setBackgroundResource(0);

                } else {
                    mTvListen.setTextColor(ContextCompat.getColor(context, R.color.black));
                    mTvListen.setBackgroundResource(R.drawable.shape_corner_e4_content);
                    mTvDao.setTextColor(ContextCompat.getColor(context, R.color.primary_gray_text_color));
                    mTvDao.setBackgroundResource(0);
                }
                mCurrent = i;

            }

            @Override
            public void onPageScrollStateChanged(int i) {

            }
        });


    }

    /**
     * Finishes through super first, then calls exit(this) from BaseActivity; the on-screen back
     * button routes here too, so both paths act the same.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        exit(this);
    }

    @OnClick({R.id.back, R.id.tv_dao, R.id.tv_listen})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.back:
                onBackPressed();
                break;
            // Tab taps only move the pager; the restyling follows from the pager's onPageSelected
            // callback.
            case R.id.tv_dao:
                pager.setCurrentItem(0);
                break;
            case R.id.tv_listen:
                pager.setCurrentItem(1);
                break;
        }
    }
}
