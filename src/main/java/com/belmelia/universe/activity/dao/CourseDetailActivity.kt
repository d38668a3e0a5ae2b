/*
 * Shows one course's detail screen, built from a course record fetched by the id passed in the
 * intent: a header image, a pay or join bar, and a four-tab pager of catalogue, intro, notices and
 * evaluations. requestDetail is the only loader, and its refreshStatus argument picks what changes
 * after each reload: 0 builds the whole page, and later calls from RxBus events, onResume or
 * payment results update only parts. Buying the course spends the balance through goPay. Topping
 * up that balance opens TopupFragment, waits for a Notify2Pay event and hands the server's order
 * to the Alipay or WeChat SDK in notifyActivityPay, with currentLayoutPay gating which events this
 * screen reacts to. The four RxBus subscriptions made in onCreate and any pending handler messages
 * are released in onDestroy.
 */
package com.belmelia.universe.activity.dao

import android.annotation.SuppressLint
import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.os.Message
import android.text.TextUtils
import android.util.Log
import android.util.TypedValue
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentPagerAdapter
import androidx.viewpager.widget.ViewPager
import androidx.viewpager.widget.ViewPager.OnPageChangeListener
import butterknife.BindView
import butterknife.ButterKnife
import butterknife.OnClick
import com.afollestad.materialdialogs.MaterialDialog
import com.alibaba.fastjson.JSON
import com.alipay.sdk.app.PayTask
import com.longsh.longshlibrary.PagerSlidingTabStrip
import com.orhanobut.logger.Logger
import com.belmelia.universe.BaseActivity
import com.belmelia.universe.BaseApplication
import com.belmelia.universe.GlideApp
import com.belmelia.universe.R
import com.belmelia.universe.activity.MainActivity
import com.belmelia.universe.activity.dao.fragments.CourseCatalogueFragment
import com.belmelia.universe.activity.dao.fragments.CourseEvaluateFragment
import com.belmelia.universe.activity.dao.fragments.CourseInfoFragment
import com.belmelia.universe.activity.dao.fragments.TopupFragment
import com.belmelia.universe.activity.dao.notice.CourseNoticeFragment
import com.belmelia.universe.activity.login.LoginActivity
import com.belmelia.universe.activity.shop.WanDouDuiHuanActivity
import com.belmelia.universe.activity.webview.WebActivity
import com.belmelia.universe.adapter.SharePopupWindow
import com.belmelia.universe.control.Global
import com.belmelia.universe.entity.CourseBean
import com.belmelia.universe.entity.ExchangeSuccess
import com.belmelia.universe.entity.Notify2Pay
import com.belmelia.universe.entity.PayResult
import com.belmelia.universe.entity.RxFragmentHide
import com.belmelia.universe.entity.WxPayBean
import com.belmelia.universe.entity.WxPayNotify
import com.belmelia.universe.utils.JSONUtil
import com.belmelia.universe.utils.JsonFilter
import com.belmelia.universe.utils.RxBus
import com.belmelia.universe.utils.T
import com.belmelia.universe.utils.Tools
import com.belmelia.universe.view.LeftMsgDialog
import com.belmelia.universe.view.PaySuccessDialog
import com.belmelia.universe.view.SongTitleTextView
import com.belmelia.universe.view.iosdialog.AlertDialog
import com.tencent.mm.opensdk.modelpay.PayReq
import com.tencent.mm.opensdk.openapi.WXAPIFactory
import com.zhy.http.okhttp.OkHttpUtils
import com.zhy.http.okhttp.callback.StringCallback
import okhttp3.Call
import org.json.JSONException
import org.json.JSONObject
import rx.Subscription

class CourseDetailActivity : BaseActivity() {

