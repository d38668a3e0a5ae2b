/*
 * Lists plain strings in a RecyclerView, one text row each, with a color set by a mode value
 * shared by every row. onBindViewHolder sets the text, picks the color from the current type, and
 * attaches a long-press handler. That handler forwards the row position to the callback set
 * through setOnItemLongClickListener.
 */
package com.belmelia.universe.activity.mine.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView

import butterknife.BindView
import butterknife.ButterKnife

import com.belmelia.universe.R

class NameItemAdapter(private val context: Context, private val result: List<String>) :
    RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    private val mLayoutInflater: LayoutInflater

    private var itemLongClickListener: ((Int) -> Boolean)? = null

    /**
     * Mode 1, the default, draws names in primary_gray_text_color. Any other value, such as 0 or
     * 2, uses die_color.
     */
    private var type = 1

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return ViewHolder(mLayoutInflater.inflate(R.layout.item_name, parent, false))
    }

    /**
     * Only stores the mode. Rows already shown keep their color until they are bound again.
     */
    fun setType(type: Int) {
        this.type = type

    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        holder as ViewHolder

        // The row shows the string at the bound position unchanged.
        holder.tv_name.text = result[position]


        if (type == 1) {
            holder.tv_name.setTextColor(
                ContextCompat.getColor(
                    context,
                    R.color.primary_gray_text_color
                )
            )
        } else {
            holder.tv_name.setTextColor(ContextCompat.getColor(context, R.color.die_color))
        }
        holder.tv_name.setOnLongClickListener(object : View.OnLongClickListener {
            override fun onLongClick(v: View): Boolean {
                // The listener is triggered by a long press; false is returned when none is set.
                return itemLongClickListener?.invoke(position) ?: false
            }
        })
    }

    override fun getItemCount(): Int {
        return result.size
    }

    fun setOnItemLongClickListener(itemLongClickListener: (Int) -> Boolean) {
        this.itemLongClickListener = itemLongClickListener
    }

    class ViewHolder(itemView: View?) : RecyclerView.ViewHolder(itemView!!) {
        @BindView(R.id.tv_name)
        lateinit var tv_name: TextView

        init {
            ButterKnife.bind(this, itemView!!)
        }
    }

    /**
     * Runs during construction, so the inflater is ready before onCreateViewHolder is first
     * called.
     */
    init {
        mLayoutInflater = LayoutInflater.from(context)
    }
}
