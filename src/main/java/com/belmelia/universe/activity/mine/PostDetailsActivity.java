/*
 * Shows a counter practice's day-by-day history. The base class pages the records in from the
 * server. This class keeps each page's rows as plain JSON objects and shows each row as a date
 * over a count with the practice's unit.
 */
package com.belmelia.universe.activity.mine;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.belmelia.universe.control.Global;

import java.util.ArrayList;
import java.util.List;

/**
 * 功课详情 of a counter practice: the counts and the day-by-day history the server keeps
 * (separate/statistics/get-history-list: date and that day's number).
 */
public class PostDetailsActivity extends PracticeHistoryActivity {
    /**
     * Rows of every page loaded so far, in arrival order. addRows only appends, so earlier pages
     * stay, and the adapter reads the rows by position.
     */
    private final List<JSONObject> days = new ArrayList<>();
    private RecyclerView.Adapter<RecyclerView.ViewHolder> adapter;

    @Override
    protected String historyUrl() {
        return Global.GET_POST_HISTORY_LIST;
    }

    @Override
    protected RecyclerView.Adapter<?> adapter() {
        // Built once and cached, because the base class calls adapter() both to attach the list
        // and to notify it after each page, so both calls must return the same instance.
        if (adapter == null) {
            adapter = new RecyclerView.Adapter<RecyclerView.ViewHolder>() {
                @Override
                public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
                    View v = LayoutInflater.from(parent.getContext()).inflate(android.R.layout.simple_list_item_2, parent, false);
                    return new RecyclerView.ViewHolder(v) {
                    };
                }

                @Override
                public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
                    // The first line shows the date string. The second shows the number, a space
                    // and the unit of sqPost, so a number of 108 shows as 108 followed by the
                    // unit. fastjson's getLongValue gives 0 when number is missing.
                    JSONObject day = days.get(position);
                    ((TextView) holder.itemView.findViewById(android.R.id.text1)).setText(day.getString("date"));
                    ((TextView) holder.itemView.findViewById(android.R.id.text2)).setText(day.getLongValue("number") + " " + sqPost.getUnit());
                }

                @Override
                public int getItemCount() {
                    return days.size();
                }
            };
        }
        return adapter;
    }

    @Override
    protected int addRows(String listJson) {
        // A null parse result adds nothing and reports 0 rows, so the base class's loaded offset
        // does not move.
        List<JSONObject> list = JSON.parseArray(listJson, JSONObject.class);
        if (list == null) return 0;
        days.addAll(list);
        return list.size();
    }
}
