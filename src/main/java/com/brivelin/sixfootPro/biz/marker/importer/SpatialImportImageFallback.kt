/*
 * Removes references to one archive image entry from an imported marker, and decides whether that
 * entry could belong to the marker. rewriteMarker looks for an http URL among the marker's media
 * fields. It then passes the original KML point's description, fields and extended data through
 * adjustKmlValues, which empties media values and drops img tags whose source resolves to
 * entryName. Both paths read fields through getFieldValues and resolve sources with
 * matchesResolvedPath, where a failed resolution counts as no match.
 */
package com.brivelin.sixfootPro.biz.marker.importer

import com.brivelin.sixfootPro.biz.record2.marker.FootprintTypeCodeMapper
import com.brivelin.sixfootPro.gpx.normalizeMediaSource

internal object SpatialImportImageFallback {

    /**
     * The result always drops localMediaPath and uses the first http URL as mediaReference. With
     * no URL, or with useExtendUrl false, it is flagged isMissingArchiveImage and its footprint
     * fields are rewritten unless keepFootprintType is set.
     */
    fun rewriteMarker(marker: ImportedMarker, document: String, entryName: String, useExtendUrl: Boolean = true, keepFootprintType: Boolean = false): ImportedMarker {
        val extendUrl = if (useExtendUrl) {
            val candidates =
                (mediaFieldNames - "extend_url")
                    .flatMap { fieldName -> getFieldValues(marker, fieldName) }
            // Candidates follow mediaFieldNames order, so a SixfootMediaEntry URL wins over
            // FilePath, gallery_url, thumbnail_url and coverImage, and extend_url is never read.
            candidates.firstOrNull(SpatialImportMediaStore::isHttpUrl)
        } else {
            null
        }
        val rawPoint = marker.originalKmlPoint
        // A plain field holds one value, so it is wrapped in a one-element list and unwrapped with
        // single(). This works because adjustKmlValues maps values one to one.
        val originalPoint =
            rawPoint?.copy(
                description = rawPoint.description?.let { rewriteHtmlImages(document, entryName, it) },
                fields =
                    rawPoint.fields.mapValues { (fieldName, value) ->
                        adjustKmlValues(extendUrl, keepFootprintType, document, entryName, fieldName, listOf(ImportedKmlValue(value))).single().text
                    },
                extendedDataOccurrences =
                    rawPoint.extendedDataOccurrences?.map { occurrence ->
                        occurrence.copy(
                            data =
                                occurrence.data.map { data ->
                                    data.copy(
                                        values = adjustKmlValues(extendUrl, keepFootprintType, document, entryName, data.name.orEmpty(), data.values),
                                    )
                                },
                        )
                    },
            )

        return marker.copy(
            description = rewriteHtmlImages(document, entryName, marker.description),
            mediaReference = extendUrl,
            localMediaPath = null,
            originalKmlPoint = originalPoint,
            isMissingArchiveImage = extendUrl == null,
        )
    }

    fun collectImageReferences(marker: ImportedMarker): List<String> =
        listOfNotNull(marker.description, marker.originalKmlPoint?.description) +
            getFieldValues(marker, "SixfootContent")

    /**
     * The checks run in order and the first decisive one wins: capture state, the content_type and
     * footprint_type hints, SixfootFootprintType, img tags that point at entryName, and last the
     * file extension.
     */
    fun isImageCandidate(marker: ImportedMarker, document: String, entryName: String): Boolean {
        val pointState = marker.originalKmlPoint?.captureState
        if (pointState != null && pointState != "complete") return false
        for (fieldName in listOf("content_type", "footprint_type")) {
            if (hasField(marker, fieldName)) {
                val values = getFieldValues(marker, fieldName)
                // A field that is present but yields zero or several values rejects the marker.
                // This also happens when the name sits only in fields while extended data exists,
                // because getFieldValues then reads extended data alone.
                if (values.size != 1) return false
                val value = values.single().trim().lowercase()
                // footprint_type also accepts an empty value or a code FootprintTypeCodeMapper
                // knows. That lookup uses the untrimmed text, while the hint sets use the trimmed,
                // lowercased value.
                val acceptedValue =
                    when (fieldName) {
                        "footprint_type" ->
                            value.isEmpty() ||
                                FootprintTypeCodeMapper.findIdentity(values.single()) != null ||
                                value in imageHintNames ||
                                value in textHintNames
                        else -> value in imageHintNames || value in textHintNames
                    }
                if (!acceptedValue) return false
            }
        }

        if (hasField(marker, "SixfootFootprintType")) {
            val values = getFieldValues(marker, "SixfootFootprintType")
            if (values.size != 1) return false
            val footprintType = values.single().toIntOrNull() ?: return false
            if (footprintType !in setOf(0, 3)) return false
            // A value of 0 accepts at once and 3 moves on to the later checks. Values such as "2"
            // or "x" reject.
            if (footprintType == 0) return true
        }

        // An img src in any description or SixfootContent that resolves to entryName accepts the
        // marker, whatever the extension.
        val values = collectImageReferences(marker)
        if (values.any { value ->
                val sources = extractImageSources(value)
                sources.isNotEmpty() && sources.any { source -> matchesResolvedPath(source, document, entryName) }
            }
        ) {
            return true
        }

        // A name with no dot gives an empty extension, which is rejected. "pics/A.JPEG" gives
        // "jpeg" and is accepted.
        val extension = entryName.substringAfterLast('.', "").lowercase()
        if (extension !in imageExtensions) return false

        return true
    }

    /**
     * Comments and script or style blocks are matched as well but yield no source, so an img
     * inside them is ignored.
     */
    fun extractImageSources(text: String): List<String> =
        htmlTagPattern.findAll(text).mapNotNull(::extractSrcFromTag).toList()

