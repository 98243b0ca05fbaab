/*
 * Stand-in for io.realm.DynamicRealm of Realm Java 5: the store seen by table names instead of
 * classes, as a migration gets it (inside the migration's write transaction).
 */
package io.realm;

import io.realm.exceptions.RealmException;

import java.util.LinkedHashMap;

public class DynamicRealm {

    final RealmStore store;
    private final Realm realm;

    DynamicRealm(RealmStore store, Realm realm) {
        this.store = store;
        this.realm = realm;
    }

    public RealmSchema getSchema() {
        // Each call builds a new RealmSchema over the store, whereas Realm's DynamicRealm hands
        // back the one schema object it holds.
        return new RealmSchema(store);
    }

    public RealmQuery<DynamicRealmObject> where(String className) {
        RealmStore.Table t = table(className);
        return new RealmQuery<>(realm, store, t, DynamicRealmObject.class, null, true);
    }

    public DynamicRealmObject createObject(String className) {
        RealmStore.Table t = table(className);
        if (t.primaryKey() != null) {
            throw new RealmException("'" + className + "' has a primary key, use 'createObject(String, Object)' instead.");
        }
        return new DynamicRealmObject(store, t, newRow(t));
    }

    public DynamicRealmObject createObject(String className, Object primaryKeyValue) {
        RealmStore.Table t = table(className);
        RealmStore.Column pk = t.primaryKey();
        if (pk == null) throw new RealmException("'" + className + "' has no primary key defined.");
        if (store.findByPrimaryKey(t, primaryKeyValue) != null) {
            throw new RealmException("Primary key value already exists: " + primaryKeyValue + " .");
        }
        Object row = newRow(t);
        store.set(row, pk.name, RealmStore.coerce(primaryKeyValue, pk.javaType));
        return new DynamicRealmObject(store, t, row);
    }

    private RealmStore.Table table(String className) {
        RealmStore.Table t = store.table(className);
        if (t == null) throw new IllegalArgumentException("Class '" + className + "' does not exist.");
        return t;
    }

    /** A new row with every column at its default value. */
    private Object newRow(RealmStore.Table t) {
        Object row = t.type != null ? RealmStore.newInstance(t.type) : new LinkedHashMap<String, Object>();
        for (RealmStore.Column c : t.columns.values()) {
            if (t.type == null || !RealmStore.fields(t.type).containsKey(c.name)) store.set(row, c.name, RealmStore.defaultValue(c));
        }
        store.add(t, row);
        return row;
    }
}
