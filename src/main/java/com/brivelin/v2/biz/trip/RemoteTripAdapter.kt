/*
 * Binds ResponseTrackDetail items to trip cards in a RecyclerView and passes each click to the
 * caller's lambda. setTrips replaces the whole list and redraws it, while appendTrips adds to the
 * end and notifies only the new range. Each TripHolder takes searchMode when it is created and, in
 * bind, fills the card in one of two styles. Local tracks show an upload or sync state and may use
 * a thumbnail from the device. Server tracks show a download state. Every bind sets the text or
 * visibility of the same views on both paths, which keeps recycled holders from showing a previous
 * item's state.
 */
package com.brivelin.v2.biz.trip

import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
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

class RemoteTripAdapter(val itemClickListener: (trip: ResponseTrackDetail) -> Unit) : RecyclerView.Adapter<RemoteTripAdapter.TripHolder>()  {
    /**
     * Read only in onCreateViewHolder, so a change affects only holders created after it. Holders
     * that already exist keep the value they were built with.
     */
    var searchMode: Boolean = false
    /**
     * The list is owned by the adapter. Callers pass in lists whose contents are copied in, and
     * this list is never handed out for editing.
     */
    val trips = arrayListOf<ResponseTrackDetail>()

    /**
     * A null or empty list leaves the adapter empty. notifyDataSetChanged is called in every case,
     * so the screen always matches trips.
     */
    fun setTrips(v: List<ResponseTrackDetail>?) {
        trips.clear()
        v?.let {
            if (!CollectionUtils.isEmpty(v)) {
                trips.addAll(v)
            }
        }
        notifyDataSetChanged()
    }

