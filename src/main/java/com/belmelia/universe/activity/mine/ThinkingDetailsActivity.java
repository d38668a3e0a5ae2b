/*
 * Thinking-record history screen: it gives the base class the thinking endpoint and a
 * ThinkingDetailsAdapter over its rows, and it appends each page's list parsed as ThinkData.
 */
package com.belmelia.universe.activity.mine;

import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.belmelia.universe.activity.mine.adapter.ThinkingDetailsAdapter;
import com.belmelia.universe.control.Global;
import com.belmelia.universe.entity.ThinkData;

import java.util.ArrayList;
import java.util.List;

/**
 * 思维详情: the counts and every thinking record (date, course, number) from the server.
 */
public class ThinkingDetailsActivity extends PracticeHistoryActivity {
    private final List<ThinkData> rows = new ArrayList<>();
    private ThinkingDetailsAdapter adapter;

    @Override
    protected String historyUrl() {
        return Global.THINKING_HISTORY;
    }

    @Override
    protected RecyclerView.Adapter<?> adapter() {
        // Created on the first call and reused afterwards, since the base class notifies whatever
        // adapter() returns after each page.
        if (adapter == null) adapter = new ThinkingDetailsAdapter(this, rows);
        return adapter;
    }

    @Override
    protected int addRows(String listJson) {
        List<ThinkData> list = JSON.parseArray(listJson, ThinkData.class);
        // A list that doesn't parse adds nothing and counts as 0 rows, so the offset stays put.
        if (list == null) return 0;
        rows.addAll(list);
        return list.size();
    }
}
