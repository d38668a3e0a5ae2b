/*
 * Runs one screen that loads four independent server feeds and shows them: a paged image banner,
 * two horizontal board lists (type 1 and type 2), four HTML text blocks with remote images, and
 * today's click count. initData sends four POST requests. Each success callback fills its own
 * backing list in place and notifies the adapter built in initView, so initView must run before
 * any response arrives. The isRefresh flags, set when an add or edit screen returns RESULT_OK,
 * make the next request start at page 0 and clear the old entries. Worker threads decode inline
 * images and pass them back through handler on the main thread. A throttled tap plays a sound and
 * posts a click, and sharing shows a popup built from a screenshot of the scroll view.
 */
package com.belmelia.universe.activity.mine

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.Drawable
import android.graphics.drawable.LevelListDrawable
import android.media.AudioAttributes
import android.media.AudioManager
import android.media.SoundPool
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.os.Message
import android.text.Html
import android.view.Gravity
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView

import androidx.core.widget.NestedScrollView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.PagerSnapHelper

import com.afollestad.materialdialogs.MaterialDialog
import com.alibaba.fastjson.JSON
import com.github.rubensousa.gravitysnaphelper.GravitySnapHelper
import com.orhanobut.logger.Logger
import com.belmelia.universe.BaseActivity
import com.belmelia.universe.R
import com.belmelia.universe.activity.mine.adapter.DedCelestialBoadsAdapter
import com.belmelia.universe.activity.mine.adapter.DedLiveBoadsAdapter
import com.belmelia.universe.activity.mine.adapter.DedicationBannerAdapter
import com.belmelia.universe.adapter.ShareSignIn
import com.belmelia.universe.control.AppManager
import com.belmelia.universe.control.Global
import com.belmelia.universe.entity.DedBoardsBeann
import com.belmelia.universe.entity.DedImgBeann
import com.belmelia.universe.entity.DedMsgBeann
import com.belmelia.universe.utils.JsonFilter
import com.belmelia.universe.utils.SPPrivateUtils
import com.belmelia.universe.utils.T
import com.belmelia.universe.view.SongTitleTextView
import com.zhy.http.okhttp.OkHttpUtils
import com.zhy.http.okhttp.callback.StringCallback

import java.net.URL

import kotlinx.android.synthetic.main.activity_dedication.*

import okhttp3.Call

import org.json.JSONException
import org.json.JSONObject

/*
* 回向功德
* */
class DedicationActivity : BaseActivity() {
    /**
     * Paging state for the three server lists. Each counter is sent as start_page and then
     * replaced by data._meta.currentPage from a successful reply, and it is set back to 0 first
     * when its refresh flag is on. The unsuffixed counter belongs to the banner images, Board1 to
     * the type 1 list and Board2 to the type 2 list.
     */
    private var mCurrentCounter = 0
    private var mCurrentCounterBoard1 = 0
    private var mCurrentCounterBoard2 = 0
    /**
     * Each TOTAL_COUNTER field takes data._meta.pageCount from the same reply that updates the
     * counter with the same suffix.
     */
    private var TOTAL_COUNTER = 0
    private var TOTAL_COUNTER_Board1 = 0
    private var TOTAL_COUNTER_Board2 = 0

    /**
     * Shared state for the typing chain. index picks which of the four columns is being typed (0
     * to 3), length is the character count of the current columnText, and nextLength carries the
     * next prefix length from one pass to the next. They have to be fields because every pass is a
     * new posted runnable that must see the progress of the pass before it.
     */
    var index = 0
    var n = 0
    var nextLength = 0
    var length = 0
    /**
     * Created in initView. Every network callback calls notifyDataSetChanged on it, so it must
     * exist before the first response comes back. onCreate ensures this by calling initView before
     * initData.
     */
    private lateinit var bannerAdapter: DedicationBannerAdapter
    /**
     * Created lazily by showPopWindow and reused while it is non-null. onPause sets it back to
     * null, so the next share builds a new popup from a new screenshot.
     */
    private var sharePopupWindow: ShareSignIn? = null
    /**
     * The same list object is handed to bannerAdapter. requestImgList changes it in place and then
     * notifies the adapter, so assigning a new list to this field would leave the adapter showing
     * the old one.
     */
    private var postList: MutableList<DedImgBeann> = ArrayList()
    /**
     * Today's count shown in tv_today_info. requestMsgList seeds it from click_num, and each
     * successful add-click then raises it by one locally.
     */
    private var clickNum = 0
    /**
     * The four columns of the typing animation, filled in order text1, text2, text3, text4.
     */
    private lateinit var text1: TextView
    private lateinit var text2: TextView
    private lateinit var text3: TextView
    private lateinit var text4: TextView
    /**
     * When a flag is true, the next request for its list starts at page 0, and the success
     * callback clears the list before appending. The flag is cleared only on success, so a failed
     * or unparseable reply leaves it set for the next request. onActivityResult sets isRefresh1
     * and isRefresh2.
     */
    private var isRefresh = false
    private var isRefresh1 = false
    private var isRefresh2 = false
    /**
     * The type 1 adapter and its backing list, shown in name_boards1 and tied to request code
     * 1001. The celestial pair below holds type 2 boards in name_boards2 and uses 1002.
     */
    private lateinit var dedLiveBoadsAdapter: DedLiveBoadsAdapter
    private var liveBoardsList: MutableList<DedBoardsBeann> = ArrayList()
    private lateinit var celestialBoadsAdapter: DedCelestialBoadsAdapter
    private var celestialBoardsList: MutableList<DedBoardsBeann> = ArrayList()
    /**
     * Time in milliseconds of the last accepted tap on animation_view. It starts at 0, so the
     * first tap always passes the 5000 ms check.
     */
    private var lastClickTime: Long = 0

