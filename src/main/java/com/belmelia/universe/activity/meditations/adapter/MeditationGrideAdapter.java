/*
 * Shows a grid of members from GrideAdapterBean, each with a name from getFahao, a head image and
 * a corner icon whose state comes from getDeleteVisible. A value of 1 shows icon_undelete, 2 shows
 * icon_remove_select, and any other value hides the icon. In every case the head image is loaded
 * through Glide, with icon_headimg as the fallback if loading fails. Item count and binding both
 * read the list passed to the constructor directly.
 */
package com.belmelia.universe.activity.meditations.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.belmelia.universe.GlideApp;
import com.belmelia.universe.R;
import com.belmelia.universe.entity.GrideAdapterBean;
import com.belmelia.universe.view.AlwaysMarqueeTextView;

import java.util.List;

public class MeditationGrideAdapter extends RecyclerView.Adapter<MeditationGrideAdapter.ViewHolder> {

    private Context context;
    private List<GrideAdapterBean> result;
    private LayoutInflater mLayoutInflater;

    public MeditationGrideAdapter(Context context, List<GrideAdapterBean> result) {
        this.context = context;
        this.result = result;
        mLayoutInflater = LayoutInflater.from(context);
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = mLayoutInflater.inflate(R.layout.fragment_gride_item, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {

        GrideAdapterBean messageBean = result.get(position);
        // The name is set before branching, so all three icon states show it.
        holder.memberName.setText(messageBean.getFahao());

        // The icon's visibility and image are written on every bind because a recycled cell may
        // still carry the previous member's icon.
        if (messageBean.getDeleteVisible() == 1) {

            holder.iv_delete.setVisibility(View.VISIBLE);
            holder.iv_delete.setImageResource(R.drawable.icon_undelete);
            // 加载图片
            GlideApp.with(context)
                    .load(messageBean.getHead_url())
                    .error(R.drawable.icon_headimg)
                    .into(holder.memberHead);
        } else if (messageBean.getDeleteVisible()  == 2) {

            holder.iv_delete.setVisibility(View.VISIBLE);
            holder.iv_delete.setImageResource(R.drawable.icon_remove_select);
            // 加载图片
            GlideApp.with(context)
                    .load(messageBean.getHead_url())
                    .error(R.drawable.icon_headimg)
                    .into(holder.memberHead);
        } else {
            // Any value other than 1 or 2, including 0, hides the icon.
            holder.iv_delete.setVisibility(View.GONE);
            holder.memberName.setText(messageBean.getFahao());
            // 加载图片
            GlideApp.with(context)
                    .load(messageBean.getHead_url())
                    .error(R.drawable.icon_headimg)
                    .into(holder.memberHead);
        }
    }

    @Override
    public int getItemCount() {
        return result.size();
    }

    @Override
    public int getItemViewType(int position) {
        return super.getItemViewType(position);
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {

        AlwaysMarqueeTextView memberName;
        ImageView memberHead;
        ImageView iv_delete;

        public ViewHolder(View itemView) {
            super(itemView);
            // The three child views are looked up once per inflated cell, so binding does not
            // repeat the lookups.
            memberHead = itemView.findViewById(R.id.member_head_item);
            memberName = itemView.findViewById(R.id.member_name_item);
            iv_delete = itemView.findViewById(R.id.iv_delete);

        }
    }
}
