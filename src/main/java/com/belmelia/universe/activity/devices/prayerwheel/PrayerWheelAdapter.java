/*
 * Shows a list of SQPost records as rows. A record with a positive post id becomes a numbered
 * entry with its title and its day and total counts; any other record becomes an "add" placeholder
 * row. The two count format strings are read from resources once, in the constructor, and reused
 * for every row. Row clicks are passed by position to a listener set through setItemClickListener.
 * The adapter keeps the caller's list as given and reads it directly for size and items.
 */
package com.belmelia.universe.activity.devices.prayerwheel;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.belmelia.universe.R;
import com.belmelia.universe.database.entity.SQPost;

import java.util.List;

class PrayerWheelAdapter extends RecyclerView.Adapter {


    private Context mContext;
    private PrayerWheelItemClickListener mItemClickListener;
    /**
     * Slot 0 holds the per-day format and slot 1 the total format; the constructor fills both.
     */
    private String[] dayAndTotalNum = new String[2];
    private List<SQPost> result;

    public PrayerWheelAdapter(Context context, List<SQPost> result) {
        mContext = context;
        this.result = result;
        dayAndTotalNum[0] = mContext.getResources().getString(R.string.post_index_item_day);
        dayAndTotalNum[1] = mContext.getResources().getString(R.string.post_index_item_total);
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {

        View view = LayoutInflater.from(mContext).inflate(R.layout.item_prayer_wheel_list, viewGroup, false);

        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder viewHolder, final int position) {

        // The cast holds because onCreateViewHolder creates only this ViewHolder type.
        ViewHolder holder = (ViewHolder) viewHolder;
        SQPost sqPost = result.get(position);

        // A post id above zero marks a real entry; zero or a negative id selects the placeholder
        // branch.
        if (sqPost.getPost_id()>0) {
            // Numbering is one-based, so position 0 shows "1".
            holder.mTvSequence.setText(String.valueOf(position + 1));
            holder.mTvName.setText(sqPost.getTitle());
            // Rows are recycled, so a row last used as a placeholder may still have its count and
            // arrow hidden; they are shown again here.
            if (holder.mTvNum.getVisibility() == View.GONE) {
                holder.mTvNum.setVisibility(View.VISIBLE);
                holder.mIvNext.setVisibility(View.VISIBLE);
            }

            StringBuffer buffer = new StringBuffer();
            // Each format string takes one count. The two results are joined with a single space
            // into one line: the day text, then the total text.
            String strDayNum = String.format(dayAndTotalNum[0], sqPost.getDay_num());
            String strTotalNum = String.format(dayAndTotalNum[1], sqPost.getTotal_num());
            buffer.append(strDayNum).append(" ").append(strTotalNum);
            holder.mTvNum.setText(buffer.toString());
        } else {
            // This is the reverse case: it hides the count and arrow left visible by a row that
            // last showed a real entry.
            if (holder.mTvNum.getVisibility() == View.VISIBLE) {
                holder.mTvNum.setVisibility(View.GONE);
                holder.mIvNext.setVisibility(View.GONE);
            }
            holder.mTvName.setText("点击添加转经筒");
            holder.mTvSequence.setText("+");

        }

        // A new listener is set on each bind, so a click reports the position bound here. If no
        // listener has been set, the click does nothing.
        holder.mItemWheel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mItemClickListener!=null){
                    mItemClickListener.onItemClick(position);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return result.size();
    }

    

    public static class ViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.tv_sequence)
        TextView mTvSequence;
        @BindView(R.id.tv_name)
        TextView mTvName;
        @BindView(R.id.tv_num)
        TextView mTvNum;
        @BindView(R.id.item_wheel)
        ConstraintLayout mItemWheel;
        @BindView(R.id.iv_next)
        ImageView mIvNext;

        public ViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    
    }

    /**
     * Rows read the field only when clicked, so rows that are already bound also use a listener
     * set later.
     */
    public void setItemClickListener(PrayerWheelItemClickListener mItemClickListener) {
        this.mItemClickListener = mItemClickListener;
    }

    public interface PrayerWheelItemClickListener {
        void onItemClick(int position);
    }
}
