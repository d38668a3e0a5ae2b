/*
 * Shows a list of CourseCatalogueBean entries as read-only rows, each with the chapter title, a
 * prefixed assignment name and the chapter number. Rows take no click handling in this adapter.
 * The caller's list is kept by reference and indexed by row position. One view type and one
 * layout, course_work_item, serve every row.
 */
package com.belmelia.universe.activity.dao.lecturer;

import android.content.Context;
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

public class CourseWorkAdapter extends RecyclerView.Adapter<CourseWorkAdapter.ViewHolder> {

    private List<CourseCatalogueBean> result;
    private LayoutInflater mLayoutInflater;
    /**
     * Settable through setOnClickCreateWorkListener; no code in this adapter invokes it.
     */
    OnClickCreateWorkListener mOnClickCreateWorkListener;
    private Context context;

    public CourseWorkAdapter(Context context, List<CourseCatalogueBean> result) {
        this.context = context;
        this.result = result;
        this.mLayoutInflater = LayoutInflater.from(context);
    }

    /**
     * 创建viewHolder
     */
    @Override
    public CourseWorkAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView attaches the row itself.
        View view =mLayoutInflater.inflate(R.layout.course_work_item, parent, false);
        return new ViewHolder(view);
    }

    /**
     * 绑定视图
     */
    @Override
    public void onBindViewHolder(final CourseWorkAdapter.ViewHolder holder, int position) {
        final CourseCatalogueBean bean = result.get(position);

        holder.mTvPartName.setText(bean.getChapter_title());
        // For example, a task_name of "Essay" is shown as "作业题目：Essay".
        holder.mWorkTitle.setText("作业题目："+ bean.getTask_name());
        // The number is converted to a String because TextView.setText(int) would treat a raw int
        // as a string resource id and look it up.
        holder.mWorkNum.setText(String.valueOf(bean.getChapter_num()));

    }

    /**
     * 返回条目数
     */
    @Override
    public int getItemCount() {
        // result must not be null; an empty list yields zero rows.
        return result.size();
    }

    /**
     * 返回ViewType
     */
    @Override
    public int getItemViewType(int position) {
        return super.getItemViewType(position);
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {


        @BindView(R.id.tv_part_name)
        TextView mTvPartName;
        @BindView(R.id.tv_work_title)
        TextView mWorkTitle;
        @BindView(R.id.tv_work_num)
        TextView mWorkNum;


        public ViewHolder(View itemView) {
            super(itemView);
            // Assigns the three @BindView fields from itemView.
            ButterKnife.bind(this, itemView);
        }
    }

    public void setOnClickCreateWorkListener(OnClickCreateWorkListener n){
        this.mOnClickCreateWorkListener = n;
    }

    public interface OnClickCreateWorkListener{
        void onClickCreate(int position);
    }
}
