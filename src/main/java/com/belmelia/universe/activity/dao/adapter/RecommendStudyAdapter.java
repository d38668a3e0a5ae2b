/*
 * Shows recommended-study chapters in a RecyclerView, one recommend_study_item row per bean in the
 * supplied list. onBindViewHolder fills the texts and loads the head image through Glide. It then
 * resets the play icon and colours to the idle look. When the app audio type is 3, it highlights
 * the row whose chapter id matches the shared PlaylistManager's current item. The list is held by
 * reference, so a caller that changes it must notify the adapter.
 */
package com.belmelia.universe.activity.dao.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.github.siyamed.shapeimageview.CircularImageView;
import com.belmelia.universe.BaseApplication;
import com.belmelia.universe.GlideApp;
import com.belmelia.universe.R;
import com.belmelia.universe.entity.RecommendStudyBean;
import com.belmelia.universe.exoplayer.manager.PlaylistManager;
import com.belmelia.universe.view.EllipsizeTextView;

import java.util.List;

public class RecommendStudyAdapter extends RecyclerView.Adapter<RecommendStudyAdapter.ViewHolder> {
    private LayoutInflater mLayoutInflater;
    /**
     * Backing list, not copied. getItemCount and onBindViewHolder read it directly, so a null list
     * fails on the first layout pass.
     */
    private List<RecommendStudyBean> result;
    private Context context;
    /**
     * Taken from the application singleton at construction, so every row is compared against the
     * same playback queue.
     */
    PlaylistManager playlistManager;

    public RecommendStudyAdapter(Context context, List<RecommendStudyBean> result) {
        this.context = context;
        this.result = result;
        mLayoutInflater = LayoutInflater.from(context);
        playlistManager = BaseApplication.getInstance().getPlaylistManager();
    }

    @Override
    public RecommendStudyAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View view = mLayoutInflater.inflate(R.layout.recommend_study_item, parent, false);
        return new ViewHolder(view);
    }


    @Override
    public int getItemViewType(int position) {
        // Every row gets the default view type 0, so one holder layout serves every position.
        return super.getItemViewType(position);
    }

    @Override
    public void onBindViewHolder(final RecommendStudyAdapter.ViewHolder holder, final int position) {
        final RecommendStudyBean recommendStudyBean = result.get(position);
        holder.mCourseName.setText(recommendStudyBean.getCourse_title());
        holder.mChapterTitle.setText(recommendStudyBean.getChapter_title());
        // Rows are recycled, so the title colour is reset on every bind. Otherwise a highlight
        // from a previously playing row would stay on a reused view.
        holder.mChapterTitle.setTextColor(ContextCompat.getColor(context,R.color.primary_gray_text_color));//还原字体颜色
        holder.mPartInfo.setText(recommendStudyBean.getAudio_time());

        // Only the value 1 shows the learned label; any other value hides it. This explicit hide
        // also keeps a recycled row from showing the previous item's label.
        if (recommendStudyBean.getRecommend_listen() == 1){
            holder.mTvLearned.setVisibility(View.VISIBLE);
        } else {
            holder.mTvLearned.setVisibility(View.GONE);
        }
        // If the URL fails to load, the default head drawable is shown instead.
        GlideApp.with(context).load(recommendStudyBean.getHead_url()).error(R.drawable.icon_headimg).into(holder.mCourseImg);
        //根据播放状态设置图标与颜色
        holder.mIvPlayStatus.setImageResource(R.drawable.icon_method_play);
        holder.mTvPlay.setTextColor(ContextCompat.getColor(context, R.color.primary_gray_text_color));
        try{
            // The highlight needs both the app-wide audio type 3 and a current item whose id
            // equals this chapter id. For example, current item id 42 and a bean with chapter_id
            // 42 turn the icon yellow and the play text and title the pay colour.
            if (BaseApplication.getInstance().getAudioType() == 3){
                if (playlistManager.getCurrentItem() != null && playlistManager.getCurrentItem().getId() == recommendStudyBean.getChapter_id()){
                    holder.mIvPlayStatus.setImageResource(R.drawable.icon_play_yellow);
                    holder.mTvPlay.setTextColor(ContextCompat.getColor(context, R.color.pay_color));
                    holder.mChapterTitle.setTextColor(ContextCompat.getColor(context,R.color.pay_color));
                    // Writing 1 back into the bean keeps the learned label visible for this row on
                    // later binds, even after playback moves to another chapter.
                    recommendStudyBean.setRecommend_listen(1);
                    holder.mTvLearned.setVisibility(View.VISIBLE);
                }
            }
        }catch (Exception e){

        }

    }

    @Override
    public int getItemCount() {
        return result.size();
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.course_img)
        CircularImageView mCourseImg;
        @BindView(R.id.course_name)
        EllipsizeTextView mCourseName;
        @BindView(R.id.chapter_title)
        EllipsizeTextView mChapterTitle;
        @BindView(R.id.part_info)
        TextView mPartInfo;
        @BindView(R.id.tv_learned)
        TextView mTvLearned;
        @BindView(R.id.iv_play_status)
        ImageView mIvPlayStatus;
        @BindView(R.id.tv_play)
        TextView mTvPlay;
        @BindView(R.id.ll_play)
        LinearLayout mLlPlay;

        public ViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }

    }
}
