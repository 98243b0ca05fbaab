/*
 * Shows a bottom-sheet grid of map sources, built-in ones from MapSourceUtils followed by custom
 * ones read from Realm, and reports a tapped source id to the caller through onMapSelected. show()
 * builds the adapter, wires its three callbacks (select, import, delete) and opens the dialog,
 * while refresh() and the delete flow reload the list through getAllMapSource(). In
 * download-guidance mode a tap is rechecked against a freshly loaded list and against offline
 * capability, and a single guidance toast appears once the sheet has settled. The dialog, adapter
 * and current toast live in fields that these methods share, and every dismissal of the dialog
 * cancels the toast.
 */
package com.brivelin.v2.biz.offline

import android.app.Activity
import android.view.View
import android.widget.FrameLayout
import android.widget.Toast
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.GridLayoutManager
import com.amap.api.maps.model.LatLng
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.obverio.maps.applib.utils.source.MapSourceUtils
import com.brivelin.sixfoot.R
import com.brivelin.sixfoot.databinding.MapSourceSelectorFragmentBinding
import com.brivelin.sixfoot.lib.utils.ToastGlobal
import com.brivelin.sixfootPro.biz.marker.data.OfflineAreaSourceCapability
import com.brivelin.sixfootPro.biz.record2.custom.CustomMapSourceImportActivity
import com.brivelin.sixfootPro.biz.record2.fragment.MapSourceV2
import com.brivelin.sixfootPro.models.RMCustomMapSource
import com.brivelin.sixfootPro.realm.SixfootRealm
import com.brivelin.v2.common.dialog.IOSDialogBuilder
import com.brivelin.v3.detail.adapter.MapOptionAdapterV3

/**
 * 离线地图预览的地图源选择弹窗。
 *
 * 普通模式（[downloadGuidance] = false）：
 * 点中图源后只做「点中的是不是这张图」的兜底校验，再交给 [onMapSelected]。
 *
 * 下载引导模式（[downloadGuidance] = true）：
 * 行点击先从最新图源列表里重新定位当前 id；
 * 图源不存在或不可离线下载时刷新图源列表并提示重选。
 * [onMapSelected] 返回 true 时关闭弹窗，否则只刷新列表。
 * 弹窗状态稳定后会提示一次图源的离线下载情况。
 */
