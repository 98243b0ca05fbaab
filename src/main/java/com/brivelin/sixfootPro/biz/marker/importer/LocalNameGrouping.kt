/*
 * Exposes DOM elements as a Kotlin Grouping keyed by local name; elements without one share the
 * null key.
 */
package com.brivelin.sixfootPro.biz.marker.importer

import kotlin.collections.Grouping
import org.w3c.dom.Element

class LocalNameGrouping(
    private val source: Iterable<Element>,
) : Grouping<Element, String?> {
    override fun sourceIterator(): Iterator<Element> = source.iterator()

    override fun keyOf(element: Element): String? = element.localName
}
