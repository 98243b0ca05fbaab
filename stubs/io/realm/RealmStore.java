/*
 * Stand-in for the storage core of Realm Java 5 (io.realm, native librealm-jni), which can't be
 * had here. An in-memory object store, one per Realm file path, kept for the life of the process.
 *
 * Rows of a table are the model instances themselves (managed objects = the stored instances, so a
 * setter called inside a transaction changes the store); a table known only by name (created by a
 * migration before its class was used) keeps its rows as maps until the class shows up. Fields are
 * found by reflection: every non-static, non-transient field of the model class without @Ignore is
 * a column.
 * A write transaction takes a snapshot of every row, so a cancel restores it and a commit can tell
 * which tables and objects changed, for the change listeners.
 */
package io.realm;

import android.os.Handler;
import android.os.Looper;

import io.realm.annotations.Ignore;
import io.realm.annotations.Index;
import io.realm.annotations.PrimaryKey;
import io.realm.annotations.Required;
import io.realm.exceptions.RealmException;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.IdentityHashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.locks.ReentrantLock;

final class RealmStore {

    /** Guards every store's tables and rows (short holds only; never held while waiting). */
    static final Object LOCK = new Object();
    private static final Map<String, RealmStore> STORES = new HashMap<>();
    /** Managed row (identity) -> its table. */
    private static final Map<Object, Table> MANAGED = new IdentityHashMap<>();
    private static final Map<Class<?>, Map<String, Field>> FIELDS = new ConcurrentHashMap<>();

    final String path;
    long schemaVersion = -1;
    final Map<String, Table> tables = new LinkedHashMap<>();
    /** Values of schema columns that the model class has no field for (added by a migration). */
    final Map<Object, Map<String, Object>> extras = new IdentityHashMap<>();
    final ReentrantLock writeLock = new ReentrantLock();
    /** Bumps on every added or removed row and on every commit and cancel. */
    long version;
    final List<Realm> open = new ArrayList<>();
    final List<Registration> listeners = new CopyOnWriteArrayList<>();
    private Snapshot snapshot;

    private RealmStore(String path) {
        this.path = path;
    }

    static RealmStore forPath(String path) {
        synchronized (LOCK) {
            RealmStore store = STORES.get(path);
            if (store == null) {
                store = new RealmStore(path);
                STORES.put(path, store);
            }
            return store;
        }
    }

    static RealmStore existing(String path) {
        synchronized (LOCK) {
            return STORES.get(path);
        }
    }

    // ---------------------------------------------------------------- schema

    static final class Column {
        String name;
        RealmFieldType type;
        Class<?> javaType;
        /** Table name of the linked class, for OBJECT and LIST of objects. */
        String linkTable;
        boolean required;
        boolean indexed;
        boolean primaryKey;

        Column copy() {
            Column c = new Column();
            c.name = name;
            c.type = type;
            c.javaType = javaType;
            c.linkTable = linkTable;
            c.required = required;
            c.indexed = indexed;
            c.primaryKey = primaryKey;
            return c;
        }
    }

    static final class Table {
        final RealmStore store;
        String name;
        Class<?> type;
        LinkedHashMap<String, Column> columns = new LinkedHashMap<>();
        List<Object> rows = new ArrayList<>();

        Table(RealmStore store, String name) {
            this.store = store;
            this.name = name;
        }

        Column primaryKey() {
            for (Column c : columns.values()) {
                if (c.primaryKey) return c;
            }
            return null;
        }
    }

    static String tableName(Class<?> type) {
        return type.getSimpleName();
    }

    /** The table of a model class, created (with its linked classes) on first use. */
    Table table(Class<?> type) {
        synchronized (LOCK) {
            String name = tableName(type);
            Table t = tables.get(name);
            if (t != null && t.type == type) return t;
            if (t == null) {
                t = new Table(this, name);
                t.type = type;
                tables.put(name, t);
                for (Field f : fields(type).values()) t.columns.put(f.getName(), column(f));
            } else {
                adopt(t, type);
            }
            for (Field f : fields(type).values()) {
                Class<?> linked = linkedClass(f);
                if (linked != null) table(linked);
            }
            return t;
        }
    }

