/*
 * Turns a media path into a preview target: a URL with "-.thumbnail" removed, a File for other
 * non-blank paths, otherwise an empty string.
 */
package com.brivelin.v3.detail.fragment

import com.brivelin.sixfootPro.utils.FootprintUtils

import java.io.File

fun resolvePreviewTarget(mediaPath: String?): Any {
	val normalizedPath = FootprintUtils.normalizeFootprintMediaPath(mediaPath ?: "")
	return when {
		normalizedPath.startsWith("http://") || normalizedPath.startsWith("https://") -> {
			normalizedPath.replace("-.thumbnail", "")
		}

		normalizedPath.isNotBlank() -> File(normalizedPath)
		else -> ""
	}
}
