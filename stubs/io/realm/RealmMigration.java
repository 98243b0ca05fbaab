/*
 * Stand-in for io.realm.RealmMigration of Realm Java 5: run by Realm.getInstance when a
 * configuration asks for a newer schema version than the store holds.
 */
package io.realm;

public interface RealmMigration {
    void migrate(DynamicRealm realm, long oldVersion, long newVersion);
}