    /**
     * Only img tags whose single src resolves to entryName become empty strings. Comments, script
     * and style blocks and other images stay as they are.
     */
    private fun rewriteHtmlImages(
        xmlText: String,
        entryName: String,
        value: String,
    ): String =
        htmlTagPattern.replace(value) { match -> removeMatchingImageTag(xmlText, entryName, match) }

    /**
     * Branches are tried in order, so a media field is never touched by the footprint rules below
     * it.
     */
    private fun adjustKmlValues(
        mediaReference: String?,
        keepFootprintType: Boolean,
        xmlText: String,
        entryName: String,
        fieldName: String,
        values: List<ImportedKmlValue>,
    ): List<ImportedKmlValue> {
        return when {
            fieldName in mediaFieldNames -> values.map { value ->
                if (matchesResolvedPath(value.text, xmlText, entryName)) {
                    // SixfootMediaEntry takes the URL from rewriteMarker, or an empty string when
                    // there is none. The other media fields are emptied.
                    value.copy(text = if (fieldName == "SixfootMediaEntry") mediaReference.orEmpty() else "")
                } else {
                    value
                }
            }
            // Without a media reference, the type is forced to 3 and image hints below become
            // "txt", unless keepFootprintType is set.
            mediaReference == null && !keepFootprintType && fieldName == "SixfootFootprintType" ->
                values.map { it.copy(text = "3") }
            mediaReference == null && !keepFootprintType &&
                fieldName in setOf("content_type", "footprint_type") ->
                values.map { value ->
                    if (value.text.trim().lowercase() in imageHintNames) {
                        value.copy(text = "txt")
                    } else {
                        value
                    }
                }
            // SixfootContent is rewritten whether or not a URL was found.
            fieldName == "SixfootContent" -> values.map { it.copy(text = rewriteHtmlImages(xmlText, entryName, it.text)) }
            else -> values
        }
    }

    /**
     * For an img tag, returns the value of the first src attribute, and null for other matches, a
     * missing src or an empty value. For example, <img alt=x SRC='a.png'> yields a.png before
     * normalizeMediaSource is applied.
     */
    private fun extractSrcFromTag(match: MatchResult): String? {
        val tag = match.value
        if (!tag.startsWith("<img", ignoreCase = true)) return null
        // Attributes between "<img" and the closing ">"
        val content = tag.substring(4, tag.length - 1)
        val attributes = attributePattern.findAll(content)
        return attributes.firstOrNull { it.groupValues[1].equals("src", ignoreCase = true) }
            ?.let { assignment -> assignment.groupValues.drop(2).firstOrNull { it.isNotEmpty() } }
            ?.normalizeMediaSource()
    }

    private fun removeMatchingImageTag(
        xmlText: String,
        entryName: String,
        match: MatchResult,
    ): CharSequence {
        val source = extractImageSources(match.value).singleOrNull()
        return if (source != null && matchesResolvedPath(source, xmlText, entryName)) "" else match.value
    }

    /**
     * Any exception while resolving the path counts as no match.
     */
    private fun matchesResolvedPath(source: String, xmlText: String, entryName: String): Boolean =
        runCatching {
            SpatialImportMediaStore.resolveRelativePath(xmlText, source) == entryName
        }.getOrDefault(false)

    private fun hasField(marker: ImportedMarker, fieldName: String): Boolean =
        marker.originalKmlPoint?.let { point ->
            point.fields.containsKey(fieldName) ||
                point.extendedDataOccurrences
                    ?.orEmpty()
                    ?.any { occurrence -> occurrence.data.any { it.name == fieldName } } == true
        } ?: false

    /**
     * When extended data exists, only its values are read, even when it is empty. The fields map
     * is used only when extended data is null, and then gives at most one value.
     */
    private fun getFieldValues(marker: ImportedMarker, fieldName: String): List<String> {
        val point =
            marker.originalKmlPoint ?: return emptyList()
        point.extendedDataOccurrences?.let { occurrences ->
            return occurrences
                .flatMap(ImportedKmlExtendedData::data)
                .filter { it.name == fieldName }
                .flatMap(ImportedKmlData::values)
                .map(ImportedKmlValue::text)
        }
        point.fields[fieldName]?.let { return listOf(it) }
        return emptyList()
    }

    // Matches comments, script/style blocks and img tags so that only real img tags are rewritten
    private val htmlTagPattern: Regex =
        Regex(
            """<!--.*?(?:-->|$)|<(script|style)\b(?:"[^"]*"|'[^']*'|[^'">])*>.*?(?:</\1\s*>|$)|<img\b(?:"[^"]*"|'[^']*'|[^'">])*>""",
            setOf(RegexOption.IGNORE_CASE, RegexOption.DOT_MATCHES_ALL),
        )
    /**
     * Group 1 is the attribute name, and groups 2, 3 and 4 hold a double-quoted, single-quoted or
     * unquoted value; the value part is optional.
     */
    private val attributePattern: Regex = Regex("""([^\s"'=<>`/]+)(?:\s*=\s*(?:"([^"]*)"|'([^']*)'|([^\s"'=<>`]+)))?""")
    private val imageExtensions: Set<String> = setOf("jpg", "jpeg", "png", "gif", "webp", "heic", "heif", "bmp", "tif", "tiff")
    /**
     * The iteration order of this set decides which URL rewriteMarker prefers.
     */
    val mediaFieldNames: Set<String> =
        setOf("SixfootMediaEntry", "FilePath", "gallery_url", "thumbnail_url", "extend_url", "coverImage")
    private val imageHintNames: Set<String> = setOf("pic", "photo", "image")
    private val textHintNames: Set<String> = setOf("txt", "text")
}
