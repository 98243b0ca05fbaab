/*
 * Loads the footprints of one track from Realm as detached copies and shows one pager page per
 * footprint. The pager starts at the requested position, clamped into range. If there are no
 * footprints, or the load throws, the activity finishes before any view is set. Pages read the
 * loaded list through the host's accessors, and a finished video moves the pager on by one. The
 * pager's view id is kept across recreation, so the fragment manager restores its pages into the
 * same container.
 */
package com.brivelin.sixfootPro.biz.record2

import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.view.View
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentStatePagerAdapter
import androidx.viewpager.widget.ViewPager
import com.brivelin.sixfoot.http.response.ResponseFootprintDetail
import com.brivelin.sixfootPro.models.RMFootprintTable
import com.brivelin.sixfootPro.realm.SixfootRealm
import com.brivelin.sixfootPro.utils.RecordHelper
import io.realm.Sort

/**
 * Full-screen pager over the footprints of the track being recorded, opened from the record map's
 * footprint card at the selected footprint (written for this build: the activity was missing).
 * Pages are FootprintGuideFragmentV2, which reads [isLocalRecord], [getLocalFootprints] and
 * [getFootprintDetails] from this host and calls [onVideoPlaybackEnded].
 */
class FootprintGuideActivityV2 : AppCompatActivity() {

    companion object {
        const val EXTRA_POSITION = "extra_position"
        const val EXTRA_TRACK_ID = "extra_track_id"
        /**
         * Saved so that a recreated pager gets the id its restored fragments were attached to.
         */
        private const val KEY_PAGER_ID = "key_pager_id"

        @JvmStatic
        @JvmOverloads
        fun start(context: Context, position: Int, trackId: Long = RecordHelper.getRecordingTrackId()) {
            val intent = Intent(context, FootprintGuideActivityV2::class.java)
                .putExtra(EXTRA_POSITION, position)
                .putExtra(EXTRA_TRACK_ID, trackId)
            // Starting an activity from a non-activity context needs the new-task flag; without
            // it, Android rejects the start.
            if (context !is android.app.Activity) intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            context.startActivity(intent)
        }

        /** Footprints of [trackId] detached from Realm, oldest first (the map's marker order). */
        fun loadFootprints(trackId: Long): List<RMFootprintTable> {
            val realm = SixfootRealm.getInstance().realm
            try {
                val rows = realm.where(RMFootprintTable::class.java).equalTo("trackId", trackId)
                    .sort("id", Sort.ASCENDING).findAll()
                // copyFromRealm detaches the rows, so the list stays usable after the realm is
                // closed in finally.
                return realm.copyFromRealm(rows)
            } finally {
                realm.close()
            }
        }
    }

    private var footprints: List<RMFootprintTable> = emptyList()
    private lateinit var pager: ViewPager

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val trackId = intent.getLongExtra(EXTRA_TRACK_ID, RecordHelper.getRecordingTrackId())
        // Any failure in the load counts as having no footprints.
        footprints = runCatching { loadFootprints(trackId) }.getOrDefault(emptyList())
        if (footprints.isEmpty()) {
            finish()
            return
        }
        pager = ViewPager(this).apply {
            // Reuses the saved id when there is one; otherwise generates a fresh id.
            id = savedInstanceState?.getInt(KEY_PAGER_ID, View.NO_ID)?.takeIf { it != View.NO_ID }
                ?: View.generateViewId()
            setBackgroundColor(Color.BLACK)
        }
        setContentView(pager)
        // Only the visible page is resumed; the other pages are held at most at started.
        pager.adapter = object : FragmentStatePagerAdapter(supportFragmentManager, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {
            override fun getCount(): Int = footprints.size
            override fun getItem(position: Int): Fragment = FootprintGuideFragmentV2.newInstance(position)
        }
        // The start position is clamped into range: position 7 with 5 footprints opens page 4, and
        // a negative position opens page 0.
        pager.currentItem = intent.getIntExtra(EXTRA_POSITION, 0).coerceIn(0, footprints.lastIndex)
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        // pager is never set when onCreate finished early, so the check avoids touching an
        // uninitialized property.
        if (::pager.isInitialized) outState.putInt(KEY_PAGER_ID, pager.id)
    }

    fun isLocalRecord(): Boolean = true

    fun getLocalFootprints(): List<RMFootprintTable> = footprints

    fun getFootprintDetails(): List<ResponseFootprintDetail> = emptyList()

    /** A video page finished: move on to the next page, if any. */
    fun onVideoPlaybackEnded() {
        // On the last page nothing happens: with 5 footprints, playback ending on page 4 leaves
        // the pager there.
        if (::pager.isInitialized && pager.currentItem < footprints.lastIndex) {
            pager.currentItem = pager.currentItem + 1
        }
    }
}
