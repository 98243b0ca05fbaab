/*
 * Shows how much temporary map data each map source holds and lets the user clear one source or
 * all of them. A confirmation sheet comes before any clear. The activity builds its view model
 * from the repository that OfflineAreaCacheHost.provideRepository returns for the application
 * context and launching intent. The Compose screen redraws from the view model's state flow, and
 * its rows and buttons call back into the view model: ask, clearCache, resetConfirmation and
 * cancelPendingOperations. The lifecycle and input overrides put instrumentation calls around the
 * matching super calls.
 */
package com.brivelin.sixfootPro.biz.marker

import android.os.Bundle
import android.view.KeyEvent
import android.view.MotionEvent
import android.widget.Toast
import androidx.activity.ComponentActivity
import androidx.activity.compose.BackHandler
import androidx.activity.compose.setContent
import androidx.activity.enableEdgeToEdge
import androidx.activity.viewModels
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.safeDrawingPadding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.foundation.lazy.itemsIndexed
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation
import com.networkbench.agent.impl.instrumentation.NBSAppInstrumentation
import com.networkbench.agent.impl.instrumentation.NBSGestureInstrument
import com.networkbench.agent.impl.instrumentation.NBSInstrumented
import com.brivelin.sixfoot.R
import com.brivelin.sixfootPro.biz.marker.data.OfflineAreaCacheSummaryItem

@NBSInstrumented
class OfflineAreaCacheActivity : ComponentActivity() {
    /**
     * The factory lambda runs only when this activity's ViewModelStore has no instance yet, so a
     * rotated activity keeps the existing view model and its state.
     */
    private val viewModel: OfflineAreaCacheViewModel by viewModels { viewModelFactory { createViewModel() } }
    private fun createViewModel(): OfflineAreaCacheViewModel = OfflineAreaCacheViewModel(OfflineAreaCacheHost.provideRepository(applicationContext, intent) { MarkerFeature.offlineAreaCacheRepository })

    /**
     * Instrumentation sees each touch before normal dispatch, and the method returns whatever
     * super decides.
     */
    override fun dispatchTouchEvent(event: MotionEvent): Boolean { NBSGestureInstrument.dispatchTouchEvent(event); return super.dispatchTouchEvent(event) }

    /**
     * The begin and end instrumentation calls wrap super.onCreate and setContent, so the measured
     * span includes building the Compose content. enableEdgeToEdge lets content draw behind the
     * system bars, and safeDrawingPadding below insets it again.
     */
    override fun onCreate(savedInstanceState: Bundle?) { NBSAppInstrumentation.activityCreateBeginIns(this); super.onCreate(savedInstanceState); enableEdgeToEdge(); setContent { OfflineAreaCacheScreen() }; NBSAppInstrumentation.activityCreateEndIns() }

    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean { NBSActionInstrumentation.onKeyDownAction(keyCode); return super.onKeyDown(keyCode, event) }

    override fun onRestart() { NBSAppInstrumentation.activityRestartBeginIns(this); super.onRestart(); NBSAppInstrumentation.activityRestartEndIns() }

    override fun onResume() { NBSAppInstrumentation.activityResumeBeginIns(this); super.onResume(); NBSAppInstrumentation.activityResumeEndIns() }

    override fun onStart() { NBSAppInstrumentation.activityStartBeginIns(this); super.onStart(); NBSAppInstrumentation.activityStartEndIns() }

    override fun onStop() { NBSAppInstrumentation.activityStop(this); super.onStop() }

    @Composable private fun OfflineAreaCacheScreen() {
        // Collection pauses while the activity is below STARTED, and reading .value makes this
        // composable recompose on every new state.
        val stateValue = viewModel.state.collectAsStateWithLifecycle().value
        // Shared by the system back gesture and the top bar's back button
        val onBack: () -> Unit = { if (stateValue.confirmation) viewModel.resetConfirmation() else if (!stateValue.busy) { viewModel.cancelPendingOperations(); finish() } }
        // Back first dismisses an open confirmation. While busy, back stays intercepted but does
        // nothing, so the activity cannot close in the middle of a clear. Otherwise pending work
        // is cancelled before finish.
        BackHandler(onBack = onBack)
        // The effect is keyed on the error text. Clearing it after the toast sets the key back to
        // null, so the same message arriving again still counts as a change and shows again.
        LaunchedEffect(stateValue.error) { stateValue.error?.let { message -> Toast.makeText(this@OfflineAreaCacheActivity, message, Toast.LENGTH_SHORT).show(); viewModel.clearMessage() } }
        Box(Modifier.fillMaxSize().semantics { }) {
            Column(Modifier.fillMaxSize().background(Color(0xfff5f6f7)).safeDrawingPadding().testTag("offline.cache")) {
                // The top bar's back action is disabled while busy, matching the back handler
                // above.
                OfflineAreaTopBar("地图缓存", onBack, !stateValue.busy)
                LazyColumn(Modifier.fillMaxSize(), contentPadding = PaddingValues(11.dp, 12.dp, 11.dp, 30.dp), verticalArrangement = Arrangement.spacedBy(8.dp)) { buildSourceList(stateValue) }
            }
            // Drawn after the Column inside the same Box, so the sheet sits on top of the list.
            if (stateValue.confirmation) {
                val currentState = stateValue
                val snapshotValue = currentState.snapshot
                // If sourceId matches no listed source (for example it is null because clear-all
                // was asked), selectedItem is null and the texts below switch to the all-sources
                // wording.
                val selectedItem = snapshotValue?.items?.firstOrNull { item -> item.source.id == currentState.sourceId }
                // The size comes from the chosen item, then from the snapshot total, then 0. With
                // no selection and a 5 MB total, the body reports the 5 MB total.
                val bytesValue = selectedItem?.bytes ?: snapshotValue?.bytes ?: 0L
                val sizeValue = formatMegabytes(bytesValue)
                val actionValue = selectedItem?.let { item -> buildString { append("清理"); append(item.source.name); append("缓存") } } ?: "清理全部地图缓存"
                val bodyValue = (selectedItem?.let { item -> buildString { append("将清理“"); append(item.source.name); append("”的 "); append(sizeValue); append(" 临时缓存。") } } ?: buildString { append("将清理全部图源的 "); append(sizeValue); append(" 临时缓存。") }) + "\n不会删除已下载的离线地图。"
                // Confirming calls clearCache and dismissing calls resetConfirmation. The busy
                // flag is passed so the sheet can show the operation in progress.
                OfflineAreaConfirmationSheet(actionValue, bodyValue, "确认清理", currentState.busy, viewModel::resetConfirmation, viewModel::clearCache, Color(0xff666666), FontWeight.Bold)
            }
        }
    }

