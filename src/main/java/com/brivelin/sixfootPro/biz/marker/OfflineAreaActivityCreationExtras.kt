/*
 * Supplies ViewModel creation extras, using the given producer when it is present and otherwise
 * the activity's defaults.
 */
package com.brivelin.sixfootPro.biz.marker

import androidx.activity.ComponentActivity
import androidx.lifecycle.viewmodel.CreationExtras

internal class OfflineAreaActivityCreationExtras(
    private val extrasProducer: (() -> CreationExtras)?,
    private val activity: ComponentActivity
) : () -> CreationExtras {
    override fun invoke(): CreationExtras =
        extrasProducer?.invoke() ?: activity.defaultViewModelCreationExtras
}
