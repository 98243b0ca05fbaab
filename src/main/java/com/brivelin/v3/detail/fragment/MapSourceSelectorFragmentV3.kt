/*
 * Shows a bottom sheet where the user picks a map source from a four-column grid, switches four
 * map overlay preferences, imports or deletes custom sources, and opens offline maps.
 * buildMapSourceList merges the built-in sources from MapSourceUtils with the custom sources
 * stored in Realm into one MapSourceV2 list, and MapOptionAdapterV3 displays it. The adapter sends
 * clicks back to onMapSourceSelected, openCustomMapImport and showDeleteDialog. A chosen source is
 * reported through onSure as a MapSetting, together with the current state of the four toggles.
 * State is shared through EasySharePreference keys that are read when the view is built and
 * written on every change. The toggle handlers cast the host activity to RecordMainActivityV2.
 */
package com.brivelin.v3.detail.fragment

import android.app.Activity
import android.app.Dialog
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.GridLayoutManager
import com.amap.api.maps.model.LatLng
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.networkbench.agent.impl.instrumentation.NBSInstrumented
import com.obverio.maps.applib.utils.source.MapSourceUtils
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented
import com.brivelin.sixfoot.R
import com.brivelin.sixfoot.databinding.MapSourceSelectorFragmentBinding
import com.brivelin.sixfoot.lib.utils.EasySharePreference
import com.brivelin.sixfoot.lib.utils.ToastGlobal
import com.brivelin.sixfootPro.biz.record2.MapSetting
import com.brivelin.sixfootPro.biz.record2.RecordMainActivityV2
import com.brivelin.sixfootPro.biz.record2.custom.CustomMapSourceImportActivity
import com.brivelin.sixfootPro.biz.record2.fragment.MapSourceV2
import com.brivelin.sixfootPro.models.RMCustomMapSource
import com.brivelin.sixfootPro.realm.SixfootRealm
import com.brivelin.sixfootPro.ui.StandardPageSystemBars
import com.brivelin.v2.biz.flutter.SFRouter
import com.brivelin.v2.common.dialog.IOSDialogBuilder
import com.brivelin.v3.detail.adapter.MapOptionAdapterV3

/**
 * The location and zoom are used only to open the import screen. onSure receives every applied
 * MapSetting. When onOfflineRequest is non-null, it replaces the default offline-map route.
 */
