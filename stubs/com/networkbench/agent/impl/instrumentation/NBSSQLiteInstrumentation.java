/* Stand-in for the Tingyun APM agent (com.networkbench, not served): replaces the agent whose calls
 * its bytecode injection left in the app. Records nothing; calls that wrap real work do that work. */
package com.networkbench.agent.impl.instrumentation;

import android.database.sqlite.SQLiteDatabase;

public class NBSSQLiteInstrumentation {
    public static void execSQL(SQLiteDatabase db, String sql) { db.execSQL(sql); }
}
