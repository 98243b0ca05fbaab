/*
 * Wraps ViewPager so that touch paging can be switched off at runtime and so that exceptions from
 * attach, detach, touch handling and adapter calls are logged or swallowed instead of propagating.
 * Touches near either screen edge and gestures with three or more pointers are claimed by the
 * pager before anything else. Other touches reach ViewPager's own interception only while
 * canTouchScroll is true. setAdapter passes fragment adapters through directly and wraps any other
 * PagerAdapter in SafePagerAdapterWrapper, which forwards each overridden call to the original and
 * replaces a thrown exception with a neutral result. A failed setAdapter is retried once on the
 * view's message queue.
 */
package com.image.selector.views

import android.content.Context
import android.database.DataSetObserver
import android.util.AttributeSet
import android.util.Log
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.FragmentPagerAdapter
import androidx.fragment.app.FragmentStatePagerAdapter
import androidx.viewpager.widget.PagerAdapter
import androidx.viewpager.widget.ViewPager

@Suppress("unused")
open class CustomTouchScrollViewPager @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : ViewPager(context, attrs) {

    /**
     * Gates only the fall-through to ViewPager's own interception; the edge and multi-pointer
     * checks in onInterceptTouchEvent apply regardless of this flag.
     */
    private var canTouchScroll: Boolean = true
    /**
     * Read once at construction, so it keeps the display width of that moment; the edge zones in
     * onInterceptTouchEvent are fractions of it.
     */
    private val screenWidth: Int = context.resources.displayMetrics.widthPixels
    /**
     * The adapter exactly as the caller passed it, before any wrapping; the posted retry in
     * setAdapter reads it when the retry runs, not when it was scheduled.
     */
    private var adapter: PagerAdapter? = null

    override fun onAttachedToWindow() {
        // An exception from ViewPager's attach logic is logged here and not rethrown to the
        // caller; detach below is handled the same way.
        try {
            super.onAttachedToWindow()
        } catch (e: NullPointerException) {
            Log.e(LOG_TAG, "onAttachedToWindow: NullPointerException caught", e)
        } catch (e: Exception) {
            Log.e(LOG_TAG, "onAttachedToWindow: unexpected exception", e)
        }
    }

    override fun onDetachedFromWindow() {
        try {
            super.onDetachedFromWindow()
        } catch (e: NullPointerException) {
            Log.e(LOG_TAG, "onDetachedFromWindow: NullPointerException caught", e)
        } catch (e: Exception) {
            Log.e(LOG_TAG, "onDetachedFromWindow: unexpected exception", e)
        }
    }

