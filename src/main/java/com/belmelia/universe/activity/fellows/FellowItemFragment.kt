/*
 * A fragment that shows a paged list of posts (FellowBean) and lets the user like, follow, hide or
 * delete them. When type is 2 the posts come from the follow-dynamic endpoint; otherwise they come
 * from dynamic-list, filtered by type or by currentType. Pull-to-refresh and load-more both go
 * through requestData or requestFollowsData. These fill postList and record the current and total
 * page from the reply's _meta. isLoading stops requests from overlapping, and isRefresh makes the
 * next successful reply replace the list. An RxBus subscription keeps give_num and is_follow in
 * step with messages posted elsewhere. type and currentType must be set before onActivityCreated,
 * because the first request is sent there.
 */
package com.belmelia.universe.activity.fellows

import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.DefaultItemAnimator
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.SimpleItemAnimator
import butterknife.BindView
import butterknife.ButterKnife
import com.alibaba.fastjson.JSON
import com.github.jdsjlzx.interfaces.OnLoadMoreListener
import com.github.jdsjlzx.interfaces.OnRefreshListener
import com.github.jdsjlzx.recyclerview.LRecyclerView
import com.github.jdsjlzx.recyclerview.LRecyclerViewAdapter
import com.orhanobut.logger.Logger
import com.belmelia.universe.R
import com.belmelia.universe.activity.fellows.adapter.FellowItemAdapter
import com.belmelia.universe.activity.fellows.entiy.FellowBean
import com.belmelia.universe.activity.fellows.entiy.RxMessagesBean
import com.belmelia.universe.control.Global
import com.belmelia.universe.utils.JsonFilter
import com.belmelia.universe.utils.RecycleViewDivider
import com.belmelia.universe.utils.RxBus
import com.belmelia.universe.utils.T
import com.zhy.http.okhttp.OkHttpUtils
import com.zhy.http.okhttp.callback.StringCallback
import okhttp3.Call
import org.json.JSONException
import org.json.JSONObject
import rx.Subscription
import java.util.HashMap

class FellowItemFragment:Fragment() {

    /**
     * Bound by ButterKnife in onCreateView, so it may only be used from onActivityCreated onward.
     */
    @BindView(R.id.recyclerView)
    lateinit var mRecyclerView: LRecyclerView
    /**
     * Created in onActivityCreated. Until then it is null, which is why every notify call goes
     * through ?.
     */
    private var postAdapter: FellowItemAdapter? = null
    /**
     * The rows on screen. It is handed to the adapter in onActivityCreated, and each change made
     * here is followed by a notify call on postAdapter.
     */
    private var postList = mutableListOf<FellowBean>()
    /**
     * Taken in onActivityCreated and released in onDestroy.
     */
    private lateinit var rxSubscription: Subscription

    /**
     * Wraps postAdapter and is the adapter actually set on mRecyclerView; item taps are registered
     * on it rather than on postAdapter.
     */
    private lateinit var mLRecyclerViewAdapter: LRecyclerViewAdapter


    /**
     * Picks the endpoint: 2 means follow-dynamic and any other value means dynamic-list. It is
     * also sent as the "type" parameter when currentType is 0. Only the type 0 tab reacts to the
     * "upgradeList" bus message.
     */
    var type: Int = 0

    //总页数
    private var TOTAL_COUNTER = 0
    /**
     * Page number sent as start_page. It is reset to 0 on refresh and then replaced by
     * _meta.currentPage after each successful reply. Example: a reply with currentPage 1 and
     * pageCount 3 sets 1 and 3, so the next load-more sends start_page=1; once a reply reports
     * currentPage 3, 3 < 3 fails and setNoMore is called.
     */
    private var mCurrentCounter = 0
    /**
     * True while a list request is in flight. Both callbacks of each request clear it, so the next
     * request can go out.
     */
    private var isLoading = false
    /**
     * Set by pull-to-refresh. The next request then starts at page 0, and the next successful
     * reply clears postList before adding. It is cleared only on success.
     */
    private var isRefresh = false

