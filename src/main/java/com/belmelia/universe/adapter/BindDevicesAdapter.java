/*
 * Lists the user's devices and several action entries in one RecyclerView and turns taps into
 * listener calls. An entry is an action when its dev_id equals one of the strings add_new_device,
 * main_connect_again, main_add_device or main_add_camera. The same comparisons pick its icon when
 * device_color is empty and pick which listener method a tap calls. Any other entry is a device:
 * it shows its device_color image or icon_ble, shows a connected marker when getConnected() is 1,
 * and reports its position through connectOthers. When colorChooseId is 3, the text colour and the
 * action icons switch to the sertar variants.
 */
package com.belmelia.universe.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.belmelia.universe.GlideApp;
import com.belmelia.universe.R;
import com.belmelia.universe.entity.SQUserDevice;

import java.util.List;

public class BindDevicesAdapter extends RecyclerView.Adapter {
    private Context mContext;

    private List<SQUserDevice> devList;

    private LayoutInflater mLayoutInflater;
    /**
     * Theme selector; only the value 3 changes anything here, and a change reaches only rows bound
     * afterwards.
     */
    private int colorChooseId = 0;
    public int getThemeType() {
        return colorChooseId;
    }

    public void setThemeType(int colorChoose) {
        colorChooseId = colorChoose;
    }

    /**
     * Optional; taps are ignored while it is null.
     */
    OnDeviceListClickListener mOnDeviceListClickListener;

    public static class ViewHolder extends RecyclerView.ViewHolder {
        public RelativeLayout devItem;
        public ImageView devColor;
        public TextView devName;
        public TextView connected;

        public ViewHolder(View view) {
            super(view);
            devItem = view.findViewById(R.id.dev_item);
            devColor = view.findViewById(R.id.iv_device);
            devName = view.findViewById(R.id.dev_name);
            connected = view.findViewById(R.id.tv_connected);
        }
    }

    public BindDevicesAdapter(List<SQUserDevice> devList, Context context) {
        this.devList = devList;
        this.mContext = context;
        mLayoutInflater = LayoutInflater.from(mContext);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = mLayoutInflater.inflate(R.layout.bind_devices_item, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        ViewHolder viewHolder = (ViewHolder) holder;
        // dev_id is compared with equals on every bind and every tap, so it must not be null.
        final SQUserDevice device = devList.get(position);

        viewHolder.devName.setText(device.getDev_id());
        viewHolder.devName.setTextColor(ContextCompat.getColor(mContext, colorChooseId == 3 ? R.color.theme_sertar_text : R.color.primary_gray_text_color));

        // A non-empty device_color is passed to Glide as an image source and takes precedence over
        // every built-in icon, action entries included.
        if (!TextUtils.isEmpty(device.getDevice_color())) {
            GlideApp.with(mContext).load(device.getDevice_color()).placeholder(R.drawable.icon_ble).into(viewHolder.devColor);
        } else {
            // The strings are read from resources on each bind, so the action entries must carry
            // the same resource text in order to match.
            if (device.getDev_id().equals(mContext.getString(R.string.add_new_device))) {
                viewHolder.devColor.setImageResource(colorChooseId == 3 ? R.drawable.main_icon_add_sertar : R.drawable.main_icon_add);
            } else if (device.getDev_id().equals(mContext.getString(R.string.main_connect_again))) {
                viewHolder.devColor.setImageResource(colorChooseId == 3 ? R.drawable.icon_connect_again_sertar : R.drawable.icon_connect_again);
            } else if (device.getDev_id().equals(mContext.getString(R.string.main_add_device))) {
                viewHolder.devColor.setImageResource(colorChooseId == 3 ? R.drawable.device_manager_sertar : R.drawable.device_manager);
            } else if (device.getDev_id().equals(mContext.getString(R.string.main_add_camera))) {
                viewHolder.devColor.setImageResource(colorChooseId == 3 ? R.drawable.icon_main_camera_sertar : R.drawable.icon_main_camera);
            } else {
                viewHolder.devColor.setImageResource(R.drawable.icon_ble);
            }
        }
        // Only the exact value 1 shows the marker. INVISIBLE rather than GONE keeps the row's
        // layout the same either way.
        if (device.getConnected() == 1) {
            viewHolder.connected.setVisibility(View.VISIBLE);
        } else {
            viewHolder.connected.setVisibility(View.INVISIBLE);
        }

        // A new listener is set on every bind, replacing the one from the holder's previous item.
        viewHolder.devItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The checks run in the same order as the icon choice above, so the action matches
                // the icon chosen when device_color is empty.
                if (mOnDeviceListClickListener != null) {
                    if (device.getDev_id().equals(mContext.getString(R.string.add_new_device))) {
                        mOnDeviceListClickListener.addDevice();
                    } else if (device.getDev_id().equals(mContext.getString(R.string.main_connect_again))) {
                        mOnDeviceListClickListener.connectAgain();
                    } else if (device.getDev_id().equals(mContext.getString(R.string.main_add_device))) {
                        mOnDeviceListClickListener.deviceManager();
                    } else if (device.getDev_id().equals(mContext.getString(R.string.main_add_camera))) {
                        mOnDeviceListClickListener.deviceCamera();
                    } else {
                        // This position is the one captured at bind time, not the holder's current
                        // adapter position.
                        mOnDeviceListClickListener.connectOthers(position);
                    }
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return devList.size();
    }

    /**
     * Replaces any earlier listener; passing null turns taps off.
     */
    public void setOnDeviceListClickListener(OnDeviceListClickListener mOnDeviceListClickListener) {
        this.mOnDeviceListClickListener = mOnDeviceListClickListener;
    }

    /**
     * Callbacks for the four action entries, plus connectOthers for a device entry, which receives
     * that entry's index in devList.
     */
    public interface OnDeviceListClickListener {
        void connectOthers(int position);

        void addDevice();

        void connectAgain();

        void deviceManager();

        void deviceCamera();
    }
}
