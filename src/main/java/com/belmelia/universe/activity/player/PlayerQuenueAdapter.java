/*
 * Shows a play queue in a RecyclerView, with one row per PlayerListBean giving its title and, only
 * for the item that is playing, a status icon. Taps on a row body or on its remove icon are passed
 * on, with the row position, to one optional listener set through
 * setOnPlayerListItemClickListener. The adapter keeps the list it was given rather than a copy,
 * and item count and binding read that list each time.
 */
package com.belmelia.universe.activity.player;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.belmelia.universe.R;
import com.belmelia.universe.entity.PlayerListBean;

import java.util.List;

public class PlayerQuenueAdapter extends RecyclerView.Adapter<PlayerQuenueAdapter.ViewHolder> {
    private List<PlayerListBean> result;
    private LayoutInflater mLayoutInflater;
    private Context context;
    private OnPlayerListItemClickListener mOnPlayerListItemClickListener;

    public PlayerQuenueAdapter(Context context, List<PlayerListBean> result) {
        this.context = context;
        this.result = result;
        mLayoutInflater = LayoutInflater.from(context);
    }

    @Override
    public PlayerQuenueAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The row is inflated without being attached, since the RecyclerView attaches it itself.
        View view = mLayoutInflater.inflate(R.layout.player_queue_item, parent, false);
        return new ViewHolder(view);
    }



    @Override
    public void onBindViewHolder(PlayerQuenueAdapter.ViewHolder holder, final int position) {
        PlayerListBean bean = result.get(position);
        holder.mTvPartName.setText(bean.getTitle());
        // Each listener captures the position the row had when it was bound, and that index is
        // what gets passed on.
        holder.mIvRemove.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With no listener set, the tap is simply ignored.
                if (mOnPlayerListItemClickListener!=null){
                    mOnPlayerListItemClickListener.removeItem(position);
                }

            }
        });
        holder.mItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mOnPlayerListItemClickListener!=null){
                    mOnPlayerListItemClickListener.onItemClick(position);
                }
            }
        });
        // Holders are recycled, so the icon must be set for both outcomes; otherwise one item's
        // playing marker would carry over to another. GONE also frees the icon's space.
        if (bean.isIs_playing()){
            holder.mIvPlayStatus.setVisibility(View.VISIBLE);
        }else{
            holder.mIvPlayStatus.setVisibility(View.GONE);
        }


    }

    @Override
    public int getItemCount() {
        return result.size();
    }

    @Override
    public int getItemViewType(int position) {
        return super.getItemViewType(position);
    }

    /**
     * A new listener replaces the old one, and passing null turns off tap forwarding.
     */
    public void setOnPlayerListItemClickListener(OnPlayerListItemClickListener mOnPlayerListItemClickListener) {
        this.mOnPlayerListItemClickListener = mOnPlayerListItemClickListener;
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {

        @BindView(R.id.tv_item_name)
        TextView mTvPartName;
        @BindView(R.id.tv_tf)
        TextView mTF;
        @BindView(R.id.iv_playing_status)
        ImageView mIvPlayStatus;
        @BindView(R.id.iv_remove_item)
        ImageView mIvRemove;
        @BindView(R.id.player_list_item)
        LinearLayout mItem;

        public ViewHolder(View view) {
            super(view);
            // ButterKnife fills the annotated fields from the inflated row view once, when the
            // holder is created.
            ButterKnife.bind(this, view);
        }
    }

    public  interface  OnPlayerListItemClickListener{
        /**
         * 删除项目中的一项
         * @param position
         */
        void removeItem(int position);

        /**
         * 点击某一项播放
         * @param position
         */
        void onItemClick(int position);
    }
}
