/*
 * Lists course chapters as user_course_item rows. Each row shows the chapter title, the added time
 * and a listen count followed by a fixed label. The adapter reads the caller's list directly and
 * uses a single view type. It sets all three text colours on every bind, so a row's colours never
 * depend on what was bound to it before.
 */
package com.belmelia.universe.activity.dao.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.belmelia.universe.R;
import com.belmelia.universe.entity.CourseCatalogueBean;

import java.util.List;

public class UserCourseListAdapter extends RecyclerView.Adapter<UserCourseListAdapter.ViewHolder> {
    private LayoutInflater mLayoutInflater;
    private List<CourseCatalogueBean> result;
    private Context context;

    public UserCourseListAdapter(Context context, List<CourseCatalogueBean> result) {
        this.context = context;
        this.result = result;
        mLayoutInflater = LayoutInflater.from(context);
    }

    @Override
    public UserCourseListAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View view = mLayoutInflater.inflate(R.layout.user_course_item, parent, false);
        return new ViewHolder(view);
    }


    @Override
    public int getItemViewType(int position) {
        return super.getItemViewType(position);
    }

    @Override
    public void onBindViewHolder(final UserCourseListAdapter.ViewHolder holder, final int position) {
        final CourseCatalogueBean recommendStudyBean = result.get(position);
        holder.mTvPartName.setText(recommendStudyBean.getChapter_title());
        holder.mTvDate.setText(recommendStudyBean.getAdd_time());
        // The count is concatenated into the text, so a listen count of 12 is shown as "12人听过".
        holder.mTvJoinedPeople.setText(recommendStudyBean.getListen_num() + "人听过");

        // The title is always black and the date and count always #555555 grey, whatever colour
        // the recycled views carried.
        holder.mTvPartName.setTextColor(Color.BLACK);
        holder.mTvDate.setTextColor(Color.parseColor("#555555"));
        holder.mTvJoinedPeople.setTextColor(Color.parseColor("#555555"));

    }

    @Override
    public int getItemCount() {
        // Reports the list's size at this moment. Adding or removing items without notifying the
        // adapter leaves the displayed rows out of step with it.
        return result.size();
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.tv_part_name)
        TextView mTvPartName;
        @BindView(R.id.tv_date)
        TextView mTvDate;
        @BindView(R.id.tv_joined_people)
        TextView mTvJoinedPeople;

        public ViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }

    }
}
