/*
 * Shows a list of GroupBean entries as rows, one per group, with the manager's nickname, the group
 * name and the manager's head image loaded with Glide. RecyclerView asks getItemCount for the
 * size. onCreateViewHolder inflates a row and caches its three views in a ViewHolder, and
 * onBindViewHolder fills that holder for a position.
 */
package com.belmelia.universe.activity.meditations.array;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.belmelia.universe.GlideApp;
import com.belmelia.universe.R;
import com.belmelia.universe.entity.GroupBean;

import java.util.List;

/**
 * The addressees row of ArrayMsgEditActivity: each chosen group with its manager's head and name.
 */
public class MsgEditItemAdapter extends RecyclerView.Adapter<MsgEditItemAdapter.ViewHolder> {

    private LayoutInflater mLayoutInflater;
    private Context context;
    private List<GroupBean> result;

    public MsgEditItemAdapter(Context context, List<GroupBean> result) {
        mLayoutInflater = LayoutInflater.from(context);
        this.context = context;
        // The list is kept by reference, so the caller's later changes show only after it notifies
        // this adapter.
        this.result = result;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(mLayoutInflater.inflate(R.layout.item_msg_edit_group, parent, false));
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {
        GroupBean groupBean = result.get(position);
        holder.mMsgAddressee.setText(groupBean.getManager_nickname());
        holder.mMsgGroup.setText(groupBean.getGroup_name());
        // When the head URL fails to load, Glide shows the default head icon instead.
        GlideApp.with(context).load(groupBean.getHead_url())
                .error(R.drawable.icon_headimg)
                .into(holder.mIvManagerHead);
    }

    @Override
    public int getItemCount() {
        return result.size();
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        ImageView mIvManagerHead;
        TextView mMsgAddressee;
        TextView mMsgGroup;

        /**
         * Looks the three views up once per row, so binding does not search the layout again.
         */
        public ViewHolder(View itemView) {
            super(itemView);
            mIvManagerHead = itemView.findViewById(R.id.iv_manager_head);
            mMsgAddressee = itemView.findViewById(R.id.msg_addressee);
            mMsgGroup = itemView.findViewById(R.id.msg_group);
        }
    }
}
