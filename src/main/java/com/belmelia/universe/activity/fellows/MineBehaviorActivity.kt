/*
 * Shows one user's profile header and a paged list of that user's posts fetched from a server.
 * onCreate binds the views, picks the user id, attaches the adapter to the shared postList and
 * then starts requestData. A successful reply adds the parsed posts to postList and stores the
 * server's paging metadata. It fills the header from the first post, or from the reply's user
 * block when there are no posts. isLoading stops requests from overlapping, and isRefresh makes
 * the next request restart at page zero and replace the list.
 */
package com.belmelia.universe.activity.fellows

import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import butterknife.BindView
import butterknife.ButterKnife
import com.alibaba.fastjson.JSON
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.github.siyamed.shapeimageview.CircularImageView
import com.orhanobut.logger.Logger
import com.belmelia.universe.BaseActivity
import com.belmelia.universe.GlideApp
import com.belmelia.universe.R
import com.belmelia.universe.activity.fellows.adapter.MineBehaviorItemAdapter
import com.belmelia.universe.activity.fellows.entiy.FellowBean
import com.belmelia.universe.control.Global
import com.belmelia.universe.utils.JsonFilter
import com.belmelia.universe.utils.T
import com.belmelia.universe.view.ninegridview.NineGridView
import com.zhy.http.okhttp.OkHttpUtils
import com.zhy.http.okhttp.callback.StringCallback
import okhttp3.Call
import org.json.JSONException
import org.json.JSONObject

class MineBehaviorActivity : BaseActivity() {

    @BindView(R.id.iv_wall)
    lateinit var mIvWall: ImageView

    @BindView(R.id.tv_fahao)
    lateinit var mUserFahao: TextView

    @BindView(R.id.back)
    lateinit var back: ImageView

    @BindView(R.id.activity_mine_user_icon_image)
    lateinit var mUserHeader: CircularImageView

    @BindView(R.id.tv_sign)
    lateinit var mTvSign: TextView

    @BindView(R.id.recyclerView)
    lateinit var mRecyclerView: RecyclerView

    lateinit var postAdapter: MineBehaviorItemAdapter

