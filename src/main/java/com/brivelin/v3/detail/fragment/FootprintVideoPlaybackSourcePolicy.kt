/*
 * Checks footprint MP4 URIs and turns them into playback sources. A source is either the URI
 * itself for direct playback, or the same URI with a transcoding query appended that asks for an
 * HLS stream at a given height, bitrate and optional frame rate. createPlaybackSource uses
 * isSupportedMediaUri as its first gate and also bounds the output spec. It returns null instead
 * of a source when any check fails.
 */
package com.brivelin.v3.detail.fragment

import androidx.compose.runtime.internal.StabilityInferred

import java.math.BigDecimal
import java.math.RoundingMode
import java.net.URI

@StabilityInferred(parameters = 1)
object FootprintVideoPlaybackSourcePolicy {
	@StabilityInferred(parameters = 1)
	data class Source(
		val uri: String,
		val realtimeHls: Boolean,
	) {
		val isFallback: Boolean
			get() = false
	}

	// Accepts only plain http(s) MP4 URIs below the footprint path on the video host.
	@JvmStatic
	fun isSupportedMediaUri(
		mediaUri: String,
		previewEnabled: Boolean,
	): Boolean {
		if (!previewEnabled) {
			return false
		}

		// A malformed URI makes the constructor throw, and runCatching turns that into a rejection
		// rather than a crash.
		val uri = runCatching { URI(mediaUri) }.getOrNull() ?: return false
		val scheme = uri.scheme?.lowercase() ?: return false
		// Only http and https get a default port, and any other scheme is rejected here. An
		// explicit port equal to that default, such as :443 on https, is accepted like no port
		// (-1).
		val defaultPort = when (scheme) {
			"https" -> 443
			"http" -> 80
			else -> return false
		}
		// Prefix and extension are matched on the raw path, but backslashes and . or .. segments
		// are checked on the decoded path, so percent-encoded forms such as %2e%2e are caught too.
		val rawPath = uri.rawPath.orEmpty()
		val decodedPath = uri.path.orEmpty()
		return footprintHost.equals(uri.host, ignoreCase = true) &&
			uri.port in setOf(-1, defaultPort) &&
			uri.rawUserInfo == null &&
			uri.rawQuery == null &&
			uri.rawFragment == null &&
			rawPath.startsWith(footprintPathPrefix) &&
			rawPath.endsWith(".mp4", ignoreCase = true) &&
			!decodedPath.contains('\\') &&
			decodedPath.split('/').none { it == "." || it == ".." }
	}

	@JvmStatic
	internal fun createPlaybackSource(
		mediaUri: String,
		previewEnabled: Boolean,
		outputSpec: FootprintVideoOutputSpec,
	): Source? {
		// The shorter side may not exceed 1440, so 2560x1440 passes but 2560x1600 does not.
		if (!isSupportedMediaUri(mediaUri, previewEnabled) ||
			outputSpec.width !in 20..2560 ||
			outputSpec.height !in 20..2560 ||
			minOf(outputSpec.width, outputSpec.height) > 1440 ||
			outputSpec.width % 2 != 0 ||
			outputSpec.height % 2 != 0 ||
			!outputSpec.frameRate.isFinite() ||
			outputSpec.frameRate !in 1f..60f ||
			outputSpec.bitrate !in 1..8_000_000 ||
			(outputSpec.omitFrameRate && outputSpec.frameRateEstimated)
		) {
			return null
		}
		// The float goes through its decimal string, is cut (not rounded) to three places and
		// loses trailing zeros: 29.97003f gives 29.97 and 30.0f gives 30.
		val frameRate = BigDecimal(outputSpec.frameRate.toString())
			.setScale(3, RoundingMode.DOWN)
			.stripTrailingZeros()
			.toPlainString()
		// Transcoding query that serves the MP4 as an HLS stream.
		val parameters = buildString {
			append("avcvt/")
			append(apiVersion)
			append("/format/m3u8")
			append("/vcodec/libx264")
			append("/s/x")
			append(outputSpec.height)
			append("/vb/")
			append(outputSpec.bitrate)
			append('!')
			if (!outputSpec.omitFrameRate) {
				append("/r/")
				append(frameRate)
			}
			append("/acodec/libfdk_aac")
			append("/ab/128k")
			append("/segtime/")
			append(segmentTime)
		}
		// The URI was already required to have no query, so this "?" starts the only query string.
		return Source("$mediaUri?$parameters", true)
	}

	@JvmStatic
	fun createDirectSource(
		mediaUri: String,
		previewEnabled: Boolean,
	): Source {
		return Source(uri = mediaUri, realtimeHls = false)
	}

	const val footprintHost = "media.example"
	const val footprintPathPrefix = "/footprint/"
	private const val apiVersion = 3
	private const val segmentTime = 2
}
