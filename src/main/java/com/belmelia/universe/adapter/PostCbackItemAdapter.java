/*
 * Shows a list of experience entries, each with a numbered heading, a title and content inside an
 * ExpandableLayout. Heading taps and expand events go to listeners the caller supplies, and each
 * view is tagged with its holder because those shared listeners receive only the view. Whether a
 * row opens expanded comes from the entry's isExpand flag on every bind. A meditation flag, fixed
 * at construction, switches the heading background and content text colour.
 */
package com.belmelia.universe.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.belmelia.universe.R;
import com.belmelia.universe.entity.SQPostCback;
import com.belmelia.universe.utils.NumberFormat;
import com.belmelia.universe.view.ExpandableLayout;

import java.util.List;

/**
 *心得
 */
public class PostCbackItemAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private Context context;
    private LayoutInflater mLayoutInflater;
    private View.OnClickListener onClickListener;
    private ExpandableLayout.OnExpandListener onExpandListener;
    private List<SQPostCback> result;
    /**
     * Format pattern read from post_cback_count in the constructor and filled with the row number
     * on each bind.
     */
    private String countStr="";
    private boolean isMeditation=false;

    public PostCbackItemAdapter(Context context, List<SQPostCback> result, View.OnClickListener onClickListener,ExpandableLayout.OnExpandListener onExpandListener,boolean isMeditation) {
        mLayoutInflater = LayoutInflater.from(context);
        this.result = result;
        this.context=context;
        this.onClickListener=onClickListener;
        this.onExpandListener=onExpandListener;
        this.isMeditation=isMeditation;
        // Loaded once here, so every bind reuses the same pattern instead of reading the resource
        // again.
        countStr=context.getResources().getString(R.string.post_cback_count);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(mLayoutInflater.inflate(R.layout.fragment_post_cback_item, parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ViewHolder viewHolder= (ViewHolder) holder;
        SQPostCback sqPostCback=result.get(position);

        // The 1-based row number passes through NumberFormat.formatInteger before entering the
        // pattern, so position 0 formats the number 1.
        viewHolder.count.setText(String.format(countStr, NumberFormat.formatInteger(position + 1)));
        viewHolder.title.setText(sqPostCback.getTitle());
        viewHolder.content.setText(sqPostCback.getContent());

        viewHolder.titleLl.setOnClickListener(onClickListener);
        // The shared click listener receives only the clicked view, so the holder is stored as its
        // tag for looking up the row.
        viewHolder.titleLl.setTag(holder);

        // Colours are set only when the flag is true; because the flag never changes after
        // construction, every row of a meditation adapter gets them.
        if(isMeditation){
            viewHolder.titleLl.setBackgroundResource(R.color.meditation_cback_item_bg);
            viewHolder.content.setTextColor(context.getResources().getColor(R.color.meditation_cback_item_text));
        }

        // Tagged with the holder for the same reason as the heading, so the shared expand listener
        // can reach the row's views.
        viewHolder.expandableLayout.setTag(viewHolder);
        viewHolder.expandableLayout.setOnExpandListener(onExpandListener);
        // Expansion state lives on the entry rather than the view, so a recycled view is set back
        // to its new entry's state on each bind.
        viewHolder.expandableLayout.setExpanded(sqPostCback.isExpand,true);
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
        public final TextView title;
        public final TextView count;
        public final TextView content;
        public final RelativeLayout titleLl;
        public final ExpandableLayout expandableLayout;

        public ViewHolder(View view) {
            super(view);
            title= view.findViewById(R.id.post_cback_title);
            count= view.findViewById(R.id.post_cback_count);
            content= view.findViewById(R.id.post_cback_content);
            titleLl= view.findViewById(R.id.post_cback_title_ll);
            expandableLayout= view.findViewById(R.id.expandablelayout);
        }
    }

}
