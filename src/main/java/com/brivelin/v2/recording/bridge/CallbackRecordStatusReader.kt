package com.brivelin.v2.recording.bridge

import com.brivelin.sixfoot.lib.utils.LogX
import com.brivelin.sixfootPro.models.RMRecordStatusTable
import com.brivelin.sixfootPro.realm.SixfootRealm
import com.brivelin.sixfootPro.utils.RecordHelper
import io.realm.Realm

/**
 * Reads the single local record-status row only while the callback's realm is
 * still usable, and falls back to the legacy reader otherwise.
 */
internal class CallbackRecordStatusReader(
    private val acquire: () -> Realm = { SixfootRealm.getInstance().getRealm() },
    private val legacyRead: () -> Byte = { RecordHelper.getRecordStatus() },
    private val localReferences: (Realm) -> Int = { Realm.getLocalInstanceCount(it.getConfiguration()) },
    private val reportFailure: (Throwable) -> Unit = {
        LogX.e("CallbackRecordStatusReader", "record status read failed: ${it.javaClass.simpleName}")
    },
) : AutoCloseable {
    // Realm instances are bound to the thread that opened them. Every entry point checks it is
    // still on the constructing thread.
    private val owner = Thread.currentThread()
    private var realm: Realm? = null
    private var closed = false
    private var legacyOnly = false
    private var hasRead = false

    private fun checkOwner() {
        check(Thread.currentThread() === owner) {
            "record status callback scope changed thread"
        }
    }

    // Returns 1, the same value the realm path yields when no status row exists.
    private fun failed(error: Throwable): Byte {
        // Once a realm read fails, this callback scope remains legacy-only.
        legacyOnly = true
        reportFailure(error)
        release()
        return 1
    }

    private fun release() {
        // The field is cleared before closing, so a close that throws cannot leave a realm to be
        // reused or closed again.
        realm?.let {
            realm = null
            try {
                it.close()
            } catch (error: ExceptionInInitializerError) {
                reportFailure(error)
            } catch (error: IllegalStateException) {
                reportFailure(error)
            }
        }
    }

    override fun close() {
        checkOwner()
        if (!closed) {
            closed = true
            release()
        }
    }

    fun read(): Byte {
        checkOwner()
        check(!closed) { "record status callback scope is closed" }
        // After any fallback, this scope never acquires a realm again.
        if (legacyOnly) return legacyRead()

        return try {
            // The realm is acquired on the first read and kept until close or fallback.
            val currentRealm = realm ?: acquire().also { realm = it }
            // The realm is used only when it is open, isInTransaction() is false, and the injected reference
            // count is exactly 1. Anything else switches this scope to the legacy reader for good.
            if (currentRealm.isClosed ||
                currentRealm.isInTransaction() ||
                localReferences(currentRealm) != 1
            ) {
                legacyOnly = true
                release()
                legacyRead()
            } else {
                if (hasRead) currentRealm.refresh()
                val value: Byte = currentRealm
                    .where(RMRecordStatusTable::class.java)
                    .findFirst()
                    ?.recordStatus
                    ?: 1
                hasRead = true
                value
            }
        } catch (error: ExceptionInInitializerError) {
            failed(error)
        } catch (error: IllegalStateException) {
            failed(error)
        }
    }
}
