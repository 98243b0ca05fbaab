package com.brivelin.v3.share.track

import java.util.Locale
import android.app.Activity
import android.content.Context
import android.content.ContextWrapper
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.ColorFilter
import android.graphics.LinearGradient
import android.graphics.Outline
import android.graphics.Paint
import android.graphics.PixelFormat
import android.graphics.Shader
import android.graphics.Typeface
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.Drawable
import android.graphics.drawable.GradientDrawable
import android.net.Uri
import android.os.Looper
import android.text.TextUtils
import android.util.TypedValue
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.view.ViewOutlineProvider
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.widget.ImageViewCompat
import com.bumptech.glide.Glide
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.DecodeFormat
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.RequestOptions
import com.bumptech.glide.request.target.CustomTarget
import com.bumptech.glide.request.target.Target
import com.bumptech.glide.request.transition.Transition
import com.brivelin.sixfoot.R
import java.io.File
import kotlin.math.ceil
import kotlin.math.max
import kotlin.math.min
import kotlin.math.roundToInt


/**
 * Parses a metre value given as text into a display number and its unit label. Blank, unparsable,
 * infinite, NaN or negative input gives a dash. Values below 1000 are printed with no decimals,
 * and larger ones as kilometres with two decimals. For example, "1534" gives "1.53" with the (km)
 * label, while "999.6" gives "1000" with the (m) label, because the test runs before rounding.
 * Locale.US keeps the decimal separator a period.
 */
fun formatDistance(meters: String): Pair<String, String> {
    val value = meters.trim().toDoubleOrNull()
    if (value == null || !value.isFinite() || value < 0.0) {
        return "—" to "累计爬升(m)"
    }
    return if (value < 1000.0) {
        String.format(Locale.US, "%.0f", value) to "累计爬升(m)"
    } else {
        String.format(Locale.US, "%.2f", value / 1000.0) to "累计爬升(km)"
    }
}

/**
 * Hosts a single posterFrame child. All poster content lives in innerCard, which is sized to the
 * poster, while posterFrame is made slightly larger so the selection border and check icon have
 * room around the card.
 */
