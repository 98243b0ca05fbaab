/*
 * Holds the shared-preference key names for self track line width and colour.
 */
package com.brivelin.sixfootMax.constant

class SharedPrefKeys {

    companion object {
        const val selfTrackLineWidthKey = "key_self_track_line_width"
        const val selfTrackLineColorKey = "key_self_track_line_color"
    }

}
