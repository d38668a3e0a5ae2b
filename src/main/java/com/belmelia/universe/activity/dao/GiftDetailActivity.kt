/*
 * Shows one gift's details from the server, lets the user pick a quantity from 1 to 50 and a way
 * to pay (peas balance, WeChat or Alipay), and places the order; a separate top-up path buys more
 * peas. requestDetail fills giftBean, then initData and upgradePea render it, and each click in
 * onClick changes chosenNum or chosenPay and calls upgradePea again. The confirm button runs
 * goPay. Payment results come back two ways: Alipay results arrive from a worker thread through
 * handler, and WeChat results arrive as an RxBus WxPayNotify event. Both paths read
 * currentPayContent to tell a gift purchase (0) from a top-up (1), and the subscriptions made in
 * onCreate are released in onDestroy.
 */
package com.belmelia.universe.activity.dao

import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.Drawable
import android.graphics.drawable.LevelListDrawable
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.os.Message
import android.text.Html
import android.text.TextUtils
import android.util.Log
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast

import com.afollestad.materialdialogs.MaterialDialog
import com.alibaba.fastjson.JSON
import com.alipay.sdk.app.PayTask
import com.orhanobut.logger.Logger
import com.belmelia.universe.BaseActivity
import com.belmelia.universe.GlideApp
import com.belmelia.universe.R
import com.belmelia.universe.activity.dao.fragments.TopupFragment
import com.belmelia.universe.activity.shop.WanDouDuiHuanActivity
import com.belmelia.universe.control.Global
import com.belmelia.universe.entity.GiftBean
import com.belmelia.universe.entity.Notify2Pay
import com.belmelia.universe.entity.PayResult
import com.belmelia.universe.entity.WxPayBean
import com.belmelia.universe.entity.WxPayNotify
import com.belmelia.universe.utils.JSONUtil
import com.belmelia.universe.utils.JsonFilter
import com.belmelia.universe.utils.RxBus
import com.belmelia.universe.utils.Tools
import com.belmelia.universe.view.ExchangeSuccessDialog
import com.belmelia.universe.view.ProgressDialog
import com.tencent.mm.opensdk.modelpay.PayReq
import com.tencent.mm.opensdk.openapi.WXAPIFactory
import com.zhy.http.okhttp.OkHttpUtils
import com.zhy.http.okhttp.callback.StringCallback

import java.net.URL
import java.util.HashMap

import okhttp3.Call

import org.json.JSONObject

import rx.Subscription

class GiftDetailActivity : BaseActivity(), View.OnClickListener {
    /**
     * Read from the "CourseId" extra and passed on, unchanged, to MyGiftListActivity and
     * WanDouDuiHuanActivity.
     */
    private var courseId: String? = null

    private var progressDialog: ProgressDialog? = null

    /**
     * Read from the "GiftId" extra; requestDetail and goPay apply !! to it, so starting this
     * screen without that extra makes both throw.
     */
    private var giftId: String? = null
    /**
     * Order quantity; the +/- buttons keep it between 1 and 50, and the preset buttons jump to 2,
     * 5, 10 or 50.
     */
    private var chosenNum = 1
    /**
     * Payment method as goPay dispatches it and sends it as order_pay: 1 is peas, 2 is WeChat, 3
     * is Alipay.
     */
    var chosenPay = 1
    /**
     * payType of the last Notify2Pay event; notifyActivityPay treats 1 as Alipay and any other
     * value as WeChat.
     */
    private var peaPayType = 0

    /**
     * True from showProgressDialog until hideProgressDialog.
     */
    private var isrequest: Boolean = false
    /**
     * Notify2Pay listener; lateinit is safe here because onCreate assigns it before onDestroy can
     * read it.
     */
    private lateinit var rxSubscription: Subscription
    /**
     * WxPayNotify listener, released in onDestroy together with rxSubscription.
     */
    private lateinit var rxSubscription1: Subscription

    private lateinit var mGiftImg: ImageView
    private lateinit var mChooseNum: TextView
    private lateinit var mTvPea2: TextView
    private lateinit var mTvPea3: TextView
    private lateinit var mTvContent: TextView
    private lateinit var mTvAmount: TextView
    private lateinit var mTitle: TextView