class ShareTrackPosterCardView @JvmOverloads constructor(
    context: Context
) : FrameLayout(context) {
    private val posterFrame = FrameLayout(context)
    private val innerCard = FrameLayout(context)
    private val checkIcon = ImageView(context)
    private val customBackgroundImage = ImageView(context)
    private val backgroundImage = ImageView(context)
    private val maskView = View(context)
    private val backgroundPlaceholder = View(context)
    private val trackContainer = FrameLayout(context)
    private val trackLine = ShareTrackPolylineDrawView(context)
    private val trackOutline = ShareTrackPolylineDrawView(context)
    private val startMarker = ImageView(context)
    private val endMarker = ImageView(context)
    private val headerRow = LinearLayout(context)
    private val logoView = ImageView(context)
    private val brandColumn = LinearLayout(context)
    private val brandName = TextView(context)
    private val sloganText = TextView(context)
    private val infoColumn = LinearLayout(context)
    private val distanceText = TextView(context)
    private val distanceUnit = TextView(context)
    private val distanceRow = LinearLayout(context)
    private val titleText = TextView(context)
    private val durationView = TextView(context)
    private val dateView = TextView(context)
    private val creatorView = TextView(context)
    private val metaRow = LinearLayout(context)
    private val creatorHeaderRow = LinearLayout(context)
    private val creatorHeaderColumn = LinearLayout(context)
    private val avatarView = ImageView(context)
    private val statsRow = LinearLayout(context)
    private val editButton = ImageView(context)
    private val compactHeader = LinearLayout(context)
    private val compactColumn = LinearLayout(context)
    private val compactLogo = ImageView(context)
    private val compactTitleFrame = FrameLayout(context)
    private val compactTitle = TextView(context)
    private val compactMapFrame = FrameLayout(context)
    private val compactTrackLine = ShareTrackPolylineDrawView(context)
    private val compactStartMarker = ImageView(context)
    private val compactEndMarker = ImageView(context)
    private val creatorPanel = LinearLayout(context)
    private val creatorPanelHeader = LinearLayout(context)
    private val creatorPanelName = TextView(context)
    private val creatorPanelLogo = ImageView(context)
    private val creatorPanelStats = LinearLayout(context)
    private val routePanel = LinearLayout(context)
    private val routeMapFrame = FrameLayout(context)
    private val routeTrackLine = ShareTrackPolylineDrawView(context)
    private val routeStartMarker = ImageView(context)
    private val routeEndMarker = ImageView(context)
    private val routeStats = LinearLayout(context)
    private val routeTextFirst = TextView(context)
    private val routeTextSecond = TextView(context)
    private val routeTextThird = TextView(context)
    private val routeTextFourth = TextView(context)
    private val routeLogo = ImageView(context)
    private val linePanel = LinearLayout(context)
    private val lineTopRow = LinearLayout(context)
    private val lineDistanceRow = LinearLayout(context)
    private val lineDistanceText = TextView(context)
    private val lineDistanceUnit = TextView(context)
    private val lineMapFrame = FrameLayout(context)
    private val lineTrackLine = ShareTrackPolylineDrawView(context)
    private val lineStartMarker = ImageView(context)
    private val lineEndMarker = ImageView(context)
    private val lineStatsRow = LinearLayout(context)
    private val detailStats = LinearLayout(context)
    private val detailMapFrame = FrameLayout(context)
    private val detailTrackLine = ShareTrackPolylineDrawView(context)
    private val detailStartMarker = ImageView(context)
    private val detailEndMarker = ImageView(context)
    private val detailLogo = ImageView(context)
    /**
     * Pool of milestone circles inside detailMapFrame, grown by ensureMilestones and never shrunk;
     * views past the current count are hidden rather than removed.
     */
    private val milestoneViews = ArrayList<TextView>()
    private var showSelectionBorder: Boolean = true
    private var showCheckIcon: Boolean = true
    /**
     * Remembers which request keys have failed, across binds, so later binds can swap in fallbacks
     * or a placeholder.
     */
    private val backgroundFailurePolicy = SharePosterBackgroundFailurePolicy()
    /**
     * Tracks logo loads per ImageView through tokens; isPosterReady depends only on it.
     */
    private val logoReadiness = SharePosterLogoReadiness<ImageView>()
    internal val measureSamples = ArrayList<MeasureSample>()

    /**
     * True once the background layer shows content that counts as final, and canCapture requires
     * it. It is also kept true while an old picture stays visible during a map replacement.
     */
    private var backgroundReady: Boolean = false
    /**
     * Glide target of the map load that is in flight or last finished; it is cleared before a new
     * one replaces it.
     */
    private var mapTarget: CustomTarget<Drawable>? = null
    private var backgroundLoadFailed: Boolean = false
    /**
     * Bumped for every new background load and when the rebind listener is removed. Load callbacks
     * capture it and ignore themselves once it has moved on.
     */
    private var backgroundRequestId: Long = 0L
    private var boundWidth: Int = 0
    private var boundHeight: Int = 0
    /**
     * When true, canCapture also waits for boundSnapshot.
     */
    private var requiresMapSnapshot: Boolean = false
    /**
     * Whether the current bind shows a map placeholder. It is part of the placeholder request key
     * and becomes backgroundReady in the map-without-path branch.
     */
    private var mapPlaceholder: Boolean = false
    /**
     * True while a map placeholder is on screen, so the next real map load can keep it visible
     * until the image arrives.
     */
    private var showingMapPlaceholder: Boolean = false
    /**
     * Closure that repeats the last bindPoster call; triggerRebind uses it only while no rebind
     * listener has ever been set.
     */
    private var rebindAction: (() -> Unit)? = null
    /**
     * Incremented each time the rebind listener is set; posted rebinds and map callbacks captured
     * under an older value do nothing.
     */
    private var rebindToken: Long = 0L
    /**
     * Request key of the latest bindPoster, checked against the failure policy by
     * hasFailedBackground.
     */
    private var requestKey: String? = null
    internal var totalMeasureMs: Double = 0.0
        private set
    private var templateId: Int = 0
    /**
     * Advances by one per bindPoster call; a posted rebind only fires if no newer bind happened.
     */
    private var bindRevision: Long = 0L
    /**
     * Revision for which a rebind is already posted, so repeated failures within one bind post
     * only once.
     */
    private var pendingFailureRevision: Long? = null
    /**
     * Key passed to the failure policy when the current load fails.
     */
    private var loadingBackgroundKey: String? = null
    private var posterSelected: Boolean = false
    /**
     * Snapshot accepted for the whole-map preview; null when none matched the loaded map image.
     */
    private var boundSnapshot: SharePosterMapSnapshot? = null
    private var onPosterReady: (() -> Unit)? = null
    private var onPosterRebindRequested: (() -> Unit)? = null
    /**
     * Template id and raw URI of the custom photo, read back by cachedCustomSelection.
     */
    private var customTemplateId: Int? = null
    internal var maxMeasureMs: Double = 0.0
        private set
    /**
     * Trimmed URI and drawable of the last map image that loaded; a rebind with the same URI
     * reuses the drawable without a new request.
     */
    private var loadedMapUri: String? = null
    /**
     * Once any listener has been set, even null, triggerRebind stops using rebindAction.
     */
    private var rebindListenerSet: Boolean = false
    private var currentCustomImageUri: String? = null
    internal var measureCount: Long = 0L
        private set
    private var loadedMapDrawable: Drawable? = null
    /**
     * Key of the background that is shown or loading; null forces the next bindBackground to
     * reload.
     */
    private var backgroundKey: String? = null

    init {
        // The wrap-content params here are placeholders; bindPoster replaces the widths and
        // heights of both frames.
        addView(posterFrame, FrameLayout.LayoutParams(-2, -2))
        posterFrame.addView(innerCard, FrameLayout.LayoutParams(-2, -2))
        // Clips the card and its children to a 12dp rounded rectangle, with the radius rounded to
        // whole pixels. The background layers below use the same outline, so image content also
        // gets the rounded corners.
        innerCard.clipToOutline = true
        innerCard.outlineProvider = object : ViewOutlineProvider() {
            override fun getOutline(view: View, outline: Outline) {
                val radius = dp(12f).roundToInt()
                outline.setRoundRect(0, 0, view.width, view.height, radius.toFloat())
            }
        }
        customBackgroundImage.scaleType = ImageView.ScaleType.CENTER_CROP
        customBackgroundImage.visibility = View.GONE
        customBackgroundImage.clipToOutline = true
        customBackgroundImage.outlineProvider = object : ViewOutlineProvider() {
            override fun getOutline(view: View, outline: Outline) {
                val radius = dp(12f).roundToInt()
                outline.setRoundRect(0, 0, view.width, view.height, radius.toFloat())
            }
        }
        backgroundImage.scaleType = ImageView.ScaleType.CENTER_CROP
        backgroundImage.visibility = View.GONE
        backgroundImage.clipToOutline = true
        backgroundImage.outlineProvider = object : ViewOutlineProvider() {
            override fun getOutline(view: View, outline: Outline) {
                val radius = dp(12f).roundToInt()
                outline.setRoundRect(0, 0, view.width, view.height, radius.toFloat())
            }
        }
        backgroundPlaceholder.clipToOutline = true
        backgroundPlaceholder.outlineProvider = object : ViewOutlineProvider() {
            override fun getOutline(view: View, outline: Outline) {
                val radius = dp(12f).roundToInt()
                outline.setRoundRect(0, 0, view.width, view.height, radius.toFloat())
            }
        }
        // Order of addition is drawing order: the color placeholder at the bottom, then the map or
        // remote image, then the custom photo on top.
        innerCard.addView(backgroundPlaceholder, FrameLayout.LayoutParams(-1, -1))
        innerCard.addView(backgroundImage, FrameLayout.LayoutParams(-1, -1))
        innerCard.addView(customBackgroundImage, FrameLayout.LayoutParams(-1, -1))

        maskView.visibility = View.GONE
        // Bottom-anchored gradient overlay; applyTemplateFiveMask sets its size and drawable.
        innerCard.addView(maskView, FrameLayout.LayoutParams(-1, -2, Gravity.BOTTOM))

        innerCard.addView(trackContainer, FrameLayout.LayoutParams(-2, -2))
        // Children may draw outside the container, so endpoint markers at the track's edge are not
        // cut off.
        trackContainer.clipChildren = false
        trackContainer.clipToPadding = false
        // The white outline is added before the colored line so the line is drawn on top of it.
        trackContainer.addView(trackOutline, FrameLayout.LayoutParams(-1, -1))
        trackContainer.addView(trackLine, FrameLayout.LayoutParams(-1, -1))
        startMarker.scaleType = ImageView.ScaleType.FIT_CENTER
        endMarker.scaleType = ImageView.ScaleType.FIT_CENTER
        // Marker pictures are set as backgrounds; placeEndpoints resets them and may swap in drawn
        // ovals.
        startMarker.setBackgroundResource(R.drawable.reference_start_point)
        endMarker.setBackgroundResource(R.drawable.reference_end_point)
        startMarker.visibility = View.GONE
        endMarker.visibility = View.GONE
        trackContainer.addView(startMarker)
        trackContainer.addView(endMarker)

        headerRow.orientation = LinearLayout.HORIZONTAL
        headerRow.gravity = Gravity.CENTER_VERTICAL
        innerCard.addView(headerRow, FrameLayout.LayoutParams(-1, -2))
        logoView.scaleType = ImageView.ScaleType.FIT_CENTER
        headerRow.addView(logoView, LinearLayout.LayoutParams(dp(32f).roundToInt(), dp(32f).roundToInt()))
        brandColumn.orientation = LinearLayout.VERTICAL
        headerRow.addView(brandColumn, LinearLayout.LayoutParams(-2, -2).apply { leftMargin = dp(8f).roundToInt() })
        brandColumn.addView(brandName)
        brandColumn.addView(sloganText)

        infoColumn.orientation = LinearLayout.VERTICAL
        innerCard.addView(infoColumn, FrameLayout.LayoutParams(-1, -2))
        distanceRow.orientation = LinearLayout.HORIZONTAL
        distanceRow.gravity = Gravity.BOTTOM
        distanceRow.addView(distanceText)
        distanceRow.addView(distanceUnit, LinearLayout.LayoutParams(-2, -2).apply { leftMargin = dp(6f).roundToInt() })
        infoColumn.addView(distanceRow)
        infoColumn.addView(titleText)
        metaRow.orientation = LinearLayout.HORIZONTAL
        metaRow.addView(dateView)
        metaRow.addView(creatorView, LinearLayout.LayoutParams(-2, -2).apply { leftMargin = dp(10f).roundToInt() })
        infoColumn.addView(metaRow)
        creatorHeaderRow.orientation = LinearLayout.HORIZONTAL
        // Baseline alignment is off so children align by their top gravity instead of by text
        // baselines.
        creatorHeaderRow.isBaselineAligned = false
        creatorHeaderRow.gravity = Gravity.TOP
        creatorHeaderRow.visibility = View.GONE
        creatorHeaderColumn.orientation = LinearLayout.VERTICAL
        creatorHeaderColumn.gravity = Gravity.START
        // Zero width with weight 1 makes the column take all the width the avatar leaves.
        creatorHeaderRow.addView(creatorHeaderColumn, LinearLayout.LayoutParams(0, -2, 1f))
        avatarView.scaleType = ImageView.ScaleType.CENTER_CROP
        avatarView.visibility = View.GONE
        avatarView.clipToOutline = true
        avatarView.outlineProvider = object : ViewOutlineProvider() {
            override fun getOutline(view: View, outline: Outline) {
                outline.setOval(0, 0, view.width, view.height)
            }
        }
        creatorHeaderRow.addView(avatarView)
        infoColumn.addView(creatorHeaderRow)
        infoColumn.addView(statsRow)
        infoColumn.addView(durationView)
        statsRow.orientation = LinearLayout.HORIZONTAL
        statsRow.isBaselineAligned = false
        statsRow.gravity = Gravity.TOP

        compactHeader.orientation = LinearLayout.HORIZONTAL
        compactHeader.isBaselineAligned = false
        compactHeader.gravity = Gravity.TOP
        compactHeader.visibility = View.GONE
        compactColumn.orientation = LinearLayout.VERTICAL
        compactColumn.gravity = Gravity.START
        compactLogo.scaleType = ImageView.ScaleType.FIT_CENTER
        compactColumn.addView(compactLogo)
        compactTitle.text = ""
        compactTitle.setTextColor(Color.WHITE)
        compactTitle.maxLines = 1
        compactTitle.isSingleLine = true
        compactTitle.ellipsize = TextUtils.TruncateAt.END
        compactTitle.typeface = Typeface.create(Typeface.DEFAULT, Typeface.BOLD)
        compactTitleFrame.addView(compactTitle)
        compactMapFrame.addView(compactTrackLine, FrameLayout.LayoutParams(-1, -1))
        compactStartMarker.scaleType = ImageView.ScaleType.FIT_CENTER
        compactEndMarker.scaleType = ImageView.ScaleType.FIT_CENTER
        compactStartMarker.setBackgroundResource(R.drawable.reference_start_point)
        compactEndMarker.setBackgroundResource(R.drawable.reference_end_point)
        compactStartMarker.visibility = View.GONE
        compactEndMarker.visibility = View.GONE
        compactMapFrame.addView(compactStartMarker)
        compactMapFrame.addView(compactEndMarker)
        // The map frame sits inside the title frame next to the title; bindPoster sets both sizes
        // and brings the map to the front.
        compactTitleFrame.addView(compactMapFrame)
        compactColumn.addView(compactTitleFrame)
        compactHeader.addView(compactColumn, LinearLayout.LayoutParams(0, -2, 1f))
        innerCard.addView(compactHeader)

        creatorPanel.orientation = LinearLayout.VERTICAL
        creatorPanel.visibility = View.GONE
        creatorPanelHeader.orientation = LinearLayout.HORIZONTAL
        creatorPanelHeader.gravity = Gravity.CENTER_VERTICAL
        creatorPanelName.maxLines = 2
        creatorPanelName.ellipsize = TextUtils.TruncateAt.END
        creatorPanelLogo.scaleType = ImageView.ScaleType.FIT_CENTER
        creatorPanelHeader.addView(creatorPanelName, LinearLayout.LayoutParams(0, -2, 1f))
        creatorPanelHeader.addView(creatorPanelLogo)
        creatorPanelStats.orientation = LinearLayout.HORIZONTAL
        creatorPanelStats.isBaselineAligned = false
        creatorPanel.addView(creatorPanelHeader)
        creatorPanel.addView(creatorPanelStats, LinearLayout.LayoutParams(-1, -2).apply { topMargin = dp(10f).roundToInt() })
        innerCard.addView(creatorPanel)

        routePanel.orientation = LinearLayout.VERTICAL
        routePanel.visibility = View.GONE
        routePanel.clipChildren = false
        routePanel.clipToPadding = false
        routeMapFrame.addView(routeTrackLine, FrameLayout.LayoutParams(-1, -1))
        routeMapFrame.clipChildren = false
        routeMapFrame.clipToPadding = false
        routeStartMarker.scaleType = ImageView.ScaleType.FIT_CENTER
        routeEndMarker.scaleType = ImageView.ScaleType.FIT_CENTER
        routeStartMarker.setBackgroundResource(R.drawable.reference_start_point)
        routeEndMarker.setBackgroundResource(R.drawable.reference_end_point)
        routeStartMarker.visibility = View.GONE
        routeEndMarker.visibility = View.GONE
        routeMapFrame.addView(routeStartMarker)
        routeMapFrame.addView(routeEndMarker)
        routePanel.addView(routeMapFrame)
        routeStats.orientation = LinearLayout.VERTICAL
        routeStats.gravity = Gravity.CENTER_HORIZONTAL
        routePanel.addView(routeStats)
        routeLogo.scaleType = ImageView.ScaleType.FIT_CENTER
        routePanel.addView(routeLogo)
        innerCard.addView(routePanel)

        linePanel.orientation = LinearLayout.VERTICAL
        linePanel.visibility = View.GONE
        linePanel.clipChildren = false
        linePanel.clipToPadding = false
        lineTopRow.orientation = LinearLayout.HORIZONTAL
        lineTopRow.isBaselineAligned = false
        lineTopRow.gravity = Gravity.CENTER_VERTICAL
        lineTopRow.clipChildren = false
        lineTopRow.clipToPadding = false
        lineDistanceRow.orientation = LinearLayout.HORIZONTAL
        lineDistanceRow.gravity = Gravity.BOTTOM
        lineDistanceRow.addView(lineDistanceText)
        lineDistanceRow.addView(lineDistanceUnit, LinearLayout.LayoutParams(-2, -2).apply { leftMargin = dp(6f).roundToInt() })
        lineTopRow.addView(lineDistanceRow, LinearLayout.LayoutParams(0, -2, 1f))
        lineMapFrame.addView(lineTrackLine, FrameLayout.LayoutParams(-1, -1))
        lineMapFrame.clipChildren = false
        lineMapFrame.clipToPadding = false
        lineStartMarker.scaleType = ImageView.ScaleType.FIT_CENTER
        lineEndMarker.scaleType = ImageView.ScaleType.FIT_CENTER
        lineStartMarker.setBackgroundResource(R.drawable.reference_start_point)
        lineEndMarker.setBackgroundResource(R.drawable.reference_end_point)
        lineStartMarker.visibility = View.GONE
        lineEndMarker.visibility = View.GONE
        lineMapFrame.addView(lineStartMarker)
        lineMapFrame.addView(lineEndMarker)
        lineTopRow.addView(lineMapFrame)
        lineStatsRow.orientation = LinearLayout.HORIZONTAL
        lineStatsRow.isBaselineAligned = false
        linePanel.addView(lineTopRow)
        // scaledDp with width 300 returns the value unchanged, so this margin is a fixed 10 px.
        linePanel.addView(lineStatsRow, LinearLayout.LayoutParams(-1, -2).apply { topMargin = scaledDp(10, 300) })
        innerCard.addView(linePanel)

        detailStats.orientation = LinearLayout.VERTICAL
        detailStats.visibility = View.GONE
        innerCard.addView(detailStats)
        // Unlike the other marker pairs, the detail markers start visible; placeEndpoints decides
        // their visibility on bind.
        detailMapFrame.visibility = View.GONE
        detailMapFrame.clipChildren = false
        detailMapFrame.clipToPadding = false
        detailMapFrame.addView(detailTrackLine, FrameLayout.LayoutParams(-1, -1))
        detailStartMarker.scaleType = ImageView.ScaleType.FIT_CENTER
        detailEndMarker.scaleType = ImageView.ScaleType.FIT_CENTER
        detailStartMarker.setBackgroundResource(R.drawable.reference_start_point)
        detailEndMarker.setBackgroundResource(R.drawable.reference_end_point)
        detailMapFrame.addView(detailStartMarker)
        detailMapFrame.addView(detailEndMarker)
        innerCard.addView(detailMapFrame)
        detailLogo.scaleType = ImageView.ScaleType.FIT_CENTER
        detailLogo.visibility = View.GONE
        innerCard.addView(detailLogo)

        editButton.setBackgroundResource(R.drawable.ic_share_track_edit)
        // Removes any tint so the edit icon keeps its own colors.
        ImageViewCompat.setImageTintList(editButton, null)
        val editButtonLayout = FrameLayout.LayoutParams(dp(30f).roundToInt(), dp(30f).roundToInt(), Gravity.TOP or Gravity.END)
        editButtonLayout.setMargins(0, dp(8f).roundToInt(), dp(8f).roundToInt(), 0)
        innerCard.addView(editButton, editButtonLayout)
        checkIcon.setImageResource(R.drawable.share_check_icon)
        checkIcon.scaleType = ImageView.ScaleType.FIT_CENTER
        checkIcon.visibility = View.GONE
        // The check icon belongs to posterFrame rather than innerCard, so the card's rounded clip
        // does not cover it and it sits in the frame's bottom-end corner.
        posterFrame.addView(
            checkIcon,
            FrameLayout.LayoutParams(dp(30f).roundToInt(), dp(18f).roundToInt(), Gravity.BOTTOM or Gravity.END)
        )
    }

    /**
     * Template 1 falls back to a separate black logo resource; other templates fall back to the
     * style's own logo.
     */
    private fun updateLogo(style: ShareTrackTemplateStyle, width: Int? = null, height: Int? = null) {
        val fallback = if (isStyleOne(style)) R.drawable.icon_sticker_sixfoot_logo_black else style.logoResId
        loadLogo(logoView, style, width, height, fallback)
    }

    // Retries a failed background once the failure policy allows it.
    fun tryApplyCachedImage(): Boolean {
        // Returns false when the latest request key is not marked failed or the policy refuses
        // another retry; true means a rebind was requested.
        if (!hasFailedBackground()) {
            return false
        }
        if (!backgroundFailurePolicy.canRetry()) {
            return false
        }
        // Read before backgroundKey is cleared. It records whether a ready map placeholder was
        // showing, so the next bind can keep it on screen while the real map loads.
        showingMapPlaceholder = backgroundReady && backgroundKey?.startsWith("map_ph:") == true
        // A null key stops bindBackground from taking its same-key shortcut.
        backgroundKey = null
        triggerRebind()
        return true
    }

    /**
     * Templates 1, 2, 3 and 6 shrink logos to 80%; all others keep full size.
     */
    private fun logoScale(style: ShareTrackTemplateStyle): Float {
        val id = style.templateId
        if (id != 1 && id != 2 && id != 3 && id != 6) {
            return 1f
        }
        return 0.8f
    }

    /**
     * Clamps the box size between the scaled 26 and a cap of 38 (compact) or 46, then applies
     * logoScale with an 18 px floor. At width 300, template 1, not compact: box 54, cap 46, size
     * 46, and the scaled 36.8 rounds to 37.
     */
    private fun logoSize(style: ShareTrackTemplateStyle, width: Int, compact: Boolean): Int {
        val boxSize = logoBoxSize(style, width, compact)
        val cap = scaledDp(if (compact) 38 else 46, width)
        val size = max(scaledDp(26, width), min(boxSize, cap))
        val scale = logoScale(style)
        if (scale == 1f) {
            return size
        }
        return max(18, (size * scale).roundToInt())
    }

    /**
     * Shows the background for a style and chooses which layer carries it, in order of precedence:
     * custom photo, map image, remote URL, resource, solid color. A request key equal to the
     * current one, with no failure, returns early and reuses what is loaded. Otherwise the request
     * id is bumped, stale map state is dropped and the chosen load starts. backgroundReady is set
     * at once for resources and solid colors, and later by callbacks for loads.
     */
    private fun bindBackground(
        style: ShareTrackTemplateStyle,
        customUri: String?,
        mapUri: String?
    ) {
        // Resets any scale or offset left on both image layers by earlier binds.
        resetMapImage()
        customBackgroundImage.scaleX = 1f
        customBackgroundImage.scaleY = 1f
        customBackgroundImage.translationX = 0f
        customBackgroundImage.translationY = 0f
        val nextRequestKey = buildRequestKey(style, customUri, mapUri)

        // Same key and no failure means nothing is reloaded. For a map style without a custom
        // photo, a cached drawable for the same trimmed map URI is shown again and marked ready.
        if (nextRequestKey == backgroundKey && !backgroundLoadFailed) {
            if (style.useMapBackground) {
                // The custom photo for this key is already in place.
                if (!customUri.isNullOrEmpty()) {
                    return
                }
                if (loadedMapUri == mapUri?.trim()) {
                    val drawable = loadedMapDrawable
                    if (drawable != null) {
                        backgroundImage.setImageDrawable(drawable)
                        backgroundImage.visibility = View.VISIBLE
                        backgroundPlaceholder.visibility = View.GONE
                        backgroundReady = true
                        showingMapPlaceholder = false
                        scheduleReadyCheck()
                    }
                }
            }
            return
        }

        // Captured before backgroundKey is overwritten, for the placeholder test below.
        val previousRequestKey = backgroundKey
        // Leaving the map style, or covering it with a custom photo, ends any placeholder state.
        if (!style.useMapBackground || !customUri.isNullOrEmpty()) {
            showingMapPlaceholder = false
        }
        // Keep the current picture while a real map replaces a placeholder.
        val preservePreviousContent = style.useMapBackground &&
            !mapUri.isNullOrEmpty() &&
            backgroundReady &&
            (showingMapPlaceholder || previousRequestKey?.startsWith("map_ph:") == true)

        // Invalidates callbacks of every earlier background load, since they captured the old id.
        backgroundRequestId += 1L
        Glide.with(backgroundImage).clear(backgroundImage)
        // The cached map drawable and its target survive only when staying on a map style, without
        // a custom photo, for the same trimmed map URI. In every other case they are dropped and
        // the old target is cleared.
        if (!style.useMapBackground || !customUri.isNullOrEmpty() || loadedMapUri != mapUri?.trim()) {
            backgroundImage.setImageDrawable(null)
            loadedMapUri = null
            loadedMapDrawable = null
            mapTarget?.let { oldTarget ->
                Glide.with(context.applicationContext).clear(oldTarget)
            }
            mapTarget = null
        }
        backgroundKey = nextRequestKey
        // Stays true only when the old picture remains visible during the new map load.
        backgroundReady = preservePreviousContent
        backgroundLoadFailed = false
        loadingBackgroundKey = nextRequestKey
        // Recorded only for custom photos, so cachedCustomSelection can report them.
        customTemplateId = if (!customUri.isNullOrEmpty()) style.templateId else null
        currentCustomImageUri = customUri

        // Posts a ready callback so a listener sees the reset state before any load finishes.
        scheduleReadyCheck()

        // Custom photo path: the map layer and placeholder are hidden and cleared, and only the
        // custom layer loads.
        if (!customUri.isNullOrEmpty()) {
            backgroundPlaceholder.visibility = View.GONE
            backgroundImage.visibility = View.GONE
            Glide.with(backgroundImage).clear(backgroundImage)
            backgroundImage.setImageDrawable(null)
            loadBackgroundImage(customUri)
            return
        }

        // Hides and clears the custom layer for every non-custom background.
        loadBackgroundImage(null)

        val useMap = style.useMapBackground
        if (useMap && !mapUri.isNullOrEmpty()) {
            // A drawable cached for the same map URI is shown immediately. Otherwise the map is
            // requested, keeping the previous picture if preservePreviousContent allows it.
            if (loadedMapUri == mapUri.trim()) {
                val drawable = loadedMapDrawable
                if (drawable != null) {
                    backgroundImage.setImageDrawable(drawable)
                    backgroundImage.visibility = View.VISIBLE
                    backgroundPlaceholder.visibility = View.GONE
                    backgroundReady = true
                    showingMapPlaceholder = false
                } else {
                    loadMapBackgroundImage(mapUri, preservePreviousContent)
                }
            } else {
                loadMapBackgroundImage(mapUri, preservePreviousContent)
            }
        } else if (useMap) {
            // A map style without a path shows the color placeholder; it counts as ready only when
            // the bind asked for a placeholder.
            backgroundImage.visibility = View.GONE
            Glide.with(backgroundImage).clear(backgroundImage)
            backgroundImage.setImageDrawable(null)
            backgroundPlaceholder.visibility = View.VISIBLE
            backgroundPlaceholder.setBackgroundColor(0xFFE8EAED.toInt())
            backgroundReady = mapPlaceholder
        } else if (style.backgroundUrl.isNotEmpty()) {
            // Remote image: when the style has a resource, that resource serves as both
            // placeholder and error image. Readiness is left to backgroundLoadListener.
            backgroundPlaceholder.visibility = View.GONE
            backgroundImage.visibility = View.VISIBLE
            resetMapImage()
            val request = Glide.with(backgroundImage).load(style.backgroundUrl).centerCrop()
            val styledRequest = if (style.backgroundResId != 0) {
                request.apply(RequestOptions().error(style.backgroundResId).placeholder(style.backgroundResId))
            } else {
                request
            }
            styledRequest.listener(backgroundLoadListener()).into(backgroundImage)
        } else if (style.backgroundResId != 0) {
            // Resource image: it is set synchronously over a readable color, so it is ready
            // immediately.
            backgroundPlaceholder.visibility = View.VISIBLE
            backgroundPlaceholder.setBackgroundColor(
                SharePosterBackgroundPolicy.readableBackgroundColor(style.backgroundColor, style.primaryTextColor)
            )
            backgroundImage.visibility = View.VISIBLE
            resetMapImage()
            backgroundImage.setImageResource(style.backgroundResId)
            backgroundReady = true
        } else {
            // Solid color only, ready immediately.
            backgroundImage.visibility = View.GONE
            Glide.with(backgroundImage).clear(backgroundImage)
            backgroundImage.setImageDrawable(null)
            backgroundPlaceholder.visibility = View.VISIBLE
            backgroundPlaceholder.setBackgroundColor(
                SharePosterBackgroundPolicy.readableBackgroundColor(style.backgroundColor, style.primaryTextColor)
            )
            backgroundReady = true
        }

        scheduleReadyCheck()
    }

    /**
     * Logo box: at least 52 (compact) or 72 px, taken from a scaled 96 or 120. For templates 1, 2,
     * 3, 4 and 6 it is shrunk to 74% or 56% with a 28 px floor, then logoScale is applied with a
     * 22 px floor. At width 300, template 1, not compact: 120, then 67.2 rounds to 67, then 53.6
     * rounds to 54.
     */
    private fun logoBoxSize(style: ShareTrackTemplateStyle, width: Int, compact: Boolean): Int {
        var size = if (compact) {
            max(scaledDp(96, width), 52)
        } else {
            max(scaledDp(120, width), 72)
        }
        val id = style.templateId
        if (id == 1 || id == 2 || id == 3 || id == 4 || id == 6) {
            size = max(28, (size * (if (compact) 0.74f else 0.56f)).roundToInt())
        }
        val scale = logoScale(style)
        if (scale == 1f) {
            return size
        }
        return max(22, (size * scale).roundToInt())
    }

    /**
     * Shows a bottom gradient when SharePosterBackgroundPolicy has a mask for the template;
     * otherwise it hides and clears the overlay. Its height is the poster height times the mask's
     * ratio, at least 1 px, so a ratio of 0.25 on a 400 px poster gives 100 px. The gradient runs
     * from startColor at the top of the overlay to endColor at its bottom, and a new drawable is
     * built on every call.
     */
    private fun applyTemplateFiveMask(style: ShareTrackTemplateStyle, width: Int, height: Int) {
        val mask = SharePosterBackgroundPolicy.maskFor(style.templateId)
        if (mask == null) {
            maskView.visibility = View.GONE
            maskView.background = null
            return
        }
        val maskHeight = (height * mask.heightRatio).roundToInt().coerceAtLeast(1)
        maskView.visibility = View.VISIBLE
        val maskLayout = maskView.layoutParams as FrameLayout.LayoutParams
        maskLayout.width = width
        maskLayout.height = maskHeight
        maskLayout.gravity = Gravity.BOTTOM
        maskView.layoutParams = maskLayout
        maskView.background = object : Drawable() {
            private val paint = Paint(Paint.ANTI_ALIAS_FLAG)

            override fun draw(canvas: Canvas) {
                paint.shader = LinearGradient(
                    0f,
                    bounds.top.toFloat(),
                    0f,
                    bounds.bottom.toFloat(),
                    mask.startColor,
                    mask.endColor,
                    Shader.TileMode.CLAMP
                )
                canvas.drawRect(bounds, paint)
            }

            override fun setAlpha(alpha: Int) {
                paint.alpha = alpha
            }

            override fun setColorFilter(colorFilter: ColorFilter?) {
                paint.colorFilter = colorFilter
            }

            override fun getOpacity(): Int = PixelFormat.TRANSLUCENT
        }
    }

    /**
     * Base of 6 (compact) or 4, plus 8 (not compact) or 4 for templates 1, 2 and 6, scaled by
     * width. Template 1 at width 300, not compact, gets 12 px; others get 4 px.
     */
    private fun headerStartPadding(style: ShareTrackTemplateStyle, width: Int, compact: Boolean): Int {
        val base = if (compact) 6 else 4
        val id = style.templateId
        val extra = if (id != 1 && id != 2 && id != 6) {
            0
        } else if (!compact) {
            8
        } else {
            4
        }
        return scaledDp(base + extra, width)
    }

    /**
     * Reports logo readiness only; background and layout are checked separately in canCapture.
     */
    fun isPosterReady(): Boolean = logoReadiness.isReady()

    /**
     * Returns the template id and the raw, untrimmed URI of a loaded custom photo. It does so only
     * while the photo loaded without failure and backgroundKey still equals its custom key; any
     * other state returns null.
     */
    fun cachedCustomSelection(): Pair<Int, String>? {
        if (backgroundReady && !backgroundLoadFailed) {
            val templateIdValue = customTemplateId
            if (templateIdValue != null) {
                val rawPath = currentCustomImageUri ?: return null
                if (backgroundKey != "custom:${rawPath.trim()}") {
                    return null
                }
                return templateIdValue to rawPath
            }
        }
        return null
    }

    /**
     * Derives the key that identifies a background request, with precedence custom photo, map
     * path, map placeholder, remote URL, resource, solid color. Custom and map keys hold the
     * trimmed URI, so " /a.jpg " gives "custom:/a.jpg". The placeholder key includes the template
     * id and the mapPlaceholder field, so that field must be set before this is called; other code
     * recognises placeholders by the map_ph: prefix.
     */
    private fun buildRequestKey(style: ShareTrackTemplateStyle, customUri: String?, mapUri: String?): String {
        if (!customUri.isNullOrEmpty()) {
            return "custom:${customUri.trim()}"
        }
        if (style.useMapBackground) {
            val path = mapUri?.trim() ?: ""
            if (path.isNotEmpty()) {
                return "map:$path"
            }
            return "map_ph:${style.templateId}|fallback:$mapPlaceholder"
        }
        if (style.backgroundUrl.isNotEmpty()) {
            return SharePosterBackgroundFailurePolicy.backgroundKey(style.templateId, style.backgroundUrl, style.backgroundResId)
        }
        if (style.backgroundResId != 0) {
            return "res:${style.backgroundResId}|t:${style.templateId}"
        }
        return "solid:${style.backgroundColor}|t:${style.templateId}"
    }

    // Scales a size given for a 300 px wide poster to the actual poster width.
    private fun scaledDp(value: Int, width: Int): Int {
        // At least 1 px; 12 at width 450 gives 18.
        return max(1, (value * width / 300f).roundToInt())
    }

    /**
     * Builds a Glide listener for the current background request, capturing backgroundRequestId
     * now. A callback from an older request returns true so Glide leaves the target alone. A
     * failure clears readiness and schedules a rebind, returning false so Glide still shows the
     * error image; a success marks the background ready.
     */
    private fun backgroundLoadListener(): RequestListener<Drawable> {
        val requestId = backgroundRequestId
        return object : RequestListener<Drawable> {
            override fun onLoadFailed(
                e: GlideException?,
                model: Any?,
                target: Target<Drawable>,
                isFirstResource: Boolean
            ): Boolean {
                if (requestId != backgroundRequestId) {
                    return true
                }
                backgroundLoadFailed = true
                backgroundReady = false
                // The loading key is recorded as failed, so the next bind swaps a custom photo for
                // its fallback or a remote URL for the policy's fallback.
                requestRebind()
                return false
            }

            override fun onResourceReady(
                resource: Drawable,
                model: Any,
                target: Target<Drawable>?,
                dataSource: DataSource,
                isFirstResource: Boolean
            ): Boolean {
                if (requestId != backgroundRequestId) {
                    return true
                }
                backgroundReady = true
                backgroundLoadFailed = false
                scheduleReadyCheck()
                return false
            }
        }
    }

    /**
     * Same clamp as logoSize without logoScale: between the scaled 26 and the 38 or 46 cap.
     */
    private fun iconSize(width: Int, compact: Boolean): Int {
        val boxSize = iconBoxSize(width, compact)
        val cap = scaledDp(if (compact) 38 else 46, width)
        return max(scaledDp(26, width), min(boxSize, cap))
    }

    /**
     * Binds one poster. It records state for rebinding, resolves which background to use from the
     * failure policy, snapshot and placeholder flags, sizes the frame, card, edit button and track
     * preview, then configures header and info texts. Template 7 with meta builds its detail
     * layout and returns early. The others share the header and info column, with templates 3, 4,
     * 5 (with meta) and 6 adding their own panels. Each branch must set visibility for everything
     * it uses, since all panels start hidden.
     */
    fun bindPoster(
        style: ShareTrackTemplateStyle,
        trackTitle: String,
        distanceKm: String,
        durationText: String,
        mapRows: List<DoubleArray>,
        posterWidth: Int,
        posterHeight: Int,
        isSelected: Boolean,
        showPhotoBorder: Boolean = true,
        showPhotoBadge: Boolean = true,
        showEditButton: Boolean,
        showMeta: Boolean,
        showBigImage: Boolean = false,
        useLightEditIcon: Boolean = false,
        customImageUri: String? = null,
        mapImageUri: String? = null,
        dateText: String = "",
        creator: String = "",
        creatorAvatarUrl: String = "",
        ascent: String = "",
        descent: String = "",
        maxAltitude: String = "",
        maxSpeedText: String = "",
        avgSpeedText: String = "",
        avgPaceText: String = "",
        onEdit: () -> Unit = {},
        mapSnapshot: SharePosterMapSnapshot? = null,
        isMapPlaceholder: Boolean = false,
        preparedPolyline: SharePreparedVector? = null
    ) {
        // Readiness is reset before any logo loads, so only this bind's logos count.
        bindRevision += 1L
        templateId = style.templateId
        logoReadiness.reset()
        var effectiveCustomUri = customImageUri
        // The stored closure passes posterSelected, the selection at rebind time, and the original
        // URIs, so fallbacks are worked out again from the failure policy.
        rebindAction = {
            bindPoster(
                style, trackTitle, distanceKm, durationText, mapRows, posterWidth, posterHeight, posterSelected,
                showPhotoBorder, showPhotoBadge, showEditButton, showMeta, showBigImage, useLightEditIcon,
                customImageUri, mapImageUri, dateText, creator, creatorAvatarUrl, ascent, descent, maxAltitude,
                maxSpeedText, avgSpeedText, avgPaceText, onEdit, mapSnapshot, isMapPlaceholder, preparedPolyline
            )
        }
        var effectiveTemplateStyle = style
        boundWidth = posterWidth
        boundHeight = posterHeight
        // Set before buildRequestKey because a placeholder key includes this flag; it is
        // overwritten below once failures are known.
        mapPlaceholder = isMapPlaceholder
        // Only a valid snapshot is used, and its image path takes precedence over mapImageUri.
        val acceptedSnapshot = mapSnapshot?.takeIf { it.isValid }
        val requestMapPath = acceptedSnapshot?.imagePathValue ?: mapImageUri
        val currentRequestKey = buildRequestKey(style, customImageUri, requestMapPath)
        requestKey = currentRequestKey
        val requestFailed = backgroundFailurePolicy.isFailed(currentRequestKey)
        // A custom photo whose key already failed is replaced by the policy's fallback for the
        // template.
        if (!customImageUri.isNullOrEmpty() && requestFailed) {
            effectiveCustomUri = backgroundFailurePolicy.customFallback(style.templateId, customImageUri)
        }
        val mapPathFailed = requestMapPath != null &&
            backgroundFailurePolicy.isFailed("map:${requestMapPath.trim()}")
        // A placeholder is used when asked for, when the map path already failed, or when a
        // map-style request failed with neither a custom photo nor a snapshot to use.
        val shouldBindPlaceholder = isMapPlaceholder ||
            mapPathFailed ||
            (style.useMapBackground && requestFailed && effectiveCustomUri.isNullOrEmpty() && acceptedSnapshot == null)
        mapPlaceholder = shouldBindPlaceholder
        // A map background will be drawn, so capture must wait for a matching snapshot.
        val awaitSnapshot = style.useMapBackground && effectiveCustomUri.isNullOrEmpty() && !shouldBindPlaceholder
        requiresMapSnapshot = awaitSnapshot
        // A snapshot is selected only when its image is the map drawable already loaded, that is,
        // from an earlier load for the same trimmed path.
        val selectedSnapshot = if (
            awaitSnapshot &&
            acceptedSnapshot != null &&
            loadedMapUri == acceptedSnapshot.imagePathValue.trim()
        ) {
            acceptedSnapshot
        } else {
            null
        }
        boundSnapshot = selectedSnapshot
        // A valid snapshot whose map is not loaded yet lifts the wait instead of blocking capture.
        if (acceptedSnapshot != null && selectedSnapshot == null && !shouldBindPlaceholder) {
            requiresMapSnapshot = false
        }
        // Templates 1 and 5 with a selected snapshot draw the track over the whole card, aligned
        // with the map.
        val usesWholeMapPreview = selectedSnapshot != null && (style.templateId == 1 || style.templateId == 5)
        showSelectionBorder = showPhotoBorder
        showCheckIcon = showPhotoBadge
        val widthFloat = posterWidth.toFloat()
        // The frame is 312/300 of the width and 412/400 of the height, so a 300x400 poster gives
        // 312x412, leaving 6 px around the card.
        val basePosterWidth = (312f * widthFloat / 300f).roundToInt()
        val heightFloat = posterHeight.toFloat()
        val basePosterHeight = (412f * heightFloat / 400f).roundToInt()
        // Track preview area: 72% of the width and 42% of the height, truncated; 300x400 gives
        // 216x168.
        val markerWidth = (0.72f * widthFloat).toInt()
        val markerHeight = (0.42f * heightFloat).toInt()
        // Track stroke scales with width from a 300 px reference and never drops below 1 px.
        val polylineWidth = max(1f, style.trackWidth * widthFloat / 300f)
        val rootLayout = posterFrame.layoutParams as FrameLayout.LayoutParams
        rootLayout.width = basePosterWidth
        rootLayout.height = basePosterHeight
        val cardLayout = innerCard.layoutParams as FrameLayout.LayoutParams
        cardLayout.width = posterWidth
        cardLayout.height = posterHeight
        cardLayout.gravity = Gravity.CENTER
        // Called after the border and badge flags are stored, so it applies them.
        setPosterSelected(isSelected)
        // A remote background that failed may be swapped for the policy's fallback URL; the style
        // is copied only when the URL changes.
        if (effectiveCustomUri.isNullOrEmpty() && !style.useMapBackground) {
            val fallbackUrl = backgroundFailurePolicy.fallbackBackgroundUrl(
                style.templateId,
                style.backgroundUrl,
                style.backgroundResId
            )
            if (fallbackUrl != style.backgroundUrl) {
                effectiveTemplateStyle = style.copy(backgroundUrl = fallbackUrl)
            }
        }
        // A null path sends map styles into bindBackground's placeholder branch.
        val backgroundPath = if (shouldBindPlaceholder) {
            null
        } else {
            acceptedSnapshot?.imagePathValue ?: mapImageUri
        }
        bindBackground(effectiveTemplateStyle, effectiveCustomUri, backgroundPath)
        applyTemplateFiveMask(style, posterWidth, posterHeight)
        // All template panels start hidden; each branch below shows what it uses.
        detailStats.visibility = View.GONE
        detailMapFrame.visibility = View.GONE
        detailLogo.visibility = View.GONE
        compactHeader.visibility = View.GONE
        creatorPanel.visibility = View.GONE
        routePanel.visibility = View.GONE
        linePanel.visibility = View.GONE
        // Big-image mode uses a logo 124/300 of the width, at least 62 px; otherwise 32dp.
        val logoWidth = if (showBigImage) {
            max((124f * widthFloat / 300f).roundToInt(), 62)
        } else {
            dp(32f).roundToInt()
        }
        val logoLayout = logoView.layoutParams as LinearLayout.LayoutParams
        logoLayout.width = logoWidth
        logoLayout.height = logoWidth
        // Templates 1 to 7 load their logos in their own branches.
        if (style.templateId !in 1..7) {
            updateLogo(style, logoWidth, logoWidth)
        }
        // Light icon: 54/300 of the width minus 5dp, at least 24. At width 300 and density 2 that
        // is 54 - 10 = 44 px.
        val editButtonSize = if (useLightEditIcon) {
            max(24, (54f * widthFloat / 300f).roundToInt() - dp(5f).roundToInt())
        } else {
            dp(40f).roundToInt()
        }
        val editLayout = editButton.layoutParams as FrameLayout.LayoutParams
        editLayout.width = editButtonSize
        editLayout.height = editButtonSize
        // Same params object as editLayout; only gravity and margins are set here.
        val editPlacement = editButton.layoutParams as FrameLayout.LayoutParams
        editPlacement.gravity = Gravity.TOP or Gravity.END
        // Edit button margins are 5 scaled from the top and 12 scaled from the end.
        val editMargin = scaledDp(12, posterWidth)
        editPlacement.setMargins(0, scaledDp(5, posterWidth), editMargin, 0)
        val polylineLayout = trackContainer.layoutParams as FrameLayout.LayoutParams
        // A whole-map preview covers the card from its origin; template 2 centers the track area;
        // all others place it at scaled offsets of 20 and 58.
        polylineLayout.width = if (usesWholeMapPreview) posterWidth else markerWidth
        polylineLayout.height = if (usesWholeMapPreview) posterHeight else markerHeight
        if (usesWholeMapPreview) {
            polylineLayout.leftMargin = 0
            polylineLayout.topMargin = 0
        } else if (style.templateId == 2) {
            polylineLayout.leftMargin = max(0, (posterWidth - markerWidth) / 2)
            polylineLayout.topMargin = max(0, (posterHeight - markerHeight) / 2)
        } else {
            polylineLayout.leftMargin = scaledDp(20, posterWidth)
            polylineLayout.topMargin = scaledDp(58, posterWidth)
        }
        trackContainer.layoutParams = polylineLayout
        // Templates 1 and 5 hide the static track while waiting for a map: no custom photo, no
        // whole-map preview, no placeholder, and the background not ready yet. This is read after
        // bindBackground, so a cached map shown there already counts as ready.
        val hideStaticPolylinePreview = (style.templateId == 1 || style.templateId == 5) &&
            effectiveCustomUri.isNullOrEmpty() &&
            !usesWholeMapPreview &&
            !shouldBindPlaceholder &&
            !backgroundReady
        if (hideStaticPolylinePreview) {
            trackContainer.visibility = View.GONE
            // Clearing the points means no stale route stays in the hidden views.
            trackLine.setProjectedPoints(emptyList())
            trackOutline.setProjectedPoints(emptyList())
            startMarker.visibility = View.GONE
            endMarker.visibility = View.GONE
        } else if (
            style.templateId == 3 ||
            style.templateId == 4 ||
            style.templateId == 6 ||
            (style.templateId == 7 && showMeta)
        ) {
            // These templates draw the route in their own map frames, so the shared track
            // container stays hidden.
            trackContainer.visibility = View.GONE
            startMarker.visibility = View.GONE
            endMarker.visibility = View.GONE
        } else {
            trackContainer.visibility = View.VISIBLE
            // A whole-map preview scales the snapshot's normalized points to cover the card;
            // otherwise the rows are projected into the preview area.
            val polylinePoints: List<Pair<Float, Float>> = if (usesWholeMapPreview) {
                val snapshot = boundSnapshot
                val projected = if (snapshot != null) {
                    SharePosterMapProjection.scaleToCover(
                        snapshot.normalizedPointsValue,
                        snapshot.widthValue,
                        snapshot.heightValue,
                        widthFloat,
                        heightFloat
                    )
                } else {
                    null
                }
                projected ?: emptyList()
            } else {
                buildTrackPoints(mapRows, markerWidth, markerHeight, preparedPolyline)
            }
            trackLine.setProjectedPoints(polylinePoints)
            trackLine.setStrokeColor(style.trackColor)
            trackLine.setStrokeWidthPx(polylineWidth)
            trackOutline.setProjectedPoints(polylinePoints)
            // The same points drawn 2dp wider in white give a 1dp rim on each side of the colored
            // line.
            trackOutline.setStrokeColor(Color.WHITE)
            trackOutline.setStrokeWidthPx(polylineWidth + dp(2f))
            // Endpoint markers appear only for templates 1, 2 and 5, and only with at least two
            // points.
            if ((style.templateId != 1 && style.templateId != 2 && style.templateId != 5) || polylinePoints.size < 2) {
                startMarker.visibility = View.GONE
                endMarker.visibility = View.GONE
            } else {
                val markerDotSize = markerSize(posterWidth)
                placeEndpoints(startMarker, endMarker, polylinePoints, markerDotSize)
            }
        }
        brandName.text = "山行者"
        brandName.setTextColor(style.primaryTextColor)
        // textSizePx yields pixels; dividing by scaledDensity turns them into sp, the unit the
        // textSize setter expects.
        brandName.textSize = textSizePx(13, posterWidth) / resources.displayMetrics.scaledDensity
        val boldTypeface = Typeface.DEFAULT_BOLD
        brandName.typeface = boldTypeface
        sloganText.text = "汗水 风声 成为自己"
        sloganText.setTextColor(style.secondaryTextColor)
        sloganText.textSize = textSizePx(10, posterWidth) / resources.displayMetrics.scaledDensity
        sloganText.typeface = boldTypeface
        // The slogan shows only without meta.
        sloganText.visibility = if (showMeta) View.GONE else View.VISIBLE
        val contentStartPadding = if (showBigImage) scaledDp(6, posterWidth) else scaledDp(12, posterWidth)
        // End padding grows by the edit button width when the button shows.
        var contentEndPadding = scaledDp(12, posterWidth)
        if (showEditButton) {
            contentEndPadding += editButtonSize
        }
        // With meta, templates 1 to 3 mirror the start padding at the end; the others reserve room
        // for the edit button when it is shown.
        val infoEndPadding = if (
            showMeta && (style.templateId == 1 || style.templateId == 2 || style.templateId == 3)
        ) {
            contentStartPadding
        } else {
            contentEndPadding
        }
        // Header per template: templates 5, 4 and 7 hide brand and logo and use a top margin of 5
        // scaled; templates other than 1, 2 and 6 show both; templates 1, 2 and 6 show only a
        // sized logo.
        if (style.templateId != 1 && style.templateId != 2 && style.templateId != 6) {
            if (style.templateId == 5) {
                brandColumn.visibility = View.GONE
                logoView.visibility = View.GONE
                headerRow.setPadding(scaledDp(12, posterWidth), 0, scaledDp(12, posterWidth), 0)
                val headerLayout = headerRow.layoutParams as FrameLayout.LayoutParams
                headerLayout.gravity = Gravity.TOP
                headerLayout.topMargin = scaledDp(5, posterWidth)
            } else if (style.templateId != 4 && style.templateId != 7) {
                brandColumn.visibility = View.VISIBLE
                logoView.visibility = View.VISIBLE
                headerRow.setPadding(contentStartPadding, scaledDp(12, posterWidth), contentEndPadding, 0)
                val headerLayout = headerRow.layoutParams as FrameLayout.LayoutParams
                headerLayout.gravity = Gravity.TOP
                headerLayout.topMargin = 0
            } else {
                brandColumn.visibility = View.GONE
                logoView.visibility = View.GONE
                headerRow.setPadding(scaledDp(12, posterWidth), 0, scaledDp(12, posterWidth), 0)
                val headerLayout = headerRow.layoutParams as FrameLayout.LayoutParams
                headerLayout.gravity = Gravity.TOP
                headerLayout.topMargin = scaledDp(5, posterWidth)
            }
        } else {
            brandColumn.visibility = View.GONE
            logoView.visibility = View.VISIBLE
            // Logo width comes from logoBoxSize and height from logoSize, so at width 300,
            // template 1, not compact, it is 54x37.
            val headerLogoWidth = logoBoxSize(style, posterWidth, showBigImage)
            val headerLogoHeight = logoSize(style, posterWidth, showBigImage)
            val headerLogoLayout = logoView.layoutParams as LinearLayout.LayoutParams
            headerLogoLayout.width = headerLogoWidth
            headerLogoLayout.height = headerLogoHeight
            updateLogo(style, headerLogoWidth, headerLogoHeight)
            headerRow.setPadding(headerStartPadding(style, posterWidth, showBigImage), 0, scaledDp(12, posterWidth), 0)
            val headerLayout = headerRow.layoutParams as FrameLayout.LayoutParams
            headerLayout.gravity = Gravity.TOP
            headerLayout.topMargin = scaledDp(5, posterWidth)
        }
        // Bottom padding is 12 scaled for template 1 and 16 for the rest.
        infoColumn.setPadding(
            contentStartPadding,
            0,
            infoEndPadding,
            scaledDp(if (style.templateId == 1) 12 else 16, posterWidth)
        )
        (infoColumn.layoutParams as FrameLayout.LayoutParams).gravity = Gravity.BOTTOM
        // Offsets from a previous template are cleared before this one may set its own.
        infoColumn.translationY = 0f
        metaRow.translationY = 0f
        creatorPanelHeader.translationY = 0f
        if (style.templateId == 4 && showMeta && !showBigImage) {
            infoColumn.translationY = -scaledDp(130, posterWidth).toFloat()
        }
        // Template 7 with meta replaces the header and info column with a stats block at the top
        // start and a map preview at the top end. It returns without running the shared code
        // below.
        if (style.templateId == 7 && showMeta) {
            headerRow.visibility = View.GONE
            infoColumn.visibility = View.GONE
            editButton.visibility = View.GONE
            detailStats.visibility = View.VISIBLE
            bindStyle7Stats(
                posterWidth, style, distanceKm, durationText, ascent, maxAltitude,
                maxSpeedText, avgSpeedText, avgPaceText
            )
            val statsLayout = detailStats.layoutParams as FrameLayout.LayoutParams
            statsLayout.width = statsWidth(posterWidth)
            statsLayout.height = FrameLayout.LayoutParams.WRAP_CONTENT
            statsLayout.gravity = Gravity.TOP or Gravity.START
            statsLayout.leftMargin = leftMarginFor(posterWidth)
            // At width 300 the stats start 12 px in and 68 px down, and are 186 px wide.
            statsLayout.topMargin = style7TopMargin(posterWidth)
            detailMapFrame.visibility = View.VISIBLE
            // At width 300 the map preview is 132x72.
            val mapPreviewWidth = style7MapWidth(posterWidth)
            val mapPreviewHeight = style7MapHeight(posterWidth)
            val mapFrameLayout = detailMapFrame.layoutParams as FrameLayout.LayoutParams
            mapFrameLayout.width = mapPreviewWidth
            mapFrameLayout.height = mapPreviewHeight
            mapFrameLayout.gravity = Gravity.TOP or Gravity.END
            mapFrameLayout.rightMargin = scaledDp(14, posterWidth)
            mapFrameLayout.topMargin = style7MapTop(posterWidth)
            detailMapFrame.layoutParams = mapFrameLayout
            // The inset keeps markers and stroke inside the frame. At width 300 with stroke 3,
            // max(14, 5) / 2 + 6 = 13, so points are projected into 106x46 and shifted by 13.
            val style7PolylinePoints = buildPaddedPoints(
                mapRows,
                mapPreviewWidth,
                mapPreviewHeight,
                max(scaledDp(6, posterWidth), max(markerSize(posterWidth), (1.6f * polylineWidth).roundToInt()) / 2 + 6),
                preparedPolyline
            )
            detailTrackLine.setProjectedPoints(style7PolylinePoints)
            detailTrackLine.setStrokeColor(style.trackColor)
            detailTrackLine.setStrokeWidthPx(max(1f, polylineWidth * 0.85f))
            // Existing params are reused; a match-parent fallback covers a view without them.
            val style7PolylineLayout = detailTrackLine.layoutParams
                ?: FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT)
            // Re-added at index 0 so the line draws below markers and milestones.
            detailMapFrame.removeView(detailTrackLine)
            detailMapFrame.addView(detailTrackLine, 0, style7PolylineLayout)
            val endpointSize = markerSize(posterWidth)
            placeEndpoints(detailStartMarker, detailEndMarker, style7PolylinePoints, endpointSize)
            detailLogo.visibility = View.VISIBLE
            // Width comes from iconBoxSize and height from iconSize: 67x46 at width 300, not
            // compact.
            val mapIconSize = iconBoxSize(posterWidth, showBigImage)
            val heightIconSize = iconSize(posterWidth, showBigImage)
            val detailLogoLayout = detailLogo.layoutParams as FrameLayout.LayoutParams
            detailLogoLayout.width = mapIconSize
            detailLogoLayout.height = heightIconSize
            detailLogoLayout.gravity = Gravity.BOTTOM or Gravity.END
            detailLogoLayout.rightMargin = scaledDp(14, posterWidth)
            detailLogoLayout.bottomMargin = scaledDp(14, posterWidth)
            detailLogo.layoutParams = detailLogoLayout
            loadLogo(detailLogo, style, mapIconSize, heightIconSize)
            detailLogo.bringToFront()
            // An unparsable distance reads as 0, which yields no milestones.
            val distanceValue = distanceValueOf(distanceKm)
            val milestones = milestoneValues(distanceValue)
            ensureMilestones(milestones.size)
            val milestoneSizeValue = milestoneSize(posterWidth, showBigImage)
            val milestoneSizeFloat = milestoneSizeValue.toFloat()
            // Text is 42% of the circle size, at least 7 px (5 in big-image mode); at width 300
            // the 13 px circle gets 7 px text.
            val milestoneTextSizePx = max(if (showBigImage) 5f else 7f, 0.42f * milestoneSizeFloat)
            val placedMilestones = layoutMilestones(
                style7PolylinePoints,
                distanceValue,
                milestones,
                milestoneSizeValue,
                endpointSize,
                max(1f, scaledDp(2, posterWidth).toFloat()),
                mapPreviewWidth,
                mapPreviewHeight
            )
            // Pool views match placed milestones by index. Each shown view is centered on its
            // point, and the rest are hidden.
            for (index in 0 until milestoneViews.size) {
                val milestoneText = milestoneViews[index]
                val milestone = placedMilestones.getOrNull(index)
                if (milestone == null) {
                    milestoneText.visibility = View.GONE
                } else {
                    milestoneText.visibility = View.VISIBLE
                    milestoneText.text = milestone.value.toString()
                    milestoneText.setTextSize(TypedValue.COMPLEX_UNIT_PX, milestoneTextSizePx)
                    val halfSize = milestoneSizeFloat / 2f
                    milestoneText.layoutParams = FrameLayout.LayoutParams(milestoneSizeValue, milestoneSizeValue).apply {
                        leftMargin = (milestone.x - halfSize).roundToInt()
                        topMargin = (milestone.y - halfSize).roundToInt()
                    }
                    milestoneText.elevation = 0f
                    milestoneText.translationZ = 0f
                }
            }
            // Re-adding the end marker makes it the last child, drawn above the milestones. Zero
            // elevations leave drawing order alone to decide overlap.
            if (detailEndMarker.visibility != View.GONE) {
                val endViewLayout = detailEndMarker.layoutParams as? FrameLayout.LayoutParams
                if (endViewLayout != null) {
                    detailMapFrame.removeView(detailEndMarker)
                    detailMapFrame.addView(detailEndMarker, endViewLayout)
                } else {
                    detailEndMarker.bringToFront()
                }
                detailTrackLine.elevation = 0f
                detailTrackLine.translationZ = 0f
                detailStartMarker.elevation = 0f
                detailStartMarker.translationZ = 0f
                detailEndMarker.elevation = 0f
                detailEndMarker.translationZ = 0f
            }
            innerCard.invalidateOutline()
            editButton.visibility = if (showEditButton) View.VISIBLE else View.GONE
            editButton.setOnClickListener { onEdit() }
            requestLayout()
            scheduleReadyCheck()
            // Skips the shared header and info configuration, which template 7 with meta does not
            // use.
            return
        }

        headerRow.visibility = View.VISIBLE
        infoColumn.visibility = View.VISIBLE
        // Template 3 replaces the header row with a compact header of logo, title and small map.
        if (style.templateId == 3) {
            headerRow.visibility = View.GONE
            compactHeader.visibility = View.VISIBLE
            val compactIconWidth = logoBoxSize(style, posterWidth, showBigImage)
            val compactIconHeight = logoSize(style, posterWidth, showBigImage)
            compactLogo.layoutParams = LinearLayout.LayoutParams(compactIconWidth, compactIconHeight)
            loadLogo(compactLogo, style, compactIconWidth, compactIconHeight)
            compactTitle.visibility = if (style.showTitle) View.VISIBLE else View.GONE
            // A blank title is replaced by a default text.
            compactTitle.text = if (trackTitle.isBlank()) "轨迹" else trackTitle
            compactTitle.textSize = titleTextSize(posterWidth)
            compactTitle.setTextColor(Color.WHITE)
            compactTitle.typeface = Typeface.create(Typeface.DEFAULT, Typeface.BOLD)
            compactTitle.gravity = Gravity.START or Gravity.CENTER_VERTICAL
            compactTitle.maxLines = 1
            compactTitle.isSingleLine = true
            compactTitle.ellipsize = TextUtils.TruncateAt.END
            val compactMapWidth = mapWidth(markerWidth, showBigImage)
            val compactMapHeight = mapHeight(markerHeight, showBigImage)
            val compactRightGap = rightMargin(posterWidth, showBigImage)
            // Space left for the title: at width 300, height 400, no big image and no edit button,
            // 300 - 12 - 12 = 276. Subtracting a 69 px map and a 10 px gap gives 197 px.
            val compactTitleWidth = max(
                0,
                max(
                    0,
                    posterWidth - leftPadding(posterWidth, showBigImage) - scaledDp(12, posterWidth) -
                        (if (!showEditButton) 0 else editButtonSize)
                ) - compactMapWidth - compactRightGap
            )
            val compactMapPoints = buildPaddedPoints(
                mapRows,
                compactMapWidth,
                compactMapHeight,
                max(scaledDp(6, posterWidth), max(markerSize(posterWidth), (1.6f * polylineWidth).roundToInt()) / 2 + 6),
                preparedPolyline
            )
            compactTrackLine.setProjectedPoints(compactMapPoints)
            compactTrackLine.setStrokeColor(style.trackColor)
            compactTrackLine.setStrokeWidthPx(max(1f, polylineWidth * 0.85f))
            compactMapFrame.layoutParams = FrameLayout.LayoutParams(compactMapWidth, compactMapHeight).apply {
                gravity = Gravity.CENTER_VERTICAL or Gravity.END
                rightMargin = compactRightGap
            }
            // The title height equals the map height, so both are centered on the same line.
            compactTitle.layoutParams = FrameLayout.LayoutParams(compactTitleWidth, compactMapHeight).apply {
                gravity = Gravity.CENTER_VERTICAL or Gravity.START
            }
            // The map frame is brought to the front so it draws above the title.
            compactMapFrame.bringToFront()
            val titleFrameLayout = compactTitleFrame.layoutParams as LinearLayout.LayoutParams
            titleFrameLayout.width = LinearLayout.LayoutParams.MATCH_PARENT
            titleFrameLayout.height = compactMapHeight
            // Scaled 6 plus a fixed 20 px.
            titleFrameLayout.topMargin = scaledDp(6, posterWidth) + 20
            val compactEndpointSize = markerSize(posterWidth)
            placeEndpoints(compactStartMarker, compactEndMarker, compactMapPoints, compactEndpointSize)
            compactHeader.setPadding(leftPadding(posterWidth, showBigImage), 0, scaledDp(12, posterWidth), 0)
            val compactHeaderLayout = compactHeader.layoutParams as FrameLayout.LayoutParams
            compactHeaderLayout.width = posterWidth
            compactHeaderLayout.height = FrameLayout.LayoutParams.WRAP_CONTENT
            compactHeaderLayout.gravity = Gravity.TOP or Gravity.START
            compactHeaderLayout.topMargin = scaledDp(5, posterWidth)
            compactHeader.layoutParams = compactHeaderLayout
            // With meta, template 3 shows only the three-cell stats row under the compact header.
            if (showMeta) {
                infoColumn.visibility = View.VISIBLE
                distanceRow.visibility = View.GONE
                metaRow.visibility = View.GONE
                titleText.visibility = View.GONE
                durationView.visibility = View.GONE
                statsRow.visibility = View.VISIBLE
                bindDetailRows(distanceKm, durationText, ascent, descent, maxAltitude, style, posterWidth, showBigImage)
                (statsRow.layoutParams as LinearLayout.LayoutParams).topMargin = scaledDp(10, posterWidth)
                infoColumn.bringToFront()
                compactHeader.bringToFront()
            } else {
                distanceRow.visibility = View.VISIBLE
                metaRow.visibility = View.GONE
            }
        } else {
            if (headerRow.visibility != View.VISIBLE) {
                headerRow.visibility = View.VISIBLE
            }
            distanceRow.visibility = View.VISIBLE
        }
        // Template 4 replaces the header and info column with a centered route panel anchored to
        // the bottom, holding the map, main distance, two stat lines and the logo.
        if (style.templateId == 4) {
            headerRow.visibility = View.GONE
            infoColumn.visibility = View.GONE
            routePanel.visibility = View.VISIBLE
            // The route map is 1.5 times the shared map size: 104x81 at 300x400 without big image.
            val routeMapWidth = (mapWidth(markerWidth, showBigImage) * 1.5f).roundToInt()
            val routeMapHeight = (mapHeight(markerHeight, showBigImage) * 1.5f).roundToInt()
            routeMapFrame.layoutParams = LinearLayout.LayoutParams(routeMapWidth, routeMapHeight).apply {
                gravity = Gravity.CENTER_HORIZONTAL
            }
            val routeEndpointSize = markerSize(posterWidth)
            // Padding is at least 18 scaled, or half the larger of endpoint size and doubled
            // stroke, plus 14.
            val routeStrokeSize = max(2, (polylineWidth * 2f).roundToInt())
            val style4PolylinePoints = buildPaddedPoints(
                mapRows,
                routeMapWidth,
                routeMapHeight,
                max(scaledDp(18, posterWidth), max(routeEndpointSize, routeStrokeSize) / 2 + 14),
                preparedPolyline
            )
            routeTrackLine.setProjectedPoints(style4PolylinePoints)
            routeTrackLine.setStrokeColor(style.trackColor)
            routeTrackLine.setStrokeWidthPx(max(1f, polylineWidth * 0.85f))
            val style4EndpointSize = markerSize(posterWidth)
            placeEndpoints(routeStartMarker, routeEndMarker, style4PolylinePoints, style4EndpointSize)
            // Without big image, the panel's top padding reserves 60 px while the map is drawn 60
            // px higher, so the map stays put and everything below moves down. Stats and logo are
            // then lifted back by 40.
            val routeTopOffset = if (!showBigImage) 60 else 0
            routeMapFrame.translationY = -routeTopOffset.toFloat()
            // Stat views are rebuilt on every bind.
            routeStats.removeAllViews()
            val mainStat = LinearLayout(context).apply {
                orientation = LinearLayout.VERTICAL
                gravity = Gravity.CENTER_HORIZONTAL
            }
            val mainValue = TextView(context).apply {
                text = if (distanceKm.isEmpty()) "0.00" else distanceKm
                setTextColor(style.primaryTextColor)
                textSize = textSizePx(32, posterWidth) / resources.displayMetrics.scaledDensity
                typeface = Typeface.create(Typeface.DEFAULT, Typeface.BOLD_ITALIC)
                gravity = Gravity.CENTER_HORIZONTAL
            }
            val mainLabel = TextView(context).apply {
                text = "公里"
                setTextColor(style.secondaryTextColor)
                textSize = textSizePx(14, posterWidth) / resources.displayMetrics.scaledDensity
                typeface = Typeface.create(Typeface.DEFAULT, Typeface.BOLD_ITALIC)
                gravity = Gravity.CENTER_HORIZONTAL
            }
            mainValue.layoutParams = LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT
            )
            mainLabel.layoutParams = LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT
            )
            mainStat.addView(mainValue)
            mainStat.addView(
                mainLabel,
                LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT).apply {
                    topMargin = scaledDp(4, posterWidth)
                }
            )
            routeStats.addView(mainStat)
            val leftInfo = TextView(context).apply {
                // Empty ascent and duration show a dash; an empty distance shows 0.00.
                text = if (ascent.isEmpty()) "—" else ascent
                setTextColor(style.primaryTextColor)
                textSize = textSizePx(26, posterWidth) / resources.displayMetrics.scaledDensity
                typeface = Typeface.create(Typeface.DEFAULT, Typeface.BOLD_ITALIC)
                includeFontPadding = true
                setPadding(0, scaledDp(2, posterWidth), scaledDp(4, posterWidth), 0)
            }
            val leftLabel = TextView(context).apply {
                text = "累计爬升(m)"
                setTextColor(style.secondaryTextColor)
                textSize = textSizePx(12, posterWidth) / resources.displayMetrics.scaledDensity
                typeface = Typeface.create(Typeface.DEFAULT, Typeface.BOLD_ITALIC)
            }
            val rightInfo = TextView(context).apply {
                text = if (durationText.isEmpty()) "—" else durationText
                setTextColor(style.primaryTextColor)
                textSize = textSizePx(26, posterWidth) / resources.displayMetrics.scaledDensity
                typeface = Typeface.create(Typeface.DEFAULT, Typeface.BOLD_ITALIC)
                includeFontPadding = true
                setPadding(0, scaledDp(2, posterWidth), scaledDp(4, posterWidth), 0)
            }
            val rightLabel = TextView(context).apply {
                text = "徒步时长"
                setTextColor(style.secondaryTextColor)
                textSize = textSizePx(12, posterWidth) / resources.displayMetrics.scaledDensity
                typeface = Typeface.create(Typeface.DEFAULT, Typeface.BOLD_ITALIC)
            }
            routeStats.addView(
                leftInfo,
                LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT).apply {
                    topMargin = scaledDp(12, posterWidth)
                }
            )
            routeStats.addView(
                leftLabel,
                LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT).apply {
                    topMargin = scaledDp(4, posterWidth)
                }
            )
            routeStats.addView(
                rightInfo,
                LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT).apply {
                    topMargin = scaledDp(12, posterWidth)
                }
            )
            routeStats.addView(
                rightLabel,
                LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT).apply {
                    topMargin = scaledDp(4, posterWidth)
                }
            )
            val belowNudge = if (!showBigImage) -40f else 0f
            routeStats.translationY = belowNudge
            // The badge is 82% of the logo box and size, at least 36 wide and 28 high.
            val badgeSize = max(36, (logoBoxSize(style, posterWidth, showBigImage) * 0.82f).roundToInt())
            val badgeHeight = max(28, (logoSize(style, posterWidth, showBigImage) * 0.82f).roundToInt())
            routeLogo.layoutParams = LinearLayout.LayoutParams(badgeSize, badgeHeight).apply {
                gravity = Gravity.CENTER_HORIZONTAL
                topMargin = scaledDp(12, posterWidth)
            }
            loadLogo(routeLogo, style, badgeSize, badgeHeight)
            routeLogo.translationY = belowNudge
            routePanel.setPadding(
                scaledDp(12, posterWidth),
                routeTopOffset,
                scaledDp(12, posterWidth),
                scaledDp(16, posterWidth)
            )
            val routePanelLayout = routePanel.layoutParams as FrameLayout.LayoutParams
            routePanelLayout.width = posterWidth
            routePanelLayout.height = FrameLayout.LayoutParams.WRAP_CONTENT
            routePanelLayout.gravity = Gravity.BOTTOM or Gravity.START
            routePanel.layoutParams = routePanelLayout
        }
        // Template 6 keeps the header row and swaps the info column for a line panel: the distance
        // with a small map beside it, then a three-cell stats row.
        if (style.templateId == 6) {
            headerRow.visibility = View.VISIBLE
            infoColumn.visibility = View.GONE
            linePanel.visibility = View.VISIBLE

            lineDistanceText.text = if (distanceKm.isEmpty()) "0.00" else distanceKm
            lineDistanceText.setTextColor(style.primaryTextColor)
            lineDistanceText.textSize = textSizePx(32, posterWidth) / resources.displayMetrics.scaledDensity
            lineDistanceText.typeface = Typeface.create(Typeface.DEFAULT, Typeface.BOLD)
            lineDistanceUnit.text = "公里"
            lineDistanceUnit.setTextColor(style.secondaryTextColor)
            lineDistanceUnit.textSize = textSizePx(14, posterWidth) / resources.displayMetrics.scaledDensity
            lineDistanceUnit.typeface = boldTypeface
            val style6MapWidth = mapWidth(markerWidth, showBigImage)
            val style6MapHeight = mapHeight(markerHeight, showBigImage)
            lineMapFrame.layoutParams = LinearLayout.LayoutParams(style6MapWidth, style6MapHeight).apply {
                gravity = Gravity.CENTER_VERTICAL
            }
            val style6EndpointSize = markerSize(posterWidth)
            val style6Stroke = polylineWidth * 0.85f
            val style6StrokeWidth = max(1f, style6Stroke)
            // Inset at width 300 with a track width of 3: ceil(max(7, 1.275)) + 2 = 9, which is
            // above the scaled 6.
            val style6PolylinePadding = max(
                scaledDp(6, posterWidth),
                ceil(max(style6EndpointSize / 2f, style6StrokeWidth / 2f)).toInt() + 2
            )
            val style6PolylinePoints = buildPaddedPoints(
                mapRows,
                style6MapWidth,
                style6MapHeight,
                style6PolylinePadding,
                preparedPolyline
            )
            lineTrackLine.setProjectedPoints(style6PolylinePoints)
            lineTrackLine.setStrokeColor(style.trackColor)
            lineTrackLine.setStrokeWidthPx(max(1f, style6Stroke))
            val style6EndpointSize2 = markerSize(posterWidth)
            placeEndpoints(lineStartMarker, lineEndMarker, style6PolylinePoints, style6EndpointSize2)
            lineStatsRow.removeAllViews()
            lineStatsRow.addView(
                createTextStat(style, posterWidth, durationText, "总时间", Gravity.START),
                LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1f).apply {
                    gravity = Gravity.START
                }
            )
            lineStatsRow.addView(
                createTextStat(style, posterWidth, ascent, "累计爬升(m)", Gravity.CENTER_HORIZONTAL),
                LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1f).apply {
                    gravity = Gravity.CENTER_HORIZONTAL
                }
            )
            lineStatsRow.addView(
                createTextStat(style, posterWidth, descent, "累计下降(m)", Gravity.END),
                LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1f).apply {
                    gravity = Gravity.END
                }
            )
            // Side padding is 12 scaled and bottom padding 16, anchored to the bottom across the
            // full width.
            linePanel.setPadding(scaledDp(12, posterWidth), 0, scaledDp(12, posterWidth), scaledDp(16, posterWidth))
            val linePanelLayout = linePanel.layoutParams as FrameLayout.LayoutParams
            linePanelLayout.width = posterWidth
            linePanelLayout.height = FrameLayout.LayoutParams.WRAP_CONTENT
            linePanelLayout.gravity = Gravity.BOTTOM or Gravity.START
            linePanel.layoutParams = linePanelLayout
        }
        // Template 5 with meta shows a bottom creator panel of name, logo and three stats instead
        // of the info column.
        if (style.templateId == 5 && showMeta) {
            val ascentPair = ascentStat(ascent)
            creatorPanel.visibility = View.VISIBLE
            infoColumn.visibility = View.GONE
            creatorPanelName.text = if (creator.isEmpty()) "—" else creator
            creatorPanelName.setTextColor(style.primaryTextColor)
            creatorPanelName.textSize = textSizePx(21, posterWidth) / resources.displayMetrics.scaledDensity
            creatorPanelName.typeface = Typeface.create("sans-serif-medium", Typeface.NORMAL)
            creatorPanelName.includeFontPadding = false
            // The logo is 60 scaled, at least 30 px.
            val creatorLogoSize = max(30, scaledDp(60, posterWidth))
            creatorPanelLogo.layoutParams = LinearLayout.LayoutParams(creatorLogoSize, creatorLogoSize)
            loadLogo(creatorPanelLogo, style, creatorLogoSize, creatorLogoSize)
            (creatorPanelStats.layoutParams as LinearLayout.LayoutParams).topMargin = scaledDp(4, posterWidth)
            creatorPanelStats.removeAllViews()
            creatorPanelStats.addView(
                createDistanceStat(
                    style, posterWidth, showBigImage,
                    if (distanceKm.isEmpty()) "0.00" else distanceKm, "距离(km)", Gravity.START
                ),
                LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1f).apply {
                    gravity = Gravity.START
                }
            )
            creatorPanelStats.addView(
                createDistanceStat(
                    style, posterWidth, showBigImage,
                    ascentPair.first, ascentPair.second, Gravity.CENTER_HORIZONTAL
                ),
                LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1f).apply {
                    gravity = Gravity.CENTER_HORIZONTAL
                }
            )
            creatorPanelStats.addView(
                createDistanceStat(style, posterWidth, showBigImage, durationText, "徒步时长", Gravity.END),
                LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1f).apply {
                    gravity = Gravity.END
                }
            )
            creatorPanel.setPadding(
                scaledDp(12, posterWidth),
                0,
                scaledDp(12, posterWidth),
                scaledDp(12, posterWidth)
            )
            val creatorPanelLayout = creatorPanel.layoutParams as FrameLayout.LayoutParams
            creatorPanelLayout.width = posterWidth
            creatorPanelLayout.height = FrameLayout.LayoutParams.WRAP_CONTENT
            creatorPanelLayout.gravity = Gravity.BOTTOM or Gravity.START
            creatorPanel.layoutParams = creatorPanelLayout
        }

        // Shared meta layout for templates whose info column is still visible; the distance, date,
        // creator and stats rows are filled here.
        if (showMeta && infoColumn.visibility != View.GONE) {
            titleText.visibility = View.GONE
            durationView.visibility = View.GONE
            if (style.templateId == 3) {
                metaRow.visibility = View.GONE
                dateView.visibility = View.GONE
                creatorView.visibility = View.GONE
                distanceRow.visibility = View.GONE
            } else {
                // The meta row shows when either date or creator text exists, and each view shows
                // only for its own text.
                metaRow.visibility = if (dateText.isNotEmpty() || creator.isNotEmpty()) View.VISIBLE else View.GONE
                dateView.visibility = if (dateText.isNotEmpty()) View.VISIBLE else View.GONE
                creatorView.visibility = if (creator.isNotEmpty()) View.VISIBLE else View.GONE
            }
            statsRow.visibility = View.VISIBLE
            // Templates other than 1 and 2 put the unit into the distance text itself. Templates 1
            // and 2 show a larger number with a separate unit view, and 0.00 when the distance is
            // empty.
            if (style.templateId != 1 && style.templateId != 2) {
                distanceText.text = "$distanceKm 公里"
                distanceText.setTextColor(style.primaryTextColor)
                distanceText.textSize = textSizePx(28, posterWidth) / resources.displayMetrics.scaledDensity
                distanceText.typeface = Typeface.create(Typeface.DEFAULT, Typeface.BOLD)
                distanceUnit.visibility = View.GONE
            } else {
                distanceText.text = if (distanceKm.isNotEmpty()) distanceKm else "0.00"
                distanceText.setTextColor(style.primaryTextColor)
                distanceText.textSize = textSizePx(32, posterWidth) / resources.displayMetrics.scaledDensity
                distanceText.typeface = Typeface.create(Typeface.DEFAULT, Typeface.BOLD)
                distanceUnit.visibility = View.VISIBLE
                distanceUnit.text = "公里"
                distanceUnit.setTextColor(style.secondaryTextColor)
                distanceUnit.textSize = textSizePx(14, posterWidth) / resources.displayMetrics.scaledDensity
                distanceUnit.typeface = boldTypeface
            }
            if (style.templateId != 3) {
                dateView.text = dateText
                dateView.setTextColor(style.secondaryTextColor)
                dateView.textSize = textSizePx(12, posterWidth) / resources.displayMetrics.scaledDensity
                // Templates 1 and 2 use the regular face for date and creator; the others use
                // bold.
                dateView.typeface = if (style.templateId != 1 && style.templateId != 2) {
                    boldTypeface
                } else {
                    Typeface.DEFAULT
                }
                creatorView.text = creator
                creatorView.setTextColor(style.secondaryTextColor)
                creatorView.textSize = textSizePx(12, posterWidth) / resources.displayMetrics.scaledDensity
                creatorView.typeface = if (style.templateId == 1 || style.templateId == 2) {
                    Typeface.DEFAULT
                } else {
                    boldTypeface
                }
            }
            // Template 3 already filled its stats row in its own branch.
            if (style.templateId != 3) {
                bindDetailRows(
                    distanceKm,
                    durationText,
                    ascent,
                    descent,
                    maxAltitude,
                    style,
                    posterWidth,
                    showBigImage
                )
            }
            (statsRow.layoutParams as LinearLayout.LayoutParams).topMargin =
                when (style.templateId) {
                    // Gap above the stats row: 4 scaled for template 1, 15 for template 2, and 10
                    // for the rest.
                    1 -> scaledDp(4, posterWidth)
                    2 -> scaledDp(15, posterWidth)
                    else -> scaledDp(10, posterWidth)
                }

            if (style.templateId != 3) {
                (metaRow.layoutParams as LinearLayout.LayoutParams).topMargin =
                    scaledDp(if (style.templateId == 1) 4 else 6, posterWidth)
            }

            // Raises the meta row by 20 px for templates other than 1, 3 and 5 when it has date or
            // creator text.
            val metaOffsetY = avatarOffsetY()
            if (style.templateId == 5) {
                creatorPanelHeader.translationY = 0f
            } else if (style.templateId == 1) {
                metaRow.translationY = 0f
            } else if (style.templateId != 3 && (creator.isNotEmpty() || dateText.isNotEmpty())) {
                metaRow.translationY = metaOffsetY
            }

            // Template 1 moves the distance and meta rows into a column beside the creator avatar.
            if (style.templateId == 1) {
                creatorHeaderRow.visibility = View.VISIBLE
                creatorHeaderColumn.visibility = View.VISIBLE
                creatorHeaderRow.gravity = Gravity.TOP
                // A full-width row lets the column and avatar share the width.
                creatorHeaderRow.layoutParams = LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT
                )
                // A view can have only one parent, so both rows are detached before being
                // re-added.
                detachFromParent(distanceRow)
                detachFromParent(metaRow)
                creatorHeaderColumn.removeAllViews()
                creatorHeaderColumn.addView(distanceRow)
                creatorHeaderColumn.addView(metaRow)
                distanceRow.visibility = View.VISIBLE
                metaRow.visibility = if (dateText.isNotEmpty() || creator.isNotEmpty()) View.VISIBLE else View.GONE
                // The avatar is 48/300 of the width, at least 28. Big-image mode takes 78% of
                // that, at least 22, so 48 becomes 37 at width 300.
                var avatarSize = max(28, (widthFloat * 48f / 300f).roundToInt())
                if (showBigImage) {
                    avatarSize = max(22, (avatarSize * 0.78f).roundToInt())
                }
                avatarView.layoutParams = LinearLayout.LayoutParams(avatarSize, avatarSize).apply {
                    gravity = Gravity.TOP
                }
                // Loads the avatar as a circle, with a default portrait as placeholder and error
                // image; with no URL any pending load is cleared.
                if (!creatorAvatarUrl.isBlank()) {
                    avatarView.visibility = View.VISIBLE
                    Glide.with(avatarView).load(creatorAvatarUrl)
                        .placeholder(R.mipmap.default_user_portrait_round)
                        .error(R.mipmap.default_user_portrait_round)
                        .circleCrop()
                        .into(avatarView)
                } else {
                    avatarView.visibility = View.GONE
                    Glide.with(avatarView).clear(avatarView)
                    avatarView.setImageDrawable(null)
                }
            } else {
                creatorHeaderRow.visibility = View.GONE
                avatarView.visibility = View.GONE
                Glide.with(avatarView).clear(avatarView)
                // Puts the rows back in infoColumn, distance first and meta after the title, which
                // restores the order built in init.
                moveToIndex(infoColumn, distanceRow, 0)
                moveToIndex(infoColumn, metaRow, 2)
            }
        } else if (!showMeta) {
            // Without meta: plain distance, title and duration lines, with date, creator and stats
            // hidden.
            creatorHeaderRow.visibility = View.GONE
            avatarView.visibility = View.GONE
            Glide.with(avatarView).clear(avatarView)
            moveToIndex(infoColumn, distanceRow, 0)
            moveToIndex(infoColumn, metaRow, 2)
            metaRow.translationY = 0f
            creatorPanelHeader.translationY = 0f
            titleText.visibility = View.VISIBLE
            durationView.visibility = View.VISIBLE
            dateView.visibility = View.GONE
            creatorView.visibility = View.GONE
            metaRow.visibility = View.GONE
            statsRow.visibility = View.GONE
            distanceText.text = "$distanceKm 公里"
            distanceText.setTextColor(style.primaryTextColor)
            distanceText.textSize = textSizePx(24, posterWidth) / resources.displayMetrics.scaledDensity
            distanceText.typeface = Typeface.create(Typeface.DEFAULT, Typeface.BOLD)
            distanceUnit.visibility = View.GONE
            titleText.text = trackTitle
            titleText.setTextColor(style.secondaryTextColor)
            titleText.textSize = textSizePx(12, posterWidth) / resources.displayMetrics.scaledDensity
            titleText.typeface = boldTypeface
            durationView.text = "时长 $durationText"
            durationView.setTextColor(style.secondaryTextColor)
            durationView.textSize = textSizePx(11, posterWidth) / resources.displayMetrics.scaledDensity
            durationView.typeface = boldTypeface
        }

        // The click handler is replaced on every bind, so it always calls this bind's onEdit.
        editButton.visibility = if (showEditButton) View.VISIBLE else View.GONE
        editButton.setOnClickListener { onEdit() }

        // Outline, layout and a ready check are refreshed once all sizes are set.
        innerCard.invalidateOutline()
        requestLayout()
        scheduleReadyCheck()
    }

    /**
     * Removes the view from whatever ViewGroup holds it; a view without a parent is left as it is.
     */
    private fun detachFromParent(view: View) {
        val parent = view.parent
        if (parent is ViewGroup) {
            parent.removeView(view)
        }
    }

    /**
     * Does nothing if the view is already a child of the layout, even at another index. Otherwise
     * it moves the view, clamping the index to the child count.
     */
    private fun moveToIndex(layout: LinearLayout, view: View, index: Int) {
        if (view.parent == layout) {
            return
        }
        (view.parent as? ViewGroup)?.removeView(view)
        layout.addView(view, index.coerceIn(0, layout.childCount))
    }

    /**
     * Builds a value-over-label cell for template 6's stats row: a bold value, a dash when empty,
     * and a 10 scaled label with a 6dp gap. Any gravity other than START or END centers the cell.
     */
    private fun createTextStat(
        style: ShareTrackTemplateStyle,
        width: Int,
        value: String,
        label: String,
        gravity: Int
    ): LinearLayout {
        val cellGravity = when (gravity) {
            Gravity.START -> Gravity.START
            Gravity.END -> Gravity.END
            else -> Gravity.CENTER_HORIZONTAL
        }
        val cell = LinearLayout(context)
        cell.orientation = LinearLayout.VERTICAL
        cell.gravity = cellGravity
        val valueView = TextView(context)
        valueView.text = if (value.isEmpty()) "—" else value
        valueView.setTextColor(style.primaryTextColor)
        valueView.textSize = textSizePx(statValueTextSize(), width) / valueView.resources.displayMetrics.scaledDensity
        val regular = Typeface.DEFAULT
        valueView.typeface = Typeface.create(regular, Typeface.BOLD)
        valueView.gravity = cellGravity
        cell.addView(valueView)
        val labelView = TextView(context)
        labelView.text = label
        labelView.setTextColor(style.secondaryTextColor)
        labelView.textSize = textSizePx(10, width) / labelView.resources.displayMetrics.scaledDensity
        labelView.gravity = cellGravity
        labelView.typeface = regular
        val labelParams = LinearLayout.LayoutParams(-2, -2)
        labelParams.topMargin = labelTopMargin()
        cell.addView(labelView, labelParams)
        return cell
    }

    /**
     * Template 5's stat cell: a medium-weight value without font padding and an 11 scaled label.
     * The label gap is 3/300 of the width, at least 2, in big-image mode, and a fixed 4 px
     * otherwise.
     */
    private fun createDistanceStat(
        style: ShareTrackTemplateStyle,
        width: Int,
        compact: Boolean,
        value: String,
        label: String,
        gravity: Int
    ): LinearLayout {
        val cellGravity = when (gravity) {
            Gravity.START -> Gravity.START
            Gravity.END -> Gravity.END
            else -> Gravity.CENTER_HORIZONTAL
        }
        val cell = LinearLayout(context)
        cell.orientation = LinearLayout.VERTICAL
        cell.gravity = cellGravity
        val valueView = TextView(context)
        valueView.text = if (value.isEmpty()) "—" else value
        valueView.setTextColor(style.primaryTextColor)
        valueView.textSize = textSizePx(statValueTextSize(), width) / valueView.resources.displayMetrics.scaledDensity
        valueView.typeface = Typeface.create("sans-serif-medium", Typeface.NORMAL)
        valueView.includeFontPadding = false
        valueView.gravity = cellGravity
        cell.addView(valueView)
        val labelView = TextView(context)
        labelView.text = label
        labelView.setTextColor(style.secondaryTextColor)
        labelView.textSize = textSizePx(11, width) / labelView.resources.displayMetrics.scaledDensity
        labelView.gravity = cellGravity
        labelView.typeface = Typeface.DEFAULT
        labelView.includeFontPadding = false
        val labelParams = LinearLayout.LayoutParams(-2, -2)
        labelParams.topMargin = if (compact) max(2, (width * 3f / 300f).toInt()) else 4
        cell.addView(labelView, labelParams)
        return cell
    }

    /**
     * Matches logoBoxSize for the shrinking templates but without logoScale; 67 at width 300, not
     * compact.
     */
    private fun iconBoxSize(width: Int, compact: Boolean): Int {
        val base = if (compact) max(scaledDp(96, width), 52) else max(scaledDp(120, width), 72)
        return max(28, (base * (if (compact) 0.74f else 0.56f)).roundToInt())
    }

    /**
     * Circle diameter at width 300 is 13 px normally and 12 px in big-image mode, with floors of
     * 12 and 9.
     */
    private fun milestoneSize(width: Int, compact: Boolean): Int {
        return max(if (compact) 9 else 12, scaledDp(if (!compact) 13 else 12, width))
    }

    /**
     * Kilometre spacing between milestones: 1 below 5, 2 below 20, 5 below 50, 10 below 100, 50
     * below 500, and 100 otherwise, including for zero or negative distances.
     */
    private fun milestoneStep(distance: Float): Int {
        if (distance > 0f && distance < 5f) {
            return 1
        }
        if (distance > 0f && distance < 20f) {
            return 2
        }
        if (distance > 0f && distance < 50f) {
            return 5
        }
        if (distance > 0f && distance < 100f) {
            return 10
        }
        if (distance > 0f && distance < 500f) {
            return 50
        }
        return 100
    }

    // At most 11 evenly spaced kilometre marks below the total distance.
    private fun milestoneValues(distance: Float): List<Int> {
        // For 5 km the step is 2, giving 2 and 4; for 60 km, 10 to 50; for 2000 km the count cap
        // stops at 1100.
        if (distance <= 0f) {
            return emptyList()
        }
        val step = milestoneStep(distance)
        val values = ArrayList<Int>()
        var index = 1
        while (values.size < 11) {
            val value = index * step
            if (value >= distance) {
                break
            }
            values.add(value)
            index++
        }
        return values
    }

    /**
     * 14/300 of the width, at least 10; 14 at width 300.
     */
    private fun markerSize(width: Int): Int {
        return max(10, (width * 14f / 300f).roundToInt())
    }

    /**
     * Rebuilds template 7's stats block: a distance line with its unit, then a grid of two rows
     * with three cells each. The middle cell of the second row is weighted 1.6 against 1 for the
     * others. The grid width follows statsWidth.
     */
    private fun bindStyle7Stats(
        width: Int,
        style: ShareTrackTemplateStyle,
        distance: String,
        duration: String,
        ascent: String,
        maxAltitude: String,
        maxSpeed: String,
        avgSpeed: String,
        avgPace: String
    ) {
        detailStats.removeAllViews()
        detailStats.orientation = LinearLayout.VERTICAL
        detailStats.gravity = Gravity.START
        val distanceLine = LinearLayout(context)
        distanceLine.orientation = LinearLayout.HORIZONTAL
        distanceLine.gravity = Gravity.BOTTOM
        val distanceValue = TextView(context)
        distanceValue.text = if (distance.isNotEmpty()) distance else "0.00"
        distanceValue.setTextColor(style.primaryTextColor)
        distanceValue.textSize = textSizeSp(30, width)
        distanceValue.typeface = Typeface.create(Typeface.DEFAULT, Typeface.BOLD)
        distanceLine.addView(distanceValue)
        val distanceLabel = TextView(context)
        distanceLabel.text = "公里"
        distanceLabel.setTextColor(style.secondaryTextColor)
        distanceLabel.textSize = textSizeSp(10, width)
        distanceLabel.typeface = Typeface.DEFAULT_BOLD
        val labelParams = LinearLayout.LayoutParams(-2, -2)
        labelParams.leftMargin = scaledDp(6, width)
        labelParams.topMargin = scaledDp(14, width)
        distanceLine.addView(distanceLabel, labelParams)
        detailStats.addView(distanceLine)
        val grid = LinearLayout(context)
        grid.orientation = LinearLayout.VERTICAL
        val firstRow = LinearLayout(context)
        firstRow.orientation = LinearLayout.HORIZONTAL
        firstRow.isBaselineAligned = false
        firstRow.gravity = Gravity.CENTER_VERTICAL
        firstRow.addView(createDetailStat(style, width, duration, "总时间"), LinearLayout.LayoutParams(0, -1, 1f))
        firstRow.addView(
            createDetailStat(style, width, maxSpeed, "最快速度(km/h)"),
            LinearLayout.LayoutParams(0, -1, 1f)
        )
        firstRow.addView(
            createDetailStat(style, width, avgSpeed, "平均速度(km/h)"),
            LinearLayout.LayoutParams(0, -1, 1f)
        )
        val secondRow = LinearLayout(context)
        secondRow.orientation = LinearLayout.HORIZONTAL
        secondRow.isBaselineAligned = false
        secondRow.gravity = Gravity.CENTER_VERTICAL
        secondRow.addView(
            createDetailStat(style, width, ascent, "累计爬升(米)"),
            LinearLayout.LayoutParams(0, -1, 1f)
        )
        secondRow.addView(createDetailStat(style, width, avgPace, "平均配速"), LinearLayout.LayoutParams(0, -1, 1.6f))
        secondRow.addView(
            createDetailStat(style, width, maxAltitude, "最高海拔(米)"),
            LinearLayout.LayoutParams(0, -1, 1f)
        )
        grid.addView(firstRow)
        val secondRowParams = LinearLayout.LayoutParams(-1, -2)
        secondRowParams.topMargin = scaledDp(14, width)
        grid.addView(secondRow, secondRowParams)
        val gridParams = LinearLayout.LayoutParams(statsWidth(width), -2)
        gridParams.topMargin = scaledDp(10, width)
        detailStats.addView(grid, gridParams)
    }

    /**
     * Builds a centered value-over-label cell for template 7, with single-line, ellipsized values
     * and labels. An empty average speed shows 0.0 and any other empty value a dash; the case is
     * chosen by comparing the label text.
     */
    private fun createDetailStat(
        style: ShareTrackTemplateStyle,
        width: Int,
        value: String,
        label: String
    ): LinearLayout {
        var displayValue = value
        if (label == "平均速度(km/h)" && value.isEmpty()) {
            displayValue = "0.0"
        } else if (value.isEmpty()) {
            displayValue = "—"
        }
        val cell = LinearLayout(context)
        cell.orientation = LinearLayout.VERTICAL
        cell.gravity = Gravity.CENTER
        val valueView = TextView(cell.context)
        valueView.text = displayValue
        valueView.setTextColor(style.primaryTextColor)
        valueView.textSize = textSizeSp(13, width)
        valueView.typeface = Typeface.create(Typeface.DEFAULT, Typeface.BOLD)
        valueView.gravity = Gravity.CENTER_HORIZONTAL
        valueView.maxLines = 1
        valueView.ellipsize = TextUtils.TruncateAt.END
        cell.addView(valueView)
        val labelView = TextView(cell.context)
        labelView.text = label
        labelView.setTextColor(style.secondaryTextColor)
        labelView.textSize = textSizeSp(8, width)
        labelView.gravity = Gravity.CENTER_HORIZONTAL
        labelView.typeface = Typeface.DEFAULT_BOLD
        labelView.maxLines = 1
        labelView.ellipsize = TextUtils.TruncateAt.END
        val labelParams = LinearLayout.LayoutParams(-2, -2)
        labelParams.topMargin = scaledDp(4, width)
        cell.addView(labelView, labelParams)
        return cell
    }

    private fun detailSectionGap(width: Int): Int {
        return scaledDp(14, width)
    }

    /**
     * 62% of the width, at least 150; 186 at width 300.
     */
    private fun statsWidth(width: Int): Int {
        return max(150, (width * 0.62f).roundToInt())
    }

    private fun leftMarginFor(width: Int): Int {
        return scaledDp(12, width)
    }

    /**
     * Scaled text size, converted from pixels to sp for the textSize setter.
     */
    private fun textSizeSp(size: Int, width: Int): Float {
        return textSizePx(size, width) / resources.displayMetrics.scaledDensity
    }

    /**
     * Rebuilds the three stat cells. Template 3 shows distance, ascent and duration; templates 1
     * and 2 show duration, ascent and highest altitude; all others show distance, ascent and
     * descent. A missing distance is shown as 0.00, and other missing values become a dash in
     * addStatCell.
     */
    private fun bindDetailRows(
        distance: String,
        duration: String,
        ascent: String,
        descent: String,
        maxAltitude: String,
        style: ShareTrackTemplateStyle,
        width: Int,
        compact: Boolean
    ) {
        statsRow.removeAllViews()
        if (style.templateId == 3) {
            val ascentPair = ascentStat(ascent)
            addStatCell(style, width, compact, if (distance.isEmpty()) "0.00" else distance, "徒步公里", 1f, Gravity.START)
            addStatCell(style, width, compact, ascentPair.first, ascentPair.second, 1f, Gravity.CENTER_HORIZONTAL)
            addStatCell(style, width, compact, duration, "徒步时长", 1f, Gravity.END)
            return
        }
        if (style.templateId != 1 && style.templateId != 2) {
            addStatCell(style, width, compact, if (distance.isEmpty()) "0.00" else distance, "距离(km)", 1f, Gravity.START)
        } else {
            addStatCell(style, width, compact, duration, "时长", 1f, Gravity.START)
        }
        val ascentPair = if (style.templateId != 1 && style.templateId != 2) {
            ascent to "累计爬升(m)"
        } else {
            ascentStat(ascent)
        }
        addStatCell(style, width, compact, ascentPair.first, ascentPair.second, 1f, Gravity.CENTER_HORIZONTAL)
        if (style.templateId != 1 && style.templateId != 2) {
            addStatCell(style, width, compact, descent, "累计下降(m)", 1f, Gravity.END)
            return
        }
        addStatCell(style, width, compact, maxAltitude, "最高海拔(m)", 1f, Gravity.END)
    }

    /**
     * Adds one weighted value-over-label cell to statsRow. Template 1 uses a 14 scaled
     * medium-weight value, tight font padding and the compact label gap; other templates use the
     * 17 bold value and a 6dp label gap.
     */
    private fun addStatCell(
        style: ShareTrackTemplateStyle,
        width: Int,
        compact: Boolean,
        value: String,
        label: String,
        weight: Float,
        gravity: Int = Gravity.CENTER_HORIZONTAL
    ) {
        val cellGravity = when (gravity) {
            Gravity.START -> Gravity.START
            Gravity.END -> Gravity.END
            else -> Gravity.CENTER_HORIZONTAL
        }
        val firstTemplate = style.templateId == 1
        val cell = LinearLayout(context)
        cell.orientation = LinearLayout.VERTICAL
        cell.gravity = cellGravity
        val valueView = TextView(context)
        valueView.text = if (value.isEmpty()) "—" else value
        valueView.setTextColor(style.primaryTextColor)
        valueView.textSize = textSizePx(if (firstTemplate) 14 else statValueTextSize(), width) /
            resources.displayMetrics.scaledDensity
        valueView.typeface = if (firstTemplate) {
            Typeface.create("sans-serif-medium", Typeface.NORMAL)
        } else {
            Typeface.create(Typeface.DEFAULT, Typeface.BOLD)
        }
        if (firstTemplate) {
            valueView.includeFontPadding = false
        }
        valueView.gravity = cellGravity
        val labelView = TextView(context)
        labelView.text = label
        labelView.setTextColor(style.secondaryTextColor)
        labelView.textSize = textSizePx(10, width) / resources.displayMetrics.scaledDensity
        labelView.typeface = Typeface.DEFAULT
        if (firstTemplate) {
            labelView.includeFontPadding = false
        }
        labelView.gravity = cellGravity
        val cellParams = LinearLayout.LayoutParams(0, -2, weight)
        // The cell's layout gravity takes the raw argument, while the text gravity uses the
        // START/END/center mapping.
        cellParams.gravity = gravity
        cell.addView(valueView)
        val labelParams = LinearLayout.LayoutParams(-2, -2)
        labelParams.topMargin = if (firstTemplate) {
            if (compact) max(2, (width * 3f / 300f).toInt()) else 4
        } else {
            labelTopMargin()
        }
        cell.addView(labelView, labelParams)
        statsRow.addView(cell, cellParams)
    }

    /**
     * At width 300: 34 + 14 + 20 = 68 px.
     */
    private fun style7TopMargin(width: Int): Int {
        return scaledDp(34, width) + detailSectionGap(width) + 20
    }

    private fun style7MapHeight(width: Int): Int {
        return max(54, scaledDp(72, width))
    }

    /**
     * At width 300 the map is 132x72; the floors of 96 and 54 apply on narrow posters.
     */
    private fun style7MapWidth(width: Int): Int {
        return max(96, scaledDp(132, width))
    }

    /**
     * Renders the inner card at its bound size into a new ARGB_8888 bitmap over white, or returns
     * null when canCapture is false. It must run on the main thread, and the check throws
     * otherwise. The edit button and check icon are hidden and outline clipping is turned off
     * during the draw; all three are restored in finally, even when drawing throws. A
     * RuntimeException recycles the partial bitmap before it is rethrown, and the caller owns the
     * returned bitmap.
     */
    fun captureBitmap(): Bitmap? {
        check(Looper.myLooper() == Looper.getMainLooper())
        if (!canCapture()) {
            return null
        }
        // Visibility and clipping are saved first so finally can restore the exact previous state.
        val editButtonVisibility = editButton.visibility
        val checkIconVisibility = checkIcon.visibility
        val clipToOutline = innerCard.clipToOutline
        editButton.visibility = View.GONE
        checkIcon.visibility = View.GONE
        innerCard.clipToOutline = false
        var bitmap: Bitmap? = null
        try {
            // boundWidth and boundHeight come from the last bindPoster and match the card's
            // laid-out size, as canCapture checked.
            val created = Bitmap.createBitmap(boundWidth, boundHeight, Bitmap.Config.ARGB_8888)
            bitmap = created
            val canvas = Canvas(created)
            // The white fill underneath makes transparent areas of the card come out white.
            canvas.drawColor(Color.WHITE)
            innerCard.draw(canvas)
        } catch (error: RuntimeException) {
            bitmap?.recycle()
            throw error
        } finally {
            editButton.visibility = editButtonVisibility
            checkIcon.visibility = checkIconVisibility
            innerCard.clipToOutline = clipToOutline
        }
        return bitmap
    }

    /**
     * At width 300: 14 + 14 = 28 px.
     */
    private fun style7MapTop(width: Int): Int {
        return scaledDp(14, width) + detailSectionGap(width)
    }

    /**
     * Converts dp to pixels with the display density.
     */
    private fun dp(value: Float): Float {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, resources.displayMetrics)
    }

    private fun titleTextSize(width: Int): Float {
        return textSizePx(22, width) / resources.displayMetrics.scaledDensity
    }

    private fun labelTopMargin(): Int {
        return dp(6f).roundToInt()
    }

    /**
     * 12 scaled normally and 10 in big-image mode; 12 px at width 300.
     */
    private fun leftPadding(width: Int, compact: Boolean): Int {
        return scaledDp((if (compact) 6 else 4) + (if (!compact) 8 else 4), width)
    }

    private fun statValueTextSize(): Int {
        return 17
    }

    /**
     * A share of the given height from mapScale, 32% or 38% in big-image mode, at least 30.
     */
    private fun mapHeight(height: Int, compact: Boolean): Int {
        return max(30, (height * mapScale(compact)).roundToInt())
    }

    private fun avatarOffsetY(): Float {
        return -20f
    }

    private fun mapScale(compact: Boolean): Float {
        if (!compact) {
            return 0.32f
        }
        return 0.38f
    }

    /**
     * Grows the milestone pool to count. Each new view is white bold text on a filled circle,
     * added to detailMapFrame after the track and markers. Views past count are hidden, and the
     * pool never shrinks.
     */
    private fun ensureMilestones(count: Int) {
        while (milestoneViews.size < count) {
            val milestoneView = TextView(context)
            milestoneView.setTextColor(Color.WHITE)
            milestoneView.gravity = Gravity.CENTER
            milestoneView.includeFontPadding = false
            milestoneView.typeface = Typeface.create(Typeface.DEFAULT, Typeface.BOLD)
            val circle = GradientDrawable()
            circle.shape = GradientDrawable.OVAL
            circle.setColor(0xFF111111.toInt())
            milestoneView.background = circle
            milestoneViews.add(milestoneView)
            detailMapFrame.addView(milestoneView)
        }
        for (index in count until milestoneViews.size) {
            milestoneViews[index].visibility = View.GONE
        }
    }

    private fun mapWidth(width: Int, compact: Boolean): Int {
        return max(36, (width * mapScale(compact)).roundToInt())
    }

    /**
     * Scales a size for a 300 px wide poster, at least 9 px: 32 at width 300 stays 32, and 10 at
     * width 240 gives 8, which is raised to 9.
     */
    private fun textSizePx(size: Int, width: Int): Int {
        return max(9, (size * width / 300f).roundToInt())
    }

    private fun rightMargin(width: Int, compact: Boolean): Int {
        return scaledDp(if (compact) 6 else 10, width)
    }

    // Marks the current background as failed and schedules one rebind per bind revision.
    private fun requestRebind() {
        // Recording the loading key lets the next bind see the failure and pick a fallback or
        // placeholder.
        loadingBackgroundKey?.let { backgroundFailurePolicy.markFailed(it) }
        val revision = bindRevision
        scheduleReadyCheck()
        // When the posted block runs, the pending mark is cleared only if it still belongs to this
        // revision and listener token. The rebind fires only if no newer bindPoster ran and the
        // listener was not replaced in between.
        val pending = pendingFailureRevision
        if (pending == null || pending != revision) {
            val token = rebindToken
            pendingFailureRevision = revision
            post {
                val pendingRevision = pendingFailureRevision
                if (pendingRevision != null && pendingRevision == revision && token == rebindToken) {
                    pendingFailureRevision = null
                }
                if (revision == bindRevision && token == rebindToken) {
                    triggerRebind()
                }
            }
        }
    }

    private fun isStyleOne(style: ShareTrackTemplateStyle): Boolean {
        return style.templateId == 1
    }

    /**
     * True when the latest bind's request key is recorded as failed; false before any bind.
     */
    private fun hasFailedBackground(): Boolean {
        val key = requestKey
        return key != null && backgroundFailurePolicy.isFailed(key)
    }

    fun isLogoPending(): Boolean = logoReadiness.hasPending()

    /**
     * Exposes the card view itself, the part captureBitmap draws, without the selection frame.
     */
    fun getInnerCardForSnapshot(): View = innerCard

    /**
     * Walks the ContextWrapper chain to the first Activity and reports whether it is neither
     * finishing nor destroyed. A context with no Activity in its chain counts as alive, and the
     * loop stops if a wrapper returns itself as its base.
     */
    fun isActivityAlive(): Boolean {
        var activeContext: Context? = context
        while (activeContext is ContextWrapper) {
            if (activeContext is Activity) {
                return !activeContext.isFinishing && !activeContext.isDestroyed
            }
            val baseContext: Context? = activeContext.baseContext
            if (baseContext === activeContext) {
                break
            }
            activeContext = baseContext
        }
        return true
    }

    /**
     * Capture needs a live activity, a ready background and logos, and a bound size at which the
     * card is laid out exactly, with no layout pending. It also needs a snapshot when the map
     * background requires one.
     */
    fun canCapture(): Boolean {
        return isActivityAlive() &&
            backgroundReady &&
            isPosterReady() &&
            boundWidth > 0 &&
            boundHeight > 0 &&
            innerCard.width == boundWidth &&
            innerCard.height == boundHeight &&
            !innerCard.isLayoutRequested &&
            (!requiresMapSnapshot || boundSnapshot != null)
    }

    /**
     * Loads a custom photo into the top layer. URIs without a content: or file: scheme are read as
     * file paths, and the image is center-cropped and reported through backgroundLoadListener. A
     * null or empty URI hides the layer and cancels its load.
     */
    private fun loadBackgroundImage(uri: String?) {
        if (!uri.isNullOrEmpty()) {
            customBackgroundImage.visibility = View.VISIBLE
            val backgroundModel = if (!uri.startsWith("content:") && !uri.startsWith("file:")) {
                Glide.with(customBackgroundImage).load(File(uri))
            } else {
                Glide.with(customBackgroundImage).load(Uri.parse(uri))
            }
            backgroundModel.centerCrop().listener(backgroundLoadListener()).into(customBackgroundImage)
            return
        }
        customBackgroundImage.visibility = View.GONE
        Glide.with(customBackgroundImage).clear(customBackgroundImage)
    }

    /**
     * Loads a logo into an ImageView, tracked by logoReadiness under a revision built from URL,
     * fallback and size; a null token or a finishing activity ends the call without loading. An
     * empty URL, or one recorded as failed, shows the fallback at once. Otherwise Glide loads the
     * URL fitted, in ARGB_8888, with the fallback as placeholder. Callbacks act only while their
     * token is current and ask for a ready check once the view's logos are complete.
     */
    private fun loadLogo(
        icon: ImageView,
        style: ShareTrackTemplateStyle,
        iconWidth: Int? = null,
        iconHeight: Int? = null,
        fallbackResId: Int = style.logoResId
    ) {
        // A zero fallback resource is replaced by a default logo.
        val fallbackIcon = fallbackResId.takeIf { it != 0 } ?: R.drawable.logo_homs
        val iconUrl = style.logoUrl
        val logoRevision = "$iconUrl|fallback:$fallbackIcon|w:${iconWidth ?: 0}|h:${iconHeight ?: 0}"
        val loadToken = logoReadiness.begin(icon, logoRevision)
        if (loadToken == null || !isActivityAlive()) {
            return
        }

        icon.clearColorFilter()
        if (iconUrl.isEmpty() || logoReadiness.isFailed(iconUrl)) {
            Glide.with(icon).clear(icon)
            icon.setImageResource(fallbackIcon)
            (icon.drawable as? BitmapDrawable)?.apply {
                setFilterBitmap(false)
                paint.isAntiAlias = true
            }
            // finish gets the URL on the fallback and failure paths, and none on success.
            logoReadiness.finish(loadToken, if (iconUrl.isNotEmpty()) iconUrl else null)
            scheduleReadyCheck()
            return
        }
        val logoRequest = Glide.with(icon)
            .load(iconUrl)
            .fitCenter()
            .apply(
                RequestOptions()
                    .format(DecodeFormat.PREFER_ARGB_8888)
                    .placeholder(fallbackIcon)
            )
        // A fixed size is requested only when both dimensions are given and positive.
        val sizedRequest = if (iconWidth != null && iconHeight != null && iconWidth > 0 && iconHeight > 0) {
            logoRequest.override(iconWidth, iconHeight)
        } else {
            logoRequest
        }
        sizedRequest.listener(object : RequestListener<Drawable> {
            override fun onResourceReady(
                resource: Drawable,
                model: Any,
                target: Target<Drawable>?,
                dataSource: DataSource,
                isFirstResource: Boolean
            ): Boolean {
                if (isActivityAlive() && logoReadiness.isCurrent(loadToken)) {
                    logoReadiness.finish(loadToken)
                    if (logoReadiness.isComplete(icon)) {
                        scheduleReadyCheck()
                    }
                    return false
                }
                // A stale result returns true so Glide does not put it into the view.
                return true
            }

            override fun onLoadFailed(
                e: GlideException?,
                model: Any?,
                target: Target<Drawable>,
                isFirstResource: Boolean
            ): Boolean {
                if (isActivityAlive() && logoReadiness.isCurrent(loadToken)) {
                    icon.setImageResource(fallbackIcon)
                    logoReadiness.finish(loadToken, iconUrl)
                    if (logoReadiness.isComplete(icon)) {
                        scheduleReadyCheck()
                    }
                }
                // The fallback is set here, so returning true stops Glide's own failure handling.
                return true
            }
        }).into(icon)
    }

    /**
     * Loads a map image into the background layer through a custom target that captures
     * backgroundRequestId, rebindToken and the trimmed URI. Unless the current picture is kept,
     * the color placeholder shows until the image arrives. Success shows the drawable, caches it
     * with its URI and marks the background ready; failure marks it failed and schedules a rebind.
     * Any previous map target is cleared first.
     */
    private fun loadMapBackgroundImage(uri: String, preserveContent: Boolean) {
        resetMapImage()
        backgroundImage.scaleType = ImageView.ScaleType.CENTER_CROP
        // The old picture is kept only if asked and it is still marked ready.
        val keepCurrentImage = preserveContent && backgroundReady
        if (!keepCurrentImage) {
            backgroundPlaceholder.visibility = View.VISIBLE
            backgroundPlaceholder.setBackgroundColor(0xFFE8EAED.toInt())
            backgroundImage.visibility = View.GONE
        }
        val requestId = backgroundRequestId
        val token = rebindToken
        val normalizedMapUri = uri.trim()
        val target = object : CustomTarget<Drawable>() {
            override fun onResourceReady(resource: Drawable, transition: Transition<in Drawable>?) {
                if (requestId != backgroundRequestId || token != rebindToken || !isActivityAlive()) {
                    return
                }
                backgroundImage.setImageDrawable(resource)
                backgroundImage.visibility = View.VISIBLE
                backgroundPlaceholder.visibility = View.GONE
                // The cached URI is the trimmed one, matching the comparisons in bindBackground
                // and bindPoster.
                loadedMapUri = normalizedMapUri
                loadedMapDrawable = resource
                backgroundReady = true
                showingMapPlaceholder = false
                scheduleReadyCheck()
            }

            override fun onLoadFailed(errorDrawable: Drawable?) {
                if (requestId != backgroundRequestId || token != rebindToken) {
                    return
                }
                if (!keepCurrentImage) {
                    backgroundPlaceholder.visibility = View.VISIBLE
                }
                backgroundLoadFailed = true
                backgroundReady = false
                // The failed key is "map:" plus this path, so the next bindPoster sees
                // mapPathFailed and binds a placeholder.
                requestRebind()
            }

            override fun onLoadCleared(placeholder: Drawable?) {
            }
        }
        // The cache is emptied before the load, so a failure cannot leave a drawable behind for
        // another URI.
        loadedMapUri = null
        loadedMapDrawable = null
        mapTarget?.let { oldTarget ->
            Glide.with(context.applicationContext).clear(oldTarget)
        }
        mapTarget = target
        // Source choice: an existing local file from an absolute path or a file: URI comes first.
        // Otherwise a plain path becomes a File, a file: URI with a path becomes a File, and
        // anything else, such as content:, becomes a Uri.
        val localFile: File? = if (normalizedMapUri.startsWith("/")) {
            File(normalizedMapUri)
        } else if (normalizedMapUri.startsWith("file:")) {
            Uri.parse(normalizedMapUri).path?.let { File(it) }
        } else {
            null
        }
        val mapRequest = if (localFile != null && localFile.exists()) {
            Glide.with(backgroundImage).load(localFile)
        } else {
            val mapSource: Any = if (!normalizedMapUri.startsWith("content:") && !normalizedMapUri.startsWith("file:")) {
                File(normalizedMapUri)
            } else {
                val parsed = Uri.parse(normalizedMapUri)
                val path = parsed.path
                if (!path.isNullOrEmpty() && normalizedMapUri.startsWith("file:")) {
                    File(path)
                } else {
                    parsed
                }
            }
            Glide.with(backgroundImage).load(mapSource)
        }
        // No Glide transformation is applied; the ImageView's center crop does the scaling.
        mapRequest.dontTransform().into(target)
    }

    private fun clampedMarkerSize(width: Int): Int {
        return (width * 14f / 300f).roundToInt().coerceIn(10, 18)
    }

    /**
     * Posts onPosterReady to run after the current message. The listener is read when the post
     * runs, and each call posts again.
     */
    private fun scheduleReadyCheck() {
        post {
            onPosterReady?.invoke()
        }
    }

    override fun onLayout(changed: Boolean, left: Int, top: Int, right: Int, bottom: Int) {
        super.onLayout(changed, left, top, right, bottom)
        // A finished layout can make canCapture true, so listeners are told to check.
        scheduleReadyCheck()
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
    }

    /**
     * Trimmed text parsed as a float; unparsable text gives 0.
     */
    private fun distanceValueOf(distance: String): Float {
        return distance.trim().toFloatOrNull() ?: 0f
    }

    /**
     * Places start and end markers on the first and last points. Backgrounds are reset to the
     * marker pictures each time and replaced by outlined ovals when the layout asks for it; a null
     * layout hides both. The end marker is brought to the front so it draws over the start marker.
     */
    private fun placeEndpoints(
        startView: ImageView,
        endView: ImageView,
        points: List<Pair<Float, Float>>,
        size: Int
    ) {
        val layout = SharePosterEndpointLayout.layoutPair(points.firstOrNull(), points.lastOrNull(), size)
        startView.setBackgroundResource(R.drawable.reference_start_point)
        endView.setBackgroundResource(R.drawable.reference_end_point)
        if (layout != null && layout.needsOutline) {
            startView.background = markerDrawable(layout.start, 0xFF4DBF7C.toInt())
            endView.background = markerDrawable(layout.end, 0xFFFC993A.toInt())
        }
        positionMarker(startView, layout?.start)
        positionMarker(endView, layout?.end)
        endView.bringToFront()
    }

    /**
     * Oval with the given fill and a black stroke whose width SharePosterEndpointLayout derives
     * from the marker size and 2dp.
     */
    private fun markerDrawable(marker: SharePosterEndpointLayout.Marker, fillColor: Int): GradientDrawable {
        val drawable = GradientDrawable()
        drawable.shape = GradientDrawable.OVAL
        drawable.setColor(fillColor)
        drawable.setStroke(
            SharePosterEndpointLayout.strokeWidth(marker.size, dp(2f).roundToInt()),
            Color.BLACK
        )
        return drawable
    }

    /**
     * Hides the view for a null marker. Otherwise it sizes the view and centers it on the marker
     * point, so size 14 at (50, 20) gets margins of 43 and 13.
     */
    private fun positionMarker(view: ImageView, marker: SharePosterEndpointLayout.Marker?) {
        if (marker == null) {
            view.visibility = View.GONE
            return
        }
        view.visibility = View.VISIBLE
        val params = FrameLayout.LayoutParams(marker.size, marker.size)
        params.leftMargin = (marker.center.first - marker.size / 2f).roundToInt()
        params.topMargin = (marker.center.second - marker.size / 2f).roundToInt()
        view.layoutParams = params
    }

    /**
     * The check icon only returns if the poster is selected and badges are enabled.
     */
    fun setEditButtonVisibleForSnapshot(visible: Boolean) {
        editButton.visibility = if (visible) View.VISIBLE else View.GONE
        checkIcon.visibility = if (visible && posterSelected && showCheckIcon) View.VISIBLE else View.GONE
    }

    /**
     * A ready check is posted at once, so a new listener learns the current state.
     */
    fun setOnPosterReadyListener(listener: (() -> Unit)?) {
        onPosterReady = listener
        scheduleReadyCheck()
    }

    /**
     * Replacing the listener invalidates posted rebinds and map callbacks through rebindToken.
     * Setting null also clears logo readiness and drops all background state, so the next bind
     * reloads from scratch.
     */
    internal fun setOnPosterRebindRequestedListener(listener: (() -> Unit)?) {
        rebindListenerSet = true
        onPosterRebindRequested = listener
        rebindToken += 1L
        pendingFailureRevision = null
        if (listener == null) {
            logoReadiness.clear()
        }
        if (listener == null) {
            backgroundRequestId += 1L
            mapTarget?.let { target -> Glide.with(context.applicationContext).clear(target) }
            mapTarget = null
            loadedMapUri = null
            loadedMapDrawable = null
            backgroundImage.setImageDrawable(null)
            backgroundKey = null
            backgroundReady = false
        }
    }

    /**
     * Reuses the frame's rounded background when one is present. The 2dp border shows only when
     * the poster is selected and borders are enabled; otherwise its width is 0 and it is
     * transparent. The check icon follows the same rule with the badge flag.
     */
    fun setPosterSelected(selected: Boolean) {
        posterSelected = selected
        val background = (posterFrame.background as? GradientDrawable) ?: GradientDrawable().apply {
            shape = GradientDrawable.RECTANGLE
            cornerRadius = dp(12f)
        }
        background.setStroke(
            if (showSelectionBorder && selected) {
                dp(2f).roundToInt()
            } else {
                0
            },
            if (showSelectionBorder && selected) 0xFF4DBF7C.toInt() else Color.TRANSPARENT
        )
        posterFrame.background = background
        checkIcon.visibility = if (!selected || !showCheckIcon) View.GONE else View.VISIBLE
    }

    /**
     * Prefers the prepared vector; if it is absent or cannot be projected, the raw rows are
     * projected into the area.
     */
    private fun buildTrackPoints(
        rows: List<DoubleArray>,
        width: Int,
        height: Int,
        vector: SharePreparedVector?
    ): List<Pair<Float, Float>> {
        if (vector != null) {
            val projected = ShareTrackPolyline.projectPrepared(vector, width, height)
            if (projected != null) {
                return projected
            }
        }
        return ShareTrackPolyline.project(rows, width, height)
    }

    /**
     * Projects into the area shrunk by the inset on every side, at least 8x8, then shifts each
     * point by the inset. A 132x72 area with inset 13 projects into 106x46 and shifts points by
     * 13.
     */
    private fun buildPaddedPoints(
        rows: List<DoubleArray>,
        width: Int,
        height: Int,
        padding: Int,
        vector: SharePreparedVector?
    ): List<Pair<Float, Float>> {
        val inset = padding.coerceAtLeast(0)
        val doubledInset = inset * 2
        val points = buildTrackPoints(
            rows,
            (width - doubledInset).coerceAtLeast(8),
            (height - doubledInset).coerceAtLeast(8),
            vector
        )
        if (inset == 0) {
            return points
        }
        val offset = inset.toFloat()
        return points.map { point -> Pair(point.first + offset, point.second + offset) }
    }

    /**
     * Reloads only the background, without touching requestKey, rebindAction or the layout.
     */
    fun updateBackground(style: ShareTrackTemplateStyle, customUri: String?, mapUri: String?) {
        bindBackground(style, customUri, mapUri)
    }

    fun setCustomFallback(templateId: Int, uri: String) {
        backgroundFailurePolicy.setCustomFallback(templateId, uri)
    }

    /**
     * Clears scale and offsets on the map layer and restores center crop.
     */
    private fun resetMapImage() {
        backgroundImage.scaleX = 1f
        backgroundImage.scaleY = 1f
        backgroundImage.translationX = 0f
        backgroundImage.translationY = 0f
        backgroundImage.scaleType = ImageView.ScaleType.CENTER_CROP
    }

    /**
     * Does nothing once the activity is finishing or destroyed. After a rebind listener has been
     * set, even to null, only that listener is used.
     */
    private fun triggerRebind() {
        if (isActivityAlive()) {
            if (rebindListenerSet) {
                onPosterRebindRequested?.invoke()
            } else {
                rebindAction?.invoke()
            }
        }
    }

    data class MeasureSample(
        val templateId: Int,
        val bindingRevision: Long,
        val startedNanos: Long,
        val elapsedMs: Double,
        val cpuMs: Double,
        val widthMode: Int,
        val heightMode: Int
    )
}


/**
 * Pairs the ascent text, unchanged, with the fixed ascent label.
 */
internal fun ascentStat(ascent: String): Pair<String, String> {
    return ascent to "累计爬升(m)"
}
