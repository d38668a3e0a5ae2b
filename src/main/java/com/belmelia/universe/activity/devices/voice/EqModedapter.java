/*
 * Shows EQ mode beans as selectable labels. One selected mode is kept in selectMode, which starts
 * at -1 so that nothing is selected, and setSelectMode redraws every item.
 */
package com.belmelia.universe.activity.devices.voice;

import android.view.View;

import androidx.annotation.Nullable;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.belmelia.universe.R;

import java.util.List;

public class EqModedapter extends BaseQuickAdapter<EqBean, BaseViewHolder> {
    private  int selectMode = -1;

    public EqModedapter(@Nullable List<EqBean> data) {
        super(R.layout.item_eq_mode,data);
    }

    public void setSelectMode(int selectMode){
        this.selectMode = selectMode;
        notifyDataSetChanged();
    }


    public int getSelectMode() {
        return selectMode;
    }

    @Override
    protected void convert(BaseViewHolder helper, EqBean eqBean) {
        // Only the item whose mode equals selectMode gets the selected state.
        helper.getView(R.id.tv_eq_mode_name).setSelected(eqBean.getMode() == selectMode);
        // Beans with mode -1 are hidden.
        helper.getView(R.id.tv_eq_mode_name).setVisibility(eqBean.getMode() == -1?View.GONE:View.VISIBLE);
        helper.setText(R.id.tv_eq_mode_name,eqBean.getName());
    }

}
