/*
 * Lists the music stored on the phone and plays a tapped track through the shared JL_MediaPlayer.
 * The highlighted row follows the player's current music: it is refreshed after the activity is
 * created, when the play mode changes and when the player reports a new track. A music observer
 * replaces the list whenever the phone's music changes. Every listener is registered in
 * onCreateView or onActivityCreated and removed, with the adapter released, in onDestroyView.
 */
package com.belmelia.universe.activity.devices.voice;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.jieli.audio.media_player.JL_MediaPlayer;
import com.jieli.audio.media_player.JL_MediaPlayerCallback;
import com.jieli.audio.media_player.Music;
import com.jieli.audio.media_player.MusicObserver;
import com.belmelia.universe.R;
import com.belmelia.universe.activity.devices.voice.playcontroller.PlayControlCallback;
import com.belmelia.universe.activity.devices.voice.playcontroller.PlayControlImpl;
import com.belmelia.universe.ble.BluetoothClient;
import com.belmelia.universe.ble.JL_MediaPlayerServiceManager;
import com.belmelia.universe.view.RecyclerViewDivider;

import java.util.List;

public class LocalMusicFragment extends Fragment {


    private RecyclerView mRecyclerView;
    private MusicAdapter mMusicAdapter;

    public static LocalMusicFragment newInstance() {
        return new LocalMusicFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_local_music, container, false);
        // The adapter starts from the player's phone music list as it stands now; later changes
        // come through musicObserver.
        mMusicAdapter = new MusicAdapter(getContext(), JL_MediaPlayerServiceManager.getInstance().getJl_mediaPlayer().getPhoneMusicList());
        mRecyclerView = root.findViewById(R.id.local_music_rc);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getContext(), RecyclerView.VERTICAL, false);
        mRecyclerView.addItemDecoration(new RecyclerViewDivider(getContext(), 0));
        mRecyclerView.setLayoutManager(linearLayoutManager);
        mRecyclerView.setAdapter(mMusicAdapter);
        mMusicAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                if (null != mMusicAdapter) {
                    JL_MediaPlayer mediaPlayer = JL_MediaPlayerServiceManager.getInstance().getJl_mediaPlayer();
                    // Compares by reference: if the player holds a different list, it is switched
                    // to the phone list so that position indexes the same list the adapter shows.
                    if (mediaPlayer.getData() != mediaPlayer.getPhoneMusicList()) {
                        mediaPlayer.setData(mediaPlayer.getPhoneMusicList());
                    }
                    BluetoothClient.getInstance().getDeviceInfo().isStSdk();
                    // The row is highlighted from the adapter's own data before play starts, so it
                    // does not wait for the player's music-change callback.
                    mMusicAdapter.setSelectedMusic(mMusicAdapter.getData().get(position).getId());
                    mediaPlayer.play(position);
                }

            }
        });
        // The music observer is registered here and unregistered in onDestroyView.
        JL_MediaPlayerServiceManager.getInstance().getJl_mediaPlayer().registerMusicObserver(musicObserver);
        PlayControlImpl.getInstance().registerPlayControlListener(playControlCallback);
        return root;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Highlights whatever the player is already playing before the callback is registered, so
        // a track started earlier is shown too.
        refleshSelectedMusic();
        JL_MediaPlayerServiceManager.getInstance().getJl_mediaPlayer().registerMusicPlayerCallback(jl_mediaPlayerCallback);
    }

    @Override
    public void onDestroyView() {
        // The adapter is released and each listener registered on the player and play controller
        // is removed, so none of them call into this fragment after its view is gone.
        if (null != mMusicAdapter) mMusicAdapter.release();
        PlayControlImpl.getInstance().unregisterPlayControlListener(playControlCallback);
        JL_MediaPlayerServiceManager.getInstance().getJl_mediaPlayer().unregisterMusicObserver(musicObserver);
        JL_MediaPlayerServiceManager.getInstance().getJl_mediaPlayer().unregisterMusicPlayerCallback(jl_mediaPlayerCallback);
        super.onDestroyView();
    }

    /**
     * With no current music the existing highlight is left as it is.
     */
    public void refleshSelectedMusic() {
        Music music = JL_MediaPlayerServiceManager.getInstance().getJl_mediaPlayer().getCurrentPlayMusic();
        if (null != music) {
            mMusicAdapter.setSelectedMusic(music.getId());
        }
    }

    private MusicObserver musicObserver = new MusicObserver() {
        @Override
        public void onChange(List<Music> musicList) {
            if (null != mMusicAdapter) {
                // Replaces the whole list rather than merging; the highlight is kept only if the
                // adapter keeps it across new data.
                mMusicAdapter.setNewData(musicList);
            }
        }
    };

    private PlayControlCallback playControlCallback = new PlayControlCallback() {

        @Override
        public void onModeChange(int mode) {
            refleshSelectedMusic();
        }
    };

    private JL_MediaPlayerCallback jl_mediaPlayerCallback = new JL_MediaPlayerCallback() {
        @Override
        public void onMusicChanged(Music music) {
            super.onMusicChanged(music);
            refleshSelectedMusic();
        }
    };
}
