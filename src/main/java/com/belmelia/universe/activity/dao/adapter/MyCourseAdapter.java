/*
 * Shows the user's courses, one row per CourseBean: author and title, a chapter-count-and-progress
 * line, a fixed enter label, and a rounded cover loaded from the bean's head_url. All rows share
 * one type, and the list passed in is read on every count and bind.
 */
package com.belmelia.universe.activity.dao.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.belmelia.universe.CornerTransform;
import com.belmelia.universe.GlideApp;
import com.belmelia.universe.R;
import com.belmelia.universe.entity.CourseBean;
import com.belmelia.universe.utils.DensityUtil;

import java.util.List;

/**
 * Declared with the raw Adapter type, so onBindViewHolder receives RecyclerView.ViewHolder and
 * casts it to this class's own holder.
 */
public class MyCourseAdapter extends RecyclerView.Adapter {

    private Context mContext;
    private LayoutInflater mLayoutInflater;
    private List<CourseBean> devList;

    public MyCourseAdapter(List<CourseBean> devList, Context mContext) {
        this.devList = devList;
        this.mContext = mContext;
        mLayoutInflater = LayoutInflater.from(mContext);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View rootView = mLayoutInflater.inflate(R.layout.my_course_item, parent, false);
        return new ViewHolder(rootView);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ViewHolder viewHolder = (ViewHolder)holder;
        CourseBean bean = devList.get(position) ;
        // Author comes first here, so author "B" and title "A" read "B | A".
        viewHolder.mCourseName.setText(bean.getAuthor()+" | "+bean.getTitle());
        // Below 100 shows a percent, so 0 reads "已学习0%". 100 or more shows the finished label.
        // With 12 chapters at 45 the line is "共计12讲 |  已学习45%".
        if(bean.getProgress()<100){
            viewHolder.mPartInfo.setText("共计"+bean.getChapter_num()+"讲 |  已学习"+bean.getProgress()+"%");
        }else {
            viewHolder.mPartInfo.setText("共计"+bean.getChapter_num()+"讲 |  已学完");
        }
        viewHolder.mEnterCourse.setText("进入学习");
        viewHolder.mCourseGuru.setText(bean.getContent());
        // The 8 dp radius is converted through the one-argument dip2px, with no context passed.
        CornerTransform transformation = new CornerTransform(mContext, DensityUtil.dip2px(8));
        transformation.setExceptCorner(false, false, false, false);
        // Loads head_url rather than img_url, bypassing Glide's memory cache, with one drawable as
        // both placeholder and error image.
        GlideApp.with(mContext).load(bean.getHead_url()).skipMemoryCache(true).placeholder(R.drawable.jgsdtemp).error(R.drawable.jgsdtemp).transform(transformation)
                .into(viewHolder.mCourseImg);
    }

    @Override
    public int getItemCount() {
        return devList.size();
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.course_img)
        ImageView mCourseImg;
        @BindView(R.id.course_name)
        TextView mCourseName;
        @BindView(R.id.course_guru)
        TextView mCourseGuru;
        @BindView(R.id.part_info)
        TextView mPartInfo;
        @BindView(R.id.tv_enter_course)
        TextView mEnterCourse;

        public ViewHolder(View view) {
            super(view);
            ButterKnife.bind(this, view);
        }
    }
}
