/*
 * Stand-in for io.realm.RealmList of Realm Java 5: a model field holding a list. The store keeps
 * the list instance of a managed object as its row's value, so changing it inside a transaction
 * changes the store.
 */
package io.realm;

import java.util.ArrayList;

public class RealmList<E> extends ArrayList<E> implements OrderedRealmCollection<E> {

    public RealmList() {
    }
}
