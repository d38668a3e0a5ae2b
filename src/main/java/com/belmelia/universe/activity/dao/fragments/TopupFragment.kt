/*
 * Shows a dialog anchored to the bottom of the screen where the user picks one of four top-up
 * packages and one of two payment types, then posts that choice on RxBus and closes. onCreate sets
 * a frameless style. onCreateView removes the title, anchors the window to the bottom, then
 * inflates and binds the views. onStart sizes the window. All taps go through onClick, which
 * updates chosenNum and chosenType and restyles the views. The top-up button turns those two
 * fields into an amount and a count, and sends them as a Notify2Pay tagged "GiftDetailActivity".
 */
package com.belmelia.universe.activity.dao.fragments

import android.graphics.Color
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.view.WindowManager
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import butterknife.BindView
import butterknife.ButterKnife
import butterknife.OnClick
import com.belmelia.universe.R
import com.belmelia.universe.entity.Notify2Pay
import com.belmelia.universe.utils.DensityUtil
import com.belmelia.universe.utils.RxBus
import com.belmelia.universe.utils.Tools

class TopupFragment : DialogFragment() {

    /**
     * Each of the four package rows has a container, a count text and a price text, which
     * upgradeUi restyles together. These lateinit fields are filled only by ButterKnife.bind in
     * onCreateView, so touching them earlier throws.
     */
    @BindView(R.id.ll_item1)
    lateinit var mLlItem1: LinearLayout

    @BindView(R.id.pea1)
    lateinit var mPea1: TextView

    @BindView(R.id.price1)
    lateinit var mPrice1: TextView
    @BindView(R.id.ll_item2)
    lateinit var mLlItem2: LinearLayout

    @BindView(R.id.pea2)
    lateinit var mPea2: TextView

    @BindView(R.id.price2)
    lateinit var mPrice2: TextView
    @BindView(R.id.ll_item3)
    lateinit var mLlItem3: LinearLayout

    @BindView(R.id.pea3)
    lateinit var mPea3: TextView
    @BindView(R.id.price3)
    lateinit var mPrice3: TextView
    @BindView(R.id.ll_item4)
    lateinit var mLlItem4: LinearLayout

    @BindView(R.id.pea4)
    lateinit var mPea4: TextView
    @BindView(R.id.price4)
    lateinit var mPrice4: TextView

    /**
     * These two icons swap images whenever the payment type changes, so exactly one shows the
     * selected image.
     */
    @BindView(R.id.iv_select_wechat)
    lateinit var mIvSelectWechat: ImageView

