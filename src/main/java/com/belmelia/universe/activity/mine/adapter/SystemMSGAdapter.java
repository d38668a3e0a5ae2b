/*
 * Lists SystemMsgBean messages in a RecyclerView, using a different text source depending on the
 * type chosen at construction. onBindViewHolder first resets colors and visibility on the reused
 * holder. It then fills the text, either from content and add_time or from title, brief and a
 * create_time shown as today, yesterday or a full date. Last, it sets bold or normal weight from
 * status and red or gray colors from the selected flag. The ViewHolder finds its views with plain
 * findViewById.
 */
package com.belmelia.universe.activity.mine.adapter;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.belmelia.universe.R;
import com.belmelia.universe.entity.SystemMsgBean;
import com.belmelia.universe.utils.DateUtils;

import java.util.List;

public class SystemMSGAdapter extends RecyclerView.Adapter<SystemMSGAdapter.ViewHolder> {
    private LayoutInflater mLayoutInflater;
    private List<SystemMsgBean> result;
    private Context context;
    /**
     * Fixed for the adapter's life. A value of 4 switches every row to the content/add_time form;
     * any other value uses title, brief and create_time.
     */
    private int type;

    public SystemMSGAdapter(Context context, List<SystemMsgBean> result, int type) {
        this.context = context;
        this.result = result;
        this.type = type;
        mLayoutInflater = LayoutInflater.from(context);
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = mLayoutInflater.inflate(R.layout.fragment_meditation_message_item, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        final SystemMsgBean systemMsgBean = result.get(position);

        // The title view is hidden on every bind. The typeface and color set on it below therefore
        // only matter if something else makes it visible.
        holder.messageTitle.setVisibility(View.GONE);

        holder.need_pinned.setVisibility(View.GONE);
        holder.messageDate.setTextColor(context.getResources().getColor(R.color.primary_gray_text_color));
        holder.messageTip.setTextColor(context.getResources().getColor(R.color.primary_gray_text_color));
        holder.messageContent.setTextColor(context.getResources().getColor(R.color.primary_gray_text_color));

        // Caps the content at two lines so that long briefs do not make rows of very different
        // heights.
        holder.messageContent.setMaxEms(80);
        holder.messageContent.setMaxLines(2);

        // In this branch add_time is shown as given, without the today/yesterday formatting, and
        // messageContent is not written.
        if(type==4){
            holder.messageTip.setText(systemMsgBean.getContent());
            holder.messageDate.setText(systemMsgBean.getAdd_time());
        }else{
            holder.messageTip.setText(systemMsgBean.getTitle());
            holder.messageContent.setText(systemMsgBean.getBrief());
            // Both cut-offs come from DateUtils.getZeroTime. Say getZeroTime(0) returns 1000 and
            // getZeroTime(-1) returns 900. Then a create_time of 1000 or more gets the today label
            // plus " HH:mm", 950 gets the yesterday label, and exactly 900 falls through to the
            // full date.
            if (systemMsgBean.getCreate_time() >= DateUtils.getZeroTime(0)) {
                holder.messageDate.setText(context.getString(R.string.today) + DateUtils.getLongToDate(Long.valueOf(systemMsgBean.getCreate_time()), " HH:mm"));
            } else if (systemMsgBean.getCreate_time() > DateUtils.getZeroTime(-1)) {
                holder.messageDate.setText(context.getString(R.string.yesterday) + DateUtils.getLongToDate(Long.valueOf(systemMsgBean.getCreate_time()), " HH:mm"));
            } else {
                holder.messageDate.setText(DateUtils.getDateByLong(systemMsgBean.getCreate_time()));
            }
        }

        // Status 0 makes the title and tip bold and status 1 makes them normal. Any other value
        // leaves whatever typeface the reused holder already had.
        if (systemMsgBean.getStatus() == 0) {
            holder.messageTitle.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
            holder.messageTip.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
        } else if (systemMsgBean.getStatus() == 1) {
            holder.messageTitle.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
            holder.messageTip.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
        }
        // Runs after the gray reset above, so a selected flag of 1 turns all text and the pin
        // background red. Every other value paints them gray.
        if (systemMsgBean.getSeleted() == 1) {
            holder.messageDate.setTextColor(context.getResources().getColor(R.color.red));
            holder.messageTitle.setTextColor(context.getResources().getColor(R.color.red));
            holder.messageTip.setTextColor(context.getResources().getColor(R.color.red));
            holder.messageContent.setTextColor(context.getResources().getColor(R.color.red));
            holder.need_pinned.setTextColor(context.getResources().getColor(R.color.red));
            holder.need_pinned.setBackgroundResource(R.color.red); //设置背景
        } else {
            holder.messageDate.setTextColor(context.getResources().getColor(R.color.primary_gray_text_color));
            holder.messageTitle.setTextColor(context.getResources().getColor(R.color.primary_gray_text_color));
            holder.messageTip.setTextColor(context.getResources().getColor(R.color.primary_gray_text_color));
            holder.messageContent.setTextColor(context.getResources().getColor(R.color.primary_gray_text_color));
            holder.need_pinned.setTextColor(context.getResources().getColor(R.color.primary_gray_text_color));
            holder.need_pinned.setBackgroundResource(R.color.primary_gray_text_color); //设置背景
        }
    }


    @Override
    public int getItemCount() {
        return result.size();
    }

    /**
     * Returns the default type for every position, so all rows share the one layout inflated in
     * onCreateViewHolder.
     */
    @Override
    public int getItemViewType(int position) {
        return super.getItemViewType(position);
    }

    /**
     * Static and free of ButterKnife: the views are found directly by id, and each field is null
     * if the layout lacks that id.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {

        public LinearLayout adapterItem;
        public TextView messageTitle;
        public TextView need_pinned;
        public TextView messageTip;
        public TextView messageContent;
        public TextView messageDate;

        public ViewHolder(View itemView) {
            super(itemView);
            adapterItem = itemView.findViewById(R.id.meditation_adapter_message_item);
            messageTip = itemView.findViewById(R.id.message_tip);
            messageTitle = itemView.findViewById(R.id.message_title);
            messageContent = itemView.findViewById(R.id.message_content);
            need_pinned = itemView.findViewById(R.id.need_pinned);
            messageDate = itemView.findViewById(R.id.group_message_date);
        }
    }
}
