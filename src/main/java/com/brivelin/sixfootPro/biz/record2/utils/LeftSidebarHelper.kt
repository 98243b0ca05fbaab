/*
 * Wraps the record screen's side drawer, holding an optional RecordSidebarManager that
 * initSidebarManager creates and sets up with the layout binding and callbacks. Show and hide
 * calls go to that manager when it exists; before initialization they act on the DrawerLayout
 * directly using rightSheetContainer. updateDrawerWidth sizes that container from the screen
 * width.
 */
package com.brivelin.sixfootPro.biz.record2.utils

import android.content.Context
import android.content.res.Resources
import androidx.drawerlayout.widget.DrawerLayout
import com.brivelin.sixfoot.databinding.ActivityRecordMainV2Binding

class LeftSidebarHelper(
    private val binding: ActivityRecordMainV2Binding,
    private val gravity: Int
) {
    /**
     * Null until initSidebarManager runs; every public method checks it and either does nothing or
     * falls back to the binding.
     */
    private var sidebarManager: RecordSidebarManager? = null

    /**
     * Read from system display metrics on each access, so it reflects the whole display rather
     * than the activity window.
     */
    private val screenWidth: Int
        get() = Resources.getSystem().displayMetrics.widthPixels

    fun initSidebarManager(
        context: Context,
        onRadarChartChanged: ((Boolean) -> Unit)? = null,
        onCompassChanged: ((Boolean) -> Unit)? = null,
        onLineToGpsChanged: ((Boolean) -> Unit)? = null,
        onFeedbackUnreadChanged: ((Boolean) -> Unit)? = null
    ) {
        // Calling this again replaces the earlier manager and sets up the views once more.
        sidebarManager = RecordSidebarManager(
            context,
            binding,
            gravity,
            onRadarChartChanged,
            onCompassChanged,
            onLineToGpsChanged,
            onFeedbackUnreadChanged
        )
        sidebarManager?.setupViews()
    }

    /**
     * Does nothing before initialization.
     */
    fun refresh() {
        sidebarManager?.syncRadarAndCompass()
    }

    fun showSidebar() {
        // With a manager present, only refreshSettings is called here; the drawer is opened
        // directly only in the fallback path.
        sidebarManager?.let {
            it.refreshSettings()
        } ?: run {
            binding.drawerLayout.openDrawer(binding.rightSheetContainer)
        }
    }

    fun hideSidebar() {
        sidebarManager?.let {
            it.closeDrawerIfOpen()
        } ?: run {
            // Closes only if already open, so repeated hide calls are harmless.
            if (binding.drawerLayout.isDrawerOpen(binding.rightSheetContainer)) {
                binding.drawerLayout.closeDrawer(binding.rightSheetContainer)
            }
        }
    }

    // 侧边栏宽度设为屏幕宽度的 80%
    fun updateDrawerWidth() {
        // Example: a 1080 px wide screen gives 864 px.
        val width = (screenWidth * 0.8f).toInt()
        (binding.rightSheetContainer.layoutParams as DrawerLayout.LayoutParams).width = width
    }
}
