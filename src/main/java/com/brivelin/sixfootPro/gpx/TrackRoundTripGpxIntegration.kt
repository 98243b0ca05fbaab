package com.brivelin.sixfootPro.gpx

import java.util.ArrayDeque
import org.w3c.dom.Element
import org.w3c.dom.Node

object TrackRoundTripGpxIntegration {

  /**
   * Enumerate direct child elements without allocating an intermediate list.
   */
  private fun Node.children(): Sequence<Element> = sequence {
    var child = firstChild
    while (child != null) {
      if (child is Element) {
        yield(child)
      }
      child = child.nextSibling
    }
  }

  /**
   * Depth-first walk over this element and all of its descendant elements, in document order.
   */
  private fun Element.elements(): Sequence<Element> = sequence {
    val stack = ArrayDeque<Element>()
    stack += this@elements

    while (stack.isNotEmpty()) {
      val current = stack.removeLast()
      yield(current)

      // Children are pushed in reverse so the first child pops next, keeping document order; a
      // Sequence must become a list to be reversed.
      for (child in current.children().toList().asReversed()) {
        stack += child
      }
    }
  }

}
