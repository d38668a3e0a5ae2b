/*
 * Shows the user's listening courses, one row per CourseBean: title with reader, a
 * chapter-count-and-progress line, a fixed enter label, and a rounded cover from img_url. It has
 * one view type, and the list given to the constructor is read on every count and bind.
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
 * Raw Adapter type, so holders arrive as RecyclerView.ViewHolder and are cast to the inner
 * ViewHolder in onBindViewHolder.
 */
public class MyListenCourseAdapter extends RecyclerView.Adapter {

    private Context mContext;
    private LayoutInflater mLayoutInflater;
    private List<CourseBean> devList;

    public MyListenCourseAdapter(List<CourseBean> devList, Context mContext) {
        this.devList = devList;
        this.mContext = mContext;
        mLayoutInflater = LayoutInflater.from(mContext);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // This is the same listen_course_item layout used for ListenCourseFoundAdapter's list
        // rows. This holder also binds tv_enter_course, which that layout must therefore contain.
        View rootView = mLayoutInflater.inflate(R.layout.listen_course_item, parent, false);
        return new ViewHolder(rootView);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ViewHolder viewHolder = (ViewHolder)holder;
        CourseBean bean = devList.get(position) ;
        // Title comes before the reader here, e.g. "A | B诵读" for title "A" and author "B".
        viewHolder.mCourseName.setText(bean.getTitle()+" | "+bean.getAuthor()+"诵读");
        // Values under 100 show the percent, including "已学习0%" for 0. 100 or more shows the
        // finished label.
        if(bean.getProgress()<100){
            viewHolder.mPartInfo.setText("共计"+bean.getChapter_num()+"讲 |  已学习"+bean.getProgress()+"%");
        }else {
            viewHolder.mPartInfo.setText("共计"+bean.getChapter_num()+"讲 |  已学完");
        }
        viewHolder.mEnterCourse.setText("进入听书");
        viewHolder.mCourseGuru.setText(bean.getContent());
        // The radius is 8 dp via the context-free dip2px, and a new transform is made per bind.
        CornerTransform transformation = new CornerTransform(mContext, DensityUtil.dip2px(8));
        transformation.setExceptCorner(false, false, false, false);
        // The image bypasses Glide's memory cache and falls back to listentemp while loading or on
        // error.
        GlideApp.with(mContext).load(bean.getImg_url()).skipMemoryCache(true).placeholder(R.drawable.listentemp).error(R.drawable.listentemp).transform(transformation)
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
