/*
 * Bottom-sheet panel for picking the map's base source and toggling its overlay layers, hosted by
 * RecordMainActivityV2. The list combines sources from MapSourceUtils with custom sources stored
 * in Realm. Google sources are hidden unless region detection reports OUTSIDE_MAINLAND_CHINA.
 * Detection runs when the view is created and again after the shared view model's location moves
 * 100 m or more. A choice is pushed to RecordViewModel and its id is saved under
 * "selected_map_id", which later decides whether a Google source is selected. Toggling a layer
 * saves a boolean preference and, for three of the four toggles, asks the activity to redraw.
 */
package com.brivelin.sixfootPro.biz.record2.fragment

import android.app.Activity
import android.app.Dialog
import android.content.Intent
import android.location.Location
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.core.content.ContextCompat
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.GridLayoutManager
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.obverio.maps.applib.utils.source.MapSourceUtils
import com.brivelin.sixfoot.R
import com.brivelin.sixfoot.databinding.MapSourceSelectorFragmentBinding
import com.brivelin.sixfoot.lib.utils.EasySharePreference
import com.brivelin.sixfoot.lib.utils.ToastGlobal
import com.brivelin.sixfootPro.biz.record2.CustomViewModelStoreOwner
import com.brivelin.sixfootPro.biz.record2.MapSetting
import com.brivelin.sixfootPro.biz.record2.RecordMainActivityV2
import com.brivelin.sixfootPro.biz.record2.RecordViewModel
import com.brivelin.sixfootPro.biz.record2.custom.CustomMapSourceImportActivity
import com.brivelin.sixfootPro.biz.record2.region.MainlandChinaRegionDetector
import com.brivelin.sixfootPro.models.RMCustomMapSource
import com.brivelin.sixfootPro.realm.SixfootRealm
import com.brivelin.v2.biz.offline.V2MapTileDownloadPreviewActivity
import com.brivelin.v2.common.dialog.IOSDialogBuilder
import com.brivelin.v3.detail.adapter.MapOptionAdapterV3
import kotlinx.coroutines.launch
import com.brivelin.sixfootPro.biz.record2.region.GoogleMapSourcePolicy

/**
 * 底部地图控制面板入口。
 *
 * 按境内外区域展示地图源，并分发地图底层开关动作。
 */
class MapSourceSelectorFragment : BottomSheetDialogFragment() {
    companion object {
        const val TAG = "MapSourceSelectorFragment"
    }

    /**
     * onCreateView returns this binding's root, so the adapter, click listeners and
     * updateMapOptions all work on this one inflated view.
     */
    private val binding by lazy { MapSourceSelectorFragmentBinding.inflate(layoutInflater) }
    /**
     * Lazy because it needs a context; it is first touched inside the coroutine started by
     * refreshMapSourceRegion, after the fragment is attached.
     */
    private val regionDetector by lazy { MainlandChinaRegionDetector(requireContext()) }
    /** 当前地图选择面板是否应展示境外可见地图源。 */
    private var outsideMainlandChina: Boolean = false

    /** 最后一次刷新区域请求序号，避免异步判定结果乱序覆盖。 */
    private var refreshSerial: Int = 0

    /** 最近一次参与区域判定的定位点，位置变化过大时触发重新判定。 */
    private var lastLocation: Location? = null



        /**
         * Obtained from CustomViewModelStoreOwner.INSTANCE rather than from this fragment, so the
         * instance and its LiveData come from that shared store; NewInstanceFactory requires
         * RecordViewModel to have a no-argument constructor.
         */
        val viewModel by lazy { ViewModelProvider(CustomViewModelStoreOwner.INSTANCE,ViewModelProvider.NewInstanceFactory()).get(RecordViewModel::class.java)}

    /**
     * 加载系统提供的地图源。
     * @return 系统地图源领域对象列表
     */
    private fun loadSystemMapSources(): MutableList<MapSourceV2>{
        val sources = mutableListOf<MapSourceV2>()
        // Null entries returned by loadMapSources are skipped rather than wrapped.
        MapSourceUtils.getInstance()
            .loadMapSources(requireContext())
            .forEach { source ->
                source?.let {
                    sources.add(MapSourceV2(it))
                }
            }
        return sources
    }

    /**
     * 获取地图记录页容器。
     * @return 当前附着的地图记录页容器
     */
    private fun getRecordActivity(): RecordMainActivityV2 {
        return activity as RecordMainActivityV2
    }

