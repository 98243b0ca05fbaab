/*
 * Renders the info sheet shown after a long press on the record map. The fragment builds a
 * ComposeView that collects RecordLongPressViewModel state and passes it, with callbacks bound to
 * an action host, to RecordLongPressSheet. The sheet turns the state into an optional
 * RecordLongPressInfo and shows a title, a coordinate chip, altitude, distance, weather metrics
 * and action buttons; point actions stay disabled until the state carries a point. Saving as a
 * marker exists only when the host also implements RecordLongPressMarkerSaveHost;
 * RecordLongPressSavePolicy then decides between a toast, a direct save and a name dialog.
 */
package com.brivelin.sixfootPro.biz.record2.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.compose.runtime.getValue
import androidx.compose.ui.platform.ComposeView
import androidx.compose.ui.platform.ViewCompositionStrategy
import androidx.fragment.app.Fragment
import androidx.fragment.app.viewModels
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import com.brivelin.sixfootPro.biz.record2.RecordLongPressViewModel
import com.brivelin.sixfootPro.ui.compose.SixfootTheme
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.ColorFilter
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.semantics.Role
import androidx.compose.ui.semantics.role
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.window.Dialog
import androidx.compose.ui.window.DialogProperties
import com.brivelin.sixfoot.R
import com.brivelin.sixfoot.lib.utils.ToastGlobal
import com.brivelin.sixfoot.utils.NetworkUtils
import com.brivelin.sixfootPro.biz.record2.RecordLongPressInfo
import com.brivelin.sixfootPro.biz.record2.RecordLongPressSaveMode
import com.brivelin.sixfootPro.biz.record2.RecordLongPressSavePolicy
import com.brivelin.sixfootPro.biz.record2.RecordLongPressSaveReadiness
import com.brivelin.sixfootPro.biz.record2.RecordLongPressState
import com.brivelin.sixfootPro.biz.record2.RecordLongPressWeatherIcon
import java.util.Locale

/**
 * Has no layout file; its whole view is the Compose sheet, and it only reads state and forwards
 * user actions to the host.
 */
class RecordLongPressInfoFragment : Fragment() {
    /**
     * Scoped to the parent fragment, or the activity when there is no parent, so it is the same
     * instance that code on that owner fills with long-press state.
     */
    private val viewModel: RecordLongPressViewModel by viewModels(
        ownerProducer = { parentFragment ?: requireActivity() }
    )

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View = ComposeView(requireContext()).apply {
        // Ties disposal of the composition to the fragment's view lifecycle, so the sheet is torn
        // down with the fragment's view.
        setViewCompositionStrategy(ViewCompositionStrategy.DisposeOnViewTreeLifecycleDestroyed)
        setContent {
            // Resolved when the content is composed. If neither the parent fragment nor the
            // activity implements RecordLongPressActionHost, the cast on the activity throws.
            val host = findActionHost()
            // Optional second interface. When the host lacks it, onQuickSave below is null, and
            // the sheet hides its save button and never shows the name dialog.
            val markerHost = host as? RecordLongPressMarkerSaveHost
            SixfootTheme(false) {
                // collectAsStateWithLifecycle collects only while the lifecycle is at least
                // STARTED, so the sheet stops reading updates in the background.
                val state by viewModel.stateFlow.collectAsStateWithLifecycle()
                // The callbacks are references bound to the host found above; the sheet never
                // looks the host up itself.
                RecordLongPressSheet(
                    state = state,
                    onGoodRouteSearch = host::openLongPressNearbySearch,
                    onShare = host::shareLongPressLocation,
                    onQuickSave = markerHost?.let {
                        { name: String, shareLocation: Boolean -> it.saveLongPressMarker(name, shareLocation) }
                    },
                    onAddToNavigation = host::navigateToLongPressLocation
                )
            }
        }
    }

    // The parent fragment acts as host when it implements the interface, otherwise the activity must.
    private fun findActionHost(): RecordLongPressActionHost {
        return parentFragment as? RecordLongPressActionHost
            ?: requireActivity() as RecordLongPressActionHost
    }

    companion object {
        const val TAG = "RecordLongPressInfoFragment"
    }
}


