/*
 * Fills a RecyclerView grid with member cells, each showing a name from getFahao and a head image
 * loaded with Glide. When a bean's getDeleteVisible flag is 1, the cell also shows a tick icon;
 * otherwise that icon is removed from the layout. The list is kept by reference, so the caller
 * must notify the adapter after changing it.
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

public class MessageMemberGrideAdapter extends RecyclerView.Adapter<MessageMemberGrideAdapter.ViewHolder> {
    private Context context;
    private List<GrideAdapterBean> result;
    private LayoutInflater mLayoutInflater;

    public MessageMemberGrideAdapter(Context context, List<GrideAdapterBean> result) {
        this.context = context;
        this.result = result;
        mLayoutInflater = LayoutInflater.from(context);
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        /**
         * memberHead receives the loaded image, and iv_delete is the overlay shown only for
         * flagged members.
         */
        ImageView memberHead, iv_delete;
        AlwaysMarqueeTextView memberName;

        public ViewHolder(View v) {
            super(v);
            memberHead = v.findViewById(R.id.member_head_item);
            memberName = v.findViewById(R.id.member_name_item);
            iv_delete = v.findViewById(R.id.iv_delete);
        }
    }

    @Override
    public MessageMemberGrideAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // 创建一个View，作为item的布局
        View view = mLayoutInflater.inflate(R.layout.fragment_gride_item, parent, false);
        // 创建一个ViewHolder
        MessageMemberGrideAdapter.ViewHolder viewHolder = new MessageMemberGrideAdapter.ViewHolder(view);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(final MessageMemberGrideAdapter.ViewHolder holder, int position) {
        GrideAdapterBean groupUserInfo = result.get(position);
        holder.memberName.setText(groupUserInfo.getFahao());
        // Each branch sets the overlay's visibility explicitly, because a recycled holder may
        // still show the tick from an earlier member.
        if (groupUserInfo.getDeleteVisible() == 1) {
            holder.iv_delete.setVisibility(View.VISIBLE);
            holder.iv_delete.setImageResource(R.drawable.icon_tick);
            // If the head URL fails to load, Glide puts the default head drawable in its place.
            GlideApp.with(context).load(groupUserInfo.getHead_url()).error(R.drawable.icon_headimg).into(holder.memberHead);
        } else
            {
                // GONE also frees the overlay's space in the layout, unlike INVISIBLE.
                holder.iv_delete.setVisibility(View.GONE);
                holder.memberName.setText(groupUserInfo.getFahao());
                GlideApp.with(context).load(groupUserInfo.getHead_url()).error(R.drawable.icon_headimg).into(holder.memberHead);
        }
    }

    @Override
    public int getItemCount() {
        // Returns the list size; an empty list shows an empty grid.
        return result.size();
    }

    @Override
    public int getItemViewType(int position) {
        return super.getItemViewType(position);
    }
}