    /**
     * Set by initSoundPool. soundId keeps the id that load returns, and play uses that id.
     */
    private var mSoundPool: SoundPool? = null// 声明一个SoundPool
    private var soundId: Int = 0// 定义一个int类型用以存放上面加载的音频

    /**
     * The order matters. The layout is set before any findViewById, the text views are bound
     * before showText can use them, and initView creates the adapters before initData starts the
     * requests whose callbacks use them.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_dedication)
        AppManager.getInstance().addActivity(this)
        text1 = findViewById(R.id.text1)
        text2 = findViewById(R.id.text2)
        text3 = findViewById(R.id.text3)
        text4 = findViewById(R.id.text4)
        initView()
        initData()
    }

    /**
     * Wires the title, the banner, both board lists and all click handlers, then loads the tap
     * sound. Each adapter is given a backing list field that the request methods later change in
     * place.
     */
    private fun initView() {
        //标题
        val set_title = findViewById<SongTitleTextView>(R.id.title_text)
        //功德圆满
        set_title.text = "三千大回向"
        val shareShow = findViewById<LinearLayout>(R.id.ll_share)
        shareShow.visibility = View.VISIBLE

        //功德banner 圖片
        val layoutManager = LinearLayoutManager(this)
        layoutManager.orientation = LinearLayoutManager.HORIZONTAL
        banner.layoutManager = layoutManager
        val snapHelper = PagerSnapHelper()
        snapHelper.attachToRecyclerView(banner)
        bannerAdapter = DedicationBannerAdapter(this, postList)
        banner.adapter = bannerAdapter

        //向前点击
        iv_pre_arrows.setOnClickListener {
            // Steps back one item. At position 0, or when nothing is visible and
            // findFirstVisibleItemPosition returns RecyclerView.NO_POSITION (-1), the guard skips
            // the scroll.
            val firstPosition = layoutManager.findFirstVisibleItemPosition()
            if (firstPosition > 0) banner.smoothScrollToPosition(firstPosition - 1)
        }
        //向后点击
        iv_next_arrows.setOnClickListener {
            // Steps forward from the first visible item, up to the last index postList.size - 1.
            // Example: with 5 images and item 3 showing, it scrolls to 4, and at item 4 nothing
            // happens. With an empty list the bound is -1, so no scroll is made.
            val lastPosition = layoutManager.findFirstVisibleItemPosition()
            if (lastPosition < postList.size - 1) banner.smoothScrollToPosition(lastPosition + 1)
        }

        //活人回向板
        val liveBoardsManager = LinearLayoutManager(this)
        liveBoardsManager.orientation = LinearLayoutManager.HORIZONTAL
        name_boards1.layoutManager = liveBoardsManager
        //创建对象
        val snapHelper1 = GravitySnapHelper(Gravity.CENTER)
        //绑定
        snapHelper1.attachToRecyclerView(name_boards1)
        dedLiveBoadsAdapter = DedLiveBoadsAdapter(this, liveBoardsList)
        name_boards1.adapter = dedLiveBoadsAdapter
        //长按删除
        dedLiveBoadsAdapter.setOnItemLongClickListener { position ->
            if (liveBoardsList[position].uid == Global.getG().sqUser.uid || Global.getG().sqUser.is_manage == 1) {
                MaterialDialog.Builder(this)
                    .title(R.string.app_name)
                    .content("确定要删除此人吗 ？")
                    .positiveText(R.string.confirm_true)
                    .negativeText(R.string.cancel_false)
                    .onPositive { dialog, _ ->
                        dialog.dismiss()
                        // Type 1 makes removeBoard read liveBoardsList. position is the index
                        // captured when the long press happened.
                        removeBoard(position, 1)
                    }
                    .show()
            }
            true
        }
        dedLiveBoadsAdapter.setLiveBoardClickListener(object :
            DedLiveBoadsAdapter.OnLiveBoardClickListener {
            override fun onItemClick(position: Int) {
                // Tapping your own board opens AddLiveBoardActivity prefilled with content, type
                // and back_id under request code 1001, so a RESULT_OK reloads this list from page
                // 0. Taps on other users' boards are ignored.
                if (liveBoardsList[position].uid == Global.getG().sqUser.uid) {
                    val intent = Intent(this@DedicationActivity, AddLiveBoardActivity::class.java)
                    intent.putExtra("content", liveBoardsList[position].content)
                    intent.putExtra("type", liveBoardsList[position].type)
                    intent.putExtra("backId", liveBoardsList[position].back_id)
                    startActivityForResult(intent, 1001)
                }
            }
        })

        //宇宙 佛板序
        val celestialBoardsManager = LinearLayoutManager(this)
        celestialBoardsManager.orientation = LinearLayoutManager.HORIZONTAL
        name_boards2.layoutManager = celestialBoardsManager
        // The type 2 list snaps one item at a time with PagerSnapHelper.
        val snapHelper2 = PagerSnapHelper()
        snapHelper2.attachToRecyclerView(name_boards2)
        celestialBoadsAdapter = DedCelestialBoadsAdapter(this, celestialBoardsList)
        name_boards2.adapter = celestialBoadsAdapter
        celestialBoadsAdapter.setCelestialBoardClickListener(object :
            DedCelestialBoadsAdapter.OnCelestialBoardClickListener {
            override fun onItemClick(position: Int) {
                // Same owner rule and extras as the type 1 list, but with
                // AddCelestialBoardActivity and request code 1002.
                if (celestialBoardsList[position].uid == Global.getG().sqUser.uid) {
                    val intent =
                        Intent(this@DedicationActivity, AddCelestialBoardActivity::class.java)
                    intent.putExtra("content", celestialBoardsList[position].content)
                    intent.putExtra("type", celestialBoardsList[position].type)
                    intent.putExtra("backId", celestialBoardsList[position].back_id)
                    startActivityForResult(intent, 1002)
                }
            }
        })
        celestialBoadsAdapter.setOnItemLongClickListener { position ->
            if (celestialBoardsList[position].uid == Global.getG().sqUser.uid || Global.getG().sqUser.is_manage == 1) {
                MaterialDialog.Builder(this)
                    .title(R.string.app_name)
                    .content("确定要删除此人吗 ？")
                    .positiveText(R.string.confirm_true)
                    .negativeText(R.string.cancel_false)
                    .onPositive { dialog, _ ->
                        dialog.dismiss()
                        removeBoard(position, 2)
                    }
                    .show()
            }
            true
        }

        //添加活人功德回向
        tv_dedication1.setOnClickListener {
            // Opens the add screen with no extras, unlike the edit path. It uses the same request
            // code 1001, so adding and editing both end in the same type 1 refresh.
            val intent = Intent(this@DedicationActivity, AddLiveBoardActivity::class.java)
            startActivityForResult(intent, 1001)
        }

        //添加逝者功德回向
        tv_dedication2.setOnClickListener {
            // New type 2 board. Request code 1002 makes onActivityResult reload the type 2 list.
            val intent = Intent(this@DedicationActivity, AddCelestialBoardActivity::class.java)
            startActivityForResult(intent, 1002)
        }
        animation_view.setOnClickListener {
            /*--------------可在此设置冷静期并限制请求摩擦数次数--------------*/
            //两次点击时间间隔
            val currentTime = System.currentTimeMillis()
            // Example: a tap at t=10000 is accepted, and a tap at 13000 is rejected because 3000 <
            // 5000. lastClickTime stays at 10000, so rejected taps do not extend the wait, and the
            // next tap is accepted from 15000 on.
            if (currentTime - lastClickTime < 5000) {
                T.showLong(applicationContext, "回向点击速度太快了。")
                return@setOnClickListener
            }
            // Updated before the request is sent, so the cooldown starts even if the network call
            // later fails.
            lastClickTime = currentTime
            //点击以后播放音频
            mSoundPool?.play(soundId, 1.0f, 1.0f, 0, 0, 1.0f)
            //功德+1
            addClick()
        }

        //返回
        back.setOnClickListener {
            onBackPressed()
        }

        //分享
        ll_share.setOnClickListener {
            // Opens the popup only when none exists or the existing one is hidden, so repeated
            // taps do not stack popups.
            if (sharePopupWindow == null || !sharePopupWindow!!.isShowing) {
                showPopWindow()
            }
        }

        //加载音频
        initSoundPool()
        // The sound resource is SettingActivity.USER_AUDIO at the index saved under "audio", with
        // 0 as the default. The saved value must be a valid index into that array. initSoundPool
        // must run first, or the !! would throw on a null pool.
        soundId = mSoundPool?.load(
            this@DedicationActivity,
            SettingActivity.USER_AUDIO[SPPrivateUtils.getInt(this@DedicationActivity, "audio", 0)],
            1
        )!!
    }

