/*
 * Shows found listening courses in one of two row styles chosen by the type field: 0 gives list
 * rows with a rounded cover and two info lines, and 1 gives grid tiles. The same value feeds
 * getItemViewType, which picks the layout and holder in onCreateViewHolder, and it also drives the
 * cast in onBindViewHolder. setType switches the style for all positions together.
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

import java.util.List;

public class ListenCourseFoundAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private Context context;
    private LayoutInflater mLayoutInflater;
    private List<CourseBean> result;

    // 根据这个值 确定 item 设置列表布局(0) 还是平铺布局(1)
    private int type = 0;

    public ListenCourseFoundAdapter(Context mContext, List<CourseBean> result) {
        this.context = mContext;
        this.result = result;
        mLayoutInflater = LayoutInflater.from(mContext);

    }

    @Override
    public int getItemViewType(int position) {
        // Every position reports the same view type, so all rows share one style.
        return type;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        Logger.e("  viewType 的值=" + viewType + "  type 的值 =" + type);
        if (viewType == 0) {
            View rootView = mLayoutInflater.inflate(R.layout.listen_course_item, parent, false);
            return new ListViewHolder(rootView);
        } else if (viewType == 1) {
            View rootView = mLayoutInflater.inflate(R.layout.listen_course_grid_item, parent, false);
            return new GridViewHolder(rootView);
        }
        return null;
    }


    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Branching on the field instead of the holder means the cast below holds only if this
        // holder was created while type had the same value.
        CourseBean bean = result.get(position);
        // 列表布局
        if (type == 0) {
            ListViewHolder viewHolder = (ListViewHolder) holder;
            // For title "A", author "B", 12 chapters and 300 plays, the row reads "《A》| B诵读" and
            // then "共计12讲 |  播放量 300".
            viewHolder.mCourseName.setText("《" + bean.getTitle() + "》| " + bean.getAuthor() + "诵读");
            viewHolder.mCourseGuru.setText(bean.getContent());
            viewHolder.mPartInfo.setText("共计" + bean.getChapter_num() + "讲 |  播放量 " + bean.getPlayTotal());
            // The corner radius is 4 dp converted to pixels for this context, and a new transform
            // is built on every bind.
            CornerTransform transformation = new CornerTransform(context,DensityUtil.dip2px(context,4));
            transformation.setExceptCorner(false, false, false, false);
            // skipMemoryCache makes Glide bypass its memory cache for this load. The same drawable
            // shows while loading and when the load fails.
            GlideApp.with(context).load(bean.getImg_url()).skipMemoryCache(true).placeholder(R.drawable.listentemp).error(R.drawable.listentemp).transform(transformation)
                    .into(viewHolder.mCourseImg);
        }
        // 方格平铺布局
        else if (type == 1) {
            GridViewHolder viewHolder = (GridViewHolder) holder;
            viewHolder.groupName.setText("《" + bean.getTitle() + "》| " + bean.getAuthor() + "诵读");
            viewHolder.groupContent.setText("共计" + bean.getChapter_num() + "讲 |  播放量 " + bean.getPlayTotal());
            // Grid tiles load without the corner transform or the cache skip used for list rows.
            GlideApp.with(context).load(bean.getImg_url()).error(R.drawable.listentemp).placeholder(R.drawable.listentemp).into(viewHolder.group_img);
        }

    }

    @Override
    public int getItemCount() {
        return result.size();
    }

    /**
     * Views already created keep their old holders, so existing rows switch style only after the
     * RecyclerView is notified.
     */
    public void setType(int type) {
        this.type = type;
    }

    public static class GridViewHolder extends RecyclerView.ViewHolder {

        LinearLayout adapterItem;
        TextView groupName;
        ImageView iv_lock;
        ImageView group_img;
        TextView groupContent;

        public GridViewHolder(View itemView) {
            super(itemView);
            adapterItem = itemView.findViewById(R.id.meditation_adapter_item);
            groupName = itemView.findViewById(R.id.group_name);
            iv_lock = itemView.findViewById(R.id.iv_lock);
            group_img = itemView.findViewById(R.id.group_img);
            groupContent = itemView.findViewById(R.id.group_content);

            // The cast requires group_img's parent in the grid layout to be a LinearLayout. Height
            // is width times 72/53, truncated, so a width of 212 px gives 288 px.
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) group_img.getLayoutParams();
            params.height = (int) (params.width * 72f / 53f);
            group_img.setLayoutParams(params);
        }
    }

    public static class ListViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.course_img)
        ImageView mCourseImg;
        @BindView(R.id.course_name)
        TextView mCourseName;
        @BindView(R.id.course_guru)
        TextView mCourseGuru;
        @BindView(R.id.part_info)
        TextView mPartInfo;

        public ListViewHolder(View view) {
            super(view);
            ButterKnife.bind(this, view);
        }
    }


}
