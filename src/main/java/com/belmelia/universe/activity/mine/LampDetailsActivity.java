package com.belmelia.universe.activity.mine;

import com.belmelia.universe.control.Global;

/**
 * 供灯详情: the counts and every 供灯 record (date, kind, number, amount) from the server, listed as
 * ReleaseDetailsActivity lists its records.
 */
public class LampDetailsActivity extends ReleaseDetailsActivity {

    @Override
    protected String historyUrl() {
        // Only the history endpoint differs. Layout and listing come from ReleaseDetailsActivity.
        return Global.LAMP_HISTORY;
    }
}
