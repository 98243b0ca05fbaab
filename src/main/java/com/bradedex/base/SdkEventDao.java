/*
 * Persists SdkEvent records in the sdk_event table so they can be reported and retried later. A
 * lazily created singleton creates the table on first use. Each method then gets a
 * DatabaseManager, runs one insert, query, update or delete, and closes the manager in a finally
 * block. Updates and deletes match rows by eventId, not by the autoincrement id, and rows with
 * hasReported 0 count as unreported. Every method except isEmpty logs database exceptions and
 * carries on, returning a partial list, -1 or nothing instead of throwing.
 */
package com.bradedex.base;

import android.content.ContentValues;
import android.text.TextUtils;

import com.bradedex.utils.Log;

import java.util.ArrayList;
import java.util.List;

public class SdkEventDao {

    public static final String logTag = "SDKEventDao";

    /**
     * Double-checked locking: volatile lets other threads see a fully built instance before they
     * skip the lock.
     */
    public static volatile SdkEventDao instance;
    public static final Object lock = new Object();

    public static final String tableName = "sdk_event";
    public static final String columnId = "id";
    public static final String columnEventId = "eventId";
    public static final String columnEventType = "eventType";
    public static final String columnRequestId = "requestId";
    public static final String columnRetryCount = "retryCount";
    public static final String columnRetryInterval = "retryInterval";

    public static final String columnUrl = "url";
    public static final String columnLastAttemptTs = "lastAttemptTs";
    public static final String columnEventCreatedTs = "eventCreatedTs";
    public static final String columnHasReported = "hasReported";
    public static final String columnNetworkLatency = "networkLatency";
    public static final String columnError = "error";
    public static final String columnAdnName = "adnName";

    /**
     * Holds only the parenthesised column definitions, because the table name goes to createTable
     * separately. Latency, interval and timestamp values are declared TEXT, and fromContentValues
     * reads them back with getAsLong. error and adnName are the only columns without NOT NULL.
     */
    public static final String createTableSql =
            "(" +
                    columnId + " INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, " +
                    columnEventId + " TEXT NOT NULL, " +
                    columnEventType + " TEXT NOT NULL, " +
                    columnRequestId + " TEXT NOT NULL, " +
                    columnNetworkLatency + " TEXT NOT NULL, " +
                    columnRetryCount + " INTEGER NOT NULL, " +
                    columnRetryInterval + " TEXT NOT NULL, " +
                    columnLastAttemptTs + " TEXT NOT NULL, " +
                    columnEventCreatedTs + " TEXT NOT NULL, " +
                    columnHasReported + " INTEGER NOT NULL, " +
                    columnError + " TEXT, " +
                    columnAdnName + " TEXT, " +
                    columnUrl + " TEXT NOT NULL" +
                    ")";

    /**
     * Projection for both queries below; it includes id so fromContentValues can restore the row
     * key.
     */
    public static final String[] allColumns = {
            columnId,
            columnEventId,
            columnEventType,
            columnRequestId,
            columnNetworkLatency,
            columnRetryCount,
            columnRetryInterval,
            columnLastAttemptTs,
            columnEventCreatedTs,
            columnHasReported,
            columnAdnName,
            columnError,
            columnUrl
    };


    /**
     * Asks for the table and closes the manager; getInstance normally makes this run only once.
     */
    public SdkEventDao() {
        DatabaseManager databaseManager = DatabaseManager.getInstance();
        databaseManager.createTable(tableName, createTableSql);
        databaseManager.close();
    }

    public static SdkEventDao getInstance() {
        if (instance == null) {
            synchronized (lock) {
                if (instance == null) {
                    instance = new SdkEventDao();
                }
            }
        }
        return instance;
    }

    // 仅供此文件使用
    private ContentValues toContentValues(SdkEvent sdkEvent) {
        ContentValues values = new ContentValues();
        values.put(columnEventId, sdkEvent.getEventId());
        values.put(columnEventType, sdkEvent.getEventType());
        values.put(columnRequestId, sdkEvent.getRequestId());
        values.put(columnUrl, sdkEvent.getUrl());
        values.put(columnLastAttemptTs, sdkEvent.getLastAttemptedTime());
        values.put(columnRetryCount, sdkEvent.getRetryCount());
        values.put(columnRetryInterval, sdkEvent.getRetryInterval());
        values.put(columnNetworkLatency, sdkEvent.getNetworkLatency());
        values.put(columnHasReported, sdkEvent.getHasReported());
        values.put(columnAdnName, sdkEvent.getAdnName());
        values.put(columnError, sdkEvent.getError());
        values.put(columnEventCreatedTs, sdkEvent.getCreatedTime());
        return values;
    }

    // 仅供此文件使用
    private SdkEvent fromContentValues(ContentValues values) {
        // Arguments must follow the SdkEvent constructor's parameter order (id, eventId,
        // eventType, requestId, url, lastAttemptedTime, retryCount, retryInterval, networkLatency,
        // hasReported, adnName, error, createdTime), not the order of allColumns.
        return new SdkEvent(
                values.getAsInteger(columnId),
                values.getAsString(columnEventId),
                values.getAsString(columnEventType),
                values.getAsString(columnRequestId),
                values.getAsString(columnUrl),
                values.getAsLong(columnLastAttemptTs),
                values.getAsInteger(columnRetryCount),
                values.getAsLong(columnRetryInterval),
                values.getAsLong(columnNetworkLatency),
                values.getAsInteger(columnHasReported),
                values.getAsString(columnAdnName),
                values.getAsString(columnError),
                values.getAsLong(columnEventCreatedTs)
        );
    }