class OfflineMapPreviewMapSourceSheet(
    private val activity: Activity,
    private val selectedMapId: String,
    private val currentCenterProvider: () -> LatLng,
    private val currentZoomProvider: () -> Int,
    private val onMapSelected: (MapSourceID: String) -> Boolean,
    private val onInventoryChanged: (() -> Unit)? = null,
    // 下载引导模式（见类注释），行为分流在 show() 的图源点击回调里。
    private val downloadGuidance: Boolean = false,
) {
    /**
     * Set in show() and cleared by dismiss(). isShowing() and showGuidanceToast() read it, so a
     * guidance toast can appear only while a dialog exists.
     */
    private var dialog: BottomSheetDialog? = null
    /**
     * Stays null until show() runs, so calling refresh() before then does nothing.
     */
    private var adapter: MapOptionAdapterV3? = null
    /**
     * Holds only the latest guidance toast, so a new one replaces the old one and the delayed
     * cancel can tell whether its toast is still current.
     */
    private var guidanceToast: Toast? = null

    fun isShowing(): Boolean = dialog?.isShowing == true

    fun dismiss() {
        cancelGuidanceToast()
        dialog?.dismiss()
        dialog = null
    }

    /**
     * Reloads both built-in and custom sources from scratch and passes the flag to the adapter
     * unchanged.
     */
    fun refresh(scrollToNewItem: Boolean = false) {
        adapter?.refreshData(getAllMapSource(), scrollToNewItem)
    }

    fun show() {
        // Stops a second dialog from opening over the current one and avoids attaching a window to
        // a finishing or destroyed activity.
        if (isShowing() || activity.isFinishing || activity.isDestroyed) return
        val binding = MapSourceSelectorFragmentBinding.inflate(activity.layoutInflater)
        binding.functionLayout.visibility = View.GONE
        binding.downloadButton.visibility = View.GONE

        val allMapSource = getAllMapSource()
        adapter = MapOptionAdapterV3(
            activity,
            allMapSource,
            selectedMapId,
            { mapSourceID, fromAdapter ->
                val selectedSource = if (downloadGuidance) {
                    // Looks up the tapped id in a freshly loaded list, so a source removed or
                    // changed since the adapter was filled yields null or an object different from
                    // the adapter's copy.
                    getAllMapSource().firstOrNull { it.mapSource.id == mapSourceID }
                } else {
                    fromAdapter
                }
                // In normal mode both arguments are the adapter's item. In guidance mode a
                // mismatch reloads the adapter's list and asks the user to pick again instead of
                // reporting the id.
                if (!OfflineAreaSourceCapability.isSameSource(fromAdapter, selectedSource)) {
                    adapter?.refreshData(getAllMapSource(), false, true)
                    showGuidanceToast("图源配置已变化，请重新选择")
                    return@MapOptionAdapterV3
                }
                // Only guidance mode checks offline capability, and it checks the adapter's item.
                if (downloadGuidance && !OfflineAreaSourceCapability.isAvailableOffline(activity, fromAdapter)) {
                    adapter?.refreshData(getAllMapSource(), false, true)
                    showGuidanceToast("当前图源不支持离线下载，请选择其他图源")
                    return@MapOptionAdapterV3
                }
                val accepted = onMapSelected(mapSourceID)
                // The callback's answer matters only in guidance mode: true closes the sheet, and
                // false keeps it open with a reloaded list. In normal mode the sheet stays open
                // whatever the callback returns.
                if (downloadGuidance && accepted) {
                    dismiss()
                } else {
                    if (downloadGuidance) {
                        adapter?.refreshData(getAllMapSource(), false, true)
                    }
                }
            },
            {
                // The map's current center and zoom are read when the import entry is tapped, not
                // when the sheet opens.
                val center = currentCenterProvider()
                CustomMapSourceImportActivity.start(
                    activity,
                    center.latitude,
                    center.longitude,
                    currentZoomProvider(),
                )
            },
            { id, isOnline ->
                showDeleteWarnDialog(id, isOnline)
            },
        )
        binding.recyclerView.layoutManager = GridLayoutManager(activity, 4)
        binding.recyclerView.adapter = adapter

        binding.closeImage.setOnClickListener {
            dialog?.dismiss()
        }

        val bottomSheetDialog = BottomSheetDialog(activity)
        bottomSheetDialog.setContentView(binding.root)
        bottomSheetDialog.setOnShowListener {
            // Finds the sheet container view by id to replace its background. The guidance setup
            // below also needs this view and is skipped if it is not found.
            val sheet = (it as BottomSheetDialog)
                .findViewById<FrameLayout>(com.velneria.ads.R.id.design_bottom_sheet)
            sheet?.background = ContextCompat.getDrawable(activity, R.drawable.bg_bottom_sheet_card)
            if (downloadGuidance && sheet != null) {
                val bottomSheetBehavior = BottomSheetBehavior.from(sheet)
                // Local to this show-listener call. Both the state callback and the post below may
                // call showGuidance(), and this flag lets only the first call show a toast.
                var shown = false
                fun showGuidance() {
                    if (shown || !bottomSheetDialog.isShowing) return
                    shown = true
                    // If at least one source can be downloaded offline, the user is told the
                    // current one cannot. If none can, they are asked to add a valid source first.
                    val message = if (getAllMapSource().any {
                            OfflineAreaSourceCapability.isAvailableOffline(activity, it)
                        }
                    ) {
                        "当前图源不支持离线下载，请选择其他图源"
                    } else {
                        "暂无可下载图源，请先添加有效图源"
                    }
                    showGuidanceToast(message)
                }
                bottomSheetBehavior.addBottomSheetCallback(object : BottomSheetBehavior.BottomSheetCallback() {
                    override fun onStateChanged(bottomSheet: View, newState: Int) {
                        if (newState == BottomSheetBehavior.STATE_EXPANDED ||
                            newState == BottomSheetBehavior.STATE_COLLAPSED
                        ) {
                            // Posting defers the toast until the state change has been processed.
                            bottomSheet.post {
                                showGuidance()
                            }
                        }
                    }

                    override fun onSlide(bottomSheet: View, slideOffset: Float) = Unit
                })
                // 拖动或回弹中先不提示，等状态稳定后由回调触发
                sheet.post {
                    if (bottomSheetBehavior.state != BottomSheetBehavior.STATE_SETTLING &&
                        bottomSheetBehavior.state != BottomSheetBehavior.STATE_DRAGGING
                    ) {
                        showGuidance()
                    }
                }
            }
        }
        // Also covers the close button and back or outside dismissal, which do not go through
        // dismiss().
        bottomSheetDialog.setOnDismissListener {
            cancelGuidanceToast()
        }
        dialog = bottomSheetDialog
        bottomSheetDialog.show()
    }

    private fun showGuidanceToast(message: String) {
        // No toast is shown without an open dialog window. The decor view is used only to schedule
        // the cancel.
        val anchor = dialog?.window?.decorView ?: return
        cancelGuidanceToast()
        val toast = Toast.makeText(activity, message, Toast.LENGTH_LONG)
        guidanceToast = toast
        toast.show()
        // After 2500 ms the toast is cancelled, but only if no newer toast has replaced it. For
        // example, a second toast shown at 1000 ms is not cut short by the first timer and lasts
        // until its own timer fires at 3500 ms.
        anchor.postDelayed({
            if (guidanceToast === toast) {
                cancelGuidanceToast()
            }
        }, 2500)
    }

    private fun cancelGuidanceToast() {
        guidanceToast?.cancel()
        guidanceToast = null
    }

    private fun getAllMapSource(): List<MapSourceV2> {
        val result = ArrayList<MapSourceV2>()
        // Null entries from the loader are skipped, and built-in sources come first in the list.
        MapSourceUtils.getInstance().loadMapSources(activity).forEach {
            if (it != null) result.add(MapSourceV2(it))
        }
        // Custom sources are copied out of Realm so the list stays usable after this realm is
        // closed just below.
        SixfootRealm.getInstance().realm.let { realm ->
            realm.copyFromRealm(
                realm.where(RMCustomMapSource::class.java).findAll(),
            ).forEach {
                result.add(MapSourceV2(customMapSource = it))
            }
            realm.close()
        }
        return result
    }

    private fun showDeleteWarnDialog(id: Long, isOnline: Boolean) {
        IOSDialogBuilder(activity)
            .setTitle(R.string.dialog_title_notice)
            .setMessage("确认要删除吗？")
            .setNeutralButton("取消", null)
            .setNegativeButton("确认删除") { _, _ ->
                val realm = SixfootRealm.getInstance().realm
                // The delete runs in one transaction. If no row has this id, findFirst returns
                // null and nothing is deleted, but the transaction still commits and the success
                // toast still shows.
                realm.beginTransaction()
                realm.where(RMCustomMapSource::class.java)
                    .equalTo("id", id)
                    .findFirst()?.deleteFromRealm()
                realm.commitTransaction()
                realm.close()
                // isOnline is passed on as refresh()'s scroll flag.
                refresh(isOnline)
                // Lets the caller update its own state after a custom source is removed.
                onInventoryChanged?.invoke()
                ToastGlobal.showToast("删除成功")
            }
            .show()
    }
}
