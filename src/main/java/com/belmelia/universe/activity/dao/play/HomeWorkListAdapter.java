/*
 * Shows homework entries in a RecyclerView, one row per entry: onCreateViewHolder inflates the row
 * layout and binds its views into ViewHolder, and onBindViewHolder fills them with the poster's
 * name, the homework text, the time added and a rounded avatar loaded through Glide. The list is
 * held by reference, so the caller's later changes appear only after the adapter is notified.
 */
package com.belmelia.universe.activity.dao.play;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.belmelia.universe.CornerTransform;
import com.belmelia.universe.GlideApp;
import com.belmelia.universe.R;
import com.belmelia.universe.entity.HomeWorkBean;
import com.belmelia.universe.utils.DensityUtil;
import com.belmelia.universe.view.EllipsizeTextView;

import java.util.List;

public class HomeWorkListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private Context context;
    private LayoutInflater mLayoutInflater;
    private List<HomeWorkBean> result;

    public HomeWorkListAdapter(Context context,List<HomeWorkBean> result){
        this.context = context;
        this.result = result;
        mLayoutInflater = LayoutInflater.from(context);
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = mLayoutInflater.inflate(R.layout.homework_list_item,parent,false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // The cast holds because onCreateViewHolder only ever returns this class's ViewHolder.
        HomeWorkBean bean = result.get(position);
        ViewHolder mHolder = (ViewHolder)holder;
        mHolder.mTvUserName.setText(bean.getFahao());
        mHolder.mTvHomeworkContent.setText(bean.getHomework());
        mHolder.mTvAddTime.setText(bean.getAdd_time());
        // The 2 dp corner radius is converted to pixels for the current screen density.
        CornerTransform cornerTransform = new CornerTransform(context, DensityUtil.dip2px(2));
        cornerTransform.setExceptCorner(false, false, false, false);
        // The memory cache is skipped, so each bind loads the avatar again instead of reusing an
        // in-memory copy, and a failed load shows the default head icon.
        GlideApp.with(context).load(bean.getHead_url())
            .skipMemoryCache(true)
            .error(R.drawable.icon_headimg)
            .transform(cornerTransform)
            .into(mHolder.mIvUserHeadimg);
    }

    @Override
    public int getItemCount() {
        return result.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Only one row type exists, so the default is kept.
        return super.getItemViewType(position);
    }

    public static class ViewHolder extends RecyclerView.ViewHolder{
        @BindView(R.id.iv_user_headimg)
        ImageView mIvUserHeadimg;
        @BindView(R.id.tv_user_name)
        TextView mTvUserName;
        @BindView(R.id.tv_homework_content)
        EllipsizeTextView  mTvHomeworkContent;
        @BindView(R.id.tv_add_time)
        TextView mTvAddTime;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            // Binding in the constructor runs once per created holder, not on every rebind.
            ButterKnife.bind(this,itemView);
        }
    }
}
