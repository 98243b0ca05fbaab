/*
 * Caches the view switcher, loading text and retry button of one RecyclerView row, looking each up
 * by id once when the holder is created.
 */
package velverix

import android.view.View
import android.widget.Button
import android.widget.TextView
import android.widget.ViewSwitcher

import androidx.recyclerview.widget.RecyclerView

import com.brivelin.sixfoot.lib.R

/**
 * The item view passed in must contain all three ids below.
 */
class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
    val viewSwitcher: ViewSwitcher = itemView.findViewById(R.id.endless_view_switcher_id)
    val loadingText: TextView = itemView.findViewById(R.id.endless_loading_text_id)
    val retryButton: Button = itemView.findViewById(R.id.endless_retry_button_id)

}
