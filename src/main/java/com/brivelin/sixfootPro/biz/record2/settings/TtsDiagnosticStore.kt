/*
 * Keeps a rolling JSON log of text-to-speech utterance lifecycle metadata in app-private storage
 * and packs it into a zip for export. Every public call takes the shared LOCK and reads the whole
 * records file. It then applies one change, trims the list through TtsDiagnosticRetention using
 * the encoded size, and rewrites the file via a temp file, so each call is a full
 * read-modify-write. addRecord has to come first for an utterance id, because the mark calls only
 * change records already present. Each written envelope also carries the API level, device maker
 * and model, and locale, captured at write time.
 */
package com.brivelin.sixfootPro.biz.record2.settings

import android.content.Context
import android.os.Build
import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import java.util.Locale
import java.util.zip.ZipEntry
import java.util.zip.ZipOutputStream
import kotlinx.serialization.decodeFromString
import kotlinx.serialization.encodeToString
import kotlinx.serialization.json.Json

/**
 * Durable diagnostic store for TTS utterances.
 *
 * Only metadata such as the text length and error codes is stored, never the utterance text.
 */
class TtsDiagnosticStore(
    private val context: Context,
) {
    /**
     * Inserts a fresh record for utteranceId after dropping any existing record with the same id,
     * so calling it twice resets every lifecycle timestamp and moves the record to the end of the
     * list.
     */
    fun addRecord(
        utteranceId: String,
        textLength: Int,
        ttsReadyAtRequest: Boolean,
        enginePackage: String?,
        createdAtEpochMs: Long = System.currentTimeMillis(),
    ) = modifyRecords(createdAtEpochMs) { records ->
        upsertRecord(utteranceId, createdAtEpochMs, textLength, ttsReadyAtRequest, enginePackage, records)
    }

    /**
     * Stamps onStartAtEpochMs on the matching record; as with the other mark calls, an unknown id
     * changes nothing, but the file is still trimmed and rewritten.
     */
    fun markStarted(utteranceId: String, atEpochMs: Long = System.currentTimeMillis()) =
        updateRecord(utteranceId, atEpochMs) { withStartedAt(atEpochMs, it) }

    fun markFinished(utteranceId: String, atEpochMs: Long = System.currentTimeMillis()) =
        updateRecord(utteranceId, atEpochMs) { withFinishedAt(atEpochMs, it) }

    /**
     * Sets both the error time and the engine's error code on the matching record.
     */
    fun markErrored(utteranceId: String, errorCode: Int, atEpochMs: Long = System.currentTimeMillis()) =
        updateRecord(utteranceId, atEpochMs) { withEndedAtAndCode(atEpochMs, errorCode, it) }

    /**
     * Stores the speak call's result code together with the time it was observed, in speakResult
     * and speakResultAtEpochMs.
     */
    fun markCancelled(utteranceId: String, speakResult: Int, atEpochMs: Long = System.currentTimeMillis()) =
        updateRecord(utteranceId, atEpochMs) { withStatusAndTime(speakResult, atEpochMs, it) }

    @Throws(IOException::class)
    fun exportArchive(atEpochMs: Long = System.currentTimeMillis()): File = synchronized(LOCK) {
        // The stored file is trimmed and rewritten first, so the archive holds exactly the records
        // that remain on disk.
        val records = trim(readRecords(), atEpochMs)
        writeRecords(records, atEpochMs)
        val exportsDir = File(context.cacheDir, EXPORTS_DIR_NAME).apply { mkdirs() }
        // Drop exports older than 7 days
        exportsDir.listFiles()
            ?.filter { atEpochMs - it.lastModified() > 604_800_000L }
            ?.forEach(File::delete)
        // Named by the export time, so two exports in the same millisecond write to the same file.
        val archive = File(exportsDir, "tts-diagnostics-$atEpochMs.zip")
        val envelopeBytes = encodeEnvelope(records, atEpochMs)
        // use closes the zip stream, and with it the file stream, even when writing throws; the
        // failure then surfaces as IOException.
        ZipOutputStream(FileOutputStream(archive)).use { zip ->
            zip.putNextEntry(ZipEntry(ZIP_ENTRY_NAME))
            zip.write(envelopeBytes)
            zip.closeEntry()
        }
        archive
    }

    /**
     * Every mutation passes through here: transform sees the current list, and its result is
     * trimmed against atEpochMs before being written.
     */
    private fun modifyRecords(atEpochMs: Long, transform: (List<TtsDiagnosticRecord>) -> List<TtsDiagnosticRecord>) {
        synchronized(LOCK) {
            val records = trim(transform(readRecords()), atEpochMs)
            writeRecords(records, atEpochMs)
        }
    }

    /**
     * Applies transform to each record whose id matches; upsertRecord removes an existing id
     * before adding it, so ids added through addRecord are unique.
     */
    private fun updateRecord(
        utteranceId: String,
        atEpochMs: Long,
        transform: (TtsDiagnosticRecord) -> TtsDiagnosticRecord,
    ) = modifyRecords(atEpochMs) { records ->
        records.map { if (it.utteranceId == utteranceId) transform(it) else it }
    }

    /**
     * Writes the full envelope to a sibling temp file and renames it over the records file; when
     * the rename succeeds, a crash during the byte write leaves the previous file intact.
     */
    private fun writeRecords(records: List<TtsDiagnosticRecord>, atEpochMs: Long) {
        diagnosticsDir.mkdirs()
        val temp = File(diagnosticsDir, "$RECORDS_FILE_NAME.tmp")
        temp.writeBytes(encodeEnvelope(records, atEpochMs))
        if (!temp.renameTo(recordsFile)) {
            // Fall back to copying when the rename fails.
            temp.copyTo(recordsFile, overwrite = true)
            temp.delete()
        }
    }

    /**
     * A missing file, or one that fails to decode, yields an empty list, so the next write
     * replaces unreadable content with a fresh envelope.
     */
    private fun readRecords(): List<TtsDiagnosticRecord> {
        if (!recordsFile.isFile) return emptyList()
        return runCatching { json.decodeFromString<TtsDiagnosticEnvelope>(recordsFile.readText()).records }
            .getOrDefault(emptyList())
    }

    /**
     * Reads the device state anew on each call, so the header reflects the moment of writing
     * rather than the moment records were added.
     */
    private fun encodeEnvelope(records: List<TtsDiagnosticRecord>, atEpochMs: Long): ByteArray {
        val envelope = TtsDiagnosticEnvelope(
            generatedAtEpochMs = atEpochMs,
            appVersion = "4.41.0",
            androidApiLevel = Build.VERSION.SDK_INT,
            deviceManufacturer = Build.MANUFACTURER.orEmpty(),
            deviceModel = Build.MODEL.orEmpty(),
            localeTag = Locale.getDefault().toLanguageTag(),
            records = records,
        )
        return json.encodeToString(envelope).toByteArray(Charsets.UTF_8)
    }

    /**
     * Gives retention a callback that returns the UTF-8 byte size of the envelope that would be
     * written for a candidate list, so retention is measured in output bytes.
     */
    private fun trim(records: List<TtsDiagnosticRecord>, atEpochMs: Long): List<TtsDiagnosticRecord> =
        TtsDiagnosticRetention.retain(records, atEpochMs) { candidate ->
            encodeEnvelope(candidate, atEpochMs).size
        }

    companion object {
        /**
         * Shared by every store instance in the process, so separate instances working on the same
         * files still serialize their read-modify-write cycles.
         */
        val LOCK = Any()

        private const val RECORDS_FILE_NAME: String = "records.json"

        private const val DIAGNOSTICS_DIR_NAME: String = "tts_diagnostics"

        private const val EXPORTS_DIR_NAME: String = "tts_diagnostic_exports"

        private const val ZIP_ENTRY_NAME: String = "tts_diagnostics.json"

        private fun upsertRecord(
            utteranceId: String,
            createdAtEpochMs: Long,
            textLength: Int,
            ttsReadyAtRequest: Boolean,
            enginePackage: String?,
            records: List<TtsDiagnosticRecord>,
        ): List<TtsDiagnosticRecord> = records.filterNot { it.utteranceId == utteranceId } + TtsDiagnosticRecord(
            utteranceId = utteranceId,
            createdAtEpochMs = createdAtEpochMs,
            textLength = textLength,
            ttsReadyAtRequest = ttsReadyAtRequest,
            enginePackage = enginePackage,
        )

        private fun withStartedAt(atEpochMs: Long, record: TtsDiagnosticRecord): TtsDiagnosticRecord =
            record.copy(onStartAtEpochMs = atEpochMs)

        private fun withFinishedAt(atEpochMs: Long, record: TtsDiagnosticRecord): TtsDiagnosticRecord =
            record.copy(onDoneAtEpochMs = atEpochMs)

        private fun withEndedAtAndCode(
            atEpochMs: Long,
            errorCode: Int,
            record: TtsDiagnosticRecord,
        ): TtsDiagnosticRecord = record.copy(onErrorAtEpochMs = atEpochMs, errorCode = errorCode)

        private fun withStatusAndTime(
            speakResult: Int,
            atEpochMs: Long,
            record: TtsDiagnosticRecord,
        ): TtsDiagnosticRecord = record.copy(
            speakResult = speakResult,
            speakResultAtEpochMs = atEpochMs,
        )
    }

    /**
     * prettyPrint keeps the stored and exported JSON readable; encodeDefaults = false leaves out
     * properties that still hold their declared defaults.
     */
    private val json = Json {
        prettyPrint = true
        explicitNulls = true
        encodeDefaults = false
    }

    /**
     * Records live under filesDir, which persists, while exports go to cacheDir, which the system
     * may clear.
     */
    private val diagnosticsDir: File = File(context.filesDir, DIAGNOSTICS_DIR_NAME)
    private val recordsFile: File = File(diagnosticsDir, RECORDS_FILE_NAME)
}
