/*
 * Shows a bottom sheet for choosing a map source and switching four map overlay flags. Built-in
 * sources from MapSourceUtils and custom sources stored in Realm are merged into one list and
 * shown in a four-column grid adapter. Picking a source sends a MapSetting built from the current
 * flags to onSure and saves the source id under "selected_map_id". Each flag toggle is saved to
 * SharedPreferences at once, and three of the four also tell the host RecordMainActivityV2 to
 * redraw. Importing a custom source (result code 3001) and deleting one both rebuild the list
 * through refreshMapOptions.
 */
package com.brivelin.sixfootPro.biz.navigation.fragment

import android.app.Activity
import android.app.Dialog
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.core.content.ContextCompat
import androidx.core.content.edit
import androidx.recyclerview.widget.GridLayoutManager
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.obverio.maps.applib.utils.source.MapSource
import com.obverio.maps.applib.utils.source.MapSourceUtils
import com.velneria.ads.R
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
import java.util.HashMap

/**
 * Both parameters have defaults so the framework can recreate this fragment with no arguments; the
 * host sets onSure again on a recreated instance.
 */
class MapSourceSelectorFragmentV2(
    var onSure: (MapSetting) -> Unit = {},
    private val onDismissed: (() -> Unit)? = null
) : BottomSheetDialogFragment() {
    companion object {
        const val TAG = "MapSourceSelectorFragmentV2"
    }

    // The binding is inflated on first access, which is onCreateView returning binding.root, and
    // is then kept for the life of this fragment instance.
    private val bindingLazy: Lazy<MapSourceSelectorFragmentBinding> = lazy {
        MapSourceSelectorFragmentBinding.inflate(layoutInflater)
    }
    private val binding: MapSourceSelectorFragmentBinding
        get() = bindingLazy.value

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val dialog = super.onCreateDialog(savedInstanceState) as BottomSheetDialog
        // Styling runs in the show listener, so it is applied each time the dialog is shown. If
        // the design_bottom_sheet container is not found, the default sheet background stays.
        dialog.setOnShowListener { sheetDialog ->
            val bottomSheet = (sheetDialog as BottomSheetDialog).findViewById<FrameLayout>(R.id.design_bottom_sheet)
            bottomSheet?.background =
                ContextCompat.getDrawable(
                    requireContext(),
                    com.brivelin.sixfoot.R.drawable.bg_bottom_sheet_card
                )
            StandardPageSystemBars.applyWhiteNavigationBarSurface(dialog)
        }
        return dialog
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        val allSources = getAllMapSources()
        // getString can return null, so the same default id is applied again with the elvis
        // operator when passing it to the adapter.
        val lastMapId = EasySharePreference.getPrefInstance(context)
            .getString("selected_map_id", "mapgaode_satellite")
        // The adapter gets three callbacks: one for picking a source, one for the add tile that
        // opens the import screen, and one for deleting a custom source, which carries whether a
        // new selection should follow.
        val mapOptionAdapterV3 = MapOptionAdapterV3(
            requireContext(),
            allSources.toMutableList(),
            lastMapId ?: "mapgaode_satellite",
            { id, mapSource ->
                onMapSelected(id, mapSource)
            }, {
                openCustomMapImport()
            }, { id, selectAfterDelete ->
                showDeleteDialog(id, selectAfterDelete)
            }
        )
        // Four columns per row.
        binding.recyclerView.layoutManager = GridLayoutManager(requireContext(), 4)
        binding.recyclerView.adapter = mapOptionAdapterV3

        binding.closeImage.setOnClickListener {
            dismiss()
        }
        // 设置初始选中状态（从 SharedPreferences 读取）
        binding.footprintCheckBox.isSelected = EasySharePreference.getPrefInstance(context)
            .getBoolean("showFootprint", true)
        binding.collectedFootprintCheckBox.isSelected = EasySharePreference.getPrefInstance(context)
            .getBoolean("showCollectedFootprint", true)
        binding.trackCheckBox.isSelected = EasySharePreference.getPrefInstance(context)
            .getBoolean("showOrHideReference", true)
        // Three of the flags default to on for a first run. showCollectedPoint is the only one
        // that defaults to off.
        binding.placeCheckBox.isSelected = EasySharePreference.getPrefInstance(context)
            .getBoolean("showCollectedPoint", false)

        // 设置点击事件
        binding.showFootprintLayout.setOnClickListener {
            onFootprintToggle(it)
        }

        binding.showCollectedFootprintLayout.setOnClickListener {
            onCollectedFootprintToggle(it)
        }

        binding.showTrackLayout.setOnClickListener {
            onReferenceToggle(it)
        }

        binding.showCollectedPlaceLayout.setOnClickListener {
            onCollectedPointToggle(it)
        }

        binding.downloadButton.setOnClickListener {
            onOfflineMapClick(it)
        }
    }

    // The Realm instance is opened, written and closed inside the confirm handler. If no row
    // matches the id, the transaction still commits, the list is still refreshed and the success
    // toast still shows.
    private fun showDeleteDialog(id: Long, selectAfterDelete: Boolean) {
        IOSDialogBuilder(requireContext())
            .setTitle(getString(com.brivelin.sixfoot.R.string.dialog_title_notice))
            .setMessage("确认要删除吗？")
            .setNeutralButton("取消", null)
            .setNegativeButton("确认删除") { dialog, _ ->
                val realm = SixfootRealm.getInstance().realm
                realm.beginTransaction()
                val rmCustomMapSource = realm.where(RMCustomMapSource::class.java)
                    .equalTo("id", id).findFirst() as RMCustomMapSource?
                rmCustomMapSource?.deleteFromRealm()
                realm.commitTransaction()
                realm.close()
                // This runs after realm.close(), because getCustomMapSources opens its own
                // instance to reload the list.
                refreshMapOptions(selectAfterDelete)
                ToastGlobal.showToast("删除成功")
            }
            .show()
    }

    // Each toggle follows the same steps: flip the view's selected state, then persist it. The
    // host is only notified when the activity is a RecordMainActivityV2; otherwise recordActivity
    // is null and the call is skipped.
    private fun onFootprintToggle(view: View) {
        // 切换选中状态
        binding.footprintCheckBox.isSelected = !binding.footprintCheckBox.isSelected

        // 保存状态到 SharedPreferences
        val prefs = EasySharePreference.getPrefInstance(context)
        prefs.edit { putBoolean("showFootprint", binding.footprintCheckBox.isSelected) }

        // 通知主页刷新地图显示
        recordActivity?.refreshMapOverlay()
    }

    // Unlike the footprint toggle, this asks the host to clear its map track rather than refresh
    // the overlay.
    private fun onCollectedFootprintToggle(view: View) {
        // 切换选中状态
        binding.collectedFootprintCheckBox.isSelected = !binding.collectedFootprintCheckBox.isSelected

        // 保存状态到 SharedPreferences
        val prefs = EasySharePreference.getPrefInstance(context)
        prefs.edit { putBoolean("showCollectedFootprint", binding.collectedFootprintCheckBox.isSelected) }

        //通知主页刷新地图
        recordActivity?.clearMapTrack()
    }

    // The reference overlay is reloaded through the host's map fragment. Each link in that chain
    // can be null, which turns the call into a no-op.
    private fun onReferenceToggle(view: View) {
        // 切换选中状态
        binding.trackCheckBox.isSelected = !binding.trackCheckBox.isSelected

        // 保存状态到 SharedPreferences
        val prefs = EasySharePreference.getPrefInstance(context)
        prefs.edit { putBoolean("showOrHideReference", binding.trackCheckBox.isSelected) }

        //通知主页刷新地标
        recordActivity?.recordAMapFragment?.getReferenceOverlay()?.loadPath()
    }

    // The host is not notified here. The new value only reaches the map through prefs or the next
    // MapSetting sent by onMapSelected or refreshMapOptions.
    private fun onCollectedPointToggle(view: View) {
        // 切换选中状态
        binding.placeCheckBox.isSelected = !binding.placeCheckBox.isSelected

        // 保存状态到 SharedPreferences
        val prefs = EasySharePreference.getPrefInstance(context)
        prefs.edit { putBoolean("showCollectedPoint", binding.placeCheckBox.isSelected) }
    }

    // The sheet is dismissed first. If the host supplied onDismissed, it takes over the
    // navigation. Otherwise the Flutter offline-map route is pushed with an empty parameter map.
    private fun onOfflineMapClick(view: View) {
        dismiss()
        val callback = onDismissed
        if (callback != null) {
            callback.invoke()
        } else {
            val mapParam = HashMap<String, String>()
            SFRouter.pushToFlutter("flutter://offlineMap", mapParam)
        }
    }

    // The four flags are read from the checkbox views at the moment of selection, so flags toggled
    // earlier in the same session are included. The sheet does not dismiss itself after a pick.
    private fun onMapSelected(id: String, mapSource: MapSourceV2) {
        onSure(
            MapSetting(
                mapSource,
                binding.footprintCheckBox.isSelected,
                binding.collectedFootprintCheckBox.isSelected,
                binding.trackCheckBox.isSelected,
                binding.placeCheckBox.isSelected
            )
        )

        // 保存选择到 SharedPreferences
        val prefs = EasySharePreference.getPrefInstance(context)
        // The id is saved after onSure returns, so it is only written once the callback completes
        // without throwing.
        prefs.edit { putString("selected_map_id", id) }
    }

    // 获取 RecordMainActivityV2 实例
    private val recordActivity: RecordMainActivityV2?
        get() = activity as? RecordMainActivityV2

    // Built-in sources come first and custom sources last. refreshMapOptions depends on this order
    // when it picks the last entry.
    private fun getAllMapSources(): List<MapSourceV2> {
        val builtInSources = getBuiltInMapSources()
        val customSources = getCustomMapSources()
        
        val allSources = mutableListOf<MapSourceV2>()
        allSources.addAll(builtInSources)
        allSources.addAll(customSources)
        return allSources
    }

    private fun getBuiltInMapSources(): List<MapSourceV2> {
        val mapSources = mutableListOf<MapSourceV2>()
        
        // Null entries in the loaded list are skipped rather than wrapped.
        val sources = MapSourceUtils.getInstance().loadMapSources(requireContext())
        sources.forEach { source: MapSource? ->
            if (source != null) {
                mapSources.add(MapSourceV2(source))
            }
        }
        return mapSources
    }

    private fun getCustomMapSources(): List<MapSourceV2> {
        val customMapSources = mutableListOf<MapSourceV2>()
        val realm = SixfootRealm.getInstance().realm
        // 复制为非托管对象，realm 关闭后仍可使用
        val rmCustomMapSources = realm.copyFromRealm(realm.where(RMCustomMapSource::class.java).findAll())
        rmCustomMapSources.forEach {
            customMapSources.add(MapSourceV2(customSource = it))
        }
        // Closing here is valid because copyFromRealm has already detached the objects.
        realm.close()
        return customMapSources
    }

    private fun openCustomMapImport() {
        // The request code 3001 must match the check in onActivityResult, or the list will not
        // refresh after an import.
        startActivityForResult(CustomMapSourceImportActivity.createIntent(requireActivity()), 3001)
    }

    @Deprecated("Deprecated in Java", ReplaceWith("super.onActivityResult(requestCode, resultCode, data)"))
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // A cancelled import, or any other request code, leaves the list unchanged.
        if (resultCode == Activity.RESULT_OK && requestCode == 3001) {
            refreshMapOptions()
        }
    }

    private fun refreshMapOptions(selectAfterDelete: Boolean = false) {
        // This returns silently if the adapter has not been set yet.
        val adapter = binding.recyclerView.adapter as? MapOptionAdapterV3 ?: return
        val allSources = getAllMapSources()
        adapter.replaceData(allSources, selectAfterDelete)
        // When the caller asks for a selection after a delete, the last entry of the rebuilt list
        // is reported and saved. Example: with built-ins A and B and a remaining custom source
        // with id 7, the last entry is the custom source, so onSure gets it and "7" is stored.
        if (selectAfterDelete) {
            adapter.getMapSources().lastOrNull()?.let {
                onSure(
                    MapSetting(
                        it,
                        binding.footprintCheckBox.isSelected,
                        binding.collectedFootprintCheckBox.isSelected,
                        binding.trackCheckBox.isSelected,
                        binding.placeCheckBox.isSelected
                    )
                )
                val prefs = EasySharePreference.getPrefInstance(context)
                // The stored id is the built-in source's id when one is present, otherwise the
                // custom source's numeric id as a string, and an empty string if neither exists.
                prefs.edit { putString("selected_map_id", it.mapSource?.id ?: it.customSource?.id?.toString() ?: "") }
            }
        }
    }
}
