/*
 * Shows the user's gift cards for one course in two two-column paged lists: a give list (type "1")
 * shown first, and an all-cards list (type "0") opened from tv_all. Both lists load through
 * requestData. It posts the course id, type and page, then appends the parsed GiftBean items to
 * giveList or dataList and hands that list to the matching adapter. Pull-to-refresh and the back
 * and tv_all clicks set isRefresh, so the next successful response replaces the list instead of
 * extending it. The isrequest flag allows only one request at a time, and both lists share one
 * pair of page counters.
 */
package com.belmelia.universe.activity.dao

import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.constraintlayout.widget.Group
import androidx.recyclerview.widget.GridLayoutManager
import butterknife.BindView
import butterknife.ButterKnife
import butterknife.OnClick
import com.alibaba.fastjson.JSON
import com.github.jdsjlzx.interfaces.OnItemClickListener
import com.github.jdsjlzx.interfaces.OnLoadMoreListener
import com.github.jdsjlzx.interfaces.OnRefreshListener
import com.github.jdsjlzx.recyclerview.LRecyclerView
import com.github.jdsjlzx.recyclerview.LRecyclerViewAdapter
import com.orhanobut.logger.Logger
import com.belmelia.universe.BaseActivity
import com.belmelia.universe.R
import com.belmelia.universe.activity.dao.adapter.MyGiftListAdapter
import com.belmelia.universe.activity.shop.WanDouDuiHuanActivity
import com.belmelia.universe.control.Global
import com.belmelia.universe.entity.GiftBean
import com.belmelia.universe.utils.JsonFilter
import com.belmelia.universe.utils.T
import com.belmelia.universe.view.SongTitleTextView
import com.zhy.http.okhttp.OkHttpUtils
import com.zhy.http.okhttp.callback.StringCallback
import okhttp3.Call
import org.json.JSONException
import org.json.JSONObject

class MyGiftListActivity : BaseActivity() {
    /**
     * Page size, sent as per-page and also passed to refreshComplete.
     */
    val REQUEST_COUNT = 20
    /**
     * Set before a request that must start from page 0 and replace the shown list; cleared only by
     * a successful response.
     */
    var isRefresh = false
    /**
     * True while a POST is in flight; requestData returns at once while it is set, so a pull or
     * click made then sends nothing.
     */
    var isrequest = false
    lateinit var courseId: String
    @BindView(R.id.give_group)
    lateinit var mGiveGroup: Group
    @BindView(R.id.tv_title)
    lateinit var mTitleText: SongTitleTextView
    @BindView(R.id.give_list)
    lateinit var mGiveList: LRecyclerView
    @BindView(R.id.gift_list)
    lateinit var mGiftList: LRecyclerView
    /**
     * Sent as start_page; zeroed on refresh, then overwritten by the server's _meta.currentPage,
     * while TOTAL_COUNTER takes _meta.pageCount. Both lists read and write these two fields, so
     * the last response of either type decides whether the other list may load more.
     */
    private var mCurrentCounter = 0
    private var TOTAL_COUNTER = 0
    /**
     * dataList backs the all-cards list (type "0"); giveList backs the give list (type "1") and is
     * what item clicks index into.
     */
    private val dataList = ArrayList<GiftBean>()
    private val giveList = ArrayList<GiftBean>()

    /**
     * mLRecyclerViewAdapter wraps postAdapter for mGiveList; mLRecyclerViewAdapter1 wraps
     * allAdapter for mGiftList.
     */
    private lateinit var mLRecyclerViewAdapter: LRecyclerViewAdapter
    private lateinit var mLRecyclerViewAdapter1: LRecyclerViewAdapter

    private lateinit var postAdapter: MyGiftListAdapter
    private lateinit var allAdapter: MyGiftListAdapter

    override fun onBackPressed() {
        super.onBackPressed()
        exit(this)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_my_gift_list)

        appManager.addActivity(this)
        ButterKnife.bind(this)
        // Read once here; every request sends it, and it is passed on to WanDouDuiHuanActivity.
        courseId = intent.getStringExtra("CourseId")
        postAdapter = MyGiftListAdapter(this)
        allAdapter = MyGiftListAdapter(this)
        mGiveList.layoutManager = GridLayoutManager(this, 2)
        mGiftList.layoutManager = GridLayoutManager(this, 2)
        mLRecyclerViewAdapter = LRecyclerViewAdapter(postAdapter)
        mLRecyclerViewAdapter1 = LRecyclerViewAdapter(allAdapter)
        mGiveList.adapter = mLRecyclerViewAdapter
        mGiftList.adapter = mLRecyclerViewAdapter1

