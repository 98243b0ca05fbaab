/*
 * Stand-in for io.realm.RealmResults of Realm Java 5: the live result of a query over the in-memory
 * store. It re-runs its query whenever the store changed (rows added or removed, a commit, a cancel);
 * iterators walk a snapshot, so deleting while iterating is safe. Lists of Realm can't be added to.
 */
package io.realm;

import java.util.AbstractList;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

import android.os.Handler;
import android.os.Looper;

public class RealmResults<E> extends AbstractList<E> implements OrderedRealmCollection<E> {

    private final RealmQuery<E> query;
    private List<Object> rows = Collections.emptyList();
    private long rowsVersion = -1;
    private boolean loaded;

    RealmResults(RealmQuery<E> query, boolean loaded) {
        this.query = query;
        this.loaded = loaded;
    }

    void loadLater() {
        Looper looper = Looper.myLooper();
        if (looper == null) throw new IllegalStateException("Async queries need a Looper thread.");
        new Handler(looper).post(() -> {
            if (loaded || query.realm.isClosed()) return;
            loaded = true;
            for (RealmStore.Registration r : query.store.listeners) {
                if (r.target == this) r.deliver();
            }
        });
    }

    String tableName() {
        return query.tableName();
    }

    private List<Object> rows() {
        if (!loaded) return Collections.emptyList();
        synchronized (RealmStore.LOCK) {
            // Rows are read again whenever the shared store's version has moved, and add() and
            // remove() bump that version before any commit. So results on another thread see the
            // rows of a write transaction that is still open, while Realm shows another thread's
            // writes only after they are committed.
            if (rowsVersion != query.store.version) {
                rows = query.evaluate();
                rowsVersion = query.store.version;
            }
            return rows;
        }
    }

    static Object wrap(RealmQuery<?> query, Object row) {
        return query.dynamic ? new DynamicRealmObject(query.store, query.table, row) : row;
    }

    @SuppressWarnings("unchecked")
    @Override
    public E get(int location) {
        query.realm.checkOpen();
        return (E) wrap(query, rows().get(location));
    }

    @Override
    public int size() {
        return rows().size();
    }

    @Override
    public Iterator<E> iterator() {
        final List<Object> snapshot = new ArrayList<>(rows());
        return new Iterator<E>() {
            int next;

            @Override
            public boolean hasNext() {
                return next < snapshot.size();
            }

            @SuppressWarnings("unchecked")
            @Override
            public E next() {
                return (E) wrap(query, snapshot.get(next++));
            }
        };
    }

    public E first() {
        if (isEmpty()) throw new IndexOutOfBoundsException("No results were found.");
        return get(0);
    }

    public E last() {
        if (isEmpty()) throw new IndexOutOfBoundsException("No results were found.");
        return get(size() - 1);
    }

    public RealmResults<E> sort(String field) {
        return sort(field, Sort.ASCENDING);
    }

    public RealmResults<E> sort(String field, Sort order) {
        return new RealmResults<>(query.withSort(new String[]{field}, new Sort[]{order}), true);
    }

    public RealmResults<E> sort(String field1, Sort order1, String field2, Sort order2) {
        return new RealmResults<>(query.withSort(new String[]{field1, field2}, new Sort[]{order1, order2}), true);
    }

    public RealmResults<E> sort(String[] fields, Sort[] orders) {
        return new RealmResults<>(query.withSort(fields, orders), true);
    }

    public RealmQuery<E> where() {
        query.realm.checkOpen();
        return new RealmQuery<>(query.realm, query.store, query.table, query.clazz, new ArrayList<>(rows()), query.dynamic);
    }

    public boolean deleteAllFromRealm() {
        query.realm.checkInTransaction();
        List<Object> all = new ArrayList<>(rows());
        query.store.remove(all);
        return !all.isEmpty();
    }

    public void deleteFromRealm(int location) {
        query.realm.checkInTransaction();
        query.store.remove(Collections.singletonList(rows().get(location)));
    }

    public Number max(String field) {
        return query.aggregate(rows(), field, 1);
    }

    public Number min(String field) {
        return query.aggregate(rows(), field, -1);
    }

    public Number sum(String field) {
        return query.aggregate(rows(), field, 0);
    }

    public double average(String field) {
        return query.average(rows(), field);
    }

    public boolean isLoaded() {
        return loaded;
    }

    public boolean isValid() {
        return !query.realm.isClosed();
    }

    public void addChangeListener(RealmChangeListener<RealmResults<E>> listener) {
        query.realm.checkOpen();
        query.store.addListener(this, listener, query.realm);
    }

    public void removeChangeListener(RealmChangeListener<RealmResults<E>> listener) {
        // A null listener reaches removeListener as null and so removes every listener on these
        // results, where Realm throws IllegalArgumentException for a null listener.
        query.store.removeListener(this, listener);
    }

    public void removeAllChangeListeners() {
        query.store.removeListener(this, null);
    }
}
