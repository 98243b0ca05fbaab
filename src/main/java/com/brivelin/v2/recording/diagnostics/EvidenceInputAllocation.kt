/*
 * Result of allocating an input point: either the allocated point reference or the failure reason.
 */
package com.brivelin.v2.recording.diagnostics

sealed interface EvidenceInputAllocation {
    data class Allocated(val point: EvidencePointRef) : EvidenceInputAllocation
    data class Unavailable(val reason: EvidenceAllocationFailure) : EvidenceInputAllocation
}
