/*
 * Lists SD cards, one row each showing the card's name; it starts with an empty list, so rows
 * appear only once data is given to the adapter.
 */
package com.belmelia.universe.activity.devices.voice;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.jieli.filebrowse.bean.SDCardBean;
import com.belmelia.universe.R;

import java.util.ArrayList;

public class SDCardListAdapter extends BaseQuickAdapter<SDCardBean, BaseViewHolder> {

    public SDCardListAdapter() {
        super(R.layout.item_sdcard_list, new ArrayList<>());
    }

    @Override
    protected void convert(BaseViewHolder helper, SDCardBean item) {
        helper.setText(R.id.tv_sdcard_list_name, item.getName());
    }
}
