package com.brivelin.sixfootPro.biz.record2

import android.content.Context
import android.text.Html
import androidx.compose.animation.core.LinearEasing
import androidx.compose.animation.core.animateFloat
import androidx.compose.animation.core.infiniteRepeatable
import androidx.compose.animation.core.rememberInfiniteTransition
import androidx.compose.animation.core.tween
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.pager.PagerState
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateMapOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.brivelin.sixfoot.R
import com.brivelin.sixfootPro.biz.record2.fragment.TrackOverlayListPanelFragment
import com.brivelin.sixfootPro.biz.record2.model.TrackOverlayListItem
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

val whiteColor = Color.White

@Composable
fun ColumnScope.overlayListContent(
    list: List<TrackOverlayListItem>,
    listener: TrackOverlayListPanelFragment.PanelListener,
    mode: TrackPanelMode,
    isEditable: Boolean,
    canSelect: (id: Long, selected: Boolean) -> Boolean,
    titleOf: (id: Long, selected: Boolean) -> String,
    subtitleOf: (id: Long, selected: Boolean, index: Boolean) -> String,
) {
    // Remembered without a key, so the selection map outlives changes to list and keeps entries
    // for ids no longer shown. Being a state map, a write in one row recomposes every row that
    // reads it.
    val selectedMap = remember { mutableStateMapOf<Long, Boolean>() }
    val ctx = LocalContext.current

    LazyColumn(
        modifier = Modifier.fillMaxWidth().weight(1f),
        contentPadding = PaddingValues(horizontal = 12.dp, vertical = 8.dp)
    ) {
        // LazyColumn throws on duplicate keys, so no two items in list may produce the same key
        // string.
        items(list, key = { item -> overlayItemKey(item) }) { item ->
            OverlayItemRow(
                item = item,
                canSelect = canSelect,
                mode = mode,
                isEditable = isEditable,
                selectedMap = selectedMap,
                ctx = ctx,
                listener = listener,
                titleOf = titleOf,
                subtitleOf = subtitleOf
            )
        }
    }
}

// Stable list key built from the item id and its selection flag
private fun overlayItemKey(item: TrackOverlayListItem): String = "${item.d0()}_${item.Q()}"

@Composable
fun topBar(
    state: TrackOverlayUiState,
    mode: TrackPanelMode,
    onAdd: () -> Unit,
    onCollapse: () -> Unit,
) {
    // The three children are placed by alignment inside one Box rather than laid out in sequence,
    // so the title, the collapse label and the add button can overlap.
    Box(
        modifier = Modifier.fillMaxWidth().background(whiteColor).padding(horizontal = 15.dp)
            .padding(top = 14.dp, bottom = 10.dp),
        contentAlignment = Alignment.Center
    ) {
        Text(
            text = "收起",
            fontSize = 13.sp,
            modifier = Modifier.noRippleClickable(onCollapse)
        )

        Text(
            text = "${if (mode == TrackPanelMode.MANAGEMENT) "循迹叠加" else "轨迹导航"}(${state.count})",
            color = Color.Black,
            fontSize = 16.sp,
            fontWeight = FontWeight.Medium,
            modifier = Modifier.align(Alignment.CenterStart)
        )

        // The click is set on the whole Row, so the icon and the label share one tap target.
        Row(modifier = Modifier.align(Alignment.CenterEnd).noRippleClickable(onAdd),
            verticalAlignment = Alignment.CenterVertically) {
            Image(painterResource(R.drawable.add_track_overlay), contentDescription = null, modifier = Modifier.size(10.dp))
            Spacer(modifier = Modifier.width(2.dp))
            Text(
                text = "添加",
                color = Color(0xFF4DBF7C),
                fontSize = 13.sp,
            )
        }
    }
}

@Composable
fun infiniteLoadingIndicator() {
    val transition = rememberInfiniteTransition(label = "loading")
    // One full turn every 800 ms with linear easing, so the 360-to-0 wrap shows no pause. This
    // rotation is applied on top of the indicator's own spinning.
    val rotation by transition.animateFloat(
        initialValue = 0f,
        targetValue = 360f,
        animationSpec = infiniteRepeatable(
            animation = tween(800, easing = LinearEasing),
        ),
        label = "rotation"
    )

    CircularProgressIndicator(
        modifier = Modifier
            .size(36.dp)
            .graphicsLayer { rotationZ = rotation },
        color = Color.Gray,
        strokeWidth = 3.dp
    )
}

// Moves the pager one page back unless it is already on the first page
fun scrollPagerIfPositive(index: Int, scope: CoroutineScope, state: PagerState) {
    if (index > 0) scope.launch { state.animateScrollToPage(index - 1) }
}

// Moves the pager one page forward unless it is already on the last page
fun scrollPagerIfNotLast(index: Int, list: List<TrackOverlayListItem>, scope: CoroutineScope, state: PagerState) {
    if (index < list.lastIndex) scope.launch { state.animateScrollToPage(index + 1) }
}

fun dpToPx(dp: Float, context: Context): Float {
    // No rounding is done: 16 dp at density 2.75 gives 44.0 px.
    return dp * context.resources.displayMetrics.density
}

fun htmlToPlainText(html: String): String {
    // The flags overload of Html.fromHtml needs API 24 or later. Legacy mode separates block
    // elements with blank lines.
    val spanned = Html.fromHtml(html, Html.FROM_HTML_MODE_LEGACY)
    // With &nbsp; decoded to U+00A0, interior ones become ordinary spaces. trim() then drops the
    // blank lines legacy mode appends after block tags, so "<p>a&nbsp;b</p>" gives "a b".
    return spanned.toString().replace('\u00A0', ' ').trim()
}