    /**
     * The adapter holds this same list instance, so it is changed in place. Assigning a new list
     * would leave the adapter showing the old one.
     */
    private var postList: MutableList<FellowBean> = arrayListOf()
    /**
     * Set from the reply's pageCount after each successful response.
     */
    private var TOTAL_COUNTER: Int = 0
    /**
     * Sent as start_page and then replaced by the reply's currentPage. For example, the first call
     * sends "0", and a reply with currentPage 1 sets this to 1.
     */
    private var mCurrentCounter = 0
    private var isRefresh: Boolean = false
    private var isLoading: Boolean = false
    /**
     * The id of the user whose posts and header are shown. It is sent as user_id.
     */
    private var uid: Int = 0

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_mine_behavior)
        ButterKnife.bind(this)
        getAppManager().addActivity(this)
        // The loader is set through a static setter, so it applies to every NineGridView, not only
        // the ones on this screen.
        NineGridView.setImageLoader(GlideImageLoader())

        // When the caller passes no "UID" extra, the screen falls back to the signed-in user's own
        // id.
        uid = intent.getIntExtra("UID", Global.getG().sqUser.uid)

        postAdapter = MineBehaviorItemAdapter(this, postList)
        mRecyclerView.layoutManager = LinearLayoutManager(this)
        mRecyclerView.adapter = postAdapter

        // The click position indexes postList directly, so it must stay in step with what the
        // adapter shows. The FellowBean goes into the Intent as an extra, so it has to be
        // Serializable or Parcelable.
        postAdapter.setOnBehaviorItemClickListener(object :MineBehaviorItemAdapter.OnBehaviorItemClickListener{
            override fun onItemClick(position: Int) {
                var intent: Intent = Intent(this@MineBehaviorActivity, BehaviorDetailActivity::class.java)
                intent.putExtra("fellowBean", postList[position])
                startActivity(intent)
            }
        })
        // Runs after the adapter is attached, so the reply's notifyDataSetChanged reaches a bound
        // RecyclerView.
        requestData()

        back.setOnClickListener( object : View.OnClickListener{
            override fun onClick(v: View?) {
                onBackPressed()
            }
        })
    }


    private fun requestData() {
        // A call made while a request is in flight is dropped, not queued. onResponse and onError
        // both clear the flag.
        if (isLoading) return
        isLoading = true

        // A refresh starts from page zero, but the old items stay until a successful reply clears
        // them.
        if (isRefresh) {
            mCurrentCounter = 0
        }

        var params: MutableMap<String, String> = HashMap()
        params.put("access_token", Global.getG().aToken)
        params.put("type", "0")
        params.put("label_id", "0")
        // is_personal plus user_id limit the list to the chosen user's posts.
        params.put("is_personal", "1")
        params.put("user_id", uid.toString())
        params.put("start_page", mCurrentCounter.toString())
        params.put("per-page", "20")
        Logger.e(params.toString())

        OkHttpUtils.post().url("https://api.sample.example/circle/index/dynamic-list").params(params).build().execute(object : StringCallback() {
            override fun onResponse(response: String, id: Int) {
                Logger.e("DYNAMIC_LIST" + "   " +response)

                try {
                    var jsonObject = JSONObject(response)
                    // When the success flag is false, the list and header stay unchanged and only
                    // isLoading is reset.
                    if (JsonFilter.getIsSuccess(jsonObject)) {
                        var posts: MutableList<FellowBean> = JSON.parseArray(JsonFilter.getString(jsonObject, "data", "items"), FellowBean::class.java)

                        // The list is cleared only after a successful reply, so a failed refresh
                        // leaves the earlier posts on screen.
                        if (isRefresh) {
                            isRefresh = false
                            postList.clear()
                            postAdapter.notifyDataSetChanged()
                        }
                        postList.addAll(posts)
                        mCurrentCounter = JsonFilter.getInt(jsonObject, "data", "_meta", "currentPage")
                        TOTAL_COUNTER = JsonFilter.getInt(jsonObject, "data", "_meta", "pageCount")
                        // With the list limited to one user, the first post's author fields fill
                        // the header.
                        if (!posts.isEmpty()){
                            var headUrl: String? = posts[0].head_url
                            var photoWall: String? = posts[0].photo_wall
                            var fahao: String? = posts[0].fahao
                            var sign: String? = posts[0].sign
                            if(!TextUtils.isEmpty(photoWall)){
                                // Any non-empty value shorter than 5 characters is not loaded and
                                // gets the gray placeholder. For example, a 3-character value
                                // shows gray.
                                if (photoWall?.length!! >= 5){
                                    GlideApp.with(this@MineBehaviorActivity).load(photoWall).error(R.drawable.shape_bg_gray).into(mIvWall)
                                }else{
                                    mIvWall.setImageResource(R.drawable.shape_bg_gray)
                                }
                            }else{
                                mIvWall.setImageResource(R.drawable.shape_bg_gray)
                            }
                            // A null fahao or sign simply leaves the TextView empty.
                            mUserFahao.text = fahao
                            mTvSign.text = sign
                            // A null or failing headUrl shows the default head image.
                            GlideApp.with(this@MineBehaviorActivity).load(headUrl).error(R.drawable.icon_headimg).into(mUserHeader)


                        }else{
                            // No posts: take the profile header from the "user" block instead
                            var headUrl: String? = JsonFilter.getString(jsonObject,"data","user","head_url")
                            var photoWall: String? = JsonFilter.getString(jsonObject,"data","user","photo_wall")
                            var fahao: String? = JsonFilter.getString(jsonObject,"data","user","fahao")
                            var sign: String? = JsonFilter.getString(jsonObject,"data","user","sign")
                            if(!TextUtils.isEmpty(photoWall)){
                                // Uses the same 5-character rule as the post-based branch above.
                                if (photoWall?.length!! >= 5){
                                    GlideApp.with(this@MineBehaviorActivity).load(photoWall).error(R.drawable.shape_bg_gray).into(mIvWall)
                                }else{
                                    mIvWall.setImageResource(R.drawable.shape_bg_gray)
                                }
                            }else{
                                mIvWall.setImageResource(R.drawable.shape_bg_gray)
                            }
                            mUserFahao.text = fahao
                            mTvSign.text = sign
                            GlideApp.with(this@MineBehaviorActivity).load(headUrl).error(R.drawable.icon_headimg).into(mUserHeader)

                        }
                        // Needed after addAll, because the earlier notify runs only on refresh and
                        // only covers the cleared state.
                        postAdapter.notifyDataSetChanged()
                    }
                } catch (e: JSONException) {
                    e.printStackTrace()
                }
                // Reached after a success, a success-flag failure or a caught JSONException, so
                // later requestData calls are allowed again.
                isLoading = false
            }

            override fun onError(call: Call?, e: Exception?, id: Int) {
                isLoading = false
                // A network failure keeps the current list and header and only shows a toast.
                T.showLong(applicationContext,R.string.net_connection_erro)
            }

        })
    }

    override fun onBackPressed() {
        super.onBackPressed()
        exit(this)
    }

    /**
     * Feeds NineGridView images through Glide with full disk caching, falling back to the app logo
     * when a load fails. getCacheImage returns null, so no cached bitmap is ever handed back.
     */
    private inner class GlideImageLoader : NineGridView.ImageLoader {
        override fun onDisplayImage(context: Context, imageView: ImageView, url: String) {
            GlideApp.with(context).load(url).error(R.drawable.ic_logo).diskCacheStrategy(DiskCacheStrategy.ALL).into(imageView)
        }

        override fun getCacheImage(url: String): Bitmap? {
            return null
        }
    }

}
