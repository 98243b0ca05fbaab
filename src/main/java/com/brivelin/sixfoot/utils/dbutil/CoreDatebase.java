/*
 * Keeps one process-wide instance that wraps a single helper. init must run before getInstance.
 * The get methods and close count references: the first get opens the database, later gets share
 * it, and the close that brings the count back to zero closes it.
 */
package com.brivelin.sixfoot.utils.dbutil;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import java.util.concurrent.atomic.AtomicInteger;

public class CoreDatebase {

    private static CoreDatebase instance;
    private SQLiteDatabase database;
    /**
     * The helper is created only on the first init; later init calls with a different context or
     * agent have no effect.
     */
    private static CoreDataBaseHelper helper;

    public static synchronized void init(Context context,IDatabaseHelperAgent agent) {
        if (instance == null) {
            instance = new CoreDatebase();
            helper = new CoreDataBaseHelper(context, agent);
        }
    }

    /**
     * 获取实例，必须先调用 {@link #init(Context, IDatabaseHelperAgent)} 初始化后，才能
     * 正常获取
     */
    public static synchronized CoreDatebase getInstance() {
        // Calling getInstance before init throws instead of returning null.
        if (instance == null) {
            throw new IllegalStateException(CoreDatebase.class.getSimpleName()
                    + " is not initialized, call initDatebase(..) method first.");
        }
        return instance;
    }
    /**
     * Every get call adds one to this count, so each must be matched by exactly one close.
     */
    private AtomicInteger refCount = new AtomicInteger();//统计关联respository的数量，若为0时要求关闭数据库
    public synchronized SQLiteDatabase getReadableDatabase() throws Exception {
        // Only the first caller opens the database. Any later caller, readable or writable, gets
        // the database that first call opened.
        if (refCount.incrementAndGet() == 1) {
            // opening new database
            database = helper.getReadableDatabase();
        }
        return database;
    }

    public synchronized SQLiteDatabase getWritableDatabase() throws Exception {
        if (refCount.incrementAndGet() == 1) {
            // opening new database
            database = helper.getWritableDatabase();
        }
        return database;
    }

    public synchronized void close() {
        // For example, two gets followed by two closes: the first close leaves 1, and the second
        // reaches 0 and closes the database.
        if (refCount.decrementAndGet() == 0) {
            // closing database
            database.close();
        }
    }

}
