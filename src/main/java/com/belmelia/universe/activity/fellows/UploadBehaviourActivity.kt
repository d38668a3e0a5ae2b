/*
 * Screen for composing a post from text, a required label and up to nine gallery images, which can
 * be reordered or removed by dragging in a four-column grid. imageList backs the grid and ends
 * with the placeholder mediaBean while editing, and images holds the picker's last selection. On
 * confirm, filterLaunch checks the input, then uploads the images one after another: each
 * successful upload callback starts the next, and the returned URLs are joined with commas.
 * uploadBehaviour then posts the text, label and URLs. Any failure clears the shared progress
 * state (currentId, imgUrl and the placeholder) so the next confirm starts over.
 */
package com.belmelia.universe.activity.fellows

import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.EditText
import android.widget.TextView
import android.widget.Toast
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.StaggeredGridLayoutManager
import butterknife.BindView
import butterknife.ButterKnife
import butterknife.OnClick
import com.luck.picture.lib.PictureSelector
import com.luck.picture.lib.config.PictureConfig
import com.luck.picture.lib.config.PictureMimeType
import com.luck.picture.lib.entity.LocalMedia
import com.orhanobut.logger.Logger
import com.belmelia.universe.BaseActivity
import com.belmelia.universe.R
import com.belmelia.universe.activity.fellows.entiy.LabelBean
import com.belmelia.universe.activity.fellows.entiy.RxMessagesBean
import com.belmelia.universe.activity.meditations.adapter.DragAdapter
import com.belmelia.universe.control.Global
import com.belmelia.universe.utils.GlideEngine
import com.belmelia.universe.utils.JsonFilter
import com.belmelia.universe.utils.RxBus
import com.belmelia.universe.utils.T
import com.belmelia.universe.view.MyCallBack
import com.belmelia.universe.view.OnRecyclerItemClickListener
import com.belmelia.universe.view.ProgressDialog
import com.zhy.http.okhttp.OkHttpUtils
import com.zhy.http.okhttp.callback.StringCallback
import java.io.File
import java.util.ArrayList
import java.util.HashMap
import okhttp3.Call
import org.json.JSONException
import org.json.JSONObject
import rx.Subscription

class UploadBehaviourActivity() : BaseActivity() {

    private var progressDialog: ProgressDialog? = null

    @BindView(R.id.btn_launch_confirm)
    lateinit var mBtnLaunchConfirm: TextView

    @BindView(R.id.tv_chosen_label)
    lateinit var mChosenLabel: TextView

    @BindView(R.id.edit_content)
    lateinit var edit_title: EditText

    @BindView(R.id.tv)
    lateinit var tv: TextView

    @BindView(R.id.recy)
    lateinit var rcvImg: RecyclerView

    /**
     * Created in onCreate and released in onDestroy, so label events stop reaching this screen
     * once it is destroyed.
     */
    private lateinit var rxSubscription: Subscription

