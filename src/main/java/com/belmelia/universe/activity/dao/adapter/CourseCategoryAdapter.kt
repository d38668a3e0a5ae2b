/*
 * Shows a fixed list of CategoryBean in a RecyclerView, one row per item, with the row's name and
 * a highlighted style for the item whose isCurrent flag is set. onCreateViewHolder inflates a row
 * and the ViewHolder fills its view fields through ButterKnife. onBindViewHolder styles the row
 * and, only for rows that are not current, reports a tap by passing the row position to the
 * callback set with setOnItemClickOtherListener. The adapter never calls a notify method itself,
 * so any change to the backing list needs a notify call from the caller.
 */
package com.belmelia.universe.activity.dao.adapter

import android.content.Context
import android.graphics.Color
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView

import butterknife.BindView
import butterknife.ButterKnife

import com.belmelia.universe.R
import com.belmelia.universe.entity.CategoryBean

class CourseCategoryAdapter(
    private val context: Context,
    private val result: List<CategoryBean>
) : RecyclerView.Adapter<CourseCategoryAdapter.ViewHolder>() {
    private val mLayoutInflater = LayoutInflater.from(context)
    /**
     * Stays null until a listener is registered; the safe call below drops taps made before that.
     */
    private var itemClickOtherListener: ((Int) -> Unit)? = null

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view: View = mLayoutInflater.inflate(R.layout.course_category_item, parent,false)
        return ViewHolder(view)

    }

    override fun onBindViewHolder(mHolder: ViewHolder, position: Int) {
        val bean = result[position]
        mHolder.mTvName.text = bean.name
        // Holders are recycled, so both branches set the tab, background, text color and click
        // listener. A holder that last showed the current row and is rebound to another row gets
        // its tab hidden and its background made transparent again.
        if (bean.isCurrent) {
            mHolder.mtab.visibility = View.VISIBLE
            mHolder.mItem.setBackgroundColor(ContextCompat.getColor(context, R.color.white))
            mHolder.mTvName.setTextColor(ContextCompat.getColor(context, R.color.pay_color))
            // Removes a listener left by an earlier bind to another row, so taps on the current
            // row do nothing.
            mHolder.mItem.setOnClickListener(null)

        } else {
            mHolder.mtab.visibility = View.GONE
            mHolder.mItem.setBackgroundColor(Color.TRANSPARENT)
            mHolder.mTvName.setTextColor(ContextCompat.getColor(context, R.color.black60))
            // Only categories other than the current one report clicks
            mHolder.mItem.setOnClickListener(object : View.OnClickListener {
                override fun onClick(view: View) {
                    // Passes the position captured when this row was bound, which is the index
                    // into result.
                    itemClickOtherListener?.invoke(position)
                }

            })
        }
    }

    /**
     * The three fields are filled by ButterKnife.bind in init, which runs the binding lookups;
     * reading a field before that throws because they are lateinit.
     */
    class ViewHolder(convertView: View) : RecyclerView.ViewHolder(convertView) {
        @BindView(R.id.category_item)
        lateinit var mItem: ConstraintLayout

        @BindView(R.id.tv_name)
        lateinit var mTvName: TextView

        @BindView(R.id.tv_tab)
        lateinit var mtab: TextView

        init {
            ButterKnife.bind(this, convertView)

        }
    }

    override fun getItemCount(): Int {
        return result.size

    }

    override fun getItemViewType(position: Int): Int {
        // Returns the default type, so every row uses the same layout and holder.
        return super.getItemViewType(position)
    }



    /**
     * Keeps only one callback; a later call replaces the earlier one.
     */
    fun setOnItemClickOtherListener(itemClickOtherListener: (Int) -> Unit) {
        this.itemClickOtherListener = itemClickOtherListener
    }


}
