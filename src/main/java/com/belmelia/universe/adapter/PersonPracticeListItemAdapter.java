/*
 * Lists SQPostPractice entries in a RecyclerView, each row with a title and an icon loaded by
 * Glide. Rows use fragment_ponser_list_item, and the ViewHolder looks up its two views once when
 * created, so binding only sets text, color and image. The caller's list is held directly and
 * drives the item count.
 */
package com.belmelia.universe.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.belmelia.universe.GlideApp;
import com.belmelia.universe.R;
import com.belmelia.universe.entity.SQPostPractice;

import java.util.List;

public class PersonPracticeListItemAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private List<SQPostPractice> result;
    private Context context;

    private LayoutInflater mLayoutInflater;

    public PersonPracticeListItemAdapter(Context context, List<SQPostPractice> data) {
        this.mLayoutInflater = LayoutInflater.from(context);
        this.context = context;
        this.result = data;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = mLayoutInflater.inflate(R.layout.fragment_ponser_list_item, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ViewHolder viewHolder = (ViewHolder) holder;
        SQPostPractice practice = result.get(position);
        int type = practice.getType();
        viewHolder.title.setText(practice.getTitle());
        // The color is set on every bind so a recycled row always shows the same text color.
        viewHolder.title.setTextColor(ContextCompat.getColor(context, R.color.primary_gray_text_color));
        // For type 12 the title is replaced by the practice_post string resource; any other type
        // shows the practice's own title.
        if (type == 12) {
            viewHolder.title.setText(R.string.practice_post);
        } else {
            viewHolder.title.setText(practice.getTitle());
        }

        // practice_icon_worship_9 is shown if the icon load fails.
        GlideApp.with(context).load(practice.getIco_url())
                .error(R.drawable.practice_icon_worship_9).into(viewHolder.mImageView);
    }

    @Override
    public int getItemCount() {
        return result.size();
    }

    /**
     * The base class returns 0 for every position, so all rows share one layout.
     */
    @Override
    public int getItemViewType(int position) {
        return super.getItemViewType(position);
    }



    public static class ViewHolder extends RecyclerView.ViewHolder {
        public final TextView title;
        public final ImageView mImageView;
        public ViewHolder(View view) {
            super(view);
            title = view.findViewById(R.id.tv_person_adapter);
            mImageView = view.findViewById(R.id.iv_person_adapter);
        }
    }
}
