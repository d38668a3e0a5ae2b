/*
 * Shows a bottom-anchored dialog where the user sets the accumulate value for one channel of a
 * counter device. newInstance packs the current value and channel sequence into the arguments, and
 * onCreate reads them back. onCreateView removes the title and pins the window to the bottom,
 * onActivityCreated fills the title, description and edit box, and onStart sizes the window. Save
 * checks the entered number and passes it, with the sequence, to SQDeviceControl before
 * dismissing; close only dismisses.
 */
package com.belmelia.universe.activity.post

import android.app.Dialog
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.widget.EditText
import android.widget.TextView

import androidx.fragment.app.DialogFragment

import butterknife.BindView
import butterknife.ButterKnife
import butterknife.OnClick

import com.belmelia.universe.R
import com.belmelia.universe.ble.SQDeviceControl
import com.belmelia.universe.utils.DensityUtil
import com.belmelia.universe.utils.T

class AccumulateSettingFragment : DialogFragment() {

    @BindView(R.id.et_accumulate)
    lateinit var mEtAccmulate: EditText
    @BindView(R.id.tv_desc)
    lateinit var mTvDesc: TextView
    @BindView(R.id.tv_title)
    lateinit var mTvTitle: TextView
    /**
     * These keys are shared by newInstance and onCreate; because they are instance members,
     * newInstance reaches them through the fragment it has just created.
     */
    private val CURRENT_ACCUMULATE = "currentAccumulate"

    private val CURRENT_SEQUENCE = "currentSequence"

    /**
     * Both stay 1 only when there is no arguments bundle; with a bundle, getInt returns 0 for a
     * key that is absent.
     */
    private var currentAccumulate = 1
    private var currentSequence = 1

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setStyle(DialogFragment.STYLE_NO_FRAME, R.style.CustomDatePickerDialog)
        val bundle = arguments
        if (bundle != null) {
            currentAccumulate = bundle.getInt(CURRENT_ACCUMULATE)
            currentSequence = bundle.getInt(CURRENT_SEQUENCE)
        }

    }

    override fun onStart() {
        super.onStart()
        // Height is 60% of the screen: a 2000 px screen gives a 1200 px window, with the width
        // matching the parent.
        val height = (DensityUtil.getScreenHeight() * 0.6).toInt()
        var dialog: Dialog? = dialog
        if (dialog != null) {
            val window = dialog.window
            window?.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, height)
        }

        dialog = this.dialog
        if (dialog != null) {
            dialog.setCanceledOnTouchOutside(true)
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {

        // Title removal is requested here, before the inflated view becomes the dialog's content,
        // because window features cannot be requested once content has been added.
        val mDialog = dialog
        if (mDialog != null) {
            //去掉Dialog的标题栏
            mDialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
            val window = mDialog.window
            val params = window?.attributes
            params?.gravity = Gravity.BOTTOM or Gravity.CENTER_HORIZONTAL
            //去掉window标题
            mDialog.window?.requestFeature(Window.FEATURE_NO_TITLE)
            mDialog.window?.attributes = params
        }
        val view = inflater.inflate(R.layout.fragment_accumulate_setting, container)
        ButterKnife.bind(this, view)
        return view
    }

    /**
     * Views are bound by now, so the fields are filled here; sequence 2 gives a title starting
     * with "频道2".
     */
    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        mTvDesc.text = "描述\n" +
                " 1、使用范畴：该功能当前仅支持“三千念计数器”计录应用，数据将与叠加值计算后记录。所以请师兄如理如法设置计录修行。\n" +
                " 2、使用说明：累加值应以实际搭配的佛珠颗数为准。以 108 颗佛珠为例，累加值应设为 108; 若是 1080 颗佛珠累加值应设 1080。\n" +
                " 3、计算说明：App 将根据计数器硬件数据，结合累加值进行换算。记录您使用佛珠实际计数数据。"
        mTvTitle.text = "频道" + currentSequence + "-计数器累加值设置"
        mEtAccmulate.setText(currentAccumulate.toString())
    }


    @OnClick(R.id.iv_close, R.id.tv_save)
    fun onClick(view: View) {
        when (view.id) {
            R.id.tv_save -> {
                // Empty or non-numeric input counts as out of range
                val accumulate = mEtAccmulate.text.toString().toIntOrNull()
                // The accepted range is 1 to 1080 inclusive. For example, "108" is saved, while
                // "0" or "1081" shows the out-of-range toast and leaves the dialog open.
                if (accumulate != null && 1 <= accumulate && 1080 >= accumulate) {
                    // The value is sent for the channel given to newInstance, not for one chosen
                    // in this dialog.
                    SQDeviceControl.getInstance().setAccumulate(currentSequence, accumulate)
                    dismiss()
                } else {
                    T.showLong(activity, "累加值超出范围")
                }
            }
            R.id.iv_close -> dismiss()
        }
    }

    companion object {

        /**
         * @return A new instance of fragment AccumulateSettingFragment.
         */
        @JvmStatic
        fun newInstance(currentAccumulate: Int, sequence: Int): AccumulateSettingFragment {
            val fragment = AccumulateSettingFragment()
            val args = Bundle()
            args.putInt(fragment.CURRENT_ACCUMULATE, currentAccumulate)
            args.putInt(fragment.CURRENT_SEQUENCE, sequence)
            fragment.arguments = args
            return fragment
        }
    }


}
