/*
 * Renders one row per MantraPostBean as a checkable course title, with an optional task block that
 * shows a target, a start–end range and, when the group version allows, a remark. The constructor
 * keeps the caller's list reference and a context used for string resources. setGroup_version
 * decides whether remarks may appear, and it affects rows only when they are next bound.
 * onBindViewHolder reads each bean afresh and sets every visibility in both directions, because
 * RecyclerView reuses row views across positions.
 */
package com.belmelia.universe.activity.meditations.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckedTextView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.belmelia.universe.R;
import com.belmelia.universe.entity.MantraPostBean;

import java.util.List;

public class MeditationCourseItemAdapter  extends RecyclerView.Adapter<MeditationCourseItemAdapter.ViewHolder> {

    private Context context;
    private List<MantraPostBean> result;
    private LayoutInflater mLayoutInflater;
    /**
     * Zero by default, so remarks stay hidden until setGroup_version is given a positive value.
     */
    private int group_version = 0;

    public MeditationCourseItemAdapter(Context context, List<MantraPostBean> result) {
        mLayoutInflater = LayoutInflater.from(context);
        this.context = context;
        this.result = result;
    }

    public void setGroup_version(int group_version) {
        this.group_version = group_version;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = mLayoutInflater.inflate(R.layout.item_group_course, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {

        MantraPostBean mantraPostBean = result.get(position);

        holder.mCourseName.setText(mantraPostBean.getPost_title());
        // Any nonzero getSeleted value counts as selected and only 0 clears the check. The check
        // is written on every bind because a reused row may still be checked from another
        // position.
        if (mantraPostBean.getSeleted() == 0) {
            holder.mCourseName.setChecked(false);
        } else {
            holder.mCourseName.setChecked(true);
        }

        // The task block needs all three conditions: a positive target and non-empty start and end
        // texts. For example, a target of 108 with an empty end hides the whole block.
        if (mantraPostBean.getTask_target() > 0 && !TextUtils.isEmpty(mantraPostBean.getTask_st()) && !TextUtils.isEmpty(mantraPostBean.getTask_end())) {
            holder.mTaskAlready.setVisibility(View.VISIBLE);
            if (group_version > 0) {
                // The remark is shown, after a fixed label, only when it is non-empty and not the
                // literal text "null"; otherwise the line is hidden.
                if (!TextUtils.isEmpty(mantraPostBean.getRemark()) && !TextUtils.equals(mantraPostBean.getRemark(), "null")) {
                    holder.mTaskRemark.setVisibility(View.VISIBLE);
                    holder.mTaskRemark.setText("功课备注：" + mantraPostBean.getRemark());
                } else {
                    holder.mTaskRemark.setVisibility(View.GONE);
                }
            } else {
                holder.mTaskRemark.setVisibility(View.GONE);
            }
            // post_task_dst_one is a format resource that takes the integer target as its one
            // argument.
            String format = String.format(context.getString(R.string.post_task_dst_one), mantraPostBean.getTask_target());
            holder.mTaskTotal.setText(format);
            // Start and end are joined by a long-dash separator, so start A and end B show as "A
            // —— B".
            holder.mTaskTime.setText(mantraPostBean.getTask_st()+" —— "+mantraPostBean.getTask_end());
        } else {
            holder.mTaskAlready.setVisibility(View.GONE);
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

        CheckedTextView mCourseName;
        RelativeLayout mTaskAlready;
        TextView mTaskTotal;
        TextView mTaskTime;
        TextView mTaskRemark;

        public ViewHolder(View itemView) {
            super(itemView);
            mCourseName = itemView.findViewById(R.id.course_name);
            mTaskAlready = itemView.findViewById(R.id.rl_task_already);
            mTaskRemark = itemView.findViewById(R.id.task_remark);
            mTaskTotal = itemView.findViewById(R.id.task_total);
            mTaskTime = itemView.findViewById(R.id.task_time);
        }
    }
}
