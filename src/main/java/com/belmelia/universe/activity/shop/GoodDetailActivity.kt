/*
 * Shows one shop item fetched by id, renders its HTML description with images downloaded on
 * background threads, and lets the user open the linked course or spend balance on it. onCreate
 * loads the item once with refreshState 0 for a full render, and subscribes to two RxBus events: a
 * top-up request that posts to the top-up endpoint and then starts the Alipay or WeChat flow, and
 * a WeChat payment notice that reloads only the balance. Background threads reach the UI through
 * the shared handler: SDK_PAY_FLAG carries the Alipay result, and 1123 carries each downloaded
 * description bitmap into the shared LevelListDrawable. sqGood must hold a loaded item before
 * onClick or goPay read it, and onDestroy drops pending handler messages and both subscriptions.
 */
package com.belmelia.universe.activity.shop

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.Drawable
import android.graphics.drawable.LevelListDrawable
import android.os.Bundle
import android.os.Handler
import android.os.Message
import android.text.Html
import android.text.TextUtils
import android.util.Log
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast

import butterknife.BindView
import butterknife.ButterKnife
import butterknife.OnClick

import com.afollestad.materialdialogs.MaterialDialog
import com.alibaba.fastjson.JSON
import com.alipay.sdk.app.PayTask
import com.orhanobut.logger.Logger
import com.belmelia.universe.BaseActivity
import com.belmelia.universe.GlideApp
import com.belmelia.universe.R
import com.belmelia.universe.activity.MainHomeFragment
import com.belmelia.universe.activity.dao.CourseDetailActivity
import com.belmelia.universe.activity.dao.fragments.TopupFragment
import com.belmelia.universe.activity.webview.WebActivity
import com.belmelia.universe.control.AppManager
import com.belmelia.universe.control.Global
import com.belmelia.universe.database.entity.SQPost
import com.belmelia.universe.entity.Notify2Pay
import com.belmelia.universe.entity.PayResult
import com.belmelia.universe.entity.SQGood
import com.belmelia.universe.entity.WxPayBean
import com.belmelia.universe.entity.WxPayNotify
import com.belmelia.universe.utils.JSONUtil
import com.belmelia.universe.utils.JsonFilter
import com.belmelia.universe.utils.RxBus
import com.belmelia.universe.view.PaySuccessDialog
import com.belmelia.universe.view.SongTitleTextView
import com.belmelia.universe.view.iosdialog.AlertDialog
import com.tencent.mm.opensdk.modelpay.PayReq
import com.tencent.mm.opensdk.openapi.WXAPIFactory
import com.zhy.http.okhttp.OkHttpUtils
import com.zhy.http.okhttp.callback.StringCallback

import java.net.URL
import java.util.HashMap

import okhttp3.Call

import org.json.JSONException
import org.json.JSONObject

import rx.Subscription

class GoodDetailActivity : BaseActivity() {

    @BindView(R.id.iv_good_img)
    lateinit var mIvGoodImg: ImageView
    @BindView(R.id.tv_good_name)
    lateinit var mTvGoodName: TextView
    @BindView(R.id.tv_valid_until)
    lateinit var mTvValidUntil: TextView
    @BindView(R.id.tv_remant)
    lateinit var mTvRemant: TextView
    @BindView(R.id.tv_pay)
    lateinit var mTvPay: TextView
    @BindView(R.id.tv_more)
    lateinit var mTvMore: TextView
    @BindView(R.id.tv_good_content)
    lateinit var mTvGoodContent: TextView

    @BindView(R.id.tv_title)
    lateinit var mTitleText: SongTitleTextView
    @BindView(R.id.tv_good_price)
    lateinit var mTvGoodPrice: TextView
    @BindView(R.id.ll_my_wandou)
    lateinit var mLlMyWandou: LinearLayout

    /**
     * Replaced on every successful goods-detail response in requestData; initData, onClick and
     * goPay all read it, so they rely on at least one load having finished.
     */
    lateinit var sqGood: SQGood

