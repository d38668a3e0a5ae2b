/*
 * Builds a player screen with immersive status bar styling, a two-page ViewPager of PhotosFragment
 * pages linked to a tab strip, and bound playback controls. onCreate applies the bar settings,
 * registers the activity, sets and binds the layout, and then calls initView. initView matches
 * each fragment with a title by index, so the fragment list and the title array must keep the same
 * length, or getPageTitle runs past the array. Clicks go to a single onClick that switches on the
 * view id.
 */
package com.belmelia.universe.activity.devices.rahmen;

import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.gyf.immersionbar.ImmersionBar;
import com.longsh.longshlibrary.PagerSlidingTabStrip;
import com.belmelia.universe.BaseActivity;
import com.belmelia.universe.R;
import com.belmelia.universe.control.AppManager;

import java.util.ArrayList;

public class RahmenPlayActivity extends BaseActivity {

    @BindView(R.id.pager)
    ViewPager pager;
    @BindView(R.id.tablayout)
    PagerSlidingTabStrip tabs;
    @BindView(R.id.audio_player_screen)
    LinearLayout mAudioPlayerScreen;
    @BindView(R.id.tv_speed)
    TextView mTvSpeed;
    @BindView(R.id.iv_play_list)
    ImageView mIvPlayList;
    @BindView(R.id.iv_pre_play)
    ImageView mIvPrePlay;
    @BindView(R.id.change_play_state)
    ImageView mChangePlayState;
    @BindView(R.id.iv_next_play)
    ImageView mIvNextPlay;
    @BindView(R.id.materialSeekBar)
    SeekBar mMaterialSeekBar;
    @BindView(R.id.play_complete)
    TextView mPlayComplete;
    @BindView(R.id.play_total)
    TextView mPlayTotal;
    @BindView(R.id.circulation_play)
    ImageView mCirculationPlay;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // 状态栏设置
        ImmersionBar.with(this)
                .fitsSystemWindows(true)
                .statusBarColor(R.color.player_bg)
                .autoDarkModeEnable(true)
                .init();
        AppManager.getInstance().addActivity(this);
        // The layout is set before binding, because the bound fields are looked up in it.
        setContentView(R.layout.activity_rahmen_play);
        ButterKnife.bind(this);
        // initView needs pager and tabs, so it has to run after ButterKnife.bind.
        initView();
    }

    private void initView() {
        ArrayList<Fragment> fragments = new ArrayList<>();
        // 标题集
        String[] titles = {"佛图集", "家图集"};
        // The int tells the two pages apart: 0 goes with the first title and 1 with the second.
        fragments.add(new PhotosFragment(0));
        fragments.add(new PhotosFragment(1));

        // FragmentPagerAdapter asks getItem only for pages the manager does not already hold, so
        // after re-creation the restored pages are used instead of these new instances.
        FragmentPagerAdapter adapter = new FragmentPagerAdapter(getSupportFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                // Positions run from 0 to getCount minus one, which here is 0 and 1.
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
        pager.setAdapter(adapter);
        // setViewPager reads the page titles from the adapter, so the adapter must be set first.
        tabs.setViewPager(pager);
        setTabsValue();
    }

    /**
     * Same styling as RahmenActivity's tab strip, except for a 3.5 dp indicator, white selected
     * text, a separate normal text color, and tabs that keep their natural width instead of
     * filling the screen.
     */
    private void setTabsValue() {
        DisplayMetrics dm = getResources().getDisplayMetrics();
        tabs.setIndicatorHeight(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 3.5f, dm));
        tabs.setIndicatorColorResource(R.color.D28D3F_color);
        tabs.setIndicatorinFollowerTv(true);
        //设置Tab文字普通文字颜色
        tabs.setTextColor(R.color.primary_gray_text_color);
        // The int cast truncates the converted pixel size; for example, 15 sp at a scaled density
        // of 3.5 gives 52.5, set as 52.
        tabs.setTextSize((int) TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_SP, 15, dm));
        tabs.setSelectedTextColorResource(R.color.white);
        tabs.setUnderlineHeight(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 0, dm));
        //设置Tab背景(设置成透明)
        tabs.setTabBackground(0);
        //设置Tab不自动填充满屏幕
        tabs.setShouldExpand(false);
    }
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        exit(this);
    }

    @OnClick({R.id.iv_back, R.id.iv_videos, R.id.tv_speed, R.id.circulation_play,
            R.id.iv_pre_play, R.id.change_play_state, R.id.iv_next_play, R.id.iv_play_list})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_back:
                onBackPressed();
                break;
        }
    }
}