    /**
     * 加载 realm 中的自定义地图源。
     * @return 可展示在地图源列表中的自定义地图源列表
     */
    private fun loadCustomMapSources(): MutableList<MapSourceV2>{
        val sources = mutableListOf<MapSourceV2>()
        val realm = SixfootRealm.getInstance().realm
        // copyFromRealm detaches the results, so the wrapped objects stay readable after the realm
        // is closed below.
        val queryAll = realm.copyFromRealm(realm.where(RMCustomMapSource::class.java).findAll())
        queryAll.forEach {
            sources.add(MapSourceV2(customSource = it))
        }
        realm.close()
        return sources
    }

    /**
     * 获取当前底部控制面板可见的全部地图源。
     * @return 当前用户可选的地图源列表，境内场景会排除 Google 地图源
     */
    private fun getAllMapSources(): MutableList<MapSourceV2>{
        val sources = mutableListOf<MapSourceV2>()
        sources.addAll(loadSystemMapSources())
        sources.addAll(loadCustomMapSources())
        // outsideMainlandChina starts false, so any list built before the first detection finishes
        // already excludes Google sources.
        if (!outsideMainlandChina) {
            sources.removeAll { it.hasGoogleSource() }
        }
        return sources
    }

    /**
     * 判断当前选中的地图源是否为 Google 地图源。
     * @return 当前选中内置或自定义 Google 地图源时返回 true
     */
    private fun isSelectedGoogleMapSource(): Boolean {
        // The live map setting is checked first; the saved id is consulted only when that setting
        // is absent or not Google.
        viewModel.mapSetting.value?.mapSource?.let { source ->
            if (source.hasGoogleSource()) {
                return true
            }
        }

        val preference = EasySharePreference.getPrefInstance(context)
        val selectedMapId = preference.getString("selected_map_id", "mapgaode_satellite") ?: return false
        return selectedMapId.toLongOrNull()?.let { selectedCustomMapId ->
            loadCustomMapSources().firstOrNull { source ->
                source.customSource?.id == selectedCustomMapId
            }?.hasGoogleSource() == true
        } ?: MapSourceUtils.getInstance().findMapSource(context, selectedMapId).let { source ->
            MapSourceV2(source).hasGoogleSource()
        }
    }

    /**
     * 根据最新定位刷新境内外地图源展示策略。
     *
     * 先按主判定结果更新，再用兜底判定结果校正；只有最新一次请求的结果会生效。
     *
     * @param location 最新定位，默认取 ViewModel 中的当前定位
     */
    private fun refreshMapSourceRegion(location: Location? = viewModel.location.value) {
        lastLocation = location
        // Each call takes a new serial number. A result is applied only if no newer call has
        // started while detection was suspended.
        val currentSerial = ++refreshSerial

        // Scoped to the view lifecycle, so pending detection is cancelled when the view is
        // destroyed.
        viewLifecycleOwner.lifecycleScope.launch {
            val detectedRegion = regionDetector.detectRegion(location)
            // Example: calls 1 and 2 overlap, refreshSerial is 2, and call 1's result arrives late
            // and returns here without being applied.
            if (currentSerial != refreshSerial) return@launch
            // The second argument is true for every region except OUTSIDE_MAINLAND_CHINA. This
            // lets updateRegion move a selected Google source to the first allowed one.
            updateRegion(detectedRegion, detectedRegion != MainlandChinaRegionDetector.Region.OUTSIDE_MAINLAND_CHINA)

            // The fallback detection runs after the primary result is applied. It can reverse that
            // result and trigger a second list refresh.
            val fallbackRegion = regionDetector.detectRegionFallback(location)
            if (currentSerial != refreshSerial) return@launch
            updateRegion(fallbackRegion, fallbackRegion != MainlandChinaRegionDetector.Region.OUTSIDE_MAINLAND_CHINA)
        }
    }

    /**
     * 更新区域判定结果，并按区域变化或兜底命中情况刷新地图源列表。
     * @param region 最新区域判定结果
     * @param shouldFallbackToMainlandSource 是否应按中国内地地图源兜底
     */
    private fun updateRegion(region: MainlandChinaRegionDetector.Region, shouldFallbackToMainlandSource: Boolean) {
        val nextOutsideMainlandChina = region == MainlandChinaRegionDetector.Region.OUTSIDE_MAINLAND_CHINA
        val changed = outsideMainlandChina != nextOutsideMainlandChina
        outsideMainlandChina = nextOutsideMainlandChina
        // Example: the panel was outside, the new region is not, and the current selection is
        // Google. Then changed and shouldSelectFirstSource are both true, the list drops Google,
        // and the first remaining entry becomes the selection.
        val shouldSelectFirstSource = shouldFallbackToMainlandSource && isSelectedGoogleMapSource()
        if (changed || shouldSelectFirstSource) {
            updateMapOptions(shouldSelectFirstSource)
        }
    }