    Table table(String name) {
        synchronized (LOCK) {
            return tables.get(name);
        }
    }

    /** A table known by name only (its rows are maps) gets its class: rows become instances. */
    private Map<Object, Object> adopt(Table t, Class<?> type) {
        t.type = type;
        Map<Object, Object> replaced = new IdentityHashMap<>();
        List<Object> rows = new ArrayList<>();
        for (Object row : t.rows) {
            if (row instanceof Map) {
                Object instance = newInstance(type);
                @SuppressWarnings("unchecked") Map<String, Object> values = (Map<String, Object>) row;
                MANAGED.remove(row);
                MANAGED.put(instance, t);
                if (instance instanceof RealmObject) ((RealmObject) instance).managedOnce = true;
                for (Map.Entry<String, Object> e : values.entrySet()) set(instance, e.getKey(), e.getValue());
                replaced.put(row, instance);
                rows.add(instance);
            } else {
                rows.add(row);
            }
        }
        t.rows = rows;
        if (replaced.isEmpty()) return replaced;
        for (Table other : tables.values()) {
            for (Column c : other.columns.values()) {
                if (!t.name.equals(c.linkTable)) continue;
                for (Object row : other.rows) {
                    Object v = get(row, c.name);
                    if (v instanceof List) {
                        @SuppressWarnings("unchecked") List<Object> list = (List<Object>) v;
                        list.replaceAll(o -> replaced.getOrDefault(o, o));
                    } else if (v != null && replaced.containsKey(v)) {
                        set(row, c.name, replaced.get(v));
                    }
                }
            }
        }
        return replaced;
    }

    static Map<String, Field> fields(Class<?> type) {
        Map<String, Field> cached = FIELDS.get(type);
        if (cached != null) return cached;
        List<Class<?>> chain = new ArrayList<>();
        for (Class<?> c = type; c != null && c != Object.class && c != RealmObject.class; c = c.getSuperclass()) {
            chain.add(0, c);
        }
        Map<String, Field> out = new LinkedHashMap<>();
        for (Class<?> c : chain) {
            for (Field f : c.getDeclaredFields()) {
                int m = f.getModifiers();
                if (Modifier.isStatic(m) || Modifier.isTransient(m) || f.isSynthetic() || f.isAnnotationPresent(Ignore.class)) continue;
                f.setAccessible(true);
                out.put(f.getName(), f);
            }
        }
        FIELDS.put(type, out);
        return out;
    }

    private static Class<?> linkedClass(Field f) {
        if (RealmModel.class.isAssignableFrom(f.getType())) return f.getType();
        if (RealmList.class.isAssignableFrom(f.getType())) {
            Class<?> element = listElement(f);
            if (element != null && RealmModel.class.isAssignableFrom(element)) return element;
        }
        return null;
    }

    private static Class<?> listElement(Field f) {
        Type g = f.getGenericType();
        if (g instanceof ParameterizedType) {
            Type a = ((ParameterizedType) g).getActualTypeArguments()[0];
            if (a instanceof Class) return (Class<?>) a;
        }
        return null;
    }

    private static Column column(Field f) {
        Column c = new Column();
        c.name = f.getName();
        c.javaType = f.getType();
        c.primaryKey = f.isAnnotationPresent(PrimaryKey.class);
        c.indexed = c.primaryKey || f.isAnnotationPresent(Index.class);
        c.required = f.getType().isPrimitive() || f.isAnnotationPresent(Required.class);
        if (RealmList.class.isAssignableFrom(f.getType())) {
            Class<?> element = listElement(f);
            if (element != null && RealmModel.class.isAssignableFrom(element)) {
                c.type = RealmFieldType.LIST;
                c.linkTable = tableName(element);
            } else {
                c.type = listType(element);
            }
        } else {
            c.type = fieldType(f.getType());
            if (c.type == RealmFieldType.OBJECT) c.linkTable = tableName(f.getType());
        }
        return c;
    }

