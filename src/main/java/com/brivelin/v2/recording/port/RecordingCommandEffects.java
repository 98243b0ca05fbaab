/*
 * Callbacks run for each command outcome. onPostPersistenceEffectFailed receives the command type
 * and the runtime exception.
 */
package com.brivelin.v2.recording.port;

import com.brivelin.v2.recording.protocol.RecordingCommandType;

import org.jetbrains.annotations.NotNull;

public interface RecordingCommandEffects {

    void onStarted();

    void prepareToFinish();

    void cancelFinishPreparation();

    void onPaused();

    void onResumed();

    void onFinished();

    void onSnapshotRequested();

    void onPostPersistenceEffectFailed(
            @NotNull RecordingCommandType commandType,
            @NotNull RuntimeException exception
    );
}
