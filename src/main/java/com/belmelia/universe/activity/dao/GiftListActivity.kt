/*
 * Shows a two-column, pull-to-refresh grid of gifts for one course. Its buttons open the gift
 * detail, exchange and own-gifts screens. requestData posts the access token, course id, start
 * counter and page size to the gift-list endpoint. The callback then parses the items into
 * dataList and pushes the whole list to the adapter. The refresh listener, requestData and both
 * callbacks share isRefresh and isrequest: a refresh resets the start counter and replaces the
 * list's contents, while isrequest drops any call made while a request is pending. Item clicks
 * look up dataList by position, so dataList has to stay in step with what the adapter shows.
 */
package com.belmelia.universe.activity.dao

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.GridLayoutManager
import com.alibaba.fastjson.JSON
import com.github.jdsjlzx.interfaces.OnRefreshListener
import com.github.jdsjlzx.recyclerview.LRecyclerView
import com.github.jdsjlzx.recyclerview.LRecyclerViewAdapter
import com.orhanobut.logger.Logger
import com.belmelia.universe.BaseActivity
import com.belmelia.universe.R
import com.belmelia.universe.activity.dao.adapter.GiftListAdapter
import com.belmelia.universe.activity.shop.WanDouDuiHuanActivity
import com.belmelia.universe.control.Global
import com.belmelia.universe.entity.GiftBean
import com.belmelia.universe.utils.JsonFilter
import com.zhy.http.okhttp.OkHttpUtils
import com.zhy.http.okhttp.callback.StringCallback
import java.util.HashMap
import okhttp3.Call
import org.json.JSONException
import org.json.JSONObject

class GiftListActivity: BaseActivity(),View.OnClickListener {
    private lateinit var giftList: LRecyclerView
    private lateinit var mTvTitle: TextView
    /**
     * The pull listener sets this before calling requestData. Whichever callback handles the
     * request clears it and ends the refresh indicator.
     */
    var isRefresh = false
    private lateinit var mLRecyclerViewAdapter: LRecyclerViewAdapter
    private var TOTAL_COUNTER = 0
    /**
     * Sent as start_page. A refresh resets it to 0.
     */
    private var mCurrentCounter = 0
    /**
     * Keeps only one request in flight. It is cleared on network error and once a response has been
     * handled.
     */
    var isrequest = false
    lateinit var courseId: String
    private lateinit var postAdapter: GiftListAdapter
    /**
     * Page size, sent as per-page and also passed to refreshComplete.
     */
    val REQUEST_COUNT = 20
    /**
     * Holds every item loaded so far. The same list is handed to the adapter on each update.
     */
    val dataList: ArrayList<GiftBean> = arrayListOf()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        getAppManager()!!.addActivity(this)
        setContentView(R.layout.activity_gift_list)
        this.findViewById<ImageView>(R.id.back).setOnClickListener(this)
        this.findViewById<ImageView>(R.id.iv_dui).setOnClickListener(this)
        this.findViewById<TextView>(R.id.tv_my_gifts).setOnClickListener(this)
        // The !! throws if the CourseId extra is missing, so callers must always supply it.
        courseId=intent.getStringExtra("CourseId")!!
        postAdapter = GiftListAdapter(this)
        mTvTitle=this.findViewById(R.id.tv_title)
        giftList=this.findViewById(R.id.gift_list)
        val layoutManager = GridLayoutManager(this, 2)
        giftList.layoutManager = layoutManager
        giftList.setHasFixedSize(true)
        //添加分割线
        val divider = DividerItemDecoration(this, DividerItemDecoration.VERTICAL)
        val drawable = ContextCompat.getDrawable(this, R.drawable.custom_divider)
        if (drawable != null) {
            divider.setDrawable(drawable)
        }
        giftList.addItemDecoration(divider)
        mLRecyclerViewAdapter = LRecyclerViewAdapter(postAdapter)
        giftList.adapter = mLRecyclerViewAdapter
        giftList.setRefreshProgressStyle(22) //设置下拉刷新Progress的样式
        giftList.setOnRefreshListener(object : OnRefreshListener {
            override fun onRefresh() {
                isRefresh = true
                requestData()
            }

        })

