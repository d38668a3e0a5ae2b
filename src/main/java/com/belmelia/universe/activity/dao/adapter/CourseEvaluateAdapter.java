/*
 * Shows a RecyclerView list of course reviews from CourseEvaluateBean items. onCreateViewHolder
 * inflates one layout per row, and onBindViewHolder copies rating, reviewer name, date and text
 * into the holder's views, then starts an image load for the reviewer's avatar.
 */
package com.belmelia.universe.activity.dao.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.github.siyamed.shapeimageview.CircularImageView;
import com.belmelia.universe.GlideApp;
import com.belmelia.universe.R;
import com.belmelia.universe.entity.CourseEvaluateBean;
import com.willy.ratingbar.BaseRatingBar;

import java.util.List;

public class CourseEvaluateAdapter extends RecyclerView.Adapter<CourseEvaluateAdapter.ViewHolder> {

    private Context context;
    private List<CourseEvaluateBean> result;
    private LayoutInflater mLayoutInflater;

    /**
     * The list is kept by reference, so changes made by the caller show after the adapter is
     * notified.
     */
    public CourseEvaluateAdapter(Context context, List<CourseEvaluateBean> result) {
        this.context = context;
        this.result = result;
        mLayoutInflater = LayoutInflater.from(context);
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View inflate = mLayoutInflater.inflate(R.layout.course_evaluate_item, parent, false);
        return new ViewHolder(inflate);
    }


    @Override
    public void onBindViewHolder(CourseEvaluateAdapter.ViewHolder holder, int position) {
        CourseEvaluateBean courseEvaluateBean = result.get(position);
        // The review's level is passed straight to the rating bar; no scaling or range check
        // happens here.
        holder.mBaseratingbarMain.setRating(courseEvaluateBean.getLevel());
        holder.mUserName.setText(courseEvaluateBean.getFahao());
        holder.mTvDateCommint.setText(courseEvaluateBean.getAdd_time());
        holder.mTvEvaluateContent.setText(courseEvaluateBean.getContent());
        // The avatar loads asynchronously into the holder. If the load fails, icon_headimg is
        // shown instead.
        GlideApp.with(context)
                .load(courseEvaluateBean.getHead_url())
                .error(R.drawable.icon_headimg)
                .into(holder.mUserHeader);
    }

    @Override
    public int getItemCount() {
        // result must not be null, since its size is read directly.
        return result.size();
    }

    @Override
    public int getItemViewType(int position) {
        return super.getItemViewType(position);
    }

    /**
     * The five row views are filled by ButterKnife.bind from their ids when the holder is created.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.user_header)
        CircularImageView mUserHeader;
        @BindView(R.id.baseratingbar_main)
        BaseRatingBar mBaseratingbarMain;
        @BindView(R.id.tv_user_name)
        TextView mUserName;
        @BindView(R.id.tv_date_commint)
        TextView mTvDateCommint;
        @BindView(R.id.tv_evaluate_content)
        TextView mTvEvaluateContent;

        public ViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }

}
