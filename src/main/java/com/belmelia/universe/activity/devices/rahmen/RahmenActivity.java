/*
 * Hosts a screen that switches one container between two fragments: a tabbed main fragment and a
 * video list built from RahmenPhotosFragment. setChooseItem hides both, then shows or adds the
 * chosen one, and swaps the visible header: the tab strip for index 0 or the title for index 1.
 * positionFragment records the last choice, so a back press first returns to the main fragment
 * before exiting. After re-creation, onCreate recovers both fragments from the fragment manager
 * before the first setChooseItem, so they are shown again rather than added a second time.
 */
package com.belmelia.universe.activity.devices.rahmen;

import android.content.Intent;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.longsh.longshlibrary.PagerSlidingTabStrip;
import com.belmelia.universe.BaseWhiteTitleActivity;
import com.belmelia.universe.R;

public class RahmenActivity extends BaseWhiteTitleActivity {

    @BindView(R.id.tablayout)
    PagerSlidingTabStrip tabs;
    @BindView(R.id.iv_photos)
    ImageView mIvPhotos;
    @BindView(R.id.tv_photos)
    TextView mTvPhotos;
    @BindView(R.id.iv_videos)
    ImageView mIvVideos;
    @BindView(R.id.tv_videos)
    TextView mTvVideos;
    /**
     * Content for index 0; setChooseItem creates it on first use and reuses it afterwards.
     */
    private RahmentViewpagerFragment mainFragment;
    private FragmentManager fragmentManager;
    public long id;
    @BindView(R.id.tv_title)
    TextView mTitle;

    private RahmenPhotosFragment videoFragment; //视频界面
    /**
     * onBackPressed treats any value other than 0 as the video page.
     */
    private int positionFragment = 0; //标记当前显示的界面

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_rahmen);
        ButterKnife.bind(this);
        getAppManager().addActivity(this);
        fragmentManager = getSupportFragmentManager();
        // Only on re-creation can the manager already hold these fragments; without recovering
        // them, setChooseItem would add new instances on top of the restored ones.
        if (savedInstanceState != null) {
            for (Fragment fragment : fragmentManager.getFragments()) {
                if (fragment instanceof RahmentViewpagerFragment) {
                    mainFragment = (RahmentViewpagerFragment) fragment;
                } else if (fragment instanceof RahmenPhotosFragment) {
                    videoFragment = (RahmenPhotosFragment) fragment;
                }
            }
        }
        // Starts on the main fragment, so the first back press exits; a restored visible video
        // list is shown again instead.
        setChooseItem(videoFragment != null && !videoFragment.isHidden() ? 1 : 0);
    }

    /**
     * Returns the strip bound from the tablayout id; it is null until onCreate has bound the
     * views.
     */
    public PagerSlidingTabStrip getTabs() {
        return tabs;
    }

    /**
     * Converts dp and sp values to pixels through the display metrics; for example, at a density
     * of 3.0 the 2.5 dp indicator becomes 7.5 px.
     */
    public void setTabsValue() {
        DisplayMetrics dm = getResources().getDisplayMetrics();
        tabs.setIndicatorHeight(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 2.5f, dm));
        tabs.setIndicatorColorResource(R.color.D28D3F_color);
        tabs.setIndicatorinFollowerTv(true);
        // The int cast truncates the pixel size, so 15 sp at a scaled density of 2.625 gives
        // 39.375 and is set as 39.
        tabs.setTextSize((int) TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_SP, 15, dm));
        tabs.setSelectedTextColorResource(R.color.black);
        tabs.setUnderlineHeight(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 0, dm));
        //设置Tab背景(设置成透明)
        tabs.setTabBackground(0);
        //设置Tab是自动填充满屏幕的
        tabs.setShouldExpand(true);
    }

    /**
     * Index 1 selects the video list; every other value selects the main fragment.
     */
    public void setChooseItem(int index) {
        positionFragment = index;
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        // Hiding both first leaves only the chosen fragment visible, since each one stays added
        // once created.
        hideFragments(fragmentTransaction);

        if (index == 1) {
            if (videoFragment == null) {
                // Assigning inside the add call keeps the field and the added instance the same,
                // so later calls take the show branch.
                fragmentTransaction.add(R.id.main_framelayout, videoFragment = new RahmenPhotosFragment(false));
            } else {
                fragmentTransaction.show(videoFragment);
            }
            // commitAllowingStateLoss lets this run even after state has been saved, at the risk
            // of the change being lost on restore.
            fragmentTransaction.commitAllowingStateLoss();
            mTitle.setVisibility(View.VISIBLE);
            tabs.setVisibility(View.GONE);
        } else {
            if (mainFragment == null) {
                fragmentTransaction.add(R.id.main_framelayout, mainFragment = new RahmentViewpagerFragment());
            } else {
                fragmentTransaction.show(mainFragment);
            }
            mTitle.setVisibility(View.GONE);
            tabs.setVisibility(View.VISIBLE);
            fragmentTransaction.commitAllowingStateLoss();
        }
    }

    //隐藏所有的fragment
    private void hideFragments(FragmentTransaction fragmentTransaction) {
        // A fragment not yet created is skipped, because hide cannot take null.
        if (mainFragment != null) {
            fragmentTransaction.hide(mainFragment);
        }
        if (videoFragment != null) {
            fragmentTransaction.hide(videoFragment);
        }
    }

    @Override
    public void onBackPressed() {
        // From the video list, back returns to the main fragment; only from the main fragment does
        // it call exit.
        if (positionFragment != 0) {
            setChooseItem(0);
        } else {
            exit(this);
        }
    }

    /**
     * The photos and videos icons go through setChooseItem, the same path used by back presses and
     * restoration.
     */
    @OnClick({R.id.iv_back, R.id.iv_ble_connect, R.id.iv_photos, R.id.iv_videos})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_back:
                onBackPressed();
                break;
            case R.id.iv_ble_connect:
                // Opens the play screen on top; this activity is not finished, so back returns to
                // it.
                startActivity(new Intent(RahmenActivity.this, RahmenPlayActivity.class));
                break;
            case R.id.iv_photos:
                setChooseItem(0);
                break;
            case R.id.iv_videos:
                setChooseItem(1);
                break;
        }
    }
}