    /**
     * The notified range starts at the old size. For example, 10 existing trips plus 5 new ones
     * give notifyItemRangeInserted(10, 5).
     */
    fun appendTrips(v: List<ResponseTrackDetail>) {
        val startIndex = trips.size
        trips.addAll(v)
        notifyItemRangeInserted(startIndex, v.size)
    }



    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): TripHolder {
        return TripHolder(LayoutInflater.from(parent.context).inflate(R.layout.v2_part_remote_trip_item, parent, false), searchMode)
    }

    override fun getItemCount(): Int = trips.size

    /**
     * The adapter's click lambda is passed into every bind, so all cards report to the same
     * callback.
     */
    override fun onBindViewHolder(holder: TripHolder, position: Int) {
        val item = trips[position]
        holder.bind(item, itemClickListener)
    }

    class TripHolder(itemView: View, private val isSearchResult: Boolean) : RecyclerView.ViewHolder(itemView) {
        /**
         * Looks up each view with findViewById on every bind. Both branches below assign the same
         * views, so a reused card is fully overwritten.
         */
        fun bind(item: ResponseTrackDetail, listener: (ResponseTrackDetail) -> Unit) {
            itemView.findViewById<TextView>(R.id.tvArticleTitle).setText(item.name)
            itemView.findViewById<TextView>(R.id.tvTripType).setText(TrackDataFormater.getTripTypeNameWithoutIcon(itemView.context, item.activity))
            itemView.findViewById<TextView>(R.id.tvTripDifficulty).setText(TrackDataFormater.getTripDifficultyName(itemView.context, item.difficulty))
            // All spaces are removed from the combined icon-and-value string, and the same is done
            // for duration and elevation below.
            itemView.findViewById<IconFontTextView>(R.id.tvTripDistance)
                    .setText(itemView.resources.getString(R.string.iconWithDistance, TrackDataFormater.formatDistanceWithUnit(item.distance)).replace(" ", ""))
            itemView.findViewById<IconFontTextView>(R.id.tvTripDuration)
                    .setText(itemView.resources.getString(R.string.iconWithDuration, TrackDataFormater.formatDuration(item.duration)).replace(" ", ""))


            // For elevation, "m" is appended after the spaces are removed, so the unit sits
            // directly against the number.
            itemView.findViewById<IconFontTextView>(R.id.tvTripElevation)
                    .setText(itemView.resources.getString(R.string.iconWithElevationUphill, TrackDataFormater.formatElevation(item.accum_uphill)).replace(" ", "") +"m")


            if (item.isLocalTrack) {
                // 本地路书卡片样式
                if (item.is_public == 1) {
                    itemView.findViewById<TextView>(R.id.tvTripRouteType).visibility = View.GONE
                } else {
                    itemView.findViewById<TextView>(R.id.tvTripRouteType).visibility = View.VISIBLE
                    itemView.findViewById<TextView>(R.id.tvTripRouteType).setText("私密")
                }
                // This check must come first. A continued recording also has didSyncedToServer
                // set, and without this order it would show as uploaded instead of not synced.
                if (item.didSyncedToServer && item.isContinueRecord) {
                    itemView.findViewById<TextView>(R.id.tvSyncState).setText("未同步")
                    itemView.findViewById<TextView>(R.id.tvSyncState).setBackgroundResource(R.drawable.no_sync_state_drawable)
                } else if (item.didSyncedToServer) {
                    itemView.findViewById<TextView>(R.id.tvSyncState).setText("已上传")
                    itemView.findViewById<TextView>(R.id.tvSyncState).setBackgroundResource(R.drawable.sync_state_drawable)
                } else {
                    itemView.findViewById<TextView>(R.id.tvSyncState).setText("未上传")
                    itemView.findViewById<TextView>(R.id.tvSyncState).setBackgroundResource(R.drawable.no_sync_state_drawable)
                }
                // 封面地址为空时，读取手机路径
                if (TextUtils.isEmpty(item.sketch_url)) {
                    // The device thumbnail loads without the default sketch placeholder that the
                    // sketch_url call passes.
                    GlideUtils.loadImage(item.thumbnailCover, itemView.findViewById<ImageView>(R.id.ivArticleCover))
                } else {
                    GlideUtils.loadImage(item.sketch_url, itemView.findViewById<ImageView>(R.id.ivArticleCover), R.drawable.default_sketch_image)
                }
            } else {
                // 服务器路书卡片样式
                if (item.is_public == 1) {
                    itemView.findViewById<TextView>(R.id.tvTripRouteType).visibility = View.GONE
                } else {
                    itemView.findViewById<TextView>(R.id.tvTripRouteType).visibility = View.VISIBLE
                    itemView.findViewById<TextView>(R.id.tvTripRouteType).setText("私密")
                }
                // Server cards always load sketch_url with the default sketch placeholder,
                // whatever the URL holds.
                GlideUtils.loadImage(item.sketch_url, itemView.findViewById<ImageView>(R.id.ivArticleCover), R.drawable.default_sketch_image)
                // isLocalCached chooses between the downloaded and not-downloaded labels and
                // backgrounds.
                if (item.isLocalCached) {
                    itemView.findViewById<TextView>(R.id.tvSyncState).setText("已下载")
                    itemView.findViewById<TextView>(R.id.tvSyncState).setBackgroundResource(R.drawable.sync_state_drawable)
                } else {
                    itemView.findViewById<TextView>(R.id.tvSyncState).setText("未下载")
                    itemView.findViewById<TextView>(R.id.tvSyncState).setBackgroundResource(R.drawable.no_sync_state_drawable)
                }
            }
            // isSearchResult was fixed when the holder was created. The local or cloud tag shows
            // only on holders built while searchMode was true.
            if (isSearchResult) {
                itemView.findViewById<TextView>(R.id.tvLocalOrRemote).visibility = View.VISIBLE
                itemView.findViewById<TextView>(R.id.tvLocalOrRemote).setText(if (item.isLocalTrack) "本地" else "云端")
            } else {
                itemView.findViewById<TextView>(R.id.tvLocalOrRemote).visibility = View.GONE

            }
            val date = ""
            if (item.isShowDateTime) {
                // the year is only shown when it differs from the current one
                val yearPrefix = item.getUTCOccurtime().let {
                    // Both years are formatted in the default locale and compared as strings. A
                    // trip from an earlier year gets that year and a slash before the month-day
                    // text, and a trip from the current year gets no prefix.
                    val currentYearString = SimpleDateFormat("yyyy", Locale.getDefault()).format(Date(System.currentTimeMillis()))
                    val dateYearString = SimpleDateFormat("yyyy", Locale.getDefault()).format(Date(it))
                    return@let if (!currentYearString.equals(dateYearString)) {
                        "$dateYearString/"
                    } else {
                        ""
                    }
                }
                itemView.findViewById<TextView>(R.id.tvTripDate)
                        .setText("$yearPrefix${DateTimeUtils.getMMDDDateTime(item.getUTCOccurtime())}")
            } else {
                // Clears the date so a recycled card does not show the previous item's date.
                itemView.findViewById<TextView>(R.id.tvTripDate).setText(date)
            }

            if (item.isShowSplitLine) {
                itemView.findViewById<View>(R.id.viewSplitLine).visibility = View.VISIBLE
            } else {
                itemView.findViewById<View>(R.id.viewSplitLine).visibility = View.GONE
            }
            // The dummy line is shown exactly when the split line is hidden, so exactly one of the
            // two is visible.
            itemView.findViewById<View>(R.id.viewDummyLine).visibility = if (item.isShowSplitLine) View.GONE else View.VISIBLE

            // The listener is set again on every bind so that it holds the item now bound, not one
            // from an earlier position.
            itemView.setOnClickListener { listener(item) }
        }
    }
}
