/*
 * Shows a list of CatalogueBean entries as play-queue rows: each row gets the chapter title, the
 * add time and a play-count label, and its indicator image shows only when the entry is flagged as
 * playing. The adapter keeps the caller's list by reference and getItemCount reads its size live,
 * so whoever changes that list must call a notify method afterwards. Rows are inflated from
 * play_queue_item, and their views are found through ButterKnife when each ViewHolder is built.
 */
package com.belmelia.universe.activity.dao.play;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.belmelia.universe.R;
import com.belmelia.universe.entity.CatalogueBean;

import java.util.List;

public class PlayQuenueAdapter extends RecyclerView.Adapter<PlayQuenueAdapter.ViewHolder> {

    private LayoutInflater mLayoutInflater;
    private Context context;
    /**
     * This is the caller's own list, not a copy, so the fragment's clear and addAll calls show up
     * here once it notifies.
     */
    private List<CatalogueBean> result;

    public PlayQuenueAdapter(Context context, List<CatalogueBean> result) {
        this.context=context;
        this.result=result;
        mLayoutInflater= LayoutInflater.from(context);
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // attachToRoot is false because the RecyclerView attaches the row itself.
        View view = mLayoutInflater.inflate(R.layout.play_queue_item, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        CatalogueBean mBean=result.get(position);
        holder.mTvPartName.setText(mBean.getChapter_title());
        holder.mTvDate.setText(mBean.getAdd_time());
        // The play count is appended after a fixed label prefix, so a count of 120 appears after
        // the label followed by a space and "120".
        holder.mTvJoinedPeople.setText("播放量 "+mBean.getPlay_amount());

        // Both branches set the visibility because holders are reused; a reused row would
        // otherwise keep the indicator of the entry it showed before.
        if(mBean.isIs_playing()){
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

    public static class ViewHolder extends RecyclerView.ViewHolder {

        @BindView(R.id.tv_part_name)
        TextView mTvPartName;
        @BindView(R.id.tv_date)
        TextView mTvDate;
        @BindView(R.id.tv_joined_people)
        TextView mTvJoinedPeople;
        @BindView(R.id.iv_play_status)
        ImageView mIvPlayStatus;

        public ViewHolder(View itemView) {
            super(itemView);
            // Fills the four @BindView fields from itemView, so they are set before
            // onBindViewHolder uses them.
            ButterKnife.bind(this, itemView);
        }

    }
}
