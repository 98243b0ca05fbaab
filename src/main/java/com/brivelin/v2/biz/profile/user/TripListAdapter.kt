/*
 * Feeds a RecyclerView with trip rows held in one mutable list. setTrips replaces the whole list
 * and redraws every row, while addTrips appends a page and announces only the inserted range. Each
 * holder inflates the trip item layout. Its bind fills the cover, title, type, difficulty,
 * distance, duration, elevation and date from one trip, then attaches a click listener that hands
 * that trip to the adapter's callback. Rows are read by position, so the list should change only
 * through these two methods to keep the notifications in step.
 */
package com.brivelin.v2.biz.profile.user

import android.annotation.SuppressLint
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import com.brivelin.sixfoot.R
import com.brivelin.sixfoot.http.response.ResponseTrackDetail
import com.brivelin.sixfoot.lib.glide.GlideUtils
import com.brivelin.sixfoot.lib.ui.IconFontTextView
import com.brivelin.sixfoot.lib.utils.CollectionUtils
import com.brivelin.sixfoot.lib.utils.DateTimeUtils
import com.brivelin.sixfootPro.utils.TrackDataFormater
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

class TripListAdapter(val onItemClick: (ResponseTrackDetail) -> Unit) :
    RecyclerView.Adapter<TripListAdapter.TripViewHolder>() {

    /**
     * Backing list for getItemCount and onBindViewHolder. Editing it directly skips the notify
     * calls and leaves the shown rows out of sync.
     */
    val trips = ArrayList<ResponseTrackDetail>()

    override fun onBindViewHolder(holder: TripViewHolder, position: Int) {
        holder.bind(trips[position], onItemClick)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): TripViewHolder {
        val v = LayoutInflater.from(parent.context).inflate(R.layout.v2_part_user_trip_item, parent, false)
        return TripViewHolder(v)
    }

    fun setTrips(trips: List<ResponseTrackDetail>?) {
        this.trips.clear()
        // When isEmpty returns true, the list stays cleared and the redraw below shows no rows.
        if (!CollectionUtils.isEmpty(trips)) {
            this.trips.addAll(trips!!)
        }
        notifyDataSetChanged()
    }

    fun addTrips(trips: List<ResponseTrackDetail>) {
        // The old size is the first new index. With 10 rows and 5 added, rows 10 to 14 are
        // reported as inserted, and the existing rows are not rebound.
        val positionStart = this.trips.size
        this.trips.addAll(trips)
        notifyItemRangeInserted(positionStart, trips.size)
    }

    override fun getItemCount(): Int {
        return trips.size
    }

    class TripViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

        @SuppressLint("SetTextI18n")
        fun bind(
            item: ResponseTrackDetail,
            listener: (ResponseTrackDetail) -> Unit
        ) {
            GlideUtils.loadImage(item.sketch_url, itemView.findViewById<ImageView>(R.id.ivArticleCover))
            itemView.findViewById<TextView>(R.id.tvArticleTitle).text = item.name
            itemView.findViewById<TextView>(R.id.tvTripType).text =
                    TrackDataFormater.getTripTypeNameWithoutIcon(itemView.context, item.activity)
            itemView.findViewById<TextView>(R.id.tvTripDifficulty).text =
                    TrackDataFormater.getTripDifficultyName(itemView.context, item.difficulty)
            // Strips every space from the formatted string, including any between the icon, the
            // number and the unit.
            itemView.findViewById<IconFontTextView>(R.id.tvTripDistance).text =
                    itemView.resources.getString(
                        R.string.iconWithDistance,
                        TrackDataFormater.formatDistanceWithUnit(item.distance)
                    )
                        .replace(" ", "")
            itemView.findViewById<IconFontTextView>(R.id.tvTripDuration).text =
                    itemView.resources.getString(
                        R.string.iconWithDuration,
                        TrackDataFormater.formatDuration(item.duration)
                    )
                        .replace(" ", "")
            // The m suffix is added after the spaces are removed, so it sits directly after the
            // elevation value.
            itemView.findViewById<IconFontTextView>(R.id.tvTripElevation).text =
                itemView.resources.getString(
                    R.string.iconWithElevationUphill,
                    TrackDataFormater.formatElevation(item.accum_uphill)
                )
                    .replace(" ", "") + "m"
            // With isShowDateTime, a trip from an earlier or later year gets its year and a slash
            // before the month-day text, and a trip from the current year shows only month-day.
            // Both years use the default time zone. Otherwise the text is set to empty, so a
            // recycled row keeps no old date.
            itemView.findViewById<TextView>(R.id.tvTripDate).text =
                    if (item.isShowDateTime) {
                        val utcOccurtime = item.utcOccurtime
                        val currentYear = SimpleDateFormat("yyyy", Locale.getDefault()).format(Date(System.currentTimeMillis()))
                        val tripYear = SimpleDateFormat("yyyy", Locale.getDefault()).format(Date(utcOccurtime))
                        // The year is only shown for trips outside the current year
                        val YearWithSlash = if (currentYear == tripYear) {
                            ""
                        } else {
                            "$tripYear/"
                        }
                        YearWithSlash + DateTimeUtils.getMMDDDateTime(utcOccurtime)
                    } else {
                        ""
                    }
            // Exactly one of the split line and the dummy line is visible, chosen by
            // isShowSplitLine.
            itemView.findViewById<View>(R.id.viewSplitLine).visibility =
                    if (item.isShowSplitLine) {
                        View.VISIBLE
                    } else {
                        View.GONE
                    }
            itemView.findViewById<View>(R.id.viewDummyLine).visibility =
                    if (item.isShowSplitLine) {
                        View.GONE
                    } else {
                        View.VISIBLE
                    }
            // A new listener is set on every bind, replacing the one from the holder's previous
            // trip so that clicks report the row's current trip.
            itemView.setOnClickListener(TripClickListener(this, item, listener))
        }
    }
}
