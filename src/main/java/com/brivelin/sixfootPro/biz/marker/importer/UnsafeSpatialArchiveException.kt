/*
 * An IllegalArgumentException subtype that carries only a message, so any handler catching
 * IllegalArgumentException also catches it.
 */
package com.brivelin.sixfootPro.biz.marker.importer

class UnsafeSpatialArchiveException(message: String) : IllegalArgumentException(message)
