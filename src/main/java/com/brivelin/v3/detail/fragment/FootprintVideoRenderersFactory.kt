/*
 * Builds ExoPlayer's video renderers as a single MediaCodecVideoRenderer whose decoder list is
 * filtered for each format. Software decoders always pass. A hardware decoder is probed only when
 * the format and the decoder carry full metadata. The probe result, the probe gate and the
 * decoder's hardware flag then go to FootprintVideoDecoderSelectionPolicy.isAllowed, which makes
 * the final choice.
 */
package com.brivelin.v3.detail.fragment

import android.content.Context
import android.os.Build
import android.os.Handler

import androidx.compose.runtime.internal.StabilityInferred

import com.google.android.exoplayer2.DefaultRenderersFactory
import com.google.android.exoplayer2.Format
import com.google.android.exoplayer2.Renderer
import com.google.android.exoplayer2.mediacodec.MediaCodecInfo
import com.google.android.exoplayer2.mediacodec.MediaCodecSelector
import com.google.android.exoplayer2.mediacodec.MediaCodecUtil
import com.google.android.exoplayer2.util.MimeTypes
import com.google.android.exoplayer2.util.Util
import com.google.android.exoplayer2.video.MediaCodecVideoRenderer
import com.google.android.exoplayer2.video.VideoRendererEventListener

@StabilityInferred(parameters = 1)
class FootprintVideoRenderersFactory(context: Context) : DefaultRenderersFactory(context) {
	override fun buildVideoRenderers(
		context: Context,
		extensionRendererMode: Int,
		mediaCodecSelector: MediaCodecSelector,
		enableDecoderFallback: Boolean,
		eventHandler: Handler,
		eventListener: VideoRendererEventListener,
		allowedVideoJoiningTimeMs: Long,
		out: java.util.ArrayList<Renderer>,
	) {
		// Only this renderer is added and the superclass method is not called, so no other video
		// renderer is built whatever extensionRendererMode is.
		out.add(
			object : MediaCodecVideoRenderer(
				context,
				codecAdapterFactory,
				mediaCodecSelector,
				allowedVideoJoiningTimeMs,
				enableDecoderFallback,
				eventHandler,
				eventListener,
				MAX_DROPPED_VIDEO_FRAME_COUNT_TO_NOTIFY,
			) {
				override fun getDecoderInfos(
					mediaCodecSelector: MediaCodecSelector,
					format: Format,
					requiresSecureDecoder: Boolean,
				): List<MediaCodecInfo> {
					// Filtering keeps the selector's order, and if every decoder is rejected the
					// renderer gets an empty list for this format.
					return super.getDecoderInfos(mediaCodecSelector, format, requiresSecureDecoder)
						.filter { decoderInfo ->
							this@FootprintVideoRenderersFactory.isHardwareDecoderUsable(decoderInfo, format)
						}
				}
			},
		)
	}

	private fun isHardwareDecoderUsable(
		hardwareDecoderInfo: MediaCodecInfo,
		format: Format,
	): Boolean {
		// Software decoders are always kept. Only hardware ones go through the capability checks.
		val isHardwareDecoder = hardwareDecoderInfo.hardwareAccelerated
		if (!isHardwareDecoder) {
			return true
		}

		// Capability queries are only trusted when the format and decoder expose complete metadata.
		val canQueryCapabilities = runCatching {
			// Unset Format fields hold NO_VALUE (-1), so the > 0 checks reject a format whose size
			// or frame rate is unknown. An exception from any of these lookups counts as false.
			Util.SDK_INT >= Build.VERSION_CODES.LOLLIPOP &&
				MimeTypes.isVideo(format.sampleMimeType) &&
				format.width > 0 &&
				format.height > 0 &&
				format.frameRate.isFinite() &&
				format.frameRate > 0f &&
				format.pixelWidthHeightRatio.isFinite() &&
				format.pixelWidthHeightRatio > 0f &&
				format.rotationDegrees in setOf(0, 90, 180, 270) &&
				MediaCodecUtil.getCodecProfileAndLevel(format) != null &&
				hardwareDecoderInfo.profileLevels.isNotEmpty() &&
				hardwareDecoderInfo.capabilities?.videoCapabilities != null
		}.getOrDefault(false)
		// supportsFormat stays null when the checks failed or the query threw, and isAllowed then decides
		// from that null.
		val supportsFormat = if (canQueryCapabilities) {
			runCatching { hardwareDecoderInfo.isFormatSupported(format) }.getOrNull()
		} else {
			null
		}
		// Non-hardware decoders returned earlier, so isSecureVariant is true on every call that
		// reaches here.
		return FootprintVideoDecoderSelectionPolicy.isAllowed(
			isLiveStreamingSupported = canQueryCapabilities,
			isSecureVariant = hardwareDecoderInfo.hardwareAccelerated,
			secureSupportedOverride = supportsFormat,
		)
	}
}
