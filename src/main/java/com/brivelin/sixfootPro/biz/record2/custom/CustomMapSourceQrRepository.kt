package com.brivelin.sixfootPro.biz.record2.custom

/**
 * Both functions suspend; they give the created artifact or whether the card image was saved.
 * (The Kotlin form of CustomMapSourceQrRepository.java, whose Continuation form Kotlin cannot
 * implement with suspend functions.)
 */
interface CustomMapSourceQrRepository {
    suspend fun createQrArtifact(customMapSourceDraft: CustomMapSourceDraft): CustomMapSourceQrArtifact

    suspend fun importQrArtifact(customMapSourceQrArtifact: CustomMapSourceQrArtifact): Boolean
}