/**
 * Name-entry dialog for a point being saved. The icon argument is passed down as the default name,
 * and the name state is keyed on it, so a different icon starts from an empty name.
 */
@Composable
fun QuickSavePointDialog(
    icon: String,
    onDismiss: () -> Unit,
    onConfirm: (String) -> Unit
) {
    val pointName = remember(icon) { mutableStateOf("") }

    // Back press goes to onDismiss, but taps outside are ignored. usePlatformDefaultWidth = false
    // lets the full width minus 24dp padding set the dialog width instead of the platform default.
    Dialog(
        onDismissRequest = onDismiss,
        properties = DialogProperties(
            dismissOnBackPress = true,
            dismissOnClickOutside = false,
            usePlatformDefaultWidth = false
        )
    ) {
        Surface(
            modifier = Modifier
                .fillMaxWidth()
                .padding(horizontal = 24.dp)
                .semantics {}
                .then(Modifier),
            shape = RoundedCornerShape(16.dp),
            color = Color.White,
            shadowElevation = 18.dp
        ) {
            // The name state is kept here and handed down; the content edits it and saves the
            // trimmed name, or icon (the default name) when left blank.
            QuickSavePointDialogContent(
                state = pointName,
                defaultName = icon,
                onCancel = onDismiss,
                onSave = onConfirm
            )
        }
    }
}


/**
 * Pill button 38dp high. Enabled shows a green gradient with dark 15sp semibold text. Disabled
 * shows a white fill, a 1dp green border and 13sp normal green text. The clickable has no enabled
 * flag, so taps reach onClick in both styles.
 */
@Composable
internal fun QuickSaveAction(
    text: String,
    enabled: Boolean,
    modifier: Modifier,
    onClick: () -> Unit
) {
    val shape = RoundedCornerShape(20.dp)
    Box(
        modifier = modifier
            .height(38.dp)
            .background(
                brush = if (enabled) {
                    Brush.horizontalGradient(listOf(Color(0xFF56E48F), Color(0xFF87ED5A)))
                } else {
                    // A white-to-white gradient gives a plain white fill through the same Brush
                    // parameter that the enabled case uses.
                    Brush.linearGradient(listOf(Color.White, Color.White))
                },
                shape = shape
            )
            .then(
                if (enabled) Modifier else Modifier.border(1.dp, Color(0xFF4DBF7C), shape)
            )
            .clickable(onClick = onClick),
        contentAlignment = Alignment.Center
    ) {
        Text(
            text = text,
            color = if (enabled) Color(0xFF183426) else Color(0xFF4DBF7C),
            fontSize = if (enabled) 15.sp else 13.sp,
            fontWeight = if (enabled) FontWeight.SemiBold else FontWeight.Normal,
            textAlign = TextAlign.Center
        )
    }
}


/**
 * Keeps only two local flags, coordinate text visibility and dialog visibility. All data comes
 * from state, and every action leaves through the callbacks.
 */
