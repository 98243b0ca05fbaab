/*
 * Draws one 55dp-tall row of a lazy marker list: a glyph box, the marker name cut to one line, and
 * a cloud-alert icon while the marker is not synced. Selection comes from the shared UI state's
 * selected ID set. It drives both the tinted background and the accessibility selected flag. Taps
 * and long presses go to the actions object, along with the marker.
 */
package com.brivelin.sixfootPro.biz.marker

import androidx.compose.foundation.ExperimentalFoundationApi
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.combinedClickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.semantics.selected
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.brivelin.sixfoot.R
import com.brivelin.sixfootPro.biz.marker.model.MarkerGeometryType
import com.brivelin.sixfootPro.biz.marker.model.MarkerSyncState
import com.brivelin.sixfootPro.biz.marker.model.UserMarker

@OptIn(ExperimentalFoundationApi::class)
@Composable
private fun LazyItemScope.markerRow(marker: UserMarker, showSeparator: Boolean, state: MarkerUiState, actions: MarkerActions) {
    // A marker counts as selected only while its id is in selectedIds. Markers outside the set get
    // a transparent background.
    val selected = state.selectedIds.contains(marker.id)
    Box(modifier = Modifier.fillMaxWidth().height(55.dp)) {
        // Modifier order matters here. Background, semantics and click come before padding, so the
        // tint and the touch area cover the whole row, not just the 10dp/6dp inset content. A
        // click goes to onMarkerClick and a long press to onMarkerAction.
        Row(modifier = Modifier.fillMaxSize().background(if (selected) Color(0x0D4DBF7C) else Color.Transparent).semantics { this.selected = selected }.combinedClickable(onClick = { actions.onMarkerClick(marker) }, onLongClick = { actions.onMarkerAction(marker) }).padding(horizontal = 10.dp, vertical = 6.dp), horizontalArrangement = Arrangement.spacedBy(8.dp), verticalAlignment = Alignment.CenterVertically) {
            // Polygons get a 26dp glyph and every other geometry type gets 28dp. Both sit centered
            // in a fixed 32dp box, so names start at the same x position.
            Box(modifier = Modifier.size(32.dp), contentAlignment = Alignment.Center) { markerGlyph(marker = marker, modifier = Modifier.size(if (marker.geometryType == MarkerGeometryType.POLYGON) 26.dp else 28.dp), selected = selected) }
            // weight(1f) gives the name all the width left after the glyph and the optional sync
            // badge. Long names end in an ellipsis instead of wrapping.
            androidx.compose.material3.Text(text = marker.name, modifier = Modifier.weight(1f), color = textColor, fontSize = 15.sp, lineHeight = 24.sp, overflow = androidx.compose.ui.text.style.TextOverflow.Ellipsis, maxLines = 1)
            // Any sync state other than SYNCED shows the badge. The 28dp outer box pins the 18dp
            // icon holder to the row's right edge.
            if (marker.syncState != MarkerSyncState.SYNCED) { Box(modifier = Modifier.size(width = 28.dp, height = 20.dp), contentAlignment = Alignment.CenterEnd) { Box(modifier = Modifier.size(width = 18.dp, height = 20.dp), contentAlignment = Alignment.Center) { Image(painter = painterResource(R.drawable.ic_marker_cloud_alert), contentDescription = "待联网同步", modifier = Modifier.size(16.dp)) } } }
        }
        // Divider drawn at the top of every row except the first
        if (showSeparator) { Box(modifier = Modifier.align(Alignment.TopCenter).fillMaxWidth().padding(horizontal = 10.dp).height(1.dp).background(separatorColor)) }
    }
}
