/*
 * Filters the search activity's list fragment by the search field's current text each time an
 * event arrives.
 */
package com.brivelin.v2.biz.trip

import com.brivelin.sixfoot.R
import com.brivelin.sixfoot.views.ClearableEditText

import io.reactivex.observers.DisposableObserver

class SearchTextObserver(private val activity: V2TripListSearchActivity) : DisposableObserver<Any>() {
    override fun onNext(t: Any) {
        // The cast throws for any event that is not a String.
        filterTrips(t as String)
    }

    fun filterTrips(text: String) {
        val fragment = V2TripListSearchActivity.getListFragment(activity)
        // With no fragment yet, the event is dropped, and the query comes from the field, not from
        // the argument.
        if (fragment != null) {
            val editText = activity.findViewById<ClearableEditText>(R.id.etSearch)
            fragment.search(editText.text.toString())
        }
    }

    override fun onComplete() {
    }

    override fun onError(ex: Throwable) {
    }
}
