/*
 * Shows a trip story that collapses to COLLAPSED_MAX_LINES lines with an expand link, or shows the
 * full text with a collapse link when expanded. bind sets the line limit and binding data, then
 * bindText puts the plain text in place and posts updateToggleText. That step measures with
 * buildLayout and, when needed, shortens the text with ellipsizeText. It then swaps in text that
 * carries a ClickableSpan from buildToggleText. Both links pass the card to onItemClick, and the
 * caller is left to change isExpanded.
 */
package com.brivelin.v3.detail.adapter

import android.text.Layout
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.StaticLayout
import android.text.TextPaint
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.view.View
import android.widget.TextView
import androidx.compose.runtime.internal.StabilityInferred
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper
import com.brivelin.sixfoot.databinding.ItemTripDetailStoryBinding
import com.brivelin.v3.detail.model.TripDetailItem

@StabilityInferred(parameters = 0)
class StoryViewHolder(
    private val binding: ItemTripDetailStoryBinding
) : BaseTripDetailViewHolder<TripDetailItem.StoryCard>(binding) {
    override fun bind(item: TripDetailItem.StoryCard, onItemClick: (TripDetailItem) -> Unit) {
        val tv = binding.storyView
        val maxLines = if (item.isExpanded) Int.MAX_VALUE else COLLAPSED_MAX_LINES
        tv.setMaxLines(maxLines)
        // showToggle follows isExpanded, so the binding layout sees true only in the expanded
        // state.
        binding.storyData = item.data.copy(showToggle = item.isExpanded)
        binding.executePendingBindings()
        bindText(item, onItemClick)
    }

    private fun bindText(card: TripDetailItem.StoryCard, onItemClick: (TripDetailItem) -> Unit) {
        val tv = binding.storyView
        val text = card.data.storyText.trim()
        val cacheKey = "$text#${card.isExpanded}"
        // The tag pairs the text with the expanded state. The posted step checks it, so a holder
        // rebound before the post runs drops the stale result.
        tv.tag = cacheKey
        // A transparent highlight keeps a link tap from tinting the text, and LinkMovementMethod
        // lets the ClickableSpan receive taps.
        tv.highlightColor = android.graphics.Color.TRANSPARENT
        tv.movementMethod = LinkMovementMethod.getInstance()
        tv.text = text
        val holder = this
        // 等 TextView 完成布局、宽度可用后再计算行数
        tv.post { updateToggleText(tv, cacheKey, holder, text, card, onItemClick) }
    }

    private fun updateToggleText(
        tv: TextView,
        cacheKey: String,
        holder: StoryViewHolder,
        text: String,
        card: TripDetailItem.StoryCard,
        onItemClick: (TripDetailItem) -> Unit
    ) {
        // Width is 0 before layout, and StaticLayout needs the content width, so measuring is
        // skipped then.
        if (tv.tag != cacheKey || tv.width <= 0) return
        val layout = holder.buildLayout(tv, text)
        val needsToggle = layout.lineCount > COLLAPSED_MAX_LINES
        // Expanded text always ends with the collapse link. Collapsed text is shortened only when
        // it needs more than COLLAPSED_MAX_LINES lines: 6 lines gives the shortened text, 3 lines
        // the plain text.
        val displayText = when {
            card.isExpanded -> holder.buildToggleText(text, " 收起") { onItemClick(card) }
            // 折叠态：超过 4 行时 ellipsize 并带展开按钮。
            needsToggle -> holder.ellipsizeText(tv, text) { onItemClick(card) }
            else -> text
        }
        if (tv.tag == cacheKey) tv.text = displayText
    }

    /**
     * Copies the TextView's paint, content width, spacing, padding and break settings, so line
     * counts match what the view renders.
     */
    private fun buildLayout(tv: TextView, text: CharSequence): StaticLayout =
        StaticLayout.Builder.obtain(text, 0, text.length, tv.paint, tv.width - tv.paddingLeft - tv.paddingRight)
            .setAlignment(Layout.Alignment.ALIGN_NORMAL)
            .setLineSpacing(tv.lineSpacingExtra, tv.lineSpacingMultiplier)
            .setIncludePad(tv.includeFontPadding)
            .setBreakStrategy(tv.breakStrategy)
            .setHyphenationFrequency(tv.hyphenationFrequency)
            .build()

    // 二分查找能在折叠行数内放下的最长正文前缀
    private fun ellipsizeText(tv: TextView, text: String, onItemClick: () -> Unit): CharSequence {
        var lo = 0; var hi = text.length; var best = 0
        while (lo <= hi) {
            // Searches prefix lengths from 0 to text.length, raising lo on each fit and lowering
            // hi on each overflow. For 100 characters this builds about seven layouts.
            val mid = (lo + hi) ushr 1
            val candidate = text.take(mid).trimEnd('.', ' ', '\n', '\r', '\t') + "..."
            val layout = buildLayout(tv, buildToggleText(candidate, " 展开更多", onItemClick))
            if (layout.lineCount <= COLLAPSED_MAX_LINES) { best = mid; lo = mid + 1 }
            else hi = mid - 1
        }
        // If no prefix fits, best stays 0 and the result is only the ellipsis plus the expand
        // label.
        return buildToggleText(text.take(best).trimEnd('.', ' ', '\n', '\r', '\t') + "...", " 展开更多", onItemClick)
    }

    private fun buildToggleText(body: String, toggleLabel: String, onItemClick: () -> Unit): CharSequence {
        val spannable = SpannableStringBuilder(body)
        // The span covers only the appended label, so taps on the body text do nothing.
        val start = spannable.length
        spannable.append(toggleLabel)
        spannable.setSpan(object : ClickableSpan() {
            override fun onClick(widget: View) {
                NBSActionInstrumentation.onClickEventEnter(widget)
                onItemClick()
                NBSActionInstrumentation.onClickEventExit()
                SensorsDataAutoTrackHelper.trackViewOnClick(widget)
            }
            override fun updateDrawState(ds: TextPaint) {
                ds.color = 0xFF4DBF7C.toInt()
                ds.isUnderlineText = false
            }
        }, start, spannable.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        return spannable
    }

    companion object {
        const val COLLAPSED_MAX_LINES = 4
    }
}
