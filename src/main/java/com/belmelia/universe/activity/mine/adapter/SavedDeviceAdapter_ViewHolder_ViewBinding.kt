/*
 * Binds the six views of a saved-device row into a SavedDeviceAdapter.ViewHolder and later clears
 * them. The constructor looks up each view by id in source and stores it in the matching holder
 * field. unbind nulls all six fields and drops the held target, so it can succeed only once.
 */
package com.belmelia.universe.activity.mine.adapter

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import butterknife.Unbinder
import butterknife.internal.Utils
import com.belmelia.universe.R

class `SavedDeviceAdapter$ViewHolder_ViewBinding`(target: SavedDeviceAdapter.ViewHolder, source: View) :
    Unbinder {
    private var target: SavedDeviceAdapter.ViewHolder? = null

    init {
        this.target = target
        // findRequiredViewAsType throws if the id is absent from source or the view is not of the
        // given class; the quoted field name goes into that error message.
        target.mIvBleDevice = Utils.findRequiredViewAsType(
            source,
            R.id.iv_ble_device,
            "field 'mIvBleDevice'",
            ImageView::class.java
        )
        target.mTvDeviceCustom = Utils.findRequiredViewAsType(
            source,
            R.id.tv_device_custom_name,
            "field 'mTvDeviceCustom'",
            TextView::class.java
        )
        target.mTvDeviceName = Utils.findRequiredViewAsType(
            source,
            R.id.tv_device_name,
            "field 'mTvDeviceName'",
            TextView::class.java
        )
        target.mTvManager =
            Utils.findRequiredViewAsType(source, R.id.tv_manager, "field 'mTvManager'", TextView::class.java)
        target.mTvConnected = Utils.findRequiredViewAsType(
            source,
            R.id.tv_connected,
            "field 'mTvConnected'",
            TextView::class.java
        )
        target.mItem =
            Utils.findRequiredViewAsType(source, R.id.ble_item, "field 'mItem'", ConstraintLayout::class.java)
    }

    override fun unbind() {
        // A second call finds target already null and throws.
        val target = target ?: throw IllegalStateException("Bindings already cleared.")
        // Clearing the reference first marks the binding as released before the holder fields are
        // reset.
        this.target = null
        target.mIvBleDevice = null
        target.mTvDeviceCustom = null
        target.mTvDeviceName = null
        target.mTvManager = null
        target.mTvConnected = null
        target.mItem = null
    }
}
