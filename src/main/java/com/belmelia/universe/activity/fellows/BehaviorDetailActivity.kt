/*
 * Shows one post passed in as a FellowBean and lets the viewer follow its author, comment or
 * reply, hide or delete it, and give it peas from their balance, with a top-up flow through the
 * Alipay and WeChat SDKs. onCreate binds the views, builds a two-page pager of comments and likes,
 * loads the reward grid, fills the header from the bean, and then subscribes to three RxBus
 * streams. Those streams redraw the header, start a top-up order, or refresh the stored user
 * record. Each request sends the global access token; on success most handlers change the shared
 * bean, update the views and post an RxMessagesBean tagged "FellowItemFragment" so the list screen
 * can match. currentCommentId links the input panel to replyBehavior, and onDestroy releases all
 * three subscriptions.
 */
package com.belmelia.universe.activity.fellows

import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.os.Handler
import android.os.Message
import android.text.InputType
import android.text.TextUtils
import android.util.Log
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast

import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentPagerAdapter
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager

import butterknife.BindView
import butterknife.ButterKnife
import butterknife.OnClick

import com.afollestad.materialdialogs.DialogAction
import com.afollestad.materialdialogs.MaterialDialog
import com.alibaba.fastjson.JSON
import com.alipay.sdk.app.PayTask
import com.android.volley.Request
import com.android.volley.Response
import com.bumptech.glide.load.resource.bitmap.CircleCrop
import com.bumptech.glide.request.RequestOptions
import com.orhanobut.logger.Logger
import com.belmelia.universe.BaseActivity
import com.belmelia.universe.GlideApp
import com.belmelia.universe.R
import com.belmelia.universe.activity.MainHomeFragment
import com.belmelia.universe.activity.dao.fragments.TopupFragment
import com.belmelia.universe.activity.fellows.adapter.RewardItemAdapter
import com.belmelia.universe.activity.fellows.entiy.FellowBean
import com.belmelia.universe.activity.fellows.entiy.RewardBean
import com.belmelia.universe.activity.fellows.entiy.RxMessagesBean
import com.belmelia.universe.activity.meditations.notice.CommentNoticeDialog
import com.belmelia.universe.control.Global
import com.belmelia.universe.control.VolleySingleton
import com.belmelia.universe.database.entity.SQPost
import com.belmelia.universe.entity.Notify2Pay
import com.belmelia.universe.entity.PayResult
import com.belmelia.universe.entity.SQUser
import com.belmelia.universe.entity.WxPayBean
import com.belmelia.universe.entity.WxPayNotify
import com.belmelia.universe.utils.JSONUtil
import com.belmelia.universe.utils.JsonFilter
import com.belmelia.universe.utils.RxBus
import com.belmelia.universe.utils.SPObject
import com.belmelia.universe.utils.T
import com.belmelia.universe.view.iosdialog.AlertDialog
import com.belmelia.universe.view.ninegridview.ImageInfo
import com.belmelia.universe.view.ninegridview.NineGridView
import com.belmelia.universe.view.ninegridview.preview.NineGridViewClickAdapter
import com.tencent.mm.opensdk.modelpay.PayReq
import com.tencent.mm.opensdk.openapi.IWXAPI
import com.tencent.mm.opensdk.openapi.WXAPIFactory
import com.zhy.http.okhttp.OkHttpUtils
import com.zhy.http.okhttp.callback.StringCallback

import java.util.ArrayList

import okhttp3.Call

import org.json.JSONException
import org.json.JSONObject

import rx.Subscription
import rx.functions.Action1

/**
 * Needs the launching intent to carry a FellowBean parcelable under "fellowBean"; every handler
 * below reads or changes that one bean.
 */
class BehaviorDetailActivity : BaseActivity() {

