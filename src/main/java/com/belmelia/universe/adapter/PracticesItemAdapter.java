/*
 * Shows a list of practice entries as rows of an icon plus a title. One row layout is inflated per
 * holder and filled from the list when it is bound. The list is kept by reference, so changes to
 * it only appear after the caller notifies the adapter.
 */
package com.belmelia.universe.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.belmelia.universe.GlideApp;
import com.belmelia.universe.R;
import com.belmelia.universe.entity.SQPostPractice;

import java.util.List;

public class PracticesItemAdapter extends RecyclerView.Adapter<PracticesItemAdapter.ViewHolder> {
    private Context mContext;
    private LayoutInflater mLayoutInflater;
    private List<SQPostPractice> result;

    public PracticesItemAdapter(Context context, List<SQPostPractice> result) {
        this.mLayoutInflater = LayoutInflater.from(context);
        this.mContext = context;
        this.result = result;

    }

    @Override
    public PracticesItemAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = mLayoutInflater.inflate(R.layout.item_practice, parent, false);
        return new PracticesItemAdapter.ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final PracticesItemAdapter.ViewHolder holder, int position) {
        SQPostPractice bean = result.get(position);
        // An entry whose type is -1 is drawn as the add button: a fixed icon and label, with no
        // image load, and the entry's own title is ignored.
        if (bean.getType() == -1) {
            holder.mPracticeIcon.setImageResource(R.drawable.main_icon_add);
            holder.mPracticeTitle.setText(R.string.dialog_input_add);
        } else {
            // Other entries load their icon from a URL; if loading fails, the fixed practice
            // drawable is shown instead.
            GlideApp.with(mContext).load(bean.getIco_url()).error(R.drawable.practice_icon_worship_9)
                            .into(holder.mPracticeIcon);
            holder.mPracticeTitle.setText(bean.getTitle());
        }
    }

    @Override
    public int getItemCount() {

        // The row count follows the list size directly, so an empty list shows no rows, add button
        // included.
        return result.size();
    }


    public class ViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.iv_practice_icon)
        ImageView mPracticeIcon;
        @BindView(R.id.tv_pravtice_title)
        TextView mPracticeTitle;

        public ViewHolder(View loadView) {
            super(loadView);
            // Fills the two annotated fields from the row view; both IDs must exist in the row
            // layout or binding throws.
            ButterKnife.bind(this, loadView);
        }
    }
}
