/*
 * Stand-in for io.realm.RealmChangeListener of Realm Java 5: told after a commit that changed what
 * it listens to (a Realm, RealmResults or a managed object).
 */
package io.realm;

public interface RealmChangeListener<T> {
    void onChange(T t);
}