    /** Column for a field a migration adds by class (primitive classes give required columns). */
    static Column column(String name, Class<?> javaType) {
        Column c = new Column();
        c.name = name;
        c.javaType = javaType;
        c.type = fieldType(javaType);
        c.required = javaType.isPrimitive();
        return c;
    }

    static RealmFieldType fieldType(Class<?> t) {
        if (t == boolean.class || t == Boolean.class) return RealmFieldType.BOOLEAN;
        if (t == long.class || t == Long.class || t == int.class || t == Integer.class
                || t == short.class || t == Short.class || t == byte.class || t == Byte.class) {
            return RealmFieldType.INTEGER;
        }
        if (t == float.class || t == Float.class) return RealmFieldType.FLOAT;
        if (t == double.class || t == Double.class) return RealmFieldType.DOUBLE;
        if (t == String.class) return RealmFieldType.STRING;
        if (t == byte[].class) return RealmFieldType.BINARY;
        if (t == Date.class) return RealmFieldType.DATE;
        if (RealmModel.class.isAssignableFrom(t)) return RealmFieldType.OBJECT;
        throw new IllegalArgumentException("Realm doesn't support this field type: " + t.getName());
    }

    static RealmFieldType listType(Class<?> element) {
        if (element == null) return RealmFieldType.LIST;
        switch (fieldType(element)) {
            case BOOLEAN: return RealmFieldType.BOOLEAN_LIST;
            case INTEGER: return RealmFieldType.INTEGER_LIST;
            case FLOAT: return RealmFieldType.FLOAT_LIST;
            case DOUBLE: return RealmFieldType.DOUBLE_LIST;
            case STRING: return RealmFieldType.STRING_LIST;
            case BINARY: return RealmFieldType.BINARY_LIST;
            case DATE: return RealmFieldType.DATE_LIST;
            default: return RealmFieldType.LIST;
        }
    }

    /** The value a new column starts with in existing rows. */
    static Object defaultValue(Column c) {
        switch (c.type) {
            case BOOLEAN: return c.required ? Boolean.FALSE : null;
            case INTEGER: return c.required ? coerce(0L, c.javaType) : null;
            case FLOAT: return c.required ? 0f : null;
            case DOUBLE: return c.required ? 0d : null;
            case STRING: return c.required ? "" : null;
            case BINARY: return c.required ? new byte[0] : null;
            case OBJECT: case DATE: return null;
            default: return new RealmList<>();
        }
    }

    /** The value of a Java field no column holds: zero, false or null. */
    static Object zero(Class<?> t) {
        if (!t.isPrimitive()) return null;
        return t == boolean.class ? Boolean.FALSE : coerce(0, t);
    }

    static Object newInstance(Class<?> type) {
        try {
            Constructor<?> ctor = type.getDeclaredConstructor();
            ctor.setAccessible(true);
            return ctor.newInstance();
        } catch (ReflectiveOperationException e) {
            throw new RealmException("Could not create an instance of " + type.getName(), e);
        }
    }

    // ---------------------------------------------------------------- values

    /** A column's value in a row; "a.b" follows the link a. */
    Object get(Object row, String field) {
        int dot = field.indexOf('.');
        if (dot > 0) {
            Object link = get(row, field.substring(0, dot));
            return link == null ? null : get(link, field.substring(dot + 1));
        }
        if (row instanceof Map) return ((Map<?, ?>) row).get(field);
        Field f = fields(row.getClass()).get(field);
        if (f == null) {
            Map<String, Object> more = extras.get(row);
            if (more != null && more.containsKey(field)) return more.get(field);
            Table t = MANAGED.get(row);
            if (t != null && t.columns.containsKey(field)) return null;
            throw new IllegalArgumentException("Invalid field name: '" + field + "' in " + row.getClass().getSimpleName());
        }
        try {
            return f.get(row);
        } catch (IllegalAccessException e) {
            throw new RealmException(e.getMessage(), e);
        }
    }

