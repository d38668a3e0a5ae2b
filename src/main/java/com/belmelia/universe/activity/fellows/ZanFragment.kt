/*
 * Shows the paged likes list for one dynamic id in an LRecyclerView with pull-to-refresh and
 * load-more. onActivityCreated sets up the adapter, a row tap that opens MineBehaviorActivity for
 * that row's uid, and both listeners, then fires the first request. requestZanList posts the
 * dynamic id and page to the likes-list endpoint. Its callback appends the parsed ZanBean rows to
 * postList, the list the adapter is built over, and stores the server's current page and page
 * count, which decide whether load-more asks again. isLoading allows one request at a time, and
 * isRefresh makes the next success clear the list first.
 */
package com.belmelia.universe.activity.fellows

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.DefaultItemAnimator
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.SimpleItemAnimator
import com.alibaba.fastjson.JSON
import com.github.jdsjlzx.interfaces.OnLoadMoreListener
import com.github.jdsjlzx.interfaces.OnRefreshListener
import com.github.jdsjlzx.recyclerview.LRecyclerView
import com.github.jdsjlzx.recyclerview.LRecyclerViewAdapter
import com.orhanobut.logger.Logger
import com.belmelia.universe.R
import com.belmelia.universe.activity.fellows.adapter.ZanItemAdapter
import com.belmelia.universe.activity.fellows.entiy.ZanBean
import com.belmelia.universe.control.Global
import com.belmelia.universe.utils.JsonFilter
import com.belmelia.universe.utils.RecycleViewDivider
import com.belmelia.universe.utils.T
import com.zhy.http.okhttp.OkHttpUtils
import com.zhy.http.okhttp.callback.StringCallback
import okhttp3.Call
import org.json.JSONException
import org.json.JSONObject

class ZanFragment() : Fragment() {
    /**
     * Set only by the one-argument constructor, and requestZanList reads it, so the fragment must
     * be created through that constructor.
     */
    private lateinit var dynamicId: String

    constructor(dynamicId: String) : this() {
        this.dynamicId = dynamicId
    }


    private var isLoading: Boolean = false
    private var isRefresh = false
    lateinit var mRecyclerView: LRecyclerView
    private var postAdapter: ZanItemAdapter? = null
    private val postList = ArrayList<ZanBean>()
    private lateinit var mLRecyclerViewAdapter: LRecyclerViewAdapter
    /**
     * Holds the page number the server returns as currentPage, not a row count, and is sent back
     * as start_page. TOTAL_COUNTER holds pageCount: after page 2 of 5, 2 < 5, so load-more
     * requests again.
     */
    private var mCurrentCounter: Int = 0
    private var TOTAL_COUNTER = 0

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view = inflater.inflate(R.layout.fragment_only_list, container, false)
        mRecyclerView = view.findViewById(R.id.recycler_view)
        return view
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        postAdapter = ZanItemAdapter(context, postList)
        mRecyclerView.setLayoutManager(LinearLayoutManager(activity))
        mRecyclerView.setItemAnimator(DefaultItemAnimator())
        mRecyclerView.addItemDecoration(RecycleViewDivider(context, LinearLayoutManager.HORIZONTAL, 1, R.color.dark_gray_divider))
        (mRecyclerView.itemAnimator as SimpleItemAnimator?)?.supportsChangeAnimations = false//防止item刷新闪烁


        // The list is given this wrapper around postAdapter rather than postAdapter itself.
        mLRecyclerViewAdapter = LRecyclerViewAdapter(postAdapter)
        mRecyclerView.setAdapter(mLRecyclerViewAdapter)
        postAdapter?.setZanItemClickListener(object : ZanItemAdapter.ZanItemClickListener {
            override fun onFollowClick(position: Int) {

            }

            // position indexes postList directly, so postList must match what the adapter shows.
            override fun onUserInfo(position: Int) {
                val intent = Intent(context, MineBehaviorActivity::class.java)
                intent.putExtra("UID", postList[position].uid)
                startActivity(intent)
            }
        })
        mRecyclerView.setOnRefreshListener(object :OnRefreshListener{
            override fun onRefresh() {
                // The flag must be set before the request so that it restarts at page 0 and the
                // success callback clears the old rows. If a request is already running, the call
                // returns early and the flag stays set until a later success.
                isRefresh=true
                requestZanList()
            }
        })
        // The first load runs with isRefresh false and mCurrentCounter 0, so it asks for
        // start_page 0 without clearing anything.
        requestZanList()
        mRecyclerView.setOnLoadMoreListener(object : OnLoadMoreListener {
            override fun onLoadMore() {
                if (mCurrentCounter < TOTAL_COUNTER) {
                    // loading more
                    mRecyclerView.setNoMore(false)
                    requestZanList()

                } else {
                    //the end
                    mRecyclerView.setNoMore(true)
                }

            }
        })
    }


    /**
     * 点赞列表
     */
    private fun requestZanList() {
        // A pull or load-more that arrives while a request is running is dropped, not queued.
        if (isLoading) {
            return
        }
        isLoading = true
        if (isRefresh) {
            mCurrentCounter = 0
        }
        val params: MutableMap<String, String> = HashMap<String, String>()
        params["access_token"] = Global.getG().aToken!!
        params["dynamic_id"] = dynamicId
        params["start_page"] = mCurrentCounter.toString()
        // The page size of 20 matches the 20 passed to refreshComplete in both callbacks.
        params["per-page"] = 20.toString()
        OkHttpUtils.post()
                .url("https://api.example/circle/index/likes-list")
                .params(params)
                .build()
                .execute(object : StringCallback() {
                    // isRefresh is left as it is, so a pending refresh still clears the list on
                    // the next success.
                    override fun onError(call: Call?, e: java.lang.Exception?, id: Int) {
                        isLoading = false
                        mRecyclerView.refreshComplete(20)
                        T.showLong(context, R.string.net_connection_erro)
                    }

                    override fun onResponse(response: String, id: Int) {
                        Logger.e("LIKES_LIST   " + response)
                        try {
                            val resultObject = JSONObject(response)
                            if (JsonFilter.getIsSuccess(resultObject)) {
                                // Rows are read from data.items; the paging values come from
                                // data._meta.
                                val postArray = JsonFilter.getString(resultObject, "data", "items")
                                val list = JSON.parseArray(postArray, ZanBean::class.java)
                                //刷新成功
                                if (isRefresh) {
                                    isRefresh = false
                                    postList.clear()
                                    postAdapter?.notifyDataSetChanged()
                                }
                                postList.addAll(list)
                                mCurrentCounter = JsonFilter.getInt(resultObject, "data", "_meta", "currentPage")
                                TOTAL_COUNTER = JsonFilter.getInt(resultObject, "data", "_meta", "pageCount")
                                postAdapter?.notifyDataSetChanged()
                            }

                        } catch (e: JSONException) {
                            e.printStackTrace()
                        }
                        isLoading = false
                        mRecyclerView.refreshComplete(20)
                    }
                })
    }

}
