package com.brivelin.sixfootPro.gpx

/**
 * References are looked up by key. Attachments form a separate list.
 */
data class TrackCompressedMediaPlan(
    val references: Map<TrackCompressedMediaKey, TrackCompressedMediaReference>,
    val attachments: List<TrackCompressedMediaAttachment>
) {
    /** The local attachment a KML reference points at, by its written reference or one of its hints. */
    fun findLocalAttachment(reference: String): TrackCompressedMediaAttachment? =
        references.values.firstOrNull { it.reference == reference || reference in it.referenceHints }?.attachment
}