    /**
     * Adds one row per source, keyed by source id so rows keep their identity as sizes update, and
     * then one footer item with the total and the clear-all action.
     */
    private fun LazyListScope.buildSourceList(currentState: OfflineAreaCacheState) {
        val snapshotValue = currentState.snapshot
        // A missing snapshot gives no rows, but the footer still shows with a total of 0 and a
        // disabled clear-all.
        val sourceItems = snapshotValue?.items.orEmpty()
        itemsIndexed(items = sourceItems, key = { _, sourceItem -> sourceItem.source.id }) { index, sourceItem -> OfflineCacheRow(index, sourceItem, currentState) }
        item {
            Box(Modifier.fillMaxWidth().padding(top = 4.dp).height(32.dp), contentAlignment = Alignment.Center) { Text("临时地图数据 ${formatMegabytes(snapshotValue?.bytes ?: 0L)}", color = Color(0xff999999), fontSize = 14.sp, lineHeight = 20.sp) }
            // Clear-all is enabled only when the total is above zero and nothing is running. It
            // calls ask with no source id.
            val clearEnabled = (snapshotValue?.bytes ?: 0L) > 0L && !currentState.busy
            Box(Modifier.fillMaxWidth().padding(top = 14.dp, bottom = 24.dp).height(34.dp).clickable(enabled = clearEnabled) { viewModel.ask() }.testTag("offline.cache.clearAll"), contentAlignment = Alignment.Center) { Text("清理全部地图缓存", color = if (clearEnabled) Color(0xffef5353) else Color(0xffa4aaa6), fontSize = 16.sp, lineHeight = 22.sp) }
        }
    }

    @Composable private fun OfflineCacheRow(index: Int, item: OfflineAreaCacheSummaryItem, currentState: OfflineAreaCacheState) {
        Row(Modifier.fillMaxWidth().heightIn(min = 66.dp).clip(RoundedCornerShape(12.dp)).background(Color.White).testTag("offline.cache.source.${item.source.id}").withDiagnosticTag("offline.cache.source.${item.source.id}").padding(horizontal = 11.dp, vertical = 10.dp), verticalAlignment = Alignment.CenterVertically, horizontalArrangement = Arrangement.spacedBy(10.dp)) {
            // Sources with the contour flag get the mountain icon, and all others get the plain
            // map icon.
            Box(Modifier.size(38.dp), contentAlignment = Alignment.Center) { Icon(painterResource(if (item.source.contour) R.drawable.ic_spatial_mountain_snow else R.drawable.ic_spatial_map), contentDescription = null, modifier = Modifier.size(20.dp), tint = Color(0xff32b772)) }
            Column(Modifier.weight(1f)) {
                Text(item.source.name, color = Color(0xff333333), fontSize = 16.sp, lineHeight = 22.sp, maxLines = 1, overflow = TextOverflow.Ellipsis)
                Spacer(Modifier.height(4.dp))
                // A null byte count is shown as a still-counting label instead of a size. The
                // first row's size text uses a lighter grey than the rest.
                Text(item.bytes?.let(::formatMegabytes) ?: "统计中", color = if (index == 0) Color(0xff999999) else Color(0xff666666), fontSize = 14.sp, lineHeight = 20.sp, maxLines = 1)
            }
            // Same rule as clear-all, but per source: a row's trash button works only for a known
            // positive size while not busy.
            val clearEnabled = (item.bytes ?: 0L) > 0L && !currentState.busy
            // A disabled button fades the icon to 45% alpha. The content description carries the
            // source name so each button reads distinctly.
            Box(Modifier.width(33.dp).height(36.dp).clickable(enabled = clearEnabled) { viewModel.ask(item.source.id) }.testTag("offline.cache.clear.${item.source.id}"), contentAlignment = Alignment.Center) { Icon(painterResource(R.drawable.ic_marker_trash), contentDescription = "清理${item.source.name}", modifier = Modifier.size(18.dp), tint = Color(0xffa3a8a5).copy(alpha = if (clearEnabled) 1f else 0.45f)) }
        }
    }
}
