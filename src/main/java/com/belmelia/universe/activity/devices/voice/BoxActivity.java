/*
 * Hosts three tabs over a ViewPager2 and a now-playing bar. onCreate fills a CommonFragmentAdapter
 * with the file browser, local music and EQ fragments, links the tab text to TITLES through
 * TabLayoutMediator, and registers a callback with the PlayControlImpl singleton. onResume asks
 * the singleton to refresh and onDestroy unregisters the callback. Title changes reach
 * tvNowPlaying, and a tap on the bar opens MusicDetailActivity.
 */
package com.belmelia.universe.activity.devices.voice;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.viewpager2.widget.ViewPager2;

import com.google.android.material.tabs.TabLayout;
import com.google.android.material.tabs.TabLayoutMediator;
import com.belmelia.universe.R;
import com.belmelia.universe.activity.devices.voice.playcontroller.PlayControlCallback;
import com.belmelia.universe.activity.devices.voice.playcontroller.PlayControlImpl;

import java.util.ArrayList;
import java.util.List;

/**
 * 音箱存储: the speaker's storage (device list, then a folder's files), the phone's music and the
 * EQ, one tab each; the bar at the bottom shows what plays and opens MusicDetailActivity.
 */
public class BoxActivity extends AppCompatActivity {

    /**
     * Matched by index to the fragments added in onCreate, so a new tab needs an entry in both
     * places.
     */
    private static final String[] TITLES = {"音箱存储", "本地音乐", "音效"};

    /**
     * Written only by the play control callback and clicked to open the detail screen.
     */
    private TextView tvNowPlaying;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_box);
        ViewPager2 pager = findViewById(R.id.box_pager);
        TabLayout tabs = findViewById(R.id.box_tabs);
        tvNowPlaying = findViewById(R.id.box_now_playing);

        List<Fragment> fragments = new ArrayList<>();
        fragments.add(FileBrowseFragment.newInstance());
        fragments.add(LocalMusicFragment.newInstance());
        fragments.add(EqFragment.newInstance(false));
        CommonFragmentAdapter adapter = new CommonFragmentAdapter(this);
        adapter.setFragments(fragments);
        pager.setAdapter(adapter);
        // attach keeps tab selection and paging in step both ways and builds one tab per adapter
        // item, named from TITLES.
        new TabLayoutMediator(tabs, pager, new TabLayoutMediator.TabConfigurationStrategy() {
            @Override
            public void onConfigureTab(@NonNull TabLayout.Tab tab, int position) {
                tab.setText(TITLES[position]);
            }
        }).attach();

        findViewById(R.id.box_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        tvNowPlaying.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(BoxActivity.this, MusicDetailActivity.class));
            }
        });
        // Registered after tvNowPlaying is found, because the callback writes to it.
        PlayControlImpl.getInstance().registerPlayControlListener(playControlCallback);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, including the first one right after onCreate has registered the
        // callback.
        PlayControlImpl.getInstance().refresh();
    }

    @Override
    protected void onDestroy() {
        // Unregistered before super.onDestroy, so the singleton keeps no reference to this
        // finished activity and its views.
        PlayControlImpl.getInstance().unregisterPlayControlListener(playControlCallback);
        super.onDestroy();
    }

    /**
     * Created when the activity is constructed, so it already exists when onCreate registers it.
     */
    private final PlayControlCallback playControlCallback = new PlayControlCallback() {
        @Override
        public void onTitleChange(String title) {
            // A null or empty title leaves the last shown title in place.
            if (!TextUtils.isEmpty(title)) {
                tvNowPlaying.setText(title);
            }
        }
    };
}