    @BindView(R.id.iv_select_ali)
    lateinit var mIvSelectAli: ImageView
    /**
     * Index of the selected package row, from 0 to 3. It also picks the amount and count sent by
     * the top-up button.
     */
    var chosenNum=0
    /**
     * Only the two payment-select handlers change this, flipping it between 1 and 2. It is passed
     * as the first argument of Notify2Pay.
     */
    var chosenType=2//1支付宝，2微信

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The style is set in onCreate, before the dialog is built, so the frameless style takes
        // effect.
        setStyle(DialogFragment.STYLE_NO_FRAME, R.style.CustomDatePickerDialog)
    }

    override fun onStart() {
        super.onStart()
        // The Double result is truncated by toInt below. For example, a screen height of 1999
        // gives 1199.4, which becomes 1199.
        val height = DensityUtil.getScreenHeight()*0.6
        val window = dialog?.window
        // This runs in onStart because the dialog's window exists by then. Width fills the screen.
        window?.setLayout(WindowManager.LayoutParams.MATCH_PARENT, height.toInt())
        dialog?.setCanceledOnTouchOutside(true)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val dialog = dialog
        // 去掉Dialog的标题栏
        dialog?.run {
            // A window feature must be requested before content is added, so this runs before the
            // layout is inflated below.
            requestWindowFeature(Window.FEATURE_NO_TITLE)
            val window = window
            val attributes = window?.attributes
            attributes?.run { gravity = Gravity.BOTTOM or Gravity.CENTER_HORIZONTAL }
            this.window?.requestFeature(Window.FEATURE_NO_TITLE)
            // The attributes are assigned back so the bottom gravity is applied to the window.
            this.window?.attributes = attributes

        }
        val view = inflater.inflate(R.layout.fragment_top_up, container)
        // Binding must follow inflation. It fills the view fields and wires onClick to the listed
        // ids.
        ButterKnife.bind(this, view)
        return view
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)

    }
    /**
     * Resets all four rows to the gray look, then highlights only the row at chosenNum. A value
     * outside 0 to 3 leaves every row gray.
     */
    fun upgradeUi(){
        mLlItem1.setBackgroundResource(R.drawable.shape_corner_gray_store)
        mPea1.setTextColor(Color.parseColor("#90969d"))
        mPrice1.setTextColor(Color.parseColor("#90969d"))
        mLlItem2.setBackgroundResource(R.drawable.shape_corner_gray_store)
        mPea2.setTextColor(Color.parseColor("#90969d"))
        mPrice2.setTextColor(Color.parseColor("#90969d"))
        mLlItem3.setBackgroundResource(R.drawable.shape_corner_gray_store)
        mPea3.setTextColor(Color.parseColor("#90969d"))
        mPrice3.setTextColor(Color.parseColor("#90969d"))
        mLlItem4.setBackgroundResource(R.drawable.shape_corner_gray_store)
        mPea4.setTextColor(Color.parseColor("#90969d"))
        mPrice4.setTextColor(Color.parseColor("#90969d"))
        when(chosenNum){
            0->{
                mLlItem1.setBackgroundResource(R.drawable.shape_corner_light_yellow_content)
                mPea1.setTextColor(Color.parseColor("#CC7D37"))
                mPrice1.setTextColor(Color.parseColor("#CC7D37"))
            }
            1->{
                mLlItem2.setBackgroundResource(R.drawable.shape_corner_light_yellow_content)
                mPea2.setTextColor(Color.parseColor("#CC7D37"))
                mPrice2.setTextColor(Color.parseColor("#CC7D37"))
            }
            2->{
                mLlItem3.setBackgroundResource(R.drawable.shape_corner_light_yellow_content)
                mPea3.setTextColor(Color.parseColor("#CC7D37"))
                mPrice3.setTextColor(Color.parseColor("#CC7D37"))
            }
            3->{
                mLlItem4.setBackgroundResource(R.drawable.shape_corner_light_yellow_content)
                mPea4.setTextColor(Color.parseColor("#CC7D37"))
                mPrice4.setTextColor(Color.parseColor("#CC7D37"))
            }
        }

    }

    /**
     * One handler serves the close icon, the four rows, the two payment icons and the top-up
     * button.
     */
    @OnClick(R.id.iv_close,R.id.ll_item1,R.id.ll_item2,R.id.ll_item3,R.id.ll_item4,R.id.iv_select_wechat,R.id.iv_select_ali,R.id.tv_topup)
    fun onClick(view: View) {
        when (view.id) {
            R.id.tv_topup ->{
                // Only proceeds, posting and dismissing, when Tools.isClick() returns true.
                if (Tools.isClick()) {
                        var money=0.0
                        var pea=0
                    // The count is always 100 times the amount, so index 3 gives 108.0 and 10800.
                    // Any other index keeps 0.0 and 0.
                    when(chosenNum){
                        0->{
                            money=6.0
                            pea=600
                        }
                        1->{
                            money=30.0
                            pea=3000
                        }
                        2->{
                            money=60.0
                            pea=6000
                        }
                        3->{
                            money=108.0
                            pea=10800
                        }

                    }
                    //提交支付信息到GiftDetail
                        RxBus.getDefault().post(Notify2Pay(chosenType,pea,money),"GiftDetailActivity")
                        // Dismissing comes after the post, so the event leaves while the dialog's
                        // state is still intact.
                        dismiss()
                    }
            }
            R.id.iv_close -> dismiss()
            R.id.ll_item1 ->{
                // Tapping the row that is already selected does nothing, which skips a redundant
                // restyle.
                if(chosenNum!=0){
                    chosenNum=0
                    upgradeUi()
                }

            }
            R.id.ll_item2 ->{
                if(chosenNum!=1){
                    chosenNum=1
                    upgradeUi()
                }

            }
            R.id.ll_item3 ->{
                if(chosenNum!=2){
                    chosenNum=2
                    upgradeUi()
                }

            }
            R.id.ll_item4 ->{
                if(chosenNum!=3){
                    chosenNum=3
                    upgradeUi()
                }

            }
            R.id.iv_select_ali ->{
                // This switches only from type 2 to type 1. icon_pay_select2 marks the chosen icon
                // and icon_pay_select1 the other.
                if(chosenType==2){
                    chosenType=1
                    mIvSelectAli.setImageResource(R.drawable.icon_pay_select2)
                    mIvSelectWechat.setImageResource(R.drawable.icon_pay_select1)
                }
            }
            R.id.iv_select_wechat ->{
                // This is the mirror of the handler above: it switches only from type 1 back to
                // type 2 and swaps the two images.
                if(chosenType==1){
                    chosenType=2
                    mIvSelectAli.setImageResource(R.drawable.icon_pay_select1)
                    mIvSelectWechat.setImageResource(R.drawable.icon_pay_select2)
                }
            }
        }
    }
}
