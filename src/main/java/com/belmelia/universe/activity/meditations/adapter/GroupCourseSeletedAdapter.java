/*
 * Shows a list of MantraPostBean entries as selectable rows, each with a checkable title and, when
 * the entry carries a task, its target and date range. The adapter only reads the list it was
 * given. Row taps are passed out by position through OnSelectorClickListener, so whoever owns the
 * list must change getSeleted and rebind for the check mark to change.
 */
package com.belmelia.universe.activity.meditations.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckedTextView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.belmelia.universe.R;
import com.belmelia.universe.entity.MantraPostBean;

import java.util.List;

public class GroupCourseSeletedAdapter extends RecyclerView.Adapter<GroupCourseSeletedAdapter.ViewHolder> {
    private Context mContext;
    private LayoutInflater mLayoutInflater;
    private List<MantraPostBean> result;
    private OnSelectorClickListener mListener;

    public GroupCourseSeletedAdapter(Context mContext, List<MantraPostBean> result) {
        this.mLayoutInflater = LayoutInflater.from(mContext);
        this.mContext = mContext;
        this.result = result;
    }

    @NonNull
    @Override
    public GroupCourseSeletedAdapter.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ViewHolder(mLayoutInflater.inflate(R.layout.item_course_selector, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, final int position) {
        MantraPostBean bean = result.get(position);
        holder.mCourseName.setText(bean.getPost_title());
        // Any non-zero getSeleted counts as selected; only 0 clears the check.
        if (bean.getSeleted() == 0) {
            holder.mCourseName.setChecked(false);
        } else {
            holder.mCourseName.setChecked(true);
        }
        // The task block needs all three parts: a positive target and non-empty start and end
        // strings. An entry with a target of 0 or a missing date shows no task.
        if (bean.getTask_target() > 0 && !TextUtils.isEmpty(bean.getTask_st()) && !TextUtils.isEmpty(bean.getTask_end())) {
            holder.mTaskAlready.setVisibility(View.VISIBLE);
            holder.mTaskTotal.setText(String.format(mContext.getString(R.string.post_task_dst_one), bean.getTask_target()));
            holder.mTaskTime.setText(bean.getTask_st() + " —— " + bean.getTask_end());
        } else {
            // This is set explicitly because a recycled holder may still show the block from a row
            // bound earlier.
            holder.mTaskAlready.setVisibility(View.GONE);
        }

        holder.item.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With no listener set, taps are ignored. The field is read at click time, so
                // setListener can be called before or after rows are bound.
                if (mListener != null) {
                    mListener.onItemClick(position);
                }
            }
        });

    }

    @Override
    public int getItemCount() {
        return result.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.course_name)
        CheckedTextView mCourseName;
        @BindView(R.id.rl_task_already)
        RelativeLayout mTaskAlready;
        @BindView(R.id.task_total)
        TextView mTaskTotal;
        @BindView(R.id.task_time)
        TextView mTaskTime;
        @BindView(R.id.ll_all_item)
        LinearLayout item;

        public ViewHolder(View view) {
            super(view);
            ButterKnife.bind(this, view);
        }
    }


    public void setListener(OnSelectorClickListener listener) {
        mListener = listener;
    }

    public interface OnSelectorClickListener {
        void onItemClick(int item);
    }
}
