/*
 * Exposes the activity's cancelImport as a bound, no-argument callback value.
 */
package com.brivelin.sixfootPro.biz.marker

internal val MarkerActivity.cancelImportRef: () -> Unit
    get() = this::cancelImport
