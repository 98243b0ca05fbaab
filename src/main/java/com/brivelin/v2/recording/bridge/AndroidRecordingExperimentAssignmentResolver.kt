/*
 * Turns a remote bucket name and a locally stored random install id into an experiment assignment,
 * plus a flag saying whether that id was saved. resolve first maps the bucket name to an optional
 * override state. It then reads or creates the id in private shared preferences and hands both to
 * a config provider whose bucketer is salted with a fixed string. Once the id is saved, later
 * calls on the same install pass the same id to the provider.
 */
package com.brivelin.v2.recording.bridge

import android.content.Context
import com.brivelin.v2.recording.experiment.ExperimentContext
import com.brivelin.v2.recording.experiment.ExperimentState
import com.brivelin.v2.recording.experiment.RecordingExperiment
import com.brivelin.v2.recording.experiment.Sha256StableExperimentBucketer
import com.brivelin.v2.recording.experiment.Week1RecordingExperimentConfigProvider
import java.util.UUID

/**
 * Resolves a local assignment for shadow evaluation from the remote bucket name
 * and a persisted anonymous install id.
 *
 * Without shareable telemetry the experiment state is OFF; a blank remote bucket
 * name leaves no remote override for the experiment.
 */
class AndroidRecordingExperimentAssignmentResolver(
    context: Context,
) {
    private val preferences = context.applicationContext.getSharedPreferences(
        PREFERENCES_NAME,
        Context.MODE_PRIVATE,
    )

    fun resolve(
        experiment: RecordingExperiment,
        remoteBucketName: String?,
        telemetryShareable: Boolean,
    ): RecordingRuntimeExperimentAssignment {
        val safeRemoteBucketName = if (!telemetryShareable) {
            ExperimentState.OFF
        } else if (remoteBucketName.isNullOrBlank()) {
            null
        } else {
            // An unrecognized wire name falls back to OFF rather than null, so it still becomes an
            // override.
            ExperimentState.fromWireNameOrNull(remoteBucketName) ?: ExperimentState.OFF
        }
        val (anonymousInstallId, anonymousIdPersisted) = getOrCreateAnonymousInstallId()
        // With a null state the override map is empty and the provider assigns by its own rules.
        // Note that telemetryShareable is also passed on as isInternalBuild.
        val provider = Week1RecordingExperimentConfigProvider(
            bucketer = Sha256StableExperimentBucketer(SALT),
            overrides = safeRemoteBucketName?.let { experiment to it }?.let(::mapOf).orEmpty(),
        )
        return RecordingRuntimeExperimentAssignment(
            assignment = provider.assignment(
                experiment = experiment,
                context = ExperimentContext(
                    isInternalBuild = telemetryShareable,
                    anonymousInstallId = anonymousInstallId,
                ),
            ),
            anonymousIdentityPersisted = anonymousIdPersisted,
        )
    }

    /**
     * Returns the stored id with true when it is present and not blank. Otherwise it writes a new
     * random UUID synchronously with commit and returns it with commit's result, so false means
     * the next call will generate a different id.
     */
    private fun getOrCreateAnonymousInstallId(): Pair<String, Boolean> {
        preferences.getString(ANONYMOUS_INSTALL_ID, null)
            ?.takeIf(String::isNotBlank)
            ?.let { return it to true }

        val installId = UUID.randomUUID().toString()
        val persisted = preferences.edit()
            .putString(ANONYMOUS_INSTALL_ID, installId)
            .commit()
        return installId to persisted
    }

    private companion object {
        const val PREFERENCES_NAME = "recording_v2_experiment_assignment"
        const val ANONYMOUS_INSTALL_ID = "anonymous_install_id"
        const val SALT = "recording-w1"
    }
}
