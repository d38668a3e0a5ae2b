/*
 * Shows one row for each ReplyUserBean: an avatar, the getFahao text, the application time and an
 * operation button. The constructor keeps the given list without copying it, so the fragment
 * appends to that same list and then calls notifyDataSetChanged. status decides whether the button
 * is shown, and only 0 shows it. review equal to 1 relabels the button. Taps on the button reach
 * the owner as adapter positions through OnReplyUserJoinListener.
 */
package com.belmelia.universe.activity.dao.lecturer;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.github.siyamed.shapeimageview.CircularImageView;
import com.belmelia.universe.GlideApp;
import com.belmelia.universe.R;
import com.belmelia.universe.entity.ReplyUserBean;

import java.util.List;

/**
 * 成员审核
 */
public class CheckMemberAdapter extends RecyclerView.Adapter<CheckMemberAdapter.ViewHolder> {
    private LayoutInflater mLayoutInflater;
    private Context context;
    private List<ReplyUserBean> result;
    private int status;
    /**
     * When review is 1, the button label changes; otherwise the layout's own label is kept. The
     * fragment passes 0.
     */
    private int review;


    public CheckMemberAdapter(Context context, List<ReplyUserBean> result, int status, int review) {
        this.context = context;
        this.result = result;
        this.status = status;
        this.review = review;
        mLayoutInflater = LayoutInflater.from(context);
    }

    @Override
    public CheckMemberAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = mLayoutInflater.inflate(R.layout.check_member_item, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(CheckMemberAdapter.ViewHolder holder, final int position) {
        // review is fixed for each adapter, so a recycled holder never needs the label set back.
        if (review == 1) {
            holder.mTvOperation.setText("点评");
        }

        ReplyUserBean bean = result.get(position);
        holder.mTvDateApply.setText(bean.getAdd_time());
        holder.mTvApplyUser.setText(bean.getFahao());
        // Visibility is set in both branches on every bind, so a recycled row cannot keep a stale
        // state; tabs with status 1 or 2 hide the button.
        if (status == 0) {
            holder.mTvOperation.setVisibility(View.VISIBLE);
        } else {
            holder.mTvOperation.setVisibility(View.GONE);
        }
        // If the avatar fails to load, the icon_headimg drawable is shown instead.
        GlideApp.with(context).load(bean.getHead_url()).error(R.drawable.icon_headimg).into(holder.mUserHeader);
        // A new listener is made on each bind and captures that bind's position.
        // mOnReplyUserJoinListener is read at tap time, so a listener set after binding still
        // receives taps; if none is set, the tap does nothing.
        holder.mTvOperation.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mOnReplyUserJoinListener != null) {
                    mOnReplyUserJoinListener.accessJoined(position);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return result.size();
    }

    /**
     * Returns the default, so every row uses the single check_member_item layout.
     */
    @Override
    public int getItemViewType(int position) {
        return super.getItemViewType(position);
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.user_header)
        CircularImageView mUserHeader;
        @BindView(R.id.tv_apply_user)
        TextView mTvApplyUser;
        @BindView(R.id.tv_date_apply)
        TextView mTvDateApply;
        @BindView(R.id.tv_operation)
        TextView mTvOperation;

        public ViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }

    /**
     * Null until setOnReplyUserJoinListener is called; the click handler checks for null before
     * use.
     */
    OnReplyUserJoinListener mOnReplyUserJoinListener;

    public void setOnReplyUserJoinListener(OnReplyUserJoinListener onReplyUserJoinListener) {
        this.mOnReplyUserJoinListener = onReplyUserJoinListener;
    }

    public interface OnReplyUserJoinListener {
        void accessJoined(int position);
    }
}
