/*
 * Binds a list of Music items into rows and tracks one selected track by id, drawing that row as
 * active only while the play controller is in mode 0. A PlayControlCallback registered in the
 * constructor feeds time and play-state changes back into the list. On devices whose info reports
 * isStSdk, convert stores the selected row's time view in tvTime, and the callback writes the
 * remaining time into it. Tapping a row's collect icon flips the item's collect flag and reports
 * the new state to an OnLoveSelectListener. release unregisters the callback.
 */
package com.belmelia.universe.activity.devices.voice;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.jieli.audio.media_player.Music;
import com.belmelia.universe.R;
import com.belmelia.universe.activity.devices.voice.playcontroller.PlayControlCallback;
import com.belmelia.universe.activity.devices.voice.playcontroller.PlayControlImpl;
import com.belmelia.universe.ble.BluetoothClient;
import com.belmelia.universe.ble.JL_MediaPlayerServiceManager;

import java.util.List;

public class MusicAdapter extends BaseQuickAdapter<Music, BaseViewHolder> {


    /**
     * Id of the selected track; it stays -1 until setSelectedMusic is called, so until then a row
     * matches only if an item carries that id.
     */
    private long selectMusicId = -1;

    private OnLoveSelectListener onLoveSelectListener;
    /**
     * Time view of the selected row, captured in convert only for isStSdk devices; it stays null
     * otherwise, and then the callback below leaves the rows untouched.
     */
    private TextView tvTime;


    private PlayControlCallback playControlCallback = new PlayControlCallback() {

        @Override
        public void onTimeChange(int pos, int max) {
            super.onTimeChange(pos, max);
            // Shows remaining time, not elapsed time: with pos 30000 and max 200000 the view reads
            // formatTime(170000) = "02:50". Outside mode 0 the view is hidden instead.
            if (tvTime != null && PlayControlImpl.getInstance().getMode() == 0) {
                tvTime.setText(formatTime(max - pos));
            } else if (tvTime != null) {
                tvTime.setVisibility(View.GONE);
            }
        }

        @Override
        public void onPlayStateChange(boolean isPlaying) {
            super.onPlayStateChange(isPlaying);
            if (null != tvTime) {
                // Rebinds every row so the selected row's animated icon starts or stops; this is
                // skipped until some row has been bound as selected on an isStSdk device.
                notifyDataSetChanged();
            }
        }
    };

    public MusicAdapter(Context context, List<Music> listData) {
        super(R.layout.item_default_music, listData);
        this.mContext = context;
        setNewData(listData);
        // Pairs with release; the callback stays registered until release runs.
        PlayControlImpl.getInstance().registerPlayControlListener(playControlCallback);
    }

    ///得到当前选中的音乐ID
    public long getSelectMusicId() {
        return selectMusicId;
    }

    public void setOnLoveSelectListener(OnLoveSelectListener onLoveSelectListener) {
        this.onLoveSelectListener = onLoveSelectListener;
    }

    public void setSelectedMusic(Music music) {
        selectMusicId = music.getId();
        // Rebinding all rows redraws both the old and the new selected row.
        notifyDataSetChanged();
    }

    public void setSelectedMusic(long musicId) {
        selectMusicId = musicId;
        notifyDataSetChanged();
    }

    public void release() {
        PlayControlImpl.getInstance().unregisterPlayControlListener(playControlCallback);
    }