    /**
     * 更新 map 选项
     */
    private fun updateMapOptions(shouldSelectFirstSource: Boolean = false){
        val adapter = binding.recyclerView.adapter
        // Does nothing until onViewCreated has installed the adapter.
        if (adapter is MapOptionAdapterV3) {
            adapter.replaceData(getAllMapSources(), shouldSelectFirstSource)
            if (shouldSelectFirstSource) {
                adapter.getMapSources().firstOrNull()?.let { source ->
                    viewModel.flushMapSetting(
                        MapSetting(
                            mapSource = source,
                            showFootprint = binding.footprintCheckBox.isSelected,
                            showCollectedFootprint = binding.collectedFootprintCheckBox.isSelected,
                            showTrack = binding.trackCheckBox.isSelected,
                            showCollectedPoint = binding.placeCheckBox.isSelected
                        )
                    )
                    EasySharePreference.getPrefInstance(context).edit().apply {
                        // Either the built-in string id or the custom Long id as text.
                        // isSelectedGoogleMapSource tells these apart by whether the text parses
                        // as a Long.
                        putString("selected_map_id", source.source?.id ?: source.customSource?.id?.toString().orEmpty())
                        apply()
                    }
                }
            }
        }
    }

    /**
     * 显示删除自定义地图对话框
     *
     * @param id id
     */
    private fun showDeleteCustomMapDialog(id: Long,isFromOnlineSource:Boolean) {
        IOSDialogBuilder(requireContext())
            .setTitle(getString(R.string.dialog_title_notice))
            .setMessage("确认要删除吗？")
            .setNeutralButton("取消", null)
            .setNegativeButton("确认删除"
            ) { dialog, which ->
                val realm = SixfootRealm.getInstance().realm
                // The lookup and delete run inside one transaction; if no row has this id, an
                // empty transaction is committed.
                realm.beginTransaction()
                val mapSource =
                    realm.where(RMCustomMapSource::class.java).equalTo("id", id).findFirst() as RMCustomMapSource?
                mapSource?.deleteFromRealm()
                realm.commitTransaction()
                realm.close()
                // isFromOnlineSource is passed as shouldSelectFirstSource. When it is true, the
                // first listed source is applied and saved after the deletion.
                updateMapOptions(isFromOnlineSource)
                ToastGlobal.showToast("删除成功")
            }.show()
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
        // At this point outsideMainlandChina is still false, so the initial grid omits Google
        // sources until detection reports otherwise.
        val allSourceData = getAllMapSources()
        val selectedMapId = EasySharePreference.getPrefInstance(context).getString("selected_map_id", "mapgaode_satellite") ?: "mapgaode_satellite"

        val adapter = MapOptionAdapterV3(
            requireContext(),
            allSourceData,
            selectedMapId,
            onItemClick = { id, mapSourceV2 ->
                viewModel.requestMapSetting(
                    MapSetting(
                        mapSource = mapSourceV2,
                        showFootprint = binding.footprintCheckBox.isSelected,
                        showCollectedFootprint = binding.collectedFootprintCheckBox.isSelected,
                        showTrack = binding.trackCheckBox.isSelected,
                        showCollectedPoint = binding.placeCheckBox.isSelected)
                )
                val pref = EasySharePreference.getPrefInstance(context)
                pref.edit().apply {
                    putString("selected_map_id", id)
                    apply()
                }
            },
            onAdd = {
                startActivityForResult(
                    CustomMapSourceImportActivity.createIntent(
                        requireActivity(),
                        viewModel.location.value?.latitude ?: 0.0,
                        viewModel.location.value?.longitude ?: 0.0
                    ),
                    3001
                )
            },
            onDelete = { id, isFromOnlineSource ->
                showDeleteCustomMapDialog(id, isFromOnlineSource)
            }
        )

        // Sources are laid out in a four-column grid.
        binding.recyclerView.layoutManager = GridLayoutManager(requireContext(),4)
        binding.recyclerView.adapter = adapter

        binding.closeImage.setOnClickListener {
            dismiss()
        }



        //        底层数据加载
        binding.footprintCheckBox.isSelected = EasySharePreference.getPrefInstance(context).getBoolean("showFootprint", true)
        // Each stored default is read from preferences. The track checkbox is bound to the key
        // "showOrHideReference".
        binding.collectedFootprintCheckBox.isSelected = EasySharePreference.getPrefInstance(context).getBoolean("showCollectedFootprint", true)
        binding.trackCheckBox.isSelected = EasySharePreference.getPrefInstance(context).getBoolean("showOrHideReference", true)
        binding.placeCheckBox.isSelected = EasySharePreference.getPrefInstance(context).getBoolean("showCollectedPoint", false)

//        底层数据切换
//        轨迹
        binding.showFootprintLayout.setOnClickListener {
            // Each layer toggle follows the same order: flip the selected state, save it, then ask
            // the activity to update the map.
            binding.footprintCheckBox.isSelected = !binding.footprintCheckBox.isSelected
            val pref = EasySharePreference.getPrefInstance(context)
            pref.edit().apply {
                putBoolean("showFootprint", binding.footprintCheckBox.isSelected)
                apply()
            }
            getRecordActivity().refreshMapOverlay()
        }

        //收集轨迹
        binding.showCollectedFootprintLayout.setOnClickListener {
            binding.collectedFootprintCheckBox.isSelected = !binding.collectedFootprintCheckBox.isSelected
            val pref = EasySharePreference.getPrefInstance(context)
            pref.edit().apply {
                putBoolean("showCollectedFootprint", binding.collectedFootprintCheckBox.isSelected)
                apply()
            }
            // Changing the collected-footprint layer clears the activity's map track rather than
            // calling refreshMapOverlay.
            getRecordActivity().clearMapTrack()
        }

        //标线
        binding.showTrackLayout.setOnClickListener {
            binding.trackCheckBox.isSelected = !binding.trackCheckBox.isSelected
            val pref = EasySharePreference.getPrefInstance(context)
            pref.edit().apply {
                putBoolean("showOrHideReference", binding.trackCheckBox.isSelected)
                apply()

            }
            // The reference overlay reloads its path after its visibility preference changes.
            getRecordActivity().recordAMapFragment.getReferenceOverlay().loadPath()
        }

        //点位
        binding.showCollectedPlaceLayout.setOnClickListener {
            // This toggle only saves the preference and does not ask the activity to redraw.
            binding.placeCheckBox.isSelected = !binding.placeCheckBox.isSelected
            val pref = EasySharePreference.getPrefInstance(context)
            pref.edit().apply {
                putBoolean("showCollectedPoint", binding.placeCheckBox.isSelected)
                apply()
            }
        }

        binding.downloadButton.setOnClickListener {
            // The sheet is dismissed before the tile download preview is opened.
            dismiss()
            startActivity(V2MapTileDownloadPreviewActivity.createIntent(requireContext()))
        }

        // The first detection uses the view model's current location, which may be null.
        refreshMapSourceRegion()
        viewModel.location.observe(viewLifecycleOwner) { location ->
            val previous = lastLocation
            // Null locations are ignored, so lastLocation keeps the last point that was used for
            // detection.
            if (location == null) return@observe
            // The distance is measured from the last detected point, not the last observed one.
            // With 40 m fixes, detection reruns about every third fix, once 120 m have built up.
            if (previous == null || previous.distanceTo(location) >= 100f) {
                refreshMapSourceRegion(location)
            }
        }

    }


