/*
 * Shows a full-width, bottom-anchored action menu for one feed item, built from a FellowBean, its
 * list position and the FellowItemFragment that holds the list. onCreate sets the frameless style,
 * onCreateView places the window and binds the views with ButterKnife, and onActivityCreated then
 * shows or hides each action by comparing the item with the signed-in user from Global. A single
 * click handler either opens the report screen or hands the position back to FellowItemFragment,
 * which does the follow, hide and delete work. Every action closes the menu.
 */
package com.belmelia.universe.activity.fellows

import android.content.Intent
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.widget.TextView

import androidx.fragment.app.DialogFragment

import butterknife.BindView
import butterknife.ButterKnife
import butterknife.OnClick

import com.afollestad.materialdialogs.MaterialDialog
import com.belmelia.universe.R
import com.belmelia.universe.activity.fellows.entiy.FellowBean
import com.belmelia.universe.control.Global

class FellowMoreFragment() : DialogFragment() {
    lateinit var fellowBean: FellowBean
    var position: Int = 0
    lateinit var fellowItemFragment: FellowItemFragment

    /**
     * All three values must be passed here. The position goes unchanged to FellowItemFragment, so
     * it must still match the item's index in that list when an action runs.
     */
    constructor(fellowBean: FellowBean, position: Int, fellowItemFragment: FellowItemFragment) : this() {
        this.fellowBean = fellowBean
        this.position = position
        this.fellowItemFragment = fellowItemFragment
    }

    @BindView(R.id.tv_un_follow)
    lateinit var mUnFollowState: TextView

    @BindView(R.id.tv_follow)
    lateinit var mFollow: TextView
    @BindView(R.id.tv_delete)
    lateinit var mDelete: TextView

    @BindView(R.id.tv_hide)
    lateinit var mHide: TextView
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setStyle(DialogFragment.STYLE_NO_FRAME, R.style.CustomDatePickerDialog)
        // A menu the system re-creates (no-argument constructor) has no item to act on, so it closes.
        if (!this::fellowBean.isInitialized) dismiss()
    }


    override fun onStart() {
        super.onStart()
        //设置宽度为屏宽
        dialog?.window?.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)

        //点击window外的区域是否消失
        dialog?.setCanceledOnTouchOutside(true)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?,
                              savedInstanceState: Bundle?): View? {
        // Title removal and bottom gravity are set before the layout is inflated, because window
        // features have to be requested before the dialog's content is added.
        dialog?.let {
            //去掉dialog的标题
            it.requestWindowFeature(Window.FEATURE_NO_TITLE)
            val lp = it.window?.attributes
            //设置dialog摆放位置
            lp?.gravity = Gravity.BOTTOM or Gravity.CENTER_HORIZONTAL
            it.window?.requestFeature(Window.FEATURE_NO_TITLE)
            it.window?.attributes = lp
        }
        val view = inflater.inflate(R.layout.fragment_fellow_more, container)
        // Binding fills the @BindView fields that onActivityCreated reads, so it must happen
        // before that callback.
        ButterKnife.bind(this, view)
        return view
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // If the item is the signed-in user's own, neither follow nor unfollow is offered;
        // otherwise exactly one of them is shown.
        if (fellowBean.uid == Global.getG().sqUser.uid) {
            mUnFollowState.visibility = View.GONE
            mFollow.visibility = View.GONE
        } else {
            // is_follow is compared as the string "1". Any other value shows the follow action
            // instead of unfollow.
            if (fellowBean.is_follow == "1") {
                mUnFollowState.visibility = View.VISIBLE
                mFollow.visibility = View.GONE
            } else {
                mFollow.visibility = View.VISIBLE
                mUnFollowState.visibility = View.GONE
            }
        }
        // Delete is offered to the author and to managers (is_manage equal to 1). Hide is offered
        // only to the author. For example, a manager viewing someone else's item sees delete but
        // not hide.
        if (fellowBean.uid == Global.getG().sqUser.uid || Global.getG().sqUser.is_manage == 1) {
            mDelete.visibility = View.VISIBLE
        } else {
            mDelete.visibility = View.GONE
        }
        if (fellowBean.uid == Global.getG().sqUser.uid) {
            mHide.visibility = View.VISIBLE
        } else {
            mHide.visibility = View.GONE
        }

    }

    @OnClick(R.id.tv_report, R.id.tv_un_follow, R.id.tv_follow, R.id.tv_hide, R.id.tv_share, R.id.tv_cancel, R.id.tv_delete)
    fun onClick(view: View) {
        when (view.id) {
            R.id.tv_report//举报
            -> {
                // The report screen gets the item's dynamic_id under the extra key
                // "warnDynamicId".
                val mIntent = Intent(activity, WarnActivity::class.java)
                mIntent.putExtra("warnDynamicId", fellowBean.dynamic_id)
                startActivity(mIntent)
                dismiss()
            }
            R.id.tv_delete -> {
                // The menu closes before the confirmation opens. deleteBehavior runs only on the
                // positive button, and cancelling changes nothing.
                dismiss()
                activity?.let {
                    val builder = MaterialDialog.Builder(it)
                    builder.title(R.string.dialog_hint)
                            .content("确定删除动态吗？")
                            .positiveText(R.string.confirm_true)
                            .negativeText(R.string.cancel_false)
                            .onPositive { _, _ ->
                                fellowItemFragment.deleteBehavior(position)
                            }
                    builder.show()
                }
            }
            R.id.tv_un_follow//取消关注
            -> {
                // Unfollow uses the same addFollow call as follow, so which change happens is left
                // to FellowItemFragment.
                fellowItemFragment.addFollow(position)
                dismiss()
            }
            R.id.tv_hide //不再查看
            -> {
                fellowItemFragment.hideBehavior(position)
                dismiss()
            }
            R.id.tv_follow -> {
                fellowItemFragment.addFollow(position)
                dismiss()
            }
            // Share only closes the menu.
            R.id.tv_share -> dismiss()
            R.id.tv_cancel -> dismiss()
        }
    }
}