@NBSInstrumented
class MapSourceSelectorFragmentV3(
    private val currentLocation: LatLng,
    private val zoom: Int,
    private val onSure: (MapSetting) -> Unit,
    private val onOfflineRequest: (() -> Unit)? = null
) : BottomSheetDialogFragment() {

    companion object {
        const val TAG = "MapSourceSelectorFragmentV3"
        const val ARG_LOCATION_LAT = "arg_location_lat"
        const val ARG_LOCATION_LNG = "arg_location_lng"
        const val ARG_ZOOM = "arg_zoom"

        /**
         * Only forwards its arguments to the primary constructor and writes nothing into an
         * arguments bundle.
         */
        fun create(
            latLng: LatLng,
            zoom: Int,
            onSure: (MapSetting) -> Unit,
            onOfflineRequest: (() -> Unit)? = null
        ): MapSourceSelectorFragmentV3 {
            return MapSourceSelectorFragmentV3(latLng, zoom, onSure, onOfflineRequest)
        }
    }

    /**
     * First touched by onCreateView. Every later access, including the adapter lookups in
     * refreshMapList, reads this same inflated layout.
     */
    private val binding: MapSourceSelectorFragmentBinding by lazy {
        MapSourceSelectorFragmentBinding.inflate(layoutInflater)
    }

    // 无参构造函数
    constructor() : this(LatLng(0.0, 0.0), 15, { setting ->
        // 默认回调，不做任何事情  
    }, null)

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val dialog = super.onCreateDialog(savedInstanceState) as BottomSheetDialog
        // The bottom sheet container is looked up in the show listener, so the background and
        // navigation bar styling are applied each time the dialog is shown.
        dialog.setOnShowListener {
            val bottomSheetDialog = it as BottomSheetDialog
            val bottomSheet = bottomSheetDialog.findViewById<FrameLayout>(com.velneria.ads.R.id.design_bottom_sheet)
            bottomSheet?.background = ContextCompat.getDrawable(requireContext(), R.drawable.bg_bottom_sheet_card)
            StandardPageSystemBars.applyWhiteNavigationBarSurface(dialog)
        }
        return dialog
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // 3001 is the same request code that openCustomMapImport uses. The list is rebuilt without
        // forcing a selection, so a newly imported source appears and the current choice stays as
        // it is.
        if (resultCode == Activity.RESULT_OK && requestCode == 3001) {
            refreshMapList(false)
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // 隐藏功能区域控制按钮
        binding.functionLayout.visibility = View.GONE

        // 准备地图源列表
        val mapSources = buildMapSourceList()

        // 获取当前选中的地图源ID
        val currentMapId =
            EasySharePreference.getPrefInstance(context).getString("selected_map_id", "mapgaode_satellite")
                    ?: "mapgaode_satellite"

        // 配置适配器
        val adapter = MapOptionAdapterV3(
            context = requireContext(),
            mapSources = mapSources.toMutableList(),
            selectedMapId = currentMapId,
            onItemClick = ::onMapSourceSelected,
            onAdd = ::openCustomMapImport,
            onDelete = ::showDeleteDialog
        )

        // 配置RecyclerView - 4列网格布局
        binding.recyclerView.layoutManager = GridLayoutManager(requireContext(), 4)
        // The adapter is installed only here, and refreshMapList depends on it being present.
        binding.recyclerView.adapter = adapter

        // 设置关闭按钮
        binding.closeImage.setOnClickListener { dismiss() }

        // 初始化开关状态
        val showFootprint =
            EasySharePreference.getPrefInstance(context).getBoolean("showFootprint", true)
        // The view's isSelected flag serves as the checkbox state. The handlers below flip it, and
        // MapSetting reads it. The footprint, collected-footprint and reference defaults are true.
        binding.footprintCheckBox.isSelected = showFootprint

        val showCollectedFootprint =
            EasySharePreference.getPrefInstance(context).getBoolean("showCollectedFootprint", true)
        binding.collectedFootprintCheckBox.isSelected = showCollectedFootprint

        val showTrack =
            EasySharePreference.getPrefInstance(context).getBoolean("showOrHideReference", true)
        binding.trackCheckBox.isSelected = showTrack

        // Unlike the other three toggles, this one defaults to false when nothing has been stored
        // yet.
        val showPlace =
            EasySharePreference.getPrefInstance(context).getBoolean("showCollectedPoint", false)
        binding.placeCheckBox.isSelected = showPlace

        // 设置开关点击事件
        binding.showFootprintLayout.setOnClickListener(::onFootprintToggleClicked)
        binding.showCollectedFootprintLayout.setOnClickListener(::onCollectedFootprintToggleClicked)
        binding.showTrackLayout.setOnClickListener(::onReferenceToggleClicked)
        binding.showCollectedPlaceLayout.setOnClickListener(::onCollectedPointToggleClicked)

        // 设置离线下载按钮
        binding.downloadButton.setOnClickListener(::onOfflineMapClicked)


    }

    /**
     * Built-in sources always come before custom ones. As a result, firstOrNull in refreshMapList
     * returns the first built-in source whenever any exists.
     */
    private fun buildMapSourceList(): List<MapSourceV2> {
        val list = ArrayList<MapSourceV2>()
        list.addAll(loadBuiltinMapSources())
        list.addAll(loadCustomMapSources())
        return list
    }

    /**
     * Null entries from the loader are dropped rather than wrapped.
     */
    private fun loadBuiltinMapSources(): List<MapSourceV2> {
        return MapSourceUtils.getInstance().loadMapSources(requireContext())
            .mapNotNull { source -> source?.let { MapSourceV2(it) } }
    }

    /**
     * A new Realm instance is obtained for each call and closed after the copy. The detached
     * copies keep the order returned by findAll.
     */
    private fun loadCustomMapSources(): List<MapSourceV2> {
        val result = mutableListOf<MapSourceV2>()
        val realm = SixfootRealm.getInstance().realm
        // 复制为非托管对象，关闭 realm 后仍可使用
        val sources = realm.copyFromRealm(realm.where(RMCustomMapSource::class.java).findAll())
        sources.forEach { custom ->
            result.add(MapSourceV2(customSource = custom))
        }
        realm.close()
        return result
    }

    private fun getRecordActivity(): RecordMainActivityV2 =
        activity as RecordMainActivityV2

    /**
     * Does nothing if the adapter has not been set yet. For example, if selectFirst is true and
     * the list starts with a built-in source, that source is applied through onSure with the
     * current toggle states, and its source id is saved. A custom entry would instead save its
     * numeric id converted to a string.
     */
    private fun refreshMapList(selectFirst: Boolean = false) {
        if (binding.recyclerView.adapter is MapOptionAdapterV3) {
            val adapter = binding.recyclerView.adapter as MapOptionAdapterV3
            // 构建新的地图源列表数据，包括新导入的自定义地图
            val mapSources = buildMapSourceList()
            // 更新适配器数据（使用replaceData方法）
            adapter.replaceData(mapSources, selectFirst = selectFirst)
            
            // 需要时自动选择第一个地图并应用
            if (selectFirst) {
                // Reads the list from the adapter after replaceData, so the source applied is the
                // one the adapter now shows first.
                val firstMapSource = adapter.getMapSources().firstOrNull()
                firstMapSource?.let { mapSource ->
                    // 调用onSure来应用地图源设置
                    onSure.invoke(
                        MapSetting(
                            mapSource,
                            binding.footprintCheckBox.isSelected,
                            binding.collectedFootprintCheckBox.isSelected,
                            binding.trackCheckBox.isSelected,
                            binding.placeCheckBox.isSelected
                        )
                    )
                    // 保存选中的地图ID
                    EasySharePreference.getPrefInstance(context).edit()
                        .putString(
                            "selected_map_id",
                            mapSource.source?.id ?: mapSource.customMapSource?.id?.toString() ?: ""
                        )
                        .apply()
                }
            }
        }
    }

    /**
     * The result is delivered to onActivityResult under request code 3001. The current location
     * and zoom are passed so the import screen can open at the same position.
     */
    private fun openCustomMapImport() {
        startActivityForResult(
            CustomMapSourceImportActivity.createIntent(
                requireActivity(),
                currentLocation.latitude,
                currentLocation.longitude,
                zoom
            ),
            3001
        )
    }

    /**
     * The id is stored exactly as the adapter passes it. onViewCreated reads it back on the next
     * opening to restore the highlight. The sheet stays open after a selection.
     */
    private fun onMapSourceSelected(id: String, mapSource: MapSourceV2) {
        // 调用回调
        onSure.invoke(
            MapSetting(
                mapSource,
                binding.footprintCheckBox.isSelected,
                binding.collectedFootprintCheckBox.isSelected,
                binding.trackCheckBox.isSelected,
                binding.placeCheckBox.isSelected
            )
        )

        // 保存选择
        EasySharePreference.getPrefInstance(context).edit()
            .putString("selected_map_id", id)
            .apply()
    }

    /**
     * The adapter decides whether deleting this entry should also apply a new default source, and
     * signals this through selectFirst.
     */
    private fun showDeleteDialog(id: Long, selectFirst: Boolean) {
        IOSDialogBuilder(requireContext())
            .setTitle(getString(R.string.dialog_title_notice))
            .setMessage("确认要删除吗？")
            .setNeutralButton("取消", null)
            .setNegativeButton("确认删除") { _, _ ->
                val realm = SixfootRealm.getInstance().realm
                // The lookup and delete run inside one write transaction. If no row matches the
                // id, the commit still runs, and the list is refreshed anyway.
                realm.beginTransaction()
                realm.where(RMCustomMapSource::class.java)
                    .equalTo("id", id)
                    .findFirst()?.deleteFromRealm()
                realm.commitTransaction()
                realm.close()
                // Runs after the Realm is closed. buildMapSourceList opens its own instance and
                // sees the row already removed.
                refreshMapList(selectFirst)
                ToastGlobal.showToast("删除成功")
            }
            .show()
    }

    // ========== 开关点击事件 ==========

    @SensorsDataInstrumented
    fun onFootprintToggleClicked(view: View) {
        // Each toggle handler follows the same order: flip the view state, persist it under its
        // key, then ask the host activity to redraw the matching layer.
        binding.footprintCheckBox.isSelected = !binding.footprintCheckBox.isSelected
        EasySharePreference.getPrefInstance(context).edit()
            .putBoolean("showFootprint", binding.footprintCheckBox.isSelected)
            .apply()
        // The overlay is redrawn after the preference is written, so the new value is the one the
        // redraw will read.
        getRecordActivity().refreshMapOverlay()
        
    }

    @SensorsDataInstrumented
    fun onCollectedFootprintToggleClicked(view: View) {
        binding.collectedFootprintCheckBox.isSelected = !binding.collectedFootprintCheckBox.isSelected
        EasySharePreference.getPrefInstance(context).edit()
            .putBoolean("showCollectedFootprint", binding.collectedFootprintCheckBox.isSelected)
            .apply()
        // This toggle clears the drawn track on the activity instead of refreshing the overlay.
        getRecordActivity().clearMapTrack()
        
    }

    @SensorsDataInstrumented
    fun onReferenceToggleClicked(view: View) {
        binding.trackCheckBox.isSelected = !binding.trackCheckBox.isSelected
        EasySharePreference.getPrefInstance(context).edit()
            .putBoolean("showOrHideReference", binding.trackCheckBox.isSelected)
            .apply()
        // Reloads the reference path on the map fragment after the "showOrHideReference"
        // preference has been saved.
        getRecordActivity().recordAMapFragment.getReferenceOverlay().loadPath()
        
    }

    @SensorsDataInstrumented
    fun onCollectedPointToggleClicked(view: View) {
        // This handler only stores the preference and calls nothing on the host activity.
        binding.placeCheckBox.isSelected = !binding.placeCheckBox.isSelected
        EasySharePreference.getPrefInstance(context).edit()
            .putBoolean("showCollectedPoint", binding.placeCheckBox.isSelected)
            .apply()
        
    }

    @SensorsDataInstrumented
    fun onOfflineMapClicked(view: View) {
        // The sheet is dismissed before either route runs. The Flutter page is opened with an
        // empty argument map only when no callback was supplied.
        dismiss()
        if (onOfflineRequest != null) {
            onOfflineRequest.invoke()
        } else {
            SFRouter.pushToFlutter("flutter://offlineMap", HashMap())
        }
        
    }

}
