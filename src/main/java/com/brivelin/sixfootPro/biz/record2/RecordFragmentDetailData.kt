/*
 * Holds one recording fragment's detail figures as preformatted strings, plus a stoping flag.
 */
package com.brivelin.sixfootPro.biz.record2

data class RecordFragmentDetailData(
    val totalUp: String,
    val totalDown: String,
    val speed: String,
    val distance: String,
    val duration: String,
    val maxSpeed: String,
    val avgSpeed: String,
    val avgPace: String,
    val elevation: String,
    val maxAltitude: String = "",
    val minAltitude: String = "",
    val moveTime: String = "",
    val stoping:Boolean = false
) {
    companion object {
        /**
         * Every text field is blank and stoping is true, unlike the constructor default of false.
         */
        val EMPTY: RecordFragmentDetailData =
            RecordFragmentDetailData("", "", "", "", "", "", "", "", "", moveTime = "", stoping = true)
    }
}
