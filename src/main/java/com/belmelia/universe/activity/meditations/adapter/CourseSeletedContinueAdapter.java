/*
 * Shows a list of MantraPostBean courses in a RecyclerView, one inflated row per bean. A bean with
 * a positive task target and both a start and an end value gets a red title and shows the target
 * count and the start-end range. Any other bean gets a white title, and those two views are
 * hidden. The adapter keeps the list it was given, so changes made to that list only appear after
 * the adapter is notified.
 */
package com.belmelia.universe.activity.meditations.adapter;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.belmelia.universe.R;
import com.belmelia.universe.entity.MantraPostBean;

import java.util.List;

public class CourseSeletedContinueAdapter extends RecyclerView.Adapter<CourseSeletedContinueAdapter.ViewHolder> {

    private LayoutInflater mLayoutInflater;
    private Context        mContext;
    private List<MantraPostBean> result;

    public CourseSeletedContinueAdapter(Context context, List<MantraPostBean> result) {
        mLayoutInflater = LayoutInflater.from(context);
        this.mContext = context;
        this.result = result;
    }

    @Override
    public CourseSeletedContinueAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false so the RecyclerView adds the row itself, while the row still gets
        // the parent's layout params.
        View view = mLayoutInflater.inflate(R.layout.item_course_selector_continue, parent, false);
        ViewHolder viewHolder = new ViewHolder(view);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(CourseSeletedContinueAdapter.ViewHolder holder, int position) {

        MantraPostBean bean = result.get(position);
        holder.mCourseName.setText(bean.getPost_title());

        // All three conditions must hold. A target of 5 with an empty end value falls to the else
        // branch, so no partial task info is shown.
        if (bean.getTask_target() > 0 && !TextUtils.isEmpty(bean.getTask_st()) && !TextUtils.isEmpty(bean.getTask_end())) {
            holder.mCourseName.setTextColor(Color.RED);
            holder.mTaskTotal.setVisibility(View.VISIBLE);
            holder.mTaskTime.setVisibility(View.VISIBLE);

            // The task target is formatted into the post_task_dst_one string resource.
            holder.mTaskTotal.setText(String.format(mContext.getString(R.string.post_task_dst_one),bean.getTask_target()));
            holder.mTaskTime.setText(bean.getTask_st()+"-"+bean.getTask_end());
        } else {
            // Both branches set the color and the visibility, so a recycled holder never keeps the
            // red title or visible task views from its previous row.
            holder.mCourseName.setTextColor(Color.WHITE);
            holder.mTaskTotal.setVisibility(View.GONE);
            holder.mTaskTime.setVisibility(View.GONE);
        }
    }

    @Override
    public int getItemCount() {
        return result.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {

        @BindView(R.id.course_name)
        TextView mCourseName;

        @BindView(R.id.task_total)
        TextView mTaskTotal;

        @BindView(R.id.task_time)
        TextView mTaskTime;

        @BindView(R.id.task_detail)
        TextView mTaskDetail;

        public ViewHolder(View view) {
            super(view);

            ButterKnife.bind(this, view);
        }
    }
}
