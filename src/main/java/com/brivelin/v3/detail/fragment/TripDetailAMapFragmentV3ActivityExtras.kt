/*
 * Supplies ViewModel creation extras, taking them from the given producer when it yields a value
 * and otherwise from the fragment's host activity.
 */
package com.brivelin.v3.detail.fragment

import androidx.fragment.app.Fragment
import androidx.lifecycle.viewmodel.CreationExtras

class TripDetailAMapFragmentV3ActivityExtras(private val extrasProducer: (() -> CreationExtras?)?, private val fragment: Fragment) : Function0<CreationExtras> {
    override fun invoke(): CreationExtras {
        return extrasProducer?.invoke() ?: fragment.requireActivity().defaultViewModelCreationExtras;
    }
}
