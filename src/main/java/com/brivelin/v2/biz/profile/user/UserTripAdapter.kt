/*
 * Shows a user's trips in a RecyclerView. setTrips replaces the whole list and addTrips appends to
 * it with a range insert notification. Each TripHolder fills the cover, name, type, difficulty,
 * distance, duration, elevation and optional date, and passes clicks to onItemClick.
 */
package com.brivelin.v2.biz.profile.user

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.brivelin.sixfoot.R
import com.brivelin.sixfoot.http.response.ResponseTrackDetail
import com.brivelin.sixfoot.lib.glide.GlideUtils
import com.brivelin.sixfoot.lib.utils.CollectionUtils
import com.brivelin.sixfoot.lib.utils.DateTimeUtils
import com.brivelin.sixfootPro.utils.TrackDataFormater
import kotlinx.android.synthetic.main.v2_part_user_trip_item.view.*
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

class UserTripAdapter(val onItemClick: (item: ResponseTrackDetail) -> Unit) : RecyclerView.Adapter<UserTripAdapter.TripHolder>() {
    /**
     * Backing list shared by getItemCount and onBindViewHolder; changes to it must be followed by
     * an adapter notification.
     */
    val trips = arrayListOf<ResponseTrackDetail>()

    override fun onBindViewHolder(holder: TripHolder, position: Int) {
        holder.bind(trips[position], onItemClick)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): TripHolder {
        return TripHolder(LayoutInflater.from(parent.context).inflate(R.layout.v2_part_user_trip_item, parent, false))
    }

    override fun getItemCount(): Int {
        return trips.size
    }

    /**
     * A null or empty list leaves the adapter empty, and the full data-set notification redraws
     * every row.
     */
    fun setTrips(list: List<ResponseTrackDetail>?) {
        trips.clear()
        if (!CollectionUtils.isEmpty(list)) trips.addAll(list!!)
        notifyDataSetChanged()
    }

    /**
     * Example: with 10 trips and 5 added, items 10 to 14 are reported as inserted, so existing
     * rows are not rebound.
     */
    fun addTrips(list: List<ResponseTrackDetail>) {
        val itemCount = trips.size
        trips.addAll(list)
        notifyItemRangeInserted(itemCount, list.size)
    }

    class TripHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        fun bind(item: ResponseTrackDetail, listener: (item: ResponseTrackDetail) -> Unit) {
            GlideUtils.loadImage(item.sketch_url, itemView.ivArticleCover)
            itemView.tvArticleTitle.text = item.name
            itemView.tvTripType.text = TrackDataFormater.getTripTypeNameWithoutIcon(itemView.context, item.activity)
            itemView.tvTripDifficulty.text = TrackDataFormater.getTripDifficultyName(itemView.context, item.difficulty)
            // Spaces are stripped from the formatted string so the icon and value sit together.
            itemView.tvTripDistance.text = itemView.resources.getString(R.string.iconWithDistance, TrackDataFormater.formatDistanceWithUnit(item.distance)).replace(" ", "")
            itemView.tvTripDuration.text = itemView.resources.getString(R.string.iconWithDuration, TrackDataFormater.formatDuration(item.duration)).replace(" ", "")
            // The elevation string gets a literal m suffix after its spaces are stripped.
            itemView.tvTripElevation.text = "${itemView.resources.getString(R.string.iconWithElevationUphill, TrackDataFormater.formatElevation(item.accum_uphill)).replace(" ", "")}m"

            // The else branch clears the date, because recycled holders would otherwise keep the
            // previous trip's text.
            if (item.isShowDateTime) {
                val occurTime = item.utcOccurtime
                var dateStr = ""
                val curYear = SimpleDateFormat("yyyy", Locale.getDefault()).format(Date(System.currentTimeMillis()))
                // utcOccurtime is treated as epoch milliseconds, and both years are formatted in
                // the device's default locale.
                val occurYear = SimpleDateFormat("yyyy", Locale.getDefault()).format(Date(occurTime))
                // Only show the year when it differs from the current one
                if (curYear != occurYear) {
                    dateStr = "$occurYear/"
                }
                // A trip from an earlier year becomes year/ followed by the month-day text, while
                // one from this year shows month-day only.
                dateStr = dateStr + DateTimeUtils.getMMDDDateTime(occurTime)

                itemView.tvTripDate.text = dateStr
            } else {
                itemView.tvTripDate.text = ""
            }

            itemView.setOnClickListener { listener(item) }
        }
    }
}
