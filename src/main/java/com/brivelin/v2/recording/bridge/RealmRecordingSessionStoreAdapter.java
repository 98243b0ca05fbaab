/*
 * Implements the recording session store on top of RecordHelper's persisted status byte and a
 * Realm transaction. currentState maps the stored byte to a PersistedRecordingState. The start,
 * pause and resume methods hand their writes to RecordHelper. persistFinished checks the track,
 * runs the finish transaction on a Realm it obtains itself, and closes that Realm.
 */
package com.brivelin.v2.recording.bridge;

import androidx.compose.runtime.internal.StabilityInferred;

import com.brivelin.sixfootPro.utils.RecordHelper;
import com.brivelin.sixfootPro.realm.SixfootRealm;
import com.brivelin.v2.recording.port.PersistedRecordingState;
import com.brivelin.v2.recording.port.RecordingFinishPersistenceResult;
import com.brivelin.v2.recording.port.RecordingSessionStore;

import org.jetbrains.annotations.NotNull;

import io.realm.Realm;

@StabilityInferred(parameters = 1)
public final class RealmRecordingSessionStoreAdapter implements RecordingSessionStore {
    public static final int $stable = 0;

    @Override
    @NotNull
    public PersistedRecordingState currentState() {
        // Status 2 maps to RECORDING and 3 maps to PAUSED; any other byte, including unknown
        // values, yields IDLE.
        byte status = RecordHelper.getRecordStatus();
        boolean paused = status == 3;
        PersistedRecordingState state;
        if (status == 2) {
            state = PersistedRecordingState.RECORDING;
        } else if (paused) {
            state = PersistedRecordingState.PAUSED;
        } else {
            state = PersistedRecordingState.IDLE;
        }
        return state;
    }

    @Override
    public void persistStarted() {
        // Writes the byte that currentState reads as RECORDING, so the next currentState call
        // returns RECORDING.
        RecordHelper.saveRecordStatus((byte) 2);
    }

    @Override
    public void persistPaused(long elapsedDurationMs) {
        RecordHelper.persistPausedState(elapsedDurationMs);
    }

    @Override
    public long persistResumed(long elapsedDurationMs) {
        // Returns RecordHelper's result for the resume unchanged.
        return RecordHelper.persistResumedState(elapsedDurationMs);
    }

    @Override
    @NotNull
    public RecordingFinishPersistenceResult persistFinished(
            long trackId,
            long elapsedDurationMs,
            boolean hasDeletedPoints
    ) {
        // A negative track id fails with IllegalArgumentException before any lookup; zero gets
        // past this check.
        if (trackId < 0) {
            throw new IllegalArgumentException("Failed requirement.");
        }
        // A start time of zero or less counts as no such track and raises IllegalStateException.
        boolean trackExists = RecordHelper.getTrackStartTime(trackId) > 0;
        if (!trackExists) {
            throw new IllegalStateException("active recording track does not exist");
        }
        // The finish is written in one transaction (duration, end time from the last point,
        // continuation check, postprocess); a false result maps to DISCARDED_TOO_FEW_POINTS.
        Realm realm = SixfootRealm.getInstance().getRealm();
        boolean saved;
        try {
            saved = RealmRecordingFinishTransaction.persist(realm, elapsedDurationMs, trackId, hasDeletedPoints);
        } finally {
            // The Realm is closed in finally, so it is released even when the transaction throws.
            realm.close();
        }
        return saved ? RecordingFinishPersistenceResult.SAVED
                : RecordingFinishPersistenceResult.DISCARDED_TOO_FEW_POINTS;
    }
}
