/*
 * Stand-in for io.realm.RealmObject of Realm Java 5: base class of the models. A model instance is
 * managed once it is a row of the in-memory store (createObject, copyToRealm, insert...); the
 * static forms serve models that only implement RealmModel.
 */
package io.realm;

import java.util.Collections;

public abstract class RealmObject implements RealmModel {

    public final void deleteFromRealm() {
        deleteFromRealm(this);
    }

    public static <E extends RealmModel> void deleteFromRealm(E object) {
        RealmStore.Table t = RealmStore.tableOf(object);
        if (t == null) {
            throw new IllegalArgumentException("Object not managed by Realm, so it cannot be removed.");
        }
        Realm realm = realmOf(t.store);
        if (realm == null || !realm.isInTransaction()) {
            throw new IllegalStateException("Changing Realm data can only be done from inside a transaction.");
        }
        t.store.remove(Collections.singletonList(object));
    }

    public final boolean isValid() {
        return isValid(this);
    }

    /** Unmanaged objects are always valid; managed ones until they are deleted. */
    public static <E extends RealmModel> boolean isValid(E object) {
        return object != null && (!(object instanceof RealmObject) || RealmStore.isManaged(object) || !wasManaged(object));
    }

    private static boolean wasManaged(Object object) {
        return object instanceof RealmObject && ((RealmObject) object).managedOnce;
    }

    /** Set when the object became a row, so a deleted object reads as no longer valid. */
    transient boolean managedOnce;

    public final boolean isManaged() {
        return isManaged(this);
    }

    public static <E extends RealmModel> boolean isManaged(E object) {
        return RealmStore.isManaged(object);
    }

    public final boolean isFrozen() {
        return false;
    }

    public static <E extends RealmModel> boolean isFrozen(E object) {
        return false;
    }

    public Realm getRealm() {
        return getRealm(this);
    }

    /** The open Realm of this thread that holds the object, or null for an unmanaged object. */
    public static Realm getRealm(RealmModel object) {
        RealmStore.Table t = RealmStore.tableOf(object);
        return t == null ? null : realmOf(t.store);
    }

    private static Realm realmOf(RealmStore store) {
        return Realm.localInstance(store);
    }

    @SuppressWarnings("unchecked")
    public final <E extends RealmModel> void addChangeListener(RealmChangeListener<E> listener) {
        addChangeListener((E) this, listener);
    }

    public static <E extends RealmModel> void addChangeListener(E object, RealmChangeListener<E> listener) {
        RealmStore.Table t = RealmStore.tableOf(object);
        if (t == null) throw new IllegalArgumentException("Cannot add listener to an unmanaged RealmObject.");
        Realm realm = realmOf(t.store);
        if (realm == null) throw new IllegalStateException("No open Realm on this thread holds the object.");
        t.store.addListener(object, listener, realm);
    }

    @SuppressWarnings("unchecked")
    public final <E extends RealmModel> void removeChangeListener(RealmChangeListener<E> listener) {
        removeChangeListener((E) this, listener);
    }

    public static <E extends RealmModel> void removeChangeListener(E object, RealmChangeListener<E> listener) {
        RealmStore.Table t = RealmStore.tableOf(object);
        if (t != null) t.store.removeListener(object, listener);
    }

    public final void removeAllChangeListeners() {
        removeAllChangeListeners(this);
    }

    public static <E extends RealmModel> void removeAllChangeListeners(E object) {
        RealmStore.Table t = RealmStore.tableOf(object);
        if (t != null) t.store.removeListener(object, null);
    }
}
