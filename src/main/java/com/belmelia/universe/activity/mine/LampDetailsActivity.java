package com.belmelia.universe.activity.mine;

import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.belmelia.universe.activity.mine.adapter.ReleaseDetailsAdapter;
import com.belmelia.universe.control.Global;
import com.belmelia.universe.entity.ReleaseData;

import java.util.ArrayList;
import java.util.List;

/**
 * 供灯详情: the counts and every 供灯 record (date, kind, number, amount) from the server.
 */
public class LampDetailsActivity extends PracticeHistoryActivity {
    private final List<ReleaseData> rows = new ArrayList<>();
    private ReleaseDetailsAdapter adapter;

    @Override
    protected String historyUrl() {
        return Global.LAMP_HISTORY;
    }

    @Override
    protected RecyclerView.Adapter<?> adapter() {
        if (adapter == null) adapter = new ReleaseDetailsAdapter(this, rows);
        return adapter;
    }

    @Override
    protected int addRows(String listJson) {
        List<ReleaseData> list = JSON.parseArray(listJson, ReleaseData.class);
        if (list == null) return 0;
        rows.addAll(list);
        return list.size();
    }
}
