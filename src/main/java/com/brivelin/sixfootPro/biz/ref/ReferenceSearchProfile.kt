package com.brivelin.sixfootPro.biz.ref

/** Which reference-track list a query serves: the track picker or the reference management list. */
enum class ReferenceSearchProfile {
    PICKER,
    MANAGEMENT,
}
