/*
 * Fills a RecyclerView with SQUserDevice rows, showing each device's id, icon, display name and
 * connection state. The list is stored as passed in and read live by getItemCount and
 * onBindViewHolder. The theme value set through setThemeType affects the id color at the next
 * bind. Taps on a row or on its rename icon are passed by position to the registered listener, if
 * one is set.
 */
package com.belmelia.universe.activity.devices;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.belmelia.universe.GlideApp;
import com.belmelia.universe.R;
import com.belmelia.universe.entity.SQUserDevice;

import java.util.List;

public class BleDevicesAdapter extends RecyclerView.Adapter {
    private List<SQUserDevice> devList;
    private Context mContext;
    private LayoutInflater mLayoutInflater;
    /**
     * Starts at 0; in this adapter only the value 3 changes anything, the id text color.
     */
    private int colorChooseId = 0;
    public int getThemeType() {
        return colorChooseId;
    }

    public void setThemeType(int colorChooseId) {
        this.colorChooseId = colorChooseId;
    }
    /**
     * The list reference is stored directly, so the caller's later changes to it appear at the
     * next bind.
     */
    public BleDevicesAdapter(List<SQUserDevice> devList, Context mContext) {
        this.devList = devList;
        this.mContext = mContext;
        mLayoutInflater = LayoutInflater.from(mContext);
    }
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = mLayoutInflater.inflate(R.layout.bind_ble_devices, parent, false);
        return new ViewHolder(view);
    }
    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, final int position) {
        ViewHolder viewHolder = (ViewHolder) holder;
        SQUserDevice sqUserDevice = devList.get(position);
        viewHolder.devName.setText(sqUserDevice.getDev_id());
        // theme type 3 uses its own text color
        viewHolder.devName.setTextColor(ContextCompat.getColor(mContext, colorChooseId == 3 ? R.color.theme_sertar_text : R.color.primary_gray_text_color));
        // A non-empty device_color is loaded as an image through Glide. Otherwise the id prefix
        // picks a local icon, e.g. "SQT01" gets icon_ble_voice and "SQN01" gets icon_ble.
        if (!TextUtils.isEmpty(sqUserDevice.getDevice_color())) {
            GlideApp.with(mContext).load(sqUserDevice.getDevice_color()).placeholder(R.drawable.icon_ble).into(viewHolder.devColor);
        } else {
            if (sqUserDevice.getDev_id().startsWith("SQT")) {
                viewHolder.devColor.setImageResource(R.drawable.icon_ble_voice);
            } else {
                viewHolder.devColor.setImageResource(R.drawable.icon_ble);
            }
        }
        // Order of choice: a custom name unless empty or the literal text "null", then the SQN
        // prefix, then SQT, then the default. E.g. name "null" with id "SQN7" shows "三千念珠计数器".
        if(!TextUtils.isEmpty(sqUserDevice.getDevice_name()) && !"null".equals(sqUserDevice.getDevice_name())) {
            viewHolder.mTvCustomName.setText(sqUserDevice.getDevice_name());
        }else if(sqUserDevice.getDev_id().startsWith("SQN")){
            viewHolder.mTvCustomName.setText("三千念珠计数器");
        }else if(sqUserDevice.getDev_id().startsWith("SQT")){
            viewHolder.mTvCustomName.setText("小千蓝牙音箱");
        }else {
            viewHolder.mTvCustomName.setText("三千计");
        }

        // Only the value 1 counts as connected; any other value dims the icon to 35% and hides the
        // connected label.
        if (sqUserDevice.getConnected() == 1) {
            viewHolder.devColor.setAlpha(1.0f);
            viewHolder.mTvConnected.setVisibility(View.VISIBLE);
        } else {
            viewHolder.devColor.setAlpha(0.35f);
            viewHolder.mTvConnected.setVisibility(View.GONE);
        }
        // Both handlers pass the position captured at this bind, and taps do nothing while no
        // listener is set.
        viewHolder.devItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mOnDeviceListClickListener != null) {
                    mOnDeviceListClickListener.connectOthers(position);
                }
            }
        });

        viewHolder.mIvCustomName.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mOnDeviceListClickListener != null) {
                    mOnDeviceListClickListener.onCustomName(position);
                }
            }
        });
    }
    @Override
    public int getItemCount() {
        return devList.size();
    }
    /**
     * Finds each row's views once when the row is inflated, so binds only set content.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {
        public ConstraintLayout devItem;
        public ImageView devColor,mIvCustomName;
        public TextView devName,mTvConnected,mTvCustomName;
        public ViewHolder(View view) {
            super(view);
            devItem = view.findViewById(R.id.dev_item);
            devColor = view.findViewById(R.id.iv_device);
            mIvCustomName = view.findViewById(R.id.iv_custom_name);
            devName = view.findViewById(R.id.dev_name);
            mTvConnected = view.findViewById(R.id.tv_connected);
            mTvCustomName = view.findViewById(R.id.dev_custom_name);
        }
    }
    /**
     * Stays null until setBleDevicesClickListener is called; both click handlers check it first.
     */
    OnBleDevicesClickListener mOnDeviceListClickListener;
    public void setBleDevicesClickListener(OnBleDevicesClickListener listener) {
        mOnDeviceListClickListener = listener;
    }

    /**
     * Both callbacks receive the adapter position of the tapped row, one for a row tap and one for
     * the rename icon.
     */
    public interface OnBleDevicesClickListener {
        void connectOthers(int pos);
        void onCustomName(int pos);
    }
}