        // Only give-list items react to taps; position indexes giveList, the same list last passed
        // to postAdapter.
        mLRecyclerViewAdapter.setOnItemClickListener { view, position ->
            val i = Intent(this@MyGiftListActivity, GivePresentActivity::class.java)
            i.putExtra("ExchangeId", giveList[position].exchange_id)
            i.putExtra("PresentName", giveList[position].name)
            startActivity(i)
        }
        mGiveList.setOnRefreshListener {
            isRefresh = true
            requestData("1")
        }
        mGiftList.setOnRefreshListener {
            isRefresh = true
            requestData("0")
        }
        // Example: if the last response gave currentPage 2 and pageCount 3, then 2 < 3 and the
        // next page is requested with start_page "2"; once currentPage reaches 3, setNoMore(true)
        // stops further loads.
        mGiveList.setOnLoadMoreListener {
            if (mCurrentCounter < TOTAL_COUNTER) {
                mGiveList.setNoMore(false)
                requestData("1")
            } else {
                mGiveList.setNoMore(true)
            }
        }
        mGiftList.setOnLoadMoreListener {
            if (mCurrentCounter < TOTAL_COUNTER) {
                mGiftList.setNoMore(false)
                requestData("0")
            } else {
                mGiftList.setNoMore(true)
            }
        }
        // The first load runs with isRefresh false; the counter is already 0 and giveList is
        // empty, so nothing needs clearing.
        requestData("1")
    }

    // type "0" fills the all-cards list, "1" the give list
    private fun requestData(type: String) {
        if (isrequest) {
            return
        }
        isrequest = true
        // A refresh restarts paging at page 0 whatever page was reached before.
        if (isRefresh) mCurrentCounter = 0
        val params = HashMap<String, String>()
        val g = Global.getG()
        params["access_token"] = g.aToken
        params["course_id"] = courseId
        params["type"] = type
        params["start_page"] = mCurrentCounter.toString()
        params["per-page"] = REQUEST_COUNT.toString()
        OkHttpUtils.post().url("https://api.app.example/course/index/my-order").params(params).build().execute(object : StringCallback() {
            override fun onError(call: Call, e: Exception, id: Int) {
                isrequest = false
                if (type == "0") mGiftList.refreshComplete(REQUEST_COUNT) else mGiveList.refreshComplete(REQUEST_COUNT)
                T.showLong(applicationContext, R.string.net_connection_erro)
            }

            override fun onResponse(response: String, id: Int) {
                Logger.e("DAO_MY_ORDER   $response")
                try {
                    val json = JSONObject(response)
                    if (JsonFilter.getIsSuccess(json)) {
                        // On refresh the list is emptied and its adapter notified before the new
                        // page is appended, so stale cards are dropped rather than kept above the
                        // fresh ones.
                        if (isRefresh) {
                            if (type == "0") {
                                dataList.clear()
                                allAdapter.updateAndNotify(dataList)
                            } else {
                                giveList.clear()
                                postAdapter.updateAndNotify(giveList)
                            }
                        }
                        val items = JsonFilter.getString(json, "data", "items")
                        // fastjson turns the data.items JSON text, read out by JsonFilter, into
                        // GiftBean objects.
                        val datas = JSON.parseArray(items, GiftBean::class.java)
                        if (type == "0") {
                            dataList.addAll(datas)
                            allAdapter.updateAndNotify(dataList)
                        } else {
                            giveList.addAll(datas)
                            postAdapter.updateAndNotify(giveList)
                        }

                        // Stored after every successful page, refresh or not, so the load-more
                        // check above compares against the newest response.
                        mCurrentCounter = JsonFilter.getInt(json, "data", "_meta", "currentPage")
                        TOTAL_COUNTER = JsonFilter.getInt(json, "data", "_meta", "pageCount")
                        // The refresh spinner is stopped here on success and in onError on a
                        // network failure; an unsuccessful response leaves it running.
                        if (isRefresh) {
                            isRefresh = false
                            if (type == "0") {
                                mGiftList.refreshComplete(REQUEST_COUNT)
                                mLRecyclerViewAdapter1.notifyDataSetChanged()
                            } else {
                                mGiveList.refreshComplete(REQUEST_COUNT)
                                mLRecyclerViewAdapter.notifyDataSetChanged()
                            }
                        }
                    }
                    // This flag is reset here when the JSON parses, and in the catch block when
                    // a JSONException is thrown.
                    isrequest = false
                } catch (e: JSONException) {
                    isrequest = false
                    e.printStackTrace()
                }
            }
        })
    }
    @OnClick(R.id.back, R.id.tv_all, R.id.iv_dui)
    fun onClick(view: View) {
        when (view.id) {
            R.id.back -> {
                // Back acts as an in-screen toggle: from the all-cards view (give group hidden) it
                // returns to the give view and reloads it from page 0; from the give view it
                // leaves the activity.
                if (mGiveGroup.visibility == View.GONE) {
                    mGiftList.visibility = View.GONE
                    mGiveGroup.visibility = View.VISIBLE
                    mTitleText.text = "我的礼品卡"
                    isRefresh = true
                    requestData("1")
                } else onBackPressed()
            }
            R.id.iv_dui-> {
                val i = Intent(this@MyGiftListActivity, WanDouDuiHuanActivity::class.java)
                i.putExtra("courseId", courseId)
                startActivity(i)
            }
            // Hides the give group, shows the all-cards list and loads it from page 0 with
            // isRefresh set, so it replaces any cards shown there before.
            R.id.tv_all-> {
                mGiveGroup.visibility = View.GONE
                mTitleText.text = "全部礼品卡"
                mGiftList.visibility = View.VISIBLE
                isRefresh = true
                requestData("0")
            }
        }
    }
}
