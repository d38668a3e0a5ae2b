/*
 * Lists SQPost records as swipeable rows, colouring custom posts differently. Delete, move-to-top
 * and row taps all go to one onSwipeListener set through setOnDelListener. Each row's root view
 * must be a SwipeMenuView, which is set to left swipe and non-iOS mode on every bind. As a
 * SectionIndexer it maps first sort letters to list positions, while getSections returns an empty
 * array.
 */
package com.belmelia.universe.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.SectionIndexer;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.belmelia.universe.R;
import com.belmelia.universe.database.entity.SQPost;
import com.belmelia.universe.view.SwipeMenuView;

import java.util.List;

public class PostListItemAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements SectionIndexer {

    private Context context;
    private LayoutInflater mLayoutInflater;
    private List<SQPost> result;
    /**
     * Single receiver for the delete, top and tap events; it stays null until setOnDelListener is
     * called.
     */
    private onSwipeListener mOnSwipeListener;

    public PostListItemAdapter(Context context, List<SQPost> result) {
        mLayoutInflater = LayoutInflater.from(context);
        this.context = context;
        this.result = result;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(mLayoutInflater.inflate(R.layout.fragment_index_post_list_item, parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        ViewHolder viewHolder = (ViewHolder) holder;
        SQPost sqPost = result.get(position);
        viewHolder.title.setText(sqPost.getTitle());
        //根据是否自定义设置字体颜色
        if (sqPost.getCustom_flag() == 1) {
            //自定义
            viewHolder.title.setTextColor(ContextCompat.getColor(context, R.color.wathet));
        } else {
            // Non-custom posts are coloured explicitly, because a recycled view would otherwise
            // keep the previous row's custom colour.
            viewHolder.title.setTextColor(ContextCompat.getColor(context, R.color.primary_gray_text_color));
        }

        ((SwipeMenuView) viewHolder.itemView).setSwipeEnable(true);
        ((SwipeMenuView) viewHolder.itemView).setIos(false)
                .setLeftSwipe(true);

        // Listeners capture the position from this bind; every bind replaces them, so a rebound
        // view reports its new position.
        viewHolder.btnDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Delete and top taps do nothing while no listener is set.
                if (mOnSwipeListener != null)
                    mOnSwipeListener.onDel(position);
            }
        });
        viewHolder.btnReplace.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mOnSwipeListener != null)
                    mOnSwipeListener.onTop(position);
            }
        });
        viewHolder.listLl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mOnSwipeListener.onClick(position);
            }
        });
    }

    @Override
    public int getPositionForSection(int section) {
        // Linear scan that returns the first item whose upper-cased first sort letter equals
        // section as a char code. For example, section 66 ('B') matches sortLetters "b". It
        // returns -1 when nothing matches or the list is empty.
        for (int i = 0; i < getItemCount(); i++) {
            if (result.get(i).getSortLetters().toUpperCase().charAt(0) == section) {
                return i;
            }
        }
        return -1;
    }

    @Override
    public int getSectionForPosition(int position) {
        // Returns the first character of sortLetters as its char code, so "A" gives 65; an empty
        // sortLetters makes charAt throw.
        return result.get(position).getSortLetters().charAt(0);
    }

    @Override
    public int getItemCount() {
        return result.size();
    }

    @Override
    public int getItemViewType(int position) {
        return super.getItemViewType(position);
    }

    /**
     * Only one listener is kept, so a later call replaces the earlier one.
     */
    public void setOnDelListener(onSwipeListener mOnSwipeListener) {
        this.mOnSwipeListener = mOnSwipeListener;
    }

    @Override
    public Object[] getSections() {
        return new Object[0];
    }


    /**
     * Each callback receives the adapter position the row had when it was last bound.
     */
    public interface onSwipeListener {
        void onDel(int pos);

        void onTop(int pos);

        void onClick(int pos);
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        final TextView title;
        final LinearLayout listLl;
        final Button btnReplace;
        final Button btnDelete;

        public ViewHolder(View view) {
            super(view);
            title = view.findViewById(R.id.post_title);
            listLl = view.findViewById(R.id.post_list_ll);
            btnReplace = view.findViewById(R.id.btnReplace);
            btnDelete = view.findViewById(R.id.btnDelete);
        }
    }
}
