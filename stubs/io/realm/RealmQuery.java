/*
 * Stand-in for io.realm.RealmQuery of Realm Java 5: builds a filter over one table of the in-memory
 * store (conditions are ANDed; or() splits the current group into alternatives, beginGroup/endGroup
 * nest, not() negates the next condition or group), then sorts, takes distinct values, limits, and
 * finds or aggregates. Field names may follow links ("weatherTable.city").
 */
package io.realm;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.Deque;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;
import java.util.function.Predicate;

public class RealmQuery<E> {

    /** OR over terms, each term an AND over conditions. */
    private static final class Group implements Predicate<Object> {
        final List<List<Predicate<Object>>> terms = new ArrayList<>();
        final boolean negated;

        Group(boolean negated) {
            this.negated = negated;
            terms.add(new ArrayList<>());
        }

        @Override
        public boolean test(Object row) {
            boolean any = false;
            for (List<Predicate<Object>> term : terms) {
                boolean all = true;
                for (Predicate<Object> p : term) {
                    if (!p.test(row)) {
                        all = false;
                        break;
                    }
                }
                if (all) {
                    any = true;
                    break;
                }
            }
            return negated != any;
        }
    }

    final Realm realm;
    final RealmStore store;
    final RealmStore.Table table;
    final Class<E> clazz;
    /** Rows this query starts from (a RealmResults' rows), or null for the whole table. */
    private final List<Object> base;
    final boolean dynamic;
    private final Deque<Group> groups = new ArrayDeque<>();
    private boolean negateNext;
    private final List<String> sortFields = new ArrayList<>();
    private final List<Sort> sortOrders = new ArrayList<>();
    private final List<String> distinctFields = new ArrayList<>();
    private long limit = -1;

    RealmQuery(Realm realm, RealmStore.Table table, Class<E> clazz, List<Object> base) {
        this(realm, realm.store, table, clazz, base, false);
    }

    RealmQuery(Realm realm, RealmStore store, RealmStore.Table table, Class<E> clazz, List<Object> base, boolean dynamic) {
        this.realm = realm;
        this.store = store;
        this.table = table;
        this.clazz = clazz;
        this.base = base;
        this.dynamic = dynamic;
        groups.push(new Group(false));
    }

    /** A copy that keeps the filter and replaces the order (for RealmResults.sort). */
    RealmQuery<E> withSort(String[] fields, Sort[] orders) {
        RealmQuery<E> q = new RealmQuery<>(realm, store, table, clazz, base, dynamic);
        q.groups.clear();
        q.groups.addAll(groups);
        q.distinctFields.addAll(distinctFields);
        q.limit = limit;
        q.sortFields.addAll(Arrays.asList(fields));
        q.sortOrders.addAll(Arrays.asList(orders));
        return q;
    }

    String tableName() {
        return table.name;
    }

    // ---------------------------------------------------------------- building

    private RealmQuery<E> add(final String field, final Predicate<Object> test) {
        checkField(field);
        final boolean negate = negateNext;
        negateNext = false;
        Predicate<Object> p = row -> negate != test.test(store.get(row, field));
        current().add(p);
        return this;
    }

    private List<Predicate<Object>> current() {
        Group g = groups.peek();
        return g.terms.get(g.terms.size() - 1);
    }

    private void checkField(String field) {
        // Only the name before the first dot is checked, so a bad later step in a link path is not
        // rejected here. Realm rejects an unknown name anywhere in the path as soon as the
        // condition is added.
        String first = field.contains(".") ? field.substring(0, field.indexOf('.')) : field;
        if (!table.columns.containsKey(first)) {
            throw new IllegalArgumentException("Invalid query: field '" + first + "' not found in class '" + table.name + "'.");
        }
    }

    public RealmQuery<E> beginGroup() {
        Group g = new Group(negateNext);
        negateNext = false;
        current().add(g);
        groups.push(g);
        return this;
    }

    public RealmQuery<E> endGroup() {
        if (groups.size() < 2) throw new UnsupportedOperationException("endGroup() without beginGroup()");
        groups.pop();
        return this;
    }

