/*
 * Shows SQGood items in a RecyclerView, either as list rows with a rounded image, name,
 * introduction and price, or as grid cells with a name and a date range. One adapter-wide type,
 * set with setType, decides which holder onCreateViewHolder builds through getItemViewType and
 * which branch onBindViewHolder fills. As a result, every row uses the same layout at a given
 * time. The constructor keeps the caller's list itself, and getItemCount reads its size on each
 * call.
 */
package com.belmelia.universe.activity.shop;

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
import com.belmelia.universe.entity.SQGood;
import com.belmelia.universe.utils.DensityUtil;
import com.belmelia.universe.view.ResizableImageView;

import java.util.List;

public class ShopFoundAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private Context context;
    /**
     * The caller's own list; changes to it appear after the RecyclerView is told the data changed.
     */
    private List<SQGood> result;
    private LayoutInflater mLayoutInflater;
    /**
     * 0 selects list rows and 1 selects grid cells, for every position at once.
     */
    private int type=0;


    public ShopFoundAdapter(Context context, List<SQGood> result) {
        this.context = context;
        this.result = result;

        mLayoutInflater = LayoutInflater.from(context);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        Logger.e("  viewType 的值="+viewType+"  type 的值 ="+type);
        // viewType here is always the current type, because getItemViewType returns it for every
        // position.
        if (viewType == 0) {
            View inflate = mLayoutInflater.inflate(R.layout.shop_found_item, parent, false);
            return new ListViewHolder(inflate);
        }else if(viewType == 1){
            View inflate = mLayoutInflater.inflate(R.layout.dao_course_grid_item, parent, false);
            return new GridViewHolder(inflate);
        }
        return null;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        SQGood itemData = result.get(position);
        // Branches on the current type, not on the holder's class; each cast relies on the holder
        // having been created while type had the same value.
        if(type==0) {
            ListViewHolder listHolder = (ListViewHolder) holder;
            listHolder.mCourseName.setText(itemData.getGoods_name());
            listHolder.mCourseGuru.setText(itemData.getIntroduction());
            listHolder.mPrice.setText(itemData.getGoods_price());
            // The corner radius is 8 dp converted to pixels for the device density by DensityUtil.
            CornerTransform transformation = new CornerTransform(context, DensityUtil.dip2px(context, 8));
            //下面这句话可以填写 不需要的四个角
            transformation.setExceptCorner(false, false, false, false);
            // skipMemoryCache makes Glide fetch the image again rather than reuse its memory cache
            // on each bind; the same drawable shows while loading and on failure.
            GlideApp.with(context).load(itemData.getImg_small()).skipMemoryCache(true).placeholder(R.drawable.jgsdtemp).error(R.drawable.jgsdtemp).transform(transformation).into(listHolder.mCourseImg);
        }else if(type ==1){
            GridViewHolder viewHolder = (GridViewHolder) holder;
            viewHolder.groupName.setText(itemData.getGoods_name());
            // Start and expiry times are joined by the literal separator 至 with a space on each
            // side.
            viewHolder.groupContent.setText(itemData.getStart_time()+" 至 "+ itemData.getExpire_time());
            GlideApp.with(context)
                    .load(itemData.getImg_small())
                    .error(R.drawable.jgsdtemp)
                    .into(viewHolder.group_img);
        }
    }

    @Override
    public int getItemCount() {
        return result.size();
    }

    /**
     * Only stores the new type; rows already on screen keep their layout until the adapter is
     * refreshed.
     */
    public void setType(int type) {
        this.type = type;
    }

    @Override
    public int getItemViewType(int position) {
        // Position is ignored, so all items share one view type.
        return type;
    }

    /**
     * Fields are filled by ButterKnife through ShopFoundAdapter$ListViewHolder_ViewBinding when
     * the holder is created.
     */
    public static class ListViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.course_img)
        ImageView mCourseImg;
        @BindView(R.id.course_name)
        TextView mCourseName;
        @BindView(R.id.course_guru)
        TextView mCourseGuru;
        @BindView(R.id.tv_price)
        TextView mPrice;

        public ListViewHolder(View view) {
            super(view);
            ButterKnife.bind(this, view);
        }
    }

    /**
     * Looks up its views directly with findViewById rather than through ButterKnife.
     */
    public static class GridViewHolder extends RecyclerView.ViewHolder{
        ResizableImageView group_img;
        TextView groupName;
        TextView groupContent;
        LinearLayout adapterItem;
        ImageView iv_lock;

        public GridViewHolder(View itemView) {
            super(itemView);
            adapterItem = itemView.findViewById(R.id.meditation_adapter_item);
            groupName = itemView.findViewById(R.id.group_name);
            iv_lock = itemView.findViewById(R.id.iv_lock);
            group_img = itemView.findViewById(R.id.group_img);
            groupContent =itemView.findViewById(R.id.group_content);
        }
    }




}
