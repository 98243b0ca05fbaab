/*
 * Carries the name of the failing export stage, which also serves as the exception message.
 */
package com.brivelin.v3.detail.track3d

class ReplayExportStageException(val stage: String, cause: Throwable) :
    IllegalStateException(stage, cause)