    //添加回向牌返回以后刷新列表
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only RESULT_OK refreshes. 1001 reloads the type 1 list and 1002 the type 2 list. Setting
        // the flag first makes the request use page 0 and makes its callback clear the old
        // entries.
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == 1001) {
                isRefresh1 = true
                requestLiveBoardsList()
            } else if (requestCode == 1002) {
                isRefresh2 = true
                requestCeleBoardsList()
            }
        }
    }

    //当前设备的版本 SoundPool
    private fun initSoundPool() {
        // API 21 and later use SoundPool.Builder with the legacy STREAM_MUSIC type. Older devices
        // use the constructor with STREAM_SYSTEM, so the tap volume follows a different volume
        // control on those devices.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {

            val builder = SoundPool.Builder()
            builder.setMaxStreams(2)  //设置同时播放的最大音频流数
            val attrbutBuilder = AudioAttributes.Builder()
            attrbutBuilder.setLegacyStreamType(AudioManager.STREAM_MUSIC)  //音频类型
            builder.setAudioAttributes(attrbutBuilder.build())
            mSoundPool = builder.build()
        } else {
            // Arguments: at most 2 streams, the stream type, and a source quality of 5.
            mSoundPool = SoundPool(2, AudioManager.STREAM_SYSTEM, 5)
        }

    }

    @SuppressLint("ShowToast")
    private fun showPopWindow() {
        // 一些初始化的操作
        val allScreen = findViewById<NestedScrollView>(R.id.all_screen)
        // A screenshot is taken on every call, but it reaches ShareSignIn only when the popup is
        // first created. A popup being reused keeps its earlier bitmap.
        val scrollBitmap = getScrollViewBitmap(allScreen)
        if (sharePopupWindow == null)
            sharePopupWindow = ShareSignIn(this, false, scrollBitmap, null)
        // Skips showing the popup while the activity is finishing, so no window is attached to an
        // activity that is going away.
        if (!this.isFinishing) {
            sharePopupWindow!!.showAtLocation(
                findViewById<NestedScrollView>(R.id.all_screen),
                Gravity.TOP,
                0,
                0
            )
        }
    }

    //生成ScrollView的Bitmap
    private fun getScrollViewBitmap(scrollViewHVR: NestedScrollView): Bitmap {
        // The height is the sum of all child heights. For a NestedScrollView this is the full
        // content height, not only the visible part. Example: 1080 px wide and 4000 px of content
        // give a 1080×4000 ARGB_8888 bitmap, which is 17,280,000 bytes.
        var h = 0
        val bitmap: Bitmap
        // 获取scrollView实际高度
        for (i in 0 until scrollViewHVR.childCount) {
            h += scrollViewHVR.getChildAt(i).height
        }
        // 创建对应大小的bitmap
        bitmap = Bitmap.createBitmap(scrollViewHVR.width, h, Bitmap.Config.ARGB_8888)
        val canvas = Canvas(bitmap)
        // Fills the canvas with white first, so transparent areas of the view come out white in
        // the shared image.
        canvas.drawColor(Color.WHITE)
        scrollViewHVR.draw(canvas)
        return bitmap
    }

    override fun onPause() {
        super.onPause()
        // Dismissing the popup and setting the field to null means the next share creates a new
        // ShareSignIn with a new screenshot.
        if (sharePopupWindow != null && sharePopupWindow!!.isShowing) {
            sharePopupWindow?.dismiss()
            sharePopupWindow = null
        }
    }

    /**
     * The four requests run independently, and their replies can arrive in any order. Each
     * callback touches only its own list or views.
     */
    private fun initData() {
        requestImgList()
        requestMsgList()
        requestLiveBoardsList()
        requestCeleBoardsList()
    }

    //+1功德
    private fun addClick() {
        // Sends only the access token. A network error shows a toast and leaves the count
        // unchanged. A reply that fails to parse is only logged.
        OkHttpUtils
            .post()
            .url("https://api.example/circle/index/add-click")
            .addParams("access_token", Global.getG().aToken)
            .build()
            .execute(object : StringCallback() {
                override fun onError(call: Call, e: Exception, id: Int) {
                    T.showLong(applicationContext, R.string.net_connection_erro)
                }

                override fun onResponse(response: String, id: Int) {
                    Logger.e("ADD_CLICK_BACK   $response")
                    try {
                        val jsonObject = JSONObject(response)
                        if (JsonFilter.getIsSuccess(jsonObject)) {
                            // The count goes up locally instead of being read again from the
                            // server. Example: loaded as 120, it shows 121 after one successful
                            // tap. Taps by others appear only when requestMsgList runs again.
                            clickNum += 1
                            tv_today_info.text = "今日共有 $clickNum 人次完成功德回向"
                        }
                    } catch (e: JSONException) {
                        e.printStackTrace()
                    }

                }
            })
    }

    //删除回向牌
    fun removeBoard(pos: Int, type: Int) {
        // Sends the board's back_id and its uid as delete_id. type 1 picks liveBoardsList, and any
        // other value picks celestialBoardsList.
        val map: MutableMap<String, String> = HashMap()
        map["access_token"] = Global.getG().aToken
        if (type == 1) {
            map["back_id"] = liveBoardsList[pos].back_id
            map["delete_id"] = liveBoardsList[pos].uid.toString()
        } else {
            map["back_id"] = celestialBoardsList[pos].back_id
            map["delete_id"] = celestialBoardsList[pos].uid.toString()
        }
        OkHttpUtils
            .post()
            .url("https://api.example/circle/index/delete-back")
            .params(map)
            .build()
            .execute(object : StringCallback() {
                override fun onError(call: Call, e: Exception, id: Int) {
                    T.showLong(applicationContext, R.string.net_connection_erro)
                }

                override fun onResponse(response: String, id: Int) {
                    Logger.e("DELETE_BOARD   $response")
                    try {
                        val jsonObject = JSONObject(response)
                        if (JsonFilter.getIsSuccess(jsonObject)) {
                            if (type == 1) {
                                // The entry is removed locally only after the server reports
                                // success. On failure the list stays as it was.
                                // notifyDataSetChanged rebinds every visible item.
                                liveBoardsList.removeAt(pos)
                                dedLiveBoadsAdapter.notifyDataSetChanged()
                            } else {
                                celestialBoardsList.removeAt(pos)
                                celestialBoadsAdapter.notifyDataSetChanged()
                            }
                        }
                    } catch (e: JSONException) {
                        e.printStackTrace()
                    }

                }
            })
    }

    //功德文字的动画效果
    private fun showText() {
        // The columns are blanked with a space rather than an empty string before typing starts.
        // Every counter must be reset here, because startTv reads the shared fields columnText, length and
        // index, not its own arguments.
        text1.text = " "
        text2.text = " "
        text3.text = " "
        text4.text = " "
        // Resets index to 0, so the chain in startTv begins with text1 and then moves on through
        // the other columns.
        index = 0
        columnText = "愿\n以\n此\n功\n德"
        length = columnText.length
        n = 0
        nextLength = 0
        // Starts at prefix length 0, so the first pass shows an empty prefix.
        startTv(n, text1, "")
    }

    /**
     * The column text being typed. startTv reads it on every pass and swaps in the next column's
     * text when the current one is done.
     */
    var columnText = "愿\\n以\\n此\\n功\\n德"
    /**
     * A level counter shared by all four content views. Each arriving image takes the next number,
     * whichever view it belongs to. Example: the first image gets level 1 and the second gets
     * level 2. Each LevelListDrawable then holds level 0 (the placeholder) and its own number.
     */
    private var mImageLevel = 0
    /**
     * Messages arrive here on the main thread. The codes 1111, 1112, 1113 and 1114 match
     * tv_content1 to tv_content4, and msg.obj must pair the image's own LevelListDrawable with
     * its Bitmap.
     */
    internal val handler: Handler = @SuppressLint("HandlerLeak")
    object : Handler() {
        override fun handleMessage(msg: Message) {
            when (msg.what) {
                1111 -> {
                    // The cast is unchecked. Any sender must put a Pair of LevelListDrawable and
                    // Bitmap in obj, or this line throws ClassCastException.
                    val (mDrawable, bitmap) = msg.obj as Pair<LevelListDrawable, Bitmap>
                    val drawable = BitmapDrawable(null, bitmap)
                    mImageLevel++
                    mDrawable.addLevel(mImageLevel, mImageLevel, drawable)
                    // Resizes the drawable from the 200×200 placeholder bounds to the bitmap's own
                    // pixel size before switching level. Setting the level then makes the drawable
                    // show the bitmap instead of level 0.
                    mDrawable.setBounds(0, 0, bitmap.width, bitmap.height)
                    //设置已在主线程中更新过了
                    mDrawable.level = mImageLevel
                    //主线程重新绘制，否则没有刷新图片内容
                    val text = findViewById<TextView>(R.id.tv_content1).text
                    // Assigning the same text again makes the TextView lay out its spans again, so
                    // the new drawable bounds change the line heights. invalidate alone only
                    // redraws.
                    findViewById<TextView>(R.id.tv_content1).text = text
                    findViewById<TextView>(R.id.tv_content1).invalidate()
                }
                1112 -> {
                    // Same steps as 1111, for tv_content2.
                    val (mDrawable, bitmap) = msg.obj as Pair<LevelListDrawable, Bitmap>
                    val drawable = BitmapDrawable(null, bitmap)
                    mImageLevel++
                    mDrawable.addLevel(mImageLevel, mImageLevel, drawable)
                    mDrawable.setBounds(0, 0, bitmap.width, bitmap.height)
                    //设置已在主线程中更新过了
                    mDrawable.level = mImageLevel
                    //主线程重新绘制，否则没有刷新图片内容
                    val text = findViewById<TextView>(R.id.tv_content2).text
                    findViewById<TextView>(R.id.tv_content2).text = text
                    findViewById<TextView>(R.id.tv_content2).invalidate()
                }
                1113 -> {
                    // Same steps as 1111, for tv_content3.
                    val (mDrawable, bitmap) = msg.obj as Pair<LevelListDrawable, Bitmap>
                    val drawable = BitmapDrawable(null, bitmap)
                    mImageLevel++
                    mDrawable.addLevel(mImageLevel, mImageLevel, drawable)
                    mDrawable.setBounds(0, 0, bitmap.width, bitmap.height)
                    //设置已在主线程中更新过了
                    mDrawable.level = mImageLevel
                    //主线程重新绘制，否则没有刷新图片内容
                    val text = findViewById<TextView>(R.id.tv_content3).text
                    findViewById<TextView>(R.id.tv_content3).text = text
                    findViewById<TextView>(R.id.tv_content3).invalidate()
                }
                1114 -> {
                    // Same steps as 1111, for tv_content4.
                    val (mDrawable, bitmap) = msg.obj as Pair<LevelListDrawable, Bitmap>
                    val drawable = BitmapDrawable(null, bitmap)
                    mImageLevel++
                    mDrawable.addLevel(mImageLevel, mImageLevel, drawable)
                    mDrawable.setBounds(0, 0, bitmap.width, bitmap.height)
                    //设置已在主线程中更新过了
                    mDrawable.level = mImageLevel
                    //主线程重新绘制，否则没有刷新图片内容
                    val text = findViewById<TextView>(R.id.tv_content4).text
                    findViewById<TextView>(R.id.tv_content4).text = text
                    findViewById<TextView>(R.id.tv_content4).invalidate()
                }
            }
        }
    }

    /**
     * Runs one pass of the typing animation 50 ms from now. Each pass posts the next one instead
     * of calling it directly, so the stack does not grow.
     */
    internal fun startTv(n: Int, text: TextView, stv: String) {
        Logger.e("遍历~~~~~~~~ $stv")
        // handler was created on the main thread, so the posted block runs on the main thread.
        // That makes runOnUiThread run its block at once.
        handler.postDelayed(
            {
                // The stv parameter is only used for logging. The value shown is always rebuilt
                // from columnText and n, so whatever the caller passes in has no effect on the text.
                var stv = stv
                // n = 0 gives an empty string and n = length gives the whole column. The guard
                // below keeps n from going past length, which would make substring throw.
                stv = columnText.substring(0, n)
                runOnUiThread { text.text = stv }

                this.nextLength = n + 1
                // Each pass shows the first n characters of columnText and then schedules the next pass, so
                // n runs from 0 up to length inclusive. The first column text "愿\n以\n此\n功\n德" has
                // length 9, which gives 10 passes of 50 ms each, or about half a second per
                // column. Once a column is full, index moves to the next column.
                if (this.nextLength <= length) startTv(this.nextLength, text, stv)
                else {
                    // Each column text after the first also has 9 characters (5 characters and 4
                    // newlines), so each takes 10 passes. The four columns together take 40 passes
                    // of 50 ms, about 2 seconds.
                    if (index == 0) {
                        index = 1
                        columnText = "普\n及\n于\n一\n切"
                        length = columnText.length
                        // The next column starts again from an empty prefix, because its first
                        // pass is called with 0.
                        this.n = 0
                        this.nextLength = 0
                        startTv(0, text2, stv)
                    } else if (index == 1) {
                        index = 2
                        columnText = "我\n等\n与\n众\n生"
                        length = columnText.length
                        this.n = 0
                        this.nextLength = 0
                        startTv(0, text3, stv)
                    } else if (index == 2) {
                        index = 3
                        columnText = "皆\n共\n成\n佛\n道"
                        length = columnText.length
                        this.n = 0
                        this.nextLength = 0
                        startTv(0, text4, stv)
                    } else if (index == 3) {
                        // After the fourth column nothing more is posted, and the chain ends.
                        // Calling showText starts it again from the first column.
                        Logger.e("停止了")
                    }
                }
            }, 50
        )
    }

    //牛皮报回向图片
    private fun requestImgList() {
        // Resets to page 0 only when isRefresh is set. Each request asks for 20 items.
        if (isRefresh) mCurrentCounter = 0
        val map: MutableMap<String, String> = HashMap()
        map["access_token"] = Global.getG().aToken
        map["start_page"] = mCurrentCounter.toString()
        map["per-page"] = 20.toString()
        OkHttpUtils
            .post()
            .url("https://api.example/circle/index/img-list")
            .params(map)
            .build()
            .execute(object : StringCallback() {
                override fun onError(call: Call, e: Exception, id: Int) {
                    T.showLong(applicationContext, R.string.net_connection_erro)
                }

                override fun onResponse(response: String, id: Int) {
                    Logger.e("DED_IMG_LIST   $response")
                    try {
                        val jsonObject = JSONObject(response)
                        if (JsonFilter.getIsSuccess(jsonObject)) {
                            val images = JSON.parseArray(
                                JsonFilter.getString(
                                    jsonObject,
                                    "data",
                                    "items"
                                ), DedImgBeann::class.java
                            )
                            // On a refresh the old images are dropped and the flag is cleared
                            // here, so later pages append to the list instead of replacing it.
                            if (isRefresh) {
                                isRefresh = false
                                postList.clear()
                                bannerAdapter.notifyDataSetChanged()
                            }
                            // Appends the items. Without a refresh, repeated calls add new items
                            // after the ones already shown.
                            postList.addAll(images)
                            // The next image request sends this value as start_page.
                            mCurrentCounter =
                                JsonFilter.getInt(jsonObject, "data", "_meta", "currentPage")
                            TOTAL_COUNTER =
                                JsonFilter.getInt(jsonObject, "data", "_meta", "pageCount")
                            bannerAdapter.notifyDataSetChanged()
                        }
                    } catch (e: JSONException) {
                        e.printStackTrace()
                    }

                }
            })
    }

    //宇宙板
    private fun requestCeleBoardsList() {

        val map: MutableMap<String, String> = HashMap()
        map["access_token"] = Global.getG().aToken
        // type "2" selects the type 2 boards, which are paired with request code 1002.
        map["type"] = "2"
        map["per-page"] = 20.toString()
        // The reset must come before start_page is put in the map. Otherwise a refresh would still
        // send the old page.
        if (isRefresh2) mCurrentCounterBoard2 = 0
        map["start_page"] = mCurrentCounterBoard2.toString()

        OkHttpUtils
            .post()
            .url("https://api.example/circle/index/back-list")
            .params(map)
            .build()
            .execute(object : StringCallback() {
                override fun onError(call: Call, e: Exception, id: Int) {
                    T.showLong(applicationContext, R.string.net_connection_erro)
                }

                override fun onResponse(response: String, id: Int) {
                    Logger.e("DED_BOARD_LIST   $response")
                    try {
                        val jsonObject = JSONObject(response)
                        if (JsonFilter.getIsSuccess(jsonObject)) {
                            val boards = JSON.parseArray(
                                JsonFilter.getString(
                                    jsonObject,
                                    "data",
                                    "items"
                                ), DedBoardsBeann::class.java
                            )
                            if (isRefresh2) {
                                isRefresh2 = false
                                // On a refresh the old type 2 boards are cleared and the flag is
                                // reset before the new page is added.
                                celestialBoardsList.clear()
                                celestialBoadsAdapter.notifyDataSetChanged()
                            }
                            celestialBoardsList.addAll(boards)
                            mCurrentCounterBoard2 =
                                JsonFilter.getInt(jsonObject, "data", "_meta", "currentPage")
                            TOTAL_COUNTER_Board2 =
                                JsonFilter.getInt(jsonObject, "data", "_meta", "pageCount")
                            celestialBoadsAdapter.notifyDataSetChanged()
                        }
                    } catch (e: JSONException) {
                        e.printStackTrace()
                    }

                }
            })
    }

    //活人回向板
    private fun requestLiveBoardsList() {

        val map: MutableMap<String, String> = HashMap()
        map["access_token"] = Global.getG().aToken
        // type "1" selects the type 1 boards, which are paired with request code 1001.
        map["type"] = "1"
        map["per-page"] = 20.toString()
        // The reset must come before start_page is read, the same as in the type 2 request.
        if (isRefresh1) mCurrentCounterBoard1 = 0
        map["start_page"] = mCurrentCounterBoard1.toString()

        OkHttpUtils
            .post()
            .url("https://api.example/circle/index/back-list")
            .params(map)
            .build()
            .execute(object : StringCallback() {
                override fun onError(call: Call, e: Exception, id: Int) {
                    T.showLong(applicationContext, R.string.net_connection_erro)
                }

                override fun onResponse(response: String, id: Int) {
                    Logger.e("DED_BOARD_LIST   $response")
                    try {
                        val jsonObject = JSONObject(response)
                        if (JsonFilter.getIsSuccess(jsonObject)) {
                            val boards = JSON.parseArray(
                                JsonFilter.getString(
                                    jsonObject,
                                    "data",
                                    "items"
                                ), DedBoardsBeann::class.java
                            )
                            if (isRefresh1) {
                                isRefresh1 = false
                                // On a refresh the old type 1 boards are cleared and the flag is
                                // reset before the new page is added.
                                liveBoardsList.clear()
                                dedLiveBoadsAdapter.notifyDataSetChanged()
                            }
                            liveBoardsList.addAll(boards)
                            mCurrentCounterBoard1 =
                                JsonFilter.getInt(jsonObject, "data", "_meta", "currentPage")
                            TOTAL_COUNTER_Board1 =
                                JsonFilter.getInt(jsonObject, "data", "_meta", "pageCount")
                            dedLiveBoadsAdapter.notifyDataSetChanged()
                        }
                    } catch (e: JSONException) {
                        e.printStackTrace()
                    }

                }
            })
    }

    //获取功德总数和功德信息
    private fun requestMsgList() {
        // Fetches the server's click total and the message list. These drive tv_today_info and the
        // four HTML blocks.
        OkHttpUtils
            .post()
            .url("https://api.example/circle/index/message-list")
            .addParams("access_token", Global.getG().aToken)
            .build()
            .execute(object : StringCallback() {
                override fun onError(call: Call, e: Exception, id: Int) {
                    T.showLong(applicationContext, R.string.net_connection_erro)
                }

                override fun onResponse(response: String, id: Int) {
                    Logger.e("DED_MSG_LIST   $response")
                    try {
                        val jsonObject = JSONObject(response)
                        if (JsonFilter.getIsSuccess(jsonObject)) {
                            val messages = JSON.parseArray(
                                JsonFilter.getString(
                                    jsonObject,
                                    "data",
                                    "list"
                                ), DedMsgBeann::class.java
                            )
                            // Replaces clickNum with the server's total, which overrides any local
                            // increments made since the last load.
                            clickNum = JsonFilter.getInt(jsonObject, "data", "click_num")
                            tv_today_info.text = "今日共有 $clickNum 人次完成功德回向"
                            showTextContent(messages)
                        }

                    } catch (e: JSONException) {
                        e.printStackTrace()
                    }

                }
            })


    }

    //显示功德文本内容以及文本内部图片的操作
    private fun showTextContent(messages: List<DedMsgBeann>) {

        //显示文本 和 文本或以的图片
        //将URL传过去请求Drawable
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            // This needs at least four entries in messages. A shorter list throws
            // IndexOutOfBoundsException before any of the content views is filled. The N and later
            // branch and the older branch must stay in step, using the same index, view and
            // message code for each entry.
            tv_content1.text =
                Html.fromHtml(messages[0].content, Html.FROM_HTML_MODE_COMPACT, object : Html.ImageGetter {
                    // fromHtml calls this once for each image tag, so each image gets its own
                    // LevelListDrawable and its own thread. That drawable is what the handler
                    // later finds in msg.obj.
                    override fun getDrawable(source: String?): Drawable {

                        // URL.openStream blocks, so the download runs on its own thread. Only the
                        // decoded bitmap goes back to the main thread through the handler.
                        // getDrawable has to return at once, so it hands back this image's own
                        // drawable while it is still showing the placeholder.
                        //重新定义Level，否则会挤到顶部
                        val mDrawable = LevelListDrawable()
                        // Level 0 is the ic_logo placeholder at 200×200 px, which stays until the
                        // download finishes.
                        mDrawable.addLevel(0, 0, resources.getDrawable(R.drawable.ic_logo))
                        mDrawable.setBounds(0, 0, 200, 200)
                        val runnable = Thread(Runnable {
                            try {

                                val inputStream =
                                    URL(source).openStream()
                                val bitmap: Bitmap =
                                    BitmapFactory.decodeStream(inputStream)
                                val msgMessage = handler.obtainMessage()
                                // 1111 routes the bitmap to tv_content1 in handleMessage. The code
                                // here must match the view this block fills.
                                msgMessage.what = 1111
                                msgMessage.obj = Pair(mDrawable, bitmap)
                                handler.sendMessage(msgMessage)
                            } catch (e: Exception) {
                                e.printStackTrace()
                            }

                        })
                        // runnable对象这时就绪了，启动线程
                        runnable.start()
                        // Returns the placeholder drawable at once, before the download thread has
                        // finished.
                        return mDrawable
                    }
                }, null)
            // Second message, same steps as the first, with code 1112 for tv_content2.
            tv_content2.text =
                Html.fromHtml(messages[1].content, Html.FROM_HTML_MODE_COMPACT, object : Html.ImageGetter {
                    override fun getDrawable(source: String?): Drawable {
                        //重新定义Level，否则会挤到顶部
                        val mDrawable = LevelListDrawable()
                        mDrawable.addLevel(0, 0, resources.getDrawable(R.drawable.ic_logo))
                        mDrawable.setBounds(0, 0, 200, 200)
                        val runnable = Thread(Runnable {
                            try {

                                val inputStream =
                                    URL(source).openStream()
                                val bitmap: Bitmap =
                                    BitmapFactory.decodeStream(inputStream)
                                val msgMessage = handler.obtainMessage()
                                msgMessage.what = 1112
                                msgMessage.obj = Pair(mDrawable, bitmap)
                                handler.sendMessage(msgMessage)
                            } catch (e: Exception) {
                                e.printStackTrace()
                            }

                        })
                        // runnable对象这时就绪了，启动线程
                        runnable.start()
                        return mDrawable
                    }
                }, null)
            // Third message, with code 1113 for tv_content3.
            tv_content3.text =
                Html.fromHtml(messages[2].content, Html.FROM_HTML_MODE_COMPACT, object : Html.ImageGetter {
                    override fun getDrawable(source: String?): Drawable {
                        //重新定义Level，否则会挤到顶部
                        val mDrawable = LevelListDrawable()
                        mDrawable.addLevel(0, 0, resources.getDrawable(R.drawable.ic_logo))
                        mDrawable.setBounds(0, 0, 200, 200)
                        val runnable = Thread(Runnable {
                            try {
                                val inputStream =
                                    URL(source).openStream()
                                val bitmap: Bitmap =
                                    BitmapFactory.decodeStream(inputStream)
                                val msgMessage = handler.obtainMessage()
                                msgMessage.what = 1113
                                msgMessage.obj = Pair(mDrawable, bitmap)
                                handler.sendMessage(msgMessage)
                            } catch (e: Exception) {
                                e.printStackTrace()
                            }

                        })
                        // runnable对象这时就绪了，启动线程
                        runnable.start()
                        return mDrawable
                    }
                }, null)
            // Fourth message, with code 1114 for tv_content4.
            tv_content4.text =
                Html.fromHtml(messages[3].content, Html.FROM_HTML_MODE_COMPACT, object : Html.ImageGetter {
                    override fun getDrawable(source: String?): Drawable {
                        //重新定义Level，否则会挤到顶部
                        val mDrawable = LevelListDrawable()
                        mDrawable.addLevel(0, 0, resources.getDrawable(R.drawable.ic_logo))
                        mDrawable.setBounds(0, 0, 200, 200) // 设置图片的边界
                        val runnable = Thread(Runnable {
                            try {

                                val inputStream =
                                    URL(source).openStream()
                                val bitmap: Bitmap =
                                    BitmapFactory.decodeStream(inputStream)
                                val msgMessage = handler.obtainMessage()
                                msgMessage.what = 1114
                                msgMessage.obj = Pair(mDrawable, bitmap)
                                handler.sendMessage(msgMessage)
                            } catch (e: Exception) {
                                e.printStackTrace()
                            }

                        })
                        runnable.start()
                        return mDrawable
                    }
                }, null)

        } else {
            // Before API 24 the legacy fromHtml overload without flags is used, with the same
            // per-image pattern and the same message codes 1111 to 1114.
            tv_content1.text =
                Html.fromHtml(messages[0].content, object : Html.ImageGetter {
                    override fun getDrawable(source: String?): Drawable {
                        //重新定义Level，否则会挤到顶部
                        val mDrawable = LevelListDrawable()
                        mDrawable.addLevel(0, 0, resources.getDrawable(R.drawable.ic_logo))
                        mDrawable.setBounds(0, 0, 200, 200) // 设置图片的边界
                        val runnable = Thread(Runnable {
                            try {
                                val inputStream =
                                    URL(source).openStream()
                                val bitmap: Bitmap =
                                    BitmapFactory.decodeStream(inputStream)
                                val msgMessage = handler.obtainMessage()
                                msgMessage.what = 1111
                                msgMessage.obj = Pair(mDrawable, bitmap)
                                handler.sendMessage(msgMessage)
                            } catch (e: Exception) {
                                e.printStackTrace()
                            }
                        })
                        runnable.start()
                        return mDrawable
                    }
                }, null)

            // Same steps as above, with code 1112 for tv_content2.
            tv_content2.text =
                Html.fromHtml(messages[1].content, object : Html.ImageGetter {
                    override fun getDrawable(source: String?): Drawable {

                        //重新定义Level，否则会挤到顶部
                        val mDrawable = LevelListDrawable()
                        mDrawable.addLevel(0, 0, resources.getDrawable(R.drawable.ic_logo))
                        mDrawable.setBounds(0, 0, 200, 200) // 设置图片的边界
                        val runnable = Thread(Runnable {
                            try {
                                val inputStream =
                                    URL(source).openStream()  //Get stream
                                val bitmap: Bitmap =
                                    BitmapFactory.decodeStream(inputStream)    //Turn it into a Bitmap
                                val msgMessage = handler.obtainMessage()
                                msgMessage.what = 1112
                                msgMessage.obj = Pair(mDrawable, bitmap)
                                handler.sendMessage(msgMessage)
                            } catch (e: Exception) {
                                e.printStackTrace()
                            }
                        })
                        runnable.start()
                        return mDrawable
                    }
                }, null)

            // Same steps as above, with code 1113 for tv_content3.
            tv_content3.text =
                Html.fromHtml(messages[2].content, object : Html.ImageGetter {
                    override fun getDrawable(source: String?): Drawable {

                        //重新定义Level，否则会挤到顶部
                        val mDrawable = LevelListDrawable()
                        mDrawable.addLevel(0, 0, resources.getDrawable(R.drawable.ic_logo))
                        mDrawable.setBounds(0, 0, 200, 200) // 设置图片的边界
                        val runnable = Thread(Runnable {
                            try {
                                val inputStream =
                                    URL(source).openStream()  //Get stream
                                val bitmap: Bitmap =
                                    BitmapFactory.decodeStream(inputStream)    //Turn it into a Bitmap
                                val msgMessage = handler.obtainMessage()
                                msgMessage.what = 1113
                                msgMessage.obj = Pair(mDrawable, bitmap)
                                handler.sendMessage(msgMessage)
                            } catch (e: Exception) {
                                e.printStackTrace()
                            }
                        })
                        runnable.start()
                        return mDrawable
                    }
                }, null)

            // Same steps as above, with code 1114 for tv_content4.
            tv_content4.text =
                Html.fromHtml(messages[3].content, object : Html.ImageGetter {
                    override fun getDrawable(source: String?): Drawable {
                        //重新定义Level，否则会挤到顶部
                        val mDrawable = LevelListDrawable()
                        mDrawable.addLevel(0, 0, resources.getDrawable(R.drawable.ic_logo))
                        mDrawable.setBounds(0, 0, 200, 200) // 设置图片的边界
                        val runnable = Thread(Runnable {
                            try {
                                val inputStream =
                                    URL(source).openStream()
                                val bitmap: Bitmap =
                                    BitmapFactory.decodeStream(inputStream)
                                val msgMessage = handler.obtainMessage()
                                msgMessage.what = 1114
                                msgMessage.obj = Pair(mDrawable, bitmap)
                                handler.sendMessage(msgMessage)
                            } catch (e: Exception) {
                                e.printStackTrace()
                            }
                        })
                        runnable.start()
                        return mDrawable
                    }
                }, null)
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        //关闭popWindow
        if (sharePopupWindow != null && sharePopupWindow!!.isShowing) {
            sharePopupWindow?.dismiss()
        }
    }

    /**
     * The back arrow wired in initView calls this method too, so both exits run the same steps.
     */
    override fun onBackPressed() {
        super.onBackPressed()
        exit(this)
    }
}