@Composable
internal fun RecordLongPressSheet(
    state: RecordLongPressState,
    onGoodRouteSearch: () -> Unit,
    onShare: () -> Unit,
    onQuickSave: ((String, Boolean) -> Unit)?,
    onAddToNavigation: () -> Unit
) {
    val point = state.point
    // Visible already carries info. AddressReady builds one from its own point, address, altitude
    // and weather. Every other state yields null, so the altitude, distance and weather parts fall
    // back to hidden or "--".
    val info = when (state) {
        is RecordLongPressState.Visible -> state.info
        is RecordLongPressState.AddressReady -> RecordLongPressInfo(
            point = state.point,
            address = state.address,
            altitudeMeters = state.altitudeMeters,
            weather = state.weather
        )
        else -> null
    }
    // Set only for AddressReady. The direct save uses it as a fallback when info has no address.
    val address = (state as? RecordLongPressState.AddressReady)?.address
    val context = LocalContext.current
    // Toggled by tapping the coordinate-system chip. The remember call has no keys, so the choice
    // survives state changes while the sheet stays composed.
    var showCoordinateText by remember { mutableStateOf(false) }
    var showQuickSaveDialog by remember { mutableStateOf(false) }
    // Null when the host cannot save markers, which removes the save header button.
    val quickSaveAction = if (onQuickSave == null) {
        null
    } else {
        // The keys cover every value the lambda reads, so a new lambda is built when any of them
        // changes and a click never acts on an older state.
        remember(point, state, context, onQuickSave, info, address) {
            {
                // A missing point does nothing. The save button is also disabled in that case
                // through enabled = point != null.
                if (point != null) {
                    // Readiness comes from the policy for the whole state. LOADING tells the user
                    // to wait until the address is fetched, ERROR tells them fetching failed and
                    // to retry, and UNAVAILABLE does nothing.
                    when (RecordLongPressSavePolicy.readiness(state)) {
                        RecordLongPressSaveReadiness.LOADING -> {
                            ToastGlobal.showToast("正在获取位置信息，请稍候，地址获取完成后即可收藏")
                        }
                        RecordLongPressSaveReadiness.ERROR -> {
                            ToastGlobal.showToast("位置信息获取失败，请稍后重试后再收藏")
                        }
                        RecordLongPressSaveReadiness.READY -> {
                            // Connectivity is checked at the moment of the click, so the same
                            // state can save directly or open the dialog depending on the network.
                            val isOnline = NetworkUtils.isNetworkAvailable(context)
                            when (RecordLongPressSavePolicy.saveMode(isOnline)) {
                                // The address prefers info.address, then the AddressReady
                                // address, then an empty string, and is formatted for the current
                                // online state. The save happens without asking for a name.
                                RecordLongPressSaveMode.DIRECT -> {
                                    onQuickSave?.invoke(
                                        RecordLongPressSavePolicy.formatAddress(
                                            autoAddress = isOnline,
                                            address = info?.address ?: address.orEmpty()
                                        ),
                                        false
                                    )
                                }
                                // Only opens the dialog; the save itself happens in the dialog's
                                // onConfirm further down.
                                RecordLongPressSaveMode.QUICK_DIALOG -> {
                                    showQuickSaveDialog = true
                                }
                            }
                        }
                        RecordLongPressSaveReadiness.UNAVAILABLE -> Unit
                    }
                }
            }
        }
    }

    // Holds the sheet surface and, when requested, the name dialog, so the dialog's visibility
    // lives next to the sheet state it depends on.
    Box(
        modifier = Modifier
            .semantics {}
            .then(Modifier)
    ) {
        // Rounds only the top corners at 22dp; the bottom edge stays square.
        Surface(
            modifier = Modifier.fillMaxWidth(),
            shape = RoundedCornerShape(topStart = 22.dp, topEnd = 22.dp, bottomEnd = 0.dp, bottomStart = 0.dp),
            color = Color.White
        ) {
            Column(modifier = Modifier.padding(start = 14.dp, top = 14.dp, end = 14.dp, bottom = 18.dp)) {
                Row(
                    modifier = Modifier.fillMaxWidth(),
                    horizontalArrangement = Arrangement.Start,
                    verticalAlignment = Alignment.Top
                ) {
                    // Takes all width left after the header buttons, with an 8dp gap before them.
                    Column(
                        modifier = Modifier
                            .weight(1f)
                            .padding(end = 8.dp)
                    ) {
                        Text(
                            text = buildTitle(state, info),
                            color = Color(0xFF272B28),
                            fontSize = 16.sp,
                            fontWeight = FontWeight.Medium,
                            lineHeight = 20.sp
                        )
                        Spacer(modifier = Modifier.height(8.dp))
                        // Fixed 20dp height; each text in it is limited to one line, so long
                        // values cut off rather than grow the row.
                        Row(
                            modifier = Modifier
                                .fillMaxWidth()
                                .height(20.dp),
                            verticalAlignment = Alignment.CenterVertically
                        ) {
                            if (point != null) {
                                // Shows the point's coordinate-system label; tapping it shows or
                                // hides the full coordinate text next to it.
                                Text(
                                    text = point.coordinateSystem.label,
                                    modifier = Modifier
                                        .background(Color(0xFF48C981), RoundedCornerShape(3.dp))
                                        .clickable { showCoordinateText = !showCoordinateText }
                                        .padding(horizontal = 4.dp, vertical = 1.dp),
                                    color = Color.White,
                                    fontSize = 11.sp,
                                    fontWeight = FontWeight.SemiBold
                                )
                            }

                            if (showCoordinateText && point != null) {
                                Spacer(modifier = Modifier.size(5.dp))
                                // weight(1f) lets the coordinates fill the leftover width and end
                                // in an ellipsis, while the altitude and distance texts after them
                                // keep their own width.
                                Text(
                                    text = point.toCoordinateText(),
                                    modifier = Modifier.weight(1f),
                                    color = Color(0xFF666666),
                                    fontSize = 13.sp,
                                    lineHeight = 16.sp,
                                    maxLines = 1,
                                    overflow = TextOverflow.Ellipsis
                                )
                            }

                            // Shown only when info exists and has an altitude; for example, 120
                            // renders as "海拔 120m".
                            if (info?.altitudeMeters != null) {
                                Spacer(modifier = Modifier.size(5.dp))
                                Text(
                                    text = "海拔 ${info.altitudeMeters}m",
                                    color = Color(0xFF666666),
                                    fontSize = 13.sp,
                                    maxLines = 1
                                )
                            }

                            // Read from info.point, not state.point, so states without info never
                            // show a distance.
                            val distanceMeters = info?.point?.distanceToMeMeters
                            if (distanceMeters != null) {
                                Spacer(modifier = Modifier.size(8.dp))
                                Text(
                                    text = "距离我${formatDistance(distanceMeters)}",
                                    color = Color(0xFF666666),
                                    fontSize = 13.sp,
                                    maxLines = 1
                                )
                            }
                        }
                    }

                    Row(
                        horizontalArrangement = Arrangement.spacedBy(8.dp)
                    ) {
                        // Present only when the host can save markers. Like share, it is enabled
                        // only when the state has a point.
                        if (quickSaveAction != null) {
                            HeaderAction(
                                icon = R.drawable.trip_detail_collect,
                                text = "存为标记",
                                enabled = point != null,
                                onClick = quickSaveAction
                            )
                        }
                        // Share is always shown, but taps reach onShare only when a point exists.
                        HeaderAction(
                            icon = R.drawable.ic_marker_share,
                            text = "分享",
                            enabled = point != null,
                            onClick = onShare
                        )
                    }
                }

                Spacer(modifier = Modifier.height(8.dp))

                DetailRow(
                    state = state,
                    info = info
                )

                Spacer(modifier = Modifier.height(10.dp))

                // Both bottom actions follow the same rule: enabled only once the state has a
                // point.
                ActionRow(
                    enabled = point != null,
                    onGoodRouteSearch = onGoodRouteSearch,
                    onAddToNavigation = onAddToNavigation
                )
            }
        }

        // Also requires onQuickSave, which keeps onQuickSave non-null inside the block. The
        // default name passed is "未命名地点". Dismissing closes the dialog and toasts that nothing was
        // saved. Confirming closes it, then saves with shareLocation false, the same flag the
        // direct save passes.
        if (showQuickSaveDialog && onQuickSave != null) {
            QuickSavePointDialog(
                icon = "未命名地点",
                onDismiss = {
                    showQuickSaveDialog = false
                    ToastGlobal.showToast("未保存地点")
                },
                onConfirm = { name ->
                    showQuickSaveDialog = false
                    onQuickSave(name, false)
                }
            )
        }
    }
}


