/*
 * Shows reward givers as a list of avatars. Each bind loads the bean's head_url through Glide,
 * crops it to a circle and falls back to icon_headimg when the load fails. The adapter reports no
 * clicks and keeps the caller's list rather than a copy, so rows change only after the caller
 * notifies it.
 */
package com.belmelia.universe.activity.fellows.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.load.resource.bitmap.CircleCrop;
import com.bumptech.glide.request.RequestOptions;
import com.belmelia.universe.GlideApp;
import com.belmelia.universe.R;
import com.belmelia.universe.activity.fellows.entiy.RewardBean;

import java.util.List;

public class RewardItemAdapter extends RecyclerView.Adapter<RewardItemAdapter.ViewHolder> {

    private LayoutInflater mLayoutInflater;
    private Context context;
    private List<RewardBean> result;

    //为RecycleView添加数据源的方法
    public RewardItemAdapter(Context context, List<RewardBean> result) {
        this.context = context;
        this.result = result;
        mLayoutInflater = LayoutInflater.from(context);
    }


    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = mLayoutInflater.inflate(R.layout.adapter_reward_item, parent, false);
        return new ViewHolder(view);
    }


    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, final int position) {
        // Only head_url is read from the bean; no other RewardBean field is displayed.
        final RewardBean bean = result.get(position);
        // 加载头像
        GlideApp.with(context).load(bean.getHead_url()).apply(RequestOptions.bitmapTransform(new CircleCrop()))
                .error(R.drawable.icon_headimg).into(holder.iv_head);
    }

    @Override
    public int getItemCount() {
        return result.size();

    }

    /**
     * Returns the base value, which is 0 for every position, so all rows share one layout.
     */
    @Override
    public int getItemViewType(int position) {

        return super.getItemViewType(position);
    }

    /**
     * Holds only the avatar ImageView, found once per inflated row.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {
        //在此适配器中,所有要显示在item中的视图元素，都要在此定义
        ImageView iv_head;

        public ViewHolder(View itemView) {
            super(itemView);
            iv_head = itemView.findViewById(R.id.iv_head);
        }
    }

}
