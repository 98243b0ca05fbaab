/*
 * Shows small, white, right-aligned attribution text over a map and hides itself when the text is
 * empty. When it is attached beside a MapView in the same parent, a pre-draw listener reads that
 * map's tile source on each frame and updates text and visibility through MapApprovalText. Without
 * such a sibling, the caller sets the text through setMapSource. While the listener is active, it
 * replaces text from setMapSource on the next draw if that text differs.
 */
package com.brivelin.sixfootPro.map

import android.content.Context
import android.graphics.Color
import android.text.TextUtils
import android.util.AttributeSet
import android.view.Gravity
import android.view.ViewGroup
import android.view.ViewTreeObserver
import androidx.appcompat.widget.AppCompatTextView
import com.obverio.maps.applib.view.MapView

class MapApprovalView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
) : AppCompatTextView(context, attrs, 0) {
    private var legacyText = ""
    /**
     * The last seen ID and name are compared to find source changes.
     */
    private var legacySourceId: String? = null
    private var legacySourceName: String? = null
    /**
     * This is the first MapView among the siblings, and it is null when there is none.
     */
    private var legacyMap: MapView? = null
    private var observer: ViewTreeObserver? = null

    // Keeps the text in sync with the tile source of the sibling legacy map before each draw.
    private val sourceListener = ViewTreeObserver.OnPreDrawListener {
        val mapView = legacyMap
        val source = mapView?.tileSource
        // While the map has no tile source, text and visibility stay as they are.
        if (source != null) {
            // The text lookup runs only when source.id or source.name changes, not on every frame.
            if (source.id != legacySourceId || source.name != legacySourceName) {
                legacySourceId = source.id
                legacySourceName = source.name
                legacyText = MapApprovalText.forSource(legacySourceId, legacySourceName).orEmpty()
            }
            if (!TextUtils.equals(text, legacyText)) {
                text = legacyText
            }
            val visibility = if (legacyText.isEmpty()) GONE else VISIBLE
            if (getVisibility() != visibility) {
                setVisibility(visibility)
            }
        }
        // Returning true lets the draw go ahead.
        true
    }

    init {
        setTextColor(0xFFFFFFFF.toInt())
        setTextSize(10f)
        gravity = Gravity.END
        // The width is the screen width in dp minus 72, at least 1, in pixels: 360 dp at density 3
        // gives 288 × 3 = 864 px.
        setMaxWidth(((context.resources.configuration.screenWidthDp - 72).coerceAtLeast(1) * context.resources.displayMetrics.density).toInt())
        // A black 2 dp shadow with no offset keeps the white text readable on light tiles.
        setShadowLayer(context.resources.displayMetrics.density * 2f, 0f, 0f, Color.BLACK)
        isClickable = false
        isFocusable = false
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        val container = parent as? ViewGroup ?: return
        legacyMap = (0 until container.childCount)
            .asSequence()
            .map(container::getChildAt)
            .filterIsInstance<MapView>()
            .firstOrNull()
        if (legacyMap == null) return
        // The observer is stored so the instance that got the listener is the one it is removed
        // from.
        observer = viewTreeObserver.also { it.addOnPreDrawListener(sourceListener) }
    }

    override fun onDetachedFromWindow() {
        observer?.takeIf(ViewTreeObserver::isAlive)?.removeOnPreDrawListener(sourceListener)
        observer = null
        legacyMap = null
        super.onDetachedFromWindow()
    }

    fun setMapSource(
        sourceId: String?,
        sourceName: String? = null,
    ) {
        val approvalText = MapApprovalText.forSource(sourceId, sourceName)
        text = approvalText.orEmpty()
        // Empty text hides the view, for example an unknown ID with a blank name.
        visibility = if (text.isEmpty()) GONE else VISIBLE
    }
}
