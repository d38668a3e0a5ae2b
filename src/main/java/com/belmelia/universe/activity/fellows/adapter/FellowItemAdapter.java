/*
 * Binds each post in a feed to one row: text fields and counters, a follow button, a like toggle,
 * a round avatar and a level badge loaded through Glide, and an image grid built from a
 * comma-separated URL string. Every tap is reported to FellowItemListener with the row position.
 * The listener is null-checked when the tap happens, so rows can be bound before it is set.
 * Because holders are recycled, onBindViewHolder sets visibility and text in each branch instead
 * of relying on layout defaults, and the followed and liked branches clear listeners where the
 * action is not offered.
 */
package com.belmelia.universe.activity.fellows.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.load.resource.bitmap.CircleCrop;
import com.bumptech.glide.request.RequestOptions;
import com.belmelia.universe.GlideApp;
import com.belmelia.universe.R;
import com.belmelia.universe.activity.fellows.entiy.FellowBean;
import com.belmelia.universe.control.Global;
import com.belmelia.universe.view.ninegridview.ImageInfo;
import com.belmelia.universe.view.ninegridview.NineGridView;
import com.belmelia.universe.view.ninegridview.preview.NineGridViewClickAdapter;

import java.util.ArrayList;
import java.util.List;

public class FellowItemAdapter extends RecyclerView.Adapter<FellowItemAdapter.ViewHolder> {

    private LayoutInflater mLayoutInflater;
    private Context context;
    private List<FellowBean> result;

    /**
     * Package-private, so classes in this package can assign it directly as well as through the
     * setter.
     */
    FellowItemListener mFellowItemListener;

    /**
     * All four callbacks receive an adapter position; the implementer maps it back to the bean in
     * its own copy of the list.
     */
    public interface FellowItemListener {
        void onUserInfo(int position);

        void onFollow(int position);//点击关注按钮

        void onZan(int position);

        void onMore(int position);

    }

    public void setFellowItemListener(FellowItemListener fellowItemListener) {
        this.mFellowItemListener = fellowItemListener;
    }