/**
 * Hidden gives an empty title and Loading gives a progress text. AddressReady and Visible use
 * their address when it is not blank, and otherwise a hint that the point can be saved by
 * coordinates. Error and any other state give the address-unavailable text.
 */
private fun buildTitle(state: RecordLongPressState, info: RecordLongPressInfo?): String {
    return when (state) {
        RecordLongPressState.Hidden -> ""
        is RecordLongPressState.Loading -> "正在获取位置..."
        else -> {
            val normal = "未获取到地址，可按坐标收藏"
            val invalid = "地址不可用"
            when (state) {
                is RecordLongPressState.AddressReady -> state.address.takeIf { it.isNotBlank() } ?: normal
                is RecordLongPressState.Visible -> info?.address?.takeIf { it.isNotBlank() } ?: normal
                is RecordLongPressState.Error -> invalid
                else -> invalid
            }
        }
    }
}


/**
 * Below 1000 the value is truncated to whole metres, so 999.9 gives "999m". From 1000 up it shows
 * kilometres with one decimal, so 1234 gives "1.2km". Locale.US keeps the decimal point a dot on
 * every device locale.
 */
private fun formatDistance(meters: Float): String {
    return if (meters < 1000f) {
        "${meters.toInt()}m"
    } else {
        String.format(Locale.US, "%.1fkm", meters / 1000f)
    }
}


