/*
 * Shows the shared MessageBean list as rows. Each bean's type is also the view type, which picks
 * one of three row layouts, and binding fills the text, an optional title and the avatar. The list
 * is only read here, so whoever adds to it must notify the adapter before a new row appears.
 */
package com.belmelia.universe.activity.devices.voice.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.belmelia.universe.R;
import com.belmelia.universe.activity.devices.bean.MessageBean;
import com.bumptech.glide.Glide;

import java.util.List;

/**
 * The assistant conversation: the assistant's lines on the left, the user's (with the user's
 * avatar) on the right, result cards with title and text.
 */
public class DialogAdapter extends RecyclerView.Adapter<DialogAdapter.Holder> {
    /** The assistant's latest dialogue state ("avatar.listening", ...), set by the screen. */
    public static String mState = "avatar.silence";

    /**
     * Kept by reference, not copied, so items added elsewhere show up here.
     */
    private final List<MessageBean> messages;
    private final Context context;
    private final String headUrl;

    public DialogAdapter(List<MessageBean> messages, Context context, String headUrl) {
        this.messages = messages;
        this.context = context;
        this.headUrl = headUrl;
    }

    @Override
    public int getItemViewType(int position) {
        // Returned unchanged, so onCreateViewHolder receives this same value as viewType.
        return messages.get(position).getType();
    }

    @NonNull
    @Override
    public Holder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // TYPE_INPUT picks the input row and TYPE_WIDGET the card row. Any other type, output
        // included, gets the output row.
        int layout = viewType == MessageBean.TYPE_INPUT ? R.layout.item_voice_input
                : viewType == MessageBean.TYPE_WIDGET ? R.layout.item_voice_widget : R.layout.item_voice_output;
        return new Holder(LayoutInflater.from(context).inflate(layout, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull Holder holder, int position) {
        MessageBean bean = messages.get(position);
        holder.text.setText(bean.getText());
        // title and head are null when the inflated layout lacks their ids, so each is guarded. An
        // empty title is set to GONE so it takes no space in the row.
        if (holder.title != null) {
            holder.title.setText(bean.getTitle());
            holder.title.setVisibility(TextUtils.isEmpty(bean.getTitle()) ? View.GONE : View.VISIBLE);
        }
        // The avatar loads only when a URL was given, and that one headUrl serves every row that
        // has an iv_head view.
        if (holder.head != null && !TextUtils.isEmpty(headUrl)) {
            Glide.with(context).load(headUrl).into(holder.head);
        }
    }

    @Override
    public int getItemCount() {
        return messages.size();
    }

    /**
     * Looks up the three views once per inflated row. text is used without a check, so every row
     * layout needs tv_content.
     */
    static class Holder extends RecyclerView.ViewHolder {
        final TextView text;
        final TextView title;
        final ImageView head;

        Holder(View itemView) {
            super(itemView);
            text = itemView.findViewById(R.id.tv_content);
            title = itemView.findViewById(R.id.tv_title);
            head = itemView.findViewById(R.id.iv_head);
        }
    }
}