    public RealmQuery<E> or() {
        Group g = groups.peek();
        if (g.terms.get(g.terms.size() - 1).isEmpty()) throw new UnsupportedOperationException("Missing left-hand side of OR");
        g.terms.add(new ArrayList<>());
        return this;
    }

    public RealmQuery<E> not() {
        negateNext = !negateNext;
        return this;
    }

    /**
     * This single Object overload takes a value of any type, including a model, which is compared
     * by identity. Realm 5 has only typed overloads (String, Boolean, Byte, Short, Integer, Long,
     * Float, Double, Date, byte[]) and no condition on a linked object itself.
     */
    public RealmQuery<E> equalTo(String field, Object value) {
        return add(field, v -> equal(v, value, true));
    }

    public RealmQuery<E> equalTo(String field, String value, Case casing) {
        return add(field, v -> equal(v, value, casing != Case.INSENSITIVE));
    }

    public RealmQuery<E> notEqualTo(String field, Object value) {
        return add(field, v -> !equal(v, value, true));
    }

    public RealmQuery<E> notEqualTo(String field, String value, Case casing) {
        return add(field, v -> !equal(v, value, casing != Case.INSENSITIVE));
    }

    public RealmQuery<E> in(String field, Object[] values) {
        if (values == null || values.length == 0) throw new IllegalArgumentException("Non-empty 'values' must be provided.");
        return add(field, v -> {
            for (Object value : values) if (equal(v, value, true)) return true;
            return false;
        });
    }

    public RealmQuery<E> in(String field, String[] values, Case casing) {
        if (values == null || values.length == 0) throw new IllegalArgumentException("Non-empty 'values' must be provided.");
        return add(field, v -> {
            for (Object value : values) if (equal(v, value, casing != Case.INSENSITIVE)) return true;
            return false;
        });
    }

    /**
     * These range conditions, and between, accept any Comparable of the same class as the column
     * value, strings included. Realm 5 offers them only for numeric and Date fields.
     */
    public RealmQuery<E> greaterThan(String field, Object value) {
        return add(field, v -> v != null && compare(v, value) > 0);
    }

    public RealmQuery<E> greaterThanOrEqualTo(String field, Object value) {
        return add(field, v -> v != null && compare(v, value) >= 0);
    }

    public RealmQuery<E> lessThan(String field, Object value) {
        return add(field, v -> v != null && compare(v, value) < 0);
    }

    public RealmQuery<E> lessThanOrEqualTo(String field, Object value) {
        return add(field, v -> v != null && compare(v, value) <= 0);
    }

    public RealmQuery<E> between(String field, Object from, Object to) {
        return add(field, v -> v != null && compare(v, from) >= 0 && compare(v, to) <= 0);
    }

    public RealmQuery<E> contains(String field, String value) {
        return contains(field, value, Case.SENSITIVE);
    }

    public RealmQuery<E> contains(String field, String value, Case casing) {
        return add(field, v -> v instanceof String && fold((String) v, casing).contains(fold(value, casing)));
    }

    public RealmQuery<E> beginsWith(String field, String value) {
        return beginsWith(field, value, Case.SENSITIVE);
    }

    public RealmQuery<E> beginsWith(String field, String value, Case casing) {
        return add(field, v -> v instanceof String && fold((String) v, casing).startsWith(fold(value, casing)));
    }

    public RealmQuery<E> endsWith(String field, String value) {
        return endsWith(field, value, Case.SENSITIVE);
    }

    public RealmQuery<E> endsWith(String field, String value, Case casing) {
        return add(field, v -> v instanceof String && fold((String) v, casing).endsWith(fold(value, casing)));
    }

    /** '*' matches any run of characters, '?' one character. */
    public RealmQuery<E> like(String field, String value) {
        return like(field, value, Case.SENSITIVE);
    }

    public RealmQuery<E> like(String field, String value, Case casing) {
        final String pattern = fold(value, casing);
        return add(field, v -> v instanceof String && wildcard(fold((String) v, casing), 0, pattern, 0));
    }

