/*
 * Holds one crash or caught-exception record together with the retry bookkeeping inherited from
 * RetryEvent, and converts it to and from the ContentValues rows that CrashEventDb stores. The
 * init block copies constructor parameters into private fields. eventId cannot change after
 * construction, while the text fields have setters. Equality uses eventId alone, so an event
 * reloaded from the database equals the in-memory event it was written from. toContentValues and
 * fromContentValues use the same column constants, so a value written by one is read back by the
 * other.
 */
package com.bradedex.base

import android.content.ContentValues

import java.util.UUID

/**
 * By default a new event gets a random UUID as its id, empty strings for every text field, a
 * retryCount of 3, a retryInterval of 15000, a lastAttemptedTime of 0, and the current time in
 * milliseconds as its creation time.
 */
class CrashEvent(
    eventId: String = UUID.randomUUID().toString(),
    crashName: String? = "",
    crashThread: String? = "",
    crashStack: String? = "",
    crashMessage: String? = "",
    crashType: String? = "",
    remark: String? = "",
    lastAttemptedTime: Long = 0,
    retryCount: Int = 3,
    retryInterval: Long = 15000,
    createdTime: Long = System.currentTimeMillis()
) : RetryEvent(lastAttemptedTime, retryCount, retryInterval, createdTime) {
    /**
     * Set once in init from the non-null constructor parameter, so it holds a value even though it
     * is typed String?.
     */
    private val eventId: String?
    private var crashName: String?
    private var crashThread: String?
    private var crashStack: String?
    private var crashMessage: String?
    private var crashType: String?
    private var remark: String?

    fun getEventId(): String? {
        return eventId
    }

    fun getCrashType(): String? {
        return crashType
    }

    fun getCrashName(): String? {
        return crashName
    }

    fun setCrashName(crashName: String?) {
        this.crashName = crashName
    }

    fun getCrashThread(): String? {
        return crashThread
    }

    fun setCrashThread(crashThread: String?) {
        this.crashThread = crashThread
    }

    fun getCrashStack(): String? {
        return crashStack
    }

    fun setCrashStack(crashStack: String?) {
        this.crashStack = crashStack
    }

    fun getCrashMessage(): String? {
        return crashMessage
    }

    fun setCrashMessage(crashMessage: String?) {
        this.crashMessage = crashMessage
    }

    fun setCrashType(crashType: String?) {
        this.crashType = crashType
    }

    fun getRemark(): String? {
        return remark
    }

    fun setRemark(remark: String?) {
        this.remark = remark
    }

    /**
     * Only the exact runtime class CrashEvent can compare equal. Two events with the same eventId
     * are equal even if every other field differs.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) {
            return true
        }
        if (other?.javaClass != CrashEvent::class.java) {
            return false
        }
        val otherEvent = other as CrashEvent
        return this.eventId == otherEvent.eventId
    }

    /**
     * Writes eleven columns: the seven text fields plus the four retry fields from RetryEvent. The
     * id column is left out, so SQLite's AUTOINCREMENT assigns it.
     */
    fun toContentValues(): ContentValues {
        val contentValues = ContentValues()
        contentValues.put(CrashEventDb.columnCrashStack, crashStack)
        contentValues.put(CrashEventDb.columnCrashMessage, crashMessage)
        contentValues.put(CrashEventDb.columnEventId, eventId)
        contentValues.put(CrashEventDb.columnCrashThread, crashThread)
        contentValues.put(CrashEventDb.columnRetryCount, retryCount)
        contentValues.put(CrashEventDb.columnRetryInterval, retryInterval)
        contentValues.put(CrashEventDb.columnLastTempts, lastAttemptedTime)
        contentValues.put(CrashEventDb.columnCrashName, crashName)
        contentValues.put(CrashEventDb.columnEventCreatedTs, createdTime)
        contentValues.put(CrashEventDb.columnCrashType, crashType)
        contentValues.put(CrashEventDb.columnRemark, remark)
        return contentValues
    }

    /**
     * The receiver's own fields are ignored and a fresh event is returned; loadEvents calls this
     * on a throwaway CrashEvent(). The !! on eventId and on the four numeric columns throws
     * NullPointerException when that column is absent or cannot be converted. Text columns may
     * come back null.
     */
    fun fromContentValues(contentValues: ContentValues): CrashEvent {
        val retryCount = contentValues.getAsInteger(CrashEventDb.columnRetryCount)
        // If these values arrive as strings, getAsLong parses them, turning "15000" into 15000L,
        // and returns null for text it cannot parse.
        val retryInterval = contentValues.getAsLong(CrashEventDb.columnRetryInterval)
        val lastAttemptedTime = contentValues.getAsLong(CrashEventDb.columnLastTempts)
        val createdTime = contentValues.getAsLong(CrashEventDb.columnEventCreatedTs)
        val crashName = contentValues.getAsString(CrashEventDb.columnCrashName)
        val crashThread = contentValues.getAsString(CrashEventDb.columnCrashThread)
        val crashStack = contentValues.getAsString(CrashEventDb.columnCrashStack)
        val crashMessage = contentValues.getAsString(CrashEventDb.columnCrashMessage)
        val crashType = contentValues.getAsString(CrashEventDb.columnCrashType)
        val remark = contentValues.getAsString(CrashEventDb.columnRemark)
        return CrashEvent(
            eventId = contentValues.getAsString(CrashEventDb.columnEventId)!!,
            crashName = crashName,
            crashThread = crashThread,
            crashStack = crashStack,
            crashMessage = crashMessage,
            crashType = crashType,
            remark = remark,
            lastAttemptedTime = lastAttemptedTime!!,
            retryCount = retryCount!!,
            retryInterval = retryInterval!!,
            createdTime = createdTime!!,
        )
    }

    /**
     * Runs after the property declarations. The private fields have no initializers, so this block
     * is what assigns them from the constructor parameters.
     */
    init {
        this.crashName = crashName
        this.crashThread = crashThread
        this.crashStack = crashStack
        this.crashMessage = crashMessage
        this.crashType = crashType
        this.eventId = eventId
        this.remark = remark
    }
}
