/*
 * Screen where the user enters a gift code to redeem the course named by the "courseId" intent
 * extra. onCreate registers the activity with AppManager, finds the views and sends back and
 * redeem clicks to onClick. A non-blank code calls duihuan, which posts the token, course id and
 * code to the server. On a success response a dialog confirms; its button posts ExchangeSuccess on
 * RxBus for CourseDetailActivity and then goes back. Network errors show a toast, and unparseable
 * JSON is only printed.
 */
package com.belmelia.universe.activity.shop

import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.Toast

import butterknife.ButterKnife

import com.orhanobut.logger.Logger
import com.belmelia.universe.BaseActivity
import com.belmelia.universe.R
import com.belmelia.universe.control.AppManager
import com.belmelia.universe.control.Global
import com.belmelia.universe.entity.ExchangeSuccess
import com.belmelia.universe.utils.JsonFilter
import com.belmelia.universe.utils.RxBus
import com.belmelia.universe.utils.T
import com.belmelia.universe.view.SongTitleTextView
import com.belmelia.universe.view.iosdialog.AlertDialog
import com.zhy.http.okhttp.OkHttpUtils
import com.zhy.http.okhttp.callback.StringCallback

import okhttp3.Call

import org.json.JSONException
import org.json.JSONObject

class WanDouDuiHuanActivity : BaseActivity(), View.OnClickListener {
    lateinit var mBack: LinearLayout //返回
    lateinit var mTitleText: SongTitleTextView
    lateinit var mIvPea: ImageView
    lateinit var mDuiHUan: Button
    lateinit var mEtDuihuanma: EditText
    lateinit var courseId: String

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // This registration is paired with finishActivity in exit, which runs on back navigation.
        AppManager.getInstance().addActivity(this)

        setContentView(R.layout.activity_wandou_duihuan)

        ButterKnife.bind(this)

        mTitleText = findViewById<View>(R.id.title_text) as SongTitleTextView
        mIvPea = findViewById<View>(R.id.iv_pea_transfer) as ImageView

        mTitleText.text = "兑换论道课程"


        mEtDuihuanma = findViewById<View>(R.id.et_duihuanma) as EditText

        mBack = findViewById<View>(R.id.back) as LinearLayout
        mBack.setOnClickListener(this)
        mDuiHUan = findViewById<View>(R.id.btn_duihuan) as Button
        mDuiHUan.setOnClickListener(this)

        // courseId is set once here and read later by duihuan as the course_id parameter.
        courseId = intent.getStringExtra("courseId")
    }

    private fun exit() {
        AppManager.getInstance().finishActivity(this)
    }


    /**
     * The default back handling runs first, then exit removes the activity from AppManager.
     */
    override fun onBackPressed() {
        super.onBackPressed()
        exit()
    }

    override fun onClick(view: View) {
        when (view.getId()) {

            R.id.back -> this.onBackPressed()
            R.id.btn_duihuan -> {
                // Trimming makes whitespace-only input count as empty, so it shows the prompt
                // instead of sending a request.
                val duihuanma = mEtDuihuanma.text.toString().trim()

                if (TextUtils.isEmpty(duihuanma)) {
                    T.showLong(applicationContext, "请输入礼品卡编码")
                } else {
                    duihuan()
                }
            }
            else -> {
            }
        }
    }

    /**
     * 兑换论道课程
     * course/index/gift-exchange
     */
    private fun duihuan() {
        // The code is read again from the field and trimmed the same way as in onClick, so the
        // value sent matches the value that was checked.
        OkHttpUtils
                .post()
                .url("https://api.example/course/index/gift-exchange")
                .addParams("access_token", Global.getG().aToken)
                .addParams("course_id", courseId)
                .addParams("exchange_code", mEtDuihuanma.text.toString().trim())
                .build()
                .execute(object : StringCallback() {
                    // A failed request is only logged and shown as a generic network toast;
                    // nothing is retried, and the screen stays open.
                    override fun onError(call: Call, e: Exception, i: Int) {
                        e.printStackTrace()
                        Logger.e("兑换失败  ${e}")
                        Toast.makeText(this@WanDouDuiHuanActivity.applicationContext, R.string.net_connection_erro, Toast.LENGTH_SHORT).show()
                    }

                    override fun onResponse(response: String, i: Int) {
                        Logger.e("ADD_PEAS   " + response)

                        val json: JSONObject
                        try {
                            json = JSONObject(response)
                            // JsonFilter decides success. A response it does not treat as a
                            // success produces no message at all.
                            val success = JsonFilter.getIsSuccess(json)
                            if (success) {
                                val dialog = AlertDialog(this@WanDouDuiHuanActivity).init()

                                dialog.setMsg("恭喜您，兑换成功！").setPositiveButton("完成", object : View.OnClickListener {
                                    override fun onClick(view: View) {

                                        // The tag string sends the event to CourseDetailActivity's
                                        // subscriber; it is posted before the back navigation
                                        // closes this screen.
                                        RxBus.getDefault().post(ExchangeSuccess(), "CourseDetailActivity")

                                        onBackPressed()
                                    }
                                }).show()
                            }

                        } catch (e: JSONException) {
                            // A malformed body is only printed, so the user sees no feedback in
                            // that case.
                            e.printStackTrace()
                        }

                    }
                })
    }
}
