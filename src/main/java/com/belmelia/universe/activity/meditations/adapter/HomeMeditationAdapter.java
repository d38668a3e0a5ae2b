/*
 * Shows a user's groups from a list of GroupBean, in rows from home_meditation_item whose root
 * view is used as a SwipeMenuView. An entry whose id is "-1" renders as an add row with swipe
 * turned off. Every other entry shows its name, an unread badge, an optional slanted tag, a
 * formatted summary and a rounded thumbnail, with left swipe on. Row taps and the delete button
 * are forwarded with the bound position to the listener set by setOnDelListener.
 */
package com.belmelia.universe.activity.meditations.adapter;

import android.graphics.Color;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.haozhang.lib.SlantedTextView;
import com.belmelia.universe.CornerTransform;
import com.belmelia.universe.GlideApp;
import com.belmelia.universe.R;
import com.belmelia.universe.activity.MainActivity;
import com.belmelia.universe.entity.GroupBean;
import com.belmelia.universe.utils.DensityUtil;
import com.belmelia.universe.view.SwipeMenuView;

import java.util.List;

public class HomeMeditationAdapter extends RecyclerView.Adapter<HomeMeditationAdapter.ViewHolder> {

    private LayoutInflater mLayoutInflater;
    private List<GroupBean> result;

    /**
     * Typed as MainActivity, so only that activity can host this adapter. It supplies the
     * resources and the context for Glide and density conversion.
     */
    private MainActivity context;

    public HomeMeditationAdapter(MainActivity context, List<GroupBean> result) {
        this.context = context;
        this.result = result;
        mLayoutInflater = LayoutInflater.from(context);
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = mLayoutInflater.inflate(R.layout.home_meditation_item, parent, false);
        ViewHolder viewHolder = new ViewHolder(itemView);

        return viewHolder;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {
        final GroupBean bean = result.get(position);
        // bean.getId() must not be null, since equals is called on it. The row layout's root must
        // be a SwipeMenuView, or the casts in both branches throw ClassCastException. Swipe is set
        // in both branches because a recycled holder may carry the other row kind's setting.
        if (bean.getId().equals("-1")) {
            //为最后item,显示添加法会的信息
            holder.addMeditation.setVisibility(View.VISIBLE);
            holder.meditationInfo.setVisibility(View.GONE);
            holder.groupMessageNum.setVisibility(View.GONE);
            holder.tv_manager_tag.setVisibility(View.GONE);
            ((SwipeMenuView) holder.itemView).setSwipeEnable(false);
        } else {
            ((SwipeMenuView) holder.itemView).setSwipeEnable(true);
            ((SwipeMenuView) holder.itemView).setIos(false).setLeftSwipe(true);
            holder.addMeditation.setVisibility(View.GONE);
            holder.meditationInfo.setVisibility(View.VISIBLE);
            holder.groupName.setText(bean.getGroup_name());
            // Non-empty counts other than the text "0" show the badge; for example "12" shows 12.
            if (!TextUtils.isEmpty(bean.getUnread_count()) && !"0".equals(bean.getUnread_count())) {
                //未读信息为空或者为0的时候就不显示了
                holder.groupMessageNum.setVisibility(View.VISIBLE);
                holder.groupMessageNum.setText(bean.getUnread_count());
            } else {
                holder.groupMessageNum.setVisibility(View.GONE);
            }
            // An is_manager of 1 shows the tag on a red slanted background; any other value hides
            // it.
            if (bean.getIs_manager() == 1) {
                holder.tv_manager_tag.setText("管");
                holder.tv_manager_tag.setSlantedBackgroundColor(Color.RED);
                holder.tv_manager_tag.setVisibility(View.VISIBLE);
            } else {
                holder.tv_manager_tag.setVisibility(View.GONE);
            }
            // The meditation_group_content format string receives people_count first and then
            // day_num.
            String tag = String.format(context.getResources().getString(R.string.meditation_group_content), bean.getPeople_count(), bean.getDay_num());
            holder.groupContent.setText(tag);
            // The corner radius is 3dp converted to pixels for the current screen density.
            // setExceptCorner(false, false, false, false) is then applied before the transform is
            // used.
            CornerTransform transform = new CornerTransform(context, DensityUtil.dip2px(context, 3));
            transform.setExceptCorner(false, false, false, false);
            // skipMemoryCache(true) makes Glide bypass its memory cache for this load. jgsdtemp
            // shows while loading and ic_logo shows on failure.
            GlideApp.with(context).load(bean.getThumb()).skipMemoryCache(true).placeholder(R.drawable.jgsdtemp).error(R.drawable.ic_logo).transform(transform).into(holder.groupImg);
        }
        // Both listeners are attached for every row, including the add row, so a tap there also
        // reaches onItemClick with its position. While the listener is null, taps are ignored.
        holder.adapterItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mOnSwipeListener != null) {
                    mOnSwipeListener.onItemClick(position);
                }
            }
        });
        holder.btnDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mOnSwipeListener != null) {
                    mOnSwipeListener.onDelete(position);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return result.size();
    }

    @Override
    public int getItemViewType(int position) {
        return super.getItemViewType(position);
    }


    /**
     * RecyclerView的Item滑动删除
     */
    private onSwipeListener mOnSwipeListener;

    public interface onSwipeListener {
        void onDelete(int pos);

        void onItemClick(int pos);
    }

    /**
     * Replaces any earlier listener; passing null turns off both callbacks.
     */
    public void setOnDelListener(onSwipeListener mOnSwipeListener) {
        this.mOnSwipeListener = mOnSwipeListener;
    }


    /**
     * One holder serves both row kinds. Binding toggles meditationInfo and addMeditation instead
     * of using separate view types.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {

        //两种布局展示法会信息和添加法会
        LinearLayout meditationInfo;
        LinearLayout addMeditation;

        TextView groupName;
        TextView groupContent;
        //消息数量
        TextView groupMessageNum;
        //标记是否是管理员
        SlantedTextView tv_manager_tag;
        ImageView groupImg;

        RelativeLayout adapterItem;
        Button btnDelete;

        public ViewHolder(View itemView) {
            super(itemView);
            groupName = itemView.findViewById(R.id.group_name);
            groupImg = itemView.findViewById(R.id.group_img);
            groupMessageNum = itemView.findViewById(R.id.group_message_num);
            tv_manager_tag = itemView.findViewById(R.id.tv_manager_tag);
            groupContent = itemView.findViewById(R.id.group_course);
            meditationInfo = itemView.findViewById(R.id.meditation_info);
            addMeditation = itemView.findViewById(R.id.ll_add_meditation);

            adapterItem = itemView.findViewById(R.id.meditation_adapter_item);
            btnDelete = itemView.findViewById(R.id.btn_delete);
        }
    }
}
