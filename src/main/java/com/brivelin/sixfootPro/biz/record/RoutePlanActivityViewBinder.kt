/*
 * Connects RoutePlanActivity's layout to its fields and click handler. bind looks up each view in
 * source and assigns the target's fields. It then gives the four measure buttons debounced
 * listeners, each calling onClickButton between instrumentation enter and exit hooks. The button
 * views are kept on the InnerUnbinder that bind returns. Calling its unbind clears the target's
 * view fields and removes those listeners, and a second call throws.
 */
package com.brivelin.sixfootPro.biz.record

import android.view.View

import butterknife.Unbinder
import butterknife.internal.DebouncingOnClickListener
import butterknife.internal.Finder
import butterknife.internal.ViewBinder

import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation
import com.brivelin.sixfoot.R

class `RoutePlanActivity$$ViewBinder`<T : RoutePlanActivity> : ViewBinder<T> {
    override fun bind(finder: Finder, target: T, source: Any): Unbinder {
        val unbinder = createUnbinder(target)
        // Layout fields use findOptionalView, so a missing id leaves the field null instead of
        // failing. The four buttons use findRequiredView, which throws if the view is absent.
        target.tabLayout = finder.castView(finder.findOptionalView(source, R.id.pagerTabStrip, null) as View?, R.id.pagerTabStrip, "field 'tabLayout'")
        target.viewPager = finder.castView(finder.findOptionalView(source, R.id.viewPager, null) as View?, R.id.viewPager, "field 'viewPager'")
        target.tvMeasureDistance = finder.castView(finder.findOptionalView(source, R.id.tvMeasureDistance, null) as View?, R.id.tvMeasureDistance, "field 'tvMeasureDistance'")
        target.llMeasureTrip = finder.castView(finder.findOptionalView(source, R.id.llMeasureTrip, null) as View?, R.id.llMeasureTrip, "field 'llMeasureTrip'")
        // btnColorMeasureTrip is both a field and a click target, so this one required lookup
        // serves both.
        var view = finder.findRequiredView(source, R.id.btnColorMeasureTrip, "method 'onClickButton'") as View
        target.btnColorMeasureTrip = finder.castView(view, R.id.btnColorMeasureTrip, "field 'btnColorMeasureTrip'")
        val btnColorView = view
        unbinder.btnColorView = btnColorView
        // ButterKnife's debouncing listener ignores a click that arrives before the previous
        // click's re-enable step has run.
        btnColorView.setOnClickListener(object : DebouncingOnClickListener() {
            override fun doClick(clickedView: View) {
                NBSActionInstrumentation.onClickEventEnter(clickedView)
                target.onClickButton(clickedView)
                NBSActionInstrumentation.onClickEventExit()
            }
        })
        target.frameMeasureTripTitle = finder.castView(finder.findOptionalView(source, R.id.frameMeasureTripTitle, null) as View?, R.id.frameMeasureTripTitle, "field 'frameMeasureTripTitle'")
        view = finder.findRequiredView(source, R.id.btnSaveMeasureTrip, "method 'onClickButton'") as View
        val btnSaveView = view
        // Each button view is stored on the unbinder so that clearBindings can remove its listener
        // later.
        unbinder.btnSaveView = btnSaveView
        btnSaveView.setOnClickListener(object : DebouncingOnClickListener() {
            override fun doClick(clickedView: View) {
                NBSActionInstrumentation.onClickEventEnter(clickedView)
                target.onClickButton(clickedView)
                NBSActionInstrumentation.onClickEventExit()
            }
        })
        view = finder.findRequiredView(source, R.id.btnCloseMeasureTrip, "method 'onClickButton'") as View
        val closeView = view
        unbinder.btnCloseView = closeView
        closeView.setOnClickListener(object : DebouncingOnClickListener() {
            override fun doClick(clickedView: View) {
                NBSActionInstrumentation.onClickEventEnter(clickedView)
                target.onClickButton(clickedView)
                NBSActionInstrumentation.onClickEventExit()
            }
        })
        view = finder.findRequiredView(source, R.id.btnUndoMeasureTrip, "method 'onClickButton'") as View
        val undoView = view
        unbinder.btnUndoView = undoView
        undoView.setOnClickListener(object : DebouncingOnClickListener() {
            override fun doClick(clickedView: View) {
                NBSActionInstrumentation.onClickEventEnter(clickedView)
                target.onClickButton(clickedView)
                NBSActionInstrumentation.onClickEventExit()
            }
        })
        return unbinder
    }

    fun createUnbinder(target: T): InnerUnbinder<T> {
        return InnerUnbinder(target)
    }

    /**
     * Holds the target until unbind; a null target also marks the bindings as already cleared.
     */
    class InnerUnbinder<T : RoutePlanActivity>(target: T?) : Unbinder {
        var target: T? = null
        var btnColorView: View? = null
        var btnSaveView: View? = null
        var btnCloseView: View? = null
        var btnUndoView: View? = null

        init {
            this.target = target
        }

        override fun unbind() {
            // A second unbind finds target null and throws IllegalStateException.
            if (target == null) throw IllegalStateException("Bindings already cleared.")
            clearBindings(target!!)
            target = null
        }

        /**
         * Sets every bound field on the activity back to null and detaches the four click
         * listeners. The button views are non-null here because bind stores them through required
         * lookups before it returns.
         */
        fun clearBindings(target: T) {
            target.tabLayout = null
            target.viewPager = null
            target.tvMeasureDistance = null
            target.llMeasureTrip = null
            btnColorView!!.setOnClickListener(null)
            target.btnColorMeasureTrip = null
            target.frameMeasureTripTitle = null
            btnSaveView!!.setOnClickListener(null)
            btnCloseView!!.setOnClickListener(null)
            btnUndoView!!.setOnClickListener(null)
        }
    }
}