    void set(Object row, String field, Object value) {
        if (row instanceof Map) {
            @SuppressWarnings("unchecked") Map<String, Object> map = (Map<String, Object>) row;
            map.put(field, value);
            return;
        }
        Field f = fields(row.getClass()).get(field);
        if (f == null) {
            extras.computeIfAbsent(row, k -> new HashMap<>()).put(field, value);
            return;
        }
        if (value instanceof Map && RealmModel.class.isAssignableFrom(f.getType())) {
            // a row of a table known by name only, handed to a typed link: type its table now
            Table t = MANAGED.get(value);
            if (t != null) value = adopt(t, f.getType()).getOrDefault(value, value);
        }
        try {
            f.set(row, coerce(value, f.getType()));
        } catch (IllegalAccessException e) {
            throw new RealmException(e.getMessage(), e);
        }
    }

    static Object coerce(Object v, Class<?> t) {
        if (v == null) {
            if (t.isPrimitive()) throw new IllegalArgumentException("Trying to set non-nullable field to null.");
            return null;
        }
        if (v instanceof Number) {
            Number n = (Number) v;
            if (t == long.class || t == Long.class) return n.longValue();
            if (t == int.class || t == Integer.class) return n.intValue();
            if (t == short.class || t == Short.class) return n.shortValue();
            if (t == byte.class || t == Byte.class) return n.byteValue();
            if (t == double.class || t == Double.class) return n.doubleValue();
            if (t == float.class || t == Float.class) return n.floatValue();
        }
        return v;
    }

    // ---------------------------------------------------------------- rows

    static Table tableOf(Object row) {
        synchronized (LOCK) {
            return row == null ? null : MANAGED.get(row);
        }
    }

    static boolean isManaged(Object row) {
        return tableOf(row) != null;
    }

    /**
     * The given instance itself becomes the row, and stored values change through plain field
     * writes. So a model setter changes stored data with no check for an open transaction, unlike
     * Realm, whose managed objects throw IllegalStateException when modified outside a write
     * transaction.
     */
    void add(Table t, Object row) {
        synchronized (LOCK) {
            t.rows.add(row);
            MANAGED.put(row, t);
            if (row instanceof RealmObject) ((RealmObject) row).managedOnce = true;
            version++;
        }
    }

    Object findByPrimaryKey(Table t, Object key) {
        Column pk = t.primaryKey();
        if (pk == null) return null;
        synchronized (LOCK) {
            for (Object row : t.rows) {
                if (RealmQuery.equal(get(row, pk.name), key, true)) return row;
            }
        }
        return null;
    }

    /** Removes rows; links to them become null and lists drop them, as in Realm. */
    void remove(Collection<?> rows) {
        if (rows.isEmpty()) return;
        synchronized (LOCK) {
            Map<Object, Boolean> gone = new IdentityHashMap<>();
            Set<String> names = new java.util.HashSet<>();
            for (Object row : rows) {
                Table t = MANAGED.remove(row);
                if (t == null || t.store != this) continue;
                gone.put(row, Boolean.TRUE);
                names.add(t.name);
                extras.remove(row);
            }
            if (gone.isEmpty()) return;
            for (Table t : tables.values()) {
                if (names.contains(t.name)) t.rows.removeIf(gone::containsKey);
                for (Column c : t.columns.values()) {
                    if (c.linkTable == null || !names.contains(c.linkTable)) continue;
                    for (Object row : t.rows) {
                        Object v = get(row, c.name);
                        if (v instanceof List) ((List<?>) v).removeIf(gone::containsKey);
                        else if (v != null && gone.containsKey(v)) set(row, c.name, null);
                    }
                }
            }
            version++;
        }
    }

    // ---------------------------------------------------------------- transactions

    private static final class ListState {
        final List<?> list;
        final List<Object> content;