    @BindView(R.id.tv_follow)
    lateinit var tv_follow: TextView
    @BindView(R.id.iv_follow)
    lateinit var iv_follow: ImageView
    @BindView(R.id.tv_nickname)
    lateinit var tv_nickname: TextView
    @BindView(R.id.iv_level)
    lateinit var iv_level: ImageView
    @BindView(R.id.iv_head)
    lateinit var iv_head: ImageView
    @BindView(R.id.tv_time)
    lateinit var tv_time: TextView
    @BindView(R.id.tv_content)
    lateinit var tv_content: TextView
    @BindView(R.id.nineGrid)
    lateinit var mNineGrid: NineGridView
    @BindView(R.id.tv_tag)
    lateinit var tv_tag: TextView
    @BindView(R.id.tv_comment)
    lateinit var tv_comment: TextView
    @BindView(R.id.tv_zan)
    lateinit var tv_zan: TextView
    @BindView(R.id.iv_show_or_hide)
    lateinit var iv_show_or_hide: ImageView
    @BindView(R.id.iv_delete)
    lateinit var iv_delete: ImageView

    @BindView(R.id.ll_reward_num)
    lateinit var ll_reward_num: LinearLayout
    @BindView(R.id.tv_reward_num)
    lateinit var tv_reward_num: TextView

    @BindView(R.id.pager)
    lateinit var pager: ViewPager

    @BindView(R.id.tv_botline1)
    lateinit var mTvBotline1: TextView
    @BindView(R.id.tv_botline2)
    lateinit var mTvBotline2: TextView

    @BindView(R.id.comment_notice_dialog)
    lateinit var mCommentDialog: CommentNoticeDialog

    @BindView(R.id.reward_list)
    lateinit var rewardList: RecyclerView
    /**
     * Backing list handed to RewardItemAdapter. It is changed in place, so the adapter sees every
     * clear or addAll once notifyDataSetChanged runs.
     */
    private val rewards: MutableList<RewardBean> = mutableListOf()
    private lateinit var rewardItemAdapter: RewardItemAdapter

    private lateinit var rxSubscription: Subscription

    private lateinit var zanFragment: ZanFragment
    private lateinit var commentFragment: CommentFragment

    /**
     * Target of the next comment sent: null or empty makes a top-level comment, and any other
     * value makes a reply to that comment id. It is set by showInputDialog, cleared by the reply
     * button and read only by replyBehavior.
     */
    private var currentCommentId: String? = null

