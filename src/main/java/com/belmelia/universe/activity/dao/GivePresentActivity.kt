/*
 * Shows the detail of a gift course code and lets the user share it. onCreate reads the exchange
 * id and name from the intent, then requestData posts them with the global access token. A
 * successful response is parsed into presentBean, and initData fills the views from it. The give
 * button opens a share popup, but only once presentBean has been set by a successful request.
 */
package com.belmelia.universe.activity.dao

import android.os.Bundle
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.view.Gravity
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast
import butterknife.BindView
import butterknife.ButterKnife
import butterknife.OnClick
import com.alibaba.fastjson.JSON
import com.orhanobut.logger.Logger
import com.belmelia.universe.BaseActivity
import com.belmelia.universe.GlideApp
import com.belmelia.universe.R
import com.belmelia.universe.adapter.SharePopupWindow
import com.belmelia.universe.control.Global
import com.belmelia.universe.entity.PresentBean
import com.belmelia.universe.utils.JsonFilter
import com.belmelia.universe.view.DashedUnderlineSpan
import com.belmelia.universe.view.SongTitleTextView
import com.zhy.http.okhttp.OkHttpUtils
import com.zhy.http.okhttp.callback.StringCallback
import java.util.HashMap
import okhttp3.Call
import org.json.JSONObject

class GivePresentActivity : BaseActivity() {
    @BindView(R.id.course_code) lateinit var mCourseCode: TextView
    @BindView(R.id.course_info) lateinit var mCourseInfo: TextView
    @BindView(R.id.tv_content) lateinit var mTvContent: TextView
    @BindView(R.id.iv_gift_img) lateinit var mIvGiftImg: ImageView
    @BindView(R.id.title_text) lateinit var mTitleText: SongTitleTextView

    /**
     * Assigned only in the successful branch of onResponse. Reading it earlier throws, which is
     * why showSharePopup checks isInitialized first.
     */
    lateinit var presentBean : PresentBean

    private lateinit var presentName: String

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_give_present)
        ButterKnife.bind(this)
        appManager.addActivity(this)

        val exchangeId = intent.getStringExtra("ExchangeId")
        // The !! throws if the intent has no PresentName extra, so every caller must supply one.
        presentName = intent.getStringExtra("PresentName")!!
        mTitleText.text = presentName

        requestData(exchangeId)
    }

    private fun requestData(exchangeId: String?){
        val map = HashMap<String, String?>()
        map["access_token"] = Global.getG().aToken
        // exchangeId may be null here, which is why the map is typed with nullable values.
        map["exchange_id"] = exchangeId
        // The unchecked cast lets a null exchange_id value through to the request builder
        // unchanged.
        @Suppress("UNCHECKED_CAST")
        OkHttpUtils.post().url("https://api.example/course/index/share-detail")
                .params(map as Map<String, String>)
                .build()
                .execute(object :StringCallback(){
                    // Only a toast is shown. presentBean stays uninitialized, so the give button
                    // does nothing afterwards.
                    override fun onError(call: Call, e: Exception, id: Int) {
                        Toast.makeText(applicationContext, R.string.net_connection_erro, Toast.LENGTH_SHORT).show()
                    }

                    override fun onResponse(response: String, id: Int) {
                        Logger.e("DAO_SHARE_DETAIL   $response")
                        try {
                            val jsonObject = JSONObject(response)
                            // If the success flag is false, nothing happens, and no message is
                            // shown to the user.
                            if (JsonFilter.getIsSuccess(jsonObject)) {
                                presentBean = JSON.parseObject(JsonFilter.getString(jsonObject, "data"), PresentBean::class.java)
                                initData()
                            }
                        } catch (e: Exception) {
                            e.printStackTrace()
                        }
                    }
                })
    }

    fun initData(){
        mCourseCode.text = presentBean.exchange_code
        // For lecturer "A" and title "B", this yields "A《B》课程码".
        mCourseInfo.text = presentBean.lecturer_name + '《' + presentBean.title + '》' + "课程码"
        GlideApp.with(this).load(presentBean.img_url).error(R.drawable.icon_wandou_card).into(mIvGiftImg)

        val text = presentBean.content
        val spannableStringBuilder = SpannableStringBuilder(text)
        val end = spannableStringBuilder.length

        val color = resources.getColor(R.color.gray_707070)
        val strokeThickness = resources.getDimension(R.dimen.dus_stroke_thickness)
        val dashPath = resources.getDimension(R.dimen.dus_dash_path)
        val offsetY = resources.getDimension(R.dimen.dus_offset_y)
        val spacingExtra = resources.getDimension(R.dimen.dus_spacing_extra)
        // The span covers the whole content, from 0 to its length. INCLUSIVE_INCLUSIVE also
        // extends it over text inserted at either edge.
        spannableStringBuilder.setSpan(DashedUnderlineSpan(mTvContent, color, strokeThickness, dashPath, offsetY, spacingExtra), 0, end, Spanned.SPAN_INCLUSIVE_INCLUSIVE)
        mTvContent.text = spannableStringBuilder
    }

    /**
     * Both the back view and the give button route through this single handler.
     */
    @OnClick(R.id.back, R.id.btn_give)
    fun onClick(view: View) {
        when (view.id) {
            R.id.back -> {
                onBackPressed()
            }
            R.id.btn_give -> {
                showSharePopup()
            }
        }
    }

    fun showSharePopup(){
        if (!::presentBean.isInitialized) return
        // The id comes from the parsed bean, not from the intent extra.
        val url = "https://home.example/listen/gift?exchange_id=" + presentBean.exchange_id
        val sharePopup = SharePopupWindow(this, url, presentName, presentBean.content , presentBean.img_url)
        // The popup is anchored to the gift image's window at top gravity, with zero offsets.
        sharePopup.showAtLocation(mIvGiftImg, Gravity.TOP, 0, 0)
    }

    /**
     * exit(this) runs after the default back handling. It is reached both from the system back key
     * and from the back view.
     */
    override fun onBackPressed() {
        super.onBackPressed()
        exit(this)
    }

}