    @BindView(R.id.title_text)
    lateinit var mTitleText: SongTitleTextView
    @BindView(R.id.back)
    lateinit var mBack: LinearLayout
    @BindView(R.id.toolbar_share)
    lateinit var mToolbarShare: ImageView
    @BindView(R.id.title_bar_back)
    lateinit var mTitleBarBack: RelativeLayout
    @BindView(R.id.group_photo)
    lateinit var mGroupPhoto: ImageView
    @BindView(R.id.tablayout)
    lateinit var tabs: PagerSlidingTabStrip
    @BindView(R.id.pager)
    lateinit var pager: ViewPager
    @BindView(R.id.tv_remant)
    lateinit var mTvRemant: TextView
    @BindView(R.id.tv_more)
    lateinit var mTvMore: TextView
    @BindView(R.id.ll_my_wandou)
    lateinit var mLlMyWandou: LinearLayout
    @BindView(R.id.tv_pay)
    lateinit var mTvPay: TextView
    @BindView(R.id.ll_pay)
    lateinit var mLlPay: LinearLayout
    @BindView(R.id.tv_conversion)
    lateinit var mConversion: TextView
    @BindView(R.id.toolbar_menu)
    lateinit var mToolbarMenu: ImageView
    @BindView(R.id.ll_frame_all)
    lateinit var mLlFrameAll: LinearLayout
    @BindView(R.id.tv_join)
    lateinit var mTvJoin: TextView
    @BindView(R.id.leave_msg_hint)
    lateinit var mLeftMsgHint: TextView
    @BindView(R.id.btn_leave_msg)
    lateinit var mLeftEvaluate: RelativeLayout

    /**
     * Index of the selected tab, written only by the tab strip's page listener. Index 0 is the
     * catalogue, which onResume refreshes, and 3 is the evaluation tab, the only one on which the
     * evaluate button may appear.
     */
    private var currentTabPositon = 0
    /**
     * Replaced on every successful detail response, including partial refreshes. Reading it before
     * the first response arrives throws UninitializedPropertyAccessException.
     */
    private lateinit var courseBean: CourseBean
    private var sharePopupWindow: SharePopupWindow? = null
    private lateinit var courseId:String
    private var isfromGuruDetail = 0
    /**
     * When true, leaving this screen starts LoginActivity before exiting.
     */
    private var back2Main:Boolean = false

    /**
     * Kept after initData creates them, so that changePayStatus and onResume can update the
     * existing pages instead of rebuilding them. Both are null until the first full load.
     */
    var catalogueFragment:CourseCatalogueFragment? = null
    var courseEvaluateFragment:CourseEvaluateFragment? = null

