/*
 * Shows the sport names from a string array resource and highlights the chosen one. The selection
 * is kept as the name itself. A tap stores the new name, rebinds the old and new rows, and passes
 * the name to onSelected.
 */
package com.brivelin.sixfootPro.biz.navigation

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.velneria.ads.R

class SportSelectorAdapter(
    private val context: Context,
    private var selectedSport: String? = null,
    private var onSelected: ((String) -> Unit)? = null
) : RecyclerView.Adapter<SportSelectorAdapter.ViewHolder>() {

    /**
     * Read once at construction.
     */
    private val sports = context.resources.getStringArray(R.array.t).toList()

    override fun getItemCount() = sports.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view = LayoutInflater.from(context)
            .inflate(com.brivelin.sixfoot.R.layout.item_plan_sport_selector, parent, false)
        return ViewHolder(view)
    }

    /**
     * Highlighting compares by string equality, so a null selection highlights nothing. The hex
     * color literals are Long in Kotlin, hence toInt() to get ARGB ints.
     */
    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val item = sports[position]
        holder.titleView.text = item

        if (item == selectedSport) {
            holder.titleView.setTextColor(0xFF4DBF7C.toInt())
        } else {
            holder.titleView.setTextColor(0xFF666666.toInt())
        }

        // The old row is found by name with indexOf, which returns the first match. Both rows are
        // rebound so the old highlight clears and the new one shows.
        holder.itemView.setOnClickListener {
            val previousSport = selectedSport
            selectedSport = item

            val previousIndex = sports.indexOf(previousSport)
            val currentIndex = position

            notifyItemChanged(previousIndex)
            notifyItemChanged(currentIndex)

            onSelected?.invoke(item)
        }
    }

    inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        /**
         * Looked up once per holder, so binding does not search the layout again.
         */
        val titleView: TextView = itemView.findViewById(com.brivelin.sixfoot.R.id.tv_item)
    }
}
