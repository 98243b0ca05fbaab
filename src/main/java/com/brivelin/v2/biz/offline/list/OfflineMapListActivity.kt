/*
 * Shows offline base maps as plain two-line text rows and opens an action sheet for the tapped
 * row's record. The view model's uiState drives the list: each emission replaces both the rows
 * field and the adapter contents, so a tap position indexes the same list the adapter shows.
 * onResume asks for a refresh, so the list reloads each time the screen returns.
 */
package com.brivelin.v2.biz.offline.list

import android.content.Context
import android.graphics.Color
import android.os.Bundle
import android.widget.ArrayAdapter
import android.widget.ListView
import androidx.lifecycle.ViewModelProvider
import com.brivelin.sixfoot.R
import com.brivelin.sixfoot.lib.base.BaseToolbarActivity
import org.jetbrains.anko.intentFor

/**
 * 离线地图列表：已下载/下载中的离线地图，点一行弹出操作（暂停/继续、删除）。
 */
class OfflineMapListActivity : BaseToolbarActivity() {

    private lateinit var viewModel: OfflineMapListViewModel
    private lateinit var adapter: ArrayAdapter<String>
    /**
     * Kept in step with the adapter so a clicked position maps back to its row; replaced whole on
     * each state, empty until the first one arrives.
     */
    private var rows: List<OfflineMapListViewModel.BaseMapRow> = emptyList()

    override fun setContentViewWithToolbar(): Int {
        return R.layout.activity_offline_map_list
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setTitle("离线地图")

        viewModel = ViewModelProvider(this)[OfflineMapListViewModel::class.java]
        adapter = ArrayAdapter(this, android.R.layout.simple_list_item_1, ArrayList())
        val listView = findViewById<ListView>(R.id.listView)
        listView.adapter = adapter
        listView.setOnItemClickListener { _, _, position, _ -> showActions(rows[position]) }

        viewModel.uiState.observe(this, OfflineMapListActivityObserver {
            // The observer hands over an untyped value, so it is cast here; any other type would
            // throw.
            val state = it as OfflineMapListViewModel.UiState
            rows = state.baseMaps
            adapter.clear()
            // Title and status share the first line, separated by two spaces; the subtitle goes on
            // a second line.
            adapter.addAll(rows.map { row -> "${row.title}  ${row.statusText}\n${row.subtitle}" })
        })
    }

    override fun onResume() {
        super.onResume()
        viewModel.refresh()
    }

    private fun showActions(row: OfflineMapListViewModel.BaseMapRow) {
        val record = row.record
        OfflineMapActionBottomDialog.show(
            this,
            listOf(
                OfflineMapActionBottomDialog.Action(if (record.paused) "继续下载" else "暂停下载") {
                    // Passes the flipped flag, so a paused record is resumed and a running one
                    // paused, matching the label chosen just above.
                    viewModel.pause(record, !record.paused)
                },
                OfflineMapActionBottomDialog.Action("删除", Color.parseColor("#FF6B6B")) {
                    viewModel.delete(record)
                }
            )
        )
    }

    companion object {
        fun navigationTo(context: Context) {
            context.startActivity(context.intentFor<OfflineMapListActivity>())
        }
    }
}
