/*
 * Maps an install and an experiment to a stable bucket by SHA-256 hashing the salted pair, so the
 * same inputs always land in the same bucket.
 */
package com.brivelin.v2.recording.experiment

import java.security.MessageDigest

class Sha256StableExperimentBucketer(
    private val salt: String,
    private val bucketCount: Int = 10_000,
) : StableExperimentBucketer {
    init {
        require(salt.isNotBlank())
        require(bucketCount > 0)
    }

    override fun bucket(anonymousInstallId: String, experimentId: String): Int {
        require(anonymousInstallId.isNotBlank())
        require(experimentId.isNotBlank())
        val digest = MessageDigest.getInstance("SHA-256")
            .digest("$salt:$experimentId:$anonymousInstallId".toByteArray(Charsets.UTF_8))
        // First four digest bytes as a big-endian int, with the sign bit cleared.
        val value = digest.take(4).fold(0) { acc, byte ->
            (acc shl 8) or (byte.toInt() and 0xff)
        } and Int.MAX_VALUE
        // The value is non-negative, so the result falls in 0 until bucketCount; for example,
        // 123456789 with 10,000 buckets gives 6789.
        return (value % bucketCount.toLong()).toInt()
    }
}