    public RealmQuery<E> isNull(String field) {
        return add(field, v -> v == null);
    }

    public RealmQuery<E> isNotNull(String field) {
        return add(field, v -> v != null);
    }

    public RealmQuery<E> sort(String field) {
        return sort(field, Sort.ASCENDING);
    }

    public RealmQuery<E> sort(String field, Sort order) {
        checkField(field);
        sortFields.add(field);
        sortOrders.add(order);
        return this;
    }

    public RealmQuery<E> sort(String field1, Sort order1, String field2, Sort order2) {
        return sort(field1, order1).sort(field2, order2);
    }

    public RealmQuery<E> sort(String[] fields, Sort[] orders) {
        if (fields.length != orders.length) throw new IllegalArgumentException("Number of fields and sort orders do not match.");
        for (int i = 0; i < fields.length; i++) sort(fields[i], orders[i]);
        return this;
    }

    public RealmQuery<E> distinct(String field, String... more) {
        checkField(field);
        distinctFields.add(field);
        for (String f : more) {
            checkField(f);
            distinctFields.add(f);
        }
        return this;
    }

    public RealmQuery<E> limit(long limit) {
        if (limit < 1) throw new IllegalArgumentException("Only positive numbers above 0 are allowed. Yours was: " + limit);
        this.limit = limit;
        return this;
    }

    // ---------------------------------------------------------------- running

    /** The matching rows in order. */
    List<Object> evaluate() {
        List<Object> rows;
        synchronized (RealmStore.LOCK) {
            if (base == null) {
                rows = new ArrayList<>(table.rows);
            } else {
                rows = new ArrayList<>();
                for (Object row : base) if (RealmStore.tableOf(row) == table) rows.add(row);
            }
            Group root = groups.peekLast();
            rows.removeIf(row -> !root.test(row));
            // Here the steps always run as sort, then distinct, then limit, whatever order the
            // calls were made in. Realm applies sort, distinct and limit in the order they were
            // added to the query, which can change the result.
            if (!sortFields.isEmpty()) rows.sort(comparator());
            if (!distinctFields.isEmpty()) {
                Set<List<Object>> seen = new HashSet<>();
                rows.removeIf(row -> {
                    List<Object> key = new ArrayList<>();
                    for (String f : distinctFields) {
                        Object v = store.get(row, f);
                        key.add(v instanceof byte[] ? Arrays.toString((byte[]) v) : v);
                    }
                    return !seen.add(key);
                });
            }
        }
        if (limit >= 0 && rows.size() > limit) rows = new ArrayList<>(rows.subList(0, (int) limit));
        return rows;
    }

    private Comparator<Object> comparator() {
        return (a, b) -> {
            for (int i = 0; i < sortFields.size(); i++) {
                Object va = store.get(a, sortFields.get(i));
                Object vb = store.get(b, sortFields.get(i));
                int c = va == null ? (vb == null ? 0 : -1) : vb == null ? 1 : compare(va, vb);
                if (c != 0) return sortOrders.get(i) == Sort.DESCENDING ? -c : c;
            }
            return 0;
        };
    }

    public RealmResults<E> findAll() {
        realm.checkOpen();
        return new RealmResults<>(this, true);
    }

    /** Loads on this thread's looper; listeners added before then hear of the load. */
    public RealmResults<E> findAllAsync() {
        realm.checkOpen();
        RealmResults<E> results = new RealmResults<>(this, false);
        results.loadLater();
        return results;
    }

    @SuppressWarnings("unchecked")
    public E findFirst() {
        realm.checkOpen();
        List<Object> rows = evaluate();
        if (rows.isEmpty()) return null;
        return (E) RealmResults.wrap(this, rows.get(0));
    }

    public long count() {
        realm.checkOpen();
        return evaluate().size();
    }

    public Number max(String field) {
        return aggregate(evaluate(), field, 1);
    }

    public Number min(String field) {
        return aggregate(evaluate(), field, -1);
    }

