/*
 * Lists SQPostPractice items as swipeable rows, showing custom ones in post_data_blue and the rest
 * in gray. Delete, move-to-top and row-tap events go to the one onSwipeListener installed through
 * setOnDelListener. Each row's root view must be a SwipeMenuView, which is switched to left swipe
 * and non-iOS mode on every bind. The SectionIndexer methods turn the first letter of sortLetters
 * into positions, and getSections reports no sections.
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
import com.belmelia.universe.entity.SQPostPractice;
import com.belmelia.universe.view.SwipeMenuView;

import java.util.List;

public class PracticeListItemAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements SectionIndexer {

    private Context context;
    private LayoutInflater mLayoutInflater;
    private List<SQPostPractice> result;
    /**
     * Receives the row events; it is null until setOnDelListener runs.
     */
    private onSwipeListener mOnSwipeListener;

    public PracticeListItemAdapter(Context context, List<SQPostPractice> result) {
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
        SQPostPractice sqPostPractice = result.get(position);
        viewHolder.title.setText(sqPostPractice.getTitle());
        //根据是否自定义设置字体颜色
        if (sqPostPractice.getCustom_flag() == 1) {
            //自定义
            viewHolder.title.setTextColor(ContextCompat.getColor(context, R.color.post_data_blue));
        } else {
            // The gray colour is set explicitly so a recycled view that last showed a custom item
            // does not stay blue.
            viewHolder.title.setTextColor(ContextCompat.getColor(context, R.color.primary_gray_text_color));
        }

        ((SwipeMenuView) viewHolder.itemView).setSwipeEnable(true);
        ((SwipeMenuView) viewHolder.itemView).setIos(false)
                .setLeftSwipe(true);

        // Each bind attaches fresh listeners holding this bind's position, replacing those from
        // the view's previous row.
        viewHolder.btnDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Delete and top taps are dropped while no listener is installed.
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
        for (int i = 0; i < getItemCount(); i++) {
            // Returns the first index whose sortLetters, upper-cased, starts with the char whose
            // code is section; for example, section 67 ('C') matches "chant". It returns -1 if
            // nothing matches or the list is empty.
            if (result.get(i).getSortLetters().toUpperCase().charAt(0) == section) {
                return i;
            }
        }
        return -1;
    }

    @Override
    public int getSectionForPosition(int position) {
        // Returns the first character's code, so sortLetters "Z" yields 90; an empty string makes
        // charAt throw.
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
     * Stores one listener, and a second call overwrites the first.
     */
    public void setOnDelListener(onSwipeListener mOnSwipeListener) {
        this.mOnSwipeListener = mOnSwipeListener;
    }

    @Override
    public Object[] getSections() {
        return new Object[0];
    }


    /**
     * Positions passed to these callbacks are the ones captured when the row was last bound.
     */
    public interface onSwipeListener {
        void onDel(int pos);

        void onTop(int pos);

        void onClick(int pos);
    }

    /**
     * Holds the title, the tappable row container, and the top and delete buttons found in
     * fragment_index_post_list_item.
     */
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
