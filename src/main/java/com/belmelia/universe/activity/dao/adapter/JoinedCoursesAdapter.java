/*
 * Shows joined courses, one row per CourseBean: name, description, a progress label and a progress
 * bar. The list given to the constructor is kept as is and read on every count and bind, so
 * changes to it appear only once the RecyclerView is notified.
 */
package com.belmelia.universe.activity.dao.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.belmelia.universe.R;
import com.belmelia.universe.entity.CourseBean;

import java.util.List;

public class JoinedCoursesAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private Context context;
    private LayoutInflater mLayoutInflater;
    private List<CourseBean> result;

    public JoinedCoursesAdapter(Context mContext, List<CourseBean> result) {
        this.context = mContext;
        this.result = result;
        mLayoutInflater = LayoutInflater.from(mContext);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Passing parent with attachToRoot false lets the row take its layout params from the
        // RecyclerView without being added to it, since the RecyclerView attaches rows itself.
        View rootView = mLayoutInflater.inflate(R.layout.joined_course_item, parent, false);
        return new ViewHolder(rootView);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        CourseBean bean = result.get(position);
        ViewHolder viewHolder = (ViewHolder) holder;
        viewHolder.mTvCourseName.setText(bean.getTitle());
        viewHolder.mTvCourseInfo.setText(bean.getContent());
        // Progress picks the label. 0 or below shows the start label, exactly 100 shows the
        // completion label, and any other positive value shows the percent, so 37 gives "已学习37%".
        if(bean.getProgress()>0){
            if(bean.getProgress()==100){
                viewHolder.mLearnProgress.setText("完成学习");
            }else {
                viewHolder.mLearnProgress.setText("已学习"+bean.getProgress()+"%");
            }
        }else {
            viewHolder.mLearnProgress.setText("开始学习");
        }
        // The bar gets the raw value in every branch, including 0 and values the label treats as
        // not started.
        viewHolder.mProgress.setProgress(bean.getProgress());
    }

    @Override
    public int getItemCount() {
        return result.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.tv_course_name)
        TextView mTvCourseName;
        @BindView(R.id.tv_course_info)
        TextView mTvCourseInfo;
        @BindView(R.id.learn_progress)
        TextView mLearnProgress;
        @BindView(R.id.current_progress)
        ProgressBar mProgress;
        public ViewHolder(View view) {
            super(view);
            ButterKnife.bind(this, view);
        }
    }
}
