/*
 * A bottom bar that follows the shared PlaylistManager. The title comes from the manager's current
 * item, and the icon comes from the last playing flag received as an RxPlayStateChange on RxBus.
 * Button taps call the manager directly, while screen updates arrive only through bus events. The
 * subscription made in onCreateView ends in onDestroyView.
 */
package com.belmelia.universe.exoplayer;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.belmelia.universe.BaseApplication;
import com.belmelia.universe.R;
import com.belmelia.universe.entity.RxFragmentHide;
import com.belmelia.universe.exoplayer.data.MediaItem;
import com.belmelia.universe.exoplayer.manager.PlaylistManager;
import com.belmelia.universe.utils.RxBus;

import rx.Subscription;
import rx.functions.Action1;

/**
 * 底部迷你播放条：显示当前播放的条目，可暂停/继续，关闭后隐藏（BaseActivity.showQuickControl 把它放进 bottom_container）。
 */
public class QuickControlsFragment extends Fragment {
    private TextView mTitle;
    private ImageView mPlayPause;
    private Subscription rxSubscription;

    public static QuickControlsFragment newInstance() {
        return new QuickControlsFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_quick_controls, container, false);
        mTitle = view.findViewById(R.id.quick_title);
        mPlayPause = view.findViewById(R.id.quick_play_pause);
        // Ignored when nothing is current. The icon does not change here; it waits for the next
        // state event.
        mPlayPause.setOnClickListener(v -> {
            PlaylistManager manager = BaseApplication.getInstance().getPlaylistManager();
            if (manager.getCurrentItem() != null) {
                manager.invokePausePlay();
            }
        });
        view.findViewById(R.id.quick_close).setOnClickListener(v -> {
            PlaylistManager manager = BaseApplication.getInstance().getPlaylistManager();
            // Pauses only if the last reported state was playing. invokePausePlay is the same call
            // the play button uses both to pause and to resume, so calling it while paused would
            // start playback instead.
            if (manager.getCurrentItem() != null && isPlaying) {
                manager.invokePausePlay();
            }
            BaseApplication.getInstance().setShowQuick(false);
            // Clearing the application flag and posting the hide event are separate steps; the
            // host reacts to the event.
            RxBus.getDefault().post(new RxFragmentHide(true), "QuickControlsFragment");
        });
        // The handler moves to the UI thread before touching views, since the events may be posted
        // from another thread.
        rxSubscription = RxBus.getDefault().toObservable(RxPlayStateChange.class).subscribe(new Action1<RxPlayStateChange>() {
            @Override
            public void call(RxPlayStateChange state) {
                // Without an activity there is no UI thread to post to, so the event is dropped
                // and isPlaying keeps its old value.
                if (getActivity() == null) return;
                getActivity().runOnUiThread(() -> {
                    isPlaying = state.isPlaying;
                    refresh();
                });
            }
        });
        refresh();
        return view;
    }

    /**
     * Starts true, so before the first event the bar shows the pause icon, and the close button
     * will try to pause.
     */
    private boolean isPlaying = true;

    private void refresh() {
        // Guards against a call before onCreateView has found the views.
        if (mTitle == null) return;
        MediaItem item = BaseApplication.getInstance().getPlaylistManager().getCurrentItem();
        // Shows an empty title when no item is current.
        mTitle.setText(item != null ? item.getTitle() : "");
        mPlayPause.setImageResource(isPlaying ? R.drawable.icon_player_pause_white : R.drawable.icon_player_play_white);
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Refreshes when the bar is shown again, which picks up any item change made while it was
        // hidden.
        if (!hidden) refresh();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Ending the subscription stops further events from reaching this fragment after its views
        // are gone.
        if (rxSubscription != null && !rxSubscription.isUnsubscribed()) {
            rxSubscription.unsubscribe();
        }
    }
}
