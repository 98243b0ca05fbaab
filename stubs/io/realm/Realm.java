/*
 * Stand-in for io.realm.Realm of Realm Java 5 (native core can't be had here): the members the app
 * calls, over the in-memory RealmStore. Instances are cached per thread and configuration and
 * counted like Realm's (every getInstance needs its close); one write transaction at a time per
 * store; change listeners fire after a commit on the looper of the thread that added them.
 */
package io.realm;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import io.realm.exceptions.RealmException;

import java.io.Closeable;
import java.util.ArrayList;
import java.util.Collection;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class Realm implements Closeable {

    private static final ThreadLocal<Map<RealmStore, Realm>> LOCAL = ThreadLocal.withInitial(IdentityHashMap::new);
    private static final ExecutorService ASYNC = Executors.newSingleThreadExecutor(r -> {
        Thread t = new Thread(r, "realm-async");
        t.setDaemon(true);
        return t;
    });
    static volatile Context applicationContext;
    private static RealmConfiguration defaultConfiguration;

    final RealmStore store;
    private final RealmConfiguration configuration;
    private int references;
    private boolean inTransaction;

    private Realm(RealmStore store, RealmConfiguration configuration) {
        this.store = store;
        this.configuration = configuration;
    }

    public interface Transaction {
        void execute(Realm realm);

        interface OnSuccess {
            void onSuccess();
        }

        interface OnError {
            void onError(Throwable error);
        }
    }

    // ---------------------------------------------------------------- instances

    public static synchronized void init(Context context) {
        // A null context ends in a NullPointerException here; Realm throws
        // IllegalArgumentException for it.
        if (applicationContext == null) {
            applicationContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
            defaultConfiguration = new RealmConfiguration.Builder().build();
        }
    }

    private static synchronized RealmConfiguration getDefaultConfiguration() {
        return defaultConfiguration;
    }

    public static Realm getDefaultInstance() {
        RealmConfiguration configuration = getDefaultConfiguration();
        if (configuration == null) {
            throw new IllegalStateException("Call `Realm.init(Context)` before calling this method.");
        }
        return getInstance(configuration);
    }

    public static Realm getInstance(RealmConfiguration configuration) {
        if (configuration == null) throw new IllegalArgumentException("A non-null RealmConfiguration must be provided");
        RealmStore store = RealmStore.forPath(configuration.getPath());
        Map<RealmStore, Realm> local = LOCAL.get();
        Realm realm = local.get(store);
        if (realm != null) {
            realm.references++;
            return realm;
        }
        prepare(store, configuration);
        realm = new Realm(store, configuration);
        realm.references = 1;
        local.put(store, realm);
        synchronized (RealmStore.LOCK) {
            store.open.add(realm);
        }
        return realm;
    }

    /** First open, or a newer schema version: sets the version, running the migration if needed. */
    private static void prepare(RealmStore store, RealmConfiguration configuration) {
        long wanted = configuration.getSchemaVersion();
        synchronized (RealmStore.LOCK) {
            if (store.schemaVersion < 0) {
                store.schemaVersion = wanted;
                return;
            }
            if (wanted < store.schemaVersion) {
                throw new IllegalArgumentException("Provided schema version " + wanted
                        + " is less than last set version " + store.schemaVersion + ".");
            }
            // A matching version opens at once and the stored schema is never compared with the
            // model classes; Realm also validates the schema and throws
            // RealmMigrationNeededException when they differ.
            if (wanted == store.schemaVersion) return;
        }
        store.writeLock.lock();
        try {
            if (wanted == store.schemaVersion) return;
            if (configuration.getMigration() == null) {
                throw new IllegalStateException("Migration is required due to a schema version change from "
                        + store.schemaVersion + " to " + wanted + ", but no migration was provided.");
            }
            store.begin();
            try {
                Realm view = new Realm(store, configuration);
                view.references = 1;
                view.inTransaction = true;
                configuration.getMigration().migrate(new DynamicRealm(store, view), store.schemaVersion, wanted);
            } catch (RuntimeException | Error e) {
                store.cancel();
                throw e;
            }
            store.commit();
            store.schemaVersion = wanted;
        } finally {
            store.writeLock.unlock();
        }
    }

    public static int getLocalInstanceCount(RealmConfiguration configuration) {
        RealmStore store = RealmStore.existing(configuration.getPath());
        Realm realm = store == null ? null : LOCAL.get().get(store);
        return realm == null ? 0 : realm.references;
    }

    /** Nothing to compact in memory; as in Realm, refused while instances are open. */
    public static boolean compactRealm(RealmConfiguration configuration) {
        RealmStore store = RealmStore.existing(configuration.getPath());
        if (store == null) return true;
        synchronized (RealmStore.LOCK) {
            return store.open.isEmpty();
        }
    }

    public RealmConfiguration getConfiguration() {
        return configuration;
    }

    public String getPath() {
        return configuration.getPath();
    }

    public boolean isClosed() {
        return references <= 0;
    }

    public boolean isFrozen() {
        return false;
    }

    /** Rows are shared by every instance, so an instance is always at the latest version. */
    public void refresh() {
        checkOpen();
        if (inTransaction) throw new IllegalStateException("Cannot refresh a Realm instance inside a transaction.");
    }

    @Override
    public void close() {
        // A second close throws here; Realm only logs a warning and returns.
        if (references <= 0) {
            throw new IllegalStateException("This Realm instance has already been closed, making it unusable.");
        }
        if (--references > 0) return;
        if (inTransaction) cancelTransaction();
        store.removeListeners(this);
        LOCAL.get().remove(store);
        synchronized (RealmStore.LOCK) {
            store.open.remove(this);
        }
    }

    /**
     * Only the reference count is checked. Realm also throws IllegalStateException when an
     * instance is used or closed on a thread other than the one that opened it; this stub never
     * checks the thread.
     */
    void checkOpen() {
        if (references <= 0) {
            throw new IllegalStateException("This Realm instance has already been closed, making it unusable.");
        }
    }

    void checkInTransaction() {
        checkOpen();
        if (!inTransaction) {
            throw new IllegalStateException("Changing Realm data can only be done from inside a transaction.");
        }
    }

    // ---------------------------------------------------------------- transactions

    public boolean isInTransaction() {
        return inTransaction;
    }

    public void beginTransaction() {
        checkOpen();
        if (inTransaction) {
            throw new IllegalStateException("The Realm is already in a write transaction in " + getPath());
        }
        store.writeLock.lock();
        store.begin();
        inTransaction = true;
    }

    public void commitTransaction() {
        checkOpen();
        if (!inTransaction) throw new IllegalStateException("Can't commit a non-existing write transaction");
        RealmStore.Changes changes = store.commit();
        inTransaction = false;
        store.writeLock.unlock();
        store.notify(changes);
    }

    public void cancelTransaction() {
        checkOpen();
        if (!inTransaction) throw new IllegalStateException("Can't cancel a non-existing write transaction");
        store.cancel();
        inTransaction = false;
        store.writeLock.unlock();
    }

    public void executeTransaction(Transaction transaction) {
        if (transaction == null) throw new IllegalArgumentException("Transaction should not be null");
        beginTransaction();
        try {
            transaction.execute(this);
        } catch (RuntimeException | Error e) {
            if (inTransaction) cancelTransaction();
            throw e;
        }
        commitTransaction();
    }

    public void executeTransactionAsync(Transaction transaction) {
        executeTransactionAsync(transaction, null, null);
    }

    public void executeTransactionAsync(Transaction transaction, Transaction.OnSuccess onSuccess) {
        executeTransactionAsync(transaction, onSuccess, null);
    }

    public void executeTransactionAsync(Transaction transaction, Transaction.OnError onError) {
        executeTransactionAsync(transaction, null, onError);
    }

    /** Runs the transaction on a background thread; the callbacks come back on this thread's looper. */
    public void executeTransactionAsync(final Transaction transaction, final Transaction.OnSuccess onSuccess,
                                       final Transaction.OnError onError) {
        // This returns nothing, so a pending transaction can't be cancelled; Realm returns a
        // RealmAsyncTask that can cancel it.
        checkOpen();
        if (transaction == null) throw new IllegalArgumentException("Transaction should not be null");
        Looper looper = Looper.myLooper();
        if ((onSuccess != null || onError != null) && looper == null) {
            throw new IllegalStateException("Your Realm is opened from a thread without a Looper and you provided a callback, we need a Handler to invoke your callback");
        }
        final Handler handler = looper == null ? null : new Handler(looper);
        final RealmConfiguration config = configuration;
        ASYNC.execute(() -> {
            Throwable failure = null;
            Realm background = getInstance(config);
            try {
                background.executeTransaction(transaction);
            } catch (Throwable e) {
                failure = e;
            } finally {
                background.close();
            }
            final Throwable error = failure;
            if (handler == null) return;
            handler.post(() -> {
                if (error == null) {
                    if (onSuccess != null) onSuccess.onSuccess();
                } else if (onError != null) {
                    onError.onError(error);
                } else {
                    throw new RealmException("Async transaction failed", error);
                }
            });
        });
    }

    // ---------------------------------------------------------------- queries and objects

    public <E extends RealmModel> RealmQuery<E> where(Class<E> clazz) {
        checkOpen();
        return new RealmQuery<>(this, store.table(clazz), clazz, null);
    }

    public <E extends RealmModel> E createObject(Class<E> clazz) {
        checkInTransaction();
        RealmStore.Table t = store.table(clazz);
        if (t.primaryKey() != null) {
            throw new RealmException("'" + t.name + "' has a primary key, use 'createObject(Class<E>, Object)' instead.");
        }
        E object = clazz.cast(RealmStore.newInstance(clazz));
        store.add(t, object);
        return object;
    }

    public <E extends RealmModel> E createObject(Class<E> clazz, Object primaryKeyValue) {
        checkInTransaction();
        RealmStore.Table t = store.table(clazz);
        RealmStore.Column pk = t.primaryKey();
        if (pk == null) throw new RealmException("'" + t.name + "' has no primary key defined.");
        if (store.findByPrimaryKey(t, primaryKeyValue) != null) {
            throw new RealmException("Primary key value already exists: " + primaryKeyValue + " .");
        }
        E object = clazz.cast(RealmStore.newInstance(clazz));
        store.set(object, pk.name, primaryKeyValue);
        store.add(t, object);
        return object;
    }

    public <E extends RealmModel> E copyToRealm(E object) {
        checkInTransaction();
        checkNotNull(object);
        return copyIn(object, false, new IdentityHashMap<>());
    }

    public <E extends RealmModel> List<E> copyToRealm(Iterable<E> objects) {
        checkInTransaction();
        List<E> out = new ArrayList<>();
        Map<Object, Object> done = new IdentityHashMap<>();
        for (E object : objects) out.add(copyIn(checkNotNull(object), false, done));
        return out;
    }

    public <E extends RealmModel> E copyToRealmOrUpdate(E object) {
        checkInTransaction();
        checkHasPrimaryKey(checkNotNull(object).getClass());
        return copyIn(object, true, new IdentityHashMap<>());
    }

    public void insert(RealmModel object) {
        copyToRealm(object);
    }

    public void insert(Collection<? extends RealmModel> objects) {
        checkInTransaction();
        Map<Object, Object> done = new IdentityHashMap<>();
        for (RealmModel object : objects) copyIn(checkNotNull(object), false, done);
    }

    /** Inserts, or updates the row with the same primary key (plain insert for a class without one). */
    public void insertOrUpdate(RealmModel object) {
        checkInTransaction();
        copyIn(checkNotNull(object), true, new IdentityHashMap<>());
    }

    public <E extends RealmModel> E copyFromRealm(E object) {
        checkOpen();
        checkValidManaged(object);
        return copyOut(object, Integer.MAX_VALUE, new IdentityHashMap<>());
    }

    public <E extends RealmModel> List<E> copyFromRealm(Iterable<E> objects) {
        checkOpen();
        List<E> out = new ArrayList<>();
        if (objects == null) return out;
        Map<Object, Object> done = new IdentityHashMap<>();
        for (E object : objects) {
            checkValidManaged(object);
            out.add(copyOut(object, Integer.MAX_VALUE, done));
        }
        return out;
    }

    // ---------------------------------------------------------------- listeners

    public void addChangeListener(RealmChangeListener<Realm> listener) {
        checkOpen();
        store.addListener(this, listener, this);
    }

    public void removeChangeListener(RealmChangeListener<Realm> listener) {
        // A null listener is handed on unchecked; Realm throws IllegalArgumentException for it.
        store.removeListener(this, listener);
    }

    public void removeAllChangeListeners() {
        store.removeListener(this, null);
    }

    // ---------------------------------------------------------------- copying

    private static <E> E checkNotNull(E object) {
        if (object == null) throw new IllegalArgumentException("Null objects cannot be copied into Realm.");
        return object;
    }

    private void checkHasPrimaryKey(Class<?> clazz) {
        if (store.table(clazz).primaryKey() == null) {
            throw new IllegalArgumentException("A RealmObject with no @PrimaryKey cannot be updated: " + clazz);
        }
    }

    private void checkValidManaged(Object object) {
        RealmStore.Table t = RealmStore.tableOf(object);
        if (t == null || t.store != store) {
            throw new IllegalArgumentException("Only valid managed objects can be copied from Realm.");
        }
    }

    /** Copies an unmanaged object (and what it links to) into the store; managed ones stay as they are. */
    @SuppressWarnings("unchecked")
    private <E> E copyIn(E object, boolean update, Map<Object, Object> done) {
        RealmStore.Table owner = RealmStore.tableOf(object);
        if (owner != null && owner.store == store) return object;
        Object already = done.get(object);
        if (already != null) return (E) already;
        RealmStore.Table t = store.table(object.getClass());
        RealmStore.Column pk = t.primaryKey();
        Object target = null;
        if (pk != null) {
            target = store.findByPrimaryKey(t, store.get(object, pk.name));
            if (target != null && !update) {
                throw new RealmException("Primary key value already exists: " + store.get(object, pk.name) + " .");
            }
        }
        boolean created = target == null;
        if (created) target = RealmStore.newInstance(object.getClass());
        done.put(object, target);
        for (String field : RealmStore.fields(object.getClass()).keySet()) {
            Object value = store.get(object, field);
            if (value instanceof RealmModel) {
                value = copyIn(value, update, done);
            } else if (value instanceof RealmList) {
                RealmList<Object> list = new RealmList<>();
                for (Object element : (RealmList<Object>) value) {
                    list.add(element instanceof RealmModel ? copyIn(element, update, done) : element);
                }
                value = list;
            }
            store.set(target, field, value);
        }
        if (created) store.add(t, target);
        return (E) target;
    }

    /** A detached copy of a managed object, links followed up to maxDepth. */
    @SuppressWarnings("unchecked")
    private <E> E copyOut(E object, int depth, Map<Object, Object> done) {
        Object already = done.get(object);
        if (already != null) return (E) already;
        Object copy = RealmStore.newInstance(object.getClass());
        done.put(object, copy);
        synchronized (RealmStore.LOCK) {
            for (String field : RealmStore.fields(object.getClass()).keySet()) {
                Object value = store.get(object, field);
                if (value instanceof RealmModel) {
                    value = depth > 0 ? copyOut(value, depth - 1, done) : null;
                } else if (value instanceof RealmList) {
                    RealmList<Object> list = new RealmList<>();
                    for (Object element : (RealmList<Object>) value) {
                        if (!(element instanceof RealmModel)) list.add(element);
                        else if (depth > 0) list.add(copyOut(element, depth - 1, done));
                    }
                    value = depth > 0 || list.isEmpty() ? list : null;
                } else if (value instanceof byte[]) {
                    value = ((byte[]) value).clone();
                }
                store.set(copy, field, value);
            }
        }
        return (E) copy;
    }

    /** This thread's open instance on the store, or null. */
    static Realm localInstance(RealmStore store) {
        return LOCAL.get().get(store);
    }
}
