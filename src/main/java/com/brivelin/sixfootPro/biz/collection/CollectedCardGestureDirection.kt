package com.brivelin.sixfootPro.biz.collection

/** Which way a touch on a collected card is going once it passed the touch slop (missing class, written from CollectedCardSwipePolicyKt). */
enum class CollectedCardGestureDirection {
    UNDECIDED,
    HORIZONTAL,
    VERTICAL
}