/**
 * Maps each weather category from RecordLongPressWeatherIcon.fromText to a drawable. The when has
 * no else branch, so a new enum value must be added here before the code compiles.
 */
private fun weatherIconRes(icon: String?): Int {
    return when (RecordLongPressWeatherIcon.fromText(icon)) {
        RecordLongPressWeatherIcon.SUNNY -> R.drawable.weather_condition_sunny
        RecordLongPressWeatherIcon.CLOUDY -> R.drawable.weather_condition_cloudy
        RecordLongPressWeatherIcon.RAIN -> R.drawable.weather_condition_rain
        RecordLongPressWeatherIcon.THUNDERSTORM -> R.drawable.weather_condition_thunderstorm
        RecordLongPressWeatherIcon.SNOW_ICE -> R.drawable.weather_condition_snow_ice
        RecordLongPressWeatherIcon.HAZE_OTHER -> R.drawable.weather_condition_haze_other
    }
}


/**
 * Joins the weather text and the temperature with a space: "晴" and 25 give "晴 25°C", and a
 * temperature alone gives "25°C". With neither, or with only blank text, the result is "--".
 */
private fun weatherSummary(info: RecordLongPressInfo?): String {
    val text = info?.weather?.text
    val temp = info?.weather?.temperature
    val summary = listOfNotNull(text, temp?.let { "$it°C" }).joinToString(" ")
    return summary.ifBlank { "--" }
}


/**
 * Grey pill button with an optional 15dp icon. Clip comes before background and clickable, so the
 * fill and the ripple both follow the rounded shape. When enabled is false, taps are ignored but
 * the look stays the same. Role.Button exposes it as a button to accessibility services.
 */
@Composable
private fun ActionButton(
    text: String,
    iconRes: Int?,
    enabled: Boolean,
    onClick: () -> Unit,
    modifier: Modifier
) {
    Box(
        modifier = modifier
            .height(38.dp)
            .clip(RoundedCornerShape(20.dp))
            .background(Color(0xFFF5F5F5))
            .clickable(enabled = enabled, onClick = onClick)
            .semantics {
                role = Role.Button
            },
        contentAlignment = Alignment.Center
    ) {
        Row(
            horizontalArrangement = Arrangement.spacedBy(5.dp),
            verticalAlignment = Alignment.CenterVertically
        ) {
            if (iconRes != null) {
                Image(
                    painter = painterResource(id = iconRes),
                    contentDescription = null,
                    modifier = Modifier.size(15.dp),
                    colorFilter = ColorFilter.tint(Color(0xFF333333))
                )
            }
            Text(
                text = text,
                color = Color(0xFF333333),
                fontSize = 14.sp,
                fontWeight = FontWeight.Normal
            )
        }
    }
}


/**
 * Two equal-width buttons with a 9dp gap; the navigation button has no icon.
 */
@Composable
private fun ActionRow(
    enabled: Boolean,
    onGoodRouteSearch: () -> Unit,
    onAddToNavigation: () -> Unit
) {
    Row(
        modifier = Modifier
            .fillMaxWidth(),
        horizontalArrangement = Arrangement.spacedBy(9.dp)
    ) {
        ActionButton(
            text = "附近轨迹",
            iconRes = R.drawable.icon_search_nearby_route,
            enabled = enabled,
            onClick = onGoodRouteSearch,
            modifier = Modifier.weight(1f)
        )
        ActionButton(
            text = "导航",
            iconRes = null,
            enabled = enabled,
            onClick = onAddToNavigation,
            modifier = Modifier.weight(1f)
        )
    }
}


