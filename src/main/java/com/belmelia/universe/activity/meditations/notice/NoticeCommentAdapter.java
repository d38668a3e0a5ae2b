/*
 * Shows each CommentBean as one TextView row built from its prebuilt span text. The adapter keeps
 * the list passed to it rather than a copy, so callers must notify it after changing that list.
 * Every bind applies a fixed style to the row, and a TextMovementMethod handles touches on the
 * text.
 */
package com.belmelia.universe.activity.meditations.notice;

import android.content.Context;
import android.text.SpannableStringBuilder;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.belmelia.universe.BaseApplication;
import com.belmelia.universe.R;
import com.belmelia.universe.utils.DensityUtil;
import com.belmelia.universe.utils.span.TextMovementMethod;

import java.util.List;

/**
 * 评论列表adapter
 */

public class NoticeCommentAdapter extends RecyclerView.Adapter<NoticeCommentAdapter.ViewHolder> {

    private Context context;
    private LayoutInflater mLayoutInflater;
    /**
     * The caller's list; its size is the item count.
     */
    private List<CommentBean> result;

    public NoticeCommentAdapter(Context context, List<CommentBean> results) {
        this.context = context;
        this.result = results;
        this.mLayoutInflater = LayoutInflater.from(context);
    }

    @Override
    public NoticeCommentAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = mLayoutInflater.inflate(R.layout.notice_comment_item, parent, false);
        return new ViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(NoticeCommentAdapter.ViewHolder holder, int position) {
        CommentBean commentBean = result.get(position);
        // Line spacing adds 3 dp, converted by dip2px, with a multiplier of 1.0.
        int padding = DensityUtil.dip2px(BaseApplication.getAppContext(), 3);
        SpannableStringBuilder temp = commentBean.getCommentContentSpan();
        // 重置样式
        holder.tv_comment.setTextColor(ContextCompat.getColor(context, R.color.base_333333));
        // Color and background are reset on every bind, because a recycled holder may still carry
        // another row's style.
        holder.tv_comment.setBackgroundResource(R.drawable.selector_view_name_state);

        // setTextSize with a plain number uses sp units.
        holder.tv_comment.setTextSize(16);
        holder.tv_comment.setLineSpacing(padding, 1.0f);
        holder.tv_comment.setText(temp);
        // A new TextMovementMethod is set on each bind so that spans in the text can react to
        // touches.
        holder.tv_comment.setMovementMethod(new TextMovementMethod());

    }

    @Override
    public int getItemCount() {
        return result.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Returns the default type, so all rows share one layout.
        return super.getItemViewType(position);
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        public TextView tv_comment;

        public ViewHolder(View itemView) {
            super(itemView);
            tv_comment = itemView.findViewById(R.id.tv_comment);
        }
    }
}