    /**
     * Comes from the "goodId" extra, 0 when the extra is absent, and is sent as goods_id on every
     * detail request.
     */
    private var goodId = 0
    private lateinit var rxSubscription: Subscription
    private lateinit var rxSubscription1: Subscription
    /**
     * Message code for the Alipay result; the handler's other branch uses 1123, so the two codes
     * must stay distinct.
     */
    private val SDK_PAY_FLAG = 1



    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Registers with AppManager; exit() hands the activity back to AppManager.finishActivity.
        AppManager.getInstance().addActivity(this)
        setContentView(R.layout.activity_good_detail)
        ButterKnife.bind(this)
        mTitleText.setText("商品详情")
        goodId = intent.getIntExtra("goodId", 0)
        requestData(0)
        // Each Notify2Pay event starts a server top-up with the event's pay type, score and money.
        rxSubscription = RxBus.getDefault().toObservable(Notify2Pay::class.java)
                .subscribe { pay -> notifyActivityPay(pay.payType, pay.score, pay.money) }
        // A WeChat payment notice reloads with refreshState 1, which updates only the balance
        // text.
        rxSubscription1 = RxBus.getDefault().toObservable(WxPayNotify::class.java)
                .subscribe { notify -> requestData(1) }
    }

    /**
     * All values are sent as strings, e.g. payType 2, score 0 and money 12.5 become "2", "0" and
     * "12.5". On a success response the "data" field is read as an Alipay order string when
     * payType is 1, and as WeChat pay JSON for any other type.
     */
    private fun notifyActivityPay(payType: Int, payScore: Int, payMoney: Double) {

        val params = HashMap<String, String>()
        params["access_token"] = Global.getG().aToken
        params["type"] = payType.toString()
        params["money"] = payMoney.toString()
        params["score"] = payScore.toString()

        OkHttpUtils.post().url("https://api.shop-backend.example/course/index/top-up").params(params)
                .build()
                .execute(object : StringCallback() {
                    override fun onError(call: Call, e: Exception, id: Int) {
                        Toast.makeText(applicationContext, R.string.net_connection_erro, Toast.LENGTH_SHORT).show()
                    }

                    override fun onResponse(response: String, id: Int) {
                        Logger.e("PEA_TOP_UP   $response")
                        try {
                            val jsonObject = JSONObject(response)
                            if (JsonFilter.getIsSuccess(jsonObject)) {

                                if (payType == 1) { //阿里支付
                                    val alipayOrderString = JsonFilter.getString(jsonObject, "data")
                                    // An empty order string starts no payment and shows nothing to
                                    // the user.
                                    if (alipayOrderString.isNotEmpty()) {
                                        aliPay(alipayOrderString)
                                    }
                                } else { //微信支付
                                    val dataString: String = JsonFilter.getString(jsonObject, "data")
                                    val wxPayData = JSONUtil.parseJsonToBean(dataString, WxPayBean::class.java)
                                    // When "data" does not parse into a WxPayBean nothing is
                                    // launched.
                                    if (wxPayData != null) {
                                        startWechatPay(wxPayData)
                                    }
                                }
                            }

                        } catch (e: Exception) {
                            // Parse failures are only logged; the user gets no message, unlike a
                            // network error.
                            e.printStackTrace()
                        }

                    }
                })
    }

    /**
     * Copies the server's prepay fields into a PayReq, with the fixed package value "Sign=WXPay",
     * and hands it to the WeChat app. The app is registered before sendReq. This activity reacts
     * to the outcome only through the WxPayNotify subscription set up in onCreate.
     */
    private fun startWechatPay(wxPayData: WxPayBean) {

        val api = WXAPIFactory.createWXAPI(this, "WX_APP_ID")
        api.registerApp("WX_APP_ID")

        val request = PayReq()
        request.appId = wxPayData.appid
        request.partnerId = wxPayData.partnerid
        request.prepayId = wxPayData.prepayid
        request.packageValue = "Sign=WXPay"
        request.nonceStr = wxPayData.noncestr
        request.timeStamp = wxPayData.timestamp
        request.sign = wxPayData.sign
        api.sendReq(request)

    }

    /**
     * payV2 blocks until the payment finishes, so it runs on a new thread; its result map goes
     * back through the handler so the dialogs are built on the main thread.
     */
    private fun aliPay(alipayOrderString: String) {
        val payRunnable = Runnable {
            // 构造PayTask 对象
            val alipay = PayTask(this@GoodDetailActivity)
            // 调用支付接口，获取支付结果
            val result = alipay.payV2(alipayOrderString, true)
            Log.i("msp", result.toString())

            val msg = Message()
            msg.what = SDK_PAY_FLAG
            msg.obj = result
            // sendMessage queues the result on the handler's thread; nothing here touches views.
            handler.sendMessage(msg)
        }

        // 在子线程中调用
        val payThread = Thread(payRunnable)
        payThread.start()
    }


    /**
     * Created on the activity's construction thread with the no-argument constructor, so it runs
     * on that thread's looper; it serves both the Alipay result and the description image
     * downloads.
     */
    @SuppressLint("HandlerLeak")
    internal val handler: Handler = object : Handler() {
        override fun handleMessage(msg: Message) {
            when (msg.what) {
                SDK_PAY_FLAG -> {
                    @Suppress("UNCHECKED_CAST")
                    val payResult = PayResult(msg.obj as Map<String, String>)
                    val resultStatus = payResult.resultStatus
                    // 判断resultStatus 为9000则代表支付成功
                    if (TextUtils.equals(resultStatus, "9000")) {
                        // The dialog cannot be dismissed by tapping outside, and the balance is
                        // reloaded right after it appears.
                        MaterialDialog.Builder(this@GoodDetailActivity).title(R.string.app_name).content("充值成功").positiveText(R.string.confirm_true).cancelable(false).show()
                        // 刷新余额
                        requestData(1)
                    } else {
                        // Every status other than "9000" lands here and gets the failure dialog.
                        MaterialDialog.Builder(this@GoodDetailActivity).title(R.string.app_name).content("充值失败").positiveText(R.string.confirm_true).cancelable(false).show()
                        Logger.e("支付失败$payResult")
                    }
                }

                1123 -> {
                    // Bitmaps arrive from the image-getter threads started in initData.
                    val bitmap = msg.obj as Bitmap
                    val drawable = BitmapDrawable(null, bitmap)
                    // Each downloaded bitmap gets the next level above the placeholder logo at
                    // level 0, so raising the level shows the latest loaded image, sized to the
                    // bitmap's own width and height.
                    mImageLevel++
                    mDrawable.addLevel(mImageLevel, mImageLevel, drawable)
                    mDrawable.setBounds(0, 0, bitmap.width, bitmap.height)
                    mDrawable.level = mImageLevel
                    // re-set the text so the TextView picks up the loaded image

                    val t = mTvGoodContent.text
                    // Assigning the text again makes the TextView lay out the spans anew against
                    // the updated drawable.
                    mTvGoodContent.text = t
                    mTvGoodContent.invalidate()
                }
            }
        }
    }

    /**
     * refreshState 0 renders every view through initData; any other value updates only the
     * balance, e.g. requestData(1) after a payment changes mTvRemant and nothing else. A
     * non-success response leaves all views as they were.
     */
    private fun requestData(refreshState: Int) {
        OkHttpUtils.post().url("https://api.shop-backend.example/course/index/goods-detail")
                .addParams("access_token", Global.getG().aToken)
                .addParams("goods_id", goodId.toString()).build()
                .execute(object : StringCallback() {
                    override fun onError(call: Call, e: Exception, id: Int) {
                        Toast.makeText(applicationContext, R.string.net_connection_erro, Toast.LENGTH_SHORT).show()
                    }

                    override fun onResponse(response: String, id: Int) {
                        Logger.e("GOOD_DETAIL   $response")
                        try {
                            val jsonObject = JSONObject(response)
                            if (JsonFilter.getIsSuccess(jsonObject)) {
                                val data = JsonFilter.getString(jsonObject, "data")
                                // fastjson builds a new SQGood each time, so older references to
                                // the previous object go stale.
                                sqGood = JSON.parseObject(data, SQGood::class.java)
                                if (refreshState == 0)
                                    initData()
                                else {
                                    mTvRemant.text = sqGood.remnant
                                }
                            }

                        } catch (e: JSONException) {
                            e.printStackTrace()
                        }

                    }
                })
    }

    /**
     * A single drawable is returned for every img tag in the description, so all inline images
     * share it and show whichever level is current.
     */
    private val mDrawable = LevelListDrawable() // Our container drawable, which holds an actual drawable of interest.
    /**
     * Level 0 is the logo placeholder; the first downloaded bitmap gets level 1, the second level
     * 2, and so on.
     */
    private var mImageLevel = 0

    /**
     * Fills the header views and the pay button: pay_status 1 means the course is already owned
     * and the button leads to it, any other value shows the price. Glide falls back to a bundled
     * drawable if the image fails to load.
     */
    private fun initData() {
        GlideApp.with(this).load(sqGood.img_url).error(R.drawable.jgsdtemp).into(mIvGoodImg)
        mTvGoodName.text = sqGood.goods_name
        mTvGoodPrice.text = sqGood.goods_price
        mTvValidUntil.text = "有效期：" +  sqGood.start_time + " 至 " + sqGood.expire_time
        mTvRemant.text = sqGood.remnant
        if (sqGood.pay_status==1){
            mTvPay.text = "去听课"
        }else{
            mTvPay.text = "支付"+ sqGood.goods_price +"豌豆"
        }
        // API 24 and above need the flags argument; both branches otherwise behave the same.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.N) {
            mTvGoodContent.text = Html.fromHtml(sqGood.goods_content, Html.FROM_HTML_MODE_COMPACT, object : Html.ImageGetter {
                // fromHtml calls this synchronously once per img tag and uses the returned
                // drawable right away, so the shared container is returned at once while a new
                // thread downloads the source. With two images, both tags get the same drawable;
                // after both arrive, levels 1 and 2 exist and the one that arrived last is shown.
                override fun getDrawable(source: String?): Drawable {
                    Thread(Runnable {
                        // Each call adds the logo again at level 0 with 200x200 bounds, so the tag
                        // takes up space before the download ends.
                        mDrawable!!.addLevel(0, 0, resources.getDrawable(R.drawable.ic_logo))
                        mDrawable!!.setBounds(0, 0, 200, 200)

                        try {
                            val input = URL(source).openStream()
                            // If the stream cannot be decoded, the null result fails the non-null
                            // Bitmap declaration and lands in the same catch, leaving the
                            // placeholder in place.
                            val bm: Bitmap = BitmapFactory.decodeStream(input)
                            val msg = handler.obtainMessage()
                            msg.what = 1123
                            msg.obj = bm
                            handler.sendMessage(msg)
                        } catch (e: Exception) {
                            e.printStackTrace()
                        }
                    }).start()
                    return mDrawable
                }
            }, null)
        } else {
            // Same download path as above for releases before API 24.
            mTvGoodContent.text = Html.fromHtml(sqGood.goods_content, object : Html.ImageGetter {
                override fun getDrawable(source: String?): Drawable {
                    Thread(Runnable {
                        mDrawable!!.addLevel(0, 0, resources.getDrawable(R.drawable.ic_logo))
                        mDrawable!!.setBounds(0, 0, 200, 200)

                        try {
                            val input = URL(source).openStream()
                            val bm: Bitmap = BitmapFactory.decodeStream(input)
                            val msg = handler.obtainMessage()
                            msg.what = 1123
                            msg.obj = bm
                            handler.sendMessage(msg)
                        } catch (e: Exception) {
                            e.printStackTrace()
                        }
                    }).start()
                    return mDrawable
                }
            }, null)
        }

    }

    /**
     * tv_pay depends on ownership and balance; the other three buttons act at once.
     */
    @OnClick(R.id.tv_pay, R.id.tv_more, R.id.back, R.id.tv_duihuan)
    fun onClick(v: View) {
        when (v.id) {
            R.id.tv_pay -> {
                if (sqGood.pay_status==1){
                    val intent = Intent(this, CourseDetailActivity::class.java)
                    intent.putExtra("CourseId", sqGood.course_id)
                    startActivity(intent)
                }else{
                    // Price and balance are compared as doubles, e.g. price "30" against balance
                    // "25.5" gives 30.0 > 25.5 and opens the insufficient-balance dialog.
                    if (sqGood.goods_price.toDouble() <= sqGood.remnant.toDouble()) {
                        AlertDialog(this).init().setMsg("确认支付" + sqGood.goods_price + "豌豆吗？")
                                .setNegativeButton("取消", View.OnClickListener {  })
                                .setPositiveButton("确认", View.OnClickListener {
                                    goPay()
                                })
                                .show()
                    }else{
                        AlertDialog(this).init().setMsg("豌豆不足，请精进修行或充值")
                                .setNegativeButton("去修行", View.OnClickListener {
                                    // Posts an SQPost event to MainHomeFragment, returns RESULT_OK
                                    // to the caller and leaves this screen.
                                    RxBus.getDefault().post(SQPost().init(-18),MainHomeFragment.TAG)
                                    setResult(Activity.RESULT_OK)
                                    onBackPressed()
                                })
                                .setPositiveButton("充值", View.OnClickListener {
                                    // The top-up sheet opens only when the item has a non-empty
                                    // link_url.
                                    if (!TextUtils.isEmpty(sqGood.link_url)){
                                        TopupFragment().show(supportFragmentManager, "topUpFragment")
                                    }
                                    })
                                .show()
                    }
                }
            }
            R.id.tv_more -> {
                val intent = Intent(this, WebActivity::class.java)
                // The access token goes to the web page as a query parameter.
                intent.putExtra("web_url", "https://web.shop-backend.example/integral/index?access_token=" + Global.getG().aToken)
                startActivity(intent)
            }
            R.id.tv_duihuan ->{
                // Unlike the dialog's top-up button, this one opens the sheet without checking
                // link_url.
                TopupFragment().show(supportFragmentManager, "topUpFragment")
            }
            R.id.back -> {
                exit()
            }
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only request code 1001 returning RESULT_OK triggers a full reload; every other result is
        // ignored.
        if (requestCode == 1001 && resultCode == Activity.RESULT_OK)
        {
            requestData(0)
        }
    }

    /**
     * Charges the item by id and price from the loaded sqGood. On success a dialog offers to leave
     * this screen and open the purchased course; a non-success response shows nothing.
     */
    private fun goPay() {
        OkHttpUtils.post().url("https://api.shop-backend.example/course/index/goods-pay")
                .addParams("access_token", Global.getG().aToken)
                .addParams("goods_id", sqGood.goods_id.toString()+"")
                .addParams("goods_price", sqGood.goods_price.toString())
                .build()
                .execute(object : StringCallback() {
                    override fun onError(call: Call, e: Exception, id: Int) {
                        Toast.makeText(applicationContext, R.string.net_connection_erro, Toast.LENGTH_SHORT).show()
                    }

                    override fun onResponse(response: String, id: Int) {
                        Logger.e("GOOD_PAY   $response")
                        try {
                            val jsonObject = JSONObject(response)
                            if (JsonFilter.getIsSuccess(jsonObject)) {
                                PaySuccessDialog(this@GoodDetailActivity).setOnLightClickListener(object : PaySuccessDialog.OnLightClickListener {
                                    override fun onLightClick() {
                                        exit()
                                        val intent = Intent(this@GoodDetailActivity, CourseDetailActivity::class.java)
                                        intent.putExtra("CourseId", sqGood.course_id)
                                        startActivity(intent)
                                    }
                                }).show()
                            }
                        } catch (e: JSONException) {
                            e.printStackTrace()
                        }
                    }
                })
    }
    /**
     * Counterpart of the addActivity call in onCreate.
     */
    internal fun exit() {
        AppManager.getInstance().finishActivity(this)
    }
    /**
     * Runs the normal back handling first, then exit().
     */
    override fun onBackPressed() {
        super.onBackPressed()
        exit()
    }
    override fun onDestroy() {
        super.onDestroy()
        // Drops queued pay results and bitmap messages so handleMessage does not run after the
        // activity is destroyed.
        handler.removeCallbacksAndMessages(null)
        // Each subscription is released only if it is still active.
        if (!rxSubscription.isUnsubscribed) {
            rxSubscription.unsubscribe()
        }
        if (!rxSubscription1.isUnsubscribed) {
            rxSubscription1.unsubscribe()
        }
    }
}