    //为RecycleView添加数据源的方法
    public FellowItemAdapter(Context context, List<FellowBean> result) {
        this.context = context;
        // Keeps the caller's list reference rather than a copy, so the caller must notify the
        // adapter after changing it.
        this.result = result;
        mLayoutInflater = LayoutInflater.from(context);
    }


    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = mLayoutInflater.inflate(R.layout.adapter_fellow_item, parent, false);
        return new ViewHolder(view);
    }


    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, final int position) {
        final FellowBean bean = result.get(position);
        holder.tv_nickname.setText(bean.getFahao());
        holder.tv_content.setText(bean.getTitle());
        holder.tv_time.setText(bean.getAdd_time());
        // Values are concatenated as they are: a label of "news" shows as "#news" and a comment
        // count of 12 as "评论 12". The like label has two spaces after 赞.
        holder.tv_tag.setText("#" + bean.getLabel_title());
        holder.tv_comment.setText("评论 " + bean.getComments_num());
        holder.tv_reward.setText("随喜 " + bean.getGive_num());
        holder.tv_zan.setText("赞  " + bean.getLikes_num());

        // is_follow is compared as a string, so only exactly "1" counts as followed. Anything
        // else, including null, which TextUtils.equals accepts, falls through to the not-followed
        // branch.
        if (TextUtils.equals("1", bean.getIs_follow())) {
            holder.tv_follow.setVisibility(View.VISIBLE);
            holder.tv_follow.setText("已关注");
            holder.tv_follow.setTextColor(ContextCompat.getColor(context, R.color.primary_gray_text_color));
            // Cleared so that a follow listener bound earlier on this recycled holder cannot fire
            // on a post that is already followed.
            holder.tv_follow.setOnClickListener(null);
            holder.iv_follow.setVisibility(View.GONE);
        } else {
            // 如果是自己时，不显示关注
            if (bean.getUid() == Global.getG().getSQUser().getUid()) {
                // The post is the viewer's own when its uid equals the signed-in user's uid held
                // by Global; in that case both follow views are hidden.
                holder.iv_follow.setVisibility(View.GONE);
                holder.tv_follow.setVisibility(View.GONE);
            } else {
                holder.tv_follow.setVisibility(View.VISIBLE);
                // iv_follow is shown only in this branch, next to the 关注 text.
                holder.iv_follow.setVisibility(View.VISIBLE);
                holder.tv_follow.setText("关注");
                holder.tv_follow.setTextColor(ContextCompat.getColor(context, R.color.pay_color));
                holder.tv_follow.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (mFellowItemListener != null) {
                            mFellowItemListener.onFollow(position);
                        }
                    }
                });
                //关注按钮
                holder.tv_follow.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (mFellowItemListener != null) {
                            mFellowItemListener.onFollow(position);
                        }

                    }
                });
            }
        }
        // A null or empty title hides the content view so it takes no space in the row.
        if (TextUtils.isEmpty(bean.getTitle())) {
            holder.tv_content.setVisibility(View.GONE);
        } else {
            holder.tv_content.setVisibility(View.VISIBLE);
        }
        // Already-liked posts get the red icon and no like listeners, so none bound for an earlier
        // unliked item on this holder stays attached.
        if (TextUtils.equals("1", bean.getIs_fabulous())) {
            holder.iv_zan.setImageResource(R.drawable.icon_zan_red);
            holder.iv_zan.setOnClickListener(null);
            holder.tv_zan.setOnClickListener(null);
        } else {
            holder.iv_zan.setImageResource(R.drawable.icon_zan);
            // The icon and the count text both report onZan, so a tap on either view sends a like.
            holder.iv_zan.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mFellowItemListener != null) {
                        mFellowItemListener.onZan(position);
                    }
                }
            });
            holder.tv_zan.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mFellowItemListener != null) {
                        mFellowItemListener.onZan(position);
                    }
                }
            });
        }
        // 加载头像
        GlideApp.with(context).load(bean.getHead_url()).apply(RequestOptions.bitmapTransform(new CircleCrop()))
                .error(R.drawable.icon_headimg).into(holder.iv_head);
        // 等级头像
        GlideApp.with(context).load("http://cdn.example/level/icon_level_" + bean.getLevel() + ".png")
                .error(R.drawable.icon_headimg).into(holder.iv_level);


        // 点击头像
        holder.iv_head.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mFellowItemListener != null) {
                    mFellowItemListener.onUserInfo(position);
                }
            }
        });
        // The avatar and the nickname both report onUserInfo with the row position, so a tap on
        // either one leads to the same callback.
        holder.tv_nickname.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mFellowItemListener != null) {
                    mFellowItemListener.onUserInfo(position);
                }
            }
        });


        // Java's split drops trailing empty strings, so "a.jpg,b.jpg," gives two entries. Each URL
        // is used as both the thumbnail and the large image, and a new grid adapter is set on
        // every bind.
        if (!TextUtils.isEmpty(bean.getImg_url())) {

            holder.mNineGrid.setVisibility(View.VISIBLE);
            ArrayList<ImageInfo> imageInfo = new ArrayList<>();

            String[] imgArr = bean.getImg_url().split(",");
            for (int i = 0; i < imgArr.length; i++) {
                ImageInfo info = new ImageInfo();
                info.setThumbnailUrl(imgArr[i]);
                info.setBigImageUrl(imgArr[i]);

                imageInfo.add(info);
            }
            holder.mNineGrid.setAdapter(new NineGridViewClickAdapter(context, imageInfo));
        } else {
            // Hiding the grid keeps a recycled holder from showing the previous post's images when
            // this post has none.
            holder.mNineGrid.setVisibility(View.GONE);
        }
        // The menu icon only reports onMore; which actions follow is decided by the listener.
        holder.iv_menu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mFellowItemListener != null) {
                    mFellowItemListener.onMore(position);
                }
            }
        });
        // 消费底部区域的点击，不做处理
        holder.ll_bot.setOnClickListener(new View.OnClickListener() {
            // Setting any listener also marks the view clickable, and that is what makes it take
            // these taps.
            @Override
            public void onClick(View v) {

            }
        });
    }

    @Override
    public int getItemCount() {
        return result.size();

    }

    /**
     * Returns the base value, which is 0 for every position, so every post uses the same layout.
     */
    @Override
    public int getItemViewType(int position) {

        return super.getItemViewType(position);
    }

    /**
     * Finds all row views once per inflated layout. The fields are package-private so the adapter
     * reads them directly.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {
        //在此适配器中,所有要显示在item中的视图元素，都要在此定义
        ImageView iv_head, iv_zan, iv_menu;
        ImageView iv_follow, iv_level;
        TextView tv_nickname, tv_time, tv_follow, tv_content, tv_tag;
        TextView tv_comment, tv_zan, tv_reward;
        NineGridView mNineGrid;
        LinearLayout ll_bot;

        public ViewHolder(View itemView) {
            super(itemView);
            iv_head = itemView.findViewById(R.id.iv_head);
            iv_level = itemView.findViewById(R.id.iv_level);
            iv_menu = itemView.findViewById(R.id.iv_menu);
            mNineGrid = itemView.findViewById(R.id.nineGrid);
            iv_follow = itemView.findViewById(R.id.iv_follow);
            iv_zan = itemView.findViewById(R.id.iv_zan);
            tv_nickname = itemView.findViewById(R.id.tv_nickname);
            tv_time = itemView.findViewById(R.id.tv_time);
            tv_follow = itemView.findViewById(R.id.tv_follow);
            tv_content = itemView.findViewById(R.id.tv_content);
            tv_tag = itemView.findViewById(R.id.tv_tag);
            tv_comment = itemView.findViewById(R.id.tv_comment);
            tv_zan = itemView.findViewById(R.id.tv_zan);
            tv_reward = itemView.findViewById(R.id.tv_reward);
            ll_bot = itemView.findViewById(R.id.ll_bot);


        }
    }

}
