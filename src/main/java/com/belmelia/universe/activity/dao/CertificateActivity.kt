/*
 * Shows a course completion certificate built from intent extras and lets the user save or share a
 * picture of it. onCreate binds the views, fills in the user name and a course sentence, and picks
 * one of two signature layouts: an image loaded through Glide, or the teacher's name as text. Both
 * the save and the share buttons render the save_view area into a bitmap through its drawing
 * cache. Saving writes that bitmap as a PNG file and registers it with the media store. Sharing
 * passes it to a ShareSignIn popup, which is created on the first share and reused after that.
 */
package com.belmelia.universe.activity.dao

import android.content.Intent
import android.graphics.Bitmap
import android.net.Uri
import android.os.Bundle
import android.os.Environment
import android.provider.MediaStore
import android.view.Gravity
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import com.orhanobut.logger.Logger
import com.belmelia.universe.BaseActivity
import com.belmelia.universe.GlideApp
import com.belmelia.universe.R
import com.belmelia.universe.adapter.ShareSignIn
import com.belmelia.universe.utils.T
import java.io.File
import java.io.FileNotFoundException
import java.io.FileOutputStream

class CertificateActivity: BaseActivity(),View.OnClickListener {
    private lateinit var mTvUserName: TextView
    private lateinit var mTvContent: TextView
    private lateinit var mTvSign: TextView
    private lateinit var mTvBz1: TextView
    private lateinit var mTvBz2: TextView
    private lateinit var mIvSign: ImageView
    //截图区域
    private lateinit var save_view: ConstraintLayout
    //分享弹窗
    private var sharePopupWindow: ShareSignIn? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        getAppManager()!!.addActivity(this)
        setContentView(R.layout.activity_certificate)
        mTvUserName=this.findViewById(R.id.tv_user_name)
        mTvContent=this.findViewById(R.id.tv_content)
        mTvSign=this.findViewById(R.id.tv_sign)
        mIvSign=this.findViewById(R.id.iv_sign)
        mTvBz1=this.findViewById(R.id.tv_bz1)
        mTvBz2=this.findViewById(R.id.tv_bz2)
        save_view=this.findViewById(R.id.save_view)
        this.findViewById<ImageView>(R.id.imageView).setOnClickListener(this)
        this.findViewById<TextView>(R.id.tv_save).setOnClickListener(this)
        this.findViewById<TextView>(R.id.tv_share).setOnClickListener(this)

        val userName=intent.getStringExtra("UserName")
        val courseName=intent.getStringExtra("CourseName")
        val finishTime=intent.getStringExtra("FinishTime")
        // A missing CourseType extra defaults to 1, which selects the first label. Any other
        // value, such as 2, selects the second.
        val courseType=intent.getIntExtra("CourseType",1)
        val type:String = if (courseType==1){
            "论道"
        }else{
            "读书"
        }
        mTvUserName.text=userName
        // For example, with finishTime "X" and courseName "Y", the text reads the X date line,
        // then the course title in book-title brackets, then the closing phrase, on three lines
        // split by the embedded newlines.
        mTvContent.text="于 $finishTime 完整学习了三千$type \n 《$courseName 》\n 特授此证书"
        val teacherSign=intent.getStringExtra("TeacherSign")
        val teacherFahao=intent.getStringExtra("TeacherFahao")
        Logger.e("签名为${teacherSign} 法号为$teacherFahao")
        // A signature equal to the literal text "null" counts as missing, the same as an absent
        // extra. In that case the text layout is used and the teacher name is shown instead.
        if (teacherSign != null && teacherSign!="null") {
            mIvSign.visibility= View.VISIBLE
            mTvBz1.visibility= View.VISIBLE
            mTvBz2.visibility= View.GONE
            mTvSign.visibility= View.GONE
            GlideApp.with(this).load(teacherSign).into(mIvSign)
        }else{
            mIvSign.visibility= View.GONE
            mTvSign.visibility= View.VISIBLE
            mTvBz2.visibility= View.VISIBLE
            mTvBz1.visibility= View.GONE
            mTvSign.text=teacherFahao
        }
    }


    /**
     * 弹出分享窗
     */
    private fun showPopWindow() {
        // The cache is rebuilt before it is read, so the bitmap holds the current rendering of the
        // certificate area.
        save_view.buildDrawingCache()
        val bmp = save_view.drawingCache
        if (sharePopupWindow == null) {
            // The popup is built only when none exists. Later calls reuse the same instance and do
            // not pass a new bitmap.
            sharePopupWindow = ShareSignIn(this, false, bmp, null)
        }
        // Showing a popup on an activity that is finishing can fail because its window is going
        // away, so that case is skipped.
        if (!isFinishing) {
            sharePopupWindow?.showAtLocation(save_view, Gravity.TOP, 0, 0)
        }
    }

    override fun onBackPressed() {
        super.onBackPressed()
        exit(this)
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.tv_save->{
                save_view.buildDrawingCache()
                val bmp = save_view.drawingCache
                saveBitmap(bmp)
            }
            R.id.imageView->{
                onBackPressed()
            }
            R.id.tv_share->{
                showPopWindow()
            }

            else -> {}
        }
    }

    /**
     * Writes the bitmap to a wwsqImage folder under external storage, creating the folder if
     * needed. It then inserts the file into MediaStore and broadcasts a scan request for it. Any
     * exception is printed and swallowed, and then no toast appears.
     */
    fun saveBitmap(bmp: Bitmap) {
        try {
            //获取内置SD卡路径
            val sdCardPath = Environment.getExternalStorageDirectory().toString()
            //图片文件路径
            val filePath = "$sdCardPath/wwsqImage/"
            val file = File(filePath)
            if (!file.exists()) {
                file.mkdirs()
            }
            // The file name is the current millisecond count plus ".png", so each save makes a new
            // file rather than overwriting an earlier one.
            val imageFile = File(filePath, System.currentTimeMillis().toString() + ".png")
            val os = FileOutputStream(imageFile)
            // PNG is lossless, so Android ignores the quality value of 100 for this format.
            bmp.compress(Bitmap.CompressFormat.PNG, 100, os)
            try {
                MediaStore.Images.Media.insertImage(
                    contentResolver, imageFile.absolutePath,
                    imageFile.name, null
                )
            } catch (e: FileNotFoundException) {
                e.printStackTrace()
            }
            sendBroadcast(
                Intent(
                    Intent.ACTION_MEDIA_SCANNER_SCAN_FILE,
                    Uri.parse(imageFile.absolutePath)
                )
            )
            T.showLong(applicationContext, "已保存到相册中")
            os.flush()
            os.close()
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }
}
