/*
 * A TextView that shows text longer than a character limit cut short with a tappable expand label,
 * or in full with a tappable collapse label. setText only records the raw text and calls
 * updateText. updateText trims the text, decides whether it overflows and builds either the
 * collapsed or the expanded spannable before passing it to the base setText. expand, collapse and
 * toggle flip isExpanded, redraw and then notify the listener, and a short tap anywhere on the
 * view toggles as well. The limit and labels come from styled attributes and can be changed later;
 * each change redraws if text is set.
 */
package com.brivelin.sixfoot.views

import android.content.Context
import android.text.SpannableString
import android.text.Spanned
import android.text.TextPaint
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import android.widget.TextView

import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented
import com.brivelin.sixfoot.R

import org.sufficientlysecure.htmltextview.HtmlTextView

import kotlin.math.abs

/**
 * 展开/收起文本视图
 *
 * 功能：
 * - 支持文本截断和展开/收起
 * - 可配置最大字符数
 * - 可配置展开/收起文本
 * - 支持状态监听
 */
class ExpandableTextView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : HtmlTextView(context, attrs, defStyleAttr) {

    companion object {
        /**
         * Largest finger travel in pixels, on each axis, for which a DOWN/UP pair still counts as
         * a tap.
         */
        const val CLICK_SLOP = 10f
    }

    /**
     * 展开/收起状态监听器
     */
    interface OnExpandStateChangeListener {
        fun onCollapsed()
        fun onExpanded()
    }

    /**
     * 原始文本
     */
    private var originalText: CharSequence? = null

    /**
     * 是否展开
     */
    var isExpanded: Boolean = false
        private set

    /**
     * 是否溢出（文本长度超过最大字符数）
     */
    var isOverflowing: Boolean = false
        private set

    /**
     * 触摸事件起始 X 坐标
     */
    private var downX: Float = 0f
    private var downY: Float = 0f

    /**
     * 最大字符数
     */
    private var maxCharCount: Int = 160

    /**
     * 展开按钮文本
     */
    private var expandText: String = " \u5c55\u5f00"  // " 展开"

    /**
     * 收起按钮文本
     */
    private var collapseText: String = " \u6536\u8d77"  // " 收起"

    /**
     * 状态监听器
     */
    private var expandStateListener: OnExpandStateChangeListener? = null

    init {
        val ta = context.theme.obtainStyledAttributes(
            attrs,
            R.styleable.ExpandableTextView,
            0,
            0
        )
        try {
            // Attributes are read by index into the styleable array; a missing value falls back to
            // 150 characters and to the default labels.
            maxCharCount = ta.getInteger(2, 150)
            expandText = ta.getString(1) ?: " \u5c55\u5f00"
            collapseText = ta.getString(0) ?: " \u6536\u8d77"
        } catch (e: Exception) {
            e.printStackTrace()
        } finally {
            ta.recycle()
        }

        movementMethod = LinkMovementMethod.getInstance()
        setOnClickListener(null)
    }

    /**
     * 获取原始文本
     */
    fun getOriginalText(): CharSequence? {
        return originalText
    }

    /**
     * 折叠文本
     */
    fun collapse() {
        // Does nothing for short text or when already collapsed, so the listener fires only on a
        // real state change.
        if (!isOverflowing || !isExpanded) {
            return
        }
        isExpanded = false
        updateText()
        // The listener is called only after the new text is in place.
        expandStateListener?.let { it.onCollapsed() }
    }

