/*
 * Shows the same ranked practice entries as PostEnterItemAdapter, but with a classroom line and no
 * like button, using fragment_post_enter_third_item. Each bind loads the avatar with a circle crop
 * and a fallback icon, and numbers the row from 1. It shows the larger of the day and total counts
 * through the count pattern, then sets the dharma name and classroom. setUnit rewrites that
 * pattern for rows bound afterwards.
 */
package com.belmelia.universe.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.belmelia.universe.CircleTransform;
import com.belmelia.universe.GlideApp;
import com.belmelia.universe.R;
import com.belmelia.universe.entity.SQPostEnter;
import com.belmelia.universe.view.AlwaysMarqueeTextView;

import java.util.List;
import java.util.Locale;

public class PostEnterItemThirdAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private Context context;
    private LayoutInflater mLayoutInflater;
    private List<SQPostEnter> result;
    /**
     * Count pattern from post_enter_count, possibly rewritten by setUnit before rows are bound.
     */
    private String countStr;

    public PostEnterItemThirdAdapter(Context context, List<SQPostEnter> result) {
        mLayoutInflater = LayoutInflater.from(context);
        this.result = result;
        this.context=context;
        countStr=context.getResources().getString(R.string.post_enter_count);
    }

    /**
     * Substitutes the given unit for the default practice_unit_bian text in the pattern, and
     * ignores null or empty input. Since countStr itself is changed, repeated calls search the
     * edited string rather than the resource text.
     */
    public void setUnit(String unit){
        if(!TextUtils.isEmpty(unit)){
            countStr=countStr.replace(context.getString(R.string.practice_unit_bian),unit);
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(mLayoutInflater.inflate(R.layout.fragment_post_enter_third_item, parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ViewHolder viewHolder= (ViewHolder) holder;
        // No listeners are attached here, so binding only copies entry data into the views.
        SQPostEnter sqPostEnter=result.get(position);

        //头像
        GlideApp.with(context)
                .load(sqPostEnter.getHead_url())
                .transform(new CircleTransform(context))
                .error(R.drawable.icon_headimg)
                .into(viewHolder.headImg);

        //排名
        viewHolder.rank.setText(String.valueOf(position+1));

        //数量
        long total=sqPostEnter.getDay_num();
        // For example, day_num 10 with total_num 7 keeps 10, while total_num 25 replaces it.
        if(sqPostEnter.getTotal_num()>total){
            total=sqPostEnter.getTotal_num();
        }
        // The count is passed as a long, and digit formatting follows the device's default locale.
        viewHolder.count.setText(String.format(Locale.getDefault(), countStr,total));

        //法号
        viewHolder.nickname.setText(sqPostEnter.getFahao());

        //学习班级
        viewHolder.classRoom.setText(sqPostEnter.getClassroom());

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
        final TextView rank;
        final TextView count;
        final AlwaysMarqueeTextView nickname;
        //学习班级
        final TextView classRoom;
        final ImageView headImg;

        public ViewHolder(View view) {
            super(view);
            rank= view.findViewById(R.id.post_enter_rank);
            count= view.findViewById(R.id.post_enter_count);
            nickname= view.findViewById(R.id.post_enter_nickname);
            // post_classroom must exist in the third item layout; if it is missing, classRoom is
            // null and setText in the bind throws.
            classRoom= view.findViewById(R.id.post_classroom);
            headImg= view.findViewById(R.id.post_enter_headimg);

        }
    }
}
