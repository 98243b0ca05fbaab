/*
 * Pairs a DOM Element with a large flag; internal limits it to this module.
 */
package com.brivelin.sixfootPro.biz.marker.importer

import org.w3c.dom.Element

internal data class IosKmlSourceEnvelope(
    val document: Element,
    val large: Boolean
)
