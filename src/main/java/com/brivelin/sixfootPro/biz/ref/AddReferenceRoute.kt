/*
 * Draws a tab row over three track lists and turns a tap on any row into
 * viewModel.reference(tripId, isLocal, onAdded). The first two tabs render the view model's lists
 * directly. The third collects a paged flow and adds a keyword field whose edits refresh that
 * paging. AddLoadingDialog is composed after the whole column, whichever tab is selected.
 */
package com.brivelin.sixfootPro.biz.ref

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Tab
import androidx.compose.material3.TabRow
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import androidx.paging.compose.collectAsLazyPagingItems

/**
 * Titles in tab-index order; the when below maps index 0 to recent trips, 1 to own trips and any
 * other index to the collected list.
 */
private val tabTitles = listOf("最近浏览", "我的轨迹", "我的收藏")

/**
 * The add-reference page: tracks recently viewed, the user's own recorded tracks and the collected
 * ones (searched by keyword); tapping a track adds it to the reference tracks, then [onAdded] runs.
 */
@Composable
fun AddReferenceRoute(viewModel: AddReferenceViewModel, modifier: Modifier = Modifier, onAdded: () -> Unit) {
    // rememberSaveable keeps the selected index across configuration changes.
    var tab by rememberSaveable { mutableIntStateOf(0) }
    // remember keeps one flow instance across recompositions, so the lazy paging items keep
    // collecting the same flow.
    val collectedFlow = remember { viewModel.collectedData }
    val collected = collectedFlow.collectAsLazyPagingItems()
    Column(modifier) {
        TabRow(selectedTabIndex = tab) {
            tabTitles.forEachIndexed { index, title ->
                Tab(selected = tab == index, onClick = { tab = index }, text = { Text(title) })
            }
        }
        // Each keystroke stores the new keyword and calls refresh on the collected items, so the
        // paged list is loaded again.
        if (tab == 2) {
            OutlinedTextField(
                value = viewModel.keyword.value,
                onValueChange = {
                    viewModel.keyword.value = it
                    collected.refresh()
                },
                singleLine = true,
                placeholder = { Text("搜索收藏的轨迹") },
                modifier = Modifier.fillMaxWidth().padding(12.dp),
            )
        }
        LazyColumn(Modifier.fillMaxWidth().weight(1f)) {
            when (tab) {
                0 -> items(viewModel.recentTrips) { trip -> TripRow(trip) { viewModel.reference(trip.tripId, false, onAdded) } }
                // Only own recorded trips pass true as the local flag; recent and collected rows
                // pass false.
                1 -> items(viewModel.localTrips) { trip -> TripRow(trip) { viewModel.reference(trip.tripId, true, onAdded) } }
                else -> items(collected.itemCount) { index ->
                    collected[index]?.let { trip -> TripRow(trip) { viewModel.reference(trip.tripId, false, onAdded) } }
                }
            }
        }
    }
    AddLoadingDialog(viewModel)
}

@Composable
private fun TripRow(trip: TripListBean, onClick: () -> Unit) {
    Column(Modifier.fillMaxWidth().clickable(onClick = onClick).padding(horizontal = 16.dp, vertical = 12.dp)) {
        Text(trip.title)
        Text("${trip.sportType}  ${trip.distance}  ${trip.duration}  ↑${trip.ascent}")
    }
    HorizontalDivider()
}
