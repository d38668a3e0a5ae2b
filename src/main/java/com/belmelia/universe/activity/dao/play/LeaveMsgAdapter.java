/*
 * Renders course messages in a RecyclerView: each row shows the poster's name, time, text and a
 * rounded avatar, and, when the message has at least one reply, a lecturer block with the first
 * reply's text and the lecturer's avatar. The list is held by reference and read on every bind, so
 * any change to it must be followed by a notify call.
 */
package com.belmelia.universe.activity.dao.play;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.belmelia.universe.CornerTransform;
import com.belmelia.universe.GlideApp;
import com.belmelia.universe.R;
import com.belmelia.universe.entity.LeftMsgBean;
import com.belmelia.universe.utils.DensityUtil;

import java.util.List;

public class LeaveMsgAdapter extends RecyclerView.Adapter<LeaveMsgAdapter.ViewHolder> {
    private Context context;
    private LayoutInflater mLayoutInflater;
    private List<LeftMsgBean> result;

    public LeaveMsgAdapter(Context context, List<LeftMsgBean> result){
        this.context = context;
        this.result = result;
        mLayoutInflater = LayoutInflater.from(context);
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = mLayoutInflater.inflate(R.layout.left_msg_item,parent,false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        LeftMsgBean bean = result.get(position);
        holder.mTvName.setText(bean.getFahao());
        holder.mTvDateCommint.setText(bean.getAdd_time());
        holder.mTvEvaluateContent.setText(bean.getContent());
        // The 4 dp radius is turned into pixels, and the same transform serves both avatars in the
        // row.
        CornerTransform cornerTransform = new CornerTransform(context, DensityUtil.dip2px(4));
        cornerTransform.setExceptCorner(false, false, false, false);
        // Skipping the memory cache means the avatar is loaded again on each bind instead of
        // reused from memory; the head icon replaces any image that fails to load.
        GlideApp.with(context).load(bean.getHead_url())
            .skipMemoryCache(true)
            .error(R.drawable.icon_headimg)
            .transform(cornerTransform)
            .into(holder.mUserHeader);
        // A null or empty reply list hides the lecturer block; the else branch matters because
        // holders are reused, and a block made visible for an earlier message would otherwise stay
        // on screen.
        if (bean.getReply() != null && bean.getReply().size() > 0){
            holder.mGuruReview.setVisibility(View.VISIBLE);
            // Only the first reply is shown, after a fixed label.
            holder.mTvGuruReply.setText("讲师回复：" + bean.getReply().get(0).getReply_content());
            // The lecturer avatar comes from the message itself, not from the reply entry.
            GlideApp.with(context).load(bean.getLecturer_head())
                .skipMemoryCache(true)
                .error(R.drawable.icon_headimg)
                .transform(cornerTransform)
                .into(holder.mGuruImg);
        }else{
            holder.mGuruReview.setVisibility(View.GONE);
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

    public static class ViewHolder extends RecyclerView.ViewHolder{
        @BindView(R.id.user_header)
        ImageView mUserHeader;
        @BindView(R.id.tv_date_commint)
        TextView mTvDateCommint;
        @BindView(R.id.tv_evaluate_content)
        TextView mTvEvaluateContent;
        @BindView(R.id.tv_guru_reply)
        TextView mTvGuruReply;
        @BindView(R.id.tv_user_name)
        TextView mTvName;
        @BindView(R.id.ll_guru_review)
        LinearLayout mGuruReview;
        @BindView(R.id.iv_guru_img)
        ImageView mGuruImg;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            ButterKnife.bind(this,itemView);
        }
    }
}
