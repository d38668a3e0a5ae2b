/*
 * Lists SQGood items in a RecyclerView, each row showing the goods name and a thumbnail loaded
 * with Glide, and reports taps on the thumbnail to an optional listener. RecyclerView calls
 * onCreateViewHolder to inflate good_course_item rows and then onBindViewHolder, which hands off
 * to onbindViewHolder to fill them. The adapter holds the caller's list itself rather than a copy,
 * so edits to that list appear once the adapter is notified.
 */
package com.belmelia.universe.adapter;

import android.app.Activity;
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
import com.belmelia.universe.entity.SQGood;
import com.belmelia.universe.utils.DensityUtil;

import java.util.List;

public class GoodItemAdapter extends RecyclerView.Adapter<GoodItemAdapter.ViewHolder> {

    private List<SQGood> result;
    private Context context;

    /**
     * The Activity is kept as the Context for inflating rows and for Glide requests.
     */
    public GoodItemAdapter(Activity context, List<SQGood> data) {
        this.result = data;
        this.context = context;
    }

    @Override
    public void onBindViewHolder(ViewHolder viewHolder, int i) {
        onbindViewHolder(viewHolder, i);//绑定数据
    }

    @Override
    public int getItemCount() {
        return result.size();
    }

    /**
     * Every row uses one layout, and final stops subclasses from adding types.
     */
    @Override
    public final int getItemViewType(int i) {
        return 0;
    }

    @Override
    public final ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        // Passing the parent with attachToRoot false gives the row the parent's layout params
        // while leaving attachment to RecyclerView.
        View view = LayoutInflater.from(context).inflate(R.layout.good_course_item,  viewGroup, false);
        return new ViewHolder(view);//加载课程View，并返回
    }

    public void onbindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        ViewHolder viewHolder = (ViewHolder) holder;
        SQGood good = result.get(position);//获取课程
        viewHolder.mTvCourseName.setText(good.getGoods_name());//课程标题
        CornerTransform transformation = new CornerTransform(context, DensityUtil.dip2px(context, 8));
        transformation.setExceptCorner(false, false, false, false);
        // skipMemoryCache makes each bind load the image again rather than from Glide's memory
        // cache; jgsdtemp shows while loading and when the load fails.
        GlideApp.with(context).load(good.getImg_small()).skipMemoryCache(true).placeholder(R.drawable.jgsdtemp).error(R.drawable.jgsdtemp)
                .transform(transformation).into(viewHolder.mIvCourseThumb);//课程图片
        viewHolder.mIvCourseThumb.setOnClickListener(new View.OnClickListener() {
            @Override//处理课程点击事件
            public void onClick(View v) {
                // position is the index captured at bind time; with no listener set the tap does
                // nothing.
                if (mOnShopItemClickListener != null) {
                    mOnShopItemClickListener.onItemClick(position);//调用点击事件
                }
            }
        });

    }



    public interface OnGoodItemClickListener {
        void onItemClick(int position);
    }

    OnGoodItemClickListener mOnShopItemClickListener;

    public void setOnGoodItemClickListener(OnGoodItemClickListener onShopItemClickListener) {
        mOnShopItemClickListener = onShopItemClickListener;
    }


    class ViewHolder extends RecyclerView.ViewHolder {

        @BindView(R.id.iv_course_thumb)
        ImageView mIvCourseThumb;
        @BindView(R.id.tv_course_name)
        TextView mTvCourseName;


        public ViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }

}
