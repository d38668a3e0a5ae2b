/*
 * Shows a bottom-anchored dialog that fetches labels from a server, lays out their titles as tags,
 * and passes the tapped label on through RxBus before closing. Once the activity is created,
 * requestData sends one request for the current page. A successful response appends to labels and
 * rebuilds the tag adapter from the whole list, so a tag's position is also its index in labels.
 * fromType is stamped on the chosen label, and isLoading keeps requests from overlapping.
 */
package com.belmelia.universe.activity.fellows

import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window

import androidx.fragment.app.DialogFragment

import butterknife.BindView
import butterknife.ButterKnife
import butterknife.OnClick

import com.alibaba.fastjson.JSON
import com.orhanobut.logger.Logger
import com.belmelia.universe.R
import com.belmelia.universe.activity.fellows.entiy.LabelBean
import com.belmelia.universe.control.Global
import com.belmelia.universe.utils.DensityUtil
import com.belmelia.universe.utils.JsonFilter
import com.belmelia.universe.utils.RxBus
import com.belmelia.universe.view.flowlayout.FlowBean
import com.belmelia.universe.view.flowlayout.FlowLayout
import com.belmelia.universe.view.flowlayout.FlowTagAdapter
import com.zhy.http.okhttp.OkHttpUtils
import com.zhy.http.okhttp.callback.StringCallback

import okhttp3.Call

import org.json.JSONException
import org.json.JSONObject

/**
 * fromType is copied onto the chosen label in sendText; the value 1 adds an entry with label_id 0
 * before each response's labels.
 */
class ChosenLabelFragment(var fromType: Int) : DialogFragment() {
    // The system re-creates a shown picker with no arguments; that copy has no origin, so it closes.
    constructor() : this(-1)

    @BindView(R.id.fl_labels)
    lateinit var mFlLabels: FlowLayout

    /**
     * Set from data._meta.pageCount on each successful response.
     */
    private var TOTAL_COUNTER = 0
    /**
     * Sent as start_page, then replaced by data._meta.currentPage from the response; a refresh
     * resets it to 0 first, so the first request asks for page 0.
     */
    private var mCurrentCounter = 0
    private var isRefresh = false
    private var isLoading = false
    /**
     * Grows across responses and is never cleared here; tag positions map straight to indices in
     * this list.
     */
    var labels: MutableList<LabelBean> = ArrayList()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // STYLE_NO_FRAME drops the default dialog frame, so only the layout and the custom style
        // show.
        setStyle(STYLE_NO_FRAME, R.style.CustomDatePickerDialog)
        if (fromType == -1) dismiss()
    }

    override fun onStart() {
        super.onStart()
        val screenHeight: Int = DensityUtil.getScreenHeight()
        // The dialog takes 60% of the screen height
        val windowHeight = screenHeight * 0.6
        if (getDialog() != null) {
            // Full width at a fixed height; for example, a 2000 px screen gives 1200 px.
            getDialog()!!.window?.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, windowHeight.toInt())
        }
        if (getDialog() != null) {
            getDialog()!!.setCanceledOnTouchOutside(true)
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // The title feature has to be requested before the content is inflated; bottom gravity
        // pins the dialog to the lower edge.
        dialog?.let {
            it.requestWindowFeature(Window.FEATURE_NO_TITLE)
            val lp = it.window?.attributes
            lp?.gravity = Gravity.BOTTOM or Gravity.CENTER_HORIZONTAL
            it.window?.requestFeature(Window.FEATURE_NO_TITLE)
            it.window?.setAttributes(lp)
        }
        val view = inflater.inflate(R.layout.activity_chosen_label, container)
        // Binding sets mFlLabels and wires the back click; the response handler needs mFlLabels,
        // so this must run before requestData.
        ButterKnife.bind(this, view)
        return view
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        requestData()
    }

    /**
     * Keeps the order of labelList, so item i here is the title of labelList[i].
     */
    internal fun getDatas(labelList: ArrayList<LabelBean>): List<FlowBean> {
        val list: ArrayList<FlowBean> = ArrayList()
        for (i in 0 until labelList.size) {
            val bean = FlowBean(labelList[i].label_title)
            list.add(bean)
        }
        return list
    }

    private fun requestData() {
        // The flag is cleared in onError and at the end of onResponse, including when the JSON
        // fails to parse.
        if (isLoading) return
        isLoading = true
        if (isRefresh) {
            mCurrentCounter = 0
        }
        val postFormBuilder = OkHttpUtils.post()
            .url("https://api.example/circle/index/label-list")
        val params: MutableMap<String, String> = HashMap()
        params["access_token"] = Global.getG().aToken
        params["start_page"] = mCurrentCounter.toString()
        params["per-page"] = "20"
        postFormBuilder.params(params).build().execute(object : StringCallback() {
            override fun onError(call: Call?, e: Exception?, id: Int) {
                isLoading = false
            }

            override fun onResponse(response: String, id: Int) {
                Logger.e("LABEL_LIST   $response")
                try {
                    val jsObj = JSONObject(response)
                    // A response without the success flag changes nothing except clearing
                    // isLoading.
                    if (JsonFilter.getIsSuccess(jsObj)) {
                        val list: MutableList<LabelBean> = JSON.parseArray(
                            JsonFilter.getString(
                                jsObj,
                                "data",
                                "items"
                            ), LabelBean::class.java
                        )
                        if (isRefresh) {
                            isRefresh = false
                        }
                        // The extra entry is added before this response's labels are appended.
                        if (fromType == 1) {
                            val bean = LabelBean()
                            bean.label_id = 0
                            bean.label_title = "全部话题"
                            labels.add(bean)
                        }
                        labels.addAll(list)
                        Logger.e("list .size () = " + labels.size)
                        mCurrentCounter =
                            JsonFilter.getInt(jsObj, "data", "_meta", "currentPage")
                        TOTAL_COUNTER = JsonFilter.getInt(jsObj, "data", "_meta", "pageCount")
                        // A new adapter is built from all of labels each time and replaces the
                        // previous one.
                        val flowTagAdapter = FlowTagAdapter(activity, getDatas(labels as ArrayList<LabelBean>), R.layout.adapter_label_item)
                        mFlLabels.setAdapter(flowTagAdapter)
                        flowTagAdapter.setOnClickListener(object : FlowTagAdapter.OnClickListener {
                            override fun onClick(pos: Int, content: String?) {
                                // pos indexes labels directly, because the adapter data was built
                                // from it in the same order.
                                sendText(labels[pos])
                            }
                        })
                    }
                } catch (e: JSONException) {
                    e.printStackTrace()
                }
                isLoading = false
            }
        })
    }

    internal fun sendText(labelBean: LabelBean) {
        // The dialog closes first; then the label carries fromType and is posted under the
        // "FellowItemFragment" tag for subscribers of that tag.
        dismiss()
        labelBean.fromType = fromType
        RxBus.getDefault().post(labelBean, "FellowItemFragment")
    }

    @OnClick(R.id.back)
    fun onClick(view: View) {
        // Only the back view is bound to this handler.
        when (view.id) {
            R.id.back -> {
                dismiss()
            }
        }
    }
}
