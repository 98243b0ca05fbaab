/*
 * Stand-in for io.realm.DynamicRealmObject of Realm Java 5: one row of the store read and written
 * by field name (a model instance, or a map for a table known by name only).
 */
package io.realm;


public class DynamicRealmObject {

    final RealmStore store;
    final RealmStore.Table table;
    final Object row;

    DynamicRealmObject(RealmStore store, RealmStore.Table table, Object row) {
        this.store = store;
        this.table = table;
        this.row = row;
    }

    /** A dynamic view of a managed object. */
    public DynamicRealmObject(RealmModel object) {
        RealmStore.Table t = RealmStore.tableOf(object);
        if (t == null) throw new IllegalArgumentException("An object managed by Realm must be provided. This is an unmanaged object.");
        this.store = t.store;
        this.table = t;
        this.row = object;
    }

    public String getType() {
        return table.name;
    }

    public String[] getFieldNames() {
        return table.columns.keySet().toArray(new String[0]);
    }

    public RealmFieldType getFieldType(String fieldName) {
        return column(fieldName).type;
    }

    private RealmStore.Column column(String fieldName) {
        RealmStore.Column c = table.columns.get(fieldName);
        if (c == null) throw new IllegalArgumentException("Illegal Argument: Field not found: " + fieldName);
        return c;
    }

    private Object value(String fieldName) {
        column(fieldName);
        synchronized (RealmStore.LOCK) {
            return store.get(row, fieldName);
        }
    }

    private Object nonNull(String fieldName) {
        Object v = value(fieldName);
        if (v == null) throw new IllegalArgumentException("Field '" + fieldName + "' is null.");
        return v;
    }

    public boolean isNull(String fieldName) {
        return value(fieldName) == null;
    }

    public long getLong(String fieldName) {
        return ((Number) nonNull(fieldName)).longValue();
    }

    public float getFloat(String fieldName) {
        return ((Number) nonNull(fieldName)).floatValue();
    }

    public double getDouble(String fieldName) {
        return ((Number) nonNull(fieldName)).doubleValue();
    }

    public boolean getBoolean(String fieldName) {
        return (Boolean) nonNull(fieldName);
    }

    public String getString(String fieldName) {
        return (String) value(fieldName);
    }

    public byte[] getBlob(String fieldName) {
        return (byte[]) value(fieldName);
    }

    public DynamicRealmObject getObject(String fieldName) {
        Object link = value(fieldName);
        if (link == null) return null;
        RealmStore.Table t = RealmStore.tableOf(link);
        return new DynamicRealmObject(store, t != null ? t : store.table(column(fieldName).linkTable), link);
    }

    private void put(String fieldName, Object value) {
        RealmStore.Column c = column(fieldName);
        if (value == null && c.required) throw new IllegalArgumentException("Field '" + fieldName + "' is required.");
        synchronized (RealmStore.LOCK) {
            // No write transaction is checked here, so a field can change at any time; Realm
            // throws IllegalStateException when a DynamicRealmObject is changed outside a write
            // transaction.
            store.set(row, fieldName, c.javaType == null ? value : RealmStore.coerce(value, c.javaType));
        }
    }

    public void setLong(String fieldName, long value) {
        put(fieldName, value);
    }

    public void setInt(String fieldName, int value) {
        put(fieldName, value);
    }

    public void setDouble(String fieldName, double value) {
        put(fieldName, value);
    }

    public void setBoolean(String fieldName, boolean value) {
        put(fieldName, value);
    }

    public void setString(String fieldName, String value) {
        put(fieldName, value);
    }

    public void setObject(String fieldName, DynamicRealmObject value) {
        RealmStore.Column c = column(fieldName);
        if (c.type != RealmFieldType.OBJECT) throw new IllegalArgumentException("Field '" + fieldName + "' is not a link.");
        synchronized (RealmStore.LOCK) {
            // Any row is taken as the link target. Realm throws IllegalArgumentException when the
            // object is unmanaged, belongs to another Realm, or is of a class other than the
            // field's link class.
            store.set(row, fieldName, value == null ? null : value.row);
        }
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof DynamicRealmObject && ((DynamicRealmObject) o).row == row;
    }

    @Override
    public int hashCode() {
        return System.identityHashCode(row);
    }
}
