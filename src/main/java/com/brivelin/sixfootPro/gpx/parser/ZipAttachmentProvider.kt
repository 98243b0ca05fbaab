/*
 * Looks up attachments by normalized entry name and returns the zip file's stream for a match, or
 * null for an unknown name.
 */
package com.brivelin.sixfootPro.gpx.parser

import java.io.InputStream
import java.util.LinkedHashMap
import java.util.zip.ZipEntry
import java.util.zip.ZipFile

internal class ZipAttachmentProvider(
    private val entries: LinkedHashMap<String, ZipEntry>,
    private val zip: ZipFile
) : KMLSixfootTrackParse.AttachmentProvider {
    override fun openAttachment(entryName: String): InputStream? {
        val entry = entries[KMLSixfootTrackParse.normalizeEntryName(entryName)] ?: return null
        return zip.getInputStream(entry)
    }
}
