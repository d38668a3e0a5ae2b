/*
 * Fills a RecyclerView list of course chapters from CourseCatalogueBean items, showing title, time
 * and play count, and gives each row a play, playing, join or lock icon or a try-listen label. The
 * choice reads three flags held by the adapter (joined, canListener, isPay), which the constructor
 * sets and changePayStatus or refreshStatus replace and then rebind every row. Each bind also
 * compares the row's chapter id with the application's current playlist item, so the playing icon
 * only moves when the adapter is rebound.
 */
package com.belmelia.universe.activity.dao.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.belmelia.universe.BaseApplication;
import com.belmelia.universe.R;
import com.belmelia.universe.entity.CourseCatalogueBean;
import com.belmelia.universe.exoplayer.manager.PlaylistManager;

import java.util.List;

public class CourseCatalogueAdapter extends RecyclerView.Adapter<CourseCatalogueAdapter.ViewHolder> {

    private Context context;
    private List<CourseCatalogueBean> result;
    private LayoutInflater mLayoutInflater;
    /**
     * joined only decides between the play and join icons when canListener is 0. isPay only
     * matters when canListener is not 0.
     */
    private boolean joined;
    private int isPay;
    private int canListener;
    /**
     * Taken once from the application at construction. It is read only to compare the current
     * playlist item's id with each row's chapter id.
     */
    PlaylistManager playlistManager;

    public CourseCatalogueAdapter(Context context, List<CourseCatalogueBean> result, boolean joined, int canListener, int isPay) {
        this.context = context;
        this.result = result;
        this.joined = joined;
        this.isPay = isPay;
        this.canListener = canListener;
        mLayoutInflater = LayoutInflater.from(context);
        playlistManager = BaseApplication.getInstance().getPlaylistManager();
    }
    /**
     * Replaces all three access flags together and rebinds every row, since each flag changes
     * which icon or label a row shows.
     */
    public void changePayStatus(boolean joined, int canListener, int isPay) {
        this.joined = joined;
        this.canListener = canListener;
        this.isPay = isPay;
        notifyDataSetChanged();
    }
    //刷新是否可以听的状态
    public void refreshStatus(int isPay){
        // Only isPay changes here; joined and canListener keep their values.
        this.isPay = isPay;
        notifyDataSetChanged();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View inflate = mLayoutInflater.inflate(R.layout.course_catalogue_item, parent, false);
        return new ViewHolder(inflate);
    }


    @Override
    public void onBindViewHolder(CourseCatalogueAdapter.ViewHolder holder, int position) {
        // position indexes result directly, so the list must not change size without notifying the
        // adapter.
        CourseCatalogueBean courseCatalogueBean = result.get(position);
        holder.mTvPartName.setText(courseCatalogueBean.getChapter_title());
        holder.mTvDate.setText(courseCatalogueBean.getAdd_time());
        holder.mTvJoinedPeople.setText("播放量 " + courseCatalogueBean.getPlay_amount());
        //设置已学过的为灰色
        if (courseCatalogueBean.getIs_start() == 0) {
            // Colors and the learned label are set in both branches because holders are recycled.
            // A reused row would otherwise keep the other branch's look.
            holder.mTvPartName.setTextColor(Color.parseColor("#555555"));
            holder.mTvDate.setTextColor(Color.parseColor("#555555"));
            holder.mTvJoinedPeople.setTextColor(Color.parseColor("#555555"));
            holder.tv_learned.setVisibility(View.GONE);
        } else {
            holder.tv_learned.setVisibility(View.VISIBLE);
            holder.mTvPartName.setTextColor(Color.parseColor("#bbc2ca"));
            holder.mTvDate.setTextColor(Color.parseColor("#bbc2ca"));
            holder.mTvJoinedPeople.setTextColor(Color.parseColor("#bbc2ca"));
        }
        // With canListener 0, the icon is always shown and the try label hidden. For example,
        // joined true, audio type 2 and a current item id of 17 matching this chapter's id 17 give
        // icon_playing, while id 18 gives icon_method_play.
        if (canListener == 0) {
            holder.mIvPlayStatus.setVisibility(View.VISIBLE);
            holder.tv_try_play.setVisibility(View.GONE);
            if(joined){
                try {
                    // The row counts as playing only when the audio type is 2, a current item
                    // exists, and its id equals this chapter's id.
                    if ((BaseApplication.getInstance().getAudioType() == 2) && (playlistManager.getCurrentItem() != null && playlistManager.getCurrentItem().getId() == courseCatalogueBean.getId())) {
                        holder.mIvPlayStatus.setImageResource(R.drawable.icon_playing);
                    } else {
                        holder.mIvPlayStatus.setImageResource(R.drawable.icon_method_play);
                    }
                }catch (Exception e){

                }
            }else {
                holder.mIvPlayStatus.setImageResource(R.drawable.icon_join_learn);
            }

        } else {
            //如果没有支付
            if (isPay == 0) {
                // While unpaid, an is_free value of 0 shows the try-listen label in place of the
                // icon; any other value shows the lock icon.
                if (courseCatalogueBean.getIs_free() == 0) {//显示试听标签
                    holder.tv_try_play.setVisibility(View.VISIBLE);
                    holder.mIvPlayStatus.setVisibility(View.GONE);
                } else {//显示锁定图标
                    holder.tv_try_play.setVisibility(View.GONE);
                    holder.mIvPlayStatus.setVisibility(View.VISIBLE);
                    holder.mIvPlayStatus.setImageResource(R.drawable.ic_lock);
                }
            } else {
                // Once paid, every chapter shows the play icon whatever its is_free value.
                holder.tv_try_play.setVisibility(View.GONE);
                holder.mIvPlayStatus.setVisibility(View.VISIBLE);
                holder.mIvPlayStatus.setImageResource(R.drawable.icon_method_play);
            }

            // This runs after the pay branch so a playing chapter overrides the lock or try label.
            // For example, an unpaid locked row whose id matches the loaded item shows
            // icon_playing and hides the label.
            try {
                if ((BaseApplication.getInstance().getAudioType() == 2) && (playlistManager.getCurrentItem() != null && playlistManager.getCurrentItem().getId() == courseCatalogueBean.getId())) {
                    holder.mIvPlayStatus.setImageResource(R.drawable.icon_playing);
                    holder.mIvPlayStatus.setVisibility(View.VISIBLE);
                    holder.tv_try_play.setVisibility(View.GONE);
                }
            }catch (Exception e){

            }
        }
    }

    @Override
    public int getItemCount() {
        // The list size is read on every call, so items added to the shared list appear after a
        // notify.
        return result.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Every row uses the single default view type, so any holder can be reused at any
        // position.
        return super.getItemViewType(position);
    }

    /**
     * Holds the six row views; ButterKnife.bind fills the annotated fields by id when the holder
     * is built.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.tv_part_name)
        TextView mTvPartName;
        @BindView(R.id.tv_date)
        TextView mTvDate;
        @BindView(R.id.tv_joined_people)
        TextView mTvJoinedPeople;
        @BindView(R.id.iv_play_status)
        ImageView mIvPlayStatus;
        @BindView(R.id.tv_try_play)
        TextView tv_try_play;
        @BindView(R.id.tv_learned)
        TextView tv_learned;

        public ViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }

}