/**
 * Shows either a loading line or three weather metrics. The row is centred only for the Loading
 * state. An AddressReady state that is still fetching altitude or weather shows its loading line
 * left-aligned.
 */
@Composable
private fun DetailRow(
    state: RecordLongPressState,
    info: RecordLongPressInfo?
) {
    Row(
        modifier = Modifier.fillMaxWidth(),
        horizontalArrangement = if (state is RecordLongPressState.Loading) {
            Arrangement.Center
        } else {
            Arrangement.Start
        },
        verticalAlignment = Alignment.CenterVertically
    ) {
        val addressReady = state as? RecordLongPressState.AddressReady
        if (state is RecordLongPressState.Loading ||
            addressReady?.altitudeLoading == true || addressReady?.weatherLoading == true
        ) {
            CircularProgressIndicator(
                modifier = Modifier.size(16.dp),
                color = Color(0xFF00A965),
                strokeWidth = 1.5.dp
            )
            // Checks the combined case first, so both flags true gives the weather-and-altitude
            // text instead of matching only one of them.
            val loadingText = when {
                addressReady?.weatherLoading == true && addressReady.altitudeLoading -> "正在获取天气和海拔"
                addressReady?.weatherLoading == true -> "正在获取天气"
                addressReady?.altitudeLoading == true -> "正在获取海拔"
                else -> "正在获取信息"
            }
            Text(
                text = loadingText,
                color = Color(0xFF62676D),
                fontSize = 14.sp
            )
        } else {
            // The weather icon is shown only when weather exists. Otherwise the metric is just
            // "--" with no icon.
            Metric(
                icon = info?.weather?.let { weatherIconRes(it.icon) },
                text = weatherSummary(info),
                modifier = Modifier.weight(1f),
                alignment = Alignment.CenterStart
            )
            // Sunrise and sunset fall back to "--" when there is no weather. The three metrics
            // share the width equally and sit at the start, centre and end of their cells.
            Metric(
                icon = R.drawable.weather_metric_sunrise,
                text = "日出 ${info?.weather?.sunrise ?: "--"}",
                modifier = Modifier.weight(1f),
                alignment = Alignment.Center
            )
            Metric(
                icon = R.drawable.weather_metric_sunset,
                text = "日落 ${info?.weather?.sunset ?: "--"}",
                modifier = Modifier.weight(1f),
                alignment = Alignment.CenterEnd
            )
        }
    }
}


/**
 * Round 34dp icon button. The text is used only as the image's content description for
 * accessibility and is never drawn. Taps are ignored when enabled is false.
 */
@Composable
private fun HeaderAction(
    icon: Int,
    text: String,
    enabled: Boolean,
    onClick: () -> Unit
) {
    Box(
        modifier = Modifier
            .size(34.dp)
            .clip(CircleShape)
            .background(Color(0xFFF5F5F5))
            .clickable(enabled = enabled, onClick = onClick),
        contentAlignment = Alignment.Center
    ) {
        Image(
            painter = painterResource(id = icon),
            contentDescription = text,
            modifier = Modifier.size(18.dp),
            colorFilter = ColorFilter.tint(Color(0xFF333333))
        )
    }
}


/**
 * One-line label with an optional 13dp icon and a 4dp gap. The Box applies the given alignment
 * inside whatever width the caller's modifier assigns.
 */
@Composable
private fun Metric(
    icon: Int?,
    text: String,
    modifier: Modifier = Modifier,
    alignment: Alignment = Alignment.CenterStart
) {
    Box(
        modifier = modifier,
        contentAlignment = alignment
    ) {
        Row(
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.CenterVertically
        ) {
            if (icon != null) {
                Image(
                    painter = painterResource(id = icon),
                    contentDescription = null,
                    modifier = Modifier.size(13.dp)
                )
                Spacer(modifier = Modifier.size(4.dp))
            }
            Text(
                text = text,
                color = Color(0xFF666666),
                fontSize = 13.sp,
                fontWeight = FontWeight.Normal,
                maxLines = 1,
                overflow = TextOverflow.Ellipsis
            )
        }
    }
}
