/*
 * Shows a list of ZanBean entries as rows built from adapter_zan_item, with the nickname taken
 * from getFahao and the head image loaded through GlideApp, cropped to a circle, falling back to
 * icon_headimg on error. Taps on the follow text and on the follow image both report
 * onFollowClick, and a tap on the whole row reports onUserInfo, each with the row's position.
 * These go to the single listener given to setZanItemClickListener, and taps do nothing while it
 * is unset. The list is kept by reference, so getItemCount always reads its current size.
 */
package com.belmelia.universe.activity.fellows.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.load.resource.bitmap.CircleCrop;
import com.bumptech.glide.request.RequestOptions;
import com.belmelia.universe.GlideApp;
import com.belmelia.universe.R;
import com.belmelia.universe.activity.fellows.entiy.ZanBean;

import java.util.List;

public class ZanItemAdapter extends RecyclerView.Adapter<ZanItemAdapter.ViewHolder> {
    private Context context;
    private List<ZanBean> result;
    private LayoutInflater mLayoutInflater;
    private ZanItemClickListener mZanItemClickListener;

    /**
     * Keeps the caller's list instead of a copy and creates the LayoutInflater once for every row.
     */
    public ZanItemAdapter(Context context, List<ZanBean> result) {
        this.context = context;
        this.result = result;
        mLayoutInflater = LayoutInflater.from(context);
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Passing parent with attachToRoot false applies the parent's layout params while leaving
        // RecyclerView to attach the view itself.
        View view = mLayoutInflater.inflate(R.layout.adapter_zan_item, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        // The handlers below capture this bind-time position, so the listener gets the index the
        // row had when it was last bound.
        ZanBean bean = result.get(position);
        holder.tv_nickname.setText(bean.getFahao());
        GlideApp.with(context).load(bean.getHead_url()).apply(RequestOptions.bitmapTransform(new CircleCrop()))
                .error(R.drawable.icon_headimg)
                .into(holder.iv_head);
        // The listener is checked at tap time rather than bind time, so a listener set after rows
        // were bound still receives their taps.
        holder.tv_follow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mZanItemClickListener != null) {
                    mZanItemClickListener.onFollowClick(position);
                }
            }
        });
        holder.iv_follow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mZanItemClickListener != null) {
                    mZanItemClickListener.onFollowClick(position);
                }
            }
        });
        holder.item_zan.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mZanItemClickListener != null) {
                    mZanItemClickListener.onUserInfo(position);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return result.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Defers to the default, so every row shares one view type and one layout.
        return super.getItemViewType(position);
    }

    /**
     * Looks up the row's child views once per inflated layout so that rebinding does not search
     * the view tree again.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {
        ImageView iv_head, iv_follow;
        TextView tv_nickname, tv_follow;
        ConstraintLayout item_zan;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            iv_head = itemView.findViewById(R.id.iv_head);
            iv_follow = itemView.findViewById(R.id.iv_follow);
            tv_nickname = itemView.findViewById(R.id.tv_nickname);
            tv_follow = itemView.findViewById(R.id.tv_follow);
            item_zan = itemView.findViewById(R.id.item_zan);
        }
    }


    /**
     * Both callbacks receive an adapter position, which the caller maps back to its own list.
     */
    public interface ZanItemClickListener {
        void onUserInfo(int position);

        void onFollowClick(int position);
    }

    /**
     * Replaces any earlier listener, and passing null makes taps do nothing.
     */
    public void setZanItemClickListener(ZanItemClickListener mZanItemClickListener) {
        this.mZanItemClickListener = mZanItemClickListener;
    }
}
