/*
 * Shows a bottom-anchored sheet for editing one MantraPostBean task from CourseCMnewActivity: its
 * date range, remark and target count. The three-argument constructor passes in the activity, the
 * task's position and the bean. onActivityCreated fills the three rows from the bean. Tapping a
 * row opens a date picker or an input dialog whose result is written straight into the bean, shown
 * in that row, and recorded in needSave. Save passes the edited bean and its position back through
 * changePostTask, and only when something changed; close just dismisses the sheet.
 */
package com.belmelia.universe.activity.meditations.group.newchange

import android.os.Bundle
import android.text.InputType
import android.text.TextUtils
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import butterknife.BindView
import butterknife.ButterKnife
import butterknife.OnClick
import com.afollestad.materialdialogs.MaterialDialog
import com.belmelia.universe.R
import com.belmelia.universe.entity.MantraPostBean
import com.belmelia.universe.utils.Tools
import com.belmelia.universe.view.DoubleDatePickerDialog
import java.util.Calendar
import java.util.Locale

class ChangePostTaskFragment() : DialogFragment() {
    lateinit var courseCMnewActivity: CourseCMnewActivity
    /**
     * Not used for display; it is handed back unchanged so the activity knows which task was
     * edited.
     */
    var pos: Int = 0
    lateinit var mantraPostBean: MantraPostBean

    constructor(courseCMnewActivity: CourseCMnewActivity, pos: Int, mantraPostBean: MantraPostBean) : this() {
        this.courseCMnewActivity = courseCMnewActivity
        this.pos = pos
        this.mantraPostBean = mantraPostBean
    }

    @BindView(R.id.post_setting_date)
    lateinit var postDate: TextView

    @BindView(R.id.post_remark)
    lateinit var postRemark: TextView

    @BindView(R.id.post_setting_dst)
    lateinit var postDst: TextView


    /**
     * Stays false until a date, remark or target callback changes the bean; tv_save does nothing
     * while it is false.
     */
    var needSave=false
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val style = DialogFragment.STYLE_NO_FRAME
        val theme = R.style.CustomDatePickerDialog
        setStyle(style, theme)
        // A sheet the system re-creates (no-argument constructor) has no task to edit, so it closes.
        if (!this::mantraPostBean.isInitialized) dismiss()
    }

    override fun onStart() {
        super.onStart()
        // The window is sized here rather than in onCreateView so that the sheet spans the full
        // width and wraps its height.
        dialog?.window?.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        dialog?.setCanceledOnTouchOutside(true)
    }


    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // Despite its name, this holds the Dialog. The no-title feature is requested here, before
        // the view is inflated. BOTTOM gravity pins the sheet to the bottom of the screen.
        var window = dialog
        if (window != null) {
            window.requestWindowFeature(Window.FEATURE_NO_TITLE)
            var params = window.window?.attributes
            //参数初始化
            params?.gravity = Gravity.BOTTOM or Gravity.CENTER_HORIZONTAL
            window.window?.requestFeature(Window.FEATURE_NO_TITLE)
            window.window?.attributes = params
        }
        val view = inflater.inflate(R.layout.fragment_change_post_task, container)
        ButterKnife.bind(this, view)
        return view
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // Shows the start date with hyphens turned into dots. A dash and the end date are appended
        // only when task_end is non-empty, so a task with no end shows a single date.
        postDate.text = String.format("%s%s", mantraPostBean.task_st.replace("-", "."),
                if (TextUtils.isEmpty(mantraPostBean.task_end)) "" else "-" + mantraPostBean.task_end.replace("-", "."))
        postRemark.text = mantraPostBean.remark
        postDst.text = mantraPostBean.task_target.toString()
    }

    @OnClick(R.id.iv_close, R.id.tv_save, R.id.post_setting_date, R.id.post_remark, R.id.post_setting_dst)
    fun onClick(view: View) {
        when (view.id) {

            R.id.iv_close -> {
                dismiss()
            }
            R.id.post_setting_date ->{
                val c = Calendar.getInstance()
                // The picker starts at today's date. Its month values follow Calendar's zero-based
                // months, which is why 1 is added before formatting.
                val pickerDialog = DoubleDatePickerDialog(context, 0,
                        DoubleDatePickerDialog.OnDateSetListener { startDatePicker, startYear, startMonthOfYear, startDayOfMonth, endDatePicker, endYear, endMonthOfYear, endDayOfMonth ->
                            var task_st=String.format(Locale.getDefault(), "%d-%02d-%02d",
                                    startYear, startMonthOfYear + 1, startDayOfMonth)
                            var task_end=String.format(Locale.getDefault(), "%d-%02d-%02d",
                                    endYear, endMonthOfYear + 1, endDayOfMonth)
                            mantraPostBean.task_st=task_st
                            mantraPostBean.task_end=task_end
                            needSave=true
                            // Uses the same display rule as onActivityCreated; task_end was just
                            // set, so both dates are always shown here.
                            val format = String.format("%s%s", mantraPostBean.task_st.replace("-", "."),
                                                if (TextUtils.isEmpty(mantraPostBean.task_end)) "" else "-" + mantraPostBean.task_end.replace("-", "."))

                            postDate.text=format
                        }, c.get(Calendar.YEAR), c.get(Calendar.MONTH),
                        c.get(Calendar.DAY_OF_MONTH), true)

                pickerDialog.show()
            }
            R.id.post_remark ->{

                // The input allows 0 to 9 characters. Empty input is ignored, so the remark can be
                // replaced but not cleared.
                MaterialDialog.Builder(courseCMnewActivity)
                    .title("功课备注")
                    .negativeText(R.string.cancel)
                    .inputRangeRes(0, 9, R.color.red)
                    .input(getString(R.string.task_input_date), null, object : MaterialDialog.InputCallback {
                        override fun onInput(dialog: MaterialDialog, input: CharSequence?) {
                           if(!TextUtils.isEmpty(input)){
                               mantraPostBean.remark=input.toString()
                               postRemark.text=mantraPostBean.remark
                               needSave=true
                           }
                        }
                    }).show()

            }
            R.id.post_setting_dst ->{
                MaterialDialog.Builder(courseCMnewActivity)
                    .title(R.string.post_setting_dst)
                    .negativeText(R.string.cancel)
                    .inputType(InputType.TYPE_CLASS_NUMBER)
                    .inputRangeRes(0, 9, R.color.red)
                    .input(getString(R.string.task_input_date), null, object : MaterialDialog.InputCallback {
                        override fun onInput(dialog: MaterialDialog, input: CharSequence?) {
                            if(!TextUtils.isEmpty(input)){
                                // The number input type limits the text to digits before it is
                                // parsed as a Long; empty input leaves the target unchanged.
                                mantraPostBean.task_target=input.toString().toLong()
                                needSave=true
                                postDst.text=mantraPostBean.task_target.toString()

                            }
                        }
                    }).show()

            }
            R.id.tv_save -> {
                // Both a change and a passing Tools.isClick() check are required. The sheet is
                // dismissed before the activity is handed the edited bean and its position.
                if (Tools.isClick()&& needSave) {
                    dismiss()
                    courseCMnewActivity.changePostTask(mantraPostBean,pos)

                }
            }

        }
    }

}
