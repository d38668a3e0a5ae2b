/*
 * Shows a list of saved devices in a RecyclerView, one row per SQUserDevice in the given list, and
 * passes taps on to a listener. onCreateViewHolder inflates the row layout, and ButterKnife binds
 * that layout's views into ViewHolder fields. onBindViewHolder then fills those fields from the
 * item at that position, choosing a model label from the id prefix when no custom name is set.
 * Clicks reach a listener only after setDeviceManagerClickListener has been called.
 */
package com.belmelia.universe.activity.mine.adapter

import android.content.Context
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView
import butterknife.BindView
import butterknife.ButterKnife
import com.orhanobut.logger.Logger
import com.belmelia.universe.GlideApp
import com.belmelia.universe.R
import com.belmelia.universe.entity.SQUserDevice

class SavedDeviceAdapter(private val context: Context, private val result: List<SQUserDevice>) :
        RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    private val mLayoutInflater: LayoutInflater = LayoutInflater.from(context)
    /**
     * Stays null until setDeviceManagerClickListener is called, so clicks before that are logged
     * but go nowhere because of the safe calls.
     */
    private var mDeviceManagerClickListener: OnDeviceManagerClickListener?=null

    interface OnDeviceManagerClickListener {
        fun onManagerClick(position: Int)
        fun onItemClick(position: Int)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return ViewHolder(mLayoutInflater.inflate(R.layout.item_device_manage_saved, parent, false))
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // The cast holds because onCreateViewHolder only ever creates this ViewHolder type.
        var viewHolder = holder as ViewHolder
        var item = result[position]
        if (!TextUtils.isEmpty(item.device_color)){
            // Glide loads device_color as an image source and shows the BLE icon while it loads;
            // an empty value skips the load.
            GlideApp.with(context).load(item.device_color).placeholder(R.drawable.icon_ble).into(viewHolder.mIvBleDevice!!)
        }
        // The id line is a fixed label followed by dev_id.
        viewHolder.mTvDeviceName!!.text = "设备编码："+item.dev_id
        if (TextUtils.isEmpty(item.device_name)){
            // No custom name: derive the model name from the device id prefix
            if (item.dev_id.startsWith("SQB") || item.dev_id.startsWith("SQD")){
                // For example, dev_id "SQD7" matches here, "SQC7" matches the next branch, and an
                // id with no listed prefix, such as "X12", gets the label in the final else.
                viewHolder.mTvDeviceCustom!!.text = "1.5代三千计计数器"
            }else if (item.dev_id.startsWith("SQC")){
                viewHolder.mTvDeviceCustom!!.text = "2代三千计计数器"
            }else if (item.dev_id.startsWith("SQN")){
                viewHolder.mTvDeviceCustom!!.text = "三千念佛珠计数器"
            }else if (item.dev_id.startsWith("SQT")){
                viewHolder.mTvDeviceCustom!!.text = "小千智能音箱"
            }else{
                viewHolder.mTvDeviceCustom!!.text = "1代三千计计数器"
            }
        }else{
            // A non-empty custom name always takes precedence over the prefix-based label.
            viewHolder.mTvDeviceCustom!!.text = item.device_name
        }

        // Only the value 1 shows the connected badge; any other value hides it, and INVISIBLE
        // keeps its space in the layout.
        if (item.connected == 1){
            viewHolder.mTvConnected!!.visibility = View.VISIBLE
        }else{
            viewHolder.mTvConnected!!.visibility = View.INVISIBLE
        }
        viewHolder.mTvManager!!.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
               Logger.e("点击了管理")
                // position is captured at bind time, so the listener receives the index this row
                // had when it was last bound.
                mDeviceManagerClickListener?.onManagerClick(position)
            }
        })

        viewHolder.mItem!!.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                Logger.e("点击了Item")

                // Only devices that are not connected react to an item click
                if (item.connected == 0){
                    mDeviceManagerClickListener?.onItemClick(position)
                }
            }
        })

    }

    override fun getItemCount(): Int {
        return result.size
    }

    /**
     * Returns the default view type for every row, so all rows share one layout.
     */
    override fun getItemViewType(position: Int): Int {
        return super.getItemViewType(position)
    }

    /**
     * The fields start null and are filled by ButterKnife.bind in init, which is why
     * onBindViewHolder dereferences them with !!.
     */
    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

        @BindView(R.id.iv_ble_device)
        var mIvBleDevice: ImageView?=null

        @BindView(R.id.tv_device_custom_name)
        var mTvDeviceCustom: TextView?=null

        @BindView(R.id.tv_device_name)
        var mTvDeviceName: TextView?=null

        @BindView(R.id.tv_manager)
        var mTvManager: TextView?=null

        @BindView(R.id.tv_connected)
        var mTvConnected: TextView?=null

        @BindView(R.id.ble_item)
        var mItem: ConstraintLayout?=null

        init {
            ButterKnife.bind(this, itemView)
        }
    }

    /**
     * Replaces any earlier listener; rows that are already bound see the new one because their
     * click handlers read this field at click time.
     */
    fun setDeviceManagerClickListener(deviceManagerClickListener:OnDeviceManagerClickListener){
        this.mDeviceManagerClickListener=deviceManagerClickListener
    }

}
