/*
 * Lists posts as compact rows showing title, time and up to four image thumbnails. The image
 * arrangement is chosen from how many comma-separated URLs the post has. Every branch sets the
 * visibility of the count label and of all five image containers, so a recycled holder never keeps
 * an earlier row's arrangement. A tap on item_layout reports the row position to an optional
 * OnBehaviorItemClickListener set through its setter.
 */
package com.belmelia.universe.activity.fellows.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.belmelia.universe.GlideApp;
import com.belmelia.universe.R;
import com.belmelia.universe.activity.fellows.entiy.FellowBean;

import java.util.List;

public class MineBehaviorItemAdapter extends RecyclerView.Adapter<MineBehaviorItemAdapter.ViewHolder> {

    private LayoutInflater mLayoutInflater;
    private Context context;
    private List<FellowBean> result;

    //为RecycleView添加数据源的方法
    public MineBehaviorItemAdapter(Context context, List<FellowBean> result) {
        this.context = context;
        // Keeps the caller's list reference rather than a copy, so changes appear only after the
        // caller notifies the adapter.
        this.result = result;
        mLayoutInflater = LayoutInflater.from(context);
    }


    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = mLayoutInflater.inflate(R.layout.adapter_mine_behavior_item, parent, false);
        return new ViewHolder(view);
    }


    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, final int position) {
        final FellowBean bean = result.get(position);
        holder.tv_content.setText(bean.getTitle());
        holder.tv_time.setText(bean.getAdd_time());

        if (!TextUtils.isEmpty(bean.getImg_url())) {

            // Java's split drops trailing empty strings, so "a.jpg," counts as a single image.
            String[] mImgUrlArray = bean.getImg_url().split(",");
            // The label shows the full count even beyond four: "a,b,c,d,e" shows 共5张, although
            // only four images are loaded.
            if (mImgUrlArray.length > 1) {
                holder.tv_img_size.setVisibility(View.VISIBLE);
                holder.tv_img_size.setText("共" + mImgUrlArray.length + "张");
            } else {
                holder.tv_img_size.setVisibility(View.GONE);
            }

            switch (mImgUrlArray.length) {
                // With one image only img_only1 is shown; the pair views and both containers are
                // hidden.
                case 1:
                    holder.img_only1.setVisibility(View.VISIBLE);
                    holder.img2_left.setVisibility(View.GONE);
                    holder.img2_right.setVisibility(View.GONE);
                    holder.right2_layout.setVisibility(View.GONE);
                    holder.left2_layout.setVisibility(View.GONE);
                    GlideApp.with(context).load(mImgUrlArray[0]).error(R.drawable.listentemp).into(holder.img_only1);
                    break;
                // With two images img2_left and img2_right take the first and second URLs, and
                // both containers stay hidden.
                case 2:
                    holder.img_only1.setVisibility(View.GONE);
                    holder.img2_left.setVisibility(View.VISIBLE);
                    holder.img2_right.setVisibility(View.VISIBLE);
                    holder.right2_layout.setVisibility(View.GONE);
                    holder.left2_layout.setVisibility(View.GONE);
                    GlideApp.with(context).load(mImgUrlArray[0]).error(R.drawable.listentemp).into(holder.img2_left);
                    GlideApp.with(context).load(mImgUrlArray[1]).error(R.drawable.listentemp).into(holder.img2_right);
                    break;
                // With three images the first URL goes to img2_left, and right2_layout is shown
                // for the second in img3_top and the third in img3_bot.
                case 3:
                    holder.img_only1.setVisibility(View.GONE);
                    holder.img2_left.setVisibility(View.VISIBLE);
                    holder.img2_right.setVisibility(View.GONE);
                    holder.right2_layout.setVisibility(View.VISIBLE);
                    holder.left2_layout.setVisibility(View.GONE);
                    GlideApp.with(context).load(mImgUrlArray[0]).error(R.drawable.listentemp).into(holder.img2_left);
                    GlideApp.with(context).load(mImgUrlArray[1]).error(R.drawable.listentemp).into(holder.img3_top);
                    GlideApp.with(context).load(mImgUrlArray[2]).error(R.drawable.listentemp).into(holder.img3_bot);
                    break;
                // With four or more images both containers are shown and the pair views hidden.
                // URLs 0 and 2 go to img4_left_top and img4_left_bot, URLs 1 and 3 to img3_top and
                // img3_bot, and any URL after the fourth is ignored.
                default:
                    holder.img_only1.setVisibility(View.GONE);
                    holder.img2_left.setVisibility(View.GONE);
                    holder.img2_right.setVisibility(View.GONE);
                    holder.right2_layout.setVisibility(View.VISIBLE);
                    holder.left2_layout.setVisibility(View.VISIBLE);
                    GlideApp.with(context).load(mImgUrlArray[0]).error(R.drawable.listentemp).into(holder.img4_left_top);
                    GlideApp.with(context).load(mImgUrlArray[2]).error(R.drawable.listentemp).into(holder.img4_left_bot);
                    GlideApp.with(context).load(mImgUrlArray[1]).error(R.drawable.listentemp).into(holder.img3_top);
                    GlideApp.with(context).load(mImgUrlArray[3]).error(R.drawable.listentemp).into(holder.img3_bot);


                    break;
            }


        } else {
            // With no URL string, the label and all image views are hidden, so the row shows text
            // only.
            holder.tv_img_size.setVisibility(View.GONE);
            holder.img_only1.setVisibility(View.GONE);
            holder.img2_left.setVisibility(View.GONE);
            holder.img2_right.setVisibility(View.GONE);
            holder.right2_layout.setVisibility(View.GONE);
            holder.left2_layout.setVisibility(View.GONE);
        }

        // The lambda captures the position given at bind time and reports it unchanged.
        holder.item_layout.setOnClickListener((view -> {
            if (mOnBehaviorItemClickListener != null) {
                mOnBehaviorItemClickListener.onItemClick(position);
            }
        }));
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
     * Null until the setter is called; until then item taps do nothing.
     */
    private OnBehaviorItemClickListener mOnBehaviorItemClickListener;

    public void setOnBehaviorItemClickListener(OnBehaviorItemClickListener onBehaviorItemClickListener) {
        this.mOnBehaviorItemClickListener = onBehaviorItemClickListener;
    }

    public interface OnBehaviorItemClickListener {
        void onItemClick(int position);
    }

    /**
     * Finds every row view once per inflated layout, including both containers and all seven image
     * slots used by the arrangements.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {
        //在此适配器中,所有要显示在item中的视图元素，都要在此定义
        TextView tv_time, tv_content, tv_img_size;
        ImageView img_only1, img2_left, img2_right, img3_top, img3_bot, img4_left_bot, img4_left_top;
        LinearLayout item_layout, right2_layout, left2_layout;

        public ViewHolder(View itemView) {
            super(itemView);
            tv_time = itemView.findViewById(R.id.tv_time);
            tv_content = itemView.findViewById(R.id.tv_content);
            tv_img_size = itemView.findViewById(R.id.tv_img_size);
            img_only1 = itemView.findViewById(R.id.img_only1);
            img2_left = itemView.findViewById(R.id.img2_left);
            img2_right = itemView.findViewById(R.id.img2_right);
            right2_layout = itemView.findViewById(R.id.right2_layout);
            img3_top = itemView.findViewById(R.id.img3_top);
            img3_bot = itemView.findViewById(R.id.img3_bot);
            left2_layout = itemView.findViewById(R.id.left2_layout);
            img4_left_bot = itemView.findViewById(R.id.img4_left_bot);
            img4_left_top = itemView.findViewById(R.id.img4_left_top);
            item_layout = itemView.findViewById(R.id.item_layout);

        }
    }

}
