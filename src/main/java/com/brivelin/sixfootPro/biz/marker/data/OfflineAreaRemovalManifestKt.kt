/*
 * Turns manifest bytes into a removal manifest. An empty array also fails the size check. Accepted
 * bytes are decoded as strict UTF-8 and parsed by RemovalManifestReader.
 */
@file:JvmName("OfflineAreaRemovalManifestKt")

package com.brivelin.sixfootPro.biz.marker.data

import com.google.gson.stream.JsonReader
import java.io.ByteArrayInputStream
import java.io.IOException
import java.io.InputStreamReader
import java.nio.charset.CodingErrorAction

@Throws(IOException::class)
internal fun parseManifest(
    bytes: ByteArray,
    resource: OfflineAreaResource,
    actualFileNames: List<String>,
    checkCancelled: () -> Unit = {},
): OfflineAreaRemovalManifest {
    // Manifests are limited to 32 MiB.
    require(bytes.size in 1..32 * 1024 * 1024) { "离线下载清单缺失或无效" }
    // REPORT makes malformed or unmappable bytes throw instead of becoming replacement characters.
    val decoder = Charsets.UTF_8.newDecoder()
        .onMalformedInput(CodingErrorAction.REPORT)
        .onUnmappableCharacter(CodingErrorAction.REPORT)
    // use closes the reader even when parsing throws.
    JsonReader(InputStreamReader(ByteArrayInputStream(bytes), decoder)).use { reader ->
        reader.isLenient = false
        return RemovalManifestReader(reader, resource, actualFileNames, checkCancelled).readManifest()
    }
}
