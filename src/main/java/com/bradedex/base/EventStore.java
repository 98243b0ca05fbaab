/*
 * Stores custom events in the custom_event SQLite table until they are reported, through
 * DatabaseManager. The single instance creates the table on its first getInstance. After that,
 * each operation opens its own DatabaseManager, runs one statement and closes it in a finally
 * block, so no connection is held between calls. Updates find rows by eventId, and the database id
 * is only ever read back. Failures are logged and swallowed: callers get no exception, only an
 * unchanged table or an empty list.
 */
package com.bradedex.base;

import android.content.ContentValues;

import com.bradedex.utils.Log;

import java.util.ArrayList;
import java.util.List;

/**
 * Keeps CustomEventManager's custom events in the custom_event table until they are reported
 * (absent from the tree; written from its caller CustomEventManager, in the form of SdkEventDao,
 * through the same DatabaseManager).
 */
public class EventStore {

    private static final String logTag = "EventStore";
    /**
     * Volatile so the double-checked locking in getInstance hands other threads a fully
     * constructed store.
     */
    private static volatile EventStore instance;

    private static final String tableName = "custom_event";
    private static final String columnId = "id";
    private static final String columnEventId = "eventId";
    private static final String columnEventName = "eventName";
    private static final String columnEventMessage = "eventMessage";
    private static final String columnRemark = "remark";
    private static final String columnRetryCount = "retryCount";
    private static final String columnRetryInterval = "retryInterval";
    private static final String columnLastAttemptTs = "lastAttemptTs";
    private static final String columnEventCreatedTs = "eventCreatedTs";
    private static final String columnHasReported = "hasReported";

    /**
     * Holds only the column list in parentheses, since createTable gets the table name separately.
     * id is the one column whose value the database assigns.
     */
    private static final String createTableSql = "(" +
            columnId + " INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, " +
            columnEventId + " TEXT NOT NULL, " +
            columnEventName + " TEXT NOT NULL, " +
            columnEventMessage + " TEXT, " +
            columnRemark + " TEXT, " +
            columnRetryCount + " INTEGER NOT NULL, " +
            columnRetryInterval + " TEXT NOT NULL, " +
            columnLastAttemptTs + " TEXT NOT NULL, " +
            columnEventCreatedTs + " TEXT NOT NULL, " +
            columnHasReported + " INTEGER NOT NULL" +
            ")";

    /**
     * Runs once, under getInstance's lock, so the table is created before any other method can
     * reach it.
     */
    private EventStore() {
        DatabaseManager databaseManager = DatabaseManager.getInstance();
        databaseManager.createTable(tableName, createTableSql);
        databaseManager.close();
    }

    public static EventStore getInstance() {
        if (instance == null) {
            synchronized (EventStore.class) {
                if (instance == null) {
                    instance = new EventStore();
                }
            }
        }
        return instance;
    }

    /**
     * Leaves out id, so an insert gets a fresh AUTOINCREMENT value and saveEvent never overwrites
     * the stored id.
     */
    private ContentValues toContentValues(CustomEvent event) {
        ContentValues values = new ContentValues();
        values.put(columnEventId, event.getEventId());
        values.put(columnEventName, event.getEventName());
        values.put(columnEventMessage, event.getEventMessage());
        values.put(columnRemark, event.getRemark());
        values.put(columnRetryCount, event.getRetryCount());
        values.put(columnRetryInterval, event.getRetryInterval());
        values.put(columnLastAttemptTs, event.getLastAttemptedTime());
        values.put(columnEventCreatedTs, event.getCreatedTime());
        values.put(columnHasReported, event.getHasReported());
        return values;
    }

    /**
     * The arguments follow the constructor's order, not the columns': created time comes before
     * last attempt time, and retry count comes after both. The timestamps and the interval are
     * stored in TEXT columns and read back as longs.
     */
    private CustomEvent fromContentValues(ContentValues values) {
        return new CustomEvent(
                values.getAsInteger(columnId),
                values.getAsString(columnEventId),
                values.getAsString(columnEventName),
                values.getAsString(columnEventMessage),
                values.getAsString(columnRemark),
                values.getAsLong(columnEventCreatedTs),
                values.getAsLong(columnLastAttemptTs),
                values.getAsInteger(columnRetryCount),
                values.getAsLong(columnRetryInterval),
                values.getAsInteger(columnHasReported));
    }

    /**
     * synchronized makes concurrent inserts on the store run one at a time; no other method here
     * takes that lock.
     */
    public synchronized void addEvent(CustomEvent event) {
        DatabaseManager databaseManager = DatabaseManager.getInstance();
        try {
            databaseManager.insert(tableName, toContentValues(event));
        } catch (Exception e) {
            Log.error(logTag, "addEvent error ", e);
        } finally {
            databaseManager.close();
        }
    }

    /** Writes the whole event over its stored row (matched by eventId). */
    public void saveEvent(CustomEvent event) {
        // Updates every row that has the same eventId. If none matches, nothing is written and
        // nothing is logged.
        update(event, toContentValues(event));
    }

    /**
     * Writes only the retry count column and leaves the reported flag and timestamps as stored.
     */
    public void updateRetryCount(CustomEvent event) {
        ContentValues values = new ContentValues();
        values.put(columnRetryCount, event.getRetryCount());
        update(event, values);
    }

    private void update(CustomEvent event, ContentValues values) {
        DatabaseManager databaseManager = DatabaseManager.getInstance();
        try {
            databaseManager.update(tableName, values, columnEventId + " = ?", new String[]{event.getEventId()});
        } catch (Exception e) {
            Log.error(logTag, "update error ", e);
        } finally {
            databaseManager.close();
        }
    }

    /** Events not reported yet. */
    public List<CustomEvent> getReportFailedEventList() {
        DatabaseManager databaseManager = DatabaseManager.getInstance();
        List<CustomEvent> events = new ArrayList<>();
        try {
            // Filters on hasReported 0, so reported rows are skipped. If an error occurs, the list
            // is returned as far as it was filled, which is empty when the query itself threw.
            for (ContentValues values : databaseManager.query(tableName, null, columnHasReported + "=?",
                    new String[]{"0"}, null, null, null, null)) {
                events.add(fromContentValues(values));
            }
        } catch (Exception e) {
            Log.error(logTag, "getReportFailedEventList error ", e);
        } finally {
            databaseManager.close();
        }
        return events;
    }

    /** Removes events whose retries are used up or that are reported, as SdkEventDao does for its own. */
    public void deleteUnusedEvents() {
        DatabaseManager databaseManager = DatabaseManager.getInstance();
        try {
            // The two placeholders bind in order: retryCount = 0 or hasReported = 1. Examples: a
            // row with retryCount 0 that is not reported is deleted; a row with retryCount 2 that
            // is reported is deleted; a row with retryCount 2 that is not reported stays.
            databaseManager.delete(tableName, columnRetryCount + "=? or " + columnHasReported + "=?", new String[]{"0", "1"});
        } catch (Exception e) {
            Log.error(logTag, "deleteUnusedEvents error ", e);
        } finally {
            databaseManager.close();
        }
    }
}