    override fun onInterceptTouchEvent(event: MotionEvent): Boolean {
        // Touches within 5% of the display width from either edge are claimed even when
        // canTouchScroll is false; with a width of 1080 px that means x ≥ 1026 or x ≤ 54.
        // Returning true takes the rest of the gesture away from child views and sends it to
        // onTouchEvent.
        if (event.x >= screenWidth * 0.95 || event.x <= screenWidth * 0.05) {
            return true
        }

        // Intercept gestures that use more than two pointers
        if (event.pointerCount > 2) {
            // Three or more pointers are claimed here as well, again ignoring canTouchScroll.
            return true
        }

        // Stays false when scrolling is disabled or when ViewPager's interception throws, so in
        // those cases the event continues to the children.
        var result = false
        if (canTouchScroll) {
            try {
                result = super.onInterceptTouchEvent(event)
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }

        return result
    }

    override fun onTouchEvent(event: MotionEvent): Boolean {
        return try {
            // A thrown exception reports the event as not consumed instead of letting it escape
            // touch dispatch.
            super.onTouchEvent(event)
        } catch (e: Exception) {
            false
        }
    }

    override fun setAdapter(adapter: PagerAdapter?) {
        // save the adapter
        this.adapter = adapter

        // The raw adapter is stored before this try, so the retry below can still find it if
        // super.setAdapter throws.
        try {
            // Dynamically choose adapter based on type
            val finalAdapter: PagerAdapter? = when {
                adapter == null -> null
                // Fragment adapters go to ViewPager unwrapped; every other non-null adapter is
                // wrapped.
                adapter is FragmentPagerAdapter || adapter is FragmentStatePagerAdapter -> {
                    // Fragment adapters are used as-is
                    adapter
                }
                else -> {
                    // Use safe wrapper for regular PagerAdapter
                    SafePagerAdapterWrapper(adapter)
                }
            }

            super.setAdapter(finalAdapter)
        } catch (e: Exception) {
            Log.e(LOG_TAG, "setAdapter exception", e)
            // The retry runs later on the view's message queue and is attempted once; a second
            // failure is only logged.
            this.post {
                try {
                    // Retry with the adapter saved at the time the retry runs
                    val current = this.adapter
                    // Dynamically choose adapter based on type
                    val retryAdapter: PagerAdapter? = when {
                        current == null -> null
                        current is FragmentPagerAdapter || current is FragmentStatePagerAdapter -> {
                            current
                        }
                        else -> {
                            SafePagerAdapterWrapper(current)
                        }
                    }
                    super.setAdapter(retryAdapter)
                } catch (e: Exception) {
                    Log.e(LOG_TAG, "setAdapter retry failed", e)
                }
            }
        }
    }

    fun setCanTouchScroll(canTouchScroll: Boolean) {
        this.canTouchScroll = canTouchScroll
    }

    /**
     * A wrapper adapter that catches and logs exceptions thrown by the wrapped adapter.
     */
    class SafePagerAdapterWrapper(private val delegate: PagerAdapter) : PagerAdapter() {
        /**
         * Only onChanged is relayed to the pager; an onInvalidated from the delegate does not
         * reach it.
         */
        init {
            // The app notifies its own adapter; the pager listens to this wrapper.
            delegate.registerDataSetObserver(object : DataSetObserver() {
                override fun onChanged() = notifyDataSetChanged()
            })
        }

        /**
         * On failure, a blank View is added to the container and returned as the page object, so
         * the pager still gets one object for that position.
         */
        override fun instantiateItem(container: ViewGroup, position: Int): Any {
            return try {
                delegate.instantiateItem(container, position)
            } catch (e: NullPointerException) {
                Log.e(LOG_TAG, "instantiateItem: NullPointerException at position $position", e)
                // Return a placeholder view
                View(container.context).also { container.addView(it) }
            } catch (e: Exception) {
                Log.e(LOG_TAG, "instantiateItem: unexpected exception at position $position", e)
                View(container.context).also { container.addView(it) }
            }
        }

        override fun destroyItem(container: ViewGroup, position: Int, `object`: Any) {
            try {
                delegate.destroyItem(container, position, `object`)
            } catch (e: Exception) {
                Log.e(LOG_TAG, "destroyItem: exception at position $position", e)
            }
        }

        override fun getCount(): Int {
            return try {
                delegate.count
            } catch (e: Exception) {
                Log.e(LOG_TAG, "getCount: exception", e)
                // Zero makes the pager treat the adapter as empty.
                0
            }
        }

        override fun isViewFromObject(view: View, `object`: Any): Boolean {
            return try {
                delegate.isViewFromObject(view, `object`)
            } catch (e: Exception) {
                Log.e(LOG_TAG, "isViewFromObject: exception", e)
                false
            }
        }

        override fun getItemPosition(`object`: Any): Int {
            return try {
                delegate.getItemPosition(`object`)
            } catch (e: Exception) {
                Log.e(LOG_TAG, "getItemPosition: exception", e)
                // POSITION_NONE tells ViewPager that the item no longer exists, so the pager
                // removes that page when it processes the data change.
                POSITION_NONE
            }
        }

        override fun getPageTitle(position: Int): CharSequence? {
            return try {
                delegate.getPageTitle(position)
            } catch (e: Exception) {
                Log.e(LOG_TAG, "getPageTitle: exception at position $position", e)
                null
            }
        }
    }

    companion object {
        private const val LOG_TAG = "ScrollViewPager"
    }
}
