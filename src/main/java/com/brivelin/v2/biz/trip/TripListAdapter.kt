/*
 * Shows trips in a RecyclerView, using one row layout for remote, downloaded and local trips. The
 * adapter owns tripList: setTripList replaces it and redraws every row, appendTrips adds to its
 * end and announces only the inserted range, and each bind reads the trip at its position.
 * TripViewHolder.bind fills a row from the flags the callbacks set beforehand: date header, split
 * line and local cache. It sends clicks through TripItemClickListener to the adapter's listener.
 * searchResult must be set before holders are created, because each holder copies it when built.
 */
package com.brivelin.v2.biz.trip

import android.annotation.SuppressLint
import android.support.v7.widget.RecyclerView
import android.text.TextUtils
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
import java.util.ArrayList
import java.util.Date
import java.util.Locale

/**
 * listener receives the trip of whichever row is clicked.
 */
class TripListAdapter(val listener:(ResponseTrackDetail)->Unit) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    /**
     * Read only when a holder is created, so a later change affects only holders built afterwards.
     */
    var searchResult = false
    val tripList = ArrayList<ResponseTrackDetail>()

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // The cast holds because createTripViewHolder is the only source of holders.
        bindTrip(holder as TripViewHolder, position)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int)= createTripViewHolder(parent, viewType)

    fun setTripList(trips: List<ResponseTrackDetail>?){
        tripList.clear()
        // Null or empty input leaves the list empty, but the change is still announced.
        if (trips!=null && !CollectionUtils.isEmpty(trips)) {
            tripList.addAll(trips)
        }
        notifyDataSetChanged()
    }

    fun appendTrips(trips: List<ResponseTrackDetail>){
        val prevSize = tripList.size
        tripList.addAll(trips)
        // Example: with 5 trips listed and 3 added, positions 5 to 7 are announced as inserted.
        notifyItemRangeInserted(prevSize, trips.size)
    }

    fun createTripViewHolder(parent: ViewGroup, viewType: Int): TripViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.v2_part_remote_trip_item, parent, false)
        return TripViewHolder(view, searchResult)
    }

    override fun getItemCount(): Int {
        return tripList.size
    }

    fun bindTrip(holder: TripViewHolder, position: Int) {
        val trip = tripList[position]
        holder.bind(trip, listener)
    }

    /**
     *
     * 远程轨迹、下载轨迹及本地轨迹公用behavior
     */
    class TripViewHolder(itemView: View, private val searchResult: Boolean) : RecyclerView.ViewHolder(itemView){

        @SuppressLint("SetTextI18n")
        fun bind(item: ResponseTrackDetail, listener: (ResponseTrackDetail) -> Unit){
            itemView.findViewById<TextView>(R.id.tvArticleTitle).text = item.name
            itemView.findViewById<TextView>(R.id.tvTripType).text = TrackDataFormater.getTripTypeNameWithoutIcon(itemView.context, item.activity)
            itemView.findViewById<TextView>(R.id.tvTripDifficulty).text = TrackDataFormater.getTripDifficultyName(itemView.context, item.difficulty)
            // Spaces are stripped from each icon-plus-value string; the elevation line then gets
            // "m" appended after stripping.
            itemView.findViewById<IconFontTextView>(R.id.tvTripDistance).text = itemView.resources.getString(R.string.iconWithDistance, TrackDataFormater.formatDistanceWithUnit(item.distance)).replace(" ", "")
            itemView.findViewById<IconFontTextView>(R.id.tvTripDuration).text = itemView.resources.getString(R.string.iconWithDuration, TrackDataFormater.formatDuration(item.duration)).replace(" ", "")
            itemView.findViewById<IconFontTextView>(R.id.tvTripElevation).text = itemView.resources.getString(R.string.iconWithElevationUphill, TrackDataFormater.formatElevation(item.accum_uphill)).replace(" ", "") + "m"

            // For local tracks, synced plus isContinueRecord is checked first, because that case
            // must win over the plain synced branch.
            if(item.isLocalTrack){
                if(item.didSyncedToServer && item.isContinueRecord) {
                    itemView.findViewById<TextView>(R.id.tvSyncState).text = "\u672a\u540c\u6b65" //未同步
                    itemView.findViewById<TextView>(R.id.tvSyncState).setBackgroundResource(R.drawable.no_sync_state_drawable)
                }else if(item.didSyncedToServer){
                    itemView.findViewById<TextView>(R.id.tvSyncState).text = "\u5df2\u4e0a\u4f20" //已上传
                    itemView.findViewById<TextView>(R.id.tvSyncState).setBackgroundResource(R.drawable.sync_state_drawable)
                }else{
                    itemView.findViewById<TextView>(R.id.tvSyncState).text = "\u672a\u4e0a\u4f20" //未上传
                    itemView.findViewById<TextView>(R.id.tvSyncState).setBackgroundResource(R.drawable.no_sync_state_drawable)
                }
                // A local track without sketch_url falls back to thumbnailCover with no
                // placeholder.
                if (TextUtils.isEmpty(item.sketch_url)) {
                    //创建轨迹暂无封面图
                    GlideUtils.loadImage(item.thumbnailCover, itemView.findViewById<ImageView>(R.id.ivArticleCover))
                }else{
                    GlideUtils.loadImage(item.sketch_url, itemView.findViewById<ImageView>(R.id.ivArticleCover), com.belvivex.circlelib.R.drawable.default_sketch_image)
                }
            }else{
                // Remote trips always load sketch_url with the default placeholder, and their
                // state label follows isLocalCached as set by the callbacks from Realm.
                GlideUtils.loadImage(item.sketch_url, itemView.findViewById<ImageView>(R.id.ivArticleCover), com.belvivex.circlelib.R.drawable.default_sketch_image)

                if(item.isLocalCached){
                    itemView.findViewById<TextView>(R.id.tvSyncState).text = "\u5df2\u4e0b\u8f7d" //已下载
                    itemView.findViewById<TextView>(R.id.tvSyncState).setBackgroundResource(R.drawable.sync_state_drawable)
                }else{
                    itemView.findViewById<TextView>(R.id.tvSyncState).text = "\u672a\u4e0b\u8f7d" //未下载
                    itemView.findViewById<TextView>(R.id.tvSyncState).setBackgroundResource(R.drawable.no_sync_state_drawable)
                }
            }

            // The local-or-cloud tag is shown only in search lists, where both kinds are mixed.
            if(searchResult) {
                itemView.findViewById<TextView>(R.id.tvLocalOrRemote).visibility = View.VISIBLE
                itemView.findViewById<TextView>(R.id.tvLocalOrRemote).text = if (item.isLocalTrack) "本地" else "云端"
            }else{
                itemView.findViewById<TextView>(R.id.tvLocalOrRemote).visibility = View.GONE
            }

            // Both years use the default locale; a trip from an earlier year gets its year and a
            // slash before the month-day text, and one from the current year gets only the
            // month-day text.
            if (item.isShowDateTime){
                val occurtime = item.getUTCOccurtime()
                val currentYearFormatter = SimpleDateFormat("yyyy", Locale.getDefault())
                val currentYear = currentYearFormatter.format(Date(System.currentTimeMillis()))
                val year = SimpleDateFormat("yyyy", Locale.getDefault()).format(Date(occurtime))
                // the year is only shown for trips outside the current year
                var yearSpec = if (currentYear==year) "" else year+"/"

                itemView.findViewById<TextView>(R.id.tvTripDate).text = "$yearSpec${DateTimeUtils.getMMDDDateTime(occurtime)}"
            }else{
                // The text is cleared rather than left alone, so a recycled row does not keep
                // another trip's date.
                itemView.findViewById<TextView>(R.id.tvTripDate).text = ""
            }

            // Exactly one of the split line and the dummy line is visible in each row.
            itemView.findViewById<View>(R.id.viewSplitLine).visibility = if(item.isShowSplitLine) View.VISIBLE else View.GONE
            itemView.findViewById<View>(R.id.viewDummyLine).visibility = if(!item.isShowSplitLine) View.VISIBLE else View.GONE

            // A fresh listener is set on every bind, so a click on a recycled row carries the trip
            // bound to it now.
            itemView.setOnClickListener(TripItemClickListener(this, item, listener))
        }
    }

}
