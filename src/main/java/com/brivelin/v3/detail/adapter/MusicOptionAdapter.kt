/*
 * Lists MusicOption entries and marks at most one of them as chosen by comparing ids. The only
 * selection state is selectedId: setSelectedId stores it and rebinds every row, and each bind
 * shows the check icon when the row's id matches. Clicks only go to onMusicClick, so the caller
 * has to call setSelectedId for the check to move.
 */
package com.brivelin.v3.detail.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.brivelin.sixfoot.R

class MusicOptionAdapter(
    private val musicList: List<MusicOption>,
    private val onMusicClick: (MusicOption) -> Unit
) : RecyclerView.Adapter<MusicOptionAdapter.MusicViewHolder>() {

    /**
     * A null value means no row is checked.
     */
    private var selectedId: String? = null

    fun setSelectedId(id: String?) {
        selectedId = id
        // The previously checked position is not tracked, so every row is rebound.
        notifyDataSetChanged()
    }

    override fun getItemCount(): Int = musicList.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MusicViewHolder {
        val view = LayoutInflater.from(parent.context)
            .inflate(R.layout.item_music_option, parent, false)
        return MusicViewHolder(view)
    }

    override fun onBindViewHolder(holder: MusicViewHolder, position: Int) {
        val music = musicList[position]
        holder.bind(music, selectedId == music.id)
    }

    inner class MusicViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        private val container: View = view.findViewById(R.id.musicItemContainer)
        private val nameView: TextView = view.findViewById(R.id.tvMusicName)
        private val artistView: TextView = view.findViewById(R.id.tvMusicArtist)
        private val durationView: TextView = view.findViewById(R.id.tvMusicDuration)
        private val licenseView: TextView = view.findViewById(R.id.tvMusicLicense)
        private val checkIcon: ImageView = view.findViewById(R.id.ivCheckIcon)

        /**
         * The click listener is set again on each bind, so a recycled view reports the track it
         * currently shows.
         */
        fun bind(music: MusicOption, isSelected: Boolean) {
            nameView.text = music.name
            artistView.text = music.artist
            durationView.text = music.duration
            licenseView.text = music.license

            if (isSelected) {
                container.setBackgroundResource(R.drawable.bg_music_item)
                checkIcon.visibility = View.VISIBLE
            } else {
                container.setBackgroundResource(R.drawable.bg_music_item)
                checkIcon.visibility = View.GONE
            }

            container.setOnClickListener {
                onMusicClick.invoke(music)
            }
        }
    }
}