        // The click position is used directly as an index into dataList, which relies on the
        // adapter showing dataList in the same order.
        mLRecyclerViewAdapter.setOnItemClickListener { _, position ->
            val intent=Intent(this,GiftDetailActivity::class.java)
            intent.putExtra("GiftId",dataList[position].gift_id)
            intent.putExtra("CourseId",courseId)
            startActivity(intent)
        }
        // The first load runs with isRefresh false and the counter at 0, so it appends to the
        // empty list.
        requestData()
    }

    /**
     * 请求数据
     */
    private fun requestData(){
        // A call that arrives while a request is pending, such as a pull during the first load,
        // returns here and does nothing.
        if (isrequest){
            return
        }else{
            isrequest=true
        }
        // A refresh starts again from the first page.
        if (isRefresh){
            mCurrentCounter=0
        }
        val params= HashMap<String,String>()
        val g=Global.getG()
        params["access_token"]=g.aToken
        params["course_id"]=courseId
        params["start_page"]=mCurrentCounter.toString()
        params["per-page"]=REQUEST_COUNT.toString()
        OkHttpUtils.post()
            .url("https://api.example/course/index/gift-list")
            .params(params)
            .build()
            .execute(object : StringCallback(){
                override fun onError(call: Call, e: Exception, id: Int) {
                    isrequest=false
                    // On failure the list is left as it was; only the refresh indicator is stopped
                    // before the error toast.
                    if (isRefresh){
                        isRefresh=false
                        giftList.refreshComplete(REQUEST_COUNT)
                    }
                    Toast.makeText(this@GiftListActivity,R.string.net_connection_erro,Toast.LENGTH_SHORT).show()
                }

                override fun onResponse(response: String, id: Int) {
                    Logger.e("DAO_GIFT_LIST   "+response)
                    try {
                        val jsonObject=JSONObject(response)
                        if (JsonFilter.getIsSuccess(jsonObject)){
                            // Clearing before the append makes a refresh replace the old items.
                            // The clear is pushed to the adapter right away.
                            if (isRefresh){
                                dataList.clear()
                                postAdapter.updateAndNotify(dataList)
                            }
                            val list=JSON.parseArray(JsonFilter.getString(jsonObject,"data","items") ,GiftBean::class.java)
                            // parseArray can return null, for example when the items field is
                            // absent. The null is treated as size 0 and nothing is appended.
                            if (list?.size?:0>0){
                                dataList.addAll(list)
                            }
                            // This runs after every success, even with no new items, so the
                            // adapter always matches dataList.
                            postAdapter.updateAndNotify(dataList)
                        }
                    } catch (e: JSONException) {
                        e.printStackTrace()
                    }
                    // Runs for success, non-success and unparsable responses alike: the request
                    // is over, and a refresh ends its pull indicator (after the new items are
                    // shown, on success).
                    isrequest=false
                    if (isRefresh){
                        isRefresh=false
                        giftList.refreshComplete(REQUEST_COUNT)
                    }
                }

            })
    }


    override fun onBackPressed() {
        super.onBackPressed()
        exit(this)
    }

    /**
     * Clicks on the back, exchange and my-gifts views go to the back handler or start the matching
     * screen with the course id. The exchange screen receives it under the key "courseId" and the
     * my-gifts screen under "CourseId".
     */
    override fun onClick(v: View?) {
        when(v?.id){
            R.id.back->{
                onBackPressed()
            }
            R.id.iv_dui->{
                val i = Intent(this, WanDouDuiHuanActivity::class.java)
                i.putExtra("courseId", courseId)
                startActivity(i)
            }
            R.id.tv_my_gifts->{
                val intent=Intent(this,MyGiftListActivity::class.java)
                intent.putExtra("CourseId",courseId)
                startActivity(intent)
            }

            else -> {

            }
        }
    }
}
