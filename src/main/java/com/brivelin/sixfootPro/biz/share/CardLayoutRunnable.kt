/*
 * Widens the card to 0.75 of screen width and, only on first run, loads the footprint gallery
 * image into the card photo and starts StickItemTask in the background.
 */
package com.brivelin.sixfootPro.biz.share

import android.widget.ImageView
import android.widget.LinearLayout
import com.brivelin.sixfoot.R
import com.brivelin.sixfoot.lib.glide.GlideUtils
import org.jetbrains.anko.doAsync

internal class CardLayoutRunnable(private val activity: ShareFootprintActivity) : Runnable {
    override fun run() {
        val vg: LinearLayout = (activity.findViewById(R.id.llCard) as LinearLayout?)!!
        val vp = vg.layoutParams
        // A 1080-pixel screen gives 810.
        vp.width = (activity.resources.displayMetrics.widthPixels * 0.75).toInt()
        // Tag 1 marks the photo as already loaded; a missing or different tag loads it and sets
        // the tag.
        if (activity.findViewById(R.id.photoViewCard).getTag(R.id.footprintStickerId) == null ||
                activity.findViewById(R.id.photoViewCard).getTag(R.id.footprintStickerId).toString().toInt() != 1) {
            GlideUtils.loadImageWithoutCache(activity.footprint.gallery_url, activity.findViewById(R.id.photoViewCard) as ImageView)
            activity.findViewById(R.id.photoViewCard).setTag(R.id.footprintStickerId, 1)

            activity.doAsync {
                StickItemTask(this@CardLayoutRunnable).run()
            }
        }
    }
}
