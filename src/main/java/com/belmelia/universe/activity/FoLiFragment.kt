/*
 * Shows a full-width dialog pinned to the bottom of the screen that fills four text views with one
 * day's calendar data fetched from the server. Once the host activity exists it reads the stored
 * access token and posts it only if the token is non-empty. On a successful reply the "data"
 * object is parsed into a FoliBean and its calendar, lunar, tibetan and content fields are copied
 * into the bound views. Views are bound in onCreateView before onActivityCreated starts the
 * request, so the lateinit fields are set when the reply arrives. Tapping the calendar row closes
 * the dialog and opens CalendarActivity.
 */
package com.belmelia.universe.activity

import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.widget.TextView
import android.widget.Toast

import androidx.fragment.app.DialogFragment

import butterknife.BindView
import butterknife.ButterKnife
import butterknife.OnClick

import com.alibaba.fastjson.JSON
import com.orhanobut.logger.Logger
import com.belmelia.universe.R
import com.belmelia.universe.activity.webview.CalendarActivity
import com.belmelia.universe.entity.FoliBean
import com.belmelia.universe.utils.JsonFilter
import com.belmelia.universe.utils.SPPrivateUtils
import com.zhy.http.okhttp.OkHttpUtils
import com.zhy.http.okhttp.callback.StringCallback

import okhttp3.Call

import org.json.JSONException
import org.json.JSONObject

class FoLiFragment : DialogFragment() {

    @BindView(R.id.tv_gongli)
    lateinit var mTvGongli: TextView

    @BindView(R.id.tv_nongli)
    lateinit var mTvNongli: TextView

    @BindView(R.id.tv_zangli)
    lateinit var mTvZangli: TextView
    @BindView(R.id.tv_sanqianjiyu)
    lateinit var mTvSanqianjiyu: TextView

    private var accessToken: String? = null
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The style has to be set in onCreate, before the dialog is built, or it has no effect.
        setStyle(DialogFragment.STYLE_NO_FRAME, R.style.CustomDatePickerDialog)
    }

    override fun onStart() {
        super.onStart()
        val dialog = dialog
        // MATCH_PARENT width with WRAP_CONTENT height gives a strip as wide as the screen and as
        // tall as its content; it is set in onStart, once the dialog window is ready.
        dialog?.window?.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        dialog?.setCanceledOnTouchOutside(true)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // dialog is null when the fragment is embedded rather than shown as a dialog, so run skips
        // all window setup then.
        dialog?.run {
            requestWindowFeature(Window.FEATURE_NO_TITLE)
            val lp = window?.getAttributes()
            lp?.gravity = android.view.Gravity.BOTTOM or android.view.Gravity.CENTER_HORIZONTAL
            window?.requestFeature(Window.FEATURE_NO_TITLE)
            window?.setAttributes(lp)
        }
        val root = inflater.inflate(R.layout.fragment_foli, container, false)
        // Fills the @BindView lateinit fields; reading any of them before this throws.
        ButterKnife.bind(this, root)

        return root
    }


    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // The empty default means no request is made when no token is stored.
        accessToken = SPPrivateUtils.getString(activity, "accessToken", "")
        if (!TextUtils.isEmpty(accessToken)) {
            requestData()
        }
    }

    private fun requestData() {
        OkHttpUtils.post().url("https://api.dayapp.example/post/index/day-calendar").addParams("access_token", accessToken)
            .build().execute(object :StringCallback(){
                override fun onError(call: Call, e: Exception, id: Int) {
                    // activity is null once the fragment is detached, so the toast is skipped
                    // then.
                    activity?.let { Toast.makeText(it, R.string.net_connection_erro, Toast.LENGTH_SHORT).show() }
                }

                override fun onResponse(response: String, id: Int) {
                    Logger.e("HOME_DAY_CALENDAR   $response")
                    try {
                        val jsonObject = JSONObject(response)
                        // When the success flag is false nothing changes and the views keep their
                        // layout text.
                        if (JsonFilter.getIsSuccess(jsonObject)!!) {
                            var calendarDate = JsonFilter.getString(jsonObject, "data")
                            val foliBean = JSON.parseObject(calendarDate, FoliBean::class.java)
                            mTvGongli.text = foliBean.calendar
                            mTvNongli.text = foliBean.lunar
                            mTvZangli.text = foliBean.tibetan
                            mTvSanqianjiyu.text = foliBean.content
                        }
                    } catch (e: JSONException) {
                        // A reply that is not valid JSON only prints the stack trace and leaves
                        // the views unchanged.
                        e.printStackTrace()

                    }
                }
            })
    }

    @OnClick(R.id.ll_go_calendar)
    fun onClick() {
        // Dismissing first keeps the dialog from still covering the screen when the user comes
        // back from the calendar page.
        dismiss()

        val intent = Intent(activity, CalendarActivity::class.java)
        // The page address is passed under the "web_url" key.
        intent.putExtra("web_url", "https://home.dayapp.example/calendar/index.html")
        startActivity(intent)
    }

}
