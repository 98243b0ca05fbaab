/*
 * Picks the resume action: unrendered loads, an existing snapshot wins, otherwise the signatures
 * decide.
 */
package com.brivelin.sixfootPro.map.amap.overlay

fun referenceResumeAction(
    rendered: Boolean,
    hasSnapshot: Boolean,
    signature: Pair<String, List<Byte>>?,
    currentSignature: Pair<String, List<Byte>>,
): ReferenceResumeAction = when {
    !rendered -> ReferenceResumeAction.LOAD
    hasSnapshot -> ReferenceResumeAction.SNAPSHOT
    // Pair equality compares both the strings and the byte lists element by element.
    signature == currentSignature -> ReferenceResumeAction.KEEP
    else -> ReferenceResumeAction.LOAD
}
