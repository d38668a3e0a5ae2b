/*
 * Shows a list of CourseBean entries as rows with a round header image, the bean's fahao text and
 * its title, and reports row taps by position. RecyclerView asks onCreateViewHolder for rows,
 * which ButterKnife fills through the ViewHolder binding, and onBindViewHolder then copies one
 * bean into a row. The click listener is held by the adapter and read at tap time, so setting it
 * after rows are bound still works.
 */
package com.belmelia.universe.activity.dao.play;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.github.siyamed.shapeimageview.CircularImageView;
import com.belmelia.universe.CornerTransform;
import com.belmelia.universe.GlideApp;
import com.belmelia.universe.R;
import com.belmelia.universe.entity.CourseBean;
import com.belmelia.universe.utils.DensityUtil;

import java.util.List;

public class RecommendInPlayAdapter extends RecyclerView.Adapter {
    private Activity mContext;
    /**
     * Kept as passed, not copied, so later changes to the caller's list show up at the next bind
     * or count.
     */
    private List<CourseBean> devList;

    private LayoutInflater mLayoutInflater;

    public RecommendInPlayAdapter(List<CourseBean> devList, Activity context) {
        this.devList = devList;
        mContext = context;
        mLayoutInflater = LayoutInflater.from(context);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView adds the row itself; the parent is still
        // passed so the row's layout params resolve against it.
        View view = mLayoutInflater.inflate(R.layout.play_recommend_course_item, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        ViewHolder viewHolder = (ViewHolder) holder;
        // position is captured for the click handler below, so a tap reports the position at bind
        // time even if the list shifts later.
        CourseBean bean = devList.get(position);
        viewHolder.courseName.setText(bean.getTitle());
        viewHolder.guruName.setText(bean.getFahao());

        int radius = DensityUtil.dip2px(mContext, 8);
        CornerTransform transform = new CornerTransform(mContext, radius);
        transform.setExceptCorner(false, false, false, false);
        // If loading head_url fails, the icon_headimg drawable is shown instead.
        GlideApp.with(mContext).load(bean.getHead_url()).error(R.drawable.icon_headimg).into(viewHolder.guru_header);

        viewHolder.recommendItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // With no listener set, taps are ignored.
                if (mOnMineCourseItemClickListener != null)
                    mOnMineCourseItemClickListener.onItemClick(position);
            }
        });
    }

    @Override
    public int getItemCount() {
        return devList.size();
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.guru_header)
        CircularImageView guru_header;
        @BindView(R.id.tv_guru_name)
        TextView guruName;
        @BindView(R.id.tv_course_name)
        TextView courseName;
        @BindView(R.id.rl_recommend_item)
        RelativeLayout recommendItem;

        public ViewHolder(View view) {
            super(view);
            // Fills the four @BindView fields through
            // RecommendInPlayAdapter$ViewHolder_ViewBinding; the returned unbinder is not kept.
            ButterKnife.bind(this, view);
        }
    }

    /**
     * Item View 点击回调
     */
    OnMineCourseItemClickListener mOnMineCourseItemClickListener;

    public void setOnMineCourseItemClickListener(OnMineCourseItemClickListener onMineCourseItemClickListener) {
        mOnMineCourseItemClickListener = onMineCourseItemClickListener;
    }

    public interface OnMineCourseItemClickListener {
        void onItemClick(int position);
    }
}