    private lateinit var adapter: DragAdapter
    private lateinit var itemTouchHelper: ItemTouchHelper
    /**
     * Zero means no label has been picked yet, and filterLaunch refuses to post in that state.
     */
    private var currentLabelId = 0
    /**
     * Index in imageList of the next image to upload; it moves forward in each upload success
     * callback and goes back to 0 on failure.
     */
    private var currentId = 0
    /**
     * Backing list shared with DragAdapter and MyCallBack; while editing, its last element is the
     * placeholder mediaBean.
     */
    private val imageList: MutableList<LocalMedia> = ArrayList()
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_upload_behavior)
        ButterKnife.bind(this)
        appManager.addActivity(this)
        // Placeholder item that shows the add button at the end of the grid
        mediaBean = LocalMedia()
        mediaBean.realPath = "add"
        imageList.add(mediaBean)
        initRcv()
        // Only events with fromType 0 update the label; the label dialog opened in onClick is also
        // created with 0.
        rxSubscription = RxBus.getDefault().toObservable(LabelBean::class.java).subscribe { t ->
            if (t.fromType == 0) {
                currentLabelId = t.label_id
                mChosenLabel.text = t.label_title
            }
        }
    }

    private fun initRcv() {
        adapter = DragAdapter(this, imageList)
        // Four columns; refreshLayout divides the item count by the same 4 to find the row count.
        rcvImg.layoutManager = StaggeredGridLayoutManager(4, StaggeredGridLayoutManager.VERTICAL)
        rcvImg.adapter = adapter
        val dragCallback = MyCallBack(adapter, imageList)
        itemTouchHelper = ItemTouchHelper(dragCallback)
        itemTouchHelper.attachToRecyclerView(rcvImg)
        rcvImg.addOnItemTouchListener(object : OnRecyclerItemClickListener(rcvImg) {
            override fun onItemLongClick(vh: RecyclerView.ViewHolder) {
                // The last position holds the add placeholder, so it cannot start a drag.
                if (vh.layoutPosition == imageList.size - 1) return
                itemTouchHelper.startDrag(vh)
            }

            override fun onItemClick(vh: RecyclerView.ViewHolder) {}
        })
        adapter.setOnDeleteOrAddPicListener(object : DragAdapter.OnDeleteOrAddPicListener {
            override fun deletePosition(position: Int) {
                // Removes the entry from images, the list handed to the picker as its preselection
                // in addPic.
                images.removeAt(position)
            }

            override fun addPic2Activity() {
                addPic()
            }
        })
        // While an item is dragged, tv is shown as a delete zone, and its text and colour change
        // when the item is over it.
        dragCallback.setDragListener(object : MyCallBack.DragListener {
            override fun deleteState(delete: Boolean) {
                if (delete) {
                    tv.setBackgroundResource(R.color.red)
                    tv.text = resources.getString(R.string.post_delete_tv_s)
                } else {
                    tv.text = resources.getString(R.string.post_delete_tv_d)
                    tv.setBackgroundResource(R.color.light_red)
                }
            }

            override fun dragState(start: Boolean) {
                if (start) {
                    tv.visibility = View.VISIBLE
                } else {
                    tv.visibility = View.GONE
                }
            }

            override fun clearView() {
                refreshLayout()
            }
        })
    }

    // Moves the label below the image grid, counting at most three rows
    private fun refreshLayout() {
        // Row count is the item count rounded up to whole rows of 4, e.g. 9 images plus the
        // placeholder make 10 items: 10/4 = 2, remainder 2, so 3 rows.
        var size = adapter.itemCount / 4
        val remainder = adapter.itemCount % 4
        if (remainder != 0) {
            size++
        }
        // Counts of 13 to 16 items would give 4 rows, which is capped to 3.
        size = if (4 == size) {
            3
        } else {
            size
        }
        val imgSize = (resources.getDimensionPixelSize(R.dimen.dp_10) + resources.getDimensionPixelSize(R.dimen.dp_70))

        // Each row takes dp_70 plus dp_10, on top of a dp_100 base plus 10 raw pixels; for 3 rows
        // that is 3*(dp_10+dp_70)+dp_100+10.
        var offset = (imgSize * size) + resources.getDimensionPixelSize(R.dimen.dp_100) + 10
        val layoutParams = mChosenLabel.layoutParams as ConstraintLayout.LayoutParams
        layoutParams.setMargins(0, offset, 0, 0)
        mChosenLabel.layoutParams = layoutParams
    }

    private lateinit var mediaBean: LocalMedia
    var images: MutableList<LocalMedia> = ArrayList()

    fun addPic() {
        // Allows at most 9 images and preselects the previous picks; the result comes back to
        // onActivityResult under CHOOSE_REQUEST.
        PictureSelector.create(this).openGallery(PictureMimeType.ofImage())
                .imageEngine(GlideEngine.createGlideEngine()).selectionMode(PictureConfig.MULTIPLE)
                .maxSelectNum(9)
                .selectionData(images).forResult(PictureConfig.CHOOSE_REQUEST)
    }

    fun showProgressDialog(content: String?) {
        // Dismisses any dialog still showing before a new one replaces the reference.
        hideProgressDialog()
        progressDialog = ProgressDialog.Builder(this).content(content).build()
        progressDialog?.show(false)
    }

    fun hideProgressDialog() {
        if (progressDialog != null) {
            progressDialog?.dismiss()
        }
    }

    private fun filterLaunch() {
        // Trimming with it <= ' ' drops spaces and control characters from both ends, so
        // whitespace-only text counts as empty.
        val content = edit_title.text.toString().trim { it <= ' ' }
        if (!TextUtils.isEmpty(content)) {
            if (currentLabelId != 0) {
                // More than one item means at least one real image besides the placeholder. The
                // placeholder is removed so the upload loop only sees real files. With no images,
                // the post goes out with an empty img_url.
                if (imageList.size > 1) {
                    imageList.remove(mediaBean)
                    showProgressDialog(getString(R.string.uploading_waiting))
                    uploadResourceImg()
                } else uploadBehaviour("")
            } else {
                T.showShort(applicationContext, "请选择话题")
            }
        } else T.showShort(applicationContext, R.string.please_compelete_info)
    }

    private var imgUrl = ""


    /**
     * Each call uploads imageList[currentId], and the success callback increments currentId and
     * calls this again. Once currentId reaches the list size, the post is sent. For example, two
     * images returning a and b give imgUrl "a,b".
     */
    private fun uploadResourceImg() {
        if (currentId < imageList.size) {
            val path = imageList[currentId]?.realPath
            // The upload's file name is the path after its last slash.
            OkHttpUtils.post().addFile("imageFile", path?.substring(path.lastIndexOf("/") + 1), File(path))
                    .url("https://api.app.example/store/ossupload/index").build()
                    .execute(object : StringCallback() {
                        // Puts the placeholder back and resets both counters so the next confirm
                        // retries from the first image.
                        override fun onError(call: Call, e: Exception, id: Int) {
                            e.printStackTrace()
                            hideProgressDialog()
                            T.showLong(applicationContext, R.string.upload_fail)
                            imageList.add(mediaBean)
                            imgUrl = ""
                            currentId = 0
                        }

                        override fun onResponse(response: String, id: Int) {
                            Logger.e(response)
                            currentId++
                            val url = JsonFilter.getString(response, "data", "url")
                            imgUrl = if (TextUtils.isEmpty(imgUrl)) {
                                url
                            } else {
                                "$imgUrl,$url"
                            }
                            uploadResourceImg()
                        }
                    })
        } else {
            uploadBehaviour(imgUrl)
        }
    }

    // Puts the add placeholder back if needed and clears collected URLs so a retry starts over.
    private fun resetUploadState() {
        // The identity check keeps a second placeholder from being added when it was never
        // removed, as on the no-image path.
        if (imageList.none { it === mediaBean }) imageList.add(mediaBean)
        imgUrl = ""
        currentId = 0
    }

    private fun uploadBehaviour(picUrl: String) {
        val params = HashMap<String, String>()
        params["access_token"] = Global.getG().aToken
        params["label_id"] = currentLabelId.toString()
        params["title"] = edit_title.text.toString().trim { it <= ' ' }

        // A comma-joined URL list, or empty when the post has no images.
        params["img_url"] = picUrl
        OkHttpUtils.post().url("https://api.app.example/circle/index/add-dynamic").params(params).build()
                .execute(object : StringCallback() {
                    override fun onError(call: Call, e: Exception, id: Int) {
                        hideProgressDialog()
                        Toast.makeText(applicationContext, R.string.net_connection_erro, Toast.LENGTH_SHORT).show()
                        resetUploadState()
                    }

                    override fun onResponse(s: String, id: Int) {
                        hideProgressDialog()
                        Logger.e("ADD_DYNAMIC   $s")
                        try {
                            val json = JSONObject(s)
                            // On success, FellowItemFragment is told to refresh through RxBus and
                            // the screen closes; any other outcome, including unparsable JSON,
                            // resets the upload state for a retry.
                            val isSuccess = JsonFilter.getIsSuccess(json)
                            if (isSuccess) {
                                RxBus.getDefault().post(RxMessagesBean("upgradeList"), "FellowItemFragment")
                                onBackPressed()
                            } else resetUploadState()
                        } catch (e: JSONException) {
                            e.printStackTrace()
                            resetUploadState()
                        }
                    }
                })

    }

    override fun onBackPressed() {
        super.onBackPressed()
        exit(this)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Cancelled picks are ignored, so the grid keeps its previous contents.
        if (resultCode == RESULT_OK) {
            when (requestCode) {
                PictureConfig.CHOOSE_REQUEST -> {
                    // The new selection replaces the old one completely, and the grid is rebuilt
                    // with the placeholder last. An empty result leaves the grid unchanged.
                    images = PictureSelector.obtainMultipleResult(data)
                    if (images.size > 0) {
                        imageList.clear()
                        imageList.addAll(images)
                        imageList.add(mediaBean)
                        adapter.notifyDataSetChanged()
                        refreshLayout()
                    }
                }
            }
        }
    }

    @OnClick(R.id.btn_launch_confirm, R.id.tv_chosen_label, R.id.back)
    fun onClick(view: View) {
        when (view.id) {
            R.id.back -> {
                onBackPressed()
            }
            R.id.btn_launch_confirm -> {
                filterLaunch()
            }
            R.id.tv_chosen_label -> {
                // Opens the label dialog with 0, the same value the RxBus subscription in onCreate
                // filters on.
                val chosenDialog = ChosenLabelFragment(0)
                chosenDialog.show(supportFragmentManager, "chosenLabelFragment")
            }
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Unsubscribes only if the subscription is still active.
        if (!rxSubscription.isUnsubscribed) {
            rxSubscription.unsubscribe()
        }
    }

    companion object {
        private val MAINACTIVUTY_PERMISSION = 1001
        private val PERMISSIONS_REQUEST_READ_CONTACTS = 1002
        private val USE_CAMERA = 804
    }
}
