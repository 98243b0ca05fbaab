/*
 * Gives placemark annotations always-on-top drawing without leader lines.
 */
package com.brivelin.v3.detail.track3d

import earth.worldwind.shape.Placemark

internal fun Placemark.applyAnnotationDefaults() {
    isAlwaysOnTop = true
    attributes.isDrawLeader = false
}