    /**
     * Set from outside through setSeeNotice. While true, every onResume reloads the course with
     * status 2 to update the notice tab's unread badge.
     */
    private var seeNotice: Boolean = false
    /**
     * True only while a top-up dialog opened from this screen is pending. It gates the Notify2Pay
     * and WxPayNotify handlers, is cleared when the gift list opens and is cleared again when an
     * Alipay result arrives.
     */
    private var currentLayoutPay: Boolean = false
    //数据流
    private lateinit var rxSubscription: Subscription//隐藏播放控制条
    /**
     * rxSubscription1 listens for Notify2Pay and rxSubscription3 for ExchangeSuccess, and all four
     * are unsubscribed in onDestroy.
     */
    private lateinit var rxSubscription1: Subscription
    private lateinit var rxSubscription2: Subscription//微信
    private lateinit var rxSubscription3: Subscription

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_course_detail)
        ButterKnife.bind(this)
        // Pages the system restored on a recreate have no course, so they go and the pager makes these.
        removeRestoredPages(savedInstanceState, R.id.pager)
        appManager.addActivity(this)
        mLeftMsgHint.text = "评价一下"
        // CourseId is required, because every request below sends it. back2Main and GuruDetail
        // fall back to false and 0 when absent.
        courseId = intent.getStringExtra("CourseId")
        back2Main = intent.getBooleanExtra("back2Main",false)
        isfromGuruDetail = intent.getIntExtra("GuruDetail", 0)

        val defaultDisplay = windowManager.defaultDisplay
        // Sizes the header image to the full screen width and half that height, so a 1080 px wide
        // display gives 1080 × 540.
        var vlp = mGroupPhoto.layoutParams as LinearLayout.LayoutParams
        vlp.width = defaultDisplay.width
        vlp.height = defaultDisplay.width / 2
        mGroupPhoto.layoutParams = vlp

        // Nothing is in the pager until this first load succeeds and calls initData.
        requestDetail(0)

        // Events whose isHide is false are ignored.
        rxSubscription =
                RxBus.getDefault().toObservable(RxFragmentHide::class.java).subscribe { rxFragmentHide ->
                    if (rxFragmentHide.isHide) {
                        showQuickControl(false)
                    }
                }
        // The event carries the payment type, points and money chosen in the top-up dialog. It is
        // acted on only while currentLayoutPay is true, so a top-up started from the gift list or
        // from another screen is not charged twice here.
        rxSubscription1 =
                RxBus.getDefault().toObservable(Notify2Pay::class.java).subscribe { pay ->
                    if (currentLayoutPay) {
                        val payType = pay.payType
                        val score = pay.score
                        val money = pay.money
                        notifyActivityPay(payType, score, money)
                    }
                }

        // Reloads with status 1, which only rewrites the remaining-balance text.
        rxSubscription2 =
                RxBus.getDefault().toObservable(WxPayNotify::class.java).subscribe {
                    if (currentLayoutPay) {
                        requestDetail(1)
                    }
                }
        // Runs whatever currentLayoutPay is, and reloads with status 3 so that the pay bar and
        // both fragments reflect the exchanged course.
        rxSubscription3 =
                RxBus.getDefault().toObservable(ExchangeSuccess::class.java).subscribe {
                    requestDetail(3)
                }
    }

    /**
     * Asks the server to create a top-up order, then passes its data field to a payment SDK. A
     * payType of 1 treats data as an Alipay order string, and any other value parses it as
     * WxPayBean JSON. A non-success response does nothing, and parse errors are only printed.
     */
    private fun notifyActivityPay(payType: Int, payScore: Int, payMoney: Double) {
        val map = mutableMapOf<String, String>()
        val g = Global.getG()
        map["access_token"] = g.aToken
        map["type"] = payType.toString()
        // Double.toString keeps the decimal part, so a money value of 6 is sent as "6.0".
        map["money"] = payMoney.toString()
        map["score"] = payScore.toString()
        OkHttpUtils.post().url("https://api.universe.example/course/index/top-up").params(map).build().execute(object : StringCallback() {
            override fun onError(call: Call, e: Exception, id: Int) {
                Toast.makeText(
                        applicationContext,
                        R.string.net_connection_erro,
                        Toast.LENGTH_SHORT
                ).show()
            }

            override fun onResponse(s: String, id: Int) {
                Logger.e("PEA_TOP_UP   $s")
                try {
                    val obj  = JSONObject(s)
                    if(JsonFilter.getIsSuccess(obj)){
                        val info = JsonFilter.getString(obj,"data")
                        if(payType == 1){
                            //支付宝
                            aliPay(info)
                        }else{
                            //微信
                            val dataStr = JsonFilter.getString(obj,"data")
                            // If parsing yields null, no payment starts and the user is told
                            // nothing.
                            val wxPayBean = JSONUtil.parseJsonToBean(dataStr, WxPayBean::class.java)
                            if (wxPayBean != null) {
                                startWechatPay(wxPayBean)
                            }

                        }
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
        })
    }

    /**
     * Builds a PayReq from the fields the server signed and hands it to the WeChat app. No result
     * comes back to this method; the screen reacts later to a WxPayNotify event.
     */
    private fun startWechatPay(wxPayBean: WxPayBean) {
        val iwxapi = WXAPIFactory.createWXAPI(this,"YOUR_WECHAT_APP_ID")//appid
        iwxapi.registerApp("YOUR_WECHAT_APP_ID")

        val req = PayReq()
        req.appId = wxPayBean.appid
        req.partnerId = wxPayBean.partnerid
        req.prepayId = wxPayBean.prepayid
        // Fixed package value that the WeChat SDK's app-payment request expects.
        req.packageValue = "Sign=WXPay"
        req.nonceStr = wxPayBean.noncestr
        req.timeStamp = wxPayBean.timestamp
        req.sign = wxPayBean.sign
        iwxapi.sendReq(req)
    }

    /**
     * PayTask.payV2 blocks until the user finishes or cancels, so it runs on a new thread. The
     * result map is posted to handler, which processes it on the main thread where dialogs can be
     * shown.
     */
    private fun aliPay(orderInfo: String) {
        val payRunnable = Runnable {
            // 构造PayTask 对象
            val alipay = PayTask(this@CourseDetailActivity)
            // 调用支付接口，获取支付结果
            val result = alipay.payV2(orderInfo, true)
            Log.i("msp", result.toString())

            // Tagged with SDK_PAY_FLAG so that handleMessage can tell this result apart from other
            // messages.
            val msg = Message()
            msg.what = SDK_PAY_FLAG
            msg.obj = result
            handler.sendMessage(msg)
        }

        // 必须异步调用
        val payThread = Thread(payRunnable)
        payThread.start()
    }

    /**
     * Runs once, after the first successful load. It fills the header and the bottom bar, then
     * creates the four fragments and the adapter. The fragments list is only ever appended to, so
     * a second call would add four more pages.
     */
    private fun initData() {
        mTitleText.text = courseBean.title
        // Image-loading errors are caught and ignored. A failed load shows the fallback drawable
        // instead.
        try{
            GlideApp.with(this)
                    .load(courseBean.img_long)
                    .error(R.drawable.jgsdtemp)
                    .into(mGroupPhoto)
        }catch (e:Exception){
        }
        // A course_isfree of 1 with a pay_status of 0 shows the price button and the balance. A
        // pay_status other than 0 hides both.
        if (courseBean.course_isfree == 1) {
            if (courseBean.pay_status == 0) {
                mTvPay.text = "支付" + courseBean.goods_price + "豌豆"
                mLlPay.visibility = View.VISIBLE
                mLlMyWandou.visibility = View.VISIBLE
                mTvRemant.text = courseBean.remnant
                // An is_gift of 1 also shows the exchange link and the gift-list menu.
                if (courseBean.is_gift == 1) {
                    mConversion.visibility = View.VISIBLE
                    mToolbarMenu.visibility = View.VISIBLE
                } else {
                    mConversion.visibility = View.GONE
                    mToolbarMenu.visibility = View.GONE
                }
            } else {
                mLlPay.visibility = View.GONE
                mLlMyWandou.visibility = View.GONE
            }
        } else {
            // For every other course_isfree value there is no pay bar. The evaluate button appears
            // only on tab 3 with is_evaluate 0. A status of 1 hides the join button, 0 shows it as
            // pending review, and any other value shows it with its layout text.
            mToolbarMenu.visibility = View.GONE
            if (courseBean.is_evaluate == 0 && currentTabPositon == 3) {
                mLeftEvaluate.visibility = View.VISIBLE
            } else {
                mLeftEvaluate.visibility = View.GONE
            }
            mLlPay.visibility = View.GONE
            mLlMyWandou.visibility = View.GONE
            if (courseBean.status == 1) {
                mTvJoin.visibility = View.GONE
            }else{
                if (courseBean.status == 0) {
                    mTvJoin.text = "待审核中"
                    mTvJoin.visibility = View.VISIBLE
                } else {
                    mTvJoin.visibility = View.VISIBLE
                }
            }
        }
        // Pages are added in the same order as titles: catalogue 0, intro 1, notices 2,
        // evaluations 3. The badge index in setBottomUnreadNotice and the tab-3 checks rely on
        // that order.
        catalogueFragment = CourseCatalogueFragment.newInstance(courseId, courseBean.status,courseBean.course_isfree,courseBean.pay_status)
        fragments.add(catalogueFragment!!)
        val infoFragment = CourseInfoFragment.newInstance(courseBean)
        fragments.add(infoFragment)
        val courseNoticeFragment = CourseNoticeFragment.getInstance(courseId, courseBean.fahao, this)
        fragments.add(courseNoticeFragment)
        // Evaluation is offered to the fragment only when course_isfree is 1, pay_status is 0 and
        // is_evaluate is 0. changePayStatus repeats this rule.
        var canEvaluate = false
        if (courseBean.course_isfree == 1) {
            if (courseBean.pay_status == 0){
                if (courseBean.is_evaluate == 0){
                    canEvaluate = true
                }
            }
        }
        courseEvaluateFragment = CourseEvaluateFragment.newInstance(courseId, canEvaluate)
        fragments.add(courseEvaluateFragment!!)
        // The fragment's own trigger opens the same evaluation dialog as the bottom button, and
        // both submit through userLeftEvaluate.
        courseEvaluateFragment?.setListener {
            LeftMsgDialog(this@CourseDetailActivity, "评价课程", true,
                    LeftMsgDialog.OnCommintListener { content, level ->
                        userLeftEvaluate(content, level)
                    }).show()
        }

        // Serves pages straight from fragments and titles by index. destroyItem is overridden to
        // do nothing, so pages that scroll out of range are never detached.
        val adapter = object : FragmentPagerAdapter(supportFragmentManager) {

            override fun getItem(position: Int): Fragment {
                return fragments[position]
            }

            override fun getCount(): Int {
                return fragments.size
            }

            override fun getPageTitle(position: Int): CharSequence? {
                return titles[position]
            }

            override fun destroyItem(container: ViewGroup, position: Int, `object`: Any) {}
        }

        pager.addOnPageChangeListener(object : OnPageChangeListener {
            override fun onPageSelected(position: Int) {

            }

            override fun onPageScrolled(arg0: Int, arg1: Float, arg2: Int) {

            }

            override fun onPageScrollStateChanged(arg0: Int) {
            }
        })

        // The adapter is set before setViewPager, because the tab strip builds its tabs from the
        // pager's adapter.
        pager.adapter = adapter
        tabs.setViewPager(pager)

        setTabsValue()

        // Tracks the selected tab and toggles the evaluate button. For example, moving to tab 3
        // with is_evaluate 0 shows the button, and moving to any other tab hides it again.
        tabs.setOnPageChangeListener(object : OnPageChangeListener {
            override fun onPageScrolled(i: Int, v: Float, i1: Int) {

            }

            override fun onPageSelected(i: Int) {
                currentTabPositon = i
                if (i == 3) {
                    if (courseBean.is_evaluate == 0) {
                        mLeftEvaluate.visibility = View.VISIBLE
                    } else {
                        mLeftEvaluate.visibility = View.GONE
                    }
                    // On the evaluation tab, a course with status 1 also hides the join button.
                    if (courseBean.status == 1){
                        mTvJoin.visibility = View.GONE
                    }
                } else {
                    mLeftEvaluate.visibility = View.GONE
                }
            }

            override fun onPageScrollStateChanged(i: Int) {

            }
        })
    }

    /**
     * Converts sizes to pixels with the display metrics. At a density of 3 the 2.5 dp indicator is
     * 7.5 px, and the 15 sp text is 45 px after truncation by toInt. Then it sets the notice badge
     * from the loaded course.
     */
    private fun setTabsValue() {
        val dm = resources.displayMetrics
        tabs.setIndicatorHeight(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                2.5f,dm))
        tabs.setIndicatorColorResource(R.color.colorPrimary)
        tabs.setIndicatorinFollowerTv(false)
        tabs.setMsgToastPager(false)
        tabs.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 15f, dm).toInt())
        tabs.setSelectedTextColorResource(R.color.colorPrimary)
        tabs.setUnderlineHeight(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 1f, dm))
        tabs.setTabBackground(0)

        // 设置Tab是自动填充满屏幕的
        tabs.setShouldExpand(true)
        setBottomUnreadNotice()
    }
    /**
     * Index 2 is the notice tab. Any is_read above 0 shows its badge, so 3 turns it on and 0 turns
     * it off. Needs courseBean loaded.
     */
    fun setBottomUnreadNotice(){
        if (courseBean.is_read > 0){
            tabs?.setMsgToast(2,true)
        }else{
            tabs?.setMsgToast(2,false)
        }
    }
    /**
     * Tab labels indexed in step with fragments.
     */
    private val titles = arrayOf("目录", "简介", "公告", "评价")
    private val fragments = ArrayList<Fragment>()
    /**
     * Posts the token and course id, then replaces courseBean on success. refreshStatus then picks
     * the update: 0 builds the page, 1 rewrites the balance, 2 sets the notice badge and 3
     * reapplies the pay state; any other value only replaces the data. A network error shows a
     * toast and leaves the screen for every status.
     */
    private fun requestDetail(refreshStatus: Int) {
        OkHttpUtils.post().url("https://api.universe.example/course/index/course-detail")
                .addParams("access_token", Global.getG().aToken)
                .addParams("course_id", courseId)
                .build()
                .execute(object : StringCallback() {
                    override fun onError(call: Call, e: Exception, id: Int) {
                        Toast.makeText(
                                applicationContext,
                                R.string.net_connection_erro,
                                Toast.LENGTH_SHORT
                        ).show()
                        Logger.e("COURSE_DETAIL  $e")
                        onBackPressed()
                    }

                    override fun onResponse(s: String, id: Int) {
                        Logger.e("COURSE_DETAIL   $s")
                        try {
                            val jsonObject = JSONObject(s)
                            if (JsonFilter.getIsSuccess(jsonObject)) {
                                val dataJson = JsonFilter.getString(jsonObject, "data")
                                courseBean = JSON.parseObject(dataJson, CourseBean::class.java)
                                if (refreshStatus == 0) {
                                    initData()
                                }else if (refreshStatus == 2) {
                                    setBottomUnreadNotice()
                                } else if(refreshStatus == 1){
                                    mTvRemant.text = courseBean.remnant
                                } else if (refreshStatus == 3) {
                                    //兑换
                                    changePayStatus()
                                }
                            }
                        } catch (e: JSONException) {
                            e.printStackTrace()
                        }

                    }
                })
    }

    /**
     * Applies the same visibility rules as initData, except for the gift toggles. It then pushes
     * the new status into the existing fragments instead of creating new ones, and skips the
     * evaluate fragment if it was never built.
     */
    private fun changePayStatus() {
        if (courseBean.course_isfree == 1) {
            if (courseBean.pay_status == 0) {
                mTvPay.text = "支付" + courseBean.goods_price + "豌豆"
                mLlPay.visibility = View.VISIBLE
                mLlMyWandou.visibility = View.VISIBLE
                mTvRemant.text = courseBean.remnant
            } else {
                mLlPay.visibility = View.GONE
                mLlMyWandou.visibility = View.GONE
            }
        } else {
            if (courseBean.is_evaluate == 0 && currentTabPositon == 3) {
                mLeftEvaluate.visibility = View.VISIBLE
            } else {
                mLeftEvaluate.visibility = View.GONE
            }
            mLlPay.visibility = View.GONE
            mLlMyWandou.visibility = View.GONE
            if (courseBean.status == 1) {
                mTvJoin.visibility = View.GONE
            }else{
                if (courseBean.status == 0) {
                    mTvJoin.text = "待审核中"
                    mTvJoin.visibility = View.VISIBLE
                } else {
                    mTvJoin.visibility = View.VISIBLE
                }
            }
        }
        catalogueFragment?.changePayStatus(courseBean.status,courseBean.course_isfree,courseBean.pay_status)
        if (courseEvaluateFragment != null) {
            var canEvaluate = false
            if (courseBean.course_isfree == 1) {
                if (courseBean.pay_status == 0){
                    if (courseBean.is_evaluate == 0){
                        canEvaluate = true
                    }
                }
            }
            courseEvaluateFragment!!.changePayStatus(canEvaluate)
        }
    }

    /**
     * Turns on reloading for the notice badge at each onResume.
     */
    fun setSeeNotice(b: Boolean) {
        seeNotice = b
    }

    override fun onPause() {
        super.onPause()
    }

    /**
     * Does not call the superclass. With back2Main set, LoginActivity is started before
     * exit(this).
     */
    override fun onBackPressed() {
        if (back2Main) {
            startActivity(Intent(this, LoginActivity::class.java))
        }
        exit(this)
    }

    /**
     * A single handler for every clickable view in the layout, chosen by view id.
     */
    @OnClick(R.id.back, R.id.toolbar_share, R.id.tv_conversion, R.id.tv_join, R.id.tv_more, R.id.tv_pay, R.id.tv_topup, R.id.toolbar_menu, R.id.btn_leave_msg)
    fun onViewClicked(view: View) {
        when (view.id) {
            R.id.back -> {
                onBackPressed()
            }
            R.id.btn_leave_msg -> {
                LeftMsgDialog(this@CourseDetailActivity, "评价课程", true,
                        LeftMsgDialog.OnCommintListener { content, level ->
                            userLeftEvaluate(content, level)
                        }).show()
            }
            // Clears currentLayoutPay so that payment events raised from the gift list are not
            // handled here.
            R.id.toolbar_menu -> {
                currentLayoutPay = false
                val giftListIntent = Intent(this,GiftListActivity::class.java)
                giftListIntent.putExtra("CourseId", courseId)
                startActivity(giftListIntent)
            }
            R.id.toolbar_share -> {
                val title = courseBean.title
                val content = courseBean.content
                showSharePopup(courseId,title,content,courseBean.img_url)
            }
            R.id.tv_conversion -> {
                val wanDouIntent = Intent(this@CourseDetailActivity,WanDouDuiHuanActivity::class.java)
                wanDouIntent.putExtra("courseId",courseId)
                startActivity(wanDouIntent)
            }
            R.id.tv_join -> {
                if (Tools.isClick()) {
                    // A status of 0 means a join request is already pending, so the tap is
                    // ignored.
                    if (courseBean.status == 0) {
                        return
                    }
                    MaterialDialog.Builder(this@CourseDetailActivity)
                            .title("是否加入此课程？")
                            .positiveText("加入")
                            .negativeText("取消")
                            .onPositive { _, _ -> joinCourse() }
                            .show()
                }
            }
            R.id.tv_more -> {
                val wanDouIntent = Intent(this@CourseDetailActivity,WebActivity::class.java)
                wanDouIntent.putExtra("web_url","https://home.universe.example/integral/index?access_token=" +  Global.getG().aToken)
                startActivity(wanDouIntent)
            }
            R.id.tv_pay -> {
                val price = courseBean.goods_price
                val remnant = courseBean.remnant
                if(price <= remnant.toDouble()){
                    AlertDialog(this@CourseDetailActivity).init()
                            .setMsg("确认支付" + courseBean.goods_price + "豌豆吗？")
                            .setNegativeButton("取消") {
                            }
                            .setPositiveButton("确认"){
                                goPay()
                            }
                            .show()
                }else{
                    AlertDialog(this@CourseDetailActivity).init()
                            .setMsg("豌豆不足，请精进修行或充值")
                            .setNegativeButton("去修行"){
                                // Opens the main screen and closes this one.
                                val intent = Intent(this@CourseDetailActivity, MainActivity::class.java)
                                startActivity(intent)
                                onBackPressed()
                            }
                            .setPositiveButton("充值"){
                                // Sets the flag after showing the dialog, so that the Notify2Pay
                                // and WxPayNotify events that follow are handled here.
                                TopupFragment().show(supportFragmentManager, "topUpFragment")
                                currentLayoutPay = true
                            }
                            .show()
                }
            }
            R.id.tv_topup -> {
                TopupFragment().show(supportFragmentManager, "topUpFragment")
                currentLayoutPay = true
            }
        }
    }

    /**
     * Spends the balance on the course. On success it updates the state locally without reloading:
     * it sets pay_status to 1, hides the pay bar and tells both fragments. The balance text is
     * left unchanged.
     */
    private fun goPay() {
        OkHttpUtils.post().url("https://api.universe.example/course/index/goods-pay")
                .addParams("access_token", Global.getG().aToken)
                .addParams("goods_id", courseBean.goods_id)
                .addParams("goods_price", courseBean.goods_price.toString())
                .build()
                .execute(object : StringCallback() {
                    override fun onError(call: Call, e: Exception, id: Int) {
                        Toast.makeText(
                                applicationContext,
                                R.string.net_connection_erro,
                                Toast.LENGTH_SHORT
                        ).show()
                    }

                    override fun onResponse(s: String, id: Int) {
                        Logger.e("GOOD_PAY   $s")
                        try {
                            val jsonObject = JSONObject(s)
                            if (JsonFilter.getIsSuccess(jsonObject)) {
                                courseBean.pay_status = 1
                                mLlPay.visibility = View.GONE
                                mLlMyWandou.visibility = View.GONE
                                catalogueFragment?.refreshPayStatus(1)
                                courseEvaluateFragment?.hideEvaluateBtn()
                                val paySuccessDialog = PaySuccessDialog(this@CourseDetailActivity)
                                paySuccessDialog
                                        .setOnLightClickListener{
                                        }
                                        .show()

                            }
                        } catch (e: JSONException) {
                            e.printStackTrace()
                        }

                    }
                })
    }

    /**
     * Posts the star level and text from LeftMsgDialog. Success hides the evaluate button, but
     * courseBean.is_evaluate keeps its old value.
     */
    fun userLeftEvaluate(content: String,rateStar:Int) {
        val map = mutableMapOf<String, String>()
        map["access_token"] = Global.getG().aToken
        map["course_id"] = courseId
        map["level"] = rateStar.toString()
        map["content"] = content
        OkHttpUtils.post().url("https://api.universe.example/course/index/course-evaluate").params(map).build()
                .execute(object : StringCallback() {
                    override fun onError(call: Call, e: Exception, id: Int) {
                        Toast.makeText(
                                applicationContext,
                                R.string.net_connection_erro,
                                Toast.LENGTH_SHORT
                        ).show()
                    }

                    override fun onResponse(s: String, id: Int) {
                        Logger.e("USER_EVALUATE_COURSE   $s")
                        try {
                            val jsonObject = JSONObject(s)
                            if (JsonFilter.getIsSuccess(jsonObject)) {
                                T.showLong(applicationContext, "操作成功")
                                mLeftEvaluate.visibility = View.GONE
                            }
                        } catch (e: JSONException) {
                            e.printStackTrace()
                        }
                    }
                })

    }



    /**
     * On success, status is set to 0 locally. Further taps on the join button then return early,
     * and the button reads as pending review until the next reload.
     */
    private fun joinCourse() {
        OkHttpUtils.post().url("https://api.universe.example/course/index/join-course").addParams("access_token", Global.getG().aToken)
                .addParams("course_id", courseId)
                .addParams("lecturer_id", courseBean.lecturer_id)
                .build().execute(object : StringCallback() {
                    override fun onError(call: Call, e: Exception, id: Int) {
                        Toast.makeText(
                                applicationContext,
                                R.string.net_connection_erro,
                                Toast.LENGTH_SHORT
                        ).show()

                    }

                    override fun onResponse(s: String, id: Int) {
                        Logger.e("COURSE_JOIN   $s")

                        try {
                            val jsonObject = JSONObject(s)
                            if (JsonFilter.getIsSuccess(jsonObject)) {
                                courseBean.status = 0

                                T.showLong(applicationContext, "您的申请已提交成功")
                                mTvJoin.text = "待审核中"
                                mTvJoin.visibility = View.VISIBLE
                            }
                        } catch (e: JSONException) {
                            e.printStackTrace()
                        }

                    }
                })
    }

    /**
     * Builds the share link from the course id and anchors a new popup at the top of the root
     * layout each time it is called.
     */
    fun showSharePopup(groupId:String,groupName:String,desc:String, img_url: String) {

        val share_url = "https://home.universe.example" + "/course/share?course_id=" + groupId
        sharePopupWindow = SharePopupWindow(this@CourseDetailActivity,share_url,groupName,desc,img_url)
        if (sharePopupWindow != null) {
            sharePopupWindow!!.showAtLocation(mLlFrameAll, Gravity.TOP, 0, 0)
        }

    }

    /**
     * Refreshes the catalogue when it is the current tab, and reloads the notice badge when
     * seeNotice is set. The playback bar is shown only when the playlist has a current item and
     * the application's isShowQuick flag is true. Any exception from that check is swallowed.
     */
    override fun onResume() {
        super.onResume()

        if (currentTabPositon == 0) {
            if (catalogueFragment != null) {
                catalogueFragment?.refreshList()
            }
        }

        if (seeNotice) {
            requestDetail(2)
        }
        //检查播放控制条显示
        val playlistManager = BaseApplication.getInstance().playlistManager
        try {
            val mediaItem = playlistManager?.currentItem
            if (mediaItem != null){
                if (BaseApplication.getInstance().isShowQuick) {
                    showQuickControl(true)
                }else{
                    showQuickControl(false)
                }
            }else{
                showQuickControl(false)
            }
        } catch (e: Exception) {

        }

    }

    override fun onDestroy() {
        super.onDestroy()
        // Drops an undelivered Alipay result, so that its dialog is never shown on a destroyed
        // screen.
        handler.removeCallbacksAndMessages(null)
        // All four subscriptions are assigned in onCreate, so the lateinit reads here are
        // initialized.
        if (!rxSubscription.isUnsubscribed) {
            rxSubscription.unsubscribe()
        }
        if (!rxSubscription1.isUnsubscribed) {
            rxSubscription1.unsubscribe()
        }
        if (!rxSubscription2.isUnsubscribed) {
            rxSubscription2.unsubscribe()
        }
        if (!rxSubscription3.isUnsubscribed) {
            rxSubscription3.unsubscribe()
        }
    }

    /**
     * what code for Alipay results posted by aliPay.
     */
    private val SDK_PAY_FLAG = 1

    @SuppressLint("HandlerLeak")
    private val handler = object : Handler() {
        override fun handleMessage(msg: Message) {
            when (msg.what) {
                SDK_PAY_FLAG -> {
                    // payV2 returns a Map<String, String>, and it is cast back here unchecked.
                    val payResult = PayResult(msg.obj as Map<String, String>)
                    // Cleared before the outcome is checked, so that whether payment succeeds or
                    // fails, later top-up events are ignored until a new top-up dialog opens.
                    currentLayoutPay = false
                    /**
                     * 对于支付结果，请商户依赖服务端的异步通知结果。同步通知结果，仅作为支付结束的通知。
                     */
                    val resultStatus = payResult.resultStatus
                    // 判断resultStatus 为9000则代表支付成功
                    if (TextUtils.equals(resultStatus, "9000")) {
                        // 该笔订单是否真实支付成功，需要依赖服务端的异步通知
                        MaterialDialog.Builder(this@CourseDetailActivity)
                                .title(R.string.app_name)
                                .content("充值成功")
                                .positiveText(R.string.confirm_true)
                                .cancelable(false)
                                .show()
                        // Reloads with status 1 so that the balance text shows the new amount.
                        requestDetail(1)
                    } else {
                        // 该笔订单真实的支付结果，需要依赖服务端的异步通知
                        MaterialDialog.Builder(this@CourseDetailActivity)
                                .title(R.string.app_name)
                                .content("充值失败")
                                .positiveText(R.string.confirm_true)
                                .cancelable(false)
                                .show()
                        Logger.e("支付失败$payResult")
                    }
                }
                else -> {
                }
            }
        }
    }
}
