/*
 * Backs an AdapterView list of phone areas inside ChoosePhoneAreaActivity, showing each entry's
 * name, area and id. getView reuses a recycled row when given one and caches its views in a
 * ViewHolder kept in the row's tag. Tapping a row posts that PhoneArea on RxBus under the tag
 * "RegistMobileActivity" and then calls the activity's exit.
 */
package com.belmelia.universe.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.belmelia.universe.R;
import com.belmelia.universe.activity.login.ChoosePhoneAreaActivity;
import com.belmelia.universe.entity.JsonPhoneAreaList;
import com.belmelia.universe.utils.RxBus;

import java.util.List;

public class PhoneAreaAdapter extends BaseAdapter {


    private List<JsonPhoneAreaList.PhoneArea> result;
    private ChoosePhoneAreaActivity mContext;

    private LayoutInflater mLayoutInflater;

    public PhoneAreaAdapter(Context context, List<JsonPhoneAreaList.PhoneArea> data) {
        this.mLayoutInflater = LayoutInflater.from(context);
        // The context must be a ChoosePhoneAreaActivity; any other context makes this cast throw
        // ClassCastException.
        this.mContext = (ChoosePhoneAreaActivity) context;
        this.result = data;
    }

    @Override
    public int getCount() {
        return result.size();
    }

    @Override
    public Object getItem(int position) {
        return result.get(position);
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        if (convertView == null) {
            convertView = mLayoutInflater.inflate(R.layout.item_phone_area, parent, false);
        }

        ViewHolder holder = (ViewHolder) convertView.getTag();
        // A fresh row, or a recycled one without a tag, gets its views looked up once and stored
        // in the tag.
        if (holder == null) {
            holder = new ViewHolder();
            holder.phoneAreaId = convertView.findViewById(R.id.tv_phone_area_id);
            holder.phoneArea = convertView.findViewById(R.id.tv_phone_area);
            holder.phoneAreaNum = convertView.findViewById(R.id.tv_phone_area_num);
            holder.chooseArea = convertView.findViewById(R.id.rl_choose_area);
            convertView.setTag(holder);
        }

        JsonPhoneAreaList.PhoneArea phoneArea = result.get(position);

        holder.phoneArea.setText(phoneArea.getName());
        holder.phoneAreaNum.setText(phoneArea.getArea());
        // Appending "" makes the id a String, so setText shows it as characters and never treats a
        // number as a resource id.
        holder.phoneAreaId.setText(phoneArea.getId() + "");

        holder.chooseArea.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The position is the one bound into this listener, and the row's listener is
                // replaced on each getView, so a reused row reports its current entry.
                RxBus.getDefault().post(result.get(position), "RegistMobileActivity");
                mContext.exit();
            }
        });

        return convertView;
    }

    class ViewHolder {
        TextView phoneAreaId;
        TextView phoneArea;
        TextView phoneAreaNum;
        LinearLayout chooseArea;
    }

}