    /**
     * synchronized on the DAO instance, so it is serialised with saveOrUpdateEvent but not with
     * the unsynchronized reads, updates and deletes.
     */
    public synchronized void saveEvent(SdkEvent sdkEvent) {
        DatabaseManager databaseManager = DatabaseManager.getInstance();
        try {
            databaseManager.insert(tableName, toContentValues(sdkEvent));
        } catch (Exception e) {
            Log.error(logTag, "updateOrAdd error ", e);
        } finally {
            if (databaseManager != null) {
                databaseManager.close();
            }
        }
    }

    /**
     * Has no catch, so a database error reaches the caller, though the manager is still closed.
     */
    public boolean isEmpty() {
        DatabaseManager databaseManager = DatabaseManager.getInstance();
        try {
            return databaseManager.count(tableName) == 0;
        } finally {
            databaseManager.close();
        }
    }

    /**
     * Returns every row with hasReported 0. If an error occurs, the rows converted so far are
     * returned, which may be an empty list.
     */
    public List<SdkEvent> getReportFailedEvents() {
        DatabaseManager databaseManager = DatabaseManager.getInstance();
        List<SdkEvent> sdkEvents = new ArrayList<>();
        try {
            List<ContentValues> list = databaseManager.query(tableName, allColumns, columnHasReported + "=?",
                    new String[]{String.valueOf(0)}, null, null, null, null);
            if (list != null && list.size() > 0) {
                for (ContentValues values : list) {
                    SdkEvent event = fromContentValues(values);
                    sdkEvents.add(event);
                }
            }
        } catch (Exception e) {
            Log.error(logTag, "getReportFailedEventList error ", e);
        } finally {
            if (databaseManager != null) {
                databaseManager.close();
            }
        }
        return sdkEvents;
    }

    public int updateEvent(SdkEvent event) {
        DatabaseManager databaseManager = DatabaseManager.getInstance();
        try {
            String whereClause = columnEventId + " = ?";
            // String.valueOf turns a null eventId into the text "null", which is then used as the
            // match value.
            String[] whereArgs = new String[]{String.valueOf(event.getEventId())};
            // Overwrites every row that shares this eventId and returns the number of rows
            // changed; the -1 below means the update threw.
            return databaseManager.update(tableName, toContentValues(event), whereClause, whereArgs);
        } catch (Exception e) {
            Log.error(logTag, "update error ", e);
        } finally {
            if (databaseManager != null) {
                databaseManager.close();
            }
        }
        return -1;
    }

    /**
     * Upsert by eventId. updateEvent opens and closes its own manager; a result of 0 (no matching
     * row) or -1 (update failed) leads to an insert. Example: a new event with eventId E1 updates
     * 0 rows and is inserted; saving it again updates 1 row and inserts nothing.
     */
    public synchronized void saveOrUpdateEvent(SdkEvent sdkEvent) {
        DatabaseManager databaseManager = DatabaseManager.getInstance();
        try {
            int num = updateEvent(sdkEvent);
            if (num <= 0) {
                databaseManager.insert(tableName, toContentValues(sdkEvent));
            }
        } catch (Exception e) {
            Log.error(logTag, "updateOrAdd error ", e);
        } finally {
            if (databaseManager != null) {
                databaseManager.close();
            }
        }
    }

    public List<SdkEvent> getEventsByType(String eventType) {
        // An empty or null type returns null rather than an empty list, so callers must check for
        // null.
        if (TextUtils.isEmpty(eventType)) return null;
        DatabaseManager databaseManager = DatabaseManager.getInstance();
        List<SdkEvent> sdkEvents = new ArrayList<>();
        try {
            List<ContentValues> list = databaseManager.query(tableName, allColumns, columnEventType + "=?",
                    new String[]{eventType}, null, null, null, null);
            if (list != null && list.size() > 0) {
                for (ContentValues values : list) {
                    SdkEvent event = fromContentValues(values);
                    sdkEvents.add(event);
                }
            }
        } catch (Exception e) {
            Log.error(logTag, "getEventsByWhere error ", e);
        } finally {
            if (databaseManager != null) {
                databaseManager.close();
            }
        }
        return sdkEvents;
    }

    /**
     * Deletes every row carrying this event's eventId, not only the row with its id.
     */
    public void removeEvent(SdkEvent sdkEvent) {
        DatabaseManager databaseManager = DatabaseManager.getInstance();
        try {
            databaseManager.delete(tableName, columnEventId + " = ?",
                    new String[]{String.valueOf(sdkEvent.getEventId())});
        } catch (Exception e) {
            Log.error(logTag, "remove error ", e);
        } finally {
            if (databaseManager != null) {
                databaseManager.close();
            }
        }
    }

    /**
     * Purges rows whose retryCount is 0 or whose hasReported is 1. Example: a row with retryCount
     * 2 and hasReported 0 stays, while one with retryCount 0 is deleted even though it is
     * unreported.
     */
    public void removeInvalidEvents() {
        DatabaseManager databaseManager = DatabaseManager.getInstance();
        try {
            databaseManager.delete(tableName, columnRetryCount + "=? or " + columnHasReported + "=?",
                    new String[]{"0", String.valueOf(1)});
        } catch (Exception e) {
            Log.error(logTag, "remove error ", e);
        } finally {
            if (databaseManager != null) {
                databaseManager.close();
            }
        }
    }

}
