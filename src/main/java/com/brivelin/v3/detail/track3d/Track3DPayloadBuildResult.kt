/*
 * Outcome of building a 3D track payload: either accepted with its JSON and byte size, or rejected
 * with a reason.
 */
package com.brivelin.v3.detail.track3d

sealed interface Track3DPayloadBuildResult {
    data class Accepted(
        val payload: Track3DPayload,
        val json: String,
        val byteSize: Int
    ) : Track3DPayloadBuildResult

    data class Rejected(val reason: Track3DRejectReason) : Track3DPayloadBuildResult
}
