/*
 * A RecyclerView adapter that shows each practice record as a swipeable card with its title and
 * today and total counts, colored by the saved theme and by position. Tapping a card opens that
 * record through whichever hosting fragment was given, and the swipe menu's delete and top buttons
 * report the record's current index to the listener set by setOnDelListener. The adapter keeps the
 * caller's list rather than a copy, and binding writes each record's position into its sequence.
 */
package com.belmelia.universe.activity.practice.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.belmelia.universe.R;
import com.belmelia.universe.activity.practice.CopyIndexFragment;
import com.belmelia.universe.activity.practice.PracticeIndexFragment;
import com.belmelia.universe.control.Global;
import com.belmelia.universe.entity.SQPostPractice;
import com.belmelia.universe.utils.SPPrivateUtils;
import com.belmelia.universe.view.SwipeMenuView;

import java.util.List;

public class PracticeJingAdapter extends RecyclerView.Adapter<PracticeJingAdapter.ViewHolder> {
    private LayoutInflater mLayoutInflater;
    private List<SQPostPractice> result;
    /**
     * Format patterns for the today and total labels, loaded once in the constructor and filled
     * with each record's counts on bind.
     */
    private String[] dayAndTotalNum = new String[2];
    private Context mContext = null;
    /**
     * At most one of these is set; any other fragment type leaves both null, so card taps do
     * nothing.
     */
    private PracticeIndexFragment indexFragment = null;
    private CopyIndexFragment copyIndex = null;
    private onSwipeListener mOnSwipeListener;

    public PracticeJingAdapter(Fragment indexFragment, Context context, List<SQPostPractice> result) {
        mLayoutInflater = LayoutInflater.from(context);
        if (indexFragment instanceof PracticeIndexFragment) {
            this.indexFragment = (PracticeIndexFragment) indexFragment;
        } else if (indexFragment instanceof CopyIndexFragment) {
            this.copyIndex = (CopyIndexFragment) indexFragment;
        }
        this.mContext = context;
        this.result = result;
        dayAndTotalNum[0] = context.getResources().getString(R.string.practice_index_item_today);
        dayAndTotalNum[1] = context.getResources().getString(R.string.practice_index_item_total);
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = mLayoutInflater.inflate(R.layout.fragment_practice_index_item, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {
        final SQPostPractice spp = result.get(position);
        holder.title.setText(spp.getTitle());
        holder.dayNum.setText(String.format(dayAndTotalNum[0], spp.getDay_num()));
        holder.totalNum.setText(String.format(dayAndTotalNum[1], spp.getTotal_num()));
        // Theme choice stored under "colorChoosed", defaulting to 1. A value outside 1 to 6 sets
        // no colors, so a recycled view keeps those of its last bind.
        int colorChoose = SPPrivateUtils.getInt(mContext, "colorChoosed", 1);
        if (colorChoose == 1) {
            holder.btnReplace.setBackgroundColor(mContext.getResources().getColor(R.color.light_gray0));
            holder.btnDelete.setBackgroundColor(mContext.getResources().getColor(R.color.light_gray));
            holder.title.setTextColor(Color.WHITE);
            holder.dayNum.setTextColor(Color.WHITE);
            holder.totalNum.setTextColor(Color.WHITE);
            holder.switchImage.setImageResource(R.drawable.icon_left_scroll);
            // The card color cycles through the theme's palette by position; with 5 colors,
            // position 7 uses index 2.
            holder.backgroundColor.setBackgroundColor(mContext.getResources().getColor(Global.backgroundColor1[position % Global.backgroundColor1.length]));
        } else if (colorChoose == 2) {
            holder.btnReplace.setBackgroundColor(mContext.getResources().getColor(R.color.light_gray0));
            holder.btnDelete.setBackgroundColor(mContext.getResources().getColor(R.color.light_gray));
            holder.title.setTextColor(Color.WHITE);
            holder.dayNum.setTextColor(Color.WHITE);
            holder.totalNum.setTextColor(Color.WHITE);
            holder.switchImage.setImageResource(R.drawable.icon_left_scroll);
            holder.backgroundColor.setBackgroundColor(mContext.getResources().getColor(Global.backgroundColor2[position % Global.backgroundColor2.length]));
        } else if (colorChoose == 3) {
            // Theme 3 uses gold buttons, gold text and a gold swipe icon; the other themes use
            // gray buttons, white text and the plain icon.
            holder.btnReplace.setBackgroundColor(mContext.getResources().getColor(R.color.primary_gold_dark_text_color));
            holder.btnDelete.setBackgroundColor(mContext.getResources().getColor(R.color.primary_gold_text_color1));
            holder.dayNum.setTextColor(Color.parseColor("#F0DFA4"));
            holder.totalNum.setTextColor(Color.parseColor("#F0DFA4"));
            holder.title.setTextColor(Color.parseColor("#F0DFA4"));
            holder.switchImage.setImageResource(R.drawable.icon_left_scroll_gold);
            holder.backgroundColor.setBackgroundColor(mContext.getResources().getColor(Global.backgroundColor3[position % Global.backgroundColor3.length]));
        } else if (colorChoose == 4) {
            holder.btnReplace.setBackgroundColor(mContext.getResources().getColor(R.color.light_gray0));
            holder.btnDelete.setBackgroundColor(mContext.getResources().getColor(R.color.light_gray));
            holder.title.setTextColor(Color.WHITE);
            holder.dayNum.setTextColor(Color.WHITE);
            holder.totalNum.setTextColor(Color.WHITE);
            holder.switchImage.setImageResource(R.drawable.icon_left_scroll);
            // Theme 4 takes its colors from the backgroundColor7 palette.
            holder.backgroundColor.setBackgroundColor(mContext.getResources().getColor(Global.backgroundColor7[position % Global.backgroundColor7.length]));
        } else if (colorChoose == 5) {
            holder.btnReplace.setBackgroundColor(mContext.getResources().getColor(R.color.light_gray0));
            holder.btnDelete.setBackgroundColor(mContext.getResources().getColor(R.color.light_gray));
            holder.title.setTextColor(Color.WHITE);
            holder.dayNum.setTextColor(Color.WHITE);
            holder.totalNum.setTextColor(Color.WHITE);
            holder.switchImage.setImageResource(R.drawable.icon_left_scroll);
            holder.backgroundColor.setBackgroundColor(mContext.getResources().getColor(Global.backgroundColor5[position % Global.backgroundColor5.length]));
        } else if (colorChoose == 6) {
            holder.btnReplace.setBackgroundColor(mContext.getResources().getColor(R.color.light_gray0));
            holder.btnDelete.setBackgroundColor(mContext.getResources().getColor(R.color.light_gray));
            holder.title.setTextColor(Color.WHITE);
            holder.dayNum.setTextColor(Color.WHITE);
            holder.totalNum.setTextColor(Color.WHITE);
            holder.switchImage.setImageResource(R.drawable.icon_left_scroll);
            holder.backgroundColor.setBackgroundColor(mContext.getResources().getColor(Global.backgroundColor6[position % Global.backgroundColor6.length]));
        }

        // The background image cycles by position on its own, whatever the theme.
        holder.backgroundLl.setBackgroundResource(Global.backgroundImage[position % Global.backgroundImage.length]);
        // Each bind overwrites the record's sequence with its displayed position. The item root is
        // then cast to SwipeMenuView and set to open by swiping left.
        spp.setSequence(position);
        ((SwipeMenuView) holder.itemView).setIos(false).setLeftSwipe(true);

        holder.btnDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int pos = result.indexOf(spp);
                if (mOnSwipeListener != null && pos != -1) {
                    // The bound entry's index is looked up when tapped, so it stays current
                    // after a removal without a rebind.
                    mOnSwipeListener.onDel(pos);
                }
            }
        });

