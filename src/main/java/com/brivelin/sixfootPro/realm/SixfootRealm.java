/*
 * Holds one eagerly built Realm configuration and hands out, compacts and closes Realm instances
 * opened with it. The configuration uses the file sixfootRealm.realm in the main folder, schema
 * version REALM_VERSION and SixFootMigration.
 */
package com.brivelin.sixfootPro.realm;

import com.brivelin.sixfootPro.map.FilePathUtils;

import io.realm.Realm;
import io.realm.RealmConfiguration;

import java.io.File;

public class SixfootRealm {

    public static final int REALM_VERSION = 29;
    public static final String REALM_FILE_NAME = "sixfootRealm.realm";

    private static final SixfootRealm ourInstance = new SixfootRealm();

    public static SixfootRealm getInstance() {
        return ourInstance;
    }

    private final RealmConfiguration config;

    private SixfootRealm() {
        config = new RealmConfiguration.Builder()
                .schemaVersion(REALM_VERSION)
                .directory(new File(FilePathUtils.getMainFolder()))
                .name(REALM_FILE_NAME)
                .migration(new SixFootMigration())
                .build();
    }

    /**
     * 压缩
     */
    public boolean compactRealm() {
        return Realm.compactRealm(config);
    }


    /**
     * Realm instances are reference counted per thread. If this thread already holds one, getRealm
     * raises the count from 1 to 2. The first close brings it back to 1 and leaves the instance
     * open, so the second close brings it to 0.
     */
    public void closeRealm() {
        Realm realm = getInstance().getRealm();
        realm.close();
        if (!realm.isClosed()) {
            realm.close();
        }
    }


    /**
     * 需要手动执行关闭
     */
    public Realm getRealm() {
        return Realm.getInstance(config);
    }
}
