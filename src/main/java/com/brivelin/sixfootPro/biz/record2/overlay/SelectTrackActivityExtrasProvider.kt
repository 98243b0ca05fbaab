package com.brivelin.sixfootPro.biz.record2.overlay

import androidx.activity.ComponentActivity
import androidx.lifecycle.viewmodel.CreationExtras

class SelectTrackActivityExtrasProvider(
    private val extrasProvider: (() -> CreationExtras?)?,
    private val activity: ComponentActivity,
) : () -> CreationExtras {
    override fun invoke(): CreationExtras {
        // A null provider, or one that returns null, falls back to the activity's default extras.
        return extrasProvider?.invoke() ?: activity.defaultViewModelCreationExtras
    }
}
