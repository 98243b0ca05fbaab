/*
 * Adapts a plain function to a LiveData Observer by forwarding each changed value to it, and
 * compares adapters by their wrapped function so removal by an equal adapter works.
 */
package com.brivelin.v3.detail.fragment

import androidx.lifecycle.Observer

internal class TripDetailAMapFragmentV3SamObserver(
    private val function: (Any?) -> Unit,
) : Observer<Any?> {
    override fun onChanged(value: Any?) {
        function(value)
    }

    // Adapters wrapping the same function are equal.
    override fun equals(other: Any?): Boolean =
        other is TripDetailAMapFragmentV3SamObserver && function == other.function

    override fun hashCode(): Int = function.hashCode()
}
