/*
 * Shows CourseBean items in a RecyclerView either as list rows or as grid cells, depending on one
 * adapter-wide type field. getItemViewType returns that field for every position, and
 * onCreateViewHolder inflates the matching layout. onBindViewHolder then reads the same field to
 * cast the holder and fill author, title and chapter/play counts, and loads the course image with
 * Glide. setType must be called before holders are created for the mode to take effect.
 */
package com.belmelia.universe.activity.dao.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.orhanobut.logger.Logger;
import com.belmelia.universe.CornerTransform;
import com.belmelia.universe.GlideApp;
import com.belmelia.universe.R;
import com.belmelia.universe.entity.CourseBean;
import com.belmelia.universe.utils.DensityUtil;
import com.belmelia.universe.view.ResizableImageView;

import java.util.List;

public class DaoCourseFoundAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private Context context;
    private List<CourseBean> result;
    private LayoutInflater mLayoutInflater;
    /**
     * 0 selects list rows and 1 selects grid cells. Only these two values build a holder; any
     * other makes onCreateViewHolder return null.
     */
    private int type = 0;


    @Override
    public int getItemViewType(int position) {
        // Every position gets the same type, so switching modes changes the view type of all rows
        // at once.
        return type;//这里决定使用哪种模式
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        Logger.e("  viewType 的值=" + viewType + "  type 的值 =" + type);
        // The layout follows viewType, while onBindViewHolder follows the current type field. Both
        // must agree for the holder cast there to hold.
        if (viewType == 0) {
            View inflate = mLayoutInflater.inflate(R.layout.recommend_course_item, parent, false);
            return new ListViewHolder(inflate);
        } else if (viewType == 1) {
            View inflate = mLayoutInflater.inflate(R.layout.dao_course_grid_item, parent, false);
            return new GridViewHolder(inflate);
        }
        return null;
    }

    public DaoCourseFoundAdapter(Context context, List<CourseBean> result) {
        this.context = context;
        this.result = result;
        mLayoutInflater = LayoutInflater.from(context);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        CourseBean guruBean = result.get(position);
        // The text is built as author, a bar, then title. For example, author A and title B give
        // "A | B", and the second line joins the chapter count and play total.
        if (type == 0) {
            ListViewHolder listViewHolder = (ListViewHolder) holder;
            listViewHolder.mCourseName.setText(guruBean.getAuthor() + " | " + guruBean.getTitle());
            listViewHolder.mCourseGuru.setText(guruBean.getContent());
            listViewHolder.mPartInfo.setText("共计" + guruBean.getChapter_num() + "讲 |  播放量 " + guruBean.getPlayTotal());
            // A corner transform is built on every bind, using DensityUtil.dip2px for 8.0 on this
            // context.
            CornerTransform transformation = new CornerTransform(context, DensityUtil.dip2px(context, 8.0F));
            transformation.setExceptCorner(false, false, false, false);
            // skipMemoryCache(true) keeps the image out of Glide's memory cache, so each bind
            // reloads it. jgsdtemp shows while loading and on failure.
            GlideApp.with(context)
                    .load(guruBean.getHead_url())
                    .skipMemoryCache(true)
                    .placeholder(R.drawable.jgsdtemp)
                    .error(R.drawable.jgsdtemp)
                    .transform(transformation)
                    .into(listViewHolder.mCourseImg);

        } else if (type == 1) {
            GridViewHolder gridViewHolder = (GridViewHolder) holder;
            gridViewHolder.groupName.setText(guruBean.getAuthor() + " | " + guruBean.getTitle());
            gridViewHolder.groupContent.setText("共计" + guruBean.getChapter_num() + "讲 |  播放量 " + guruBean.getPlayTotal());
            // The grid cell has no rounded-corner transform or placeholder; jgsdtemp is shown only
            // if the load fails.
            GlideApp.with(context)
                    .load(guruBean.getHead_url())
                    .error(R.drawable.jgsdtemp)
                    .into(gridViewHolder.group_img);
        }
    }

    @Override
    public int getItemCount() {
        return result.size();
    }

    /**
     * Only stores the mode; nothing is rebound here, so the caller must refresh the list.
     */
    public void setType(int type) {
        this.type = type;
    }

    /**
     * Looks up its views with findViewById when built, so a missing id leaves that field null
     * instead of throwing.
     */
    public static class GridViewHolder extends RecyclerView.ViewHolder {
        TextView groupName;
        TextView groupContent;
        ResizableImageView group_img;
        ImageView iv_lock;
        LinearLayout adapterItem;

        public GridViewHolder(View itemView) {
            super(itemView);
            adapterItem = itemView.findViewById(R.id.meditation_adapter_item);
            groupName = itemView.findViewById(R.id.group_name);
            iv_lock = itemView.findViewById(R.id.iv_lock);
            group_img = itemView.findViewById(R.id.group_img);
            groupContent = itemView.findViewById(R.id.group_content);
        }
    }


    /**
     * Filled by ButterKnife.bind from the four annotated ids when the holder is created.
     */
    public static class ListViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.course_img)
        ImageView mCourseImg;
        @BindView(R.id.course_name)
        TextView mCourseName;
        @BindView(R.id.course_guru)
        TextView mCourseGuru;
        @BindView(R.id.part_info)
        TextView mPartInfo;

        public ListViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }

}
