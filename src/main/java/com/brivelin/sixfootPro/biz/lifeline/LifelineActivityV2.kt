/*
 * Shows the Lifeline settings screen in Compose, driven by LifelineViewModel. The activity creates
 * the view model, sets the content, and calls refresh on every resume. Content collects
 * uiStateFlow and passes each state snapshot, with view-model setters as callbacks, to the cards:
 * status switch, validity-hour chips, push-interval chips, auto-SOS switch and tips. No card keeps
 * local state, so a tap changes the screen only after the view model publishes a new state. The
 * bottom button shares a URL built by LifeLineManagerV2, and the lifecycle overrides wrap their
 * super calls in NBS instrumentation calls.
 */
package com.brivelin.sixfootPro.biz.lifeline

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.KeyEvent
import android.view.MotionEvent
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import androidx.activity.enableEdgeToEdge
import androidx.activity.viewModels
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation
import com.networkbench.agent.impl.instrumentation.NBSAppInstrumentation
import com.networkbench.agent.impl.instrumentation.NBSGestureInstrument
import com.networkbench.agent.impl.instrumentation.NBSInstrumented
import com.brivelin.sixfootPro.ui.compose.SixfootTheme
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Switch
import androidx.compose.material3.SwitchDefaults
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import com.brivelin.sixfoot.R
import com.brivelin.sixfoot.lib.utils.ShareUtils
import com.brivelin.sixfootPro.ui.compose.SixfootComposeTheme
import com.brivelin.sixfootPro.ui.compose.SixfootScreen
import com.brivelin.sixfootPro.ui.compose.SixfootSectionCard
import kotlin.math.abs

/**
 * The view model is scoped to this activity through viewModels(), so it survives configuration
 * changes while refresh still runs on every onResume.
 */
@NBSInstrumented
class LifelineActivityV2 : ComponentActivity() {
    /**
     * Created lazily on first access, which happens inside the setContent lambda or in onResume.
     */
    private val viewModel: LifelineViewModel by viewModels()

