/*
 * Exception carrying a geometry failure reason and an optional index.
 */
package com.brivelin.sixfootPro.biz.ref

internal class ReferenceGeometryFailure(
    val reason: ReferenceGeometryFailureReason,
    val index: Int = -1
) : IllegalStateException(reason.name)
