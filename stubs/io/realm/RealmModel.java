/*
 * Stand-in for io.realm.RealmModel of Realm Java 5: marks a class whose instances the in-memory
 * store (RealmStore) keeps as rows.
 */
package io.realm;

public interface RealmModel {
}
