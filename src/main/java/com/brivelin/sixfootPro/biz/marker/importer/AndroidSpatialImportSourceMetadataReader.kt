/*
 * Turns a source URI string into a display name and MIME type for an import, asking the content
 * resolver for content URIs and reading the name from the path otherwise.
 */
package com.brivelin.sixfootPro.biz.marker.importer

import android.content.ContentResolver
import android.net.Uri
import android.provider.OpenableColumns
import java.io.File

class AndroidSpatialImportSourceMetadataReader(
    private val resolver: ContentResolver
) {
    fun readMetadata(source: String): SpatialImportSourceMetadata {
        val uri = Uri.parse(source)
        return SpatialImportSourceMetadata(
            displayName = when (uri.scheme) {
                ContentResolver.SCHEME_CONTENT -> resolver.query(
                    uri,
                    arrayOf(OpenableColumns.DISPLAY_NAME),
                    null,
                    null,
                    null
                )?.use { cursor ->
                    val index = cursor.getColumnIndex(OpenableColumns.DISPLAY_NAME)
                    // Gives null when the provider lacks the display-name column or the cursor has
                    // no rows, and a null cursor from query also gives null.
                    if (index >= 0 && cursor.moveToFirst()) cursor.getString(index) else null
                }

                ContentResolver.SCHEME_FILE -> uri.path?.let(::File)?.name
                else -> uri.lastPathSegment
            },
            mimeType = resolver.getType(uri)
        )
    }
}
