/*
 * RecyclerView adapter that renders AfterCourseTaskBean rows: each row shows the task name and
 * content, plus a participant count when showStatus is set. It stores the caller's list by
 * reference rather than a copy, so the owner changes that list in place and then calls
 * notifyDataSetChanged. Row views are inflated from one layout and looked up once per holder
 * through ButterKnife.
 */
package com.belmelia.universe.activity.dao.play;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.belmelia.universe.R;
import com.belmelia.universe.entity.AfterCourseTaskBean;

import java.util.List;

public class AfterCourseAdapter extends RecyclerView.Adapter<AfterCourseAdapter.ViewHolder> {
    private Context context;
    private  List<AfterCourseTaskBean> result;
    private LayoutInflater mLayoutInflater;
    private boolean showStatus;

    /**
     * showStatus is fixed for the adapter's lifetime, so every row either shows the count or hides
     * it.
     */
    public AfterCourseAdapter(Context context, List<AfterCourseTaskBean> result, boolean showStatus) {
        this.context = context;
        this.result = result;
        this.showStatus = showStatus;
        mLayoutInflater = LayoutInflater.from(context);
    }

    @Override
    public AfterCourseAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Passing parent with attachToRoot false lets the row take its layout params from the
        // RecyclerView without being attached twice.
        View view = mLayoutInflater.inflate(R.layout.after_course_item, parent, false);
        return new AfterCourseAdapter.ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {

        AfterCourseTaskBean bean = result.get(position);
        holder.mTvCourseName.setText(bean.getTask_name());
        holder.mTvCourseContent.setText(bean.getTask_content());
        if (showStatus) {
            holder.mTvNum.setVisibility(View.VISIBLE);
            // A bean with num 5 produces the text "5" followed by the fixed suffix, through string
            // concatenation.
            holder.mTvNum.setText(bean.getNum() + "人参与");
        } else {
            // GONE rather than INVISIBLE, so the count takes no space in the row.
            holder.mTvNum.setVisibility(View.GONE);
        }
    }

    @Override
    public int getItemCount() {
        return result.size();
    }

    /**
     * Delegates to the default, so every row has one view type and the single layout above.
     */
    @Override
    public int getItemViewType(int position) {
        return super.getItemViewType(position);
    }

    /**
     * Its fields are filled by the generated binding when ButterKnife.bind runs in the
     * constructor; they are null before that.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.tv_part_num)
        TextView mTvNum;
        @BindView(R.id.tv_course_name)
        TextView mTvCourseName;
        @BindView(R.id.tv_course_content)
        TextView mTvCourseContent;
        @BindView(R.id.tv_course_status)
        TextView mTvCourseStatus;

        public ViewHolder(View view) {
            super(view);
            ButterKnife.bind(this, view);
        }

    }
}
