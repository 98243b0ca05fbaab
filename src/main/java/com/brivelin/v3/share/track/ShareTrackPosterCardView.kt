package com.brivelin.v3.share.track

import java.util.Locale

fun formatDistance(meters: String): Pair<String, String> {
    val value = meters.trim().toDoubleOrNull()
    // Blank, unparsable, NaN, infinite or negative input shows a dash.
    if (value == null || !value.isFinite() || value < 0.0) {
        return "—" to "累计爬升(m)"
    }
    return if (value < 1000.0) {
        String.format(Locale.US, "%.0f", value) to "累计爬升(m)"
    } else {
        // For example, 1234.5 gives "1.23" with the km label.
        String.format(Locale.US, "%.2f", value / 1000.0) to "累计爬升(km)"
    }
}
