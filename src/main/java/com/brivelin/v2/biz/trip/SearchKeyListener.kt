/*
 * Turns the search or enter key on a view into a search request by emitting into the search
 * activity's subject.
 */
package com.brivelin.v2.biz.trip

import android.view.KeyEvent
import android.view.View

internal class SearchKeyListener(private val activity: V2TripListSearchActivity) : View.OnKeyListener {
    override fun onKey(view: View, keyCode: Int, keyEvent: KeyEvent): Boolean {
        when (keyCode) {
            KeyEvent.KEYCODE_SEARCH, KeyEvent.KEYCODE_ENTER -> {
                // Both down and up events are consumed, but only the release emits, so one key
                // press gives one search.
                if (keyEvent.action == KeyEvent.ACTION_UP) {
                    val subject = V2TripListSearchActivity.getSearchSubject(activity)
                    subject.onNext("trip")
                }
                return true
            }
            else -> return false
        }
    }
}