    /**
     * Assigned once in onCreate. addFollow, hideBehavior and goPay later change is_follow, is_show
     * and give_num on this same object, and initData redraws from it.
     */
    private lateinit var bean: FellowBean

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_behavior_detail)
        ButterKnife.bind(this)
        appManager.addActivity(this)
        bean = intent.getParcelableExtra("fellowBean")

        // Eight columns against the 24 rewards requested per page gives at most three rows of
        // avatars (24 / 8 = 3).
        rewardList.layoutManager = GridLayoutManager(this@BehaviorDetailActivity, 8)
        rewardItemAdapter = RewardItemAdapter(this@BehaviorDetailActivity, rewards)
        rewardList.adapter = rewardItemAdapter

        // Pages restored on a recreate are not the ones kept below, so they go and the pager shows these.
        removeRestoredPages(savedInstanceState, R.id.pager)
        // The comments page must stay at index 0 and the likes page at index 1, because
        // onPageSelected treats position 0 as comments and any other position as likes.
        val list: MutableList<Fragment> = ArrayList()
        commentFragment = CommentFragment(this, bean)
        list.add(commentFragment)
        zanFragment = ZanFragment(bean.dynamic_id)
        list.add(zanFragment)
        // With BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT, only the page on screen reaches RESUMED, and
        // the other page is held at STARTED.
        val mAdapter = object : FragmentPagerAdapter(supportFragmentManager, FragmentPagerAdapter.BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {
            override fun getItem(i: Int): Fragment {
                return list[i]
            }

            override fun getCount(): Int {
                return list.size
            }
        }
        pager.adapter = mAdapter

        pager.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrolled(i: Int, v: Float, i1: Int) {

            }

            // Switches the tab look by darkening the selected label, greying the other one and
            // showing only the matching underline.
            override fun onPageSelected(position: Int) {
                if (position == 0) {
                    tv_comment.setTextColor(Color.BLACK)
                    tv_zan.setTextColor(ContextCompat.getColor(this@BehaviorDetailActivity, R.color.primary_gray_text_color))
                    mTvBotline1.visibility = View.VISIBLE
                    mTvBotline2.visibility = View.GONE
                } else {
                    tv_zan.setTextColor(Color.BLACK)
                    tv_comment.setTextColor(ContextCompat.getColor(this@BehaviorDetailActivity, R.color.primary_gray_text_color))
                    mTvBotline2.visibility = View.VISIBLE
                    mTvBotline1.visibility = View.GONE
                }
            }

            override fun onPageScrollStateChanged(i: Int) {

            }
        })
        requestRewardList()
        initData()

        // On any RxMessagesBean event the header is redrawn from the bean first, and then a
        // positive transCommentNum replaces the comment count. Reversing the two steps would let
        // initData overwrite the new count with bean.comments_num.
        rxSubscription = RxBus.getDefault().toObservable(RxMessagesBean::class.java).subscribe(object : Action1<RxMessagesBean> {
            override fun call(t: RxMessagesBean?) {
                initData()
                // t!! throws if a null event is ever delivered. A transCommentNum of zero or less
                // keeps the count that initData wrote.
                if (t!!.transCommentNum > 0) {
                    tv_comment.text = "评论 ${t.transCommentNum}"
                }
            }
        })
        // A Notify2Pay event carries the chosen payment type, pea score and money amount, and
        // these go straight to notifyActivityPay to create a top-up order.
        rxSubscription2 = RxBus.getDefault().toObservable(Notify2Pay::class.java).subscribe(object : Action1<Notify2Pay> {
            override fun call(t: Notify2Pay?) {
                val payType = t!!.payType
                val payScore = t.score
                val payMoney = t.money
                notifyActivityPay(payType, payScore, payMoney)
            }
        })
        // The WeChat branch of notifyActivityPay has no local result handler, so the balance
        // refresh for that path runs when a WxPayNotify event arrives.
        rxSubscription1 = RxBus.getDefault().toObservable(WxPayNotify::class.java).subscribe(object : Action1<WxPayNotify> {
            override fun call(t: WxPayNotify?) {
                requestUserInfo()
            }
        })
        // Text sent from the input panel becomes a comment or a reply, depending on
        // currentCommentId at send time.
        mCommentDialog.setOnCommentSendListener(object : CommentNoticeDialog.OnCommentSendListener {
            override fun onSend(comment: String?) {
                replyBehavior(comment!!)
            }
        })

    }

    /**
     * Can run many times, once at start and again on every RxMessagesBean event, and it redraws
     * every header field from the bean. On the author's own post the follow controls are hidden
     * and the show/hide toggle and delete button are shown. On anyone else's post the follow
     * controls show the current follow state. Managers with is_manage == 1 also get the delete
     * button.
     */
    private fun initData() {
        tv_nickname.text = bean.fahao
        tv_content.text = bean.title
        tv_time.text = bean.add_time
        tv_tag.text = bean.label_title
        tv_comment.text = "评论 ${bean.comments_num}"
        tv_zan.text = "赞 ${bean.likes_num}"
        val uid = bean.uid
        val mUserUID = Global.getG().sqUser.uid
        if (uid == mUserUID) { //如果是自己 隐藏关注按钮
            iv_follow.visibility = View.GONE
            tv_follow.visibility = View.GONE
            iv_show_or_hide.visibility = View.VISIBLE
            // is_show "1" shows the hide icon, since tapping it hides the post, and any other
            // value shows the show icon; hideBehavior swaps the icon the same way after a toggle.
            if (TextUtils.equals("1", bean.is_show)) {
                iv_show_or_hide.setImageResource(R.drawable.icon_hide)
            } else {
                iv_show_or_hide.setImageResource(R.drawable.icon_show)
            }
            iv_delete.visibility = View.VISIBLE
        } else {
            if (TextUtils.equals("1", bean.is_follow)) {
                tv_follow.text = "已关注"
                tv_follow.setTextColor(ContextCompat.getColor(this, R.color.primary_gray_text_color))
                iv_follow.visibility = View.GONE
                tv_follow.visibility = View.VISIBLE
                iv_show_or_hide.visibility = View.GONE
            } else {
                iv_show_or_hide.visibility = View.GONE
                tv_follow.visibility = View.VISIBLE
                iv_follow.visibility = View.VISIBLE
                tv_follow.text = "关注"
                tv_follow.setTextColor(ContextCompat.getColor(this, R.color.pay_color))
            }
        }
        // Runs after the ownership branch, so a manager sees delete on other users' posts as well.
        if (Global.getG().sqUser.is_manage == 1) {
            iv_delete.visibility = View.VISIBLE
        }
        // This only ever hides the content view and never sets it back to VISIBLE.
        if (TextUtils.isEmpty(bean.title)) {
            tv_content.visibility = View.GONE
        }
        GlideApp.with(this).load(bean.head_url).apply(RequestOptions.bitmapTransform(CircleCrop())).error(R.drawable.icon_headimg).into(iv_head)
        // The level icon URL is built from the bean's level number, and the head placeholder is
        // used when that image fails to load.
        GlideApp.with(this).load("http://files.example/level/icon_level_" + bean.level + ".png").error(R.drawable.icon_headimg).into(iv_level)
        // img_url holds comma-separated image URLs. For example, "a.jpg,b.jpg" becomes two
        // ImageInfo entries, each using the same URL as both thumbnail and full image.
        if (!TextUtils.isEmpty(bean.img_url)) {
            mNineGrid.visibility = View.VISIBLE
            val mImageList = ArrayList<ImageInfo>()
            val images = bean.img_url.split(",").toTypedArray()
            for (i in images) {
                val mImageInfo = ImageInfo()
                mImageInfo.setThumbnailUrl(i)
                mImageInfo.setBigImageUrl(i)
                mImageList.add(mImageInfo)
            }
            mNineGrid.setAdapter(NineGridViewClickAdapter(this, mImageList))
        } else {
            mNineGrid.visibility = View.GONE
        }
    }

    /**
     * Fetches only the first page of rewards, with start_page "0" and up to 24 items. The total
     * shown comes from data._meta.totalCount, not from the list size, so a post with 30 rewards
     * shows 24 avatars and the number 30. An empty result hides the count row. A JSONException is
     * only printed, and a network error shows the connection-error string.
     */
    private fun requestRewardList() {
        val map = mutableMapOf<String, String>()
        map["access_token"] = Global.getG().aToken
        map["dynamic_id"] = bean.dynamic_id
        map["start_page"] = "0"
        map["per-page"] = "24"
        OkHttpUtils.post().url("https://api.example/circle/index/peas-list").params(map).build().execute(object : StringCallback() {
            override fun onError(call: Call?, e: Exception?, id: Int) {
                T.showLong(applicationContext, R.string.net_connection_erro)
            }

            override fun onResponse(response: String?, id: Int) {
                Logger.e("REWARD_LIST   $response")
                try {
                    val json = JSONObject(response)
                    if (JsonFilter.getIsSuccess(json)) {
                        // Clearing before adding replaces the grid contents, so a second call from
                        // goPay does not append duplicates.
                        rewards.clear()
                        rewardItemAdapter.notifyDataSetChanged()
                        val rewardItems = JsonFilter.getString(json, "data", "items")
                        val newRewards = JSON.parseArray(rewardItems, RewardBean::class.java)
                        if (newRewards.isNotEmpty()) {
                            ll_reward_num.visibility = View.VISIBLE
                            tv_reward_num.text = JsonFilter.getInt(json, "data", "_meta", "totalCount").toString()
                        } else {
                            ll_reward_num.visibility = View.GONE
                        }
                        rewards.addAll(newRewards)
                        rewardItemAdapter.notifyDataSetChanged()
                    }
                } catch (e: JSONException) {
                    e.printStackTrace()
                }

            }
        })
    }

    /**
     * The server treats the comment as a reply only when comment_id is present; otherwise it is a
     * new top-level comment. On success only the comments page reloads through
     * commentFragment.refreshList, and the header count is left alone.
     */
    private fun replyBehavior(content: String) {
        val map = mutableMapOf<String, String>()
        map["access_token"] = Global.getG().aToken
        map["dynamic_id"] = bean.dynamic_id
        if (!TextUtils.isEmpty(currentCommentId))
            map["comment_id"] = currentCommentId!!
        map["comment_content"] = content
        OkHttpUtils.post().url("https://api.example/circle/index/add-comment").params(map).build().execute(object : StringCallback() {
            override fun onError(call: Call?, e: Exception?, id: Int) {
                T.showLong(applicationContext, R.string.net_connection_erro)
            }

            override fun onResponse(response: String?, id: Int) {
                Logger.e("ADD_COMMENT   $response")
                try {
                    if (JsonFilter.getIsSuccess(JSONObject(response))) {
                        commentFragment.refreshList()
                    }
                } catch (e: JSONException) {
                    e.printStackTrace()
                }
            }
        })
    }

    /**
     * Public entry used to reply to a specific comment, with replyName passed to the input panel.
     * The id is only read when the panel's send listener fires, so storing it after opening the
     * panel still takes effect.
     */
    fun showInputDialog(replyName: String, commentId: String?) {
        mCommentDialog.showEmojiPanel(replyName)
        currentCommentId = commentId
    }

    /**
     * The back arrow, a successful delete and the "去修行" choice all close the screen through this
     * method.
     */
    override fun onBackPressed() {
        super.onBackPressed()
        exit(this)
    }

    @OnClick(R.id.back, R.id.iv_follow, R.id.tv_follow, R.id.iv_head, R.id.tv_reply, R.id.tv_reward, R.id.iv_show_or_hide, R.id.iv_delete)
    fun onClick(view: View) {
        when (view.id) {
            R.id.back -> onBackPressed()
            R.id.iv_follow, R.id.tv_follow -> addFollow()
            R.id.iv_head -> {
                // Opens the author's own post list, keyed by the author uid.
                val intent = Intent(this@BehaviorDetailActivity, MineBehaviorActivity::class.java)
                intent.putExtra("UID", bean.uid)
                startActivity(intent)
            }
            R.id.tv_reply -> {
                // Clears any earlier reply target so the main reply button always writes a
                // top-level comment.
                currentCommentId = null
                mCommentDialog.showEmojiPanel(getString(R.string.comments_edit))
            }
            R.id.iv_show_or_hide -> {
                hideBehavior()
            }
            R.id.iv_delete -> {
                // Deletion needs a confirm tap, and only the positive button calls deleteBehavior.
                val dialog1 = MaterialDialog.Builder(this@BehaviorDetailActivity)
                        .title(R.string.dialog_hint)
                        .content("确定删除动态吗？")
                        .positiveText(R.string.confirm_true)
                        .negativeText(R.string.cancel_false)
                        .onPositive(object : MaterialDialog.SingleButtonCallback {
                            override fun onClick(dialog: MaterialDialog, which: DialogAction) {
                                deleteBehavior()
                            }
                        })
                dialog1.show()
            }
            R.id.tv_reward -> {
                // The input accepts digits only and marks lengths outside 0 to 6 in red. Six
                // digits at most (999999) keeps Integer.parseInt within Int range.
                MaterialDialog.Builder(this)
                        .title("随喜作者")
                        .negativeText(R.string.cancel)
                        .inputType(InputType.TYPE_CLASS_NUMBER)
                        .inputRangeRes(0, 6, R.color.red)
                        .input("请填写豌豆数量", null, object : MaterialDialog.InputCallback {
                            override fun onInput(dialog: MaterialDialog, input: CharSequence?) {
                                // Empty input or zero is ignored with no message.
                                if (!TextUtils.isEmpty(input) && Integer.parseInt(input.toString()) > 0) {
                                    // The stored balance may contain thousands separators, so
                                    // commas are stripped before comparing. With a balance of
                                    // "1,250", an input of 300 opens the confirm dialog and an
                                    // input of 2000 opens the not-enough dialog.
                                    if ((Integer.parseInt(Global.getG().sqUser.remnant.replace(",", "")) >= Integer.parseInt(input.toString()))) {
                                        AlertDialog(this@BehaviorDetailActivity).init()
                                                .setMsg("确认随喜" + input + "豌豆吗？")
                                                .setNegativeButton("取消", object : View.OnClickListener {
                                                    override fun onClick(v: View) {

                                                    }
                                                })
                                                .setPositiveButton("确认", object : View.OnClickListener {
                                                    override fun onClick(v: View) {
                                                        goPay(input.toString())
                                                    }
                                                })
                                                .show()
                                    } else {
                                        AlertDialog(this@BehaviorDetailActivity).init()
                                                .setMsg("豌豆不足，请精进修行或充值")
                                                .setNegativeButton("去修行", object : View.OnClickListener {
                                                    override fun onClick(v: View) {
                                                        // Posts an SQPost event tagged with
                                                        // MainHomeFragment.TAG, returns RESULT_OK to the
                                                        // caller, and closes this screen.
                                                        RxBus.getDefault().post(SQPost().init(-18), MainHomeFragment.TAG)
                                                        setResult(RESULT_OK)
                                                        onBackPressed()
                                                    }
                                                })
                                                .setPositiveButton("充值", object : View.OnClickListener {
                                                    override fun onClick(v: View) {
                                                        // Opens the top-up sheet. A purchase made there
                                                        // comes back to this screen as a Notify2Pay event.
                                                        val mDialog = TopupFragment()
                                                        mDialog.show(supportFragmentManager, "topUpFragment")
                                                    }
                                                })
                                                .show()
                                    }
                                }
                            }
                        }).show()
            }
        }
    }


    /**
     * The same endpoint handles both follow and unfollow. Local state flips only after the server
     * reports success, based on the current bean.is_follow. For example, "1" becomes "0" and the
     * plus icon comes back. The changed bean is then posted so the matching list item can redraw.
     */
    private fun addFollow() {
        OkHttpUtils.post().url("https://api.example/circle/index/add-follow")
                .addParams("access_token", Global.getG().aToken)
                .addParams("focus_user", bean.uid.toString())
                .build().execute(object : StringCallback() {
            override fun onError(call: Call?, e: Exception?, id: Int) {
                T.showLong(applicationContext, R.string.net_connection_erro)
            }

            override fun onResponse(response: String?, id: Int) {
                Logger.e("ADD_FOLLOW   $response")
                try {
                    val json = JSONObject(response)
                    if (JsonFilter.getIsSuccess(json)) {
                        if (bean.is_follow == "1") {
                            bean.is_follow = "0"
                            iv_follow.visibility = View.VISIBLE
                            tv_follow.text = "关注"
                            tv_follow.setTextColor(ContextCompat.getColor(this@BehaviorDetailActivity, R.color.pay_color))
                        } else {
                            bean.is_follow = "1"
                            tv_follow.text = "已关注"
                            tv_follow.setTextColor(ContextCompat.getColor(this@BehaviorDetailActivity, R.color.primary_gray_text_color))
                            iv_follow.visibility = View.GONE
                        }
                        RxBus.getDefault().post(RxMessagesBean("upgradeItemFollow", this@BehaviorDetailActivity.bean), "FellowItemFragment")
                    }
                } catch (e: JSONException) {
                    e.printStackTrace()
                }
            }
        })
    }

    /**
     * Toggles the post's visibility on the server. After success it asks the list to reload, then
     * flips is_show between "1" and "0", shows a toast and swaps the icon to match.
     */
    fun hideBehavior() {
        OkHttpUtils.post().url("https://api.example/circle/index/set-show")
                .addParams("access_token", Global.getG().aToken)
                .addParams("dynamic_id", bean.dynamic_id)
                .build().execute(object : StringCallback() {

            override fun onError(call: Call?, e: Exception?, id: Int) {
                T.showLong(applicationContext, R.string.net_connection_erro)
            }

            override fun onResponse(response: String?, id: Int) {
                Logger.e("HIDE_DYNAMIC   $response")
                try {
                    val json = JSONObject(response)
                    if (JsonFilter.getIsSuccess(json)) {
                        RxBus.getDefault().post(RxMessagesBean("upgradeList"), "FellowItemFragment")
                        if (TextUtils.equals("1", bean.is_show)) {
                            bean.is_show = "0"
                            T.showLong(applicationContext, "动态隐藏成功。")
                            iv_show_or_hide.setImageResource(R.drawable.icon_show)
                        } else {
                            T.showLong(applicationContext, "动态显示成功。")
                            bean.is_show = "1"
                            iv_show_or_hide.setImageResource(R.drawable.icon_hide)
                        }
                    }
                } catch (e: JSONException) {
                    e.printStackTrace()
                }

            }
        })
    }

    /**
     * Sends the post id and the author's uid as delete_id. On success it asks the list to reload
     * and closes this screen, so nothing here redraws the deleted post.
     */
    private fun deleteBehavior() {
        OkHttpUtils.post().url("https://api.example/circle/index/delete-dynamic")
                .addParams("access_token", Global.getG().aToken)
                .addParams("dynamic_id", bean.dynamic_id)
                .addParams("delete_id", bean.uid.toString())
                .build().execute(object : StringCallback() {
            override fun onError(call: Call?, e: Exception?, id: Int) {
                T.showLong(applicationContext, R.string.net_connection_erro)
            }

            override fun onResponse(response: String?, id: Int) {
                Logger.e("DEL_DYNAMIC   $response")
                try {
                    val json = JSONObject(response)
                    if (JsonFilter.getIsSuccess(json)) {
                        RxBus.getDefault().post(RxMessagesBean("upgradeList"), "FellowItemFragment")
                        onBackPressed()
                    }
                } catch (e: JSONException) {
                    e.printStackTrace()
                }

            }
        })
    }

    /**
     * Spends peas on this post rather than taking a payment. On success give_num is increased by
     * the amount given, for example "10" plus "5" gives "15", and the updated bean is posted for
     * the list item.
     */
    private fun goPay(peaNum: String) {
        OkHttpUtils.post().url("https://api.example/circle/index/add-peas")
                .addParams("access_token", Global.getG().aToken)
                .addParams("dynamic_id", bean.dynamic_id)
                .addParams("num", peaNum)
                .build().execute(object : StringCallback() {
            override fun onError(call: Call?, e: Exception?, id: Int) {
                Toast.makeText(applicationContext, R.string.net_connection_erro, Toast.LENGTH_SHORT).show()
            }

            override fun onResponse(response: String?, id: Int) {
                Logger.e("REWARD_PEA   $response")
                try {
                    val `object` = JSONObject(response)
                    if (JsonFilter.getIsSuccess(`object`)) {
                        T.showLong(applicationContext, "随喜成功！")
                        bean.give_num = (Integer.parseInt(bean.give_num) + Integer.parseInt(peaNum)).toString()
                        RxBus.getDefault().post(RxMessagesBean("upgradeItemReward", bean), "FellowItemFragment")
                        // Reloads the reward grid only while fewer than 24 rewards are held, which
                        // is the page size requested. With 24 already shown, neither the grid nor
                        // the count label is refreshed.
                        if (rewards.size < 24) {
                            requestRewardList()
                        }
                    }
                } catch (e: JSONException) {
                    e.printStackTrace()
                }
            }
        })
    }

    // -----------充值部分
    private lateinit var rxSubscription1: Subscription
    private lateinit var rxSubscription2: Subscription
    /**
     * Message code that links Alipay results from the worker thread in aliPay to the handler
     * below.
     */
    private val SDK_PAY_FLAG = 1

    /**
     * The no-argument Handler binds to the looper of the thread that builds the activity, the main
     * thread, so dialogs shown here run on the UI thread even though the payment call finishes
     * elsewhere.
     */
    private val handler = object : Handler() {
        override fun handleMessage(msg: Message) {
            when (msg.what) {
                SDK_PAY_FLAG -> {
                    @Suppress("UNCHECKED_CAST")
                    val payResult = PayResult(msg.obj as Map<String?, String?>)
                    val resultStatus = payResult.resultStatus
                    // 判断resultStatus 为9000则代表支付成功
                    if (TextUtils.equals(resultStatus, "9000")) {
                        // The success dialog cannot be dismissed by tapping outside. The balance
                        // is then reloaded so later pea checks in onClick see the new amount.
                        MaterialDialog.Builder(this@BehaviorDetailActivity).title(R.string.app_name).content("充值成功").positiveText(R.string.confirm_true).cancelable(false).show()
                        requestUserInfo()
                    } else {
                        MaterialDialog.Builder(this@BehaviorDetailActivity).title(R.string.app_name).content("充值失败").positiveText(R.string.confirm_true).cancelable(false).show()
                        Logger.e("支付失败$payResult")
                    }
                }
            }
        }
    }

    /**
     * Asks the server to create a top-up order for the given type, money and score. Type 1 treats
     * data as an Alipay order string and skips an empty one. Any other type parses data as a
     * WxPayBean and launches WeChat Pay when the parse succeeds. Every exception in the response
     * handler is caught and printed.
     */
    private fun notifyActivityPay(peaPayType: Int, payScore: Int, payMoney: Double) {
        val map = mutableMapOf<String, String>()
        map["access_token"] = Global.getG().aToken
        map["type"] = peaPayType.toString()
        map["money"] = payMoney.toString()
        map["score"] = payScore.toString()
        OkHttpUtils.post().url("https://api.example/course/index/top-up").params(map).build().execute(object : StringCallback() {
            override fun onError(call: Call?, e: Exception?, id: Int) {
                Toast.makeText(applicationContext, R.string.net_connection_erro, Toast.LENGTH_SHORT).show()
            }

            override fun onResponse(response: String?, id: Int) {
                Logger.e("PEA_TOP_UP   $response")
                try {
                    val jsonObject = JSONObject(response)
                    if (JsonFilter.getIsSuccess(jsonObject)) {
                        val data = JsonFilter.getString(jsonObject, "data")
                        // 去支付
                        if (peaPayType == 1) {
                            if (data.isNotEmpty()) {
                                aliPay(data)
                            }
                        } else {
                            val wxPayBean = JSONUtil.parseJsonToBean(JsonFilter.getString(jsonObject, "data"), WxPayBean::class.java!!)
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
     * Copies the fields the server already signed into a PayReq. The fixed package value
     * "Sign=WXPay" is the one the WeChat SDK expects for app payments. sendReq only hands the
     * request to WeChat, and the result comes back later through the WxPayNotify subscription.
     */
    private fun startWechatPay(wxPayBean: WxPayBean) {
        val msgApi: IWXAPI = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID")
        msgApi.registerApp("YOUR_WECHAT_APP_ID")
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
     * PayTask.payV2 blocks until the user finishes or cancels, so it runs on a new thread. Its
     * second argument true asks the SDK to show its loading view. The result map is passed to the
     * main thread through handler.
     */
    private fun aliPay(orderInfo: String) {
        val payRunnable = Runnable {
            val alipay = PayTask(this@BehaviorDetailActivity)
            // 调用支付接口，获取支付结果
            val result = alipay.payV2(orderInfo, true)
            Log.i("msp", result.toString())
            val msg = Message()
            msg.what = SDK_PAY_FLAG
            msg.obj = result
            handler.sendMessage(msg)
        }
        val payThread = Thread(payRunnable)
        payThread.start()
    }

    //获取充值完豌豆之后最新的豌豆余额
    private fun requestUserInfo() {
        VolleySingleton.getVolleySingleton().addJsonObjectRequest(this,
                Request.Method.POST,
                "https://api.example/universe/index/info",
                JsonFilter.parseObject("{\"access_token\":\"TOKEN\"}"
                        .replace("TOKEN", Global.getG().aToken)),
                object : Response.Listener<JSONObject> {
                    override fun onResponse(response: JSONObject) {
                        Logger.e("GETUSERINFO:" + response)
                        if (JsonFilter.getIsSuccess(response)) {
                            val data = JsonFilter.getString(response, "data")
                            val squser = JSON.parseObject(data, SQUser::class.java)
                            SPObject.saveObject(applicationContext, "SQUser", squser)
                            Global.getG().clearSQUser()
                        }
                    }
                }
        )
    }

    /**
     * All three subscriptions are assigned in onCreate, so the lateinit reads are set by this
     * point. Unsubscribing stops RxBus events from reaching views and the bean after the screen is
     * gone.
     */
    override fun onDestroy() {
        super.onDestroy()
        if (!rxSubscription.isUnsubscribed) {
            rxSubscription.unsubscribe()
        }
        if (!rxSubscription1.isUnsubscribed) {
            rxSubscription1.unsubscribe()
        }
        if (!rxSubscription2.isUnsubscribed) {
            rxSubscription2.unsubscribe()
        }
    }
}
