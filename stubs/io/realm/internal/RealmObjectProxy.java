/*
 * Stand-in for io.realm.internal.RealmObjectProxy of Realm Java 5: the interface of generated
 * proxy subclasses. The in-memory store keeps the model instances themselves and makes no proxies,
 * so no object implements it; models only test for it.
 */
package io.realm.internal;

public interface RealmObjectProxy {
    void realm$injectObjectContext();
}
