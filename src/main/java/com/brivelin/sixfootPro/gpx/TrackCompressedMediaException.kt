/*
 * An IOException subtype that adds nothing beyond its message.
 */
package com.brivelin.sixfootPro.gpx

import java.io.IOException

internal class TrackCompressedMediaException(message: String) : IOException(message)
