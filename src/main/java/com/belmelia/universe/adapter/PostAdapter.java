/*
 * Lists practice posts as numbered rows and opens a detail screen when a row's button is tapped.
 * Rows are inflated from item_post, and their views are wired by ButterKnife through the
 * ViewHolder binding. onBindViewHolder fills the number, title and total. The click handler passes
 * a list index to toPostInfoActivity, which packs that SQPostPractice into an Intent. It then
 * starts PostDetailsActivity for a result on the hosting AllPostActivity.
 */
package com.belmelia.universe.adapter;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.belmelia.universe.R;
import com.belmelia.universe.activity.mine.AllPostActivity;
import com.belmelia.universe.activity.mine.PostDetailsActivity;
import com.belmelia.universe.entity.SQPostPractice;

import java.util.List;

public class PostAdapter extends RecyclerView.Adapter<PostAdapter.ViewHolder> {

    private LayoutInflater mLayoutInflater;
    public static final int ALLPOST_TO_DETAIL_REQUEST_CODE = 1004;

    private List<SQPostPractice> result;
    private AllPostActivity mContext;

    public PostAdapter(Context context, List<SQPostPractice> result) {
        mLayoutInflater = LayoutInflater.from(context);
        // The context must be an AllPostActivity, because any other Context makes this cast throw;
        // that activity is later used to start the detail screen for a result.
        this.mContext = (AllPostActivity) context;
        this.result = result;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(mLayoutInflater.inflate(R.layout.item_post,parent,false));
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {
        final SQPostPractice sqPostPractice = result.get(position);
        // Row numbers are 1-based, so position 0 shows "1".
        holder.num.setText(String.valueOf(position + 1));
        holder.name.setText(sqPostPractice.getTitle());
        holder.total.setText(sqPostPractice.getTotal_num_str());

        holder.toInfoBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The index is read from the holder at tap time, not from the bound position, and
                // one is subtracted, so a holder at adapter position 3 opens result.get(2).
                int pos = holder.getAdapterPosition()-1;
                toPostInfoActivity(pos);
            }
        });

    }

    private void toPostInfoActivity(int pos){
        Intent intent = new Intent(mContext,PostDetailsActivity.class);
        Bundle bundle = new Bundle();
        // The post travels as a Parcelable under the key "SQPostPractice", with a "fromPost"
        // marker of "allpost" beside it.
        bundle.putParcelable("SQPostPractice",result.get(pos));
        bundle.putString("fromPost","allpost");
        intent.putExtras(bundle);
        // The outcome returns to AllPostActivity's onActivityResult under request code 1004.
        mContext.startActivityForResult(intent, ALLPOST_TO_DETAIL_REQUEST_CODE);
    }

    @Override
    public int getItemCount() {
        return result.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {

        @BindView(R.id.data_info_num)
        TextView num;

        @BindView(R.id.data_info_name)
        TextView name;

        @BindView(R.id.data_info_total)
        TextView total;

        @BindView(R.id.data_info_btn)
        LinearLayout toInfoBtn;

        public ViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }

}
