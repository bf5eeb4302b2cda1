/*
 * Shows AreaServer entries in a list widget. Each row inflates item_area_server once and keeps its
 * two TextViews in a holder stored in the view's tag. Every bind writes the area with a " 區"
 * suffix and the server name into that holder. The adapter reads data but never changes it.
 */
package com.cyvora.mnjt.ai.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.TextView
import com.cyvora.mnjt.R
import com.cyvora.mnjt.ai.bean.AreaServer

/**
 * 分区服务器适配器
 */
class AreaServerListAdapter(context: Context, val data: List<AreaServer> = ArrayList()) : BaseAdapter() {

    val inflater: LayoutInflater = LayoutInflater.from(context)

    override fun getCount(): Int = data.size

    override fun getItem(position: Int): AreaServer = data[position]

    /**
     * The position doubles as the id, so ids shift when the list contents change.
     */
    override fun getItemId(position: Int): Long = position.toLong()

    override fun getView(position: Int, convertView: View?, parent: ViewGroup?): View {
        // Inflating with a null parent means the layout_ attributes on the row root are not
        // applied.
        val view: View = convertView ?: inflater.inflate(R.layout.item_area_server, null)
        // Reuse the holder stored in the tag, or create one (which tags the view itself)
        val holder: ViewHolder = view.tag as? ViewHolder ?: ViewHolder(view)
        val item = data[position]
        // For example, area "3" is shown as "3 區".
        holder.tv_area.text = item.area + " 區"
        holder.tv_server.text = item.server
        return view
    }

    private class ViewHolder(item: View) {
        /**
         * The row layout must contain both tv_area and tv_server, or building the holder throws.
         */
        val tv_area: TextView = item.findViewById(R.id.tv_area)!!
        val tv_server: TextView = item.findViewById(R.id.tv_server)!!

        init {
            item.tag = this
        }
    }

}
