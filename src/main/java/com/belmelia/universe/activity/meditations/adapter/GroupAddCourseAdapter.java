/*
 * Lists MantraPostBean courses for a group. Each row has a title, an optional task line and an add
 * icon. A bean with a negative post id shows the add icon, and tapping that icon calls the host's
 * OnAddCourseItemClickListener. A bean with a positive task target shows its target count and a
 * date range with dots in place of dashes.
 */
package com.belmelia.universe.activity.meditations.adapter;

import android.content.Context;
import android.text.TextUtils;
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
import com.belmelia.universe.entity.MantraPostBean;

import java.util.List;

public class GroupAddCourseAdapter extends RecyclerView.Adapter<GroupAddCourseAdapter.ViewHolder> {

    private LayoutInflater mLayoutInflater;
    private Context        mContext;
    private List<MantraPostBean> result;

    private OnAddCourseItemClickListener mOnAddCourseItemClickListener;

    public GroupAddCourseAdapter(Context context, List<MantraPostBean> result) {
        mLayoutInflater = LayoutInflater.from(context);
        this.mContext = context;
        this.result = result;
    }

    @Override
    public GroupAddCourseAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = mLayoutInflater.inflate(R.layout.item_course_add, parent, false);
        ViewHolder viewHolder = new ViewHolder(view);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(GroupAddCourseAdapter.ViewHolder holder, int position) {

        MantraPostBean bean = result.get(position);
        holder.mCourseName.setText(bean.getPost_title());

        // A negative id shows the icon and hides the task line; any other id hides the icon. The
        // task check below runs afterwards, so a negative-id bean with a positive target still
        // ends with the task line visible.
        if (bean.getPost_id()<0) {
            holder.mImageView.setVisibility(View.VISIBLE);
            holder.mHasTask.setVisibility(View.GONE);
        } else {
            holder.mImageView.setVisibility(View.GONE);
        }

        // Every path sets mHasTask, so a recycled row does not keep the task visibility of its
        // previous bean.
        if (bean.getTask_target() > 0) {
            holder.mHasTask.setVisibility(View.VISIBLE);

            // The target count is shown followed by a fixed suffix character.
            holder.mTaskTotal.setText(bean.getTask_target()+"遍");
            // 2024-01-01 to 2024-02-01 shows "2024.01.01-2024.02.01", an empty end shows only the
            // start, and a missing start is left out.
            holder.mTaskDate.setText(String.format("%s%s",TextUtils.isEmpty(bean.getTask_st())?"":bean.getTask_st().replace("-","."),TextUtils.isEmpty(bean.getTask_end())?"":"-"+bean.getTask_end().replace("-",".")));
        } else {
            holder.mHasTask.setVisibility(View.GONE);
        }

        // The listener is set on every bind, even while the icon is hidden, and it replaces the
        // listener from the holder's previous row. It checks for null at tap time, so a listener
        // set after binding still takes effect.
        holder.mImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mOnAddCourseItemClickListener != null) {
                    mOnAddCourseItemClickListener.onAddItemClick();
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
        TextView mCourseName;

        @BindView(R.id.has_task)
        LinearLayout mHasTask;

        @BindView(R.id.task_total)
        TextView mTaskTotal;

        @BindView(R.id.task_date)
        TextView mTaskDate;

        @BindView(R.id.iv_add_course)
        ImageView mImageView;

        public ViewHolder(View view) {
            super(view);

            ButterKnife.bind(this, view);
        }
    }

    public void setOnAddCourseItemClickListener(OnAddCourseItemClickListener onAddCourseItemClickListener) {
        mOnAddCourseItemClickListener = onAddCourseItemClickListener;
    }

    public interface OnAddCourseItemClickListener {
        void onAddItemClick();
    }
}
