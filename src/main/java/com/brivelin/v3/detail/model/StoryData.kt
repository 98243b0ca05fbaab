/*
 * Holds a story as HTML and text, plus two display flags.
 */
package com.brivelin.v3.detail.model

@ConsistentCopyVisibility
data class StoryData internal constructor(
    val storyHtml: String,
    val storyText: String,
    val isLongText: Boolean,
    val showToggle: Boolean
)
