/*
 * Stand-in for io.realm.RealmObjectSchema of Realm Java 5: the columns of one table of the
 * in-memory store. Adding a column gives every existing row its default value; removing or
 * renaming one moves or drops the values; transform runs over every row.
 */
package io.realm;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class RealmObjectSchema {

    public interface Function {
        void apply(DynamicRealmObject obj);
    }

    private final RealmStore store;
    private final RealmStore.Table table;

    RealmObjectSchema(RealmStore store, RealmStore.Table table) {
        this.store = store;
        this.table = table;
    }

    public String getClassName() {
        return table.name;
    }

    public boolean hasField(String fieldName) {
        return table.columns.containsKey(fieldName);
    }

    private RealmStore.Column column(String fieldName) {
        RealmStore.Column c = table.columns.get(fieldName);
        if (c == null) throw new IllegalArgumentException("Field name doesn't exist on object '" + table.name + "': " + fieldName);
        return c;
    }

    private void checkNew(String fieldName) {
        if (fieldName == null || fieldName.isEmpty()) throw new IllegalArgumentException("Field name can not be null or empty");
        if (table.columns.containsKey(fieldName)) {
            throw new IllegalArgumentException("Field already exists in '" + table.name + "': " + fieldName);
        }
    }

    public RealmObjectSchema addField(String fieldName, Class<?> fieldType, FieldAttribute... attributes) {
        checkNew(fieldName);
        RealmStore.Column c = RealmStore.column(fieldName, fieldType);
        for (FieldAttribute a : attributes) {
            if (a == FieldAttribute.REQUIRED) c.required = true;
            if (a == FieldAttribute.INDEXED) c.indexed = true;
            if (a == FieldAttribute.PRIMARY_KEY) {
                if (table.primaryKey() != null) throw new IllegalStateException(table.name + " already has a primary key.");
                c.primaryKey = true;
                c.indexed = true;
            }
        }
        addColumn(c);
        return this;
    }

    public RealmObjectSchema addRealmObjectField(String fieldName, RealmObjectSchema objectSchema) {
        checkNew(fieldName);
        RealmStore.Column c = new RealmStore.Column();
        c.name = fieldName;
        c.type = RealmFieldType.OBJECT;
        c.linkTable = objectSchema.getClassName();
        addColumn(c);
        return this;
    }

    public RealmObjectSchema addRealmListField(String fieldName, Class<?> primitiveType) {
        checkNew(fieldName);
        RealmStore.Column c = new RealmStore.Column();
        c.name = fieldName;
        c.type = RealmStore.listType(primitiveType);
        addColumn(c);
        return this;
    }

    private void addColumn(RealmStore.Column c) {
        synchronized (RealmStore.LOCK) {
            table.columns.put(c.name, c);
            Object value = RealmStore.defaultValue(c);
            for (Object row : table.rows) {
                java.lang.reflect.Field f = row instanceof Map ? null : RealmStore.fields(row.getClass()).get(c.name);
                store.set(row, c.name, value == null && f != null ? RealmStore.zero(f.getType()) : value);
            }
        }
    }

    public RealmObjectSchema removeField(String fieldName) {
        RealmStore.Column c = column(fieldName);
        synchronized (RealmStore.LOCK) {
            table.columns.remove(fieldName);
            for (Object row : table.rows) dropValue(row, c);
        }
        return this;
    }

    public RealmObjectSchema renameField(String currentFieldName, String newFieldName) {
        RealmStore.Column c = column(currentFieldName);
        checkNew(newFieldName);
        synchronized (RealmStore.LOCK) {
            Map<String, RealmStore.Column> columns = new LinkedHashMap<>();
            for (RealmStore.Column each : table.columns.values()) {
                columns.put(each == c ? newFieldName : each.name, each);
            }
            List<Object> values = new ArrayList<>();
            for (Object row : table.rows) {
                values.add(store.get(row, currentFieldName));
                dropValue(row, c);
            }
            c.name = newFieldName;
            table.columns.clear();
            table.columns.putAll(columns);
            for (int i = 0; i < table.rows.size(); i++) store.set(table.rows.get(i), newFieldName, values.get(i));
        }
        return this;
    }

    /** A dropped column's value: gone from a map row or the extra values, back to the default in a model field. */
    private void dropValue(Object row, RealmStore.Column c) {
        if (row instanceof Map) {
            ((Map<?, ?>) row).remove(c.name);
        } else if (RealmStore.fields(row.getClass()).containsKey(c.name)) {
            store.set(row, c.name, RealmStore.zero(RealmStore.fields(row.getClass()).get(c.name).getType()));
        } else {
            Map<String, Object> more = store.extras.get(row);
            if (more != null) more.remove(c.name);
        }
    }

    public boolean isRequired(String fieldName) {
        return column(fieldName).required;
    }

    /** Making a field required turns its nulls into the default value. */
    public RealmObjectSchema setRequired(String fieldName, boolean required) {
        RealmStore.Column c = column(fieldName);
        synchronized (RealmStore.LOCK) {
            c.required = required;
            if (required) {
                Object fallback = RealmStore.defaultValue(c);
                for (Object row : table.rows) {
                    if (store.get(row, fieldName) == null) store.set(row, fieldName, fallback);
                }
            }
        }
        return this;
    }

    public RealmObjectSchema setNullable(String fieldName, boolean nullable) {
        return setRequired(fieldName, !nullable);
    }

    public RealmObjectSchema transform(Function function) {
        List<Object> rows;
        synchronized (RealmStore.LOCK) {
            rows = new ArrayList<>(table.rows);
        }
        for (Object row : rows) function.apply(new DynamicRealmObject(store, table, row));
        return this;
    }
}