        holder.btnReplace.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same lookup as delete; -1 means the record has left the list, and the tap is
                // ignored.
                int pos = result.indexOf(spp);
                if (mOnSwipeListener != null && pos != -1) {
                    mOnSwipeListener.onTop(pos);
                }
            }
        });

        holder.backgroundLl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Uses the position captured at bind time; the size check keeps a tap from reading
                // past the end if the list has shrunk since.
                if (position < result.size()) {
                    if (indexFragment != null) {
                        indexFragment.goPracticeMainFragment(result.get(position));
                    } else if (copyIndex != null) {
                        copyIndex.goPracticeMainFragment(result.get(position));
                    }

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
        return super.getItemViewType(position);
    }

    /**
     * Holds a single listener; a new call replaces the previous one.
     */
    public void setOnDelListener(onSwipeListener mOnSwipeListener) {
        this.mOnSwipeListener = mOnSwipeListener;
    }

    /**
     * Both callbacks receive an index into the adapter's list at the moment of the tap.
     */
    public interface onSwipeListener {
        void onDel(int pos);

        void onTop(int pos);
    }

    /**
     * Looks up the card's views once per inflated item so binding only sets their contents.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {
        final TextView title;
        final Button btnReplace;
        final TextView dayNum;
        final TextView totalNum;
        final RelativeLayout backgroundLl;
        final SwipeMenuView backgroundColor;
        final ImageView switchImage;
        final Button btnDelete;

        public ViewHolder(View view) {
            super(view);
            title = view.findViewById(R.id.index_item_title);
            dayNum = view.findViewById(R.id.index_item_day_num);
            totalNum = view.findViewById(R.id.index_item_total_num);
            backgroundLl = view.findViewById(R.id.index_item_rl_bg);
            backgroundColor = view.findViewById(R.id.index_item_rl);
            switchImage = view.findViewById(R.id.index_item_switch);
            btnReplace = view.findViewById(R.id.btnReplace);
            btnDelete = view.findViewById(R.id.btnDelete);
        }
    }
}