    @Override
    protected void convert(BaseViewHolder helper, Music item) {
        if (helper != null && item != null) {
            // Layout position at bind time; it is stored as the collect icon's tag and shown
            // 1-based as the row number, so position 0 reads "1".
            int position = helper.getLayoutPosition();

            ImageView img_collect = helper.getView(R.id.music_state_iv);
            ImageView iv_play_status = helper.getView(R.id.iv_play_status);
            TextView tv_music_name = helper.getView(R.id.tv_music_name);
            TextView tv_music_artist = helper.getView(R.id.tv_music_artist);
            TextView tv_music_num = helper.getView(R.id.tv_music_num);
            TextView tv_music_time = helper.getView(R.id.tv_music_time);

            boolean isSelected;
            // Both conditions must hold; a matching id alone does not mark the row outside mode 0.
            isSelected = item.getId() == selectMusicId && PlayControlImpl.getInstance().getMode() == 0;
            boolean isStSdk = BluetoothClient.getInstance().getDeviceInfo() != null &&
                    BluetoothClient.getInstance().getDeviceInfo().isStSdk();
            if (isStSdk) {
                // INVISIBLE keeps the number's space, so the play icon can take its place without
                // the row shifting.
                tv_music_num.setVisibility(isSelected ? View.INVISIBLE : View.VISIBLE);
                iv_play_status.setVisibility(isSelected ? View.VISIBLE : View.GONE);
                tv_music_time.setVisibility(isSelected ? View.VISIBLE : View.GONE);
                updateMusicIcPlayStatus(iv_play_status, isSelected && PlayControlImpl.getInstance().isPlay());
                if (isSelected) {
                    tvTime = tv_music_time;
                    // Seeds the remaining time at bind time from the media player's duration minus
                    // its current position, e.g. 200000 - 50000 ms gives "02:30", before the next
                    // onTimeChange arrives.
                    tvTime.setText(formatTime(JL_MediaPlayerServiceManager.getInstance().getJl_mediaPlayer().getDuration()
                            - JL_MediaPlayerServiceManager.getInstance().getJl_mediaPlayer().getCurrentPosition()));
                }
            }
            img_collect.setTag(position);
            // 设置播放列表的播放状态
            tv_music_name.setSelected(isSelected);
            // 点击切换收藏状态
            img_collect.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Reads the position stored at bind time, so a recycled view uses the tag from
                    // its latest bind; getItem returns null for an index with no item, which ends
                    // the click.
                    int index = (int) v.getTag();
                    Music item = getItem(index);
                    if (item == null) {
                        return;
                    }
                    // The flag is flipped before the listener runs, so isCollect already holds the
                    // new state: true goes to onSelected, false to onUnelected.
                    item.setCollect(!item.isCollect());
                    notifyItemChanged(index);
                    if (null == onLoveSelectListener) return;
                    if (item.isCollect()) {
                        onLoveSelectListener.onSelected(item);
                    } else {
                        onLoveSelectListener.onUnelected(item);
                    }
                }
            });
            tv_music_name.setText(item.getTitle());
            tv_music_artist.setText(item.getArtist());
            // 设置播放序列的序号
            tv_music_num.setText(String.valueOf(position + 1));
        }
    }

    private void updateMusicIcPlayStatus(ImageView iv_playing_status, boolean isPlaying) {
        if (iv_playing_status.getDrawable() != null) {
            // Assumes the icon's drawable is an AnimationDrawable; a view with no drawable is left
            // as it is.
            AnimationDrawable drawable = (AnimationDrawable) iv_playing_status.getDrawable();
            if (isPlaying) {
                drawable.start();
            } else {
                drawable.stop();
            }
        }
    }


    /**
     * Turns milliseconds into mm:ss, adding hh: once an hour is reached; 125000 gives "02:05",
     * 45000 gives "00:45", and zero or negative gives "00:00".
     */
    static String formatTime(int time) {
        if (time <= 0) {
            return "00:00";
        }
        StringBuilder builder = new StringBuilder();
        time /= 1000;
        int hour;
        if ((hour = time / 3600) > 0) {
            builder.append(String.format("%02d", hour));
            builder.append(":");
        }
        if (time / 60 > 0) {
            builder.append(String.format("%02d", time % 3600 / 60));
            builder.append(":");
        } else {
            builder.append("00:");
        }
        builder.append(String.format("%02d", time % 60));
        return builder.toString();
    }

    public interface OnLoveSelectListener {
        void onSelected(Music music);

        void onUnelected(Music music);
    }

}
