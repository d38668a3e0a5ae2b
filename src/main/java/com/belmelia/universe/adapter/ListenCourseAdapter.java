/*
 * Lists CourseBean entries in a RecyclerView with the mine_course_item layout, showing each title,
 * the author followed by "   诵读", and a thumbnail from the image URL. onCreateViewHolder inflates
 * a row with the inflater built in the constructor, and onBindViewHolder fills it and wires a tap
 * on the whole row to an optional listener. The adapter is raw-typed, so the holder arrives as a
 * RecyclerView.ViewHolder and is cast back before use.
 */
package com.belmelia.universe.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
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

public class ListenCourseAdapter extends RecyclerView.Adapter {

    private List<CourseBean> courseList;
    private Activity mContext;

    private LayoutInflater mLayoutInflater;
    /**
     * The Activity serves both for inflating rows and as the Glide context; the list is held by
     * reference, so its size is the item count.
     */
    public ListenCourseAdapter(List<CourseBean> courseList, Activity context) {
        this.courseList = courseList;

        mContext = context;
        mLayoutInflater = LayoutInflater.from(context);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = mLayoutInflater.inflate(R.layout.mine_course_item, parent, false);
        return new ViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, final int position) {

        // The cast holds because onCreateViewHolder creates only this ViewHolder type.
        ViewHolder holder = (ViewHolder) viewHolder;
        CourseBean bean = courseList.get(position);
        holder.mTvCourseName.setText(bean.getTitle());
        holder.mTvGuruName.setText(bean.getAuthor() + "   诵读");

        CornerTransform transformation = new CornerTransform(mContext, DensityUtil.dip2px(mContext, 8));
        transformation.setExceptCorner(false, false, false, false);
        // skipMemoryCache forces a fresh load on each bind, and jgsdtemp covers the load and any
        // failure.
        GlideApp.with(mContext).load(bean.getImg_url()).skipMemoryCache(true).placeholder(R.drawable.jgsdtemp).error(R.drawable.jgsdtemp)
                .transform(transformation).into(holder.mIvCourseThumb);

        holder.courseItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener gets the position captured at bind time; if none is set the tap is
                // ignored.
                if (mOnMineCourseItemClickListener != null) {
                    mOnMineCourseItemClickListener.onItemClick(position);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return courseList.size();
    }



    public interface OnMineCourseItemClickListener {
        void onItemClick(int position);
    }
    OnMineCourseItemClickListener mOnMineCourseItemClickListener;

    public void setOnMineCourseItemClickListener(OnMineCourseItemClickListener listener) {
        mOnMineCourseItemClickListener = listener;
    }


    class ViewHolder extends RecyclerView.ViewHolder {

        @BindView(R.id.iv_course_thumb)
        ImageView mIvCourseThumb;
        @BindView(R.id.tv_course_name)
        TextView mTvCourseName;
        @BindView(R.id.tv_guru_name)
        TextView mTvGuruName;
        @BindView(R.id.my_course_item)
        LinearLayout courseItem;

        public ViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }
}