        ListState(List<?> list) {
            this.list = list;
            this.content = new ArrayList<>(list);
        }

        boolean same(Object now) {
            return now == list && content.equals(list);
        }
    }

    private static final class Snapshot {
        final Map<String, Table> tables = new LinkedHashMap<>();
        final Map<Table, LinkedHashMap<String, Column>> columns = new IdentityHashMap<>();
        final Map<Table, List<Object>> rows = new IdentityHashMap<>();
        final Map<Table, Class<?>> types = new IdentityHashMap<>();
        final Map<Object, Object[]> values = new IdentityHashMap<>();
        final Map<Object, Map<String, Object>> extras = new IdentityHashMap<>();
    }

    private static Object keep(Object v) {
        return v instanceof List ? new ListState((List<?>) v) : v;
    }

    private Object[] valuesOf(Object row) {
        if (row instanceof Map) {
            Map<?, ?> map = (Map<?, ?>) row;
            Object[] out = new Object[map.size() * 2];
            int i = 0;
            for (Map.Entry<?, ?> e : map.entrySet()) {
                out[i++] = e.getKey();
                out[i++] = keep(e.getValue());
            }
            return out;
        }
        Collection<Field> fs = fields(row.getClass()).values();
        Object[] out = new Object[fs.size()];
        int i = 0;
        for (Field f : fs) {
            try {
                out[i++] = keep(f.get(row));
            } catch (IllegalAccessException e) {
                throw new RealmException(e.getMessage(), e);
            }
        }
        return out;
    }

    void begin() {
        synchronized (LOCK) {
            Snapshot s = new Snapshot();
            s.tables.putAll(tables);
            for (Table t : tables.values()) {
                LinkedHashMap<String, Column> cols = new LinkedHashMap<>();
                for (Column c : t.columns.values()) cols.put(c.name, c.copy());
                s.columns.put(t, cols);
                s.rows.put(t, new ArrayList<>(t.rows));
                s.types.put(t, t.type);
                for (Object row : t.rows) s.values.put(row, valuesOf(row));
            }
            for (Map.Entry<Object, Map<String, Object>> e : extras.entrySet()) {
                s.extras.put(e.getKey(), new HashMap<>(e.getValue()));
            }
            snapshot = s;
        }
    }

    /** What a commit changed: table names and objects (identity). */
    static final class Changes {
        final Set<String> tables = new java.util.HashSet<>();
        final Map<Object, Boolean> objects = new IdentityHashMap<>();
    }

    Changes commit() {
        synchronized (LOCK) {
            Changes changes = new Changes();
            Snapshot s = snapshot;
            snapshot = null;
            for (Table t : tables.values()) {
                List<Object> before = s.rows.get(t);
                if (before == null) {
                    changes.tables.add(t.name);
                    for (Object row : t.rows) changes.objects.put(row, Boolean.TRUE);
                    continue;
                }
                Map<Object, Boolean> was = new IdentityHashMap<>();
                for (Object row : before) was.put(row, Boolean.TRUE);
                Map<Object, Boolean> is = new IdentityHashMap<>();
                for (Object row : t.rows) {
                    is.put(row, Boolean.TRUE);
                    Object[] old = s.values.get(row);
                    if (!was.containsKey(row) || old == null || changed(old, row)
                            || !Objects.equals(s.extras.get(row), extras.get(row))) {
                        changes.tables.add(t.name);
                        changes.objects.put(row, Boolean.TRUE);
                    }
                }
                for (Object row : before) {
                    if (!is.containsKey(row)) {
                        changes.tables.add(t.name);
                        changes.objects.put(row, Boolean.TRUE);
                    }
                }
                if (!s.columns.get(t).keySet().equals(t.columns.keySet())) changes.tables.add(t.name);
            }
            version++;
            return changes;
        }
    }

