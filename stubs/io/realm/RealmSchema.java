/*
 * Stand-in for io.realm.RealmSchema of Realm Java 5: the tables of the in-memory store by name, as a
 * migration edits them.
 */
package io.realm;

public class RealmSchema {

    private final RealmStore store;

    RealmSchema(RealmStore store) {
        this.store = store;
    }

    /** The table's schema, or null when the store has no such table. */
    public RealmObjectSchema get(String className) {
        RealmStore.Table t = store.table(className);
        return t == null ? null : new RealmObjectSchema(store, t);
    }

    public boolean contains(String className) {
        return store.table(className) != null;
    }

    /** A new empty table, known by name only until its class is used. */
    public RealmObjectSchema create(String className) {
        synchronized (RealmStore.LOCK) {
            if (store.tables.containsKey(className)) {
                throw new IllegalArgumentException("Class already exists: " + className);
            }
            RealmStore.Table t = new RealmStore.Table(store, className);
            store.tables.put(className, t);
            return new RealmObjectSchema(store, t);
        }
    }
}
