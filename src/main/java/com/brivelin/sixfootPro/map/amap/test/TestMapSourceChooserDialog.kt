/*
 * Shows a dialog where the user picks a map source from a three-column grid and toggles footprint
 * display, saving each choice to preferences under "selected_map_id", "showFootprint" and
 * "showCollectedFootprint". Every change calls onItemClick with the full current state (map id
 * plus both checkbox values), not just the value that changed. The map id starts from the stored
 * preference, defaulting to "mapabc", and grid taps update it. The collect-footprint checkbox and
 * the offline-map download button, which opens a Flutter route, appear only when
 * showCollectFootprint is true.
 */
package com.brivelin.sixfootPro.map.amap.test

import android.app.Dialog
import android.content.Context
import android.os.Bundle
import android.view.View
import android.widget.Button
import android.widget.CheckBox
import com.obverio.maps.applib.utils.source.MapSource
import com.obverio.maps.applib.utils.source.MapSourceUtils
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.brivelin.sixfoot.R
import com.brivelin.sixfoot.lib.utils.EasySharePreference
import com.brivelin.sixfootPro.ui.MapSourceGridAdapter
import com.brivelin.v2.biz.flutter.SFRouter
import java.util.HashMap

class TestMapSourceChooserDialog(
    private val mContext: Context,
    private val showCollectFootprint: Boolean = false,
    val onItemClick: ((mapId: String, showFootprint: Boolean, showCollectFootprint: Boolean) -> Unit)? = null
) : Dialog(mContext) {

    /**
     * 加载所有可用的MapSource
     */
    private fun loadMapSources(): List<MapSource> {
        return MapSourceUtils.getInstance().loadMapSources(mContext)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.dialog_map_source_chooser)
        val recyclerView = findViewById<RecyclerView>(R.id.recyclerView)
        val checkBox = findViewById<CheckBox>(R.id.checkBox)
        val checkBoxCollectFootprint = findViewById<CheckBox>(R.id.checkBoxCollectFootprint)
        val btnDownload = findViewById<Button>(R.id.btnDownload)
        // Both checkboxes get their stored values before their listeners are attached below, so
        // restoring state does not fire onItemClick or rewrite the preferences.
        checkBox.isChecked = EasySharePreference.getPrefInstance(context).getBoolean("showFootprint", true)
        checkBoxCollectFootprint.visibility = if (showCollectFootprint) View.VISIBLE else View.GONE
        btnDownload.visibility = if (showCollectFootprint) View.VISIBLE else View.GONE
        val collectedFootprint = EasySharePreference.getPrefInstance(context).getBoolean("showCollectedFootprint", true)
        val prefs = EasySharePreference.getPrefInstance(context)
        // mapId is a var captured by every callback below; the elvis fallback covers a null from
        // getString, so it is never null.
        var mapId = prefs.getString("selected_map_id", "mapabc") ?: "mapabc"

        checkBoxCollectFootprint.isChecked = collectedFootprint

        recyclerView.layoutManager = GridLayoutManager(context, 3)

        val mapSources = loadMapSources()

        findViewById<Button>(R.id.btnCancel).setOnClickListener { dismiss() }

        // CheckBox 勾选回调
        checkBox.setOnCheckedChangeListener { buttonView, isChecked ->
            onItemClick?.invoke(
                mapId,
                isChecked,
                checkBoxCollectFootprint.isChecked
            )
            // Saved after the callback and only for this checkbox; the other toggle's key and the
            // map id are left as they were.
            EasySharePreference.getEditorInstance(mContext).putBoolean("showFootprint", isChecked).apply()
        }

        // 下载按钮点击回调
        btnDownload.setOnClickListener {
            // 处理下载逻辑
            SFRouter.pushToFlutter("flutter://offlineMap", HashMap<String, String>())
        }

        // 采集足迹 CheckBox 回调
        checkBoxCollectFootprint.setOnCheckedChangeListener { buttonView, isChecked ->
            onItemClick?.invoke(
                mapId,
                checkBox.isChecked,
                isChecked
            )
            EasySharePreference.getEditorInstance(mContext).putBoolean("showCollectedFootprint", isChecked).apply()
        }

        btnDownload.setOnClickListener {
            // 处理下载逻辑
            SFRouter.pushToFlutter("flutter://offlineMap", HashMap<String, String>())
        }

        recyclerView.adapter = MapSourceGridAdapter(
            mContext,
            mapSources,
            mapId
        ) { id, source ->
            mapId = id
            // mapId was just reassigned, so later checkbox callbacks report this map instead of
            // the one loaded when the dialog opened.
            onItemClick?.invoke(id, checkBox.isChecked, checkBoxCollectFootprint.isChecked)
            // Written under the same key read at open, so the next dialog starts from this
            // selection.
            EasySharePreference.getPrefInstance(context).edit()
                .putString("selected_map_id", id).apply()
        }
    }
}