    /**
     * 展开文本
     */
    fun expand() {
        if (!isOverflowing || isExpanded) {
            return
        }
        isExpanded = true
        updateText()
        expandStateListener?.let { it.onExpanded() }
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        // A null text is replaced with an empty string through the overridden setText, which
        // records it as the original so the base class measures an empty buffer.
        if (text == null) {
            setText("", TextView.BufferType.NORMAL)
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
    }

    override fun onTouchEvent(event: MotionEvent): Boolean {
        // DOWN, MOVE, CANCEL and UP are all consumed here without reaching the base class, so the
        // tap check below decides what a touch does on this view.
        when (event.action) {
            MotionEvent.ACTION_DOWN -> {
                downX = event.x
                downY = event.y
                return true
            }

            MotionEvent.ACTION_MOVE, MotionEvent.ACTION_CANCEL -> return true

            MotionEvent.ACTION_UP -> {
                val offsetX = abs(event.x - downX)
                val offsetY = abs(event.y - downY)
                // For example, a down at (100, 50) and an up at (108, 55) travel 8 and 5 pixels,
                // both under the slop of 10, and toggle; 12 pixels on either axis does not.
                if (offsetX < CLICK_SLOP && offsetY < CLICK_SLOP) {
                    if (isOverflowing) {
                        toggle()
                    }
                }
                return true
            }

            else -> return super.onTouchEvent(event)
        }
    }

    /**
     * 更新文本显示
     */
    fun updateText() {
        val text = originalText
        if (text == null || text.length == 0) {
            super.setText("", TextView.BufferType.NORMAL)
            return
        }

        // Overflow is judged on the trimmed text: with a 160 limit, a 165-character string with 10
        // trailing spaces (155 after trimming) is shown whole with no label.
        val actualText = text.toString().trim()
        isOverflowing = actualText.length > maxCharCount

        // isExpanded is not reset when the text changes, so new overflowing text keeps the
        // previous expanded or collapsed state.
        if (isOverflowing && !isExpanded) {
            showCollapsedText(actualText)
        } else {
            showExpandedText(actualText)
        }
    }

    /**
     * 设置展开/收起文本
     *
     * @param expandText 展开按钮文本
     * @param collapseText 收起按钮文本
     */
    fun setExpandCollapseText(expandText: String, collapseText: String) {
        this.expandText = expandText
        this.collapseText = collapseText
        if (originalText != null) {
            updateText()
        }
    }

    /**
     * 显示收起状态的文本
     */
    fun showCollapsedText(actualText: String) {
        // Only reached when the trimmed length exceeds maxCharCount, so the substring end stays in
        // range.
        val collapsedText = actualText.substring(0, maxCharCount)
        val result = SpannableString(collapsedText + "..." + expandText)

        val expandClickableSpan = object : ClickableSpan() {
            @SensorsDataInstrumented
            override fun onClick(view: View) {
                NBSActionInstrumentation.onClickEventEnter(view)
                this@ExpandableTextView.expand()
                NBSActionInstrumentation.onClickEventExit()
                SensorsDataAutoTrackHelper.trackViewOnClick(view)
            }

            override fun updateDrawState(ds: TextPaint) {
                super.updateDrawState(ds)
                ds.isUnderlineText = false
            }
        }

        // The span covers only the trailing label. With a 160 limit and a 3-character label the
        // result is 166 characters long and the span runs from 163 to 166, so the ellipsis is not
        // clickable.
        result.setSpan(
            expandClickableSpan,
            result.length - expandText.length,
            result.length,
            Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
        )
        super.setText(result, TextView.BufferType.SPANNABLE)
    }

    /**
     * 显示展开状态的文本
     */
    fun showExpandedText(actualText: String) {
        val result: SpannableString

        // The collapse label is appended only when the text overflows; short text is shown plain.
        if (isOverflowing) {
            result = SpannableString(actualText + collapseText)
            val collapseClickableSpan = object : ClickableSpan() {
                @SensorsDataInstrumented
                override fun onClick(view: View) {
                    NBSActionInstrumentation.onClickEventEnter(view)
                    this@ExpandableTextView.collapse()
                    NBSActionInstrumentation.onClickEventExit()
                    SensorsDataAutoTrackHelper.trackViewOnClick(view)
                }

                override fun updateDrawState(ds: TextPaint) {
                    super.updateDrawState(ds)
                    ds.isUnderlineText = false
                }
            }
            result.setSpan(
                collapseClickableSpan,
                result.length - collapseText.length,
                result.length,
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
            )
        } else {
            result = SpannableString(actualText)
        }

        super.setText(result, TextView.BufferType.SPANNABLE)
    }

    /**
     * 设置最大字符数
     *
     * @param maxCharCount 最大字符数
     */
    fun setMaxCharCount(maxCharCount: Int) {
        // Changing the limit re-runs updateText, which recomputes isOverflowing and may add or
        // drop the label.
        this.maxCharCount = maxCharCount
        if (originalText != null) {
            updateText()
        }
    }

    /**
     * 设置展开/收起状态监听器
     */
    fun setOnExpandStateChangeListener(listener: OnExpandStateChangeListener) {
        this.expandStateListener = listener
    }

    /**
     * 设置文本
     */
    override fun setText(text: CharSequence?, type: TextView.BufferType?) {
        // The raw text is kept so later limit, label or state changes can rebuild the display from
        // it; the buffer type argument is ignored.
        this.originalText = text
        updateText()
    }

    /**
     * 切换展开/收起状态
     */
    fun toggle() {
        if (isExpanded) {
            collapse()
        } else {
            expand()
        }
    }
}
