/*
 * Adapts SQLiteOpenHelper so that an agent supplies the database name and version and receives the
 * create, upgrade and open callbacks.
 */
package com.brivelin.sixfoot.utils.dbutil;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class CoreDataBaseHelper extends SQLiteOpenHelper {
    private IDatabaseHelperAgent agent;

    public CoreDataBaseHelper(Context paramContext,IDatabaseHelperAgent mHelperAgent) {
        // The agent is used before the field is set, so a null agent fails here. The cursor
        // factory passed to the superclass is always null.
        super(paramContext, mHelperAgent.getDatabaseName(),
                null, mHelperAgent.getVersion());
        agent=mHelperAgent;
    }


    @Override
    public void onCreate(SQLiteDatabase db) {

        if (agent!=null) {
            agent.onCreate(db);
        }
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        if (agent!=null) {
            agent.onUpgrade(db,oldVersion,newVersion);
        }
    }

    @Override
    public void onOpen(SQLiteDatabase db) {
        // The superclass runs its open step before the agent's onOpen.
        super.onOpen(db);
        if (agent!=null) {
            agent.onOpen(db);
        }
    }


}