    /**
     * 返回 map source select 对话框
     *
     * @param savedInstanceState saved instance 状态
     * @return Dialog
     */
    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {

        // When the dialog is shown, the bottom sheet container's default background is replaced
        // with bg_bottom_sheet_card.
        return (super.onCreateDialog(savedInstanceState) as BottomSheetDialog).apply {
            setOnShowListener { dialog ->
                val bottomSheet = (dialog as BottomSheetDialog).findViewById<FrameLayout>(com.velneria.ads.R.id.design_bottom_sheet)
                bottomSheet?.background =
                    ContextCompat.getDrawable(requireContext(), R.drawable.bg_bottom_sheet_card)
            }
        }
    }

    /**
     * Activity Result
     *
     * @param requestCode 请求码
     * @param resultCode result 码
     * @param data 数据
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only a successful import refreshes the grid, and the current selection is kept.
        if (resultCode == Activity.RESULT_OK && requestCode == 3001) {
            updateMapOptions(false)
        }
    }
}


/** Collects the identifying texts of the official and custom source and checks them against [GoogleMapSourcePolicy]. */
fun MapSourceV2.hasGoogleSource(): Boolean {
    // Null texts are kept in the list, and GoogleMapSourcePolicy receives them unchanged.
    val fields = mutableListOf<String?>()
    source?.let {
        fields.add(it.id)
        fields.add(it.name)
        fields.add(it.description)
        fields.add(it.baseUrl)
    }
    customSource?.let { source ->
        fields.add(source.name)
        fields.add(source.description)
        // A custom source's tile URLs and params are included when present, and a null list adds
        // nothing.
        fields.addAll(source.tileUrls.orEmpty())
        fields.addAll(source.params.orEmpty())
    }
    return GoogleMapSourcePolicy.containsGoogle(fields)
}