    private lateinit var mIvAdd: ImageView
    private lateinit var mIvReduce: ImageView
    private lateinit var mSelectAli: ImageView
    private lateinit var mSelectWechat: ImageView
    private lateinit var mSelectPea: ImageView
    private lateinit var mTopup: TextView
    /**
     * Set only by a successful requestDetail response; onClick checks isInitialized before any
     * branch that prices the order, because upgradePea and initData read it without a check.
     */
    private lateinit var giftBean: GiftBean
    /**
     * 0 while the pending payment is a gift order and 1 while it is a pea top-up; the Alipay
     * branch of handler and the WxPayNotify listener both branch on it.
     */
    var currentPayContent = 0

    // 支付宝支付结果
    private val SDK_PAY_FLAG = 1
    /**
     * Shared counter across every inline image, so each downloaded bitmap gets a fresh level above
     * the placeholder at level 0.
     */
    private var mImageLevel = 0


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        appManager.addActivity(this)
        setContentView(R.layout.activity_gift_detail)
        // Both extras are read before requestDetail, because its request body needs giftId.
        giftId = intent.getStringExtra("GiftId")
        courseId = intent.getStringExtra("CourseId")
        findViewById<ImageView>(R.id.back).setOnClickListener(this)
        findViewById<ImageView>(R.id.iv_dui).setOnClickListener(this)
        findViewById<TextView>(R.id.tv2).setOnClickListener(this)
        findViewById<TextView>(R.id.tv5).setOnClickListener(this)
        findViewById<TextView>(R.id.tv10).setOnClickListener(this)
        findViewById<TextView>(R.id.tv50).setOnClickListener(this)
        findViewById<TextView>(R.id.tv_cofirm_pay).setOnClickListener(this)
        mIvAdd = findViewById(R.id.iv_add_num)
        mIvAdd.setOnClickListener(this)
        mIvReduce = findViewById(R.id.iv_reduce_num)
        mIvReduce.setOnClickListener(this)
        mSelectAli = findViewById(R.id.iv_select_ali)
        mSelectAli.setOnClickListener(this)
        mSelectWechat = findViewById(R.id.iv_select_wechat)
        mSelectWechat.setOnClickListener(this)
        mSelectPea = findViewById(R.id.iv_select_pea)
        mSelectPea.setOnClickListener(this)
        mTopup = findViewById(R.id.top_up)
        mTopup.setOnClickListener(this)
        mTitle = findViewById(R.id.title_text)
        mChooseNum = findViewById(R.id.tv_choosen_num)
        mGiftImg = findViewById(R.id.iv_gift_img)
        mTvPea2 = findViewById(R.id.tv_pea2)
        mTvPea3 = findViewById(R.id.tv_pea3)
        mTvContent = findViewById(R.id.tv_gift_content)
        mTvAmount = findViewById(R.id.tv_amount)
        // Every view is bound above, because the asynchronous response calls initData, which
        // writes into them.
        requestDetail()
        // A Notify2Pay event marks the pending payment as a top-up, then starts the top-up request
        // with the event's type, score and money.
        rxSubscription = RxBus.getDefault().toObservable(Notify2Pay::class.java).subscribe{ notify2Pay ->
            currentPayContent = 1
            peaPayType = notify2Pay.payType
            val score = notify2Pay.score
            val payMoney = notify2Pay.money
            notifyActivityPay(peaPayType, score, payMoney)
        }
        // The event's contents are not read. For a gift order it shows the success dialog, whose
        // button closes this screen and opens the gift list. For a top-up it reloads the details,
        // so the new pea balance and the pea option in upgradePea refresh.
        rxSubscription1 = RxBus.getDefault().toObservable(WxPayNotify::class.java).subscribe{
            if (currentPayContent == 0) {
                ExchangeSuccessDialog(this@GiftDetailActivity).setOnLightClickListener(object : ExchangeSuccessDialog.OnLightClickListener{
                    override fun onLightClick() {
                        exit(this@GiftDetailActivity)
                        val intent = Intent(this@GiftDetailActivity, MyGiftListActivity::class.java)
                        intent.putExtra("CourseId", courseId)
                        startActivity(intent)
                    }
                }).show()
            } else {
                requestDetail()
            }
        }
    }

    // 充豌豆
    private fun notifyActivityPay(payType: Int, payScore: Int, payMoney: Double) {
        // Asks the server to create a top-up order. On success the response's data field holds an
        // Alipay order string when payType is 1, or WeChat payment JSON for any other type. A
        // network error only shows a toast, and parse errors are printed and dropped.
        val params = HashMap<String, String>()
        params["access_token"] = Global.getG().aToken
        params["type"] = payType.toString()
        params["money"] = payMoney.toString()
        params["score"] = payScore.toString()
        OkHttpUtils.post().url("https://api.gift-shop.example/course/index/top-up")
            .params(params).build()
            .execute(object : StringCallback(){
                override fun onError(call: Call?, e: Exception?, id: Int) {
                    Toast.makeText(applicationContext, R.string.net_connection_erro,
                        Toast.LENGTH_SHORT).show()
                }

                override fun onResponse(response: String?, id: Int) {
                    Logger.e("PEA_TOP_UP   $response")
                    try {
                        val object1 = JSONObject(response)
                        val IsSuccess = JsonFilter.getIsSuccess(object1)
                        if (IsSuccess) {
                            val url = JsonFilter.getString(object1, "data")
                            // For example, payType 1 hands the data string to aliPay, while
                            // payType 2 goes down the WeChat branch.
                            if (payType == 1) {
                                aliPay(url)
                            } else {
                                // 微信支付
                                val data = JsonFilter.getString(object1, "data")
                                val wxPayBean =
                                    JSONUtil.parseJsonToBean(data, WxPayBean::class.java)
                                // If the JSON does not parse into a WxPayBean, no payment starts
                                // and the user gets no message.
                                if (wxPayBean != null) {
                                    startWechatPay(wxPayBean)
                                }
                                // Already 1 from the Notify2Pay listener; setting it again keeps
                                // the WxPayNotify result routed as a top-up.
                                currentPayContent = 1
                            }
                        }
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }

                }

            })
    }

    /**
     * payV2 blocks until the payment UI finishes, so it runs on a new thread. Its result map is
     * posted to handler under SDK_PAY_FLAG so that the dialogs are shown on the main thread.
     */
    fun aliPay(orderInfo: String) {
        val payRunnable = Runnable {
            // 构造PayTask 对象
            val alipay = PayTask(this@GiftDetailActivity)
            // 调用支付接口，获取支付结果
            val result = alipay.payV2(orderInfo, true)
            Log.i("msp", result.toString())
            val msg = Message()
            msg.what = SDK_PAY_FLAG
            msg.obj = result
            handler.sendMessage(msg)
        }
        // 异步调用
        val payThread = Thread(payRunnable)
        payThread.start()
    }


    /**
     * Created while the activity is constructed, so it runs on the main thread. It handles two
     * message codes: SDK_PAY_FLAG from aliPay, and 1123 from the image download threads started in
     * initData.
     */
    private val handler = object : Handler() {
        override fun handleMessage(msg: Message) {
            when (msg.what) {
                SDK_PAY_FLAG -> {
                    // obj is the result map from payV2, wrapped so its resultStatus can be read.
                    val payResult = PayResult(msg.obj as Map<String,String>)
                    val resultStatus = payResult.resultStatus
                    // resultStatus 为“9000”则代表支付成功
                    if (TextUtils.equals(resultStatus, "9000")) {
                        // A gift order gets the success dialog that leads to the gift list. A
                        // top-up gets an alert and a detail reload so the new balance is shown.
                        if (currentPayContent == 0) {
                            ExchangeSuccessDialog(this@GiftDetailActivity).setOnLightClickListener(object : ExchangeSuccessDialog.OnLightClickListener{
                                override fun onLightClick() {
                                    exit(this@GiftDetailActivity)
                                    val intent = Intent(this@GiftDetailActivity, MyGiftListActivity::class.java)
                                    intent.putExtra("CourseId", courseId)
                                    startActivity(intent)
                                }
                            }).show()
                        } else {
                            showAlert("充值成功")
                            requestDetail()
                        }
                    } else {
                        // 其他 resultStatus 均按支付失败处理
                        showAlert("支付失败")
                        Logger.e("支付失败" + payResult)
                    }
                }
                // obj pairs the placeholder LevelListDrawable that getDrawable returned earlier
                // with the bitmap downloaded for it.
                1123 -> {
                    val (mDrawable, bitmap) = msg.obj as Pair<LevelListDrawable, Bitmap>
                    val drawable = BitmapDrawable(null, bitmap)
                    //不设置Level的话，只会显示level为0的图片
                    mImageLevel++
                    mDrawable.addLevel(mImageLevel, mImageLevel, drawable)
                    //不设置图片大小的话，图片不会显示出来
                    mDrawable.setBounds(0, 0, bitmap.width, bitmap.height)
                    // Switching to the new level swaps the logo shown at level 0 for the
                    // downloaded bitmap inside the same drawable, which the text already holds.
                    mDrawable.level = mImageLevel
                    val charSequence = mTvContent.text
                    // Reassigning the same text makes the TextView lay out again with the
                    // drawable's new bounds, and invalidate forces the redraw.
                    mTvContent.text = charSequence
                    mTvContent.invalidate()
                }
                else -> {
                }
            }
        }
    }

    /**
     * Called from onCreate and again after each top-up succeeds. On success it replaces giftBean
     * and re-renders through initData. A failed or unparsable response leaves the screen as it
     * was, and before the first success the guard in onClick keeps the pricing buttons inert.
     */
    fun requestDetail() {
        val params = HashMap<String, String>()
        params["access_token"] = Global.getG().aToken
        params["gift_id"] = giftId!!
        OkHttpUtils.post().url("https://api.gift-shop.example/course/index/gift-detail")
            .params(params).build().execute(object : StringCallback() {
                override fun onError(call: Call?, e: Exception?, id: Int) {
                    Toast.makeText(applicationContext, R.string.net_connection_erro,
                        Toast.LENGTH_SHORT).show()
                }

                override fun onResponse(response: String?, id: Int) {
                    Logger.e("DAO_GIFT_DETAIL   " + response)
                    try {
                        val object1 = JSONObject(response)
                        if (JsonFilter.getIsSuccess(object1)) {
                            giftBean = JSON.parseObject(JsonFilter.getString(object1, "data"), GiftBean::class.java)
                            initData()
                        }
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }

                }
            })
    }

    /**
     * The progress dialog is shown before the request and hidden in both callbacks. Totals are
     * computed here: peas_price 30 with chosenNum 2 sends peas_total "60". A null price or
     * peas_price goes out as the text "null".
     */
    private fun goPay() {
        showProgressDialog()
        val params = HashMap<String, String>()
        params["access_token"] = Global.getG().aToken
        params["gift_id"] = giftId!!
        params["order_pay"] = chosenPay.toString()
        params["order_num"] = chosenNum.toString()
        params["peas_total"] = (giftBean.peas_price?.times(chosenNum)).toString()
        params["order_price"] = (giftBean.price?.times(chosenNum)).toString()
        OkHttpUtils.post().url("https://api.gift-shop.example/course/index/order-pay")
            .params(params).build().execute(object : StringCallback() {
                override fun onError(call: Call?, e: Exception?, id: Int) {
                    Logger.e("DAO_ORDER_PAY   $e")
                    Toast.makeText(applicationContext, R.string.net_connection_erro,
                        Toast.LENGTH_SHORT).show()
                    hideProgressDialog()
                }

                override fun onResponse(response: String, id: Int) {
                    Logger.e("DAO_ORDER_PAY   " + response)
                    hideProgressDialog()
                    try {
                        val `object` = JSONObject(response)
                        val IsSuccess = JsonFilter.getIsSuccess(`object`)
                        if (IsSuccess) {
                            // Peas (1) need no further step, so success is shown at once. WeChat
                            // (2) and Alipay (3) receive their payment parameters or order string
                            // in data and finish through the WxPayNotify or SDK_PAY_FLAG paths.
                            if (chosenPay == 1) {
                                ExchangeSuccessDialog(this@GiftDetailActivity).setOnLightClickListener(object : ExchangeSuccessDialog.OnLightClickListener{
                                    override fun onLightClick() {
                                        exit(this@GiftDetailActivity)
                                        val intent = Intent(this@GiftDetailActivity, MyGiftListActivity::class.java)
                                        intent.putExtra("CourseId", courseId)
                                        startActivity(intent)
                                    }
                                }).show()
                            } else if (chosenPay == 2) {
                                val data =
                                    JsonFilter.getString(`object`, "data")
                                val wxPayBean =
                                    JSONUtil.parseJsonToBean(data, WxPayBean::class.java)
                                if (wxPayBean != null) {
                                    startWechatPay(wxPayBean)
                                }
                                // Marks the pending WeChat payment as a gift order, so the
                                // WxPayNotify listener shows the success dialog rather than
                                // reloading.
                                currentPayContent = 0
                            } else if (chosenPay == 3){
                                val data =
                                    JsonFilter.getString(`object`, "data")
                                aliPay(data)
                            }
                        }

                    } catch (e: Exception) {
                        e.printStackTrace()
                    }

                }
            })
    }

    /**
     * Copies the server-signed fields from wxPayBean into a PayReq and sends it to the WeChat app.
     * This screen learns the outcome only through the WxPayNotify subscription in onCreate.
     */
    fun startWechatPay(wxPayBean: WxPayBean) {
        val msgApi = WXAPIFactory.createWXAPI(this, "WX_APP_ID_PLACEHOLDER")
        msgApi.registerApp("WX_APP_ID_PLACEHOLDER")
        val request = PayReq()
        request.appId = wxPayBean.appid
        request.partnerId = wxPayBean.partnerid
        request.prepayId = wxPayBean.prepayid
        request.packageValue = "Sign=WXPay"
        request.nonceStr = wxPayBean.noncestr
        request.timeStamp = wxPayBean.timestamp
        request.sign = wxPayBean.sign
        msgApi.sendReq(request)
    }

    /**
     * Renders giftBean: the title, the totals and payment availability (through upgradePea), the
     * pea balance, the main image (falling back to a default card icon), and the HTML description.
     */
    private fun initData() {
        mTitle.text = giftBean.name
        upgradePea()
        mTvPea2.text = giftBean.remnant.toString()
        GlideApp.with(this).load(giftBean.img_url)
            .error(R.drawable.icon_wandou_card).into(mGiftImg)
        // The three-argument fromHtml with flags exists only from API 24; older devices use the
        // two-argument overload with an identical image getter.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            mTvContent.text = Html.fromHtml(giftBean.content,
                Html.FROM_HTML_MODE_COMPACT or Html.FROM_HTML_MODE_LEGACY, object : Html.ImageGetter{
                    // Returns a 200x200 logo placeholder right away, then downloads the source URL
                    // on a new thread and posts message 1123 so that handler inserts the bitmap. A
                    // failed download is printed, and the logo stays in place.
                    override fun getDrawable(source: String): Drawable {
                        val mDrawable = LevelListDrawable()
                        mDrawable.addLevel(0, 0, resources.getDrawable(R.drawable.ic_logo))
                        mDrawable.setBounds(0, 0, 200, 200)
                        Thread(Runnable {
                            try {
                                val url: URL = java.net.URL(source)
                                val bitmap: Bitmap = BitmapFactory.decodeStream(url.openStream())
                                val message: Message = handler.obtainMessage()
                                message.what = 1123
                                message.obj = Pair(mDrawable, bitmap)
                                handler.sendMessage(message)
                            } catch (e: Exception) {
                                e.printStackTrace()
                            }
                        }).start()
                        return mDrawable
                    }
                }, null)
        } else {
            mTvContent.text = Html.fromHtml(giftBean.content, object : Html.ImageGetter{
                // Same placeholder-then-download logic as the API 24 branch, also posting message
                // 1123.
                override fun getDrawable(source: String): Drawable {
                    val mDrawable = LevelListDrawable()
                    mDrawable.addLevel(0, 0, resources.getDrawable(R.drawable.ic_logo))
                    mDrawable.setBounds(0, 0, 200, 200)
                    Thread(Runnable {
                        try {
                            val url: URL = java.net.URL(source)
                            val bitmap: Bitmap = BitmapFactory.decodeStream(url.openStream())
                            val message: Message = handler.obtainMessage()
                            message.what = 1123
                            message.obj = Pair(mDrawable, bitmap)
                            handler.sendMessage(message)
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
     * Non-cancelable dialog with a single confirm button and no callback; it only informs the
     * user.
     */
    fun showAlert(message: String) {
        MaterialDialog.Builder(this)
            .title(R.string.app_name)
            .content(message)
            .positiveText(R.string.confirm_true)
            .cancelable(false)
            .show()

    }

    override fun onBackPressed() {
        super.onBackPressed()
        exit(this)
    }

    override fun onClick(v: View?) {
        // 详情未到之前，数量、支付方式和确认支付都还没有礼品可算
        if (!::giftBean.isInitialized && v?.id != R.id.back && v?.id != R.id.iv_dui && v?.id != R.id.top_up) return
        // Every branch except back, iv_dui and top_up reads giftBean, directly or through
        // upgradePea, which is why the guard above lets only those three through early.
        when(v?.id) {
            R.id.back -> onBackPressed()
            R.id.iv_dui -> {
                val intent = Intent(this, WanDouDuiHuanActivity::class.java)
                intent.putExtra("courseId", courseId)
                startActivity(intent)
            }
            // The presets overwrite the quantity; upgradePea then refreshes the count, the +/-
            // icons, pea availability and the total.
            R.id.tv2 -> {
                chosenNum= 2
                upgradePea()
            }
            R.id.tv5 -> {
                chosenNum= 5
                upgradePea()
            }
            R.id.tv10 -> {
                chosenNum= 10
                upgradePea()
            }
            R.id.tv50 -> {
                chosenNum= 50
                mIvAdd.setImageResource(R.drawable.icon_add_yellow)
                upgradePea()
            }
            R.id.iv_add_num -> {
                // The + and - branches ignore clicks at the bounds, so chosenNum stays between 1
                // and 50; for example, + at 50 does nothing.
                if (chosenNum< 50) {
                    chosenNum = chosenNum + 1
                    upgradePea()
                }
            }
            R.id.iv_reduce_num -> {
                if (chosenNum > 1) {
                    chosenNum = chosenNum - 1
                    upgradePea()
                }
            }
            // Shows the money total to two decimals after the currency sign; price 9.9 with
            // chosenNum 3 shows 29.70.
            R.id.iv_select_ali -> {
                chosenPay= 3
                mSelectAli.setImageResource(R.drawable.icon_pay_select2)
                mSelectPea.setImageResource(R.drawable.icon_pay_select1)
                mSelectWechat.setImageResource(R.drawable.icon_pay_select1)
                mTvAmount.text = "\uFFE5" + String.format("%.2f", (giftBean.price?.times(chosenNum)))
            }
            R.id.iv_select_wechat -> {
                chosenPay= 2
                mSelectAli.setImageResource(R.drawable.icon_pay_select1)
                mSelectPea.setImageResource(R.drawable.icon_pay_select1)
                mSelectWechat.setImageResource(R.drawable.icon_pay_select2)
                mTvAmount.text = "\uFFE5" + String.format("%.2f", giftBean.price?.times(chosenNum))
            }
            // mSelectPea is visible only while the balance covers the pea total (see upgradePea),
            // so this branch runs only when paying with peas is possible.
            R.id.iv_select_pea -> {
                chosenPay= 1
                mSelectAli.setImageResource(R.drawable.icon_pay_select1)
                mSelectPea.setImageResource(R.drawable.icon_pay_select2)
                mSelectWechat.setImageResource(R.drawable.icon_pay_select1)
                mTvAmount.text = (giftBean.peas_price?.times(chosenNum)).toString() + "豌豆"
            }
            // Allowed before the details load, since opening the top-up dialog needs no gift data.
            R.id.top_up -> {
                val topupFragment = TopupFragment()
                topupFragment.show(supportFragmentManager, "topUpFragment")
            }
            R.id.tv_cofirm_pay -> {
                // 防止重复点击
                if (Tools.isClick()) {
                    goPay()
                }
            }
        }
    }

    /**
     * Re-renders the count, the +/- icons, pea availability and the total from chosenNum,
     * chosenPay and giftBean. It must run only after giftBean is set, and the !! makes it throw if
     * remnant or peas_price is null.
     */
    fun upgradePea() {
        mChooseNum.text = chosenNum.toString()
        if (chosenNum == 0) {
            mIvReduce.setImageResource(R.drawable.icon_reduce_yellow)
        } else {
            mIvReduce.setImageResource(R.drawable.icon_reduce_gray)
        }
        // The + icon is highlighted only at the maximum of 50.
        if (chosenNum == 50) {
            mIvAdd.setImageResource(R.drawable.icon_add_yellow)
        } else {
            mIvAdd.setImageResource(R.drawable.icon_add_gray)
        }
        // For example, with remnant 100 and peas_price 30, chosenNum 3 needs 90, so peas stay
        // offered; chosenNum 4 needs 120, so peas are hidden, top-up is shown, and a peas
        // selection switches to WeChat.
        if (giftBean.remnant!! >= giftBean.peas_price?.times(chosenNum)!!) {
            mSelectPea.visibility = View.VISIBLE
            mTopup.visibility = View.GONE
            mTvPea3.visibility = View.GONE
            if (chosenPay == 1) {
                mSelectAli.setImageResource(R.drawable.icon_pay_select1)
                mSelectWechat.setImageResource(R.drawable.icon_pay_select1)
                mSelectPea.setImageResource(R.drawable.icon_pay_select2)
            }
        } else {
            mSelectPea.visibility = View.GONE
            mTopup.visibility = View.VISIBLE
            mTvPea3.visibility = View.VISIBLE
            if (chosenPay == 1) {
                chosenPay= 2
                mSelectAli.setImageResource(R.drawable.icon_pay_select1)
                mSelectWechat.setImageResource(R.drawable.icon_pay_select2)
                mSelectPea.setImageResource(R.drawable.icon_pay_select1)
            }
        }
        // Runs after any switch above, so the total matches the method that is now selected: a
        // plain pea count, or money to two decimals.
        if (chosenPay == 1) {
            mTvAmount.text = giftBean.peas_price?.times(chosenNum).toString() + "豌豆"
        } else {
            mTvAmount.text = "\uFFE5" + String.format("%.2f",
                (giftBean.price?.times(chosenNum)))
        }

    }

    /**
     * 显示progressDialog
     */
    fun showProgressDialog() {
        // Dismisses any earlier dialog first, so repeated calls do not leave one open with no
        // reference to it.
        hideProgressDialog()
        progressDialog = ProgressDialog.Builder(this).build()
        progressDialog?.show(false)
        isrequest = true
    }

    /**
     * 隐藏progressDialog
     */
    fun hideProgressDialog() {
        // With no dialog ever created only the flag changes; isrequest is cleared either way.
        if (progressDialog != null) {
            progressDialog!!.dismiss()
        }
        isrequest = false
    }

    override fun onDestroy() {
        super.onDestroy()
        // Drops Alipay and image messages already queued, so they are not handled after the
        // activity is gone.
        handler.removeCallbacksAndMessages(null)
        // Both RxBus subscriptions are ended so later Notify2Pay or WxPayNotify events no longer
        // reach this destroyed screen.
        if (!rxSubscription.isUnsubscribed()) {
            rxSubscription.unsubscribe()
        }
        if (!rxSubscription1.isUnsubscribed()) {
            rxSubscription1.unsubscribe()
        }
    }
}