    companion object {
        // @JvmStatic lets Java callers write LifelineActivityV2.startActivity(context). The intent
        // carries no flags, so context is expected to be an Activity, because Android rejects
        // starting an activity from a non-activity context without FLAG_ACTIVITY_NEW_TASK.
        @JvmStatic
        fun startActivity(context: Context) {
            val intent = Intent(context, LifelineActivityV2::class.java)
            context.startActivity(intent)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // The begin call comes before super and the end call after setContent, so the measured
        // span covers the whole screen setup.
        NBSAppInstrumentation.activityCreateBeginIns(this)
        super.onCreate(savedInstanceState)
        // Lets content draw behind the system bars. Content then relies on the innerPadding that
        // SixfootScreen hands it.
        enableEdgeToEdge()
        setContent {
            SixfootTheme(false) {
                // Only this back action sets RESULT_OK. Leaving with the system back key finishes
                // with the default RESULT_CANCELED. The Intent is empty, so callers get no data
                // back.
                Content(model = viewModel) {
                    setResult(Activity.RESULT_OK, Intent())
                    finish()
                }
            }
        }
        NBSAppInstrumentation.activityCreateEndIns()
    }

    override fun onResume() {
        NBSAppInstrumentation.activityResumeBeginIns(this)
        // onResume also follows the first onCreate/onStart, so this refresh runs on the first show
        // as well as on later returns.
        super.onResume()
        // 每次返回前台时刷新
        viewModel.refresh()
        NBSAppInstrumentation.activityResumeEndIns()
    }

    /**
     * Overrides the superclass method to instrument it with performance monitoring.
     */
    override fun onStart() {
        NBSAppInstrumentation.activityStartBeginIns(this)
        super.onStart() // Call the superclass implementation to ensure proper lifecycle handling.
        NBSAppInstrumentation.activityStartEndIns()
    }

    /**
     * Overrides the superclass method to instrument it with performance monitoring.
     */
    override fun onRestart() {
        NBSAppInstrumentation.activityRestartBeginIns(this)
        super.onRestart() // Call the superclass implementation to ensure proper lifecycle handling.
        NBSAppInstrumentation.activityRestartEndIns()
    }

    /**
     * Overrides the superclass method to instrument it with performance monitoring.
     */
    override fun onStop() {
        // Unlike the other callbacks, stop is reported with one call placed before super rather
        // than a begin/end pair.
        NBSAppInstrumentation.activityStop(this)
        super.onStop() // Call the superclass implementation to ensure proper lifecycle handling.
    }

    /**
     * Overrides the superclass method to instrument it with performance monitoring.
     */
    override fun dispatchTouchEvent(ev: MotionEvent?): Boolean {
        // The gesture is recorded before dispatch, so it is logged even when a child view consumes
        // the event. The result is whatever super returns.
        NBSGestureInstrument.dispatchTouchEvent(ev)
        return super.dispatchTouchEvent(ev) // Call the superclass implementation to dispatch the event.
    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        // The key is logged first, then default handling runs, so the back key still finishes the
        // activity as usual.
        NBSActionInstrumentation.onKeyDownAction(keyCode)
        return super.onKeyDown(keyCode, event)
    }
}

@Composable
private fun Content(model: LifelineViewModel, onBack: () -> Unit) {
    // Collection pauses while the lifecycle is below STARTED. Because this overload reads a
    // StateFlow, the latest value shows when the screen returns, and every card reads state.value,
    // so each emission recomposes them.
    val state = model.uiStateFlow.collectAsStateWithLifecycle()
    val context = LocalContext.current

    SixfootScreen(
        title = stringResource(R.string.lifeline_title),
        subtitle = stringResource(R.string.lifeline_subtitle),
        onBack = onBack,
    ) { innerPadding ->
        Column(modifier = Modifier.fillMaxSize().padding(innerPadding)) {
            // weight(1f) gives this column all height left over by the share box, keeping the
            // button pinned at the bottom. The background comes before verticalScroll so it fills
            // the viewport, and the padding comes after it so the padding scrolls with the cards.
            Column(
                modifier = Modifier
                    .fillMaxSize()
                    .weight(1f).background(SixfootComposeTheme.colors.backgroundPrimary).verticalScroll(rememberScrollState()).padding(12.dp),
                verticalArrangement = Arrangement.spacedBy(10.dp),
            ) {
                // 状态卡片
                LifelineStatusCard(state.value, model::setOpen)

                // 当前有效时长
                ValidDurationCard(state.value, model::setWindowHours)

                // 当前 push 频率
                PushTimeCard(state.value, model::setDistanceMeters)

                // 安全设置
                SafetySettingsCard(state.value, model)

                // 温馨提示
                WarmTipCard()
            }

            // Placed outside the scrolling column, so the share button stays visible however long
            // the cards are.
            Box(
                modifier=Modifier.fillMaxWidth().wrapContentHeight().padding(horizontal = 12.dp).padding(top = 8.dp, bottom = 20.dp),
            ) {
                // 分享信息
                Button(
                    onClick = {
                        val url = LifeLineManagerV2.obtain().buildUrl()
                        ShareUtils.doShare(
                            context as Activity,
                            null,
                            context.getString(R.string.lifeline_share_title),
                            context.getString(R.string.lifeline_share_desc),
                            url
                        )
                    },
                    modifier = Modifier
                        .fillMaxWidth()
                        .height(44.dp),
                    shape = RoundedCornerShape(22.dp),
                    colors = ButtonDefaults.buttonColors(
                        containerColor = SixfootComposeTheme.colors.brandPrimary
                    ),
                ) {
                    // Uses the surface colour as text on the brand-coloured container.
                    Text(
                        text = stringResource(R.string.lifeline_share_action),
                        color = LifelineThemeTokens.surface,
                        fontSize = 16.sp,
                        fontWeight = FontWeight.Medium,
                    )
                }
            }
        }
    }
}

@Composable
fun SafetySettingsCard(uiState: LifelineViewUiState, viewModel: LifelineViewModel) {
    // Holds a title, the auto-SOS switch and a static hint box.
    SettingCard {
        Text(
            text = stringResource(R.string.lifeline_safety_title),
            fontSize = 16.sp,
            fontWeight = FontWeight.Medium,
            color = LifelineThemeTokens.textPrimary,
        )
        // The switch shows uiState.autoSOS and, when toggled, calls setBackgroundEnabled with the
        // new value.
        SwitchRow(
            iconRes = R.drawable.lifeline_warn,
            title = stringResource(R.string.lifeline_auto_sos_title),
            desc = stringResource(R.string.lifeline_auto_sos_desc),
            checked = uiState.autoSOS,
            onChecked = viewModel::setBackgroundEnabled,
        )
        // clip comes before background so the muted fill gets rounded corners, and padding comes
        // last so it insets the text inside the fill.
        Box(
            modifier = Modifier.fillMaxWidth().clip(RoundedCornerShape(12.dp))
                .background(LifelineThemeTokens.cardMuted).padding(12.dp),
        ) {
            Text(
                text = stringResource(R.string.lifeline_auto_location_hint),
                fontSize = 12.sp,
                color = LifelineThemeTokens.textPrimary,
            )
        }
    }
}

/**
 * Color.Unspecified means "use LifelineThemeTokens.surface". Any other colour is used as given,
 * for example the tipSurface colour from WarmTipCard. Children are stacked in a Column 14dp apart
 * and receive ColumnScope.
 */
@Composable
fun SettingCard(
    color: Color = Color.Unspecified,
    content: @Composable ColumnScope.() -> Unit
) {
    SixfootSectionCard(
        color = if (color == Color.Unspecified) LifelineThemeTokens.surface else color
    ) {
        Column(
            verticalArrangement = Arrangement.spacedBy(14.dp),
            content = content
        )
    }
}

/**
 * A circular icon, a text column and a switch on one row. The text column's weight(1f) takes only
 * the width left after the icon, spacer and switch, so long text wraps instead of pushing the
 * switch off screen.
 */
@Composable
fun SwitchRow(
    iconRes: Int,
    title: String,
    desc: String,
    checked: Boolean,
    onChecked: (Boolean) -> Unit,
) {
    Row(horizontalArrangement = Arrangement.Start, verticalAlignment = Alignment.CenterVertically) {
        Box(modifier = Modifier.size(34.dp).clip(CircleShape).background(LifelineThemeTokens.iconBackground), contentAlignment = Alignment.Center) {
            // contentDescription is null, so accessibility services treat the 20x12dp icon as
            // decorative.
            Image(
                painter = painterResource(iconRes),
                contentDescription = null,
                modifier = Modifier.width(20.dp).height(12.dp),
            )
        }
        Spacer(Modifier.width(8.dp))
        Column(
            modifier = Modifier.weight(1f),
            verticalArrangement = Arrangement.Top,
        ) {
            Text(
                text = title,
                fontSize = 15.sp,
                fontWeight = FontWeight.Medium,
                color = LifelineThemeTokens.textPrimary
            )
            Spacer(Modifier.height(4.dp))
            Text(
                text = desc,
                fontSize = 12.sp,
                color = LifelineThemeTokens.textSecondary
            )
        }
        LifelineSwitch(checked = checked, onCheckedChange = onChecked)
    }
}

/**
 * The colours invert between states: checked is a surface thumb on a brand track, unchecked is a
 * brand thumb on a surface track, and the brand border shows in both.
 */
@Composable
private fun LifelineSwitch(checked: Boolean, onCheckedChange: (Boolean) -> Unit) {
    Switch(
        checked = checked,
        onCheckedChange = onCheckedChange,
        colors = SwitchDefaults.colors(
            checkedThumbColor = LifelineThemeTokens.surface,
            checkedTrackColor = LifelineThemeTokens.brand,
            checkedBorderColor = LifelineThemeTokens.brand,
            uncheckedThumbColor = LifelineThemeTokens.brand,
            uncheckedTrackColor = LifelineThemeTokens.surface,
            uncheckedBorderColor = LifelineThemeTokens.brand,
        ),
    )
}

@Composable
fun PushTimeCard(uiState: LifelineViewUiState, onValueChange: (Double) -> Unit) {
    SettingCard {
        Text(
            text = stringResource(R.string.lifeline_push_interval_title),
            fontSize = 16.sp,
            fontWeight = FontWeight.Medium,
            color = LifelineThemeTokens.textPrimary
        )
        Row(modifier = Modifier.fillMaxWidth(), horizontalArrangement = Arrangement.SpaceBetween) {
            // Each pair is an interval in minutes and its label resource. The same value both
            // selects the chip and is sent on click.
            listOf(
                0.5 to R.string.lifeline_push_30_seconds,
                1.0 to R.string.lifeline_push_1_minute,
                3.0 to R.string.lifeline_push_3_minutes,
                5.0 to R.string.lifeline_push_5_minutes
            ).forEach { (value, titleRes) ->
                val title = stringResource(titleRes)
                // Doubles are compared with a 0.01 tolerance. With pushIntervalMinutes 0.5, the
                // 30-second chip matches (difference 0) and the 1-minute chip does not (difference
                // 0.5). A stored value not in the list, such as 2.0, selects no chip.
                PushTimeChip(title, abs(uiState.pushIntervalMinutes - value) < 0.01) {
                    onValueChange(
                        value
                    )
                }
            }
        }
    }
}

/**
 * clip comes before background and clickable, so both the fill and the touch ripple are rounded.
 * Padding comes after clickable, so the whole padded area is tappable.
 */
@Composable
fun PushTimeChip(label: String, selected: Boolean, onClick: () -> Unit) {
    val background = if (selected) LifelineThemeTokens.chipSelectedBackground else LifelineThemeTokens.chipBackground
    val textColor = if (selected) LifelineThemeTokens.chipSelectedText else LifelineThemeTokens.chipText
    Box(
        modifier = Modifier
            .clip(RoundedCornerShape(20.dp))
            .background(background)
            .clickable(onClick = onClick)
            .padding(horizontal = 14.dp, vertical = 10.dp),
        contentAlignment = Alignment.Center,
    ) {
        Text(
            text = label,
            color = textColor,
            fontSize = 14.sp,
            fontWeight = FontWeight.Medium
        )
    }
}

@Composable
fun ValidDurationCard(uiState: LifelineViewUiState, onValueChange: (Int) -> Unit) {
    SettingCard {
        Text(
            text = stringResource(R.string.lifeline_validity_title),
            fontSize = 16.sp,
            fontWeight = FontWeight.Medium,
            color = LifelineThemeTokens.textPrimary
        )
        Row(modifier = Modifier.fillMaxWidth(), horizontalArrangement = Arrangement.SpaceBetween) {
            // Matching is exact Int equality. The default validityTime of 24 selects the middle
            // chip, and any value other than 12, 24 or 48 leaves all three unselected.
            listOf(12, 24, 48).forEach {
                // Sends the hour count itself (12, 24 or 48), not the chip's position, to
                // setWindowHours.
                DurationChip(it, uiState.validityTime == it) { onValueChange(it) }
            }
        }
    }
}

@Composable
fun DurationChip(hours: Int, selected: Boolean, onClick: () -> Unit) {
    val background = if (selected) LifelineThemeTokens.chipSelectedBackground else LifelineThemeTokens.chipBackground
    val textColor = if (selected) LifelineThemeTokens.chipSelectedText else LifelineThemeTokens.chipText
    // Same construction as PushTimeChip but with wider horizontal padding and the default font
    // size.
    Box(
        modifier = Modifier
            .clip(RoundedCornerShape(20.dp))
            .background(background)
            .clickable(onClick = onClick)
            .padding(horizontal = 26.dp, vertical = 10.dp),
        contentAlignment = Alignment.Center,
    ) {
        Text(
            text = stringResource(R.string.lifeline_hours, hours),
            color = textColor,
            fontWeight = FontWeight.Medium
        )
    }
}

@Composable
fun WarmTipCard() {
    // Five fixed tips on the tipSurface colour, spaced 14dp apart by SettingCard.
    SettingCard(color = LifelineThemeTokens.tipSurface) {
        Tip(stringResource(R.string.lifeline_tip_call))
        Tip(stringResource(R.string.lifeline_tip_sos))
        Tip(stringResource(R.string.lifeline_tip_invite))
        Tip(stringResource(R.string.lifeline_tip_background))
        Tip(stringResource(R.string.lifeline_tip_balance))
    }
}

@Composable
fun Tip(text: String) {
    // The bullet is a separate Text, so a Row measures the tip text in the width left after it.
    // Wrapped lines then align under the text, not under the bullet.
    Row(horizontalArrangement = Arrangement.Start) {
        Text(
            text = "\u2022 ",
            color = LifelineThemeTokens.tipText
        )
        Text(
            text = text,
            color = LifelineThemeTokens.tipText
        )

    }

}

@Composable
fun LifelineStatusCard(
    uiState: LifelineViewUiState,
    onValueChange: (Boolean) -> Unit
) {
    // A status row with the open/closed switch, a divider, then the observer count.
    SettingCard {
        // SettingCard's 14dp spacing follows this 8dp spacer, so the status row starts 22dp below
        // the card's content edge.
        Spacer(Modifier.height(8.dp))
        Row(horizontalArrangement = Arrangement.Start, verticalAlignment = Alignment.CenterVertically) {
            Box(modifier = Modifier.size(34.dp).clip(CircleShape).background(LifelineThemeTokens.iconBackground), contentAlignment = Alignment.Center) {
                Image(
                    painter = painterResource(R.drawable.lifeline_green),
                    contentDescription = null,
                    modifier = Modifier.width(20.dp).height(12.dp),
                )
            }
            Spacer(Modifier.width(12.dp))
            Column(
                modifier = Modifier.weight(1f),
                verticalArrangement = Arrangement.Top,
            ) {
                Text(
                    text = stringResource(R.string.lifeline_status_title),
                    fontSize = 15.sp,
                    fontWeight = FontWeight.Medium,
                    color = LifelineThemeTokens.textPrimary
                )
                Text(
                    text = stringResource(R.string.lifeline_status_desc),
                    fontSize = 12.sp,
                    color = LifelineThemeTokens.textSecondary
                )
            }
            // Shows uiState.isOpen and passes each toggle to the given callback, which Content
            // binds to setOpen.
            LifelineSwitch(uiState.isOpen, onValueChange)
        }
        // A 0.5dp-high filled Spacer serves as the divider line, with SettingCard's 14dp spacing
        // on each side.
        Spacer(Modifier.fillMaxWidth().height(0.5.dp).background(LifelineThemeTokens.divider))
        Row(horizontalArrangement = Arrangement.Start, verticalAlignment = Alignment.CenterVertically) {
            Image(
                painter = painterResource(R.drawable.lifeline_people),
                contentDescription = null,
                modifier = Modifier.size(14.dp),
            )
            Spacer(Modifier.width(5.dp))
            // observerNum fills the count in the format string. With the default state it reads 0.
            Text(
                text = stringResource(R.string.lifeline_observer_count, uiState.observerNum),
                fontSize = 12.sp,
                color = LifelineThemeTokens.statusSuccess
            )
        }
    }
}