    public Number sum(String field) {
        return aggregate(evaluate(), field, 0);
    }

    public double average(String field) {
        return average(evaluate(), field);
    }

    // ---------------------------------------------------------------- aggregates (also used by RealmResults)

    Number aggregate(List<Object> rows, String field, int kind) {
        realm.checkOpen();
        RealmStore.Column c = numericColumn(field);
        if (kind != 0) {
            Object v = extreme(rows, field, kind);
            if (v == null) return null;
            return c.type == RealmFieldType.INTEGER ? (Number) ((Number) v).longValue()
                    : c.type == RealmFieldType.FLOAT ? (Number) ((Number) v).floatValue() : (Number) ((Number) v).doubleValue();
        }
        if (c.type == RealmFieldType.INTEGER) {
            long s = 0;
            for (Object row : rows) {
                Object v = store.get(row, field);
                if (v != null) s += ((Number) v).longValue();
            }
            return s;
        }
        double s = 0;
        for (Object row : rows) {
            Object v = store.get(row, field);
            if (v != null) s += ((Number) v).doubleValue();
        }
        return s;
    }

    double average(List<Object> rows, String field) {
        realm.checkOpen();
        numericColumn(field);
        double s = 0;
        int n = 0;
        for (Object row : rows) {
            Object v = store.get(row, field);
            if (v != null) {
                s += ((Number) v).doubleValue();
                n++;
            }
        }
        return n == 0 ? 0 : s / n;
    }

    Object extreme(List<Object> rows, String field, int direction) {
        checkField(field);
        Object best = null;
        synchronized (RealmStore.LOCK) {
            for (Object row : rows) {
                Object v = store.get(row, field);
                if (v != null && (best == null || compare(v, best) * direction > 0)) best = v;
            }
        }
        return best;
    }

    private RealmStore.Column numericColumn(String field) {
        checkField(field);
        RealmStore.Column c = table.columns.get(field);
        if (c == null || (c.type != RealmFieldType.INTEGER && c.type != RealmFieldType.FLOAT && c.type != RealmFieldType.DOUBLE)) {
            throw new IllegalArgumentException("Field '" + field + "' is not a number field.");
        }
        return c;
    }

    // ---------------------------------------------------------------- comparisons

    static boolean equal(Object a, Object b, boolean caseSensitive) {
        if (a == null || b == null) return a == b;
        if (a instanceof Number && b instanceof Number) return compare(a, b) == 0;
        if (a instanceof String && b instanceof String) {
            return caseSensitive ? a.equals(b) : ((String) a).equalsIgnoreCase((String) b);
        }
        if (a instanceof byte[] && b instanceof byte[]) return Arrays.equals((byte[]) a, (byte[]) b);
        if (a instanceof RealmModel || b instanceof RealmModel) return a == b;
        return a.equals(b);
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    static int compare(Object a, Object b) {
        if (a instanceof Number && b instanceof Number) {
            Number x = (Number) a;
            Number y = (Number) b;
            if (x instanceof Double || x instanceof Float || y instanceof Double || y instanceof Float) {
                return Double.compare(x.doubleValue(), y.doubleValue());
            }
            return Long.compare(x.longValue(), y.longValue());
        }
        if (a instanceof Comparable && b != null && a.getClass() == b.getClass()) return ((Comparable) a).compareTo(b);
        throw new IllegalArgumentException("Can't compare " + a + " with " + b);
    }

    private static String fold(String s, Case casing) {
        if (s == null) return "";
        return casing == Case.INSENSITIVE ? s.toLowerCase(Locale.ROOT) : s;
    }

    private static boolean wildcard(String s, int i, String p, int j) {
        while (j < p.length()) {
            char c = p.charAt(j);
            if (c == '*') {
                for (int k = i; k <= s.length(); k++) if (wildcard(s, k, p, j + 1)) return true;
                return false;
            }
            if (i >= s.length() || (c != '?' && c != s.charAt(i))) return false;
            i++;
            j++;
        }
        return i == s.length();
    }
}
