/*
 * Lists audio files from FileManager, lets the user pick at most one, and returns its name,
 * duration and path to the caller as an activity result. A one-element list holds the current
 * pick. Each tap updates both that list and the items' selection flags before the adapter redraws.
 * Save reads the list and finishes.
 */
package com.belmelia.universe.activity.meditations.notice;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.belmelia.universe.R;
import androidx.recyclerview.widget.LinearLayoutManager;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.github.jdsjlzx.interfaces.OnItemClickListener;
import com.github.jdsjlzx.recyclerview.LRecyclerView;
import com.github.jdsjlzx.recyclerview.LRecyclerViewAdapter;
import com.belmelia.universe.BaseActivity;
import com.belmelia.universe.activity.meditations.adapter.LocalAudioItemAdapter;
import com.belmelia.universe.entity.Music;
import com.belmelia.universe.utils.FileManager;
import com.belmelia.universe.utils.T;
import com.belmelia.universe.view.SongTitleTextView;

import java.util.ArrayList;
import java.util.List;

public class LocalAudioActivity extends BaseActivity {

    @BindView(R.id.back)
    LinearLayout mBack;
    @BindView(R.id.recycler_audio)
    LRecyclerView mRecyclerAudio;
    @BindView(R.id.tv_save)
    TextView mTvSave;
    @BindView(R.id.title_text)
    SongTitleTextView mTitleText;

    private LRecyclerViewAdapter mLRecyclerViewAdapter = null;
    /**
     * Holds zero or one Music; it is cleared before any new item is added.
     */
    private List<Music> seletedMusic = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_local_audio);
        ButterKnife.bind(this);
        mTitleText.setText("本地音频库");
        // getInstance runs before getMusics, with this activity as its context.
        FileManager.getInstance(this);
        final List<Music> musicList = FileManager.getMusics();
        mRecyclerAudio.setLayoutManager(new LinearLayoutManager(this));
        final LocalAudioItemAdapter audioItemAdapter = new LocalAudioItemAdapter(this, musicList);
        mLRecyclerViewAdapter = new LRecyclerViewAdapter(audioItemAdapter);
        mRecyclerAudio.setAdapter(mLRecyclerViewAdapter);
        // Pull-to-refresh and load-more are off, so the list shows only the files read once in
        // onCreate.
        mRecyclerAudio.setPullRefreshEnabled(false);
        mRecyclerAudio.setLoadMoreEnabled(false);
        mLRecyclerViewAdapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                Music music = musicList.get(position);
                if (seletedMusic.size() > 0) {
                    // Picks are compared by name. Tapping the selected item again deselects it,
                    // while tapping another clears the old flag and selects the new one. For
                    // example, with A selected, tapping B sets A to 0 and B to 1 and leaves [B];
                    // tapping B again leaves [].
                    if (seletedMusic.get(0).getName().equals(music.getName())) {
                        music.setSeleted(0);
                        seletedMusic.clear();
                    } else {
                        seletedMusic.get(0).setSeleted(0);
                        seletedMusic.clear();
                        music.setSeleted(1);
                        seletedMusic.add(music);
                    }
                } else {
                    music.setSeleted(1);
                    seletedMusic.add(music);
                }
                // The whole list redraws because up to two rows may have changed.
                audioItemAdapter.notifyDataSetChanged();
            }
        });
    }


    @OnClick({R.id.back, R.id.tv_save})
    public void onViewClicked(View view) {
        int id = view.getId();
        if (id == R.id.back) {
            finish();
        } else if (id == R.id.tv_save) {
            // The extras are musicName, musicDuration and musicUrl, which holds the file path.
            // With nothing picked, a toast asks for a file and the activity stays open.
            if (seletedMusic.size() > 0) {
                Intent intent = new Intent();
                Music music = seletedMusic.get(0);
                intent.putExtra("musicName", music.getName());
                intent.putExtra("musicDuration", music.getDuration());
                intent.putExtra("musicUrl", music.getPath());
                setResult(RESULT_OK, intent);
                finish();
            } else {
                T.showLong(getApplicationContext(), "请选择音频文件");
            }
        }
    }
}
