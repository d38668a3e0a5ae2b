/*
 * Renders each comment as one line of clickable text in a RecyclerView. onBindViewHolder joins the
 * author's name, an optional reply target and the content into one SpannableStringBuilder, using
 * spans built by setClickableSpan and setClickableSpanContent. Taps are not handled here but
 * passed on to CommentItemClickListener: a name reports that user's id, the content reports the
 * row position as a delete or a reply, and a long press reports a manager delete. The listener
 * field is read only when a tap happens, so it can be set before or after binding, and while it is
 * null taps do nothing.
 */
package com.belmelia.universe.activity.fellows.adapter;

import android.content.Context;
import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.style.ClickableSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.belmelia.universe.BaseApplication;
import com.belmelia.universe.R;
import com.belmelia.universe.activity.fellows.entiy.FellowComBean;
import com.belmelia.universe.control.Global;
import com.belmelia.universe.utils.DensityUtil;
import com.belmelia.universe.utils.span.CircleMovementMethod;

import java.util.List;

public class CommentItemAdapter extends RecyclerView.Adapter<CommentItemAdapter.ViewHolder> {

    private LayoutInflater mLayoutInflater;
    private Context context;
    private List<FellowComBean> result;
    private CommentItemClickListener mCommentItemClickListener;

    /**
     * onUserInfo receives a user id taken from the bean, while the other three callbacks receive
     * an adapter position, so implementers must not treat the two alike.
     */
    public interface CommentItemClickListener {

        void onDeleteComment(int position);

        void onReply(int position);

        void onManagerDelete(int position);

        void onUserInfo(int id);
    }

    public void setCommentItemClickListener(CommentItemClickListener listener) {
        this.mCommentItemClickListener = listener;
    }

    //为RecycleView添加数据源的方法
    public CommentItemAdapter(Context context, List<FellowComBean> result) {
        this.context = context;
        // Keeps the caller's list itself rather than a copy, so rows change only after the caller
        // edits that list and notifies the adapter.
        this.result = result;
        mLayoutInflater = LayoutInflater.from(context);
    }


    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = mLayoutInflater.inflate(R.layout.notice_comment_item, parent, false);
        return new ViewHolder(view);
    }


    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        FellowComBean bean = result.get(position);

        // Styling is reapplied on every bind because holders are recycled. 3 dp is converted to
        // pixels and added between lines, the multiplier of 1f keeps normal line height, and
        // setTextSize(16) is in sp.
        int distance = DensityUtil.dip2px(BaseApplication.getAppContext(), 3);
        holder.tv_comment.setTextColor(ContextCompat.getColor(context, R.color.base_333333));
        holder.tv_comment.setBackgroundResource(R.drawable.selector_view_name_state);
        holder.tv_comment.setTextSize(16);
        holder.tv_comment.setLineSpacing(distance, 1f); //(行间距,倍数)

        SpannableStringBuilder stringBuilder = new SpannableStringBuilder();
        // With a reply target, author A, target B and content hi give "A 回复 B : hi"; without one
        // the text is "A : hi". Each name is its own span that reports its own user id.
        if (!TextUtils.isEmpty(bean.getReplied_fahao())) {
            stringBuilder.append(setClickableSpan(bean.getFahao(), bean.getUser_id()));
            stringBuilder.append(" 回复 ");
            stringBuilder.append(setClickableSpan(bean.getReplied_fahao(), bean.getReplied_uid()));
        } else {
            stringBuilder.append(setClickableSpan(bean.getFahao(), bean.getUser_id()));
        }
        // Separators are plain text between spans. Because the spans are exclusive at both ends,
        // appending text after a name does not widen its clickable region.
        stringBuilder.append(" : ");
        stringBuilder.append(setClickableSpanContent(bean.getComment_content(), position));
        holder.tv_comment.setText(stringBuilder);
        holder.tv_comment.setHighlightColor(ContextCompat.getColor(context, R.color.base_B5B5B5));
        // Clickable spans in a TextView receive taps only once a movement method is set; this one
        // gets light gray for both of its colour arguments.
        holder.tv_comment.setMovementMethod(new CircleMovementMethod(Color.LTGRAY, Color.LTGRAY));

        holder.tv_comment.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                if (mCommentItemClickListener != null) {
                    mCommentItemClickListener.onManagerDelete(position);
                }
                // Returning false leaves the long press unconsumed.
                return false;
            }
        });

    }

    /**
     * Wraps the whole content in one span. On tap it looks the bean up again by the captured
     * position and compares the signed-in user's uid from Global with the comment's author id: if
     * they match, onDeleteComment is reported, otherwise onReply.
     */
    public SpannableString setClickableSpanContent(String content, int position) {

        SpannableString strRes = new SpannableString(content);
        ClickableSpan span = new ClickableSpan() {
            @Override
            public void onClick(@NonNull View widget) {
                FellowComBean bean = result.get(position);
                if (Global.getG().getSQUser().getUid() == bean.getUser_id()) {
                    if (mCommentItemClickListener != null) {
                        mCommentItemClickListener.onDeleteComment(position);
                    }
                } else {
                    if (mCommentItemClickListener != null) {
                        mCommentItemClickListener.onReply(position);
                    }
                }
            }

            @Override
            public void updateDrawState(@NonNull TextPaint ds) {
                // super applies the default link styling first; the fixed gray and the disabled
                // underline then override it.
                super.updateDrawState(ds);
                ds.setColor(0xff686868);
                ds.setUnderlineText(false);
            }
        };
        strRes.setSpan(span, 0, strRes.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        return strRes;
    }

    /**
     * Makes a name clickable over its full length. A tap reports the given user id rather than a
     * position, and the name is drawn blue with no underline.
     */
    public SpannableString setClickableSpan(String strName, int user_id) {

        SpannableString strRes = new SpannableString(strName);
        ClickableSpan span = new ClickableSpan() {
            @Override
            public void onClick(@NonNull View widget) {
                if (mCommentItemClickListener != null) {
                    mCommentItemClickListener.onUserInfo(user_id);
                }
            }

            @Override
            public void updateDrawState(@NonNull TextPaint ds) {
                super.updateDrawState(ds);
                ds.setColor(0xff387dcc);
                ds.setUnderlineText(false);
            }
        };
        strRes.setSpan(span, 0, strRes.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        return strRes;
    }

    @Override
    public int getItemCount() {
        return result.size();

    }

    /**
     * Returns the base value, which is 0 for every position, so all rows share the one layout.
     */
    @Override
    public int getItemViewType(int position) {

        return super.getItemViewType(position);
    }

    /**
     * Finds the single TextView once per inflated row, so each bind only sets text, style and
     * listeners.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {
        //在此适配器中,所有要显示在item中的视图元素，都要在此定义
        public TextView tv_comment;

        public ViewHolder(View itemView) {
            super(itemView);
            tv_comment = itemView.findViewById(R.id.tv_comment);
        }
    }

}
