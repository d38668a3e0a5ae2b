package com.belmelia.universe.activity.player;

import android.os.Bundle;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.belmelia.universe.BaseActivity;
import com.belmelia.universe.R;
import com.belmelia.universe.utils.RxBus;

import java.util.ArrayList;
import java.util.List;

/**
 * The audio library, opened from the play queue: one AudioLibFragment per kind of post (1 =
 * scriptures, 2 = methods). When something was added to the play list, the player's list is
 * reloaded on leaving.
 */
public class AudioLibraryActivity extends BaseActivity {

    private boolean needNotifyRefreshList = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_audio_library);
        // Pages the system restored on a recreate have no type, so they go and the pager makes these.
        removeRestoredPages(savedInstanceState, R.id.audio_lib_pager);
        final List<Fragment> fragments = new ArrayList<>();
        fragments.add(new AudioLibFragment(this, 1));
        fragments.add(new AudioLibFragment(this, 2));
        final String[] titles = {"经书", "修法"};
        ViewPager pager = findViewById(R.id.audio_lib_pager);
        pager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager(), FragmentPagerAdapter.BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {
            @NonNull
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
        findViewById(R.id.audio_lib_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    public void setNeedNotifyRefreshList(boolean needNotifyRefreshList) {
        this.needNotifyRefreshList = needNotifyRefreshList;
    }

    @Override
    public void finish() {
        if (needNotifyRefreshList) {
            needNotifyRefreshList = false;
            RxBus.getDefault().post(new RxPlayerRefreshList(-1, true), "PlayerMainFragment");
        }
        super.finish();
    }
}
