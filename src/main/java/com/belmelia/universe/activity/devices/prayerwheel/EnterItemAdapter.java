/*
 * Displays the ranking entries of a shared list and sends a like for an entry. onBindViewHolder
 * fills each row from the SQPostEnter at that position and attaches a like handler. The handler
 * calls addLikeCount, which posts the entry's hpid and, on success, increments its like count and
 * redraws that row. The list belongs to the caller and is read directly, so the caller must notify
 * after changing it.
 */
package com.belmelia.universe.activity.devices.prayerwheel;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.Request;
import com.android.volley.Response;
import com.orhanobut.logger.Logger;
import com.belmelia.universe.CircleTransform;
import com.belmelia.universe.GlideApp;
import com.belmelia.universe.R;
import com.belmelia.universe.control.Global;
import com.belmelia.universe.control.VolleySingleton;
import com.belmelia.universe.entity.SQPostEnter;
import com.belmelia.universe.utils.JsonFilter;

import java.util.List;

import org.json.JSONObject;

public class EnterItemAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * The same list object the fragment appends to.
     */
    private List<SQPostEnter> result;
    private Context context;
    private LayoutInflater mLayoutInflater;
    /**
     * Holds a row's views, looked up once per inflated row.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {
        final ImageView likeBtn;
        final TextView likeNum;
        final TextView rank;
        final TextView count;
        final TextView nickname;
        final ImageView headImg;

        public ViewHolder(final View view) {
            super(view);
            this.rank = view.findViewById(R.id.post_enter_rank);
            this.count = view.findViewById(R.id.post_enter_count);
            this.nickname = view.findViewById(R.id.post_enter_nickname);
            this.likeNum = view.findViewById(R.id.post_enter_like_num);
            this.headImg = view.findViewById(R.id.post_enter_headimg);
            this.likeBtn = view.findViewById(R.id.post_enter_like_btn);

        }

    }

    public EnterItemAdapter(Context context,
                            List<SQPostEnter> result) {
        mLayoutInflater = LayoutInflater.from(context);
        this.result = result;
        this.context = context;
    }

    /**
     * Delegates to the default, so all rows share one view type.
     */
    @Override
    public int getItemViewType(int position) {
        return super.getItemViewType(position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        return new ViewHolder(mLayoutInflater.inflate(R.layout.fragment_enter_item, parent, false));

    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        final ViewHolder mHolder = (ViewHolder) holder;
        final SQPostEnter result = this.result.get(position);
        GlideApp.with(context).load(result.getHead_url())
                .transform(new CircleTransform(context))
                .error(R.drawable.icon_headimg).into(mHolder.headImg);
        // The rank shown is position plus one, so it follows list order rather than any rank
        // field.
        mHolder.rank.setText(String.valueOf(position + 1));
        // Shows the larger of the day and total counts; for a day count of 12 and a total of 300
        // the row shows 300.
        long num = result.getDay_num();
        if (result.getTotal_num() > num) {
            num = result.getTotal_num();
        }
        mHolder.count.setText(String.valueOf(num));
        mHolder.nickname.setText(result.getFahao());
        // The position is read at click time rather than at bind time, so it matches the row's
        // current place.
        mHolder.likeBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
               // the wrapping LRecyclerViewAdapter adds a refresh header at position 0
               addLikeCount(mHolder.getAdapterPosition()-1);
            }
        });
        mHolder.likeNum.setText(String.valueOf(result.getAlike_counts()));
    }

    /**
     * postPosition indexes the data list, and the request body carries the access token and the
     * entry's hpid. Only a successful response changes anything: the in-memory count is bumped
     * instead of refetching the list.
     */
    private void addLikeCount(final int postPosition) {
        final SQPostEnter postEnter = result.get(postPosition);
        JSONObject jo = JsonFilter.parseObject("{\"access_token\":\"TOKEN\",\"hpid\":\"HPID\"}".replace("TOKEN",
                Global.getG().getAToken()).replace("HPID", postEnter.getHpid()));

        VolleySingleton.getVolleySingleton().addJsonObjectRequest(context, Request.Method.POST,
                "https://service.example/post/index/click-alike",
                jo, new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        Logger.e("ADD_POST_ENTER_LIKE:" + response.toString());
                        if (JsonFilter.getIsSuccess(response)) {
                            postEnter.addAlike_counts();
                            notifyItemChanged(postPosition);
                        }
                    }
                });
    }

    /**
     * Counts only data entries; the refresh header is added by the wrapping adapter.
     */
    @Override
    public int getItemCount() {
        return result.size();
    }

}