    /** Whether a row's values differ from those kept at the start of the transaction. */
    private boolean changed(Object[] old, Object row) {
        Object[] now = valuesOf(row);
        if (old.length != now.length) return true;
        for (int i = 0; i < old.length; i++) {
            if (old[i] instanceof ListState) {
                Object cur = now[i] instanceof ListState ? ((ListState) now[i]).list : now[i];
                if (!((ListState) old[i]).same(cur)) return true;
            } else if (!Objects.deepEquals(old[i], now[i])) {
                return true;
            }
        }
        return false;
    }

    void cancel() {
        synchronized (LOCK) {
            Snapshot s = snapshot;
            snapshot = null;
            for (Table t : tables.values()) {
                for (Object row : t.rows) MANAGED.remove(row);
            }
            tables.clear();
            tables.putAll(s.tables);
            extras.clear();
            extras.putAll(s.extras);
            for (Table t : tables.values()) {
                t.columns = s.columns.get(t);
                t.rows = s.rows.get(t);
                t.type = s.types.get(t);
                for (Object row : t.rows) {
                    MANAGED.put(row, t);
                    restore(row, s.values.get(row));
                }
            }
            version++;
        }
    }

    @SuppressWarnings("unchecked")
    private static void restore(Object row, Object[] values) {
        if (row instanceof Map) {
            Map<String, Object> map = (Map<String, Object>) row;
            map.clear();
            for (int i = 0; i < values.length; i += 2) map.put((String) values[i], restored(values[i + 1]));
            return;
        }
        int i = 0;
        for (Field f : fields(row.getClass()).values()) {
            try {
                f.set(row, restored(values[i++]));
            } catch (IllegalAccessException e) {
                throw new RealmException(e.getMessage(), e);
            }
        }
    }

    @SuppressWarnings("unchecked")
    private static Object restored(Object v) {
        if (!(v instanceof ListState)) return v;
        ListState st = (ListState) v;
        List<Object> list = (List<Object>) st.list;
        list.clear();
        list.addAll(st.content);
        return list;
    }

    // ---------------------------------------------------------------- listeners

    /** A change listener and the looper of the thread that added it. */
    static final class Registration {
        final Object target;
        final RealmChangeListener<Object> listener;
        final Realm realm;
        final Handler handler;

        @SuppressWarnings("unchecked")
        Registration(Object target, RealmChangeListener<?> listener, Realm realm) {
            if (listener == null) throw new IllegalArgumentException("Listener should not be null");
            Looper looper = Looper.myLooper();
            if (looper == null) {
                throw new IllegalStateException("Realm cannot be automatically updated on a thread without a looper.");
            }
            this.target = target;
            this.listener = (RealmChangeListener<Object>) listener;
            this.realm = realm;
            this.handler = new Handler(looper);
        }

        void deliver() {
            if (realm.isClosed()) return;
            if (handler.getLooper() == Looper.myLooper()) {
                listener.onChange(target);
            } else {
                handler.post(() -> {
                    if (!realm.isClosed()) listener.onChange(target);
                });
            }
        }
    }

    void addListener(Object target, RealmChangeListener<?> listener, Realm realm) {
        listeners.add(new Registration(target, listener, realm));
    }

    void removeListener(Object target, RealmChangeListener<?> listener) {
        for (Registration r : listeners) {
            if (r.target == target && (listener == null || r.listener == listener)) listeners.remove(r);
        }
    }

    void removeListeners(Realm realm) {
        for (Registration r : listeners) {
            if (r.realm == realm) listeners.remove(r);
        }
    }

    /** After a commit: the Realm listeners always, results and objects when their rows changed. */
    void notify(Changes changes) {
        for (Registration r : listeners) {
            Object target = r.target;
            boolean fire;
            if (target instanceof Realm) {
                fire = true;
            } else if (target instanceof RealmResults) {
                // A results listener fires on any commit that touched its table, even when only
                // rows outside its query changed, while Realm calls a RealmResults listener only
                // when the results themselves changed.
                fire = changes.tables.contains(((RealmResults<?>) target).tableName());
            } else {
                fire = changes.objects.containsKey(target);
            }
            if (fire) r.deliver();
        }
    }
}
