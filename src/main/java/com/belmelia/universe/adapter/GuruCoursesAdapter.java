/*
 * Lists CourseBean entries in a RecyclerView using the recommend_course_item layout, with text
 * lines for author and title, the content, and chapter count with plays, plus an image loaded from
 * the head URL. The inflater is created once in the constructor and reused for every row, and the
 * caller's list is held as is, so the row count follows its size.
 */
package com.belmelia.universe.adapter;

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

public class GuruCoursesAdapter extends RecyclerView.Adapter<GuruCoursesAdapter.ViewHolder> {

    private List<CourseBean> result;
    private Context context;

    private LayoutInflater mLayoutInflater;

    public GuruCoursesAdapter(Context context, List<CourseBean> data) {
        this.context = context;
        this.result = data;
        mLayoutInflater = LayoutInflater.from(context);
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View view = mLayoutInflater.inflate(R.layout.recommend_course_item, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {

        CourseBean bean = result.get(position);
        // For author A and title B this reads "A | B".
        holder.mCourseName.setText(bean.getAuthor() + " | " + bean.getTitle());
        holder.mCourseGuru.setText(bean.getContent());
        // For 12 chapters and 3400 plays this yields "共计12讲 |  播放量 3400".
        holder.mPartInfo.setText("共计" + bean.getChapter_num() + "讲 |  播放量 " + bean.getPlayTotal());

        CornerTransform transformation = new CornerTransform(context, DensityUtil.dip2px(context, 8));
        transformation.setExceptCorner(false, false, false, false);
        // The image is not cached in memory, and jgsdtemp is shown while loading and on failure.
        GlideApp.with(context).load(bean.getHead_url()).skipMemoryCache(true).placeholder(R.drawable.jgsdtemp).error(R.drawable.jgsdtemp)
                .transform(transformation).into(holder.mCourseImg);

    }

    @Override
    public int getItemCount() {
        return result.size();
    }

    /**
     * Defers to the base class, which gives 0 for every position, so all rows share one type.
     */
    @Override
    public int getItemViewType(int position) {
        return super.getItemViewType(position);
    }




    public static class ViewHolder extends RecyclerView.ViewHolder {

        @BindView(R.id.course_img)
        ImageView mCourseImg;
        @BindView(R.id.course_name)
        TextView mCourseName;
        @BindView(R.id.course_guru)
        TextView mCourseGuru;
        @BindView(R.id.part_info)
        TextView mPartInfo;


        public ViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }

}