    /**
     * When nonzero, dynamic-list is asked for type 2 with label_id set to this value, whatever
     * type holds. type still chooses the endpoint.
     */
    var currentType: Int = 0//当前是哪个tab

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {

        val view = inflater.inflate(R.layout.fragment_fellow, container, false)
        // Must run before onActivityCreated, which uses mRecyclerView straight away.
        ButterKnife.bind(this, view)

        return view
    }


    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)


        // postList is still empty here; the first rows arrive from the request below.
        postAdapter = FellowItemAdapter(activity, postList)
        mRecyclerView.setLayoutManager(LinearLayoutManager(activity))
        mRecyclerView.setItemAnimator(DefaultItemAnimator())
        mRecyclerView.addItemDecoration(
            RecycleViewDivider(
                context, LinearLayoutManager.HORIZONTAL, 1,
                R.color.bgcolor
            )
        )
        (mRecyclerView.getItemAnimator() as SimpleItemAnimator?)?.supportsChangeAnimations = false

        mLRecyclerViewAdapter = LRecyclerViewAdapter(postAdapter)

        mRecyclerView.setAdapter(mLRecyclerViewAdapter)
        mRecyclerView.setRefreshProgressStyle(22)
        mRecyclerView.setOnRefreshListener(object : OnRefreshListener {
            override fun onRefresh() {
                // Set before the request so that it resets the page counter. If a request is
                // already in flight, the call returns early but the flag stays set, so that
                // pending reply clears the list when it succeeds.
                isRefresh = true
                if(type == 2 ) requestFollowsData() else requestData()

            }
        })

        //点击事件
        mLRecyclerViewAdapter.setOnItemClickListener { _, position ->

            goBehaviorDetail(position)

        }

        // First load. isRefresh is false and the counter is 0, so page 0 is appended to the empty
        // list.
        if(type == 2 ) requestFollowsData() else requestData()

        // Each callback receives an index into postList.
        postAdapter?.setFellowItemListener(object : FellowItemAdapter.FellowItemListener {
            override fun onUserInfo(position: Int) {

                val intent = Intent(context, MineBehaviorActivity::class.java)
                intent.putExtra("UID", postList[position].uid)
                startActivity(intent)

            }

            override fun onZan(position: Int) {

                addLikes(position)

            }

            override fun onMore(position: Int) {
                // A detached fragment has no activity; in that case the sheet is not shown.
                val activity = activity ?: return

                // The sheet gets the entry, its index and this fragment.
                val moreFragment = FellowMoreFragment(postList[position], position, this@FellowItemFragment)
                moreFragment.show(activity.supportFragmentManager, "FellowMoreFragment")

            }

            override fun onFollow(position: Int) {

                addFollow(position)

            }

        })

        mRecyclerView.setOnLoadMoreListener(object : OnLoadMoreListener {
            override fun onLoadMore() {

                // Load-more asks the tab's own endpoint for the next page and stops asking once
                // the current page reaches the total page count.
                if (mCurrentCounter < TOTAL_COUNTER) {

                    // Unlike refresh, isRefresh is false here, so the counter is kept and the new
                    // page is appended.
                    if(type == 2 ) requestFollowsData() else requestData()

                } else {
                    mRecyclerView.setNoMore(true)
                }
            }
        })


        // Receives every RxMessagesBean posted on the bus. That includes the one addFollow posts
        // after a successful follow.
        rxSubscription = RxBus.getDefault().toObservable(RxMessagesBean::class.java)
            .subscribe { bean ->

                if (type == 0 ) {
                    // Triggers the same path as a pull-to-refresh, through the refresh listener.
                    // The return skips the item updates below.
                    if (TextUtils.equals(bean.transInfo, "upgradeList")) {

                        mRecyclerView.refresh()

                        return@subscribe
                    }

                }

                //点赞
                if (TextUtils.equals(bean.transInfo, "upgradeItemReward")) {
                    // Matches rows by dynamic_id and updates every match. If nothing matches, the
                    // list is still redrawn.
                    for (i in postList.indices) {

                        if (TextUtils.equals(postList[i].dynamic_id, bean.getChangeItem().getDynamic_id())) {
                            postList[i].give_num = bean.getChangeItem().getGive_num()

                        }

                    }

                    postAdapter?.notifyDataSetChanged()

                } else if (TextUtils.equals(bean.transInfo, "upgradeItemFollow")) {
                    for (i in postList.indices) { //关注

                        // Matches by uid, so every post by that user gets the new follow state,
                        // not only the row that was tapped.
                        if (bean.getChangeItem().getUid() == postList[i].uid) {

                            postList[i].is_follow = bean.getChangeItem().getIs_follow()
                        }

                    }
                    postAdapter?.notifyDataSetChanged()

                }

            }

        mLRecyclerViewAdapter.removeFooterView()

    }

    /**
     * 查看行为详情
     */
    private fun goBehaviorDetail(position: Int) {

        // The whole bean goes into the Intent as an extra, so FellowBean has to be Serializable or
        // Parcelable for this putExtra call to compile.
        val intent = Intent(activity, BehaviorDetailActivity::class.java)
        intent.putExtra("fellowBean", postList[position])
        startActivity(intent)

    }

    /**
     * Loads the posts of followed users. It follows the same paging and refresh rules as
     * requestData but sends no type or label parameters.
     */
    private fun requestFollowsData(){

        // Drops the call while another list request runs. Without this, two replies could append
        // the same page twice.
        if (isLoading) return

        isLoading = true
        if (isRefresh) {
            mCurrentCounter = 0
        }

        val params = HashMap<String, String>()
        params.put("access_token", Global.getG().aToken)
        params.put("start_page", "" + mCurrentCounter)
        // Page size is fixed at 20.
        params.put("per-page", "20")

        OkHttpUtils.post().url("https://service-host.example/circle/index/follow-dynamic")
            .params(params)
            .build()
            .execute(object : StringCallback() {
                override fun onError(call: Call, e: Exception, id: Int) {

                    // Ends the refresh indicator and redraws. isRefresh stays set, so the next
                    // successful load still replaces the list.
                    notifyChangedOk()
                    isLoading = false
                    T.showLong(activity, R.string.net_connection_erro)

                }

                override fun onResponse(s: String, id: Int) {

                    Logger.e("DYNAMIC_LIST   " + s)
                    try {
                        val jsonObject = JSONObject(s)
                        if (JsonFilter.getIsSuccess(jsonObject)) {

                            val jsonString = JsonFilter.getString(jsonObject, "data", "items")
                            val beanList = JSON.parseArray(jsonString, FellowBean::class.java)

                            // The list is cleared only once new data has arrived, so the old rows
                            // stay visible while a refresh is pending or if it fails.
                            if (isRefresh) {
                                isRefresh = false
                                postList.clear()
                                postAdapter?.notifyDataSetChanged()
                            }

                            // New rows go to the end of the list; the adapter is told about them
                            // in notifyChangedOk below.
                            postList.addAll(beanList)

                            //currentPage 当前页数
                            mCurrentCounter = JsonFilter.getInt(jsonObject, "data", "_meta", "currentPage")
                            //pageCount 总页数
                            TOTAL_COUNTER = JsonFilter.getInt(jsonObject, "data", "_meta", "pageCount")

                        }
                        // On a failure reply isRefresh stays set like on a network error: the
                        // counter is already 0, so the next successful load replaces the list
                        // instead of adding to it.
                    } catch (e: JSONException) {
                        e.printStackTrace()
                        T.showLong(activity, R.string.net_connection_erro)
                    }

                    // The list is redrawn and the refresh ended, and isLoading cleared, whether or
                    // not the response parsed or reported success, so a bad reply never locks the
                    // list.
                    notifyChangedOk()
                    isLoading = false
                }

            })

    }


    /**
     * Loads the general post list. Example: type 1 with currentType 0 sends type=1 and label_id=0;
     * currentType 5 sends type=2 and label_id=5.
     */
    private fun requestData() {

        if (isLoading) return

        isLoading = true
        if (isRefresh) {
            mCurrentCounter = 0
        }

        val params = HashMap<String, String>()
        params.put("access_token", Global.getG().aToken)

        if(currentType == 0) {

            params.put("type", "" + type)
            params.put("label_id", "" + 0)

        } else {

            params.put("type", "" + 2)
            params.put("label_id", "" + currentType)

        }

        // Always 0 here; the list is not limited to the user's own posts.
        params.put("is_personal", "" + 0)
        params.put("start_page", "" + mCurrentCounter)
        params.put("per-page", "20")

        OkHttpUtils.post().url("https://service-host.example/circle/index/dynamic-list")
            .params(params)
            .build()
            .execute(object : StringCallback() {
                override fun onError(call: Call, e: Exception, id: Int) {

                    notifyChangedOk()
                    isLoading = false
                    T.showLong(activity, R.string.net_connection_erro)

                }

                override fun onResponse(s: String, id: Int) {

                    Logger.e("DYNAMIC_LIST   " + s)
                    try {
                        val jsonObject = JSONObject(s)
                        if (JsonFilter.getIsSuccess(jsonObject)) {

                            val jsonString = JsonFilter.getString(jsonObject, "data", "items")
                            val beanList = JSON.parseArray(jsonString, FellowBean::class.java)

                            if (isRefresh) {
                                isRefresh = false
                                postList.clear()
                                postAdapter?.notifyDataSetChanged()
                            }

                            postList.addAll(beanList)

                            //currentPage 当前页数
                            mCurrentCounter = JsonFilter.getInt(jsonObject, "data", "_meta", "currentPage")
                            //pageCount 总页数
                            TOTAL_COUNTER = JsonFilter.getInt(jsonObject, "data", "_meta", "pageCount")

                        }
                    } catch (e: JSONException) {
                        e.printStackTrace()
                        T.showLong(activity, R.string.net_connection_erro)
                    }

                    notifyChangedOk()
                    isLoading = false
                }

            })

    }

    /**
     * 点赞
     */
    private fun addLikes(position: Int) {

        // The new like state comes from the local is_fabulous flag, not from the reply. Example:
        // "0" with likes_num 4 becomes "1" and 5. Any value other than "0" becomes "0" and the
        // count drops by one.
        OkHttpUtils.post().url("https://service-host.example/circle/index/add-likes")
            .addParams("access_token", Global.getG().aToken)
            .addParams("dynamic_id", postList[position].dynamic_id)
            .build()
            .execute(object : StringCallback() {
                override fun onError(call: Call, e: Exception, id: Int) {

                    // On a network error the row is left as it was.
                    T.showLong(activity, R.string.net_connection_erro)

                }

                override fun onResponse(s: String, id: Int) {

                    Logger.e("ADD_LIKES   " + s)
                    try {
                        val jsonObject = JSONObject(s)
                        if (JsonFilter.getIsSuccess(jsonObject)) {

                            if (postList[position].is_fabulous == "0") {
                                postList[position].is_fabulous = "1"
                                postList[position].likes_num = postList[position].likes_num + 1

                            } else {
                                postList[position].is_fabulous = "0"
                                postList[position].likes_num = postList[position].likes_num - 1

                            }

                            // Only the tapped row is rebound.
                            postAdapter?.notifyItemChanged(position)

                        }
                    } catch (e: JSONException) {
                        e.printStackTrace()
                    }

                }

            })

    }

    /**
     * 隐藏行为
     */
    fun hideBehavior(position: Int) {

        OkHttpUtils.post().url("https://service-host.example/circle/index/set-show")
            .addParams("access_token", Global.getG().aToken)
            .addParams("dynamic_id", postList[position].dynamic_id)
            .build()
            .execute(object : StringCallback() {
                override fun onError(call: Call, e: Exception, id: Int) {

                    T.showLong(activity, R.string.net_connection_erro)

                }

                override fun onResponse(s: String, id: Int) {

                    Logger.e("HIDE_DYNAMIC   " + s)
                    try {
                        val jsonObject = JSONObject(s)
                        if (JsonFilter.getIsSuccess(jsonObject)) {

                            // Example: with 10 rows, hiding index 3 leaves 9, so the range rebind
                            // below covers indexes 3 to 8, a count of 6.
                            postList.removeAt(position)
                            postAdapter?.notifyItemRemoved(position)
                            // the rows below move up: rebind them so their listeners get the new positions
                            postAdapter?.notifyItemRangeChanged(position, postList.size - position)

                            T.showLong(activity, "动态隐藏成功。")

                        }
                    } catch (e: JSONException) {
                        e.printStackTrace()
                    }

                }

            })

    }

    /**
     * 删除动态
     */
    fun deleteBehavior(position: Int) {

        OkHttpUtils.post().url("https://service-host.example/circle/index/delete-dynamic")
            .addParams("access_token", Global.getG().aToken)
            .addParams("dynamic_id", postList[position].dynamic_id)
            .addParams("delete_id", postList[position].uid.toString())
            .build()
            .execute(object : StringCallback() {
                override fun onError(call: Call, e: Exception, id: Int) {

                    T.showLong(activity, R.string.net_connection_erro)

                }

                override fun onResponse(s: String, id: Int) {

                    Logger.e("DEL_DYNAMIC   " + s)
                    try {
                        val jsonObject = JSONObject(s)
                        if (JsonFilter.getIsSuccess(jsonObject)) {

                            postList.removeAt(position)
                            postAdapter?.notifyItemRemoved(position)
                            postAdapter?.notifyItemRangeChanged(position, postList.size - position)

                        }
                    } catch (e: JSONException) {
                        e.printStackTrace()
                    }

                }

            })

    }

    /**
     * 关注
     */
    fun addFollow(position: Int) {

        OkHttpUtils.post().url("https://service-host.example/circle/index/add-follow")
            .addParams("access_token", Global.getG().aToken)
            .addParams("focus_user", postList[position].uid.toString())
            .build()
            .execute(object : StringCallback() {
                override fun onError(call: Call, e: Exception, id: Int) {

                    T.showLong(activity, R.string.net_connection_erro)

                }

                override fun onResponse(s: String, id: Int) {

                    Logger.e("ADD_FOLLOW   " + s)
                    try {
                        val jsonObject = JSONObject(s)
                        if (JsonFilter.getIsSuccess(jsonObject)) {

                            if (postList[position].is_follow == "1") {
                                postList[position].is_follow = "0"

                            } else {
                                postList[position].is_follow = "1"

                            }

                            // The bus handler in onActivityCreated copies is_follow to every row
                            // with the same uid. That brings other posts by this user in line with
                            // the tapped row.
                            RxBus.getDefault().post(
                                RxMessagesBean("upgradeItemFollow", postList[position]), "FellowItemFragment")
                            postAdapter?.notifyItemChanged(position)

                        }
                    } catch (e: JSONException) {
                        e.printStackTrace()
                    }

                }

            })

    }

    override fun onDestroy() {
        super.onDestroy()

        // Stops bus callbacks from reaching a destroyed fragment.
        if (!rxSubscription.isUnsubscribed) {
            rxSubscription.unsubscribe()
        }

    }
    /**
     * Called after every list request, whatever its outcome. It redraws all rows and ends the
     * refresh indicator.
     */
    fun notifyChangedOk() {
        postAdapter?.notifyDataSetChanged()
        mRecyclerView.refreshComplete(0)
    }

    /**
     * Public entry to the pull-to-refresh path. It runs the listener set in onActivityCreated,
     * which sets isRefresh and requests the tab's endpoint.
     */
    fun refreshList() {

        mRecyclerView.refresh()

    }
}
