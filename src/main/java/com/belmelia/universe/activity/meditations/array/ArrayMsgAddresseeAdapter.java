/*
 * Renders each GroupBean of a list owned by the caller as a row showing the group name, the
 * manager's nickname, a head image and a selected or unselected icon. The list is kept by
 * reference, so the owning activity changes it in place and then notifies the adapter. Item count
 * and binding always read the list's current contents.
 */
package com.belmelia.universe.activity.meditations.array;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import com.belmelia.universe.GlideApp;
import com.belmelia.universe.R;
import com.belmelia.universe.entity.GroupBean;
import com.belmelia.universe.view.AlwaysMarqueeTextView;

import java.util.List;

/**
 * 消息收件人信息适配器
 */

public class ArrayMsgAddresseeAdapter extends RecyclerView.Adapter<ArrayMsgAddresseeAdapter.ViewHolder> {

    private LayoutInflater mLayoutInflater;
    private Context context;
    /**
     * Not copied; after adding items or changing their flags, the caller must call a notify
     * method.
     */
    private List<GroupBean> result;

    public ArrayMsgAddresseeAdapter(Context context, List<GroupBean> result) {

        mLayoutInflater = LayoutInflater.from(context);

        this.context = context;

        this.result = result;

    }


    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because the RecyclerView adds the row itself.
        return new ViewHolder(mLayoutInflater.inflate(R.layout.item_array_addressee, parent, false));
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {
        GroupBean groupBean = result.get(position);
        holder.mMsgGroup.setText(groupBean.getGroup_name());
        holder.mMsgAddressee.setText(groupBean.getManager_nickname());
        // If the image fails to load, the default head drawable is shown instead.
        GlideApp.with(context).load(groupBean.getHead_url())
                .error(R.drawable.icon_headimg)
                .into(holder.mIvManagerHead);
        // Only 1 counts as selected and any other value shows the unselected icon; both branches
        // set an image because a recycled holder still carries the previous row's icon.
        if(groupBean.getSeleted() == 1){
            holder.mIvSelector.setImageResource(R.drawable.icon_seleted);
        } else {
            holder.mIvSelector.setImageResource(R.drawable.icon_unselected);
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

        @BindView(R.id.iv_selector)
        ImageView mIvSelector;
        @BindView(R.id.iv_manager_head)
        ImageView mIvManagerHead;
        @BindView(R.id.msg_addressee)
        AlwaysMarqueeTextView mMsgAddressee;
        @BindView(R.id.msg_group)
        AlwaysMarqueeTextView mMsgGroup;
        @BindView(R.id.rl_msg_item)
        RelativeLayout mRlMsgItem;

        public ViewHolder(View itemView) {
            super(itemView);
            // The holder looks up its own views, so the fields are set even without a separate
            // binding step.
            mIvSelector = itemView.findViewById(R.id.iv_selector);
            mIvManagerHead = itemView.findViewById(R.id.iv_manager_head);
            mMsgAddressee = itemView.findViewById(R.id.msg_addressee);
            mMsgGroup = itemView.findViewById(R.id.msg_group);
            mRlMsgItem = itemView.findViewById(R.id.rl_msg_item);
        }

    }


}
